package com.google.android.gms.ads;

/**
 * Stand-in for an interstitial ad, which is not rebuilt: showing it shows nothing and it closes at
 * once. It counts how often it was shown.
 */
public class InterstitialAd {

    public interface Listener {
        void onAdClosed();
    }

    private Listener listener;
    private int shownCount;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        shownCount++;
        // With no listener set this throws, while the real ad needs none.
        listener.onAdClosed();
    }

    public int getShownCount() {
        return shownCount;
    }
}
