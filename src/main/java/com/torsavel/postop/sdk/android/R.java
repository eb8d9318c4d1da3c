package com.torsavel.postop.sdk.android;

public final class R {
	
    public static final class drawable {
    	
        public static final int anim_loading_xml = 0x7f020055;
        public static final int anim_progress_circular = 0x7f020056;
        public static final int banner_ic_dotslider_green = 0x7f02005f;
        public static final int banner_ic_dotslider_white = 0x7f020060;
        public static final int base_icon_cloese = 0x7f020077;
        public static final int bg_label_green = 0x7f020084;
        public static final int btn_main_title_back_f = 0x7f0200fb;
        public static final int btn_main_title_back_s = 0x7f0200fc;
        public static final int btn_main_title_back_xml = 0x7f0200fd;
        public static final int classic_platform_corners_bg = 0x7f02010c;
        public static final int dialog_bg_click = 0x7f020180;
        public static final int dialog_bg_normal = 0x7f020181;
        public static final int dialog_button_colorlist = 0x7f020182;
        public static final int dialog_button_submit = 0x7f020183;
        public static final int dialog_cut_line = 0x7f020184;
        public static final int dialog_split_h = 0x7f020185;
        public static final int dialog_split_v = 0x7f020186;
        public static final int icon_loding01 = 0x7f0201d3;
        public static final int icon_loding02 = 0x7f0201d4;
        public static final int icon_loding03 = 0x7f0201d5;
        public static final int icon_loding04 = 0x7f0201d6;
        public static final int icon_loding05 = 0x7f0201d7;
        public static final int icon_loding06 = 0x7f0201d8;
        public static final int icon_loding07 = 0x7f0201d9;
        public static final int icon_loding08 = 0x7f0201da;
        public static final int icon_loding09 = 0x7f0201db;
        public static final int icon_loding10 = 0x7f0201dc;
        public static final int icon_loding11 = 0x7f0201dd;
        public static final int icon_loding12 = 0x7f0201de;
        
        public static final int logo_email = 0x7f02027d;
        public static final int logo_link = 0x7f02027e;
        public static final int logo_qq = 0x7f02027f;
        public static final int logo_shortmessage = 0x7f020280;
        public static final int logo_sinaweibo = 0x7f020281;
        public static final int logo_wechat = 0x7f020282;
        public static final int logo_wechatmoments = 0x7f020283;
        public static final int popup_bg = 0x7f0202dc;
        public static final int refresh = 0x7f0202e2;
        public static final int refresh_button = 0x7f0202e3;
        public static final int refresh_push = 0x7f0202e4;
        public static final int shape_footer_bg = 0x7f020334;
        public static final int shape_point_grey = 0x7f020338;
        public static final int shape_point_red = 0x7f020339;
        public static final int shape_widget_toast_bg = 0x7f020357;
        public static final int skyblue_actionbar_back_btn = 0x7f020360;
        public static final int skyblue_actionbar_ok_btn = 0x7f020361;
        public static final int skyblue_platform_list_item = 0x7f020362;
        public static final int skyblue_platform_list_item_selected = 0x7f020363;
        public static final int slide_point_select = 0x7f020364;
        public static final int title = 0x7f0203d3;
        public static final int v_loadingdialog_tips_bg = 0x7f0203dc;
        public static final int iv_defalut_image = 0x7f02025f;
    }
    
    public static final class attr {
    	
        public static final int behindOffset = 0x7f0101eb;
        public static final int behindScrollScale = 0x7f0101ed;
        public static final int behindWidth = 0x7f0101ec;
        public static final int fadeDegree = 0x7f0101f3;
        public static final int fadeEnabled = 0x7f0101f2;
        public static final int mode = 0x7f0101e8;
        public static final int selectorDrawable = 0x7f0101f5;
        public static final int selectorEnabled = 0x7f0101f4;
        public static final int shadowDrawable = 0x7f0101f0;
        public static final int shadowWidth = 0x7f0101f1;
        public static final int touchModeAbove = 0x7f0101ee;
        public static final int touchModeBehind = 0x7f0101ef;
        public static final int viewAbove = 0x7f0101e9;
        public static final int viewBehind = 0x7f0101ea;
    }
    
    public static final class layout {

        public static final int ad_view = 0x7f040066;
        public static final int classic_platform_corners_bg = 0x7f0400a6;
        public static final int dialog_alert = 0x7f040108;
        public static final int include_activity_first_title = 0x7f040146;
        public static final int pull_to_load_footer = 0x7f0401ba;
        public static final int pull_to_refresh_header = 0x7f0401bb;
        public static final int skyblue_platform_list_selector = 0x7f0401c5;
        public static final int skyblue_share_actionbar = 0x7f0401c6;
        public static final int skyblue_share_platform_list = 0x7f0401c7;
        public static final int slide = 0x7f0401c8;
        public static final int slide_item = 0x7f0401c9;
        public static final int slidingmenumain = 0x7f0401ca;
        public static final int v_loadingdialog = 0x7f040202;
        public static final int widget_toast = 0x7f040203;

    }
    
    public static final class anim {
    	
        public static final int anim_alpha_in = 0x7f05000a;
        public static final int anim_progress_circular = 0x7f05000e;
        public static final int loadmore_loading_progressbar_anim = 0x7f050021;
        
    }
    
    public static final class style {
    	
        public static final int AlertDialog = 0x7f0b00a3;
        public static final int AppBaseTheme = 0x7f0b00a9;
        public static final int AppTheme = 0x7f0b00ab;
        public static final int Dialog = 0x7f0b00dd;
        
    }
    
    public static final class color {
    
        public static final int TextColorBlack = 0x7f0e0001;
        public static final int TextColorGray = 0x7f0e0002;
        public static final int TextColorWhite = 0x7f0e0003;
        public static final int ToastBgColor = 0x7f0e0004;
        public static final int bgColor = 0x7f0e0010;
        public static final int btnColor = 0x7f0e001e;
        public static final int dialog_tiltle_blue = 0x7f0e0061;
        public static final int downLoadBackFocus = 0x7f0e0066;
        public static final int downLoadBackNomal = 0x7f0e0067;
        public static final int downLoadBackPressed = 0x7f0e0068;
        public static final int downLoadTextNomal = 0x7f0e0069;
        public static final int downLoadTextPressed = 0x7f0e006a;
		public static final int secondbtntextColor = 0x7f0e00ea;
		public static final int textColorforCheckBox = 0x7f0e011a;
		public static final int textColorforItemTitle = 0x7f0e011b;

    }
    
    public static final class id {

    	public static final int actionbarLayout		= 0x7f10057a;
    	public static final int backImageView		= 0x7f100578;
    	public static final int okImageView			= 0x7f100579;
    	public static final int gridView			= 0x7f10057b;
    	public static final int iv_icon				= 0x7f10021d;
    	public static final int text0				= 0x7f100573;
    	
        public static final int dialog_button_group = 0x7f100360;
        public static final int dialog_content_view = 0x7f10035f;
        public static final int dialog_divider = 0x7f10035d;
        public static final int dialog_message = 0x7f10035e;
        public static final int dialog_split_v = 0x7f100362;
        public static final int dialog_title = 0x7f10035c;
        public static final int fullscreen = 0x7f100069;
        public static final int iv_left = 0x7f10015c;
        public static final int tv_title_info = 0x7f10015d;
        public static final int iv_right = 0x7f10015f;
        public static final int left = 0x7f100048;
        public static final int left_button = 0x7f100361;
        public static final int margin = 0x7f10006a;
        public static final int none = 0x7f100023;
        public static final int right = 0x7f100049;
        public static final int right_button = 0x7f100363;
        public static final int rl_title = 0x7f1000b4;
        public static final int selected_view = 0x7f10000e;
        public static final int viewpager = 0x7f1000c6;
        public static final int point_group = 0x7f1001e0;
        
        public static final int ad_viewpager = 0x7f1001df;
        public static final int ll_points = 0x7f10057c;
        public static final int iv_slide_image = 0x7f10057d;
        public static final int tv_slide_bref = 0x7f10057e;
        
        public static final int pull_to_load_footer_content = 0x7f100567;
        public static final int pull_to_load_footer_progressbar = 0x7f100568;
        public static final int pull_to_load_footer_hint_textview = 0x7f100569;
        public static final int pull_to_refresh_header_content = 0x7f10056a;
        public static final int iv_header_progressbar = 0x7f10056f;
        public static final int pull_to_refresh_header_hint_textview = 0x7f10056c;
        public static final int pull_to_refresh_header_text = 0x7f10056b;
        public static final int pull_to_refresh_last_update_time_text = 0x7f10056d;
        public static final int pull_to_refresh_header_time = 0x7f10056e;
        public static final int slidingmenumain = 0x7f10057f;
        public static final int tips_loading_msg	= 0x7f1002ce;
    }

	public static final class string {
		
	    public static final int mingdao = 0x7f0900b8;
	    public static final int laiwang = 0x7f0900af;
	    public static final int wechat_client_inavailable = 0x7f090119;
	    public static final int mingdao_share_content = 0x7f0900b9;
	    public static final int baidutieba = 0x7f09002b;
	    public static final int list_friends = 0x7f0900b5;
	    public static final int douban = 0x7f090063;
	    public static final int baidutieba_client_inavailable = 0x7f09002c;
	    public static final int share_failed = 0x7f0900fd;
	    public static final int renren = 0x7f0900f6;
	    public static final int share_to_mingdao = 0x7f090100;
	    public static final int cancel = 0x7f090031;
	    public static final int evernote = 0x7f090069;
	    public static final int pull_to_refresh = 0x7f0900e5;
	    public static final int wechat = 0x7f090118;
	    public static final int share = 0x7f0900fa;
	    public static final int email = 0x7f090067;
	    public static final int weibo_upload_content = 0x7f09011d;
	    public static final int qq_client_inavailable = 0x7f0900f0;
	    public static final int share_to_qq = 0x7f090101;
	    public static final int instagram = 0x7f09009f;
	    public static final int qq = 0x7f0900ef;
	    public static final int use_login_button = 0x7f090115;
	    public static final int refreshing = 0x7f0900f4;
	    public static final int vkontakte = 0x7f090116;
	    public static final int facebookmessenger = 0x7f09006b;
	    public static final int download_fail = 0x7f090065;
	    public static final int instapager_email_or_password_incorrect = 0x7f0900a3;
	    public static final int cancel_install_msp = 0x7f090033;
	    public static final int tencentweibo = 0x7f09010d;
	    public static final int dropbox = 0x7f090066;
	    public static final int pull_to_refresh_header_hint_loading = 0x7f0900e6;
	    public static final int select_a_friend = 0x7f0900f7;
	    public static final int instapaper_login = 0x7f0900a6;
	    public static final int multi_share = 0x7f0900be;
	    public static final int shake2share = 0x7f0900f9;
	    public static final int finish = 0x7f09006c;
	    public static final int release_to_refresh = 0x7f0900f5;
	    public static final int cancel_install_alipay = 0x7f090032;
	    public static final int yixin = 0x7f090120;
	    public static final int pocket = 0x7f0900c7;
	    public static final int install_alipay = 0x7f0900a1;
	    public static final int confirm_title = 0x7f090061;
	    public static final int google_plus_client_inavailable = 0x7f09006f;
	    public static final int share_canceled = 0x7f0900fb;
	    public static final int pinterest_client_inavailable = 0x7f0900c6;
	    public static final int share_to_qzone_default = 0x7f090103;
	    public static final int sharing = 0x7f090104;
	    public static final int shortmessage = 0x7f090105;
	    public static final int sinaweibo = 0x7f090106;
	    public static final int click_to_reload_more = 0x7f090042;
	    public static final int download = 0x7f090064;
	    public static final int flickr = 0x7f09006d;
	    public static final int neteasemicroblog = 0x7f0900bf;
	    public static final int redo = 0x7f0900f2;
	    public static final int instapaper = 0x7f0900a4;
	    public static final int install_msp = 0x7f0900a2;
	    public static final int select_one_plat_at_least = 0x7f0900f8;
	    public static final int whatsapp = 0x7f09011e;
	    public static final int share_completed = 0x7f0900fc;
	    public static final int share_to_qzone = 0x7f090102;
	    public static final int share_to = 0x7f0900fe;
	    public static final int youdao = 0x7f090123;
	    public static final int share_to_baidutieba = 0x7f0900ff;
	    public static final int facebook = 0x7f09006a;
	    public static final int twitter = 0x7f090114;
	    public static final int kaixin = 0x7f0900a9;
	    public static final int foursquare = 0x7f09006e;
	    public static final int instapaper_email = 0x7f0900a5;
	    public static final int instagram_client_inavailable = 0x7f0900a0;
	    public static final int kakaostory_client_inavailable = 0x7f0900ab;
	    public static final int line_client_inavailable = 0x7f0900b3;
	    public static final int googleplus = 0x7f090070;
	    public static final int laiwangmoments = 0x7f0900b1;
	    public static final int laiwang_client_inavailable = 0x7f0900b0;
	    public static final int processing = 0x7f0900e4;
	    public static final int pushmsg_center_pull_down_update_time = 0x7f0900ee;
	    public static final int pushmsg_center_load_more_ongoing_text = 0x7f0900eb;
	    public static final int pushmsg_center_pull_down_text = 0x7f0900ed;
	    public static final int pushmsg_center_no_more_msg = 0x7f0900ec;
	    public static final int bluetooth = 0x7f09002d;
	    public static final int content_description_icon = 0x7f090062;
	    public static final int ensure = 0x7f090068;
	    public static final int instapaper_logining = 0x7f0900a7;
	    public static final int instapaper_pwd = 0x7f0900a8;
	    public static final int kakaostory = 0x7f0900aa;
	    public static final int kakaotalk = 0x7f0900ac;
	    public static final int kakaotalk_client_inavailable = 0x7f0900ad;
	    public static final int line = 0x7f0900b2;
	    public static final int linkedin = 0x7f0900b4;
	    public static final int pinterest = 0x7f0900c5;
	    public static final int pull_to_refresh_header_hint_normal = 0x7f0900e7;
	    public static final int pull_to_refresh_header_hint_normal2 = 0x7f0900e8;
	    public static final int pull_to_refresh_header_hint_ready = 0x7f0900e9;
	    public static final int pull_to_refresh_header_last_time = 0x7f0900ea;
	    public static final int qzone = 0x7f0900f1;
	    public static final int refresh = 0x7f0900f3;
	    public static final int sohumicroblog = 0x7f090107;
	    public static final int sohusuishenkan = 0x7f090108;
	    public static final int tumblr = 0x7f090113;
	    public static final int website = 0x7f090117;
	    public static final int wechatfavorite = 0x7f09011a;
	    public static final int wechatmoments = 0x7f09011b;
	    public static final int weibo_oauth_regiseter = 0x7f09011c;
	    public static final int whatsapp_client_inavailable = 0x7f09011f;
	    public static final int yixin_client_inavailable = 0x7f090121;
	    public static final int yixinmoments = 0x7f090122;

	}
	
	 public static final class styleable {
	 	/**
	 	 * 滑动菜单SlidingMenu，自定义属性。
	 	 */
		 
	 	public static final int[] SlidingMenu = {
		 	0x7f0101e8, 0x7f0101e9, 0x7f0101ea,
		 	0x7f0101eb, 0x7f0101ec, 0x7f0101ed, 0x7f0101ee, 0x7f0101ef,
		 	0x7f0101f0, 0x7f0101f1, 0x7f0101f2, 0x7f0101f3, 0x7f0101f4,
		 	0x7f0101f5 };
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#behindOffset}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  */
		 public static final int SlidingMenu_behindOffset	 = 3;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#behindScrollScale}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:菜单滚动比率
		  */
		 public static final int SlidingMenu_behindScrollScale = 5;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#behindWidth}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:菜单宽度
		  */
		 public static final int SlidingMenu_behindWidth = 4;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#fadeDegree}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:淡入淡出的比率
		  */
		 public static final int SlidingMenu_fadeDegree = 11;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#fadeEnabled}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:淡入淡出开关
		  */
		 public static final int SlidingMenu_fadeEnabled = 10;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#mode}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:菜单模式
		  */
		 public static final int SlidingMenu_mode = 0;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#selectorDrawable}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:菜单选择器drable
		  */
		 public static final int SlidingMenu_selectorDrawable = 13;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#selectorEnabled}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:菜单选择器是否可用开关
		  */
		 public static final int SlidingMenu_selectorEnabled = 12;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#shadowDrawable}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:阴影样式
		  */
		 public static final int SlidingMenu_shadowDrawable = 8;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#shadowWidth}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:阴影宽度
		  */
		 public static final int SlidingMenu_shadowWidth = 9;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#touchModeAbove}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:触摸模式-移动上面的滑动
		  */
		 public static final int SlidingMenu_touchModeAbove = 6;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#touchModeBehind}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:触摸菜单-移动上面的滑动
		  */
		 public static final int SlidingMenu_touchModeBehind = 7;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#viewAbove}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:自定义view 的Fragment of layout/XXX.xml
		  */
		 
		 public static final int SlidingMenu_viewAbove = 1;
		 /**
		  * <p>
		  * This symbol is the offset where the
		  * {@link R.attr#viewBehind}
		  * attribute's value can be found in the {@link #SlidingMenu} array.
		  * <p>
		  * Description:自定义view 的Fragment of layout/XXX.xml
		  */
		 public static final int SlidingMenu_viewBehind = 2;
	 };   

}
