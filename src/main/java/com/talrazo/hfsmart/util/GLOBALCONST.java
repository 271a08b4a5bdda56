/*
 * Gathers the app's shared constants in one class that has no methods: feature switches, network
 * and timing defaults, preference, extra and broadcast key strings, handler message codes,
 * localized default device names, and the key names for the infrared remote and air-conditioner
 * code tables. Every field is public static final with a literal or constant initializer. The Java
 * compiler therefore copies each value into the classes that read it, and editing a value here
 * only takes effect elsewhere once those classes are rebuilt. IS_HF_APP is the only derived field:
 * it is the negation of the build-type switch just above it, so with that switch false it is true.
 */
package com.talrazo.hfsmart.util;

/**
 * Nothing here can change at run time, so the class holds no state and needs no call order. It
 * only gives names to values that senders and receivers elsewhere must match exactly, whether
 * strings, case and punctuation included, or integer codes.
 */
public class GLOBALCONST {

	// 日志开关
	public static final boolean SHOWLOG = true;
	// 是否开启红外学习开关
	public static final boolean IS_CAN_STUDY_IR = false;
	// 是否显示信号状态
	public static final boolean SHOW_RSSI_INFO = false;
	// IB报警开关
	public static final boolean SHOW_IB_ALARM_DIALOG = true;

	// Google版本
	public static final boolean IS_GOOGLE_APP = false;
	// HF 版本
	public static final boolean IS_HF_APP = !IS_GOOGLE_APP;

	// 默认密码
	public static final String DEFAULT_PASSWD = "888888";
	// 空MAC地址
	public static final String DEFAULT_NULL_MAC = "00:00:00:00:00:00";
	// 广域网服务器
	public static final String EXTRANET_TCP_IP = "203.0.113.1";
	// 广域网服务器端口
	public static final int EXTRANET_TCP_PORT = 5110;
	// 广域网服务器端口
	public static final int EXTRANET_TCP_PORT_JB = 5112;
	// 局域网服务器端口
	public static final int INTRANET_TCP_PORT = 7681;
	// UDP端口
	public static final int UDP_PORT = 7682;

	// Servers新IP地址
	public static final String NEW_EXTRANET_TCP_IP = "203.0.113.2";
	// Servers IP地址
	public static final String SERVER_JSON_URL = "http://203.0.113.1:2100";

	// 最大功率
	public static final int MAX_POWER = 3000;

	// 加密用key
	public static final String KEY = "YOUR_KEY_HERE_16";
	/**
	 * Paired with KEY just above. Both literals are exactly 16 characters, so whichever code
	 * consumes them gets inputs of equal length. Keep that pairing if either one is replaced.
	 */
	public static final String IV = "YOUR_IV_HERE_16B";
	// 数据刷新时间
	public static final long INTERVAL_TIMER = 300;
	// 数据更新时间
	public static final long INTERVAL_LINK_TIMER = 500;
	// 红外长按时间
	public static final long IR_LONG_TIMER = 1000;

	// 是否是第一点击
	public static final String DEV_ISFIRSTCLICK = "dev_isfirstclick";
	/**
	 * A lowercase key string in the same style as DEV_ISFIRSTCLICK and the row keys below. Lookups
	 * by key are exact, so a stored value is found again only under this same spelling.
	 */
	public static final String DEV_ISDELETE = "dev_isdelete";

	// 插座AP模式MAC地址前缀
	public static final String AP_MAC_FIRST = "54-9A-11-";
	// 插座AP模式端口
	public static final int AP_TCP_PORT = 7681;
	// TCP连接时间
	public static final int LinkWanSocketTimeGPRS = 3500;
	/**
	 * The Wi-Fi connect time is 1500 smaller than the mobile-data value above it (3500 − 2000).
	 * Both are int, while the refresh and link timers earlier in the class are long.
	 */
	public static final int LinkWanSocketTimeWiFi = 2000;

	/**
	 * Unlike the other marker strings, this one ends in a colon, so it reads as a prefix that
	 * further text is appended to. A test against it would then need startsWith rather than
	 * equals.
	 */
	public static final String NEED_RESTART_THREAD = "NEED_RESTART_THREAD:";

	// 行数据定义
	public static final String DEV_NAME = "dev_name";
	/**
	 * DEV_NAME and the three keys that follow name the fields of one device row. As compile-time
	 * constants they are inlined, so stored rows written under the old spellings would no longer
	 * be found if any of them were renamed.
	 */
	public static final String DEV_TYPE = "dev_type";
	public static final String DEV_MAC = "dev_mac";
	public static final String DEV_PASSWD = "dev_passwd";

	// 设备型号
	public static final String HF_W02 = "HF-W02";
	/**
	 * Model identifiers are compared as whole strings, hyphen and upper case included. The list is
	 * not contiguous: for example, there is no "HF-W03" or "HF-W06", and the suffixes run 02, 04,
	 * 05, 08, 09, 0B, 0C, 0D, 0E, 10, 12, 13, 15, 16.
	 */
	public static final String HF_W04 = "HF-W04";
	public static final String HF_W05 = "HF-W05";
	public static final String HF_W08 = "HF-W08";
	public static final String HF_W09 = "HF-W09";
	public static final String HF_W0B = "HF-W0B";
	public static final String HF_W0C = "HF-W0C";
	public static final String HF_W0D = "HF-W0D";
	public static final String HF_W0E = "HF-W0E";
	public static final String HF_W10 = "HF-W10";
	public static final String HF_W12 = "HF-W12";
	public static final String HF_W13 = "HF-W13";
	public static final String HF_W15 = "HF-W15";
	public static final String HF_W16 = "HF-W16";

	// 服务器数据上传通知
	public static final String SERVICE_RECV_DATA = "ServiceRecvData";
	/**
	 * A companion name to SERVICE_RECV_DATA. Its text differs, so a listener keyed on one of the
	 * two names never receives traffic sent under the other.
	 */
	public static final String SERVICE_SECUR_DATA = "ServiceSecurData";
	// 服务器数据上传通知
	public static final String SERVICE_RECV_BYTES_DATA = "ServiceRecvBytesData";

	// UI通知数据刷新
	public static final String DATA_CHANGED_ACTION = "com.hfwifi.slid.TIME_CHANGED_ACTION";

	// UI通知数据刷新
	public static final String DATA_CHANGED_SECUR_ACTION = "com.hfwifi.smart.SECUR_CHENGED_ACTION";

	// JB标记
	public static final int JB_MOOL = 99;
	// JB标记
	public static final int JB_MOOL_XQ = 100;

	// JB标记
	public static final int JB_QUERY_STATE = 997;

	// 数据接收与发送时间差异
	public static final long SEND_RECV_TIME_DIFFERENCE = 700;

	// show 刷新
	public static final int SHOW_REFRESH_DIALOG = 31;

	// smart config相关
	public static final int SMART_CONFIG_DEV_FORRESULT = 1;
	/**
	 * The int code above, with value 1, tags the configuration request. This string and the two
	 * outcome strings after it serve as the extra key and its possible values, and a reader
	 * compares the received value against both outcome strings.
	 */
	public static final String SMART_CONFIG_DEV_RESULT = "SMART_CONFIG_DEV_RESULT";
	public static final String SMART_CONFIG_DEV_SUCCESS = "SMART_CONFIG_DEV_SUCCESS";
	public static final String SMART_CONFIG_DEV_FAILED = "SMART_CONFIG_DEV_FAILED";

	// MAC发送变化
	public static final String POWER_CHANGE_MAC_ACTION = "POWER_CHANGE_MAC_ACTION";
	public static final String POWER_CHANGE_MAC_INFO = "POWER_CHANGE_MAC_INFO";

	// 智能插座MAC地址附加键值
	public static final String POWER_DEV_MAC_KEY_INFO = "POWER_DEV_MAC";
	/**
	 * These three extra keys (MAC, id and in-app flag) travel together with
	 * POWER_DEV_MAC_KEY_INFO. Each is read back under its own exact name.
	 */
	public static final String POWER_DEV_MAC_ID_KEY_INFO = "POWER_DEV_ID";
	public static final String POWER_IS_IN_APP_KEY_INFO = "POWER_IN_APP";

	// 二维码设备是否为开关
	public static final String CONFIG_DEV_HF_SP1 = "config_dev_hf_sp1";
	/**
	 * This key differs from CONFIG_DEV_HF_SP1 only by the trailing "E", in both its field name and
	 * its value. Case-sensitive lookup keeps the two keys apart.
	 */
	public static final String CONFIG_DEV_HF_SP1E = "config_dev_hf_sp1E";
	// 配置的设备名称
	public static final String CONFIG_DEV_TYPE = "config_dev_type";
	// 配置的WIFI 密码
	public static final String CONFIG_WIFI_PASSWD = "CONFIG_WIFI_PASSWD";

	// 手势解锁是否成功
	public static final String GETSTURE_IS_SUCCESS = "IS_GETSTURE_SUCCESS";
	// 手势锁键值
	public static final String GESTRUE_LOCK_KEY = "GESTRUE_LOCK_KEY";
	// 手势返回结果
	public static final int GESTURE_FOR_RESULT = 27;
	// Wifi改变
	public static final String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";

	// 电量文本与单位
	public static final String ELETRICT_MONEY_NUM = "MONEY_NUM";
	/**
	 * The money amount and its unit are stored under two keys, MONEY_NUM and MONEY_UNIT, so each
	 * is written and read separately.
	 */
	public static final String ELETRICT_MONEY_UNIT = "MONEY_UNIT";

	// Handle周期更新类
	public static final int GET_LIST_DEV_STATE = 3;
	// 手机手动查询设备状态
	public static final int SEARCH_DEV_SUCCESS = 2;
	// 刷新数据标记
	public static final int RECV_DATA_CHENGED = 4;
	// 连接广域网失败
	public static final int WAN_TCP_LINK_FAILED = 8;
	// 链接广域网
	public static final int RECV_DATA_DEV_LINK = 6;
	// 获取设备值
	public static final int DEV_GET_NODE_MESSAGE = 5;
	// 增强插座
	public static final int PS_ITEM_NODE_INFO_MESSAGE = 138;
	// 循环更新设备状态
	public static final int DEV_SHUT_INFO_MESSAGE = 9;

	// 循环更新设备状态
	public static final int MS_ITEM_SHUT_INFO_MESSAGE = 106;

	// 设备列表为空
	public static final int DEV_LIST_IS_NULL = 15;
	// 智能插座更新标题
	public static final int TITLE_SHOW_NEW_UPDATE_MESSAGE = 164;
	// 循环更新设备状态
	public static final int MS_ITEM_NODE_INFO_MESSAGE = 105;
	// 循环判断设备是否定时
	public static final int DEV_TASK_INFO_MESSAGE = 10;
	// 循环判断设备是否定时
	public static final int MS_ITEM_TASK_INFO_MESSAGE = 107;
	// 修改密码
	public static final int DEV_EDITPWD_INFO_MESSAGE = 11;
	// 修改密码
	public static final int MS_ITEM_EDIT_PWD_MESSAGE = 108;
	// 密码错误
	public static final int DEV_PWD_ERR_INFO_MESSAGE = 12;
	// 密码错误
	public static final int MS_ITEM_PWD_ERR_MESSAGE = 109;
	// 密码比对
	public static final int DEV_PWD_CMP_INFO_MESSAGE = 13;
	// 密码比对
	public static final int MS_ITEM_CMP_PWD_MESSAGE = 110;
	// 更新智能插座状态
	public static final int DEV_TASK_STATE_BY_CLICK = 14;
	// 插座时间同步
	public static final int DEV_TIME_INFO_MESSAGE = 26;
	// 插座时间同步
	public static final int MS_ITEM_TIME_INFO_MESSAGE = 116;

	// 点击状态
	public static final int MS_ITEM_CLICK_STATE = 117;
	// 显示更新窗口
	public static final int DEV_SHOW_AUTO_UPDATE_DIALOG = 16;
	// 判断时间
	public static final int TASK_SERVICE_TIME_FAST = 23;
	// 判断时间
	public static final int TASK_SERVICE_TIME_SLOW = 24;
	// 判断时间
	public static final int TASK_SERVICE_TIME_EQUAL = 25;
	// 显示新消息
	public static final int DEV_SHOW_NEW_MESSAGE_DIALOG = 22;
	// 插座类型
	public static final String AP = "AP";
	/**
	 * Connection-type tags, compared by equals. AP and MAN are both three letters long, so a
	 * length check alone cannot tell them apart.
	 */
	public static final String WAN = "WAN";
	public static final String MAN = "MAN";
	// TCP连接状态标记
	public static final String STATE_ON = "STATE_ON";
	/**
	 * These four strings are the values of the link-state flag. A device is in exactly one of
	 * them, and a comparison must use the full text, for example STATE_OFF against STATE_OFFLINE.
	 */
	public static final String STATE_OFF = "STATE_OFF";
	public static final String STATE_PWDERR = "STATE_PWDERR";
	public static final String STATE_OFFLINE = "STATE_OFFLINE";
	// 动画刷新频率
	public static final int ANIMATIONEACHOFFSET = 300;
	// 对话框消息
	public static final String CONTRIM_OK_MESSAGE = "success";
	/**
	 * "AP_success" ends with "success", the value of CONTRIM_OK_MESSAGE. An endsWith or contains
	 * check for the plain value would also match this one, so only equals keeps the two results
	 * distinct.
	 */
	public static final String CONTRIM_AP_MESSAGE = "AP_success";
	// 语言
	public static final String LANGUAGE_DEFAULT = "setup_language";
	/**
	 * Two preference keys: one for the chosen language setting and one for its index.
	 */
	public static final String LANGUAGE_INDEX = "language_index";
	// 官网服务器相关
	public static final String SUGGEST_ADD_URL = "http://home.vendor.example:8550/AppSuggestInfo/addMessageNew.do";

	/**
	 * Version files exist only for ZH, TW and EN. Any other language has to fall back to one of
	 * these three, whereas the message files below also cover an hk variant.
	 */
	public static final String DOWN_APK_VERSION_ZH = "http://home.vendor.example:8550/hfhome/android_app/version.xml";
	public static final String DOWN_APK_VERSION_TW = "http://home.vendor.example:8550/hfhome/android_app/version_tw.xml";
	public static final String DOWN_APK_VERSION_EN = "http://home.vendor.example:8550/hfhome/android_app/version_en.xml";
	public static final String DOWN_APK_URL = "http://home.vendor.example:8550/hfhome/android_app/hf_smart.apk";
	public static final String MESSAGE_ch = "http://home.vendor.example:8550/hfhome/new_message/message.json";
	public static final String MESSAGE_en = "http://home.vendor.example:8550/hfhome/new_message/message_en.json";
	public static final String MESSAGE_hk = "http://home.vendor.example:8550/hfhome/new_message/message_hk.json";
	public static final String MESSAGE_tw = "http://home.vendor.example:8550/hfhome/new_message/message_tw.json";
	/**
	 * Unlike its neighbours, DATA_DOWN_URL holds only a path that begins with a slash. It must be
	 * joined to a base location before use.
	 */
	public static final String DATA_DOWN_URL = "/HFSmart";

	public static final String LINK_APP_KEY = "JeBybrDeCL4eMo6g89lbIP2z25DVaBaQDuK/adafRgGLobZpY6XEX8oqj4Z+P19m";

	// 密码操作标记
	public static final String PWD_OPERATION_UPDATE = "PWD_UPDATE";
	/**
	 * These are the two password-operation flags, an update and an error.
	 */
	public static final String PWD_OPERATION_ERR = "PWD_ERR";

	// 默认名称
	public static final String DEFAULT_NAME_EN = "WiFi_Socket";
	/**
	 * Each device family gets EN, ZH, ZH_TW and ZH_HK names. Here the three Chinese variants are
	 * all the same text.
	 */
	public static final String DEFAULT_NAME_ZH = "WiFi插座";
	public static final String DEFAULT_NAME_ZH_TW = "WiFi插座";
	public static final String DEFAULT_NAME_ZH_HK = "WiFi插座";

	/**
	 * The English name here equals DEFAULT_NAME_EN_S_PRO. From an English name alone, these two
	 * families cannot be told apart.
	 */
	public static final String DEFAULT_NAME_EN_P_S_Pro = "WiFi_Socket_Pro";
	public static final String DEFAULT_NAME_ZH_P_S_Pro = "WiFi四代插座";
	public static final String DEFAULT_NAME_ZH_TW_P_S_Pro = "WiFi插座";
	public static final String DEFAULT_NAME_ZH_HK_P_S_Pro = "WiFi插座";

	/**
	 * In this family, the traditional-script TW and HK names differ from the simplified ZH name,
	 * unlike the plain socket family above.
	 */
	public static final String DEFAULT_NAME_EN_S_PRO = "WiFi_Socket_Pro";
	public static final String DEFAULT_NAME_ZH_S_PRO = "WiFi增强插座";
	public static final String DEFAULT_NAME_ZH_TW_S_PRO = "WiFi增強插座";
	public static final String DEFAULT_NAME_ZH_HK_S_PRO = "WiFi增強插座";

	/**
	 * "Socket" is also the value of DEFUAL_MORE_SOCKET_ITEM_NAME_EN near the end of the class.
	 */
	public static final String DEFAULT_NAME_EN_P_S = "Socket";
	public static final String DEFAULT_NAME_ZH_P_S = "插座";
	public static final String DEFAULT_NAME_ZH_TW_P_S = "插座";
	public static final String DEFAULT_NAME_ZH_HK_P_S = "插座";

	/**
	 * For the power strip, all three Chinese variants share one text.
	 */
	public static final String DEFAULT_NAME_EN_P = "WiFi_Powerstrip";
	public static final String DEFAULT_NAME_ZH_P = "WiFi排插";
	public static final String DEFAULT_NAME_ZH_TW_P = "WiFi排插";
	public static final String DEFAULT_NAME_ZH_HK_P = "WiFi排插";

	/**
	 * The enhanced power strip's TW and HK names use traditional script and differ from ZH.
	 */
	public static final String DEFAULT_NAME_EN_PS = "WiFi_Powerstrip_Pro";
	public static final String DEFAULT_NAME_ZH_PS = "WiFi增强排插";
	public static final String DEFAULT_NAME_ZH_TW_PS = "WiFi增強排插";
	public static final String DEFAULT_NAME_ZH_HK_PS = "WiFi增強排插";

	// 彩灯默认名称
	public static final String DEFAULT_NAME_EN_CL = "WiFi_Color_Light";
	/**
	 * The colour light has separate simplified and traditional names. The TW and HK names are
	 * identical.
	 */
	public static final String DEFAULT_NAME_ZH_CL = "WiFi彩色灯";
	public static final String DEFAULT_NAME_ZH_TW_CL = "WiFi彩色燈";
	public static final String DEFAULT_NAME_ZH_HK_CL = "WiFi彩色燈";

	// 音响灯默认名称
	public static final String DEFAULT_NAME_EN_SL = "WiFi_Sound_Lamp";
	/**
	 * The sound lamp follows the same four-way split, with TW equal to HK.
	 */
	public static final String DEFAULT_NAME_ZH_SL = "WiFi音响灯";
	public static final String DEFAULT_NAME_ZH_TW_SL = "WiFi音響燈";
	public static final String DEFAULT_NAME_ZH_HK_SL = "WiFi音響燈";

	// Light_pro灯默认名称
	public static final String DEFAULT_NAME_EN_WL = "WiFi_Light_Pro";
	/**
	 * The same four-way pattern applies to the enhanced light.
	 */
	public static final String DEFAULT_NAME_ZH_WL = "WiFi增强彩灯";
	public static final String DEFAULT_NAME_ZH_TW_WL = "WiFi增強彩燈";
	public static final String DEFAULT_NAME_ZH_HK_WL = "WiFi增強彩燈";

	// 小夜灯默认名称
	public static final String DEFAULT_NAME_EN_DESKTOP = "WiFi_Nightlight";
	/**
	 * The same four-way pattern applies to the night light.
	 */
	public static final String DEFAULT_NAME_ZH_DESKTOP = "WiFi小夜灯";
	public static final String DEFAULT_NAME_ZH_TW_DESKTOP = "WiFi小夜燈";
	public static final String DEFAULT_NAME_ZH_HK_DESKTOP = "WiFi小夜燈";

	// 开关默认名称
	public static final String DEFAULT_NAME_EN_SW = "WiFi_Switch";
	/**
	 * The same four-way pattern applies to the switch.
	 */
	public static final String DEFAULT_NAME_ZH_SW = "WiFi开关";
	public static final String DEFAULT_NAME_ZH_TW_SW = "WiFi開關";
	public static final String DEFAULT_NAME_ZH_HK_SW = "WiFi開關";

	// 面版开关默认名称
	public static final String DEFAULT_NAME_EN_WS = "WiFi_Panel_Switch";
	/**
	 * The same four-way pattern applies to the panel switch.
	 */
	public static final String DEFAULT_NAME_ZH_WS = "WiFi面板开关";
	public static final String DEFAULT_NAME_ZH_TW_WS = "WiFi面板開關";
	public static final String DEFAULT_NAME_ZH_HK_WS = "WiFi面板開關";

	// 家用气体默认名称
	public static final String HOME_NAME_EN_SW = "Home gas detector";
	/**
	 * This family uses the HOME_NAME prefix instead of DEFAULT_NAME. A lookup that builds names
	 * from the DEFAULT_NAME pattern will not reach it.
	 */
	public static final String HOME_NAME_ZH_SW = "家用气体检测仪";
	public static final String HOME_NAME_ZH_TW_SW = "家用氣體檢測儀";
	public static final String HOME_NAME_ZH_HK_SW = "家用氣體檢測儀";

	// 默认名称
	public static final String DEFAULT_NAME_KO_KR = "WiFi플러그";
	/**
	 * These are the app's own tags, not the values that Locale.getLanguage returns: that method
	 * gives "ko" for Korean and "zh" for both Chinese regions. Code comparing with kr, tw or hk
	 * must derive them from more than the language alone.
	 */
	public static final String LANGUAGE_EN = "en";
	public static final String LANGUAGE_ZH = "zh";
	public static final String LANGUAGE_KR = "kr";
	public static final String LANGUAGE_TW = "tw";
	public static final String LANGUAGE_HK = "hk";

	/**
	 * Korean names for the socket families. Both the P_S_Pro and S_PRO entries equal the base
	 * Korean socket name.
	 */
	public static final String DEFAULT_NAME_KO_KR_P_S_Pro = "WiFi플러그";
	public static final String DEFAULT_NAME_KO_KR_S_PRO = "WiFi플러그";
	public static final String DEFAULT_NAME_KO_KR_P_S = "플러그";
	public static final String DEFAULT_NAME_KO_KR_P = "WiFi멀티탭";
	/**
	 * The Korean enhanced power strip reuses the English text unchanged, and so do the sound lamp,
	 * enhanced light and night light below it.
	 */
	public static final String DEFAULT_NAME_KO_KR_PS = "WiFi_Powerstrip_Pro";

	// 彩灯默认名称
	public static final String DEFAULT_NAME_KO_KR_CL = "WiFi컬러 조명";

	// 音响灯默认名称
	public static final String DEFAULT_NAME_KO_KR_SL = "WiFi_Sound_Lamp";

	// Light_pro灯默认名称
	public static final String DEFAULT_NAME_KO_KR_WL = "WiFi_Light_Pro";

	// 小夜灯默认名称
	public static final String DEFAULT_NAME_KO_KR_DESKTOP = "WiFi_Nightlight";

	// 开关默认名称
	public static final String DEFAULT_NAME_KO_KR_SW = "WiFi개폐기";

	// 面版开关默认名称
	public static final String DEFAULT_NAME_KO_KR_WS = "WiFi패널 스위치";

	// 家用气体默认名称
	public static final String HOME_NAME_KO_KR_SW = "가정용 가스 검측기";

	/**
	 * These equal the plain Chinese and English socket names, DEFAULT_NAME_ZH_P_S and
	 * DEFAULT_NAME_EN_P_S.
	 */
	public static final String DEFUAL_MORE_SOCKET_ITEM_NAME_CH = "插座";
	public static final String DEFUAL_MORE_SOCKET_ITEM_NAME_EN = "Socket";

	// WiFi智能插座消息通知
	public static final String HASH_DEV_MAC = "hash_dev_mac";
	/**
	 * Keys for the fields of a device message entry: the MAC, the raw bytes, the text message and
	 * the result.
	 */
	public static final String HASH_DEV_BYTES_MSG = "hash_dev_bytes_message";
	public static final String HASH_DEV_MSG = "hash_dev_message";
	public static final String HASH_DEV_RESULT = "hash_dev_message_result";
	public static final String LEFT_MENU_TEXT = "left_menu_text";
	/**
	 * The left-menu text and image keys are separate, so each menu entry needs both.
	 */
	public static final String LEFT_MENU_IMG = "left_menu_img";
	public static final String SETUP_BTN_UPAUTO = "GET_BTN_UPAUTO";
	public static final String SETUP_BTN_SHAKE = "GET_BTN_SHAKE";
	/**
	 * Setup toggles for auto update, shake and voice. Their values start with "GET_" regardless of
	 * the SETUP_ field prefix.
	 */
	public static final String SETUP_BTN_VOICE = "GET_BTN_VOICE";
	public static final String SETUP_MESSAGE_ISREAD = "MESSAGE_READ";
	public static final String SETUP_LEFT_IMG_STR = "setup_left_str";
	public static final String SETUP_RIGHT_IMG_STR = "setup_right_str";
	/**
	 * The left image, right image and text keys describe one setup row.
	 */
	public static final String SETUP_TEXT_STR = "setup_text_str";

	// 查询天气城市是否异常
	public static final String CHECK_WEATHER_CITY_RESTORE = "cityid_restore";

	/**
	 * Four keys hold the previous weather result: weather, first temperature, city and city id.
	 */
	public static final String WEATHER_PREV_WEATHER = "get_prev_weather";
	public static final String WEATHER_PREV_TEMP1 = "get_prev_temp1";
	public static final String WEATHER_PREV_CITY = "get_prev_city";
	public static final String WEATHER_PREV_CITYID = "get_prev_cityid";

	// 天气信息
	public static final int WEATHER_GET_INFO = 17;
	/**
	 * The weather success and failure codes are adjacent, 17 and 18.
	 */
	public static final int WEATHER_REFRESH_FIALD = 18;
	// 新的更新方式
	public static final int NEW_REFRESH_DEV_SUCCESS = 29;

	// 版本信息
	public static final int DEV_VESION_DATA_MESSAGE = 28;
	// 冷启动
	public static final int DEV_Cold_Strat_MESSAGE = 30;
	/**
	 * PS_IR_PSIRS_MESSAGE, at 147, sits right after the enhanced-socket range 138–146. The IR code
	 * messages continue at 148.
	 */
	public static final int PS_IR_PSIRS_MESSAGE = 147;
	// 获取IR代码
	public static final int PS_IR_GET_IRCONDE_MESSAGE = 148;
	// 学习IR代码
	public static final int PS_IR_STUDY_IRCONDE_MESSAGE = 165;
	// 信号强度
	public static final int DEV_RSSI_INFO_MESSAGE = 149;
	// 时区
	public static final int DEV_TIMEZONE_INFO_MESSAGE = 150;
	// 时区
	public static final int DEV_PUSH_ZONE_MESSAGE = 151;
	// 实时功率
	public static final int DEV_SCURRENTPOWER_MESSAGE = 152;
	// 历史电量查询纠正
	public static final int DEV_SPOWERCALI_MESSAGE = 153;
	// 当前电量校正
	public static final int DEV_SCURRENTCALI_MESSAGE = 154;
	// 历史电量查询
	public static final int DEV_SENERGYSUMCL_MESSAGE = 155;
	/**
	 * The IL, SL and S_SOCKET node and password-error codes interleave within 156–162. The pairs
	 * are IL 156/159, SL 158/161 and S_SOCKET 162/160.
	 */
	public static final int IL_NODE_MESSAGE = 156;
	public static final int IL_PWD_ERR_MESSAGE = 159;

	public static final int SL_NODE_MESSAGE = 158;
	public static final int SL_PWD_ERR_MESSAGE = 161;

	public static final int S_SOCKET_NODE_MESSAGE = 162;
	public static final int S_SOCKET_PWDERR_MESSAGE = 160;

	// 循环判断设备是否自动DFT
	public static final int DEV_AUTO_DFT_MESSAGE = 157;

	/**
	 * The maximum-power message is 166, between the 165 codes and the alarm code 167.
	 */
	public static final int DEV_MAX_POWER_MESSAGE = 166;

	public static final int DEV_FORTIFY_TEXT_MESSAGE = 163;
	/**
	 * The fortify text code (163) and the fortify alarm code (167) are not adjacent.
	 */
	public static final int DEV_FORTIFY_ALARM_MESSAGE = 167;

	/**
	 * DEV_COLD_START (170) and DEV_Cold_Strat_MESSAGE (30) are distinct values. A handler matching
	 * one of them does not see messages sent with the other.
	 */
	public static final int DEV_COLD_START = 170;

	// 音频数据
	public static final int DEV_AUDIO_DATA_MESSAGE = 101;
	// 循环播放任务
	public static final int DEV_CYCPLAY_TASK_MESSAGE = 102;

	public static final int LIGHT_GET_LAMP_INFO_MESSAGE = 125;
	/**
	 * The light codes fill 118 and 121–130. The WL variants use 127–130, in the order pwd-err,
	 * cmp, node, edit.
	 */
	public static final int LIGHT_NODE_INFO_MESSAGE = 118;
	public static final int LIGHT_TIME_INFO_MESSAGE = 124;
	public static final int LIGHT_CMP_PWD_MESSAGE = 123;
	public static final int LIGHT_EDIT_PWD_MESSAGE = 121;
	public static final int LIGHT_PWD_ERR_MESSAGE = 122;
	public static final int LIGHT_RGB_INFO_MESSAGE = 126;
	public static final int LIGHT_NODE_INFO_MESSAGE_WL = 129;
	public static final int LIGHT_CMP_PWD_MESSAGE_WL = 128;
	public static final int LIGHT_EDIT_PWD_MESSAGE_WL = 130;
	public static final int LIGHT_PWD_ERR_MESSAGE_WL = 127;

	// 增强插座
	public static final int PS_ITEM_CMP_PWD_MESSAGE = 143;
	/**
	 * The enhanced-socket codes occupy 138–146 together with PS_ITEM_NODE_INFO_MESSAGE declared
	 * earlier.
	 */
	public static final int PS_ITEM_EDIT_PWD_MESSAGE = 141;
	public static final int PS_ITEM_IBALARMEN_MESSAGE = 145;
	public static final int PS_ITEM_IBLINK_MESSAGE = 146;
	public static final int PS_ITEM_PWD_ERR_MESSAGE = 142;
	public static final int PS_ITEM_SHUT_INFO_MESSAGE = 139;
	public static final int PS_ITEM_TASK_INFO_MESSAGE = 140;
	public static final int PS_ITEM_TIME_INFO_MESSAGE = 144;

	// 七彩双色灯协议
	public static final int RGBWWCW_NODE_10_MESSAGE = 165;
	// 无线开关
	public static final int WS_ITEM_CMP_PWD_MESSAGE = 136;
	/**
	 * The panel-switch codes occupy 131–137, starting at 131 for node info.
	 */
	public static final int WS_ITEM_EDIT_PWD_MESSAGE = 134;
	public static final int WS_ITEM_NODE_INFO_MESSAGE = 131;
	public static final int WS_ITEM_PWD_ERR_MESSAGE = 135;
	public static final int WS_ITEM_SHUT_INFO_MESSAGE = 132;
	public static final int WS_ITEM_TASK_INFO_MESSAGE = 133;
	public static final int WS_ITEM_TIME_INFO_MESSAGE = 137;

	public static final String LINK_KEY = "dImuXb2towYqOLNhcMbmHg==";
	public static final String LINK_KEY_OK = "NEHUchCDaLiwBVbrEo3twg==";
	public static final String WAN_SERVER_TIME = "Y6xf08+L2ZtEYSrOhUMuZ/2AqW1yMwTelT1bustilsQ=";

	/**
	 * Each of these three values is its suffix plus 17: 2 + 17 = 19, 3 + 17 = 20, 4 + 17 = 21.
	 */
	public static final int CHANGE_POWER_WAVEANIMATION_2 = 19;
	public static final int CHANGE_POWER_WAVEANIMATION_3 = 20;
	public static final int CHANGE_POWER_WAVEANIMATION_4 = 21;

	/**
	 * Device types are the strings "1" to "9", not ints. Each value equals the digit at the end of
	 * its field name, and comparisons must use String equality.
	 */
	public static final String IR_TYPE_TV_1 = "1";
	public static final String IR_TYPE_AC_2 = "2";
	public static final String IR_TYPE_SETTOP_3 = "3";
	public static final String IR_TYPE_AMP_4 = "4";
	public static final String IR_TYPE_DVD_5 = "5";
	public static final String IR_TYPE_MP3_6 = "6";
	public static final String IR_TYPE_GAME_7 = "7";
	public static final String IR_TYPE_FAN_8 = "8";
	public static final String IR_TYPE_PJ_9 = "9";

	/**
	 * In every entry of this key table, the value is the field name itself, so the key text can be
	 * recovered directly from the constant's name.
	 */
	public static final String IR_KEY_POWER_TOGGLE = "IR_KEY_POWER_TOGGLE";
	public static final String IR_KEY_DIGIT = "IR_KEY_DIGIT";
	public static final String IR_KEY_MENU = "IR_KEY_MENU";
	public static final String IR_KEY_HOME = "IR_KEY_HOME";
	public static final String IR_KEY_MUTING = "IR_KEY_MUTING";
	public static final String IR_KEY_SOUND = "IR_KEY_SOUND";
	public static final String IR_KEY_PROPORTION = "IR_KEY_PROPORTION";
	public static final String IR_KEY_STATE = "IR_KEY_STATE";// 信号源
	public static final String IR_KEY_TV_AV = "IR_KEY_TV_AV";
	public static final String IR_KEY_DISPLAY = "IR_KEY_DISPLAY";
	public static final String IR_KEY_DELETE = "IR_KEY_DELETE";
	public static final String IR_KEY_SETUP = "IR_KEY_SETUP";
	public static final String IR_KEY_SPORTS = "IR_KEY_SPORTS";
	public static final String IR_KEY_MESSAGE = "IR_KEY_MESSAGE";
	public static final String IR_KEY_TEXT = "IR_KEY_TEXT";
	public static final String IR_KEY_FAVORITE = "IR_KEY_FAVORITE";
	public static final String IR_KEY_PAL_NTSC = "IR_KEY_PAL_NTSC";
	public static final String IR_KEY_STOCK = "IR_KEY_STOCK";
	public static final String IR_KEY_CHANNEL_UP = "IR_KEY_CHANNEL_UP";
	public static final String IR_KEY_CHANNEL_DOWN = "IR_KEY_CHANNEL_DOWN";
	public static final String IR_KEY_VOLUME_DOWN = "IR_KEY_VOLUME_DOWN";
	public static final String IR_KEY_VOLUME_UP = "IR_KEY_VOLUME_UP";
	public static final String IR_KEY_CURSOR_LEFT = "IR_KEY_CURSOR_LEFT";
	public static final String IR_KEY_CURSOR_RIGHT = "IR_KEY_CURSOR_RIGHT";
	public static final String IR_KEY_CURSOR_UP = "IR_KEY_CURSOR_UP";
	public static final String IR_KEY_CURSOR_DOWN = "IR_KEY_CURSOR_DOWN";
	public static final String IR_KEY_OK = "IR_KEY_OK";
	public static final String IR_KEY_TELECAST = "IR_KEY_TELECAST";
	public static final String IR_KEY_SLEEP = "IR_KEY_SLEEP";
	public static final String IR_KEY_GUIDE = "IR_KEY_GUIDE";
	public static final String IR_KEY_INFO = "IR_KEY_INFO";
	public static final String IR_KEY_EXIT = "IR_KEY_EXIT";
	public static final String IR_KEY_RETURN = "IR_KEY_RETURN";
	public static final String IR_KEY_PIP_UP = "IR_KEY_PIP_UP";
	public static final String IR_KEY_PIP_DOWN = "IR_KEY_PIP_DOWN";
	public static final String IR_KEY_PIP_ON_OFF = "IR_KEY_PIP_ON_OFF";
	public static final String IR_KEY_TV_BROADCAST = "IR_KEY_TV_BROADCAST";
	public static final String IR_KEY_LIST = "IR_KEY_LIST";
	public static final String IR_KEY_VOD = "IR_KEY_VOD";
	public static final String IR_KEY_TAKEOUT = "IR_KEY_TAKEOUT";
	public static final String IR_KEY_SLOWPLAY = "IR_KEY_SLOWPLAY";
	public static final String IR_KEY_PAUSE = "IR_KEY_PAUSE";
	public static final String IR_KEY_STOP = "IR_KEY_STOP";
	public static final String IR_KEY_PLAY = "IR_KEY_PLAY";
	public static final String IR_KEY_PLAY_PAUSE = "IR_KEY_PLAY_PAUSE";
	public static final String IR_KEY_SKIP_FORWARD = "IR_KEY_SKIP_FORWARD";
	public static final String IR_KEY_SKIP_REVERSE = "IR_KEY_SKIP_REVERSE";
	public static final String IR_KEY_RECORD = "IR_KEY_RECORD";
	public static final String IR_KEY_INPUT_TV = "IR_KEY_INPUT_TV";
	public static final String IR_KEY_INPUT_AV = "IR_KEY_INPUT_AV";
	public static final String IR_KEY_RED = "IR_KEY_RED";
	public static final String IR_KEY_GREEN = "IR_KEY_GREEN";
	public static final String IR_KEY_YELLOW = "IR_KEY_YELLOW";
	public static final String IR_KEY_BLUE = "IR_KEY_BLUE";
	public static final String IR_KEY_COLLECT = "IR_KEY_COLLECT";
	public static final String IR_KEY_ADVANCE_NOTICE = "IR_KEY_ADVANCE_NOTICE";
	public static final String IR_KEY_KARAOKE = "IR_KEY_KARAOKE";
	public static final String IR_KEY_DEFAULT = "IR_KEY_DEFAULT";
	public static final String IR_KEY_HELP = "IR_KEY_HELP";
	public static final String IR_KEY_ITEM = "IR_KEY_ITEM";
	public static final String IR_KEY_SELECT = "IR_KEY_SELECT";
	public static final String IR_KEY_AUDIO_TRACK = "IR_KEY_AUDIO_TRACK";
	public static final String IR_KEY_SUBTITLE = "IR_KEY_SUBTITLE";
	public static final String IR_KEY_ANGLE = "IR_KEY_ANGLE";
	public static final String IR_KEY_TITLE = "IR_KEY_TITLE";
	public static final String IR_KEY_AUDIO = "IR_KEY_AUDIO";
	public static final String IR_KEY_BACK = "IR_KEY_BACK";
	public static final String IR_KEY_NEXT = "IR_KEY_NEXT";
	public static final String IR_KEY_PREVIOUS = "IR_KEY_PREVIOUS";
	public static final String IR_KEY_IME = "IR_KEY_IME";
	public static final String IR_KEY_MIC_UP = "IR_KEY_MIC_UP";
	public static final String IR_KEY_MIC_DOWN = "IR_KEY_MIC_DOWN";
	public static final String IR_KEY_EHCO_UP = "IR_KEY_EHCO_UP";
	public static final String IR_KEY_EHCO_DOWN = "IR_KEY_EHCO_DOWN";
	public static final String IR_KEY_BAS_UP = "IR_KEY_BAS_UP";
	public static final String IR_KEY_BAS_DOWN = "IR_KEY_BAS_DOWN";
	public static final String IR_KEY_TRE_UP = "IR_KEY_TRE_UP";
	public static final String IR_KEY_TRE_DOWN = "IR_KEY_TRE_DOWN";
	public static final String IR_KEY_PAGE_UP = "IR_KEY_PAGE_UP";
	public static final String IR_KEY_PAGE_DOWN = "IR_KEY_PAGE_DOWN";
	public static final String IR_KEY_DISC = "IR_KEY_DISC";
	public static final String IR_KEY_AUDIO_EFFECT = "IR_KEY_AUDIO_EFFECT";
	public static final String IR_KEY_ASPECT = "IR_KEY_ASPECT";
	public static final String IR_KEY_VOICEBAND = "IR_KEY_VOICEBAND";
	public static final String IR_KEY_COMPILE = "IR_KEY_COMPILE";
	public static final String IR_KEY_ZOOM = "IR_KEY_ZOOM";
	public static final String IR_KEY_ZOOM_IN = "IR_KEY_ZOOM_IN";
	public static final String IR_KEY_ZOOM_OUT = "IR_KEY_ZOOM_OUT";
	public static final String IR_KEY_IMAGE = "IR_KEY_IMAGE";
	public static final String IR_KEY_3D = "IR_KEY_3D";
	/**
	 * The digit keys run from 0 to 9, followed by the single extra key IR_KEY_DIG_100.
	 */
	public static final String IR_KEY_DIG_0 = "IR_KEY_DIG_0";
	public static final String IR_KEY_DIG_1 = "IR_KEY_DIG_1";
	public static final String IR_KEY_DIG_2 = "IR_KEY_DIG_2";
	public static final String IR_KEY_DIG_3 = "IR_KEY_DIG_3";
	public static final String IR_KEY_DIG_4 = "IR_KEY_DIG_4";
	public static final String IR_KEY_DIG_5 = "IR_KEY_DIG_5";
	public static final String IR_KEY_DIG_6 = "IR_KEY_DIG_6";
	public static final String IR_KEY_DIG_7 = "IR_KEY_DIG_7";
	public static final String IR_KEY_DIG_8 = "IR_KEY_DIG_8";
	public static final String IR_KEY_DIG_9 = "IR_KEY_DIG_9";
	public static final String IR_KEY_DIG_100 = "IR_KEY_DIG_100";
	public static final String IR_KEY_NEWS = "IR_KEY_NEWS";
	public static final String IR_KEY_MAIL = "IR_KEY_MAIL";
	public static final String IR_KEY_REPETITION = "IR_KEY_REPETITION";
	public static final String IR_KEY_RESET = "IR_KEY_RESET";
	/**
	 * The fan keys share the IR_KEY_FAN_ prefix, which sets them apart from the TV and player keys
	 * above.
	 */
	public static final String IR_KEY_FAN_MODE = "IR_KEY_FAN_MODE";
	public static final String IR_KEY_FAN_SWING = "IR_KEY_FAN_SWING";
	public static final String IR_KEY_FAN_SLEEP = "IR_KEY_FAN_SLEEP";
	public static final String IR_KEY_FAN_SHUTDOWN = "IR_KEY_FAN_SHUTDOWN";
	public static final String IR_KEY_FAN_STARTINGUP = "IR_KEY_FAN_STARTINGUP";
	public static final String IR_KEY_FAN_MUTING = "IR_KEY_FAN_MUTING";
	public static final String IR_KEY_FAN_LIGHT = "IR_KEY_FAN_LIGHT";
	public static final String IR_KEY_FAN_NEGATIVEION = "IR_KEY_FAN_NEGATIVEION";
	public static final String IR_KEY_FAN_WINDCLASS = "IR_KEY_FAN_WINDCLASS";
	public static final String IR_KEY_FAN_COLDAIR = "IR_KEY_FAN_COLDAIR";
	public static final String IR_KEY_FAN_WINDSPEED = "IR_KEY_FAN_WINDSPEED";
	public static final String IR_KEY_FAN_TIMER = "IR_KEY_FAN_TIMER";
	public static final String IR_KEY_FAN_POWER = "IR_KEY_FAN_POWER";
	public static final String IR_KEY_FAN_HIGH = "IR_KEY_FAN_HIGH";
	public static final String IR_KEY_FAN_MIDDLE = "IR_KEY_FAN_MIDDLE";
	public static final String IR_KEY_FAN_LOW = "IR_KEY_FAN_LOW";
	public static final String IR_KEY_FAN_AIRVOLUME = "IR_KEY_FAN_AIRVOLUME";

	// 空调码库信息
	public static final String IR_ACOPT_MODE_COOL = "IR_ACOPT_MODE_COOL";
	/**
	 * These are air-conditioner modes, power states and fan speeds. FANSPEED has five values: L,
	 * M, H, H1 and A.
	 */
	public static final String IR_ACOPT_MODE_WARM = "IR_ACOPT_MODE_WARM";
	public static final String IR_ACOPT_MODE_AUTO = "IR_ACOPT_MODE_AUTO";
	public static final String IR_ACOPT_MODE_DRY = "IR_ACOPT_MODE_DRY";
	public static final String IR_ACOPT_MODE_FAN = "IR_ACOPT_MODE_FAN";
	public static final String IR_ACOPT_POWER_ON = "IR_ACOPT_POWER_ON";
	public static final String IR_ACOPT_POWER_OFF = "IR_ACOPT_POWER_OFF";
	public static final String IR_ACOPT_FANSPEED_L = "IR_ACOPT_FANSPEED_L";
	public static final String IR_ACOPT_FANSPEED_M = "IR_ACOPT_FANSPEED_M";
	public static final String IR_ACOPT_FANSPEED_H = "IR_ACOPT_FANSPEED_H";
	public static final String IR_ACOPT_FANSPEED_H1 = "IR_ACOPT_FANSPEED_H1";
	public static final String IR_ACOPT_FANSPEED_A = "IR_ACOPT_FANSPEED_A";

	/**
	 * The temperature keys cover 15 to 32 inclusive, 18 entries. Each value is "IR_ACSTATE_TEMP_"
	 * followed by the number, so 24 maps to "IR_ACSTATE_TEMP_24"; a value outside 15–32 has no
	 * key.
	 */
	public static final String IR_ACSTATE_TEMP_15 = "IR_ACSTATE_TEMP_15";
	public static final String IR_ACSTATE_TEMP_16 = "IR_ACSTATE_TEMP_16";
	public static final String IR_ACSTATE_TEMP_17 = "IR_ACSTATE_TEMP_17";
	public static final String IR_ACSTATE_TEMP_18 = "IR_ACSTATE_TEMP_18";
	public static final String IR_ACSTATE_TEMP_19 = "IR_ACSTATE_TEMP_19";
	public static final String IR_ACSTATE_TEMP_20 = "IR_ACSTATE_TEMP_20";
	public static final String IR_ACSTATE_TEMP_21 = "IR_ACSTATE_TEMP_21";
	public static final String IR_ACSTATE_TEMP_22 = "IR_ACSTATE_TEMP_22";
	public static final String IR_ACSTATE_TEMP_23 = "IR_ACSTATE_TEMP_23";
	public static final String IR_ACSTATE_TEMP_24 = "IR_ACSTATE_TEMP_24";
	public static final String IR_ACSTATE_TEMP_25 = "IR_ACSTATE_TEMP_25";
	public static final String IR_ACSTATE_TEMP_26 = "IR_ACSTATE_TEMP_26";
	public static final String IR_ACSTATE_TEMP_27 = "IR_ACSTATE_TEMP_27";
	public static final String IR_ACSTATE_TEMP_28 = "IR_ACSTATE_TEMP_28";
	public static final String IR_ACSTATE_TEMP_29 = "IR_ACSTATE_TEMP_29";
	public static final String IR_ACSTATE_TEMP_30 = "IR_ACSTATE_TEMP_30";
	public static final String IR_ACSTATE_TEMP_31 = "IR_ACSTATE_TEMP_31";
	public static final String IR_ACSTATE_TEMP_32 = "IR_ACSTATE_TEMP_32";

	/**
	 * The air-conditioner button keys use the IR_ACKEY_ prefix, separate from the IR_ACOPT_ option
	 * states and the IR_ACSTATE_ temperatures.
	 */
	public static final String IR_ACKEY_POWER = "IR_ACKEY_POWER";
	public static final String IR_ACKEY_TEMP = "IR_ACKEY_TEMP";
	public static final String IR_ACKEY_TEMP_UP = "IR_ACKEY_TEMP_UP";
	public static final String IR_ACKEY_TEMP_DOWN = "IR_ACKEY_TEMP_DOWN";
	public static final String IR_ACKEY_AIRSWING_UD = "IR_ACKEY_AIRSWING_UD";
	public static final String IR_ACKEY_AIRSWING_LR = "IR_ACKEY_AIRSWING_LR";
	public static final String IR_ACKEY_AIRCLEAN = "IR_ACKEY_AIRCLEAN";
	public static final String IR_ACKEY_SLEEP = "IR_ACKEY_SLEEP";
	public static final String IR_ACKEY_FANSPEED = "IR_ACKEY_FANSPEED";
	public static final String IR_ACKEY_MODE = "IR_ACKEY_MODE";
	public static final String IR_ACKEY_AIRSWAP = "IR_ACKEY_AIRSWAP";
	public static final String IR_ACKEY_ONTIMER = "IR_ACKEY_ONTIMER";
	public static final String IR_ACKEY_OFFTIMER = "IR_ACKEY_OFFTIMER";
	public static final String IR_ACKEY_POWERSAVING = "IR_ACKEY_POWERSAVING";
	public static final String IR_ACKEY_LIGHT = "IR_ACKEY_LIGHT";
	public static final String IR_ACKEY_WINDSWEEP = "IR_ACKEY_WINDSWEEP";
	public static final String IR_ACKEY_TURBO = "IR_ACKEY_TURBO";
	public static final String IR_ACKEY_WARMUP = "IR_ACKEY_WARMUP";
}
