package com.mivitra.yimiba.logic.service;

import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;

/** &发现:个人中心 */
public interface MyService {
	/**
	 * 修改头像
	 *
	 * @param path
	 *            头像路径
	 * */
	void modifyAvatar(String path, ServiceListener listener);

	/**
	 * 修改个人信息
	 *
	 * @param user
	 *            用户对象
	 * **/
	void modifyUserInfo(User user, ServiceListener listener);

}
