package com.tortatix.gateway.gwsdk_library;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int gateway_bg_progressbar = 2131165368;
        public static final int gateway_dialog_bg = 2131165369;
    }

    public static final class id {
        private id() {
        }

        public static final int gateway_progress_bar = 2131230916;
    }

    public static final class layout {
        private layout() {
        }

        public static final int gateway_load_dialog = 2131427397;
    }

    public static final class string {
        private string() {
        }

        public static final int gateway_purchase_again = 2131558507;
    }

    public static final class style {
        private style() {
        }

        public static final int style_gateway_activity = 2131624455;
        public static final int style_gateway_load_dialog = 2131624456;
    }
}
