package net.bravidor.module.assistant.business;

import android.content.Context;

import com.dalneno.ad.nativeads.CustomEventNativeAdsListener;
import com.dalneno.ad.nativeads.DalnenoNativeAds;
import com.dalneno.ad.nativeads.NativeAd;
import com.dalneno.ad.nativeads.NativeErrorCode;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.module.assistant.ad.model.AdSlot;

/**
 * Loads the ads of an ad slot through the ad SDK: as many as the slot has positions, from its ad
 * unit. Its callback is told the ads that came, or none when the ad network has none.
 */
public class AdLoader {
    private static AdLoader instance;

    private final Context context;
    private final List<DalnenoNativeAds> loaders = new ArrayList<>();

    public interface AdLoadCallback {
        void onAdsLoaded(List<NativeAd> nativeAds);
    }

    private AdLoader(Context context) {
        this.context = context;
    }

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context.getApplicationContext());
        }
        return instance;
    }

    public void loadAds(AdSlot slot, final AdLoadCallback callback) {
        DalnenoNativeAds loader = new DalnenoNativeAds(context);
        loader.setAdPid(slot.pid);
        loader.setAdCount(slot.positions.length);
        loaders.add(loader);
        loader.loadNativeAds(context, new CustomEventNativeAdsListener() {
            @Override
            public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
                callback.onAdsLoaded(nativeAds);
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                callback.onAdsLoaded(new ArrayList<NativeAd>());
            }
        });
    }

    /** Ends the loads and drops their ads. */
    public void release() {
        for (DalnenoNativeAds loader : loaders) {
            loader.destory();
        }
        loaders.clear();
    }
}
