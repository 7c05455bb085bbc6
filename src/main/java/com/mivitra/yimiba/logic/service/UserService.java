package com.mivitra.yimiba.logic.service;

import com.mivitra.yimiba.common.listener.ServiceListener;

/** 用户接口 */
public interface UserService {

    /**
     * 关注
     * 
     * @param isFocus
     *            关注/取消
     * @param userId
     *            用户ID
     * **/
    void focus(Boolean isFocus, long userId, ServiceListener listener);

    /**
     * 获取获赞列表
     * 
     * @param pageNum
     *            请求第几页数据
     * @param count
     *            每页显示的数量
     * **/
    void getPraiseList(int pageNum, int count, ServiceListener listener);

    /**
     * 获取关注列表
     * 
     * @param pageNum
     *            请求第几页数据
     * **/
    void getFocusList(long userId, int pageNum, ServiceListener listener);

    /**
     * 获取粉丝列表
     * 
     * @param pageNum
     */
    void getFansList(long userId, int pageNum, ServiceListener listener);

    /**
     * 点赞
     * 
     * @param isPraise
     *            点赞:True,取消赞:False
     * @param praiseUserId
     *            被赞的用户ID
     * **/
    void praise(Boolean isPraise,int praiseUserId,ServiceListener listener);
    
    /**
     * 获取个人信息
     * @param userId
     * @param listener
     */
    void getUserInfo(long userId, ServiceListener listener);
    
    /**
     * 获取用户部分信息
     * @param userId
     * @param listener
     */
    void getUserSimpleInfo(long userId, ServiceListener listener);

}
