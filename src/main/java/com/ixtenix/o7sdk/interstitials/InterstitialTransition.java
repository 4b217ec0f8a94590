package com.ixtenix.o7sdk.interstitials;

/**
 * A game transition (from one screen to another) on which an interstitial may show.
 */
public class InterstitialTransition {
    private String transitionFrom;
    private String transitionTo;

    public void setTransitionFrom(String transitionFrom) {
        this.transitionFrom = transitionFrom;
    }

    public void setTransitionTo(String transitionTo) {
        this.transitionTo = transitionTo;
    }

    public boolean transitionEqualsTo(String from, String to) {
        return transitionFrom != null && transitionFrom.equals(from) && transitionTo != null && transitionTo.equals(to);
    }
}
