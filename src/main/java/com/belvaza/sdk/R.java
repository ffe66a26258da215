package com.belvaza.sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int pickerview_dialog_scale_in = 2130771993;
        public static int pickerview_dialog_scale_out = 2130771994;
        public static int pickerview_slide_in_bottom = 2130771995;
        public static int pickerview_slide_out_bottom = 2130771996;
        public static int belvaza_popup_in = 2130771997;
        public static int belvaza_popup_out = 2130771998;

        private anim() {
        }
    }

    public static final class string {
        public static int agreement_privacy_url = 2131755037;
        public static int agreement_privacy_url_en = 2131755038;
        public static int agreement_privacy_url_jp = 2131755039;
        public static int agreement_privacy_url_kr = 2131755040;
        public static int agreement_url = 2131755041;
        public static int agreement_user_url = 2131755042;
        public static int agreement_user_url_en = 2131755043;
        public static int agreement_user_url_jp = 2131755044;
        public static int agreement_user_url_kr = 2131755045;
        public static int btnActivation = 2131755050;
        public static int btnBindTxt = 2131755051;
        public static int btnChangeBindCancel = 2131755052;
        public static int btnChangeBindTxt = 2131755053;
        public static int btnConfirm = 2131755054;
        public static int btnLoginTxt = 2131755055;
        public static int btnLogoffCancel = 2131755056;
        public static int btnNext = 2131755057;
        public static int btnRegisteTxt = 2131755058;
        public static int btnRegisteTxt2 = 2131755059;
        public static int btnRegisteTxt3 = 2131755060;
        public static int btnReturn = 2131755061;
        public static int btnSMSTxt = 2131755062;
        public static int btnSMSTxt2 = 2131755063;
        public static int cancelLoginTip = 2131755071;
        public static int etAccountHint = 2131755117;
        public static int etCodeTxt = 2131755118;
        public static int etCodeTxt2 = 2131755119;
        public static int etCodeTxt3 = 2131755120;
        public static int etNickNameTxt = 2131755121;
        public static int etPhoneTxt = 2131755122;
        public static int etPhoneTxt2 = 2131755123;
        public static int etPhoneTxt21 = 2131755124;
        public static int etPhoneTxt3 = 2131755125;
        public static int etPwd = 2131755126;
        public static int etPwd2 = 2131755127;
        public static int etPwdTxt = 2131755128;
        public static int etPwdTxt2 = 2131755129;
        public static int etPwdTxt3 = 2131755130;
        public static int etPwdTxt4 = 2131755131;
        public static int loginFailedTip = 2131755160;
        public static int loginSuccessTxt = 2131755161;
        public static int nickNameErrorTxt = 2131755162;
        public static int payErrorTip1 = 2131755164;
        public static int payErrorTip2 = 2131755165;
        public static int phoneCodeSendTxt = 2131755166;
        public static int phoneRegistedTxt = 2131755167;
        public static int phoneUnRegistedTxt = 2131755168;
        public static int pickerview_cancel = 2131755169;
        public static int pickerview_day = 2131755170;
        public static int pickerview_hours = 2131755171;
        public static int pickerview_minutes = 2131755172;
        public static int pickerview_month = 2131755173;
        public static int pickerview_seconds = 2131755174;
        public static int pickerview_submit = 2131755175;
        public static int pickerview_year = 2131755176;
        public static int pwdErrorTxt = 2131755178;
        public static int resetPwdSuccess = 2131755179;
        public static int sms_login_title = 2131755181;
        public static int textViewValue1 = 2131755183;
        public static int textViewValue10 = 2131755184;
        public static int textViewValue14 = 2131755185;
        public static int textViewValue15 = 2131755186;
        public static int textViewValue16 = 2131755187;
        public static int textViewValue17 = 2131755188;
        public static int textViewValue18 = 2131755189;
        public static int textViewValue19 = 2131755190;
        public static int textViewValue2 = 2131755191;
        public static int textViewValue22 = 2131755192;
        public static int textViewValue23 = 2131755193;
        public static int textViewValue24 = 2131755194;
        public static int textViewValue3 = 2131755195;
        public static int textViewValue4 = 2131755196;
        public static int textViewValue5 = 2131755197;
        public static int textViewValue6 = 2131755198;
        public static int textViewValue7 = 2131755199;
        public static int textViewValue8 = 2131755200;
        public static int textViewValue9 = 2131755201;
        public static int touristBindTip = 2131755202;
        public static int touristBindTip2 = 2131755203;
        public static int tvFindPwdTxt = 2131755204;
        public static int tvForgetTxt = 2131755205;
        public static int tvInitFailedTxt = 2131755206;
        public static int tvNickTipTxt = 2131755207;
        public static int tvProtocolTxt = 2131755208;
        public static int tvProtocolTxt2 = 2131755209;
        public static int tvProtocolTxt3 = 2131755210;
        public static int tvProtocolTxt4 = 2131755211;
        public static int tvProtocolTxtPrivacyClick = 2131755212;
        public static int tvProtocolTxtUserClick = 2131755213;
        public static int tvPwdTipTxt = 2131755214;
        public static int tvTouristTxt = 2131755215;
        public static int updatePwdSuccess = 2131755216;
        public static int belvazaAccountCancel = 2131755225;
        public static int belvazaAccountCancelTips = 2131755226;
        public static int belvazaAgeTips = 2131755227;
        public static int belvazaAgeTitle = 2131755228;
        public static int belvazaAgreementTips = 2131755229;
        public static int belvazaAreaTxt = 2131755230;
        public static int belvazaBindConfirm = 2131755231;
        public static int belvazaBindConfirmTitle = 2131755232;
        public static int belvazaBindPhone = 2131755233;
        public static int belvazaBindSuccess = 2131755234;
        public static int belvazaBindTitle = 2131755235;
        public static int belvazaBindTitle2 = 2131755236;
        public static int belvazaBtnAgree = 2131755237;
        public static int belvazaBtnAuthTxt = 2131755238;
        public static int belvazaBtnBind = 2131755239;
        public static int belvazaBtnChange = 2131755240;
        public static int belvazaBtnConfirmTxt = 2131755241;
        public static int belvazaBtnContinueTxt = 2131755242;
        public static int belvazaBtnDisagree = 2131755243;
        public static int belvazaBtnLogin = 2131755244;
        public static int belvazaBtnLogoutTxt = 2131755245;
        public static int belvazaBtnReturnGame = 2131755246;
        public static int belvazaChangeAccountTip = 2131755247;
        public static int belvazaChildPrivacyAgreement = 2131755248;
        public static int belvazaChildPrivacyAgreementTitle = 2131755249;
        public static int belvazaChooseGallery = 2131755250;
        public static int belvazaDataError = 2131755251;
        public static int belvazaDialogTip = 2131755252;
        public static int belvazaDialogTip1 = 2131755253;
        public static int belvazaDialogTip2 = 2131755254;
        public static int belvazaLogoffTips1 = 2131755255;
        public static int belvazaLogoffTips2 = 2131755256;
        public static int belvazaLogoffTips2ForYellow = 2131755257;
        public static int belvazaNetError1 = 2131755258;
        public static int belvazaNetError2 = 2131755259;
        public static int belvazaNetError3 = 2131755260;
        public static int belvazaNewPwdNotSame = 2131755261;
        public static int belvazaPayTip7 = 2131755262;
        public static int belvazaPermissionTipsTitle = 2131755263;
        public static int belvazaPrivacyAgreement = 2131755264;
        public static int belvazaSdkPhoneEmptyTip = 2131755265;
        public static int belvazaSecurityTips = 2131755266;
        public static int belvazaServiceHelp = 2131755267;
        public static int belvazaSmsVerifyFailed = 2131755268;
        public static int belvazaSubmit = 2131755269;
        public static int belvazaTakePhoto = 2131755270;
        public static int belvazaUCBind = 2131755271;
        public static int belvazaUCChange = 2131755272;
        public static int belvazaUCLogout = 2131755273;
        public static int belvazaUCTips = 2131755274;
        public static int belvazaUnBindTips = 2131755275;
        public static int belvazaUnbind = 2131755276;
        public static int belvazaUnbindStateTxt = 2131755277;
        public static int belvazaUnbindWxTips1 = 2131755278;
        public static int belvazaUnbindWxTips2 = 2131755279;
        public static int belvazaUserAgreement = 2131755280;
        public static int belvazaWxPayCheckTips2 = 2131755281;
        public static int belvazaWxPayCheckTips3 = 2131755282;
        public static int belvaza_sdk_authcode_error = 2131755287;
        public static int belvaza_sdk_phone_num_error = 2131755288;
        public static int belvaza_sdk_phone_num_error2 = 2131755289;
        public static int belvaza_sdk_phone_num_error21 = 2131755290;
        public static int belvaza_sdk_phone_sms_tip = 2131755291;
        public static int belvaza_sdk_phone_sms_tip2 = 2131755292;

        private string() {
        }
    }

    public static final class integer {
        public static int animation_default_duration = 2131427330;
        public static int belvaza_sdk_edittext_maxLength = 2131427335;

        private integer() {
        }
    }

    public static final class dimen {
        public static int pickerview_textsize = 2131165321;
        public static int pickerview_topbar_btn_textsize = 2131165322;
        public static int pickerview_topbar_height = 2131165323;
        public static int pickerview_topbar_padding = 2131165324;
        public static int pickerview_topbar_title_textsize = 2131165325;
        public static int belvaza_btn_height = 2131165338;
        public static int belvaza_btn_margin_top = 2131165339;
        public static int belvaza_btn_text_size = 2131165340;
        public static int belvaza_btn_width = 2131165341;
        public static int belvaza_countdown_text_size = 2131165342;
        public static int belvaza_dialog_fillet = 2131165343;
        public static int belvaza_edittext_height = 2131165344;
        public static int belvaza_edittext_margin_top = 2131165345;
        public static int belvaza_edittext_padding_left_and_right = 2131165346;
        public static int belvaza_edittext_text_size = 2131165347;
        public static int belvaza_edittext_width = 2131165348;
        public static int belvaza_header_view_margin_top = 2131165349;
        public static int belvaza_sdk_btn_text_big_size = 2131165350;
        public static int belvaza_sdk_btn_text_size = 2131165351;
        public static int belvaza_sdk_countdown_btn_height = 2131165352;
        public static int belvaza_sdk_countdown_btn_width = 2131165353;
        public static int belvaza_sdk_dimen_15 = 2131165354;
        public static int belvaza_sdk_edittext_height = 2131165355;
        public static int belvaza_sdk_edittext_height_29 = 2131165356;
        public static int belvaza_sdk_edittext_marginLeftAndRight = 2131165357;
        public static int belvaza_sdk_edittext_marginTop = 2131165358;
        public static int belvaza_sdk_edittext_padding = 2131165359;
        public static int belvaza_sdk_protocol_text_size = 2131165360;
        public static int belvaza_sdk_small_size = 2131165361;
        public static int belvaza_sdk_tip_small_size = 2131165362;
        public static int belvaza_sdk_title_text_size = 2131165363;
        public static int belvaza_tab_text_size = 2131165364;
        public static int belvaza_title_margin_top = 2131165365;
        public static int belvaza_title_text_size = 2131165366;

        private dimen() {
        }
    }

    public static final class layout {
        public static int email_login_layout = 2131558436;
        public static int fast_login_layout = 2131558437;
        public static int forget_password_layout = 2131558439;
        public static int get_sms_layout = 2131558440;
        public static int include_pickerview_topbar = 2131558443;
        public static int layout_basepickerview = 2131558444;
        public static int login_by_phone_layout = 2131558446;
        public static int login_layout = 2131558447;
        public static int password_login_layout = 2131558463;
        public static int pickerview_options = 2131558464;
        public static int pickerview_time = 2131558465;
        public static int registe_phone_layout = 2131558466;
        public static int web_protocol_layout = 2131558471;
        public static int belvaza_account_item = 2131558472;
        public static int belvaza_activation_code = 2131558473;
        public static int belvaza_age_select = 2131558474;
        public static int belvaza_age_select_bottom = 2131558475;
        public static int belvaza_area_choose = 2131558476;
        public static int belvaza_area_item = 2131558477;
        public static int belvaza_bind_info_layout = 2131558479;
        public static int belvaza_bulletin = 2131558480;
        public static int belvaza_change_bind_tips_layout = 2131558481;
        public static int belvaza_change_pwd = 2131558482;
        public static int belvaza_dialog_webview = 2131558483;
        public static int belvaza_email_login = 2131558484;
        public static int belvaza_loading_layout = 2131558485;
        public static int belvaza_logoff_tips_layout = 2131558486;
        public static int belvaza_permission_tips_layout = 2131558488;
        public static int belvaza_phone_bind_layout = 2131558489;
        public static int belvaza_popup_tip = 2131558490;
        public static int belvaza_security_verification = 2131558491;
        public static int belvaza_third_bind_detail_layout = 2131558492;
        public static int belvaza_third_bind_layout = 2131558493;
        public static int belvaza_title_header = 2131558494;
        public static int belvaza_tourist_bind_area_choose = 2131558495;
        public static int belvaza_tourist_bind_detail_layout = 2131558496;
        public static int belvaza_tourist_bind_layout = 2131558497;
        public static int belvaza_tourist_bind_protocol_layout = 2131558498;
        public static int belvaza_unbind_confirm_layout = 2131558499;
        public static int belvaza_user_center = 2131558500;
        public static int belvaza_user_center_item = 2131558501;
        public static int belvaza_webview = 2131558502;
        public static int belvaza_welcome_layout = 2131558503;

        private layout() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099702;
        public static int colorPrimary = 2131099703;
        public static int colorPrimaryDark = 2131099704;
        public static int half_transparent = 2131099738;
        public static int pickerview_bgColor_default = 2131099756;
        public static int pickerview_bgColor_overlay = 2131099757;
        public static int pickerview_bg_topbar = 2131099758;
        public static int pickerview_timebtn_nor = 2131099759;
        public static int pickerview_timebtn_pre = 2131099760;
        public static int pickerview_topbar_title = 2131099761;
        public static int pickerview_wheelview_textcolor_center = 2131099762;
        public static int pickerview_wheelview_textcolor_divider = 2131099763;
        public static int pickerview_wheelview_textcolor_out = 2131099764;
        public static int belvaza_btn_text_white = 2131099790;
        public static int belvaza_default_gray = 2131099791;
        public static int belvaza_edittext_hint_gray = 2131099792;
        public static int belvaza_gray_d9d9d9 = 2131099793;
        public static int belvaza_gray_f2f2f5 = 2131099794;
        public static int belvaza_line_red = 2131099795;
        public static int belvaza_sdk_agreement_blue = 2131099796;
        public static int belvaza_sdk_btn_press_gray = 2131099797;
        public static int belvaza_sdk_color_red_dark = 2131099798;
        public static int belvaza_sdk_color_red_enable = 2131099799;
        public static int belvaza_sdk_color_white = 2131099800;
        public static int belvaza_sdk_conent_gray = 2131099801;
        public static int belvaza_sdk_editext_color_gray = 2131099802;
        public static int belvaza_sdk_line_color_gray = 2131099803;
        public static int belvaza_sdk_text_color_black_10 = 2131099804;
        public static int belvaza_sdk_text_color_black_100 = 2131099805;
        public static int belvaza_sdk_text_color_black_15 = 2131099806;
        public static int belvaza_sdk_text_color_black_20 = 2131099807;
        public static int belvaza_sdk_text_color_black_30 = 2131099808;
        public static int belvaza_sdk_text_color_black_40 = 2131099809;
        public static int belvaza_sdk_text_color_black_5 = 2131099810;
        public static int belvaza_sdk_text_color_black_50 = 2131099811;
        public static int belvaza_sdk_text_color_black_60 = 2131099812;
        public static int belvaza_sdk_text_color_black_70 = 2131099813;
        public static int belvaza_sdk_text_color_black_80 = 2131099814;
        public static int belvaza_sdk_text_color_black_85 = 2131099815;
        public static int belvaza_sdk_text_color_black_90 = 2131099816;
        public static int belvaza_sdk_text_color_gray = 2131099817;
        public static int belvaza_sdk_text_color_gray_dark = 2131099818;
        public static int belvaza_sdk_text_color_red = 2131099819;
        public static int belvaza_sdk_text_color_red_light = 2131099820;
        public static int belvaza_sdk_text_color_white = 2131099821;
        public static int belvaza_sdk_text_tips_color_red = 2131099822;
        public static int belvaza_sdk_title_gray = 2131099823;
        public static int belvaza_tab_text_gray = 2131099824;
        public static int belvaza_text_content_black = 2131099825;
        public static int belvaza_text_red = 2131099826;
        public static int belvaza_text_title_black = 2131099827;
        public static int belvaza_text_yellow = 2131099828;
        public static int belvaza_third_login_gray = 2131099829;
        public static int belvaza_transparent = 2131099830;

        private color() {
        }
    }

    public static final class drawable {
        public static int selector_pickerview_btn = 2131230882;
        public static int wx_bg_left = 2131230887;
        public static int wx_bg_left2 = 2131230888;
        public static int wx_bg_right = 2131230889;
        public static int belvaza_account_login = 2131230890;
        public static int belvaza_alipay = 2131230891;
        public static int belvaza_alipay_qr = 2131230892;
        public static int belvaza_arrow_down = 2131230893;
        public static int belvaza_bind_btn_cancel = 2131230894;
        public static int belvaza_bind_btn_confirm = 2131230895;
        public static int belvaza_bind_icon = 2131230896;
        public static int belvaza_bind_phone_icon = 2131230897;
        public static int belvaza_bottomleft_fillet_button_gray_bg = 2131230898;
        public static int belvaza_bottomright_fillet_button_red_bg = 2131230899;
        public static int belvaza_box_bg = 2131230900;
        public static int belvaza_box_gray_line_bg = 2131230901;
        public static int belvaza_cancel_red = 2131230902;
        public static int belvaza_card_back = 2131230903;
        public static int belvaza_card_front = 2131230904;
        public static int belvaza_card_holding = 2131230905;
        public static int belvaza_change_pwd = 2131230906;
        public static int belvaza_child_privacy_agreement = 2131230907;
        public static int belvaza_close = 2131230908;
        public static int belvaza_confirm_btn_normal_bg = 2131230909;
        public static int belvaza_confirm_btn_press_bg = 2131230910;
        public static int belvaza_confirm_btn_unable_bg = 2131230911;
        public static int belvaza_dialog_bg = 2131230912;
        public static int belvaza_dialog_bottom_bg = 2131230913;
        public static int belvaza_dot_bg = 2131230914;
        public static int belvaza_edittext_bg = 2131230915;
        public static int belvaza_email_icon = 2131230916;
        public static int belvaza_et_bg = 2131230917;
        public static int belvaza_eye_close = 2131230918;
        public static int belvaza_eye_open = 2131230919;
        public static int belvaza_fast_login = 2131230920;
        public static int belvaza_fb_icon = 2131230921;
        public static int belvaza_get_sms_normal_bg = 2131230922;
        public static int belvaza_get_sms_press_bg = 2131230923;
        public static int belvaza_gp_icon = 2131230924;
        public static int belvaza_gray_btn_bg = 2131230925;
        public static int belvaza_gray_dialog_bg = 2131230926;
        public static int belvaza_icon_down_arrow = 2131230927;
        public static int belvaza_icon_phone = 2131230928;
        public static int belvaza_icon_pwd = 2131230929;
        public static int belvaza_icon_sms = 2131230930;
        public static int belvaza_line_button_bg = 2131230931;
        public static int belvaza_loading_icon = 2131230932;
        public static int belvaza_logout = 2131230933;
        public static int belvaza_normal_click_bg = 2131230934;
        public static int belvaza_pay_item_check_bg = 2131230935;
        public static int belvaza_pay_item_default_bg = 2131230936;
        public static int belvaza_photo_select = 2131230937;
        public static int belvaza_popup_bg = 2131230938;
        public static int belvaza_privacy_agreement = 2131230939;
        public static int belvaza_qrpay_success = 2131230940;
        public static int belvaza_question = 2131230941;
        public static int belvaza_question_content_bg = 2131230942;
        public static int belvaza_radiobutton_check = 2131230943;
        public static int belvaza_radiobutton_uncheck = 2131230944;
        public static int belvaza_recommend_bg = 2131230945;
        public static int belvaza_red_btn_bg = 2131230946;
        public static int belvaza_sanbox = 2131230947;
        public static int belvaza_sdk_arrow_back = 2131230948;
        public static int belvaza_sdk_arrow_down_gray = 2131230949;
        public static int belvaza_sdk_arrow_right_gray = 2131230950;
        public static int belvaza_sdk_arrow_right_red = 2131230951;
        public static int belvaza_sdk_button_close = 2131230952;
        public static int belvaza_sdk_change_account = 2131230953;
        public static int belvaza_sdk_checkbox_bg = 2131230954;
        public static int belvaza_sdk_checked = 2131230955;
        public static int belvaza_sdk_editext_bg = 2131230956;
        public static int belvaza_sdk_facebook = 2131230957;
        public static int belvaza_sdk_getsms_btn_bg = 2131230958;
        public static int belvaza_sdk_google = 2131230959;
        public static int belvaza_sdk_loading = 2131230960;
        public static int belvaza_sdk_loading_bg = 2131230961;
        public static int belvaza_sdk_login_btn_bg = 2131230962;
        public static int belvaza_sdk_logo = 2131230963;
        public static int belvaza_sdk_registe_btn_bg = 2131230964;
        public static int belvaza_sdk_uncheck = 2131230965;
        public static int belvaza_service_icon = 2131230966;
        public static int belvaza_third_bind_bg = 2131230967;
        public static int belvaza_third_bind_icon = 2131230968;
        public static int belvaza_tourist_icon = 2131230969;
        public static int belvaza_tv_bind_bg = 2131230970;
        public static int belvaza_tv_click_bg = 2131230971;
        public static int belvaza_user_agreement = 2131230972;
        public static int belvaza_warning = 2131230973;
        public static int belvaza_warning_small = 2131230974;
        public static int belvaza_wechat_icon = 2131230975;
        public static int belvaza_white_confirm_btn_normal_bg = 2131230976;
        public static int belvaza_white_confirm_btn_press_bg = 2131230977;
        public static int belvaza_white_radian8_bg = 2131230978;
        public static int belvaza_wxpay = 2131230979;
        public static int belvaza_wxpay_qr = 2131230980;

        private drawable() {
        }
    }

    public static final class font {
        public static int belvaza_syh_style = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int btnAccountLogin = 2131361870;
        public static int btnActivation = 2131361871;
        public static int btnAllow = 2131361872;
        public static int btnBind = 2131361873;
        public static int btnBindEmailConfirm = 2131361874;
        public static int btnBulletin = 2131361875;
        public static int btnCancel = 2131361876;
        public static int btnCheck = 2131361877;
        public static int btnComfirm = 2131361878;
        public static int btnConfirm = 2131361879;
        public static int btnFastCheck = 2131361880;
        public static int btnFastLogin = 2131361881;
        public static int btnFastSMS = 2131361882;
        public static int btnForgetComfirm = 2131361883;
        public static int btnForgetSMS = 2131361884;
        public static int btnLogin = 2131361885;
        public static int btnProtocol = 2131361886;
        public static int btnRegisteSMS = 2131361887;
        public static int btnRegisterConfirm = 2131361888;
        public static int btnReject = 2131361889;
        public static int btnReturn = 2131361890;
        public static int btnSMS = 2131361891;
        public static int btnSendCode = 2131361892;
        public static int btnSubmit = 2131361893;
        public static int btnUnbind = 2131361894;
        public static int cbProtocol = 2131361899;
        public static int center = 2131361900;
        public static int content_container = 2131361922;
        public static int datePicker = 2131361926;
        public static int day = 2131361927;
        public static int dialogWebView = 2131361930;
        public static int etAccount = 2131361938;
        public static int etAccountPwd = 2131361939;
        public static int etActivationCode = 2131361940;
        public static int etCode = 2131361941;
        public static int etEmail = 2131361942;
        public static int etFastCode = 2131361943;
        public static int etFastPhone = 2131361944;
        public static int etForgetCode = 2131361945;
        public static int etForgetPhone = 2131361946;
        public static int etForgetPwd = 2131361947;
        public static int etNewPwd = 2131361948;
        public static int etNewPwd2 = 2131361949;
        public static int etPhone = 2131361950;
        public static int etPwd = 2131361951;
        public static int etRegisteCode = 2131361952;
        public static int etRegisteNickName = 2131361953;
        public static int etRegistePhone = 2131361954;
        public static int etRegistePwd = 2131361955;
        public static int etRegistePwdConfirm = 2131361956;
        public static int fastLine = 2131361959;
        public static int gridView = 2131361970;
        public static int hour = 2131361975;
        public static int icon = 2131361976;
        public static int img = 2131361981;
        public static int imgAccountSelect = 2131361982;
        public static int imgActivationBack = 2131361983;
        public static int imgBack = 2131361984;
        public static int imgBack2 = 2131361985;
        public static int imgCancel = 2131361986;
        public static int imgClose = 2131361987;
        public static int imgDot = 2131361988;
        public static int imgFb = 2131361989;
        public static int imgGp = 2131361990;
        public static int imgLogo = 2131361991;
        public static int imgPlatform = 2131361992;
        public static int imgShowHide = 2131361993;
        public static int imgTourist = 2131361994;
        public static int imgWx = 2131361995;
        public static int lay = 2131362001;
        public static int layActivation = 2131362002;
        public static int layAge = 2131362003;
        public static int layBindDetail = 2131362004;
        public static int layBindTip = 2131362005;
        public static int layBottom = 2131362006;
        public static int layBulletin = 2131362007;
        public static int layChange = 2131362008;
        public static int layChoose = 2131362009;
        public static int layContent = 2131362010;
        public static int layEmail = 2131362011;
        public static int layEmailDetail = 2131362012;
        public static int layEmailItem = 2131362013;
        public static int layFastPhone = 2131362014;
        public static int layFbItem = 2131362015;
        public static int layForgetPhone = 2131362016;
        public static int layGpItem = 2131362017;
        public static int layInfo = 2131362018;
        public static int layPhone = 2131362019;
        public static int layProtocol = 2131362020;
        public static int laySMS = 2131362021;
        public static int laySMSPhone = 2131362022;
        public static int layTab = 2131362023;
        public static int layThird = 2131362024;
        public static int left = 2131362025;
        public static int lineFast = 2131362029;
        public static int linePwd = 2131362030;
        public static int listView = 2131362032;
        public static int lvArea = 2131362034;
        public static int mLayout = 2131362035;
        public static int min = 2131362039;
        public static int month = 2131362040;
        public static int myWeb = 2131362042;
        public static int options1 = 2131362053;
        public static int options2 = 2131362054;
        public static int options3 = 2131362055;
        public static int optionspicker = 2131362056;
        public static int outmost_container = 2131362057;
        public static int pwdLine = 2131362064;
        public static int relPhone = 2131362066;
        public static int relPwd = 2131362067;
        public static int relTitle = 2131362068;
        public static int relTop = 2131362069;
        public static int right = 2131362070;
        public static int rv_topbar = 2131362073;
        public static int second = 2131362088;
        public static int stubAccount = 2131362104;
        public static int stubActivation = 2131362105;
        public static int stubFast = 2131362106;
        public static int stubForget = 2131362107;
        public static int stubProtocol = 2131362108;
        public static int stubRegiste = 2131362109;
        public static int stubSMS = 2131362110;
        public static int stubUnbindConfirm = 2131362111;
        public static int timepicker = 2131362141;
        public static int tvAccountCancel = 2131362147;
        public static int tvAgreementTitle = 2131362148;
        public static int tvAlbum = 2131362149;
        public static int tvArea = 2131362150;
        public static int tvAreaCode = 2131362151;
        public static int tvBulletin = 2131362152;
        public static int tvBulletinTitle = 2131362153;
        public static int tvCamera = 2131362154;
        public static int tvCancel = 2131362155;
        public static int tvChangePwdTips = 2131362156;
        public static int tvCode = 2131362157;
        public static int tvContent = 2131362158;
        public static int tvDay = 2131362159;
        public static int tvDialogTip = 2131362160;
        public static int tvEmailBind = 2131362161;
        public static int tvEmailNick = 2131362162;
        public static int tvFast = 2131362163;
        public static int tvFastArea = 2131362164;
        public static int tvFastProtocol = 2131362165;
        public static int tvFbBind = 2131362166;
        public static int tvFbNick = 2131362167;
        public static int tvForget = 2131362168;
        public static int tvForgetArea = 2131362169;
        public static int tvForgetPwdTip = 2131362170;
        public static int tvGpBind = 2131362171;
        public static int tvGpNick = 2131362172;
        public static int tvItem = 2131362173;
        public static int tvMonth = 2131362174;
        public static int tvNick = 2131362175;
        public static int tvNickName = 2131362176;
        public static int tvNickTip = 2131362177;
        public static int tvPhone = 2131362178;
        public static int tvProtocol = 2131362179;
        public static int tvPwd = 2131362180;
        public static int tvPwdArea = 2131362181;
        public static int tvPwdTip = 2131362182;
        public static int tvRegisteTip = 2131362183;
        public static int tvRegister = 2131362184;
        public static int tvSMSArea = 2131362185;
        public static int tvSMSTips = 2131362186;
        public static int tvTips = 2131362187;
        public static int tvTitle = 2131362188;
        public static int tvTitleModule = 2131362189;
        public static int tvUnbindTitle = 2131362190;
        public static int tvYear = 2131362191;
        public static int webView = 2131362203;
        public static int year = 2131362208;

        private id() {
        }
    }

    public static final class style {
        public static int MyEditText = 2131820711;
        public static int BelvaZaCountDownBtnStyle = 2131820911;
        public static int BelvaZaEditTextInLinearLayoutStyle = 2131820912;
        public static int BelvaZaEditTextStyle = 2131820913;
        public static int BelvaZaGrayTabTextStyle = 2131820914;
        public static int BelvaZaRedBtnStyle = 2131820915;
        public static int BelvaZaSDKBlueSYHTextViewStyle = 2131820916;
        public static int BelvaZaSDKConfirmBtnStyle = 2131820917;
        public static int BelvaZaSDKDialogEdittextStyle = 2131820918;
        public static int BelvaZaSDKGraySYHTextViewStyle = 2131820919;
        public static int BelvaZaSDKNormalBtnStyle = 2131820920;
        public static int BelvaZaSDKTextViewStyle = 2131820921;
        public static int BelvaZaSDKWhiteBtnStyle = 2131820922;
        public static int BelvaZaSDKWhiteSYHTextViewStyle = 2131820923;
        public static int BelvaZaSyDialogStyle = 2131820924;
        public static int BelvaZaTitleTextStyle = 2131820925;
        public static int custom_dialog2 = 2131820932;
        public static int picker_view_scale_anim = 2131820934;
        public static int picker_view_slide_anim = 2131820935;
        public static int pop_animation = 2131820936;
        public static int ys4funsdk_activity_dialog = 2131820938;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] pickerview = {R.attr.wheelview_dividerColor, R.attr.wheelview_dividerWidth, R.attr.wheelview_gravity, R.attr.wheelview_lineSpacingMultiplier, R.attr.wheelview_textColorCenter, R.attr.wheelview_textColorOut, R.attr.wheelview_textSize};
        public static int pickerview_wheelview_dividerColor;
        public static int pickerview_wheelview_dividerWidth = 1;
        public static int pickerview_wheelview_gravity = 2;
        public static int pickerview_wheelview_lineSpacingMultiplier = 3;
        public static int pickerview_wheelview_textColorCenter = 4;
        public static int pickerview_wheelview_textColorOut = 5;
        public static int pickerview_wheelview_textSize = 6;
        public static int[] belvaZaCustomTextView = {R.attr.belvaza_custom_color, R.attr.belvaza_custom_size};
        public static int belvaZaCustomTextView_belvaza_custom_color;
        public static int belvaZaCustomTextView_belvaza_custom_size = 1;
        public static int[] belvaZaEdittextLayout = {R.attr.belvaza_et_countdown, R.attr.belvaza_et_hint, R.attr.belvaza_et_icon};
        public static int belvaZaEdittextLayout_belvaza_et_countdown;
        public static int belvaZaEdittextLayout_belvaza_et_hint = 1;
        public static int belvaZaEdittextLayout_belvaza_et_icon = 2;

        private styleable() {
        }
    }

    public static final class attr {
        public static int wheelview_dividerColor = 2130968900;
        public static int wheelview_dividerWidth = 2130968901;
        public static int wheelview_gravity = 2130968902;
        public static int wheelview_lineSpacingMultiplier = 2130968903;
        public static int wheelview_textColorCenter = 2130968904;
        public static int wheelview_textColorOut = 2130968905;
        public static int wheelview_textSize = 2130968906;
        public static int belvaza_custom_color = 2130968917;
        public static int belvaza_custom_size = 2130968918;
        public static int belvaza_et_countdown = 2130968919;
        public static int belvaza_et_hint = 2130968920;
        public static int belvaza_et_icon = 2130968921;

        private attr() {
        }
    }

    public static final class xml {
        public static int belvaza_sdk_fileprovider_paths = 2131951620;

        private xml() {
        }
    }
}
