package com.welletec.inputagent;

public final class R {
    private R() {
    }
}
