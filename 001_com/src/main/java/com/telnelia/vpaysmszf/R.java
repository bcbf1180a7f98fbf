package com.telnelia.vpaysmszf;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f040000;
        public static int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static int ic_launcher_vpaysmszf=0x7f020000;
        public static int shape_bottom_corner_no_top_line_vpaysmszf=0x7f020001;
        public static int shape_no_corner_without_bottom_vpaysmszf=0x7f020002;
        public static int shape_top_corner_no_bottom_line_vpaysmszf=0x7f020003;
        public static int shape_vpaysmszf=0x7f020004;
    }
    public static final class id {
        public static int button2_vpaysmszf=0x7f070005;
        public static int edit1_text1_vpaysmszf=0x7f070007;
        public static int send_email_dialog_ll_vpaysmszf=0x7f070006;
        public static int textView4_vpaysmszf=0x7f070000;
        public static int widget34_vpaysmszf=0x7f070001;
        public static int widget35_vpaysmszf=0x7f070002;
        public static int widget37_vpaysmszf=0x7f070003;
        public static int widget38_vpaysmszf=0x7f070004;
    }
    public static final class layout {
        public static int activity_mactivity_vpaysmszf=0x7f030000;
        public static int altxxxxxxxx_vpaysmszf=0x7f030001;
    }
    public static final class string {
        public static int app_name_vpaysmszf=0x7f050000;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f060000;
        public static int AppTheme=0x7f060001;
    }
}
