package com.client.SMSAnsweringMachine;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int darkTransparent=0x7f060005;
        public static final int grey=0x7f060002;
        public static final int lightTransparent=0x7f060004;
        public static final int lightgrey=0x7f060003;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int aboutmenu=0x7f020000;
        public static final int addmessage=0x7f020001;
        public static final int ai_widgetbackground=0x7f020002;
        public static final int background=0x7f020003;
        public static final int background_off=0x7f020004;
        public static final int background_on=0x7f020005;
        public static final int bottom_bar=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int lbutton_offup=0x7f020008;
        public static final int lbutton_onup=0x7f020009;
        public static final int nl_stat_sys_download=0x7f02000a;
        public static final int notifyicon=0x7f02000b;
        public static final int options_button_states=0x7f02000c;
        public static final int rbutton_ondown=0x7f02000d;
        public static final int rbutton_onup=0x7f02000e;
        public static final int settingsbackground=0x7f02000f;
        public static final int sharearrow=0x7f020010;
        public static final int splashscreen=0x7f020011;
        public static final int splashscreen_land=0x7f020012;
        public static final int splashscreen_portrait=0x7f020013;
        public static final int textbackground=0x7f020014;
        public static final int titlebar=0x7f020015;
        public static final int turnonoff_button_states_notused=0x7f020016;
        public static final int widget_button_states=0x7f020017;
        public static final int widget_off_button=0x7f020018;
        public static final int widget_on_button=0x7f020019;
        public static final int widget_settings_button=0x7f02001a;
        public static final int widgetoff=0x7f02001b;
        public static final int widgeton=0x7f02001c;
    }
    public static final class id {
        public static final int CustomMessage=0x7f07000e;
        public static final int ImageButton01=0x7f070001;
        public static final int Instructions=0x7f070011;
        public static final int ItemReplyMessage=0x7f07000b;
        public static final int ItemTitle=0x7f070009;
        public static final int TurnAllOn=0x7f07000f;
        public static final int _purchase_ad_purchase=0x7f07001c;
        public static final int _purchase_featureTextView1=0x7f07001e;
        public static final int _purchase_featureTextView2=0x7f07001f;
        public static final int _purchase_featureTextView3=0x7f070020;
        public static final int _purchase_splashcancel=0x7f070019;
        public static final int _purchase_splashdonate=0x7f070018;
        public static final int _purchase_splashscreenprogress=0x7f07001a;
        public static final int _purchase_splashscreenversiontext=0x7f070017;
        public static final int _purchase_textView1=0x7f07001d;
        public static final int _purchase_titleTextView=0x7f07001b;
        public static final int about=0x7f070000;
        public static final int aboutappnametext=0x7f070002;
        public static final int aboutcopyrighttext=0x7f070004;
        public static final int abouteulatext=0x7f070005;
        public static final int aboutok=0x7f070006;
        public static final int aboutversiontext=0x7f070003;
        public static final int adLayout=0x7f07000d;
        public static final int answerOnOffCheckBox=0x7f07000a;
        public static final int donate=0x7f070007;
        public static final int dontShowAgain=0x7f070022;
        public static final int feedbackInstructions=0x7f070021;
        public static final int feedbackNow=0x7f070024;
        public static final int imageBackground=0x7f07002d;
        public static final int lastTimeResponded=0x7f07000c;
        public static final int listviewlayout=0x7f070008;
        public static final int onOffButton=0x7f07002e;
        public static final int optionsImageButton=0x7f07002f;
        public static final int remindCancel=0x7f070023;
        public static final int rightTileLayout=0x7f070012;
        public static final int settings=0x7f070025;
        public static final int settingsCancelButton=0x7f07002c;
        public static final int settingstogglebreadcrumbsbutton=0x7f070029;
        public static final int settingstogglecarpinbutton=0x7f070027;
        public static final int settingstogglecarquestionbutton=0x7f07002a;
        public static final int settingstogglepersonbutton=0x7f07002b;
        public static final int showNotifications=0x7f070026;
        public static final int showsatelliteimagescheck=0x7f070028;
        public static final int splashcancel=0x7f070015;
        public static final int splashdonate=0x7f070014;
        public static final int splashscreenprogress=0x7f070016;
        public static final int splashscreenversiontext=0x7f070013;
        public static final int timerCheckBox=0x7f070010;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int answeritem=0x7f030001;
        public static final int main=0x7f030002;
        public static final int purchasedialog=0x7f030003;
        public static final int purchasedialog_lib=0x7f030004;
        public static final int ratingreminder=0x7f030005;
        public static final int settings=0x7f030006;
        public static final int sms_widget=0x7f030007;
    }
    public static final class string {
        public static final int Instructions=0x7f05000a;
        public static final int about=0x7f050008;
        public static final int app_name=0x7f050001;
        public static final int autoshutoff=0x7f05000d;
        public static final int autoshutoffNotSet=0x7f05000e;
        public static final int checkbox=0x7f050009;
        public static final int copyrightstring=0x7f05000c;
        public static final int hello=0x7f050002;
        public static final int instructions=0x7f050003;
        public static final int later=0x7f050005;
        public static final int neverShowAgain=0x7f050004;
        public static final int notificationTitle=0x7f050000;
        public static final int now=0x7f050006;
        public static final int off=0x7f050010;
        public static final int on=0x7f05000f;
        public static final int share=0x7f050007;
        public static final int showNotifications=0x7f050011;
        public static final int versionstring=0x7f05000b;
    }
    public static final class xml {
        public static final int smswidgetinfo=0x7f040000;
    }
}
