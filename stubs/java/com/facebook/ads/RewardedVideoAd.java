// Stand-in for Facebook Audience Network RewardedVideoAd: loadAd loads at once (no network); show() plays nothing: it logs an impression, completes the video (the reward for the load's RewardData) and closes. A destroyed ad fails to load.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoLoadAdConfig config;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        this.config = config;
        if (destroyed) {
            config.listener.onError(this, new AdError("the ad was destroyed"));
            return;
        }
        loaded = true;
        config.listener.onAdLoaded(this);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        config.listener.onLoggingImpression(this);
        Log.i("AudienceNetwork", "rewarded video " + placementId + " completed, reward for " + config.rewardData);
        config.listener.onRewardedVideoCompleted();
        config.listener.onRewardedVideoClosed();
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener listener;
        RewardData rewardData;
    }

    public static final class RewardedVideoAdLoadConfigBuilder extends RewardedVideoLoadAdConfig {
        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withRewardData(RewardData rewardData) {
            this.rewardData = rewardData;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
