package com.fenrotia;

/**
 * Platform services the states call: banner and interstitial ads, the leaderboard, share and rate.
 */
public interface ActionResolver {

    void showAds(boolean show);

    void showInterAds();

    boolean wasInterClosed();

    void resetInterClosed();

    int getInterAdFrequency();

    boolean isConnect();

    void googlePlaySubmit(int score);

    void share(int score);

    void rate();
}
