package com.renvalin.discreterateshare;

public final class R {

    public static final class drawable {
        public static final int ic_action_remove = 2130837564;
        public static final int selectable_button_dark = 2130837597;
        public static final int selectable_button_light = 2130837598;
    }

    public static final class layout {
        public static final int dsc_rs_popout_view = 2130903051;
    }

    public static final class id {
        public static final int dsc_rs_msg_view = 2131361880;
        public static final int dsc_rs_main_container = 2131361879;
        public static final int dsc_rs_close = 2131361881;
    }

    public static final class string {
        public static final int dsc_rs_rate_app = 2131165237;
        public static final int dsc_rs_share_message = 2131165240;
        public static final int dsc_rs_share_app = 2131165238;
        public static final int dsc_rs_rate_message = 2131165241;
        public static final int dsc_rs_close_popup = 2131165239;
    }

    public static final class color {
        public static final int light_pressed_color = 2131099695;
        public static final int dark_pressed_color = 2131099696;
    }

    public static final class anim {
        public static final int drs_fade_in = 2130968580;
        public static final int drs_fade_in_from_top = 2130968581;
        public static final int drs_fade_out = 2130968582;
        public static final int drs_fade_out_from_top = 2130968583;
    }
}
