package com.evlato.sdk.loaddex;

/**
 * Resources used in this package
 */
public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int real_why_webiew = 2131427582;
    }

    public static final class string {
        private string() {
        }
        public static final int app_name = 2131623977;
        public static final int jk_error_html = 2131624299;

    }

    public static final class id{
        private id(){}
        public static final int LawWebView = 2131230724;
        public static final int WebViewClose = 2131230730;
        public static final int WebViewLoading = 2131230731;
        public static final int noNetWorkTipLy = 2131231629;
        public static final int refreshBtn = 2131231696;
        public static final int LawWebView_PhoneBangHeight= 2131230725;
    }

    public static final class mipmap{
        private mipmap(){}
        public static final int webview_real_close = 2131492870;

    }
}
