/*
 * Stand-in for the platform services on the desktop: the ad, leaderboard/sign-in, share and rate
 * services are not rebuilt here. It prints each request and keeps only the interstitial's closed
 * flag.
 */
package com.fenrotia.desktop;

import com.fenrotia.ActionResolver;

public class DesktopActionResolver implements ActionResolver {

    private boolean interClosed;

    @Override
    public void showAds(boolean show) {
        System.out.println("[stand-in] banner ad " + (show ? "shown" : "hidden"));
    }

    @Override
    public void showInterAds() {
        System.out.println("[stand-in] interstitial ad shown");
        interClosed = true;
    }

    @Override
    public boolean wasInterClosed() {
        return interClosed;
    }

    @Override
    public void resetInterClosed() {
        interClosed = false;
    }

    @Override
    public int getInterAdFrequency() {
        return 3;
    }

    @Override
    public boolean isConnect() {
        return true;
    }

    @Override
    public void googlePlaySubmit(int score) {
        System.out.println("[stand-in] score submitted to the leaderboard: " + score);
    }

    @Override
    public void share(int score) {
        System.out.println("[stand-in] share: I scored " + score + "!");
    }

    @Override
    public void rate() {
        System.out.println("[stand-in] rate the game");
    }
}
