/*
 * String constants shared by the base library: where documents are stored, the file-name prefix,
 * the preference keys, several of which AccountManager uses, and a client type value.
 */
package com.dallavan.baselib;

public class AppConstants {
    /**
     * Starts and ends with a slash so it can sit between the storage root and a file name.
     */
    public static final String DOC_ROOT_DIR  = "/appvendor/clinic_doc/";     // 文档储存目录
    public static final String DOC_FILE_PREFIX = "clinic_doc_";                // 文件名称的头部分

    // Shared Preference Key
    public static final String KEY_IS_LOGIN = "isLogin";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_LOGIN_USER = "loginUserVo";
    public static final String KEY_IS_REMIND_MSG = "isRemindMsg";


    public static final String CLIENT_TYPE = "2";


    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_SN = "sn";
}
