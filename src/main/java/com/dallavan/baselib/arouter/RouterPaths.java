/*
 * Collects the ARouter route strings for the screens and the app service, grouped by feature
 * module under banner comments. Each value has the form "/group/Name", and by default ARouter
 * takes the first segment as the route group, so routes sharing a prefix are registered and loaded
 * together. Every value is a compile-time constant, so it can serve as an annotation value, as in
 * the @Route of ImgActivity and WebActivity.
 */
package com.dallavan.baselib.arouter;

/**
 * Every member is a public static final String. ARouter matches the string value, not the constant
 * name, so changing a value moves the route for every caller and target that uses it.
 */
public class RouterPaths {
    //----------------------------------初始化模块------------------------------------------
    public static final String APP_SERVICE_PATH = "/app/AppService";

    //----------------------------------主模块------------------------------------------
    public static final String MAIN_TAB_PATH = "/app/MainTabActivity";
    /**
     * The main-module screens share the "/app" group with APP_SERVICE_PATH, so each name after the
     * group must stay unique within it.
     */
    public static final String SETTING_PATH = "/app/SettingActivity";
    public static final String RECOMMEND_PATH = "/app/RecommendActivity";
    public static final String CERTIFICATE_PATH = "/app/CertificateActivity";
    public static final String COMPLETE_INFO_PATH = "/app/CompleteInfoActivity";
    public static final String DOC_HOME_PAGE_PATH = "/app/DocHomePageActivity";
    public static final String EDT_ABSTRACT_PATH = "/app/EdtAbstractActivity";
    //----------------------------------baselib------------------------------------------
    public static final String WEB_ACTIVITY_PATH = "/baselib/WebActivity";
    /**
     * Route of ImgActivity, which expects the image address in the "url" extra; WEB_ACTIVITY_PATH
     * above expects "title" and "url" extras.
     */
    public static final String IMG_ACTIVITY_PATH = "/baselib/ImgActivity";

    //----------------------------------账户------------------------------------------
    public static final String LOGIN_PATH = "/account/LoginActivity";
    /**
     * Together with LOGIN_PATH above, these make up the "/account" group.
     */
    public static final String REGISTER_PATH = "/account/RegisterActivity";
    public static final String FORGET_PWD_PATH = "/account/ForgetPwdActivity";
    public static final String MODIFY_PWD_PATH = "/account/ModifyPwdActivity";

    //----------------------------------通知------------------------------------------
    public static final String ANNOUNCE_LIST_PATH = "/announce/AnnounceListActivity";
    public static final String ANNOUNCE_DETAIL_PATH = "/announce/AnnounceDetailActivity";

    //----------------------------------会议------------------------------------------
    public static final String MEETING_HOME_PATH = "/meeting/MeetingHomeActivity";
    /**
     * With MEETING_HOME_PATH above, six routes share the "/meeting" group.
     */
    public static final String HISTORY_MEETING_PATH = "/meeting/HistoryMeetingActivity";
    public static final String INITIATE_MEETING_PATH = "/meeting/InitiateMeetingActivity";
    public static final String SELECT_DOC_PATH = "/meeting/SelectDocActivity";
    public static final String SEARCH_DOC_PATH = "/meeting/SearchDocActivity";
    public static final String MEETING_DETAIL_PATH = "/meeting/MeetingDetailActivity";
    //----------------------------------疑难危重患者------------------------------------------
    public static final String CRITICAL_HOME_PATH = "/critical/CriticalHomeActivity";

    //----------------------------------门诊会诊------------------------------------------
    public static final String MZHZ_HOME_PATH = "/mzhz/MzhzHomeActivity";
    /**
     * The MZHZ and ZYHZ sets both end a path in /SearchPatientActivity. Only the group segment
     * keeps the two routes apart, so neither prefix may change to match the other.
     */
    public static final String MZHZ_SEARCH_PATIENT_PATH = "/mzhz/SearchPatientActivity";
    public static final String MZHZ_PATIENT_PATH="/mzhz/MzhzPatientActivity";
    public static final String MZHZ_HISTORY_RECORD_PATH="/mzhz/HistoryRecordActivity";

    //-----------------------------------住院会诊------------------------------------------
    public static final String ZYHZ_HOME_PATH = "/zyhz/ZyhzHomeActivity";
    public static final String ZYHZ_SEARCH_PATIENT_PATH = "/zyhz/SearchPatientActivity";
    public static final String ZYHZ_PATIENT_QUERY_PATH = "/zyhz/PatientQueryActivity";
    public static final String ZYHZ_PATIENT_DETAIL_PATH = "/zyhz/PatientDetailActivity";
//-----------------------------------检查、检验详情------------------------------------------
    public static final String REPORT_INSPECT_DETAIL_PATH = "/report/InspectDetailActivity";
    /**
     * Both detail routes share the "/report" group.
     */
    public static final String REPORT_CHECK_DETAIL_PATH = "/report/CheckDetailActivity";
//-----------------------------------资料搜索详情------------------------------------------
    public static final String DATUM_SEARCH_LIST_PATH = "/datumsearch/DatumSearchListActivity";
    /**
     * With DATUM_SEARCH_LIST_PATH above, three routes form the "/datumsearch" group.
     */
    public static final String DATUM_SEARCH_DETAIL_PATH = "/datumsearch/DatumSearchDetailActivity";
    public static final String DATUM_SEARCH_SEARCH_PATH = "/datumsearch/DatumSearchSearchActivity";

//-----------------------------------医患沟通------------------------------------------
    public static final String DOC_PATIENT_COMMUNICATION_FORD_HOME_WEB_PATH = "/docpatientcommunicationford/DocPatientCommunicationForDHomeWebActivity";

    //-----------------------------------抗菌药物------------------------------------------
    public static final String ANTISEPTIC_MEDICINE_HOME_PATH = "/antisepticmedicinalmanage/AntisepticMedicineHomeActivity";

    /**
     * The AMM_ constants use the same "/antisepticmedicinalmanage" group as the
     * ANTISEPTIC_MEDICINE_ ones, so all ten routes here load as one group despite the two name
     * prefixes.
     */
    public static final String ANTISEPTIC_MEDICINE_APPLY_HOME_PATH = "/antisepticmedicinalmanage/AntisepticMedicineApplyHomeActivity";
    public static final String ANTISEPTIC_MEDICINE_APPLY_SEARCH_PATH = "/antisepticmedicinalmanage/AntisepticMedicineApplySearchActivity";
    public static final String AMM_APPLY_AND_CHECK_DETAIL_PATH = "/antisepticmedicinalmanage/AMMApplyAndCheckDetailActivity";
    public static final String ANTISEPTIC_MEDICINE_CHECK_HOME_PATH = "/antisepticmedicinalmanage/AntisepticMedicineCheckHomeActivity";
    public static final String ANTISEPTIC_MEDICINE_CHECK_SEARCH_PATH = "/antisepticmedicinalmanage/AntisepticMedicineCheckSearchActivity";
    public static final String ANTISEPTIC_MEDICINE_CHECK_HISTORY_PATH = "/antisepticmedicinalmanage/AntisepticMedicineCheckHistoryActivity";
    public static final String AMM_CHECK_ANTISEPTIC_MEDICINE_PATH = "/antisepticmedicinalmanage/AMMCheckAntisepticMedicineActivity";
    public static final String AMM_COMMIT_FOR_OPINION_PATH = "/antisepticmedicinalmanage/AMMCommitForOpinionActivity";
    public static final String AMM_COMMIT_SUCCESS_PATH = "/antisepticmedicinalmanage/AMMCommitSuccessActivity";

    //-----------------------------------急诊通知------------------------------------------
    public static final String EMERGENCY_NOTICE_DETAIL_PATH = "/emergencynotice/EmergencyNoticeDetailActivity";
    /**
     * List and search join the detail route above in the "/emergencynotice" group.
     */
    public static final String EMERGENCY_NOTICE_LIST_PATH = "/emergencynotice/EmergencyNoticeListActivity";
    public static final String EMERGENCY_NOTICE_SEARCH_PATH = "/emergencynotice/EmergencyNoticeSearchActivity";

}
