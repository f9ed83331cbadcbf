package com.dalneno.ad.nativeads;

import android.content.Context;

import com.dalneno.ad.bean.AdResponseBean;
import net.bravidor.common.unproguard.IUnProguard;

import java.util.Map;

/**
 * Keeps the factory of the latest list request so destory() can release it.
 */
public class NativeAdsReqest implements IUnProguard {

    private NativeListNewFactory nativeListNewFactory;

    /**
     * 销毁操作
     */
    protected void destory() {
        if (nativeListNewFactory != null) {
            nativeListNewFactory.destroy();
        }
    }

    /**
     * 请求方法
     *
     * @param context
     * @param localExtras
     * @param serverExtras               服务器返回数据
     * @param customEventNativesListener
     */
    protected void getNewNativeAdsData(Context context,
                                         Map<String, Object> localExtras,
                                         AdResponseBean serverExtras,
                                         CustomEventNativeAdsListener customEventNativesListener) {
        // Each call destroys the previous factory before replacing it, so destory() reaches the latest.
        if (nativeListNewFactory != null) {
            nativeListNewFactory.destroy();
        }
        nativeListNewFactory = new NativeListNewFactory();
        nativeListNewFactory.load(context, localExtras, serverExtras, customEventNativesListener);
    }
}
