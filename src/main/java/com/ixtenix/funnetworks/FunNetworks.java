package com.ixtenix.funnetworks;

public class FunNetworks {
    private static boolean iapu;

    /**
     * Marks that in-app purchases are used by this build.
     */
    public static void setIapu(boolean iapu) {
        FunNetworks.iapu = iapu;
    }
}
