package com.mivitra.yimiba.logic.service;

import com.mivitra.yimiba.common.bean.ThirdLogin;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;

/** 认证与授权 */
public interface AASService {

	/**
	 * 注册 -- 获取验证码
	 * 
	 * @param type 操作类型：1：注册，2：找回密码，3：修改账号 ，8：绑定手机号
	 * @param mobile 手机号
	 * **/
	void getVerifCode(int type, String mobile, ServiceListener listener);

	/**
	 * 注册 -- 检查验证码
	 * 
	 * @param type 操作类型：1：注册，2：找回密码，3：修改账号，8：绑定手机号
	 * @param mobile
	 *            手机号
	 * @param verifCode 验证码
	 **/
	void checkVerifCode(int type, String mobile, String verifCode, ServiceListener listener);

	/**
	 * 注册 -- 用户注册
	 * 
	 * @param account
	 *            注册账户
	 * @param password
	 *            登录密码
	 * **/
	void regist(String account, String password, ServiceListener listener);

	/**
	 * 找回密码 -- 设置新密码
	 * 
	 * @param account
	 *            账户
	 * @param password
	 *            密码
	 * **/
	void newPassword(String account, String password, ServiceListener listener);

	/**
	 * 登录
	 * 
	 * @param account
	 *            登录帐号
	 * @param password
	 *            登录密码
	 * **/
	void login(String account, String password, ServiceListener listener);

	/**
	 * 更新Token
	 * **/
	void updateToken(ServiceListener listener);

	/**
	 * 第三方登录
	 * 
	 * @param thirdLogin
	 *            第三方登录对象
	 * **/
	void thirdLogin(ThirdLogin thirdLogin, ServiceListener listener);

	/**
	 * 完善信息
	 * 
	 * @param user
	 *            用户对象
	 * **/
	void perfectInfo(User user, ServiceListener listener);
}
