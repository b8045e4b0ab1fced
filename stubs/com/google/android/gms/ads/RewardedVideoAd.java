package com.google.android.gms.ads;

/**
 * Stand-in for a rewarded video ad, which is not rebuilt: showing it plays nothing and reports
 * the reward at once.
 */
public class RewardedVideoAd {

    public interface Listener {
        void onRewarded();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        listener.onRewarded();
    }
}
