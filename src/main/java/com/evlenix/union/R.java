package com.evlenix.union;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int app_banner = 2130837504;
		public static final int app_icon = 2130837505;
		public static final int data = 2130837506;
		public static final int ic_launcher = 2130837507;
		public static final int icon = 2130837508;
		public static final int no = 2130837509;
	}

	public static final class id {
		public static final int btn_pause = 2131099650;
		public static final int btn_start = 2131099649;
		public static final int btn_yyb_free_pwd_login = 2131099680;
		public static final int btn_yyb_login_with_qq = 2131099677;
		public static final int btn_yyb_login_with_weixin = 2131099678;
		public static final int btn_yyb_query_myInfo = 2131099679;
		public static final int btn_yyb_show_notice = 2131099676;
		public static final int fn_btn_360_antiaddiction = 2131099670;
		public static final int fn_btn_360_realname = 2131099669;
		public static final int fn_btn_360_share = 2131099671;
		public static final int fn_btn_bbs = 2131099659;
		public static final int fn_btn_bdgame_queryLoginUserAuthenticateState = 2131099694;
		public static final int fn_btn_changwan_nearbyUser = 2131099693;
		public static final int fn_btn_exit = 2131099665;
		public static final int fn_btn_game_center = 2131099658;
		public static final int fn_btn_gfan_loginGuest = 2131099682;
		public static final int fn_btn_gfan_modifyUser = 2131099681;
		public static final int fn_btn_hide_float = 2131099661;
		public static final int fn_btn_log_test = 2131099664;
		public static final int fn_btn_login = 2131099653;
		public static final int fn_btn_logout = 2131099662;
		public static final int fn_btn_momo_feed = 2131099692;
		public static final int fn_btn_momo_feedshare = 2131099687;
		public static final int fn_btn_momo_friend_list = 2131099683;
		public static final int fn_btn_momo_friendshare = 2131099688;
		public static final int fn_btn_momo_hide_user_center_logo = 2131099690;
		public static final int fn_btn_momo_share = 2131099686;
		public static final int fn_btn_momo_show_user_center = 2131099691;
		public static final int fn_btn_momo_show_user_center_logo = 2131099689;
		public static final int fn_btn_momo_userInfo_other = 2131099685;
		public static final int fn_btn_momo_userInfo_personal = 2131099684;
		public static final int fn_btn_pay = 2131099654;
		public static final int fn_btn_share = 2131099667;
		public static final int fn_btn_share_image_path = 2131099704;
		public static final int fn_btn_share_image_url = 2131099703;
		public static final int fn_btn_share_link = 2131099702;
		public static final int fn_btn_share_text = 2131099701;
		public static final int fn_btn_show_float = 2131099660;
		public static final int fn_btn_switch = 2131099663;
		public static final int fn_btn_tengxun_wxlogin = 2131099673;
		public static final int fn_btn_uc_show_vip = 2131099672;
		public static final int fn_btn_update = 2131099666;
		public static final int fn_btn_user_center = 2131099657;
		public static final int fn_btn_yyb_share = 2131099674;
		public static final int fn_btn_yyb_share_with_photo = 2131099675;
		public static final int fn_edt_pay = 2131099655;
		public static final int fn_edt_product_id = 2131099656;
		public static final int fn_share_edt_desc = 2131099696;
		public static final int fn_share_edt_image_path = 2131099699;
		public static final int fn_share_edt_image_url = 2131099698;
		public static final int fn_share_edt_link = 2131099697;
		public static final int fn_share_edt_thumb_path = 2131099700;
		public static final int fn_share_edt_title = 2131099695;
		public static final int fn_tv_msg_bottom = 2131099668;
		public static final int llRoot = 2131099651;
		public static final int tv_resouce_name = 2131099648;
		public static final int update_progress = 2131099652;
	}

	public static final class layout {
		public static final int list_item = 2130903040;
		public static final int main = 2130903041;
		public static final int softupdate_progress = 2130903042;
	}

	public static final class string {
		public static final int action_settings = 2130968577;
		public static final int app_name = 2130968576;
		public static final int errcode_cancel = 2130968587;
		public static final int errcode_deny = 2130968588;
		public static final int errcode_success = 2130968586;
		public static final int errcode_unknown = 2130968589;
		public static final int fnsdk_demo_app_name = 2130968590;
		public static final int hello_world = 2130968578;
		public static final int soft_update_cancel = 2130968585;
		public static final int soft_update_info = 2130968581;
		public static final int soft_update_later = 2130968583;
		public static final int soft_update_no = 2130968579;
		public static final int soft_update_title = 2130968580;
		public static final int soft_update_updatebtn = 2130968582;
		public static final int soft_updating = 2130968584;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131034112;
		public static final int AppTheme = 2131034113;
		public static final int UnityThemeSelector = 2131034114;
	}
}
