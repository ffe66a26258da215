package com.belvaza.googlepaynew;

/**
 * Wrapper class for accessing resources.
 */

public final class R {
        private R() {}


        public static final class id {
                private id() {}


                public static int tvDialogTip = 2131362160;
        }

        public static final class layout {
                private layout() {}


                public static int belvaza_billing_plugin_dialog = 2131558478;
        }

        public static final class string {
                private string() {}

                public static int ys4FungGooglePluginLoading = 2131755217;
                public static int ys4FungGooglePluginPayTip1 = 2131755218;
                public static int ys4FungGooglePluginPayTip2 = 2131755219;
                public static int ys4FungGooglePluginPayTip5 = 2131755220;
                public static int ys4FungGooglePluginPayTip6 = 2131755221;
                public static int ys4FungGooglePluginPayTip8 = 2131755222;
                public static int belvaza_billing_key         = 2131755283;
        }
}
