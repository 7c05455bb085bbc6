/*
 * Turns a JSON array into a list of Record, User or Comment beans, one bean per array index, and
 * lets each bean parse its own JSONObject. A null array gives null rather than an empty list, and
 * an empty array gives an empty list.
 */
package com.mivitra.yimiba.logic.parser;

import com.framework.common.utils.IJsonUtil;
import com.mivitra.yimiba.common.bean.Comment;
import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayParser {

	public static List<Record> parseRecordList(JSONArray array) {
		List<Record> result = null;
		if (array != null) {
			result = new ArrayList<Record>();
			JSONObject json;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// Each element is fetched by index through IJsonUtil and passed to parse with no
				// null check, so the bean decides what a missing object means. The output keeps
				// the array's order.
				json = IJsonUtil.getJSONObject(i, array);
				Record record = new Record();
				record.parse(json);
				result.add(record);
			}
		}
		return result;
	}

	/** 解析 */
	public static List<User> parseUserList(JSONArray array) {
		List<User> result = null;
		if (array != null) {
			result = new ArrayList<User>();
			JSONObject json;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				json = IJsonUtil.getJSONObject(i, array);
				User user = new User();
				user.parse(json);
				result.add(user);
			}
		}
		return result;
	}
	
	/** 解析 */
	public static List<Comment> parseCommentList(JSONArray array) {
		List<Comment> result = null;
		if (array != null) {
			result = new ArrayList<Comment>();
			JSONObject json;
			int length = array.length();
			for (int i = 0; i < length; i++) {
				json = IJsonUtil.getJSONObject(i, array);
				Comment comment = new Comment();
				comment.parse(json);
				result.add(comment);
			}
		}
		return result;
	}
}
