/*
 * Keeps int constants that name the ids of controls in the layouts, so other code can compare or
 * pass an id by name instead of by a bare number. The class has no methods and no mutable state;
 * each field is a public static final int set from a literal, which makes it a compile-time
 * constant. The Java compiler copies such a constant into every class that reads it. So a changed
 * value reaches a user class only when that class is compiled again, and the names can serve as
 * switch case labels. The fields are listed in name order, and their values rise strictly down the
 * list.
 */
package com.github.raltalor.apkextractor;

//布局中各控件的 id 常量
public final class ViewIds{
    /**
     * Two fields with the same value could not both be case labels in one switch, so a new id
     * needs a value not already used here. The values rise strictly through the list, so they are
     * distinct now. From 2131296307 here to 2131296315 on the next line is a step of 8, and no
     * field in this class takes the seven values between them.
     */
    public static final int action_ap = 2131296307;
    /**
     * action_cancel (2131296315) and action_confirm (2131296316) are one apart because "action_ca"
     * sorts before "action_co", and the values follow that name order.
     */
    public static final int action_cancel = 2131296315;
    public static final int action_confirm = 2131296316;
    public static final int action_files_info = 2131296320;
    public static final int action_help = 2131296321;
    /**
     * The ascend and descend names differ only in their last word and sit on adjacent values,
     * 2131296328 and 2131296329, because "ascend" sorts before "descend".
     */
    public static final int action_name_ascend = 2131296328;
    public static final int action_name_descend = 2131296329;
    public static final int action_new_folder = 2131296330;
    public static final int action_search = 2131296331;
    public static final int action_sort = 2131296332;
    public static final int action_view = 2131296334;
    /**
     * actionbar_main_cancel comes after action_view even though both start with "action". The
     * seventh character is '_' (code 95) in one and 'b' (code 98) in the other, so the list
     * follows character codes. Its value, 2131296335, is one past action_view's 2131296334.
     */
    public static final int actionbar_main_cancel = 2131296335;
    public static final int actionbar_main_edit = 2131296336;
    /**
     * The four activity_file_receive_ names take the consecutive values 2131296339 to 2131296342.
     * The six activity_file_send_ names continue straight on from 2131296343 to 2131296348, so the
     * two groups share one unbroken run of ten.
     */
    public static final int activity_file_receive_apmode = 2131296339;
    public static final int activity_file_receive_header_area = 2131296340;
    public static final int activity_file_receive_recyclerview = 2131296341;
    public static final int activity_file_receive_refresh = 2131296342;
    public static final int activity_file_send_ap_mode = 2131296343;
    public static final int activity_file_send_head_area = 2131296344;
    public static final int activity_file_send_help = 2131296345;
    public static final int activity_file_send_no_device_att = 2131296346;
    public static final int activity_file_send_recyclerview = 2131296347;
    public static final int activity_file_send_swr = 2131296348;
    /**
     * Names from here through app_detail_version_name_title form an unbroken block: 68 fields hold
     * the 68 values 2131296368 to 2131296435. No value inside that range is free for another field
     * in this class.
     */
    public static final int app_detail_assembly = 2131296368;
    public static final int app_detail_card_pg = 2131296369;
    public static final int app_detail_delete_area = 2131296370;
    public static final int app_detail_delete_icon = 2131296371;
    public static final int app_detail_detail_area = 2131296372;
    public static final int app_detail_detail_icon = 2131296373;
    public static final int app_detail_export_area = 2131296374;
    public static final int app_detail_export_att = 2131296375;
    public static final int app_detail_export_checkboxes = 2131296376;
    public static final int app_detail_export_data = 2131296377;
    public static final int app_detail_export_data_grant = 2131296378;
    public static final int app_detail_export_icon = 2131296379;
    public static final int app_detail_export_obb = 2131296380;
    public static final int app_detail_export_obb_grant = 2131296381;
    public static final int app_detail_export_progress_bar = 2131296382;
    public static final int app_detail_hash = 2131296383;
    public static final int app_detail_hash_att = 2131296384;
    public static final int app_detail_icon = 2131296385;
    /**
     * Where a name also has _area and _att forms, the bare name sorts first because it is a prefix
     * of the others. So app_detail_install_time is 2131296386, its _area is 2131296387 and its
     * _att is 2131296388. The installer_name trio has no bare form and ends in _value at
     * 2131296391.
     */
    public static final int app_detail_install_time = 2131296386;
    public static final int app_detail_install_time_area = 2131296387;
    public static final int app_detail_install_time_att = 2131296388;
    public static final int app_detail_installer_name_area = 2131296389;
    public static final int app_detail_installer_name_att = 2131296390;
    public static final int app_detail_installer_name_value = 2131296391;
    public static final int app_detail_is_system_app = 2131296392;
    public static final int app_detail_is_system_app_area = 2131296393;
    public static final int app_detail_is_system_app_att = 2131296394;
    public static final int app_detail_launcher_area = 2131296395;
    public static final int app_detail_launcher_att = 2131296396;
    public static final int app_detail_launcher_value = 2131296397;
    public static final int app_detail_market_area = 2131296398;
    public static final int app_detail_market_icon = 2131296399;
    public static final int app_detail_minimum_api = 2131296400;
    public static final int app_detail_minimum_api_area = 2131296401;
    public static final int app_detail_minimum_api_att = 2131296402;
    public static final int app_detail_name = 2131296403;
    public static final int app_detail_package_name = 2131296404;
    public static final int app_detail_package_name_area = 2131296405;
    public static final int app_detail_package_name_att = 2131296406;
    public static final int app_detail_path_area = 2131296407;
    public static final int app_detail_path_att = 2131296408;
    public static final int app_detail_path_value = 2131296409;
    public static final int app_detail_run_area = 2131296410;
    public static final int app_detail_run_icon = 2131296411;
    public static final int app_detail_share_area = 2131296412;
    public static final int app_detail_share_icon = 2131296413;
    public static final int app_detail_sign_pg = 2131296414;
    public static final int app_detail_signature = 2131296415;
    public static final int app_detail_signature_att = 2131296416;
    public static final int app_detail_size = 2131296417;
    public static final int app_detail_size_area = 2131296418;
    public static final int app_detail_size_att = 2131296419;
    public static final int app_detail_target_api = 2131296420;
    public static final int app_detail_target_api_area = 2131296421;
    public static final int app_detail_target_api_att = 2131296422;
    public static final int app_detail_uid = 2131296423;
    public static final int app_detail_uid_area = 2131296424;
    public static final int app_detail_uid_att = 2131296425;
    public static final int app_detail_update_time = 2131296426;
    public static final int app_detail_update_time_area = 2131296427;
    public static final int app_detail_update_time_att = 2131296428;
    public static final int app_detail_version_code = 2131296429;
    public static final int app_detail_version_code_area = 2131296430;
    public static final int app_detail_version_code_att = 2131296431;
    public static final int app_detail_version_name = 2131296432;
    public static final int app_detail_version_name_area = 2131296433;
    public static final int app_detail_version_name_att = 2131296434;
    public static final int app_detail_version_name_title = 2131296435;
    /**
     * base_dialog_root starts a stretch of single ids with gaps between them. 2131296446 is 11
     * above the last app_detail_ value, and bottomBar at 2131296453 is 7 above this one.
     */
    public static final int base_dialog_root = 2131296446;
    /**
     * Mixed-case names also sort by character code, so bottomBar comes right before bottomBarText,
     * which extends it, on the values 2131296453 and 2131296454.
     */
    public static final int bottomBar = 2131296453;
    public static final int bottomBarText = 2131296454;
    public static final int coll = 2131296498;
    /**
     * The four compress_ names hold 2131296500 to 2131296503 in a row. compress_custom_edit lands
     * between compress_custom and compress_xapk because it extends the first name.
     */
    public static final int compress_custom = 2131296500;
    public static final int compress_custom_edit = 2131296501;
    public static final int compress_xapk = 2131296502;
    public static final int compress_zip = 2131296503;
    /**
     * content_recyclerview and content_swipe sit on adjacent values, 2131296509 and 2131296510,
     * five above compress_zip.
     */
    public static final int content_recyclerview = 2131296509;
    public static final int content_swipe = 2131296510;
    /**
     * dataArea (2131296518) comes before data_obb_att (2131296519) because, after "data", the
     * capital 'A' has code 65, lower than the 95 of '_'.
     */
    public static final int dataArea = 2131296518;
    public static final int data_obb_att = 2131296519;
    /**
     * The detail_ names form a second unbroken block: 59 fields hold the 59 values 2131296532 to
     * 2131296590.
     */
    public static final int detail_activity = 2131296532;
    public static final int detail_activity_area = 2131296533;
    public static final int detail_activity_area_arrow = 2131296534;
    public static final int detail_activity_area_att = 2131296535;
    public static final int detail_card_activities = 2131296536;
    public static final int detail_card_permissions = 2131296537;
    public static final int detail_card_providers = 2131296538;
    public static final int detail_card_receivers = 2131296539;
    public static final int detail_card_services = 2131296540;
    public static final int detail_card_static_loaders = 2131296541;
    public static final int detail_hash_crc32 = 2131296542;
    public static final int detail_hash_crc32_pg = 2131296543;
    public static final int detail_hash_crc32_value = 2131296544;
    public static final int detail_hash_md5 = 2131296545;
    public static final int detail_hash_md5_pg = 2131296546;
    public static final int detail_hash_md5_value = 2131296547;
    public static final int detail_hash_sha1 = 2131296548;
    public static final int detail_hash_sha1_pg = 2131296549;
    public static final int detail_hash_sha1_value = 2131296550;
    public static final int detail_hash_sha256 = 2131296551;
    public static final int detail_hash_sha256_pg = 2131296552;
    public static final int detail_hash_sha256_value = 2131296553;
    public static final int detail_permission = 2131296554;
    public static final int detail_permission_area = 2131296555;
    public static final int detail_permission_area_arrow = 2131296556;
    public static final int detail_permission_area_att = 2131296557;
    public static final int detail_provider = 2131296558;
    public static final int detail_provider_area = 2131296559;
    public static final int detail_provider_area_arrow = 2131296560;
    public static final int detail_provider_area_att = 2131296561;
    public static final int detail_receiver = 2131296562;
    public static final int detail_receiver_area = 2131296563;
    public static final int detail_receiver_area_arrow = 2131296564;
    public static final int detail_receiver_area_att = 2131296565;
    public static final int detail_service = 2131296566;
    public static final int detail_service_area_arrow = 2131296567;
    public static final int detail_service_area_att = 2131296568;
    /**
     * detail_services_area sorts after detail_service_area_arrow and detail_service_area_att
     * because at the fifteenth character '_' (95) is lower than 's' (115). That is why its value,
     * 2131296569, follows 2131296568 instead of sitting beside detail_service.
     */
    public static final int detail_services_area = 2131296569;
    public static final int detail_signature_end = 2131296570;
    public static final int detail_signature_end_value = 2131296571;
    public static final int detail_signature_iss = 2131296572;
    public static final int detail_signature_iss_value = 2131296573;
    public static final int detail_signature_md5 = 2131296574;
    public static final int detail_signature_md5_value = 2131296575;
    public static final int detail_signature_root = 2131296576;
    public static final int detail_signature_serial = 2131296577;
    public static final int detail_signature_serial_value = 2131296578;
    public static final int detail_signature_sha1 = 2131296579;
    public static final int detail_signature_sha1_value = 2131296580;
    public static final int detail_signature_sha256 = 2131296581;
    public static final int detail_signature_sha256_value = 2131296582;
    public static final int detail_signature_start = 2131296583;
    public static final int detail_signature_start_value = 2131296584;
    public static final int detail_signature_sub = 2131296585;
    public static final int detail_signature_sub_value = 2131296586;
    public static final int detail_static_loader = 2131296587;
    public static final int detail_static_loader_area = 2131296588;
    public static final int detail_static_loader_area_arrow = 2131296589;
    public static final int detail_static_loader_area_att = 2131296590;
    /**
     * The dialog_ names span the eighteen values 2131296591 to 2131296608 but have only seventeen
     * fields. No field here takes 2131296594, which lies between dialog_att_right and
     * dialog_checkbox_apk.
     */
    public static final int dialog_att = 2131296591;
    public static final int dialog_att_left = 2131296592;
    public static final int dialog_att_right = 2131296593;
    public static final int dialog_checkbox_apk = 2131296595;
    public static final int dialog_checkbox_data = 2131296596;
    public static final int dialog_checkbox_obb = 2131296597;
    public static final int dialog_data_obb_show_area = 2131296598;
    public static final int dialog_data_obb_wait_area = 2131296599;
    public static final int dialog_device_name_edit = 2131296600;
    public static final int dialog_edit_text = 2131296601;
    public static final int dialog_package_name_split_edit = 2131296602;
    public static final int dialog_port_edit = 2131296603;
    public static final int dialog_progress_bar = 2131296604;
    public static final int dialog_progress_keep_on = 2131296605;
    public static final int dialog_share_cancel = 2131296606;
    public static final int dialog_share_direct = 2131296607;
    public static final int dialog_share_system = 2131296608;
    /**
     * dividingLine at 2131296618 stands alone, and export_card follows 45 higher, at 2131296663.
     */
    public static final int dividingLine = 2131296618;
    public static final int export_card = 2131296663;
    public static final int export_card_multi_select = 2131296664;
    /**
     * The filename_ names form a third unbroken block, with 22 fields for the 22 values 2131296665
     * to 2131296686.
     */
    public static final int filename_apk = 2131296665;
    public static final int filename_apk_end = 2131296666;
    public static final int filename_apk_warn = 2131296667;
    public static final int filename_appname = 2131296668;
    public static final int filename_connector = 2131296669;
    public static final int filename_day_of_month = 2131296670;
    public static final int filename_hour_of_day = 2131296671;
    public static final int filename_minute = 2131296672;
    public static final int filename_month = 2131296673;
    public static final int filename_packagename = 2131296674;
    public static final int filename_preview = 2131296675;
    public static final int filename_result_recyclerview = 2131296676;
    public static final int filename_second = 2131296677;
    public static final int filename_sequence_number = 2131296678;
    public static final int filename_underline = 2131296679;
    public static final int filename_version = 2131296680;
    public static final int filename_versioncode = 2131296681;
    public static final int filename_warn = 2131296682;
    public static final int filename_year = 2131296683;
    public static final int filename_zip = 2131296684;
    public static final int filename_zip_end = 2131296685;
    public static final int filename_zip_warn = 2131296686;
    /**
     * filter_out_package, at 2131296691, is five above the end of the filename block. The
     * folder_selector_ names after it start twenty higher, at 2131296711, and run consecutively to
     * 2131296715.
     */
    public static final int filter_out_package = 2131296691;
    public static final int folder_selector_att = 2131296711;
    public static final int folder_selector_current_path = 2131296712;
    public static final int folder_selector_listview = 2131296713;
    public static final int folder_selector_loading = 2131296714;
    public static final int folder_selector_storage_selection = 2131296715;
    /**
     * The grant_ names pair each bare name with a _value form on the next number: 2131296724 and
     * 2131296725 for data, 2131296726 and 2131296727 for obb.
     */
    public static final int grant_data = 2131296724;
    public static final int grant_data_value = 2131296725;
    public static final int grant_obb = 2131296726;
    public static final int grant_obb_value = 2131296727;
    /**
     * The six import_ names run without a gap from 2131296754 to 2131296759.
     */
    public static final int import_action = 2131296754;
    public static final int import_card_att = 2131296755;
    public static final int import_card_multi_select = 2131296756;
    public static final int import_delete = 2131296757;
    public static final int import_more = 2131296758;
    public static final int import_select_all = 2131296759;
    /**
     * The item_ names form another unbroken block, with 22 fields for the 22 values 2131296768 to
     * 2131296789.
     */
    public static final int item_app_cb = 2131296768;
    public static final int item_app_description = 2131296769;
    public static final int item_app_icon = 2131296770;
    public static final int item_app_right = 2131296771;
    public static final int item_app_right_area = 2131296772;
    public static final int item_app_root = 2131296773;
    public static final int item_app_title = 2131296774;
    public static final int item_device_arrow = 2131296775;
    public static final int item_device_icon = 2131296776;
    public static final int item_device_ip = 2131296777;
    public static final int item_device_name = 2131296778;
    public static final int item_external = 2131296779;
    public static final int item_external_icon = 2131296780;
    public static final int item_folder_icon = 2131296781;
    public static final int item_folder_name = 2131296782;
    public static final int item_internal = 2131296783;
    public static final int item_internal_icon = 2131296784;
    public static final int item_other = 2131296785;
    public static final int item_other_icon = 2131296786;
    public static final int item_receive_log_content = 2131296787;
    public static final int item_receive_log_time = 2131296788;
    public static final int item_textview = 2131296789;
    /**
     * The language_ names come in three pairs. Each bare name is followed, one value higher, by
     * the same name with _ra added, from 2131296801 to 2131296806. The night_mode_, package_scope_
     * and share_mode_ groups below use the same pairing.
     */
    public static final int language_chinese = 2131296801;
    public static final int language_chinese_ra = 2131296802;
    public static final int language_english = 2131296803;
    public static final int language_english_ra = 2131296804;
    public static final int language_follow_system = 2131296805;
    public static final int language_follow_system_ra = 2131296806;
    /**
     * layout_about_donate, at 2131296809, is three above the last language_ value and nine below
     * lib_name.
     */
    public static final int layout_about_donate = 2131296809;
    public static final int lib_name = 2131296818;
    public static final int lib_type = 2131296819;
    public static final int libraries_rv = 2131296820;
    /**
     * libraryView (2131296821) comes before library_pg (2131296822) because the capital 'V' (86)
     * is below '_' (95). libraries_rv (2131296820) comes before both because 'i' (105) is below
     * 'y' (121).
     */
    public static final int libraryView = 2131296821;
    public static final int library_pg = 2131296822;
    /**
     * The twelve loading names fill 2131296831 to 2131296842 with no gap. The bare loading comes
     * first because it is a prefix of the rest.
     */
    public static final int loading = 2131296831;
    public static final int loading_activities = 2131296832;
    public static final int loading_apk_signature = 2131296833;
    public static final int loading_file_hash = 2131296834;
    public static final int loading_native_libraries = 2131296835;
    public static final int loading_permissions = 2131296836;
    public static final int loading_pg = 2131296837;
    public static final int loading_providers = 2131296838;
    public static final int loading_receivers = 2131296839;
    public static final int loading_services = 2131296840;
    public static final int loading_static_loaders = 2131296841;
    public static final int loading_text = 2131296842;
    /**
     * The seven main_ names run in a row from 2131296846 to 2131296852.
     */
    public static final int main_export = 2131296846;
    public static final int main_more = 2131296847;
    public static final int main_select_all = 2131296848;
    public static final int main_select_num_size = 2131296849;
    public static final int main_share = 2131296850;
    public static final int main_show_system_app = 2131296851;
    public static final int main_storage_remain = 2131296852;
    /**
     * The native_library_ names take 2131296867 to 2131296869, and nav_about follows at
     * 2131296870. nav_receive is at 2131296872, so no field here takes 2131296871.
     */
    public static final int native_library_arrow = 2131296867;
    public static final int native_library_head = 2131296868;
    public static final int native_library_title = 2131296869;
    public static final int nav_about = 2131296870;
    public static final int nav_receive = 2131296872;
    public static final int nav_settings = 2131296873;
    /**
     * The night_mode_ group is four of those bare/_ra pairs on eight straight values, 2131296878
     * to 2131296885.
     */
    public static final int night_mode_auto = 2131296878;
    public static final int night_mode_auto_ra = 2131296879;
    public static final int night_mode_disabled = 2131296880;
    public static final int night_mode_disabled_ra = 2131296881;
    public static final int night_mode_enabled = 2131296882;
    public static final int night_mode_enabled_ra = 2131296883;
    public static final int night_mode_follow_system = 2131296884;
    public static final int night_mode_follow_system_ra = 2131296885;
    public static final int no_content_att = 2131296889;
    public static final int nsv = 2131296905;
    /**
     * The p-names with a capital second letter, pCopy through pObbTv on 2131296913 to 2131296919,
     * come before pack_permission_att_area (2131296920) because capitals have lower codes than
     * 'a'.
     */
    public static final int pCopy = 2131296913;
    public static final int pDataDot = 2131296914;
    public static final int pDataGrant = 2131296915;
    public static final int pDataTv = 2131296916;
    public static final int pObbDot = 2131296917;
    public static final int pObbGrant = 2131296918;
    public static final int pObbTv = 2131296919;
    public static final int pack_permission_att_area = 2131296920;
    /**
     * The package_detail_ names form the largest unbroken block after app_detail_, with 54 fields
     * for the values 2131296921 to 2131296974.
     */
    public static final int package_detail_apk = 2131296921;
    public static final int package_detail_app_name = 2131296922;
    public static final int package_detail_app_name_area = 2131296923;
    public static final int package_detail_app_name_att = 2131296924;
    public static final int package_detail_assemble = 2131296925;
    public static final int package_detail_card_pg = 2131296926;
    public static final int package_detail_checkboxes = 2131296927;
    public static final int package_detail_data = 2131296928;
    public static final int package_detail_data_obb_pg = 2131296929;
    public static final int package_detail_delete_area = 2131296930;
    public static final int package_detail_delete_icon = 2131296931;
    public static final int package_detail_export_att = 2131296932;
    public static final int package_detail_file_name = 2131296933;
    public static final int package_detail_file_name_area = 2131296934;
    public static final int package_detail_file_name_att = 2131296935;
    public static final int package_detail_hash = 2131296936;
    public static final int package_detail_hash_att = 2131296937;
    public static final int package_detail_install_area = 2131296938;
    public static final int package_detail_last_modified = 2131296939;
    public static final int package_detail_last_modified_area = 2131296940;
    public static final int package_detail_last_modified_att = 2131296941;
    public static final int package_detail_minimum_api = 2131296942;
    public static final int package_detail_minimum_api_area = 2131296943;
    public static final int package_detail_minimum_api_att = 2131296944;
    public static final int package_detail_name = 2131296945;
    public static final int package_detail_obb = 2131296946;
    public static final int package_detail_package_name = 2131296947;
    public static final int package_detail_package_name_area = 2131296948;
    public static final int package_detail_package_name_att = 2131296949;
    public static final int package_detail_path = 2131296950;
    public static final int package_detail_path_area = 2131296951;
    public static final int package_detail_path_att = 2131296952;
    public static final int package_detail_permission_area = 2131296953;
    public static final int package_detail_permission_icon = 2131296954;
    public static final int package_detail_run_icon = 2131296955;
    public static final int package_detail_share_area = 2131296956;
    public static final int package_detail_share_icon = 2131296957;
    public static final int package_detail_signature = 2131296958;
    public static final int package_detail_signature_head = 2131296959;
    public static final int package_detail_signature_pg = 2131296960;
    public static final int package_detail_size = 2131296961;
    public static final int package_detail_size_area = 2131296962;
    public static final int package_detail_size_att = 2131296963;
    public static final int package_detail_target_api = 2131296964;
    public static final int package_detail_target_api_area = 2131296965;
    public static final int package_detail_target_api_att = 2131296966;
    public static final int package_detail_target_api_dividing = 2131296967;
    public static final int package_detail_version_code = 2131296968;
    public static final int package_detail_version_code_area = 2131296969;
    public static final int package_detail_version_code_att = 2131296970;
    public static final int package_detail_version_name = 2131296971;
    public static final int package_detail_version_name_area = 2131296972;
    public static final int package_detail_version_name_att = 2131296973;
    public static final int package_detail_version_name_title = 2131296974;
    /**
     * package_icon, at 2131296975, follows that block directly. The two package_scope_ pairs then
     * continue to 2131296979.
     */
    public static final int package_icon = 2131296975;
    public static final int package_scope_all = 2131296976;
    public static final int package_scope_all_ra = 2131296977;
    public static final int package_scope_exporting_path = 2131296978;
    public static final int package_scope_exporting_path_ra = 2131296979;
    public static final int pn = 2131297003;
    public static final int pnAtt = 2131297004;
    public static final int pnrv = 2131297005;
    /**
     * The three popup_ names hold 2131297006 to 2131297008, and rename_edit follows nine higher,
     * at 2131297017.
     */
    public static final int popup_copy_package_name = 2131297006;
    public static final int popup_file_rename = 2131297007;
    public static final int popup_share = 2131297008;
    public static final int rename_edit = 2131297017;
    /**
     * The six rv_ names run from 2131297035 to 2131297040, eighteen above rename_edit.
     */
    public static final int rv_activity = 2131297035;
    public static final int rv_permission = 2131297036;
    public static final int rv_provider = 2131297037;
    public static final int rv_receiver = 2131297038;
    public static final int rv_service = 2131297039;
    public static final int rv_static_loader = 2131297040;
    /**
     * The settings_ names fill the 25 straight values 2131297064 to 2131297088. Eleven names come
     * as an _area followed one higher by its _value. settings_about_area,
     * settings_package_exclude_area and settings_rules_area have no _value partner.
     */
    public static final int settings_about_area = 2131297064;
    public static final int settings_device_name_area = 2131297065;
    public static final int settings_device_name_value = 2131297066;
    public static final int settings_extension_area = 2131297067;
    public static final int settings_extension_value = 2131297068;
    public static final int settings_grant_area = 2131297069;
    public static final int settings_grant_value = 2131297070;
    public static final int settings_language_area = 2131297071;
    public static final int settings_language_value = 2131297072;
    public static final int settings_loading_options_area = 2131297073;
    public static final int settings_loading_options_value = 2131297074;
    public static final int settings_night_mode_area = 2131297075;
    public static final int settings_night_mode_value = 2131297076;
    public static final int settings_package_exclude_area = 2131297077;
    public static final int settings_package_name_separator_area = 2131297078;
    public static final int settings_package_name_separator_value = 2131297079;
    public static final int settings_package_scope_area = 2131297080;
    public static final int settings_package_scope_value = 2131297081;
    public static final int settings_path_area = 2131297082;
    public static final int settings_path_value = 2131297083;
    public static final int settings_port_number_area = 2131297084;
    public static final int settings_port_number_value = 2131297085;
    public static final int settings_rules_area = 2131297086;
    public static final int settings_share_mode_area = 2131297087;
    public static final int settings_share_mode_value = 2131297088;
    /**
     * The two share_mode_ pairs continue straight after the settings block, on 2131297089 to
     * 2131297092.
     */
    public static final int share_mode_after_extract = 2131297089;
    public static final int share_mode_after_extract_ra = 2131297090;
    public static final int share_mode_direct = 2131297091;
    public static final int share_mode_direct_ra = 2131297092;
    /**
     * singleTextRoot (2131297102) and soName (2131297109) are seven apart, with no field between
     * them.
     */
    public static final int singleTextRoot = 2131297102;
    public static final int soName = 2131297109;
    /**
     * The 17 sort_ra_ names fill 2131297111 to 2131297127. Eight ascending names come first, then
     * sort_ra_default at 2131297119, then eight descending names. So each descending value is its
     * ascending partner plus 9: appname is 2131297111 ascending and 2131297120 descending.
     */
    public static final int sort_ra_ascending_appname = 2131297111;
    public static final int sort_ra_ascending_appsize = 2131297112;
    public static final int sort_ra_ascending_date = 2131297113;
    public static final int sort_ra_ascending_filename = 2131297114;
    public static final int sort_ra_ascending_filesize = 2131297115;
    public static final int sort_ra_ascending_install_date = 2131297116;
    public static final int sort_ra_ascending_modified_time = 2131297117;
    public static final int sort_ra_ascending_package_name = 2131297118;
    public static final int sort_ra_default = 2131297119;
    public static final int sort_ra_descending_appname = 2131297120;
    public static final int sort_ra_descending_appsize = 2131297121;
    public static final int sort_ra_descending_date = 2131297122;
    public static final int sort_ra_descending_filename = 2131297123;
    public static final int sort_ra_descending_filesize = 2131297124;
    public static final int sort_ra_descending_install_date = 2131297125;
    public static final int sort_ra_descending_modified_time = 2131297126;
    public static final int sort_ra_descending_package_name = 2131297127;
    /**
     * spinner_text and spinner_zip_level are adjacent at 2131297131 and 2131297132. The
     * static_loader_ pair below sits seventeen higher, at 2131297149 and 2131297150.
     */
    public static final int spinner_text = 2131297131;
    public static final int spinner_zip_level = 2131297132;
    public static final int static_loader_intents = 2131297149;
    public static final int static_loader_name = 2131297150;
    /**
     * toTop (2131297200) sorts before toolbar_app_detail (2131297202) because the capital 'T' (84)
     * is below 'o' (111). No field here holds 2131297201.
     */
    public static final int toTop = 2131297200;
    public static final int toolbar_app_detail = 2131297202;
    public static final int toolbar_folder_selector = 2131297203;
    public static final int toolbar_package_detail = 2131297204;
    public static final int toolbar_settings = 2131297205;
    /**
     * zip_level_att has the largest value, 2131297263. That is 956 above the first field's
     * 2131296307, yet the class holds only 427 fields, so many values in that span belong to no
     * field here. It is 16186384 below Integer.MAX_VALUE (2147483647), and an int literal above
     * that limit would not compile.
     */
    public static final int zip_level_att = 2131297263;
}
