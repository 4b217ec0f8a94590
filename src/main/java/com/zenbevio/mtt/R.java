package com.zenbevio.mtt;

public final class R {
    private R() {
    }
}
