/*
 * Base for serializable beans that fill their own fields from a JSONObject through parse.
 */
package com.mivitra.yimiba.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * File Desc : Bean基类
 */
public abstract class BaseParseBean implements Serializable {
	
	private static final long serialVersionUID = -8183074627584128945L;
	
	public abstract void parse(JSONObject json);
}
