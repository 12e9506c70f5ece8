/*
 * Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: answers each load on the main thread with
 * plain ads (as many as the scene asks), or with onError when the SDK is not started or a test
 * set KsAdSDK.failLoad.
 */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class KsLoadManagerImpl implements KsLoadManager {

    private static <T> List<T> many(KsScene scene, java.util.function.Supplier<T> make) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < Math.max(scene.adNum, 1); i++) list.add(make.get());
        return list;
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        KsAdSDK.post(() -> {
            String failure = KsAdSDK.loadFailure();
            if (failure != null) {
                listener.onError(40003, failure);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    @Override
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        KsAdSDK.post(() -> {
            String failure = KsAdSDK.loadFailure();
            if (failure != null) listener.onError(40003, failure);
            else listener.onNativeAdLoad(many(scene, KsNativeAd::new));
        });
    }

    @Override
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        KsAdSDK.post(() -> {
            String failure = KsAdSDK.loadFailure();
            if (failure != null) {
                listener.onError(40003, failure);
                return;
            }
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        });
    }

    @Override
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        KsAdSDK.post(() -> {
            String failure = KsAdSDK.loadFailure();
            if (failure != null) listener.onError(40003, failure);
            else listener.onFeedAdLoad(many(scene, KsFeedAd::new));
        });
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        KsAdSDK.post(() -> {
            String failure = KsAdSDK.loadFailure();
            if (failure != null) {
                listener.onError(40003, failure);
                return;
            }
            List<KsRewardVideoAd> list = Collections.singletonList(new KsRewardVideoAd());
            listener.onRewardVideoResult(list);
            listener.onRewardVideoAdLoad(list);
        });
    }
}
