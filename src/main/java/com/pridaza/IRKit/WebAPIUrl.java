package com.pridaza.IRKit;

/**
 * The Class WebAPIUrl, for internal use only.
 * <p>This class is to Define the server API entries and user switch between
 * international and china server.</p>  
 */

class WebAPIUrl {

	/** The default server root. */
	private static String serverRoot = "http://www.irserver.example";
	
	/** The server root ssl. */
	private static String serverRootSSL = "https://www.irserver.example";
	
	/** The Constant PRIDAZA_SERVER_ADDRESS. */
	private static final String PRIDAZA_SERVER_ADDRESS =
			"http://www.irserver.example";
	
	/** The Constant PRIDAZA_SERVER_ADDRESS_CN. */
	private static final String PRIDAZA_SERVER_ADDRESS_CN =
		            "http://www.irserver-cn.example";
	
	/** The Constant PRIDAZA_SERVER_ADDRESS_SSL. */
	private static final String PRIDAZA_SERVER_ADDRESS_SSL =
	"https://www.irserver.example";
	
	/** The Constant PRIDAZA_SERVER_ADDRESS_SSL_CN. */
	private static final String PRIDAZA_SERVER_ADDRESS_SSL_CN =
	            "https://www.irserver-cn.example";
	
	static {
		// Starts on the international server until setUseChineseServer is called.
		setUseChineseServer(false);
	}
	
    /**
     * Sets the use chinese server.
     *
     * @param isCN the new use chinese server
     */
    static void setUseChineseServer(boolean isCN) {
    	// Both the plain and SSL roots are switched together, so getURLS with either ssl setting
    	// points at the same region.
    	if (isCN) {
    		serverRoot = PRIDAZA_SERVER_ADDRESS_CN;
    		serverRootSSL = PRIDAZA_SERVER_ADDRESS_SSL_CN;
    	}
    	else {
    		serverRoot = PRIDAZA_SERVER_ADDRESS;
    		serverRootSSL = PRIDAZA_SERVER_ADDRESS_SSL;
    	}
    }
	
	/** An API KEY indicate who makes the request call */
	public static String _apiKey;
	
	/** The Constants of api. */
	private static  String MEMBER_API_BASE = "/api_v2/";
	
	/** The member login api. */
	public static String MEMBER_LOGIN_API = MEMBER_API_BASE+"memLogin.php";
	
	/** The member register api. */
	public static String MEMBER_REGISTER_API = MEMBER_API_BASE+"memRegister.php";
	
	/** The member save ir. */
	public static String MEMBER_SAVE_IR = MEMBER_API_BASE+"memSaveIR.php";
	
	/** The member get ir list. */
	public static String MEMBER_GET_IR_LIST = MEMBER_API_BASE+"memIRList.php";
	
	/** The request password api. */
	public static String REQUEST_PASSWORD_API = MEMBER_API_BASE+"memForgetpwd.php";
	
	/** The Remote constants. */
	private static  String REMOTE_API_URL_BASE = "/api_v3/";
	
	/** The Constant URL_CATEGORY_API. */
	public static String URL_CATEGORY_API = REMOTE_API_URL_BASE+"getTypeList.php";
	
	/** The Constant URL_BRAND_API. */
	public static String URL_BRAND_API = REMOTE_API_URL_BASE+"getBrandList.php";
	
	/** The Constant URL_MODEL_API. */
	public static String URL_MODEL_API = REMOTE_API_URL_BASE+"getRemoteModelList.php";
	
	/** The Constant URL_REMOTE_XML_API. */
	public static String URL_REMOTE_XML_API = REMOTE_API_URL_BASE+"getRemoteXML.php";
	
	/** The Constant URL_FORMAT_XML_API. */
	public static String URL_FORMAT_XML_API = REMOTE_API_URL_BASE+"getIRFormatXML.php";
	
	/** The Constant URL_FORMAT_API. */
	public static String URL_FORMAT_API = REMOTE_API_URL_BASE+"getIRFormatList.php";
	
	/** The Constant URL_KEY_NAME_API. */
	public static String URL_KEY_NAME_API = REMOTE_API_URL_BASE+"getButtonList.php";
	
	/** The Constant URL_REMOTE_IMAGES_API. */
	public static String URL_REMOTE_IMAGES_API = REMOTE_API_URL_BASE+"getRemoteImage.php";
	
	/** The Constant URL_REMOTE_REMPLATE_API. */
	public static String URL_REMOTE_REMPLATE_API = REMOTE_API_URL_BASE+"getRemoteTemplate.php";
	
	/** The Constant URL_B2B_USER_REMOTES_API. */
	public static String URL_B2B_USER_REMOTES_API = REMOTE_API_URL_BASE+"b2b/getProjectList.php";
	
	/**
	 * These endpoints are built when the class initialises, so later changes to the base strings
	 * do not update them.
	 */
	public static String URL_COMBINE_XML_API = REMOTE_API_URL_BASE+"getCombineXML.php";
	public static String URL_REMOTE_LAYOUT_API = REMOTE_API_URL_BASE+"getRemoteLayout.php";
	public static String TEST_RUN_REMOTE_XML_API = REMOTE_API_URL_BASE+"kipu_getDemoXML.php";
	
	public static String URL_COMBINE_XML_S_API = REMOTE_API_URL_BASE+"getCombineXML_S.php";
	public static String URL_COMBINE_XML_B_API = REMOTE_API_URL_BASE+"getCombineXML_B.php";
	/**
	 * Same endpoint as URL_COMBINE_XML_B_API.
	 */
	public static String URL_UNIVERSAL_REMOTE_XML_API = REMOTE_API_URL_BASE+"getCombineXML_B.php";
	
	
	public static String URL_V_SEARCH_API = REMOTE_API_URL_BASE + "search.php";

    /**
     * remote API version, API_v3 or API_v2.
     *
     * @return the int
     */
    public static int RemoteAPIVersion() { 
    	// Derived from the base path, so changing REMOTE_API_URL_BASE to something other than
    	// "/api_v3/" makes version 3 loaders parse as version 2.
    	return REMOTE_API_URL_BASE.equalsIgnoreCase("/api_v3/") ? 3 : 2;
    }
		
	/** The Constants of B2B. */
	private static String B2B_BASE_URL =   "/api_v2/b2b";	
	
	/** The B2B URL login. */
	public static String B2B_URL_LOGIN = B2B_BASE_URL + "/doLogin.php";
	
	/** The B2B URL apply. */
	public static String B2B_URL_APPLY = B2B_BASE_URL + "/doRegister.php";
	
	/** The B2B URL upload remote. */
	public static String B2B_URL_UPLOAD_REMOTE = B2B_BASE_URL + "/uploadIRXml.php";
	
	/** The Constants of OAuth. */
	private static String OAUTH_BASE_URL = "/oauth/";
	
	/** The OAuth URL. */
	public static String URL_PRIDAZA_OAUTH = OAUTH_BASE_URL + "authorize.php";
	
	/** The Constants of Program. */
	private static String PROGRAM_BASE_URL = "/channel/modules/ProgramList/MobileAppAccessInfo.php";
	
	/** The URL of the channel provider list. */
	public static String URL_PRIDAZA_CHANNEL_PROVIDER_LIST =  
				PROGRAM_BASE_URL + "?op=get_providers";
	
	/** The URL of the provider channel list. */
	public static  String URL_PRIDAZA_PROVIDER_CHANNEL_LIST = 
				PROGRAM_BASE_URL + "?op=get_channelTtable";
	
	/** The URL of the program schedule. */
	public static  String URL_PRIDAZA_PROGRAM_SCHEDULE = 
				PROGRAM_BASE_URL +"?op=get_ProgramSchedule";
	
	/** The URL of the program info. */
	public static  String URL_PRIDAZA_PROGRAM_INFO = 
				PROGRAM_BASE_URL + "?op=get_ProgramInfo"; 
	
	/** The URL of the current program. */
	public static  String URL_PRIDAZA_CURRENT_PROGRAM = 
				PROGRAM_BASE_URL + "?op=get_ProgramNowSchedule";
	
	/**
 * Gets the server path.
 *
 * @param path the path
 * @param ssl the ssl
 * @return the server path
 */
private static String getServerPath(String path,boolean ssl){
		// The root is read on every call, so a later region switch affects URLs built afterwards,
		// but not URLs built before it.
		if (ssl) {
			return serverRootSSL+path;
		}else {
			return serverRoot+path;
		}
	}
	
	/**
	 * Gets the url with an apikey assign string
	 *
	 * @param path the path
	 * @param _appKey the app key
	 * @param ssl the ssl
	 * @return the urls
	 */
	public static String getURLS(String path,boolean _appKey,boolean ssl){
		// The API key is only added when _appKey is true.
		String path1 = getServerPath(path,ssl);
		if(_appKey){
			// append api key here
			return appendApiKey(path1);
		}else {
			return path1;
		}
	}
	
	/**
	 * Gets the url with default ssl setting
	 *
	 * @param path the path
	 * @param _appKey the app key
	 * @return the url
	 */
	public static String getURL(String path,boolean _appKey) {
		// The default is SSL.
		return getURLS(path,_appKey,true);
	}
	
	/**
	 * append API key to URL query variable 
	 *
	 * @param url the url
	 * @return the string
	 */
	private static String appendApiKey(String url) {
		// Uses & if the URL already has a query string, otherwise ?. The key is not URL-encoded,
		// and a null _apiKey is appended as the text "null".
		return url.contains("?")?
				url+"&api_key="+_apiKey:url+"?api_key="+_apiKey;
	}
}
