/*
 * Mirrors a nested JSON object as public fields. The top object holds ad, ad holds aC, and aC
 * holds the transition pairs, the two timeout lists and the two initial silence settings.
 */
package com.ixtenix.o7sdk.interstitials;

import com.ixtenix.funnetworks.util.NonObfuscatable;

/**
 * The part of the GRID that configures automatic interstitials, read with Gson.
 */
public class InterstitialManagerConfigPayload implements NonObfuscatable {
    public Ad ad;

    public static class Ad implements NonObfuscatable {
        public AutoConfig aC;
    }

    public static class AutoConfig implements NonObfuscatable {
        public ISTs[] transitions;
        public String[] interstitialPreloadTimeouts;
        public String[] interstitialTimeouts;
        public int interstitialInitialSilenceTime;
        public int interstitialInitialSilenceSessions;
    }

    public static class ISTs implements NonObfuscatable {
        /**
         * Each from/to pair is one transition; a key absent from the JSON leaves its field null.
         */
        public String from;
        public String to;
    }
}
