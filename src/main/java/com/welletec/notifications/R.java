package com.welletec.notifications;

public final class R {

    public static final class color {
        public static final int fatapp_local_notfn_color = 2131034210;

        private color() {
        }
    }

    public static final class drawable {
        public static final int fatapp_local_notfn_small_icon = 2131165463;

        private drawable() {
        }
    }

    private R() {
    }
}
