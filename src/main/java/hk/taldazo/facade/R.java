package hk.taldazo.facade;

public final class R {
    public static final class xml {
        public static final int config=0x7f050000;
    }
    public static final class styleable {

        public static final int[] CircleLinePageIndicator={0x010100d4,0x7f010027,0x7f010028,0x7f010029,0x7f01002a,0x7f01002b,0x7f01002c};

        public static final int CircleLinePageIndicator_android_background=0;

        public static final int CircleLinePageIndicator_centered=1;

        public static final int CircleLinePageIndicator_fillColor=2;

        public static final int CircleLinePageIndicator_pageColor=3;

        public static final int CircleLinePageIndicator_radius=4;

        public static final int CircleLinePageIndicator_snap=5;

        public static final int CircleLinePageIndicator_strokeColor=6;

        public static final int[] CirclePageIndicator={0x010100c4,0x010100d4,0x7f010027,0x7f010028,0x7f010029,0x7f01002a,0x7f01002b,0x7f01002c,0x7f01002d};

        public static final int CirclePageIndicator_android_background=1;

        public static final int CirclePageIndicator_android_orientation=0;

        public static final int CirclePageIndicator_centered=2;

        public static final int CirclePageIndicator_fillColor=3;

        public static final int CirclePageIndicator_pageColor=4;

        public static final int CirclePageIndicator_radius=5;

        public static final int CirclePageIndicator_snap=6;

        public static final int CirclePageIndicator_strokeColor=7;

        public static final int CirclePageIndicator_strokeWidth=8;

        public static final int[] GridView={0x7f010000,0x7f010002,0x7f010007,0x7f010008};

        public static final int GridView_dividerWidth=1;

        public static final int GridView_divider_color=3;

        public static final int GridView_inScrollView=2;

        public static final int GridView_lockScroll=0;

        public static final int[] ImageView={0x7f010003};

        public static final int ImageView_proportionallyHeightToWidth=0;

        public static final int[] ImageViewCircle={0x7f010004,0x7f010005,0x7f010006};

        public static final int ImageViewCircle_border_color=1;

        public static final int ImageViewCircle_border_overlay=2;

        public static final int ImageViewCircle_border_width=0;

        public static final int[] ListView={0x7f010000};

        public static final int ListView_lockScroll=0;

        public static final int[] Numpad={0x7f010035};

        public static final int Numpad_play_dtmf=0;

        public static final int[] RelativeLayout={0x7f010003};

        public static final int RelativeLayout_proportionallyHeightToWidth=0;

        public static final int[] SearchView={0x010100db,0x7f010018,0x7f010019,0x7f01001a,0x7f01001b,0x7f01001c,0x7f01001d,0x7f01001e,0x7f01001f,0x7f010020,0x7f010021,0x7f010022,0x7f010023,0x7f010024,0x7f010025,0x7f010026};

        public static final int SearchView_android_focusableInTouchMode=0;

        public static final int SearchView_customBtnPaddingLeft=5;

        public static final int SearchView_customBtnText=6;

        public static final int SearchView_customBtnTextColor=8;

        public static final int SearchView_customBtnTextSize=7;

        public static final int SearchView_customBtnVisible=4;

        public static final int SearchView_deleteIcon=3;

        public static final int SearchView_deleteVisible=2;

        public static final int SearchView_queryHintText=10;

        public static final int SearchView_queryLayBg=9;

        public static final int SearchView_queryTextColor=12;

        public static final int SearchView_queryTextSize=11;

        public static final int SearchView_searchIcon=13;

        public static final int SearchView_searchIconNearByQueryTxt=1;

        public static final int SearchView_searchIconScaleType=14;

        public static final int SearchView_searchIconWidth=15;

        public static final int[] SlidingTab={0x7f010001,0x7f010002,0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,0x7f010011,0x7f010012,0x7f010013,0x7f010014,0x7f010015};

        public static final int SlidingTab_bottomLineColor=5;

        public static final int SlidingTab_bottomLineHeight=6;

        public static final int SlidingTab_dividerColor=0;

        public static final int SlidingTab_dividerMargin=2;

        public static final int SlidingTab_dividerWidth=1;

        public static final int SlidingTab_indicatorColor=3;

        public static final int SlidingTab_indicatorHeight=4;

        public static final int SlidingTab_textPadding=10;

        public static final int SlidingTab_textPaddingLeft=12;

        public static final int SlidingTab_textPaddingRight=11;

        public static final int SlidingTab_textSelectBackground=13;

        public static final int SlidingTab_textSelectColor=8;

        public static final int SlidingTab_textSize=7;

        public static final int SlidingTab_textUnselectBackground=14;

        public static final int SlidingTab_textUnselectColor=9;

        public static final int[] TabPageIndicator={0x01010095,0x01010098,0x7f010031,0x7f010032,0x7f010033,0x7f010034};

        public static final int TabPageIndicator_android_textColor=1;

        public static final int TabPageIndicator_android_textSize=0;

        public static final int TabPageIndicator_parent_paddingright=5;

        public static final int TabPageIndicator_tabWidthIsWrap=4;

        public static final int TabPageIndicator_textcolor_selected=3;

        public static final int TabPageIndicator_textsize_selected=2;

        public static final int[] ViewPager={0x7f010016,0x7f010017};

        public static final int ViewPager_autoScroll=1;

        public static final int ViewPager_lockSlide=0;

        public static final int[] ViewPagerIndicator={0x7f01002e,0x7f01002f,0x7f010030};

        public static final int ViewPagerIndicator_CircleLinePageIndicatorStyle=2;

        public static final int ViewPagerIndicator_CirclePageIndicatorStyle=1;

        public static final int ViewPagerIndicator_TabPageIndicatorStyle=0;
    }
    public static final class style {

        public static final int AppBaseTheme=0x7f0d0009;

        public static final int AppTheme=0x7f0d0028;

        public static final int DialerDigit0=0x7f0d0015;

        public static final int DialerDigit1=0x7f0d000c;

        public static final int DialerDigit2=0x7f0d000d;

        public static final int DialerDigit3=0x7f0d000e;

        public static final int DialerDigit4=0x7f0d000f;

        public static final int DialerDigit5=0x7f0d0010;

        public static final int DialerDigit6=0x7f0d0011;

        public static final int DialerDigit7=0x7f0d0012;

        public static final int DialerDigit8=0x7f0d0013;

        public static final int DialerDigit9=0x7f0d0014;

        public static final int DialerDigitjing=0x7f0d0026;

        public static final int DialerDigitxing=0x7f0d0027;

        public static final int DialogProgressStyle=0x7f0d0001;

        public static final int DialogStyle=0x7f0d0000;

        public static final int DialogWheelAnimStyle=0x7f0d0002;

        public static final int DialogWheelStyle=0x7f0d0003;

        public static final int DimDialoyStyle=0x7f0d000b;

        public static final int PopupAnimation=0x7f0d0029;

        public static final int TextAppearance_TabPageIndicator=0x7f0d0008;

        public static final int Theme_PageIndicatorDefaults=0x7f0d0004;

        public static final int Widget=0x7f0d0005;

        public static final int Widget_CircleLinePageIndicatorStyle=0x7f0d0006;

        public static final int Widget_TabPageIndicator=0x7f0d0007;

        public static final int b_DialerDigit0=0x7f0d0020;

        public static final int b_DialerDigit1=0x7f0d0016;

        public static final int b_DialerDigit2=0x7f0d0017;

        public static final int b_DialerDigit3=0x7f0d0018;

        public static final int b_DialerDigit4=0x7f0d0019;

        public static final int b_DialerDigit5=0x7f0d001a;

        public static final int b_DialerDigit6=0x7f0d001b;

        public static final int b_DialerDigit7=0x7f0d001c;

        public static final int b_DialerDigit8=0x7f0d001d;

        public static final int b_DialerDigit9=0x7f0d001e;

        public static final int b_DialerDigitcall=0x7f0d0023;

        public static final int b_DialerDigitdel=0x7f0d0025;

        public static final int b_DialerDigitinput=0x7f0d0024;

        public static final int b_DialerDigitjing=0x7f0d0021;

        public static final int b_DialerDigitr=0x7f0d0022;

        public static final int b_DialerDigitxing=0x7f0d001f;

        public static final int dialog=0x7f0d000a;
    }
    public static final class string {

        public static final int about=0x7f0c004b;

        public static final int aboutcloudcall=0x7f0c00c7;

        public static final int add_contact=0x7f0c007d;

        public static final int add_num=0x7f0c00ad;

        public static final int agreement=0x7f0c0065;

        public static final int all_space=0x7f0c004d;

        public static final int allowsync_contact=0x7f0c00bf;

        public static final int alreay_newest_version=0x7f0c00c5;

        public static final int app_channel_code=0x7f0c003a;

        public static final int app_repleaseversion_name=0x7f0c0038;

        public static final int app_version_name=0x7f0c0039;

        public static final int applicationupdatemessage=0x7f0c0053;

        public static final int authority_cloudcallcommon=0x7f0c0036;

        public static final int auto_register=0x7f0c0063;

        public static final int autologin_nonumber_remind=0x7f0c0067;

        public static final int back=0x7f0c004c;

        public static final int bet_cancle=0x7f0c00ae;

        public static final int birth=0x7f0c00e4;

        public static final int birth_hint=0x7f0c00e5;

        public static final int callwithoutconnect=0x7f0c0082;

        public static final int cancel=0x7f0c0032;

        public static final int cannotcallyourself=0x7f0c0081;

        public static final int check_detail=0x7f0c0001;

        public static final int clear_space=0x7f0c0088;

        public static final int clearsuccessed=0x7f0c0084;

        public static final int taldazo_callback=0x7f0c00b6;

        public static final int taldazo_direct=0x7f0c00b5;

        public static final int taldazo_friend=0x7f0c00b7;

        public static final int taldazo_rate=0x7f0c00bd;

        public static final int cloudcallfriend=0x7f0c008d;

        public static final int config_info=0x7f0c0050;

        public static final int confirm_delete_contact=0x7f0c0092;

        public static final int contact_calllog_callin=0x7f0c00a0;

        public static final int contact_calllog_intime=0x7f0c00a2;

        public static final int contact_calllog_intimes=0x7f0c00a3;

        public static final int contact_calllog_missed=0x7f0c00a1;

        public static final int contact_calllog_missedtime=0x7f0c00a4;

        public static final int contact_calllog_missedtimes=0x7f0c00a5;

        public static final int contact_calllog_outtime=0x7f0c00a6;

        public static final int contact_calllog_outtimes=0x7f0c00a7;

        public static final int contact_detail=0x7f0c0095;

        public static final int contact_detail_addcontact=0x7f0c009c;

        public static final int contact_detail_addtocontact=0x7f0c009d;

        public static final int contact_detail_phone=0x7f0c009f;

        public static final int contact_detail_youcan=0x7f0c009e;

        public static final int contact_invite=0x7f0c0096;

        public static final int contact_search_hint_content=0x7f0c0094;

        public static final int contactbook=0x7f0c0091;

        public static final int copy=0x7f0c0002;

        public static final int crashreminder=0x7f0c0051;

        public static final int database_name=0x7f0c0037;

        public static final int dateutil_format_MMdd_HHmm=0x7f0c001c;

        public static final int dateutil_format_date=0x7f0c0003;

        public static final int dateutil_format_date_CN=0x7f0c0004;

        public static final int dateutil_format_date_CN_yyyyMM=0x7f0c0005;

        public static final int dateutil_format_date_yyyyMM=0x7f0c0006;

        public static final int dateutil_format_datetime_HHmm=0x7f0c0007;

        public static final int dateutil_format_datetime_HHmm2=0x7f0c0008;

        public static final int dateutil_format_datetime_HHmmss=0x7f0c0009;

        public static final int dateutil_format_datetime_HHmmssSSS=0x7f0c000a;

        public static final int dateutil_format_days_end=0x7f0c0012;

        public static final int dateutil_format_days_hours_end=0x7f0c0013;

        public static final int dateutil_format_end=0x7f0c000f;

        public static final int dateutil_format_hours=0x7f0c0015;

        public static final int dateutil_format_hours_end=0x7f0c0011;

        public static final int dateutil_format_just=0x7f0c000e;

        public static final int dateutil_format_minutes=0x7f0c0014;

        public static final int dateutil_format_previous_year=0x7f0c000d;

        public static final int dateutil_format_soon_end=0x7f0c0010;

        public static final int dateutil_format_this_year=0x7f0c000c;

        public static final int dateutil_format_time=0x7f0c000b;

        public static final int dateutil_format_today=0x7f0c0016;

        public static final int dateutil_format_today_HHmm=0x7f0c001a;

        public static final int dateutil_format_yestertoday=0x7f0c0017;

        public static final int dateutil_format_yestertoday_HHmm=0x7f0c001b;

        public static final int dateutil_format_yyMMdd=0x7f0c0018;

        public static final int dateutil_format_yyyyMMdd2=0x7f0c0019;

        public static final int default_Group_purchase_url=0x7f0c0045;

        public static final int delete=0x7f0c008b;

        public static final int delete_all=0x7f0c008c;

        public static final int delete_success=0x7f0c0093;

        public static final int deletesuccessed=0x7f0c0055;

        public static final int dial_introduce=0x7f0c00bc;

        public static final int dialog_progress_tips=0x7f0c0030;

        public static final int doing=0x7f0c004f;

        public static final int echocancelltionenable=0x7f0c00c6;

        public static final int email=0x7f0c00e6;

        public static final int email_hint=0x7f0c00e7;

        public static final int emptycontact_tip=0x7f0c008f;

        public static final int ensure=0x7f0c0033;

        public static final int enter_software=0x7f0c00c8;

        public static final int failed_to_checknewest_version=0x7f0c00c4;

        public static final int failedtocleardata=0x7f0c0086;

        public static final int failedtoclearmessage=0x7f0c0057;

        public static final int failedtodeletemessage=0x7f0c0056;

        public static final int female=0x7f0c00de;

        public static final int find_pwd=0x7f0c0069;

        public static final int format_month_and_day=0x7f0c009b;

        public static final int format_today=0x7f0c0099;

        public static final int format_yestertoday=0x7f0c009a;

        public static final int free_message=0x7f0c0097;

        public static final int get_verificationcode=0x7f0c0071;

        public static final int get_verificationcode_later=0x7f0c0079;

        public static final int help=0x7f0c0047;

        public static final int huibo=0x7f0c00be;

        public static final int i_want_agent=0x7f0c00c1;

        public static final int input_again=0x7f0c00cc;

        public static final int input_correct_pwd=0x7f0c00d3;

        public static final int input_new_pwd=0x7f0c00cf;

        public static final int input_new_pwd_again=0x7f0c00cd;

        public static final int input_phone_num=0x7f0c0076;

        public static final int input_pwd=0x7f0c00ca;

        public static final int input_pwd_forbid=0x7f0c00d5;

        public static final int input_pwd_prompt=0x7f0c00d4;

        public static final int invite_friend=0x7f0c00a8;

        public static final int loading_prompt=0x7f0c0052;

        public static final int locate_un_fine_location_prem=0x7f0c0025;

        public static final int locate_un_net_location_prem=0x7f0c0026;

        public static final int locate_un_network=0x7f0c0027;

        public static final int locate_unknown=0x7f0c0024;

        public static final int log=0x7f0c006c;

        public static final int login=0x7f0c005f;

        public static final int logining=0x7f0c005e;

        public static final int logout=0x7f0c004a;

        public static final int logouting=0x7f0c006e;

        public static final int male=0x7f0c00dd;

        public static final int missedcall=0x7f0c0087;

        public static final int mobilenumber_hit=0x7f0c0060;

        public static final int mobilenumber_info=0x7f0c0080;

        public static final int mobilenumber_request=0x7f0c0075;

        public static final int modify_pwd=0x7f0c00b9;

        public static final int moreitem_balance=0x7f0c00ec;

        public static final int moreitem_more=0x7f0c00ed;

        public static final int moreitem_recharge=0x7f0c00ef;

        public static final int moreitem_setup=0x7f0c00ee;

        public static final int name_hint=0x7f0c00e0;

        public static final int new_pwd=0x7f0c00cb;

        public static final int new_version_check=0x7f0c00bb;

        public static final int nick_name_hint=0x7f0c00e2;

        public static final int nickname=0x7f0c00e1;

        public static final int no=0x7f0c0049;

        public static final int nodatatoclear=0x7f0c0085;

        public static final int nonetword=0x7f0c0035;

        public static final int nonetwordremindtext=0x7f0c0034;

        public static final int normal_register=0x7f0c0064;

        public static final int not_received_code=0x7f0c006f;

        public static final int ok=0x7f0c0046;

        public static final int open_vip=0x7f0c00c0;

        public static final int original_pwd=0x7f0c00c9;

        public static final int pack_up=0x7f0c0000;

        public static final int password=0x7f0c0061;

        public static final int password_dismatch=0x7f0c00d7;

        public static final int password_illegal=0x7f0c00d6;

        public static final int password_should_not_empty=0x7f0c0078;

        public static final int pdl_xlistview_header_hint_normal=0x7f0c0043;

        public static final int pdl_xlistview_header_hint_ready=0x7f0c0044;

        public static final int phone_book=0x7f0c008e;

        public static final int phone_direct_call_prompt_msg=0x7f0c0083;

        public static final int phonebook_failedtosync=0x7f0c00b2;

        public static final int phonebook_hasnocontactstosync=0x7f0c00b3;

        public static final int phonebook_syncing=0x7f0c00b0;

        public static final int phonebook_syncsuccessed=0x7f0c00b4;

        public static final int phonebook_updating=0x7f0c00b1;

        public static final int phonenumberchecked=0x7f0c0068;

        public static final int pls_input_right_num=0x7f0c00d1;

        public static final int pref_has_first_dial_already=0x7f0c003c;

        public static final int pref_is_show_direct_phone_prompt=0x7f0c003b;

        public static final int pwd_limit=0x7f0c00d0;

        public static final int ql_xlistview_footer_hint_normal=0x7f0c0041;

        public static final int ql_xlistview_footer_hint_ready=0x7f0c0042;

        public static final int ql_xlistview_header_hint_loading=0x7f0c003f;

        public static final int ql_xlistview_header_hint_normal=0x7f0c003d;

        public static final int ql_xlistview_header_hint_ready=0x7f0c003e;

        public static final int ql_xlistview_header_last_time=0x7f0c0040;

        public static final int qlxlistview_footer_hint_normal=0x7f0c002e;

        public static final int qlxlistview_footer_hint_ready=0x7f0c002f;

        public static final int qlxlistview_header_hint_loading=0x7f0c002c;

        public static final int qlxlistview_header_hint_normal=0x7f0c0028;

        public static final int qlxlistview_header_hint_ready=0x7f0c002a;

        public static final int qlxlistview_header_last_time=0x7f0c002d;

        public static final int qq=0x7f0c00e8;

        public static final int qq_hint=0x7f0c00e9;

        public static final int qxlistview_header_hint_normal_pulldown=0x7f0c0029;

        public static final int qxlistview_header_hint_ready_pulldown=0x7f0c002b;

        public static final int read_and_accept=0x7f0c0066;

        public static final int recharge_cardss=0x7f0c00c2;

        public static final int recommend_prompt_msg=0x7f0c00a9;

        public static final int recommend_sms_text_msg=0x7f0c00aa;

        public static final int recommendation_sms_submit_fail=0x7f0c00ac;

        public static final int recommendation_sms_submit_success=0x7f0c00ab;

        public static final int regetverificationcode=0x7f0c0073;

        public static final int regetverificationcode_with_time=0x7f0c0074;

        public static final int register_account=0x7f0c0062;

        public static final int remind=0x7f0c0031;

        public static final int remindtologout=0x7f0c006d;

        public static final int reset_password_failed=0x7f0c00d8;

        public static final int select_one_phonenum=0x7f0c00af;

        public static final int set_password_failed=0x7f0c007a;

        public static final int setmore=0x7f0c00c3;

        public static final int setup=0x7f0c00b8;

        public static final int sex=0x7f0c00dc;

        public static final int sex_hint=0x7f0c00e3;

        public static final int skipable_error_service_not_ready=0x7f0c007c;

        public static final int state_outgoing_connecting=0x7f0c007b;

        public static final int submit=0x7f0c00d2;

        public static final int submit_fail=0x7f0c00da;

        public static final int submit_success=0x7f0c00d9;

        public static final int submit_verificationcode=0x7f0c0077;

        public static final int submiting=0x7f0c004e;

        public static final int system_message=0x7f0c0054;

        public static final int tab_call=0x7f0c007f;

        public static final int tab_calllog=0x7f0c0058;

        public static final int tab_conference=0x7f0c005a;

        public static final int tab_contact=0x7f0c0059;

        public static final int tab_dial=0x7f0c007e;

        public static final int tab_history=0x7f0c008a;

        public static final int tab_more=0x7f0c005b;

        public static final int tab_todaysurprised=0x7f0c005c;

        public static final int tab_zero=0x7f0c005d;

        public static final int unable_add_contact=0x7f0c0098;

        public static final int unknown=0x7f0c0089;

        public static final int usage_guide=0x7f0c00ba;

        public static final int verification_code=0x7f0c0072;

        public static final int verification_code_with_space=0x7f0c00ce;

        public static final int verificationcode_hit=0x7f0c0070;

        public static final int waitverificationcode_without_time=0x7f0c006a;

        public static final int waitverificationcode_without_time_listen=0x7f0c006b;

        public static final int weibo=0x7f0c00ea;

        public static final int weibo_hint=0x7f0c00eb;

        public static final int wheel_ageunit_month=0x7f0c0023;

        public static final int wheel_ageunit_year=0x7f0c0022;

        public static final int wheel_date_day=0x7f0c001f;

        public static final int wheel_date_month=0x7f0c001e;

        public static final int wheel_date_year=0x7f0c001d;

        public static final int wheel_time_am=0x7f0c0020;

        public static final int wheel_time_pm=0x7f0c0021;

        public static final int write_userinfo_prompt=0x7f0c00df;

        public static final int wrong_email_prompt=0x7f0c00db;

        public static final int yes=0x7f0c0048;

        public static final int yh_helper=0x7f0c0090;
    }
    public static final class layout {

        public static final int activity_callback=0x7f030005;

        public static final int activity_main=0x7f030018;

        public static final int call_dialog=0x7f030031;

        public static final int calllog_item=0x7f030032;

        public static final int contact_detail=0x7f030033;

        public static final int contact_detail_header=0x7f030034;

        public static final int contact_detail_item=0x7f030035;

        public static final int contact_detail_logitem=0x7f030036;

        public static final int contact_main_item=0x7f030037;

        public static final int contact_overlay=0x7f030038;

        public static final int contact_search=0x7f030039;

        public static final int contactnumber_search_item=0x7f03003c;

        public static final int dialer_numpad=0x7f03003e;

        public static final int dialog=0x7f03003f;

        public static final int dialog_progress=0x7f030040;

        public static final int dialog_wheel_common=0x7f030041;

        public static final int fragment_calllog=0x7f03004a;

        public static final int fragment_conference=0x7f03004b;

        public static final int fragment_contact=0x7f03004c;

        public static final int fragment_more=0x7f03004d;

        public static final int fragment_zero=0x7f03004f;

        public static final int item_dialog_content=0x7f030058;

        public static final int keyboard_numpad=0x7f030062;

        public static final int message=0x7f030064;

        public static final int message_item=0x7f030065;

        public static final int more_item=0x7f030069;

        public static final int ql_xlistview_footer=0x7f03006d;

        public static final int ql_xlistview_header=0x7f03006e;

        public static final int qlxlv_footer=0x7f03006f;

        public static final int qlxlv_header=0x7f030070;

        public static final int tab_item=0x7f030078;

        public static final int top_layout=0x7f030079;

        public static final int tv_collapsible=0x7f03007a;

        public static final int view_search=0x7f030087;

        public static final int view_wheel_common=0x7f030089;
    }
    public static final class integer {

        public static final int default_circle_indicator_orientation=0x7f0a0000;
    }
    public static final class bool {

        public static final int circle_line_indicator_centered=0x7f090000;

        public static final int circle_line_indicator_snap=0x7f090001;

        public static final int default_circle_indicator_centered=0x7f090002;

        public static final int default_circle_indicator_snap=0x7f090003;
    }
    public static final class dimen {

        public static final int activity_main_height=0x7f0b0036;

        public static final int circle_line_indicator_radius=0x7f0b0009;

        public static final int default_circle_indicator_radius=0x7f0b0000;

        public static final int default_circle_indicator_stroke_width=0x7f0b0001;

        public static final int dp_1=0x7f0b000a;

        public static final int dp_10=0x7f0b0013;

        public static final int dp_100=0x7f0b002c;

        public static final int dp_110=0x7f0b002d;

        public static final int dp_12=0x7f0b0014;

        public static final int dp_120=0x7f0b002e;

        public static final int dp_13=0x7f0b0015;

        public static final int dp_130=0x7f0b002f;

        public static final int dp_15=0x7f0b0016;

        public static final int dp_150=0x7f0b0030;

        public static final int dp_16=0x7f0b0017;

        public static final int dp_160=0x7f0b0031;

        public static final int dp_18=0x7f0b0018;

        public static final int dp_180=0x7f0b0032;

        public static final int dp_2=0x7f0b000b;

        public static final int dp_20=0x7f0b0019;

        public static final int dp_210=0x7f0b0033;

        public static final int dp_230=0x7f0b0034;

        public static final int dp_25=0x7f0b001a;

        public static final int dp_28=0x7f0b001b;

        public static final int dp_290=0x7f0b0035;

        public static final int dp_3=0x7f0b000c;

        public static final int dp_30=0x7f0b001c;

        public static final int dp_31=0x7f0b001d;

        public static final int dp_32=0x7f0b001e;

        public static final int dp_35=0x7f0b001f;

        public static final int dp_4=0x7f0b000d;

        public static final int dp_40=0x7f0b0020;

        public static final int dp_41=0x7f0b0021;

        public static final int dp_45=0x7f0b0022;

        public static final int dp_5=0x7f0b000e;

        public static final int dp_50=0x7f0b0023;

        public static final int dp_51=0x7f0b0024;

        public static final int dp_6=0x7f0b000f;

        public static final int dp_60=0x7f0b0025;

        public static final int dp_7=0x7f0b0010;

        public static final int dp_70=0x7f0b0026;

        public static final int dp_75=0x7f0b0027;

        public static final int dp_8=0x7f0b0011;

        public static final int dp_80=0x7f0b0028;

        public static final int dp_85=0x7f0b0029;

        public static final int dp_9=0x7f0b0012;

        public static final int dp_90=0x7f0b002a;

        public static final int dp_95=0x7f0b002b;

        public static final int et_delete_width=0x7f0b0008;

        public static final int input_height=0x7f0b0038;

        public static final int main_back_margin=0x7f0b0037;

        public static final int textSize_l=0x7f0b0005;

        public static final int textSize_m=0x7f0b0004;

        public static final int textSize_s=0x7f0b0003;

        public static final int textSize_xl=0x7f0b0006;

        public static final int textSize_xs=0x7f0b0002;

        public static final int textSize_xxl=0x7f0b0007;
    }
    public static final class drawable {

        public static final int base_300=0x7f02003a;

        public static final int base_301=0x7f02003b;

        public static final int base_302=0x7f02003c;

        public static final int base_303=0x7f02003d;

        public static final int base_304=0x7f02003e;

        public static final int base_305=0x7f02003f;

        public static final int base_306=0x7f020040;

        public static final int base_307=0x7f020041;

        public static final int base_308=0x7f020042;

        public static final int base_309=0x7f020043;

        public static final int base_310=0x7f020044;

        public static final int base_311=0x7f020045;

        public static final int base_312=0x7f020046;

        public static final int base_313=0x7f020047;

        public static final int base_314=0x7f020048;

        public static final int base_315=0x7f020049;

        public static final int base_316=0x7f02004a;

        public static final int base_317=0x7f02004b;

        public static final int base_318=0x7f02004c;

        public static final int base_319=0x7f02004d;

        public static final int base_320=0x7f02004e;

        public static final int base_321=0x7f02004f;

        public static final int base_322=0x7f020050;

        public static final int base_323=0x7f020051;

        public static final int base_324=0x7f020052;

        public static final int base_325=0x7f020053;

        public static final int base_326=0x7f020054;

        public static final int base_327=0x7f020055;

        public static final int base_328=0x7f020056;

        public static final int base_329=0x7f020057;

        public static final int base_330=0x7f020058;

        public static final int base_331=0x7f020059;

        public static final int base_332=0x7f02005a;

        public static final int base_333=0x7f02005b;

        public static final int base_334=0x7f02005c;

        public static final int base_335=0x7f02005d;

        public static final int base_336=0x7f02005e;

        public static final int base_337=0x7f02005f;

        public static final int base_338=0x7f020060;

        public static final int base_339=0x7f020061;

        public static final int base_340=0x7f020062;

        public static final int base_341=0x7f020063;

        public static final int base_342=0x7f020064;

        public static final int base_343=0x7f020065;

        public static final int base_344=0x7f020066;

        public static final int base_345=0x7f020067;

        public static final int base_346=0x7f020068;

        public static final int base_347=0x7f020069;

        public static final int base_348=0x7f02006a;

        public static final int base_349=0x7f02006b;

        public static final int base_350=0x7f02006c;

        public static final int base_351=0x7f02006d;

        public static final int bg_item_dialog_content=0x7f0200a0;

        public static final int bg_pagerindicator_tab=0x7f0200a5;

        public static final int cc_bg_default_dialog=0x7f02016c;

        public static final int cc_bg_progress=0x7f02016d;

        public static final int cc_bg_progress_loading=0x7f02016e;

        public static final int cc_btn_dialog_cancel=0x7f02016f;

        public static final int cc_btn_dialog_cancel_down=0x7f020170;

        public static final int cc_btn_dialog_cancel_down_blue=0x7f020171;

        public static final int cc_btn_dialog_cancel_up=0x7f020172;

        public static final int cc_btn_dialog_cancel_up_blue=0x7f020173;

        public static final int cc_btn_dialog_ensure=0x7f020174;

        public static final int cc_btn_dialog_ensure_down=0x7f020175;

        public static final int cc_btn_dialog_ensure_down_blue=0x7f020176;

        public static final int cc_btn_dialog_ensure_up=0x7f020177;

        public static final int cc_btn_dialog_ensure_up_blue=0x7f020178;

        public static final int cc_iv_progress_loading=0x7f020179;

        public static final int cc_iv_progress_loading_center=0x7f02017a;

        public static final int chat_delete=0x7f020182;

        public static final int chat_f000=0x7f020184;

        public static final int chat_f001=0x7f020185;

        public static final int chat_f002=0x7f020186;

        public static final int chat_f003=0x7f020187;

        public static final int chat_f004=0x7f020188;

        public static final int chat_f005=0x7f020189;

        public static final int chat_f006=0x7f02018a;

        public static final int chat_f007=0x7f02018b;

        public static final int chat_f008=0x7f02018c;

        public static final int chat_f009=0x7f02018d;

        public static final int chat_f010=0x7f02018e;

        public static final int chat_f011=0x7f02018f;

        public static final int chat_f012=0x7f020190;

        public static final int chat_f013=0x7f020191;

        public static final int chat_f014=0x7f020192;

        public static final int chat_f015=0x7f020193;

        public static final int chat_f016=0x7f020194;

        public static final int chat_f017=0x7f020195;

        public static final int chat_f018=0x7f020196;

        public static final int chat_f019=0x7f020197;

        public static final int chat_f020=0x7f020198;

        public static final int chat_f021=0x7f020199;

        public static final int chat_f022=0x7f02019a;

        public static final int chat_f023=0x7f02019b;

        public static final int chat_f024=0x7f02019c;

        public static final int chat_f025=0x7f02019d;

        public static final int chat_f026=0x7f02019e;

        public static final int chat_f027=0x7f02019f;

        public static final int chat_f028=0x7f0201a0;

        public static final int chat_f029=0x7f0201a1;

        public static final int chat_f030=0x7f0201a2;

        public static final int chat_f031=0x7f0201a3;

        public static final int chat_f032=0x7f0201a4;

        public static final int chat_f033=0x7f0201a5;

        public static final int chat_f034=0x7f0201a6;

        public static final int chat_f035=0x7f0201a7;

        public static final int chat_f036=0x7f0201a8;

        public static final int chat_f037=0x7f0201a9;

        public static final int chat_f038=0x7f0201aa;

        public static final int chat_f039=0x7f0201ab;

        public static final int chat_f040=0x7f0201ac;

        public static final int chat_f041=0x7f0201ad;

        public static final int chat_f042=0x7f0201ae;

        public static final int chat_f043=0x7f0201af;

        public static final int chat_f044=0x7f0201b0;

        public static final int chat_f045=0x7f0201b1;

        public static final int chat_f046=0x7f0201b2;

        public static final int chat_f047=0x7f0201b3;

        public static final int chat_f048=0x7f0201b4;

        public static final int chat_f049=0x7f0201b5;

        public static final int chat_f050=0x7f0201b6;

        public static final int chat_f051=0x7f0201b7;

        public static final int chat_f052=0x7f0201b8;

        public static final int chat_f053=0x7f0201b9;

        public static final int chat_f054=0x7f0201ba;

        public static final int chat_f055=0x7f0201bb;

        public static final int chat_f056=0x7f0201bc;

        public static final int chat_f057=0x7f0201bd;

        public static final int chat_f058=0x7f0201be;

        public static final int chat_f059=0x7f0201bf;

        public static final int chat_f060=0x7f0201c0;

        public static final int chat_f061=0x7f0201c1;

        public static final int chat_f062=0x7f0201c2;

        public static final int chat_f063=0x7f0201c3;

        public static final int chat_f064=0x7f0201c4;

        public static final int chat_f065=0x7f0201c5;

        public static final int chat_f066=0x7f0201c6;

        public static final int chat_f067=0x7f0201c7;

        public static final int chat_f068=0x7f0201c8;

        public static final int chat_f069=0x7f0201c9;

        public static final int chat_f070=0x7f0201ca;

        public static final int chat_f071=0x7f0201cb;

        public static final int chat_f072=0x7f0201cc;

        public static final int chat_f073=0x7f0201cd;

        public static final int chat_f074=0x7f0201ce;

        public static final int chat_f075=0x7f0201cf;

        public static final int chat_f100=0x7f0201d0;

        public static final int chat_f101=0x7f0201d1;

        public static final int chat_f102=0x7f0201d2;

        public static final int chat_f103=0x7f0201d3;

        public static final int chat_f104=0x7f0201d4;

        public static final int chat_f105=0x7f0201d5;

        public static final int chat_f106=0x7f0201d6;

        public static final int chat_f107=0x7f0201d7;

        public static final int chat_f108=0x7f0201d8;

        public static final int chat_f109=0x7f0201d9;

        public static final int chat_f110=0x7f0201da;

        public static final int chat_f111=0x7f0201db;

        public static final int chat_f112=0x7f0201dc;

        public static final int chat_f113=0x7f0201dd;

        public static final int chat_f114=0x7f0201de;

        public static final int chat_f115=0x7f0201df;

        public static final int chat_f116=0x7f0201e0;

        public static final int chat_f117=0x7f0201e1;

        public static final int chat_f118=0x7f0201e2;

        public static final int chat_f119=0x7f0201e3;

        public static final int chat_f120=0x7f0201e4;

        public static final int chat_f121=0x7f0201e5;

        public static final int chat_f122=0x7f0201e6;

        public static final int chat_f201=0x7f0201e7;

        public static final int chat_f202=0x7f0201e8;

        public static final int chat_f203=0x7f0201e9;

        public static final int chat_f204=0x7f0201ea;

        public static final int chat_f205=0x7f0201eb;

        public static final int chat_f206=0x7f0201ec;

        public static final int chat_f207=0x7f0201ed;

        public static final int chat_f208=0x7f0201ee;

        public static final int chat_f209=0x7f0201ef;

        public static final int chat_f210=0x7f0201f0;

        public static final int chat_f211=0x7f0201f1;

        public static final int chat_f212=0x7f0201f2;

        public static final int chat_f213=0x7f0201f3;

        public static final int chat_f214=0x7f0201f4;

        public static final int chat_f215=0x7f0201f5;

        public static final int chat_f216=0x7f0201f6;

        public static final int chat_f217=0x7f0201f7;

        public static final int chat_f218=0x7f0201f8;

        public static final int chat_f219=0x7f0201f9;

        public static final int chat_f220=0x7f0201fa;

        public static final int chat_f221=0x7f0201fb;

        public static final int chat_f222=0x7f0201fc;

        public static final int chat_f223=0x7f0201fd;

        public static final int chat_f224=0x7f0201fe;

        public static final int chat_f225=0x7f0201ff;

        public static final int chat_f226=0x7f020200;

        public static final int chat_f227=0x7f020201;

        public static final int chat_f228=0x7f020202;

        public static final int chat_f229=0x7f020203;

        public static final int chat_f230=0x7f020204;

        public static final int chat_f231=0x7f020205;

        public static final int chat_f232=0x7f020206;

        public static final int chat_f233=0x7f020207;

        public static final int chat_f234=0x7f020208;

        public static final int chat_f235=0x7f020209;

        public static final int chat_f236=0x7f02020a;

        public static final int chat_f237=0x7f02020b;

        public static final int chat_f238=0x7f02020c;

        public static final int chat_f239=0x7f02020d;

        public static final int chat_f240=0x7f02020e;

        public static final int chat_f241=0x7f02020f;

        public static final int chat_f242=0x7f020210;

        public static final int chat_f243=0x7f020211;

        public static final int chat_f244=0x7f020212;

        public static final int chat_f245=0x7f020213;

        public static final int default_image=0x7f02026b;

        public static final int default_small_image=0x7f020270;

        public static final int icon_et_delete=0x7f0202b3;

        public static final int icon_pullzoom_refresh=0x7f0202c7;

        public static final int icon_search=0x7f0202cd;

        public static final int ny_400=0x7f0202fc;

        public static final int ny_401=0x7f0202fd;

        public static final int ny_402=0x7f0202fe;

        public static final int ny_403=0x7f0202ff;

        public static final int ny_404=0x7f020300;

        public static final int ny_405=0x7f020301;

        public static final int ny_406=0x7f020302;

        public static final int ny_407=0x7f020303;

        public static final int ny_408=0x7f020304;

        public static final int ny_409=0x7f020305;

        public static final int ny_410=0x7f020306;

        public static final int ny_411=0x7f020307;

        public static final int ny_412=0x7f020308;

        public static final int ny_413=0x7f020309;

        public static final int ny_414=0x7f02030a;

        public static final int ny_gif_400=0x7f02030b;

        public static final int ny_gif_401=0x7f02030c;

        public static final int ny_gif_402=0x7f02030d;

        public static final int ny_gif_403=0x7f02030e;

        public static final int ny_gif_404=0x7f02030f;

        public static final int ny_gif_405=0x7f020310;

        public static final int ny_gif_406=0x7f020311;

        public static final int ny_gif_407=0x7f020312;

        public static final int ny_gif_408=0x7f020313;

        public static final int ny_gif_409=0x7f020314;

        public static final int ny_gif_410=0x7f020315;

        public static final int ny_gif_411=0x7f020316;

        public static final int ny_gif_412=0x7f020317;

        public static final int ny_gif_413=0x7f020318;

        public static final int ny_gif_414=0x7f020319;

        public static final int vpi__tab_selected_focused_holo=0x7f0203ad;

        public static final int vpi__tab_selected_holo=0x7f0203ae;

        public static final int vpi__tab_selected_pressed_holo=0x7f0203af;

        public static final int vpi__tab_unselected_focused_holo=0x7f0203b0;

        public static final int vpi__tab_unselected_holo=0x7f0203b1;

        public static final int vpi__tab_unselected_pressed_holo=0x7f0203b2;
    }
    public static final class color {

        public static final int blue_grey=0x7f080016;

        public static final int callback_text=0x7f08001d;

        public static final int chat_contact_detail_blue=0x7f08001c;

        public static final int circle_line_indicator_fill_color=0x7f080007;

        public static final int circle_line_indicator_page_color=0x7f080008;

        public static final int collapsibleTv_ContentColor=0x7f080006;

        public static final int collapsibleTv_OpColor=0x7f080005;

        public static final int color_dark_theme=0x7f080071;

        public static final int dark_grey=0x7f080015;

        public static final int deep_pink=0x7f080019;

        public static final int default_circle_indicator_fill_color=0x7f08000f;

        public static final int default_circle_indicator_page_color=0x7f080010;

        public static final int default_circle_indicator_stroke_color=0x7f080011;

        public static final int dialog_ContentItemPressedColor=0x7f080004;

        public static final int dialog_DividerColor=0x7f080003;

        public static final int dialog_wheel_divider_color=0x7f08000e;

        public static final int light_blue=0x7f080018;

        public static final int light_white=0x7f080017;

        public static final int main_light_blue=0x7f08001b;

        public static final int setup_text=0x7f08001a;

        public static final int tab_bg_color=0x7f080012;

        public static final int tab_text=0x7f080072;

        public static final int tab_text_color=0x7f080013;

        public static final int tab_text_color_hightlight=0x7f080014;

        public static final int text_color_dark=0x7f080000;

        public static final int text_color_medium=0x7f080002;

        public static final int text_color_orange=0x7f080001;

        public static final int text_color_wheel_light_1=0x7f08000b;

        public static final int text_color_wheel_light_2=0x7f08000a;

        public static final int text_color_wheel_light_3=0x7f080009;

        public static final int wheelview_bg_color=0x7f08000d;

        public static final int wheelview_divider_color=0x7f08000c;
    }
    public static final class id {

        public static final int Digit00=0x7f0e0150;

        public static final int Digit1=0x7f0e0146;

        public static final int Digit2=0x7f0e0147;

        public static final int Digit3=0x7f0e0148;

        public static final int Digit4=0x7f0e0149;

        public static final int Digit5=0x7f0e014a;

        public static final int Digit6=0x7f0e014b;

        public static final int Digit7=0x7f0e014c;

        public static final int Digit8=0x7f0e014d;

        public static final int Digit9=0x7f0e014e;

        public static final int DigitHash=0x7f0e0151;

        public static final int DigitStar=0x7f0e014f;

        public static final int addcontact=0x7f0e0122;

        public static final int addtocontact=0x7f0e0123;

        public static final int area=0x7f0e0114;

        public static final int authority_data=0x7f0e0000;

        public static final int badgeView=0x7f0e0200;

        public static final int btn_Erase=0x7f0e0199;

        public static final int btn_add_contact=0x7f0e01a4;

        public static final int btn_back=0x7f0e01af;

        public static final int btn_call_callback=0x7f0e0110;

        public static final int btn_call_friend=0x7f0e010e;

        public static final int btn_call_tel=0x7f0e010f;

        public static final int btn_cancel=0x7f0e00f1;

        public static final int btn_taldazo=0x7f0e01a1;

        public static final int btn_custom=0x7f0e022c;

        public static final int btn_forward=0x7f0e006c;

        public static final int btn_left=0x7f0e0157;

        public static final int btn_more=0x7f0e0201;

        public static final int btn_refresh=0x7f0e006d;

        public static final int btn_right=0x7f0e0158;

        public static final int btn_send_msg=0x7f0e0125;

        public static final int btn_sure=0x7f0e015c;

        public static final int btn_whole=0x7f0e01a2;

        public static final int call_date=0x7f0e0116;

        public static final int call_time=0x7f0e0113;

        public static final int cb_select=0x7f0e0133;

        public static final int center=0x7f0e000e;

        public static final int centerCrop=0x7f0e000f;

        public static final int centerInside=0x7f0e0010;

        public static final int con_linkman_item=0x7f0e0131;

        public static final int contact_autotextview=0x7f0e0138;

        public static final int contact_search_close=0x7f0e0139;

        public static final int contacts_detail_area=0x7f0e0128;

        public static final int contacts_detail_name=0x7f0e0119;

        public static final int contacts_detail_one=0x7f0e0127;

        public static final int contacts_detail_scroll=0x7f0e011f;

        public static final int content=0x7f0e00a8;

        public static final int csms=0x7f0e01b1;

        public static final int default_application_sdpath=0x7f0e0001;

        public static final int default_help_url=0x7f0e0002;

        public static final int desc_op_tv=0x7f0e0204;

        public static final int desc_tv=0x7f0e0203;

        public static final int detail_item_phone=0x7f0e0126;

        public static final int dialerlayout=0x7f0e0197;

        public static final int dialog_view=0x7f0e0159;

        public static final int dont=0x7f0e0016;

        public static final int edit=0x7f0e0202;

        public static final int emptyimage=0x7f0e0140;

        public static final int emptyview=0x7f0e013f;

        public static final int et_phoneNumber=0x7f0e019a;

        public static final int et_query=0x7f0e022e;

        public static final int extralayout=0x7f0e019c;

        public static final int fitCenter=0x7f0e0011;

        public static final int fitEnd=0x7f0e0012;

        public static final int fitStart=0x7f0e0013;

        public static final int fitXY=0x7f0e0014;

        public static final int go=0x7f0e0115;

        public static final int grid=0x7f0e01ad;

        public static final int history_call_date=0x7f0e012c;

        public static final int history_calltype=0x7f0e012b;

        public static final int history_date=0x7f0e012d;

        public static final int history_number=0x7f0e012e;

        public static final int image=0x7f0e0111;

        public static final int imageView1=0x7f0e0091;

        public static final int image_history=0x7f0e012a;

        public static final int inputlayout=0x7f0e0198;

        public static final int iv_dial_button=0x7f0e0132;

        public static final int iv_delete=0x7f0e01d8;

        public static final int iv_friend=0x7f0e0129;

        public static final int iv_helper=0x7f0e013b;

        public static final int iv_icon=0x7f0e010d;

        public static final int iv_secretary=0x7f0e01df;

        public static final int iv_searchicon=0x7f0e022d;

        public static final int layout_root=0x7f0e0067;

        public static final int lay_content=0x7f0e015d;

        public static final int lay_day=0x7f0e0236;

        public static final int lay_month=0x7f0e0234;

        public static final int lay_query=0x7f0e022b;

        public static final int lay_year=0x7f0e0232;

        public static final int layout_bottom=0x7f0e0156;

        public static final int letterlistview=0x7f0e0141;

        public static final int line_title=0x7f0e0154;

        public static final int linearLayout1=0x7f0e007e;

        public static final int linearlayout_white_square=0x7f0e0206;

        public static final int linkman_text=0x7f0e0134;

        public static final int linkman_title=0x7f0e0130;

        public static final int linkman_title_layout=0x7f0e012f;

        public static final int list=0x7f0e0194;

        public static final int listview=0x7f0e0117;

        public static final int ll=0x7f0e0025;

        public static final int ll_meesage_count=0x7f0e013d;

        public static final int loading_image=0x7f0e015a;

        public static final int lv_content=0x7f0e0155;

        public static final int margin_view=0x7f0e0152;

        public static final int matrix=0x7f0e0015;

        public static final int message_content=0x7f0e01e0;

        public static final int message_date=0x7f0e01e1;

        public static final int more_help_web=0x7f0e006e;

        public static final int name=0x7f0e0112;

        public static final int number=0x7f0e007b;

        public static final int numpad=0x7f0e007f;

        public static final int padlayout=0x7f0e0196;

        public static final int phonenum=0x7f0e0143;

        public static final int play=0x7f0e0017;

        public static final int rl_action=0x7f0e0120;

        public static final int rl_bottom=0x7f0e006a;

        public static final int rl_free=0x7f0e011b;

        public static final int rl_helper=0x7f0e013a;

        public static final int rl_history=0x7f0e0124;

        public static final int rl_man=0x7f0e0118;

        public static final int rl_phone=0x7f0e011d;

        public static final int rl_top=0x7f0e01a0;

        public static final int search_louyout=0x7f0e0136;

        public static final int synchronous=0x7f0e01a3;

        public static final int text=0x7f0e01ff;

        public static final int tipTextView=0x7f0e015b;

        public static final int top_layout=0x7f0e001e;

        public static final int tv_area=0x7f0e019b;

        public static final int tv_call=0x7f0e019e;

        public static final int tv_contact=0x7f0e019f;

        public static final int tv_content=0x7f0e0099;

        public static final int tv_dialer=0x7f0e019d;

        public static final int tv_emptycontact_tip=0x7f0e01a5;

        public static final int tv_freemes=0x7f0e011c;

        public static final int tv_invite=0x7f0e011a;

        public static final int tv_meesage_count=0x7f0e013e;

        public static final int tv_num=0x7f0e0135;

        public static final int tv_phone=0x7f0e011e;

        public static final int tv_phone1=0x7f0e0121;

        public static final int tv_prompt=0x7f0e004e;

        public static final int tv_title=0x7f0e0153;

        public static final int web_goback_home=0x7f0e01b0;

        public static final int web_ly_invisiable=0x7f0e01b2;

        public static final int web_refersh_bt=0x7f0e01b3;

        public static final int wv_day=0x7f0e0237;

        public static final int wv_month=0x7f0e0235;

        public static final int wv_year=0x7f0e0233;

        public static final int xlistview_footer_content=0x7f0e01ea;

        public static final int xlistview_footer_hint_textview=0x7f0e01ec;

        public static final int xlistview_footer_progressbar=0x7f0e01eb;

        public static final int xlistview_header_arrow=0x7f0e01f1;

        public static final int xlistview_header_content=0x7f0e01ed;

        public static final int xlistview_header_hint_textview=0x7f0e01ef;

        public static final int xlistview_header_progressbar=0x7f0e01f2;

        public static final int xlistview_header_text=0x7f0e01ee;

        public static final int xlistview_header_time=0x7f0e01f0;

        public static final int zero_invisiable=0x7f0e01ae;
    }
    public static final class attr {

        public static final int CircleLinePageIndicatorStyle=0x7f010030;

        public static final int CirclePageIndicatorStyle=0x7f01002f;

        public static final int TabPageIndicatorStyle=0x7f01002e;

        public static final int autoScroll=0x7f010017;

        public static final int border_color=0x7f010005;

        public static final int border_overlay=0x7f010006;

        public static final int border_width=0x7f010004;

        public static final int bottomLineColor=0x7f01000c;

        public static final int bottomLineHeight=0x7f01000d;

        public static final int centered=0x7f010027;

        public static final int customBtnPaddingLeft=0x7f01001c;

        public static final int customBtnText=0x7f01001d;

        public static final int customBtnTextColor=0x7f01001f;

        public static final int customBtnTextSize=0x7f01001e;

        public static final int customBtnVisible=0x7f01001b;

        public static final int deleteIcon=0x7f01001a;

        public static final int deleteVisible=0x7f010019;

        public static final int dividerColor=0x7f010001;

        public static final int dividerMargin=0x7f010009;

        public static final int dividerWidth=0x7f010002;

        public static final int divider_color=0x7f010008;

        public static final int fillColor=0x7f010028;

        public static final int inScrollView=0x7f010007;

        public static final int indicatorColor=0x7f01000a;

        public static final int indicatorHeight=0x7f01000b;

        public static final int lockScroll=0x7f010000;

        public static final int lockSlide=0x7f010016;

        public static final int pageColor=0x7f010029;

        public static final int parent_paddingright=0x7f010034;

        public static final int play_dtmf=0x7f010035;

        public static final int proportionallyHeightToWidth=0x7f010003;

        public static final int queryHintText=0x7f010021;

        public static final int queryLayBg=0x7f010020;

        public static final int queryTextColor=0x7f010023;

        public static final int queryTextSize=0x7f010022;

        public static final int radius=0x7f01002a;

        public static final int searchIcon=0x7f010024;

        public static final int searchIconNearByQueryTxt=0x7f010018;

        public static final int searchIconScaleType=0x7f010025;

        public static final int searchIconWidth=0x7f010026;

        public static final int snap=0x7f01002b;

        public static final int strokeColor=0x7f01002c;

        public static final int strokeWidth=0x7f01002d;

        public static final int tabWidthIsWrap=0x7f010033;

        public static final int textPadding=0x7f010011;

        public static final int textPaddingLeft=0x7f010013;

        public static final int textPaddingRight=0x7f010012;

        public static final int textSelectBackground=0x7f010014;

        public static final int textSelectColor=0x7f01000f;

        public static final int textSize=0x7f01000e;

        public static final int textUnselectBackground=0x7f010015;

        public static final int textUnselectColor=0x7f010010;

        public static final int textcolor_selected=0x7f010032;

        public static final int textsize_selected=0x7f010031;
    }
    public static final class anim {

        public static final int bottomitem_in=0x7f040000;

        public static final int dialog_bottom_enter=0x7f040001;

        public static final int dialog_bottom_exit=0x7f040002;

        public static final int popupwindow_in=0x7f040007;

        public static final int popupwindow_out=0x7f040008;

        public static final int pullzoom_refresh=0x7f040009;

        public static final int topitem_in=0x7f040014;
    }
    public static final class array {

        public static final int TextViewCollapsible_Menu=0x7f070000;

        public static final int mobileshop=0x7f070001;
    }
}
