package net.bravidor.module.assistant.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.ad.nativeads.CustomEventNativeAdsListener;
import com.dalneno.ad.nativeads.DalnenoNativeAds;
import com.dalneno.ad.nativeads.NativeAd;
import com.dalneno.ad.nativeads.NativeErrorCode;

import java.util.ArrayList;
import java.util.List;

import net.bravidor.module.assistant.ad.model.AdSlot;

/**
 * Loads the ads of an ad slot through the ad SDK: as many as the slot has positions, from its ad
 * unit. Its callback is told the ads that came, or none when the ad network has none, on the main
 * thread, where its callers change their lists and views.
 */
public class AdLoader {
    private static AdLoader instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
                deliver(callback, nativeAds);
            }

            @Override
            public void onNativeAdFailed(NativeErrorCode errorCode) {
                deliver(callback, new ArrayList<NativeAd>());
            }
        });
    }

    /** Tells the callback at once on the main thread, or posts it there from another thread. */
    private void deliver(final AdLoadCallback callback, final List<NativeAd> nativeAds) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onAdsLoaded(nativeAds);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdsLoaded(nativeAds);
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
