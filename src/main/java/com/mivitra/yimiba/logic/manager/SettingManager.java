package com.mivitra.yimiba.logic.manager;

/** 设置管理 */
public class SettingManager {

	/** 服务器地址 */
	public static final String	SERVICE_ADDRESS	= "http://api.example:9600/App";

	/** 免责声明URL */
	public static final String	URL_DISCLAIMER	= SERVICE_ADDRESS + "/disclaimer.html";
}
