package com.mivitra.yimiba.logic.service;

import com.mivitra.yimiba.common.listener.ServiceListener;

/** 原创接口 */
public interface RecordService {

    /**
     * 获取列表 
     * 
     * @param type
     *            原创类型：1 笑话 2 视频 3图片
     * @param page
     *            请求第几页数据
     * @param pageSize
     *            每页显示的数量
     * **/
    void getList(int type, int page, int pageSize, String tag, ServiceListener listener);

    /**
     * 获取审核数据列表
     * 
     * @param page
     *            请求第几页数据
     * **/
    void getReviewList(int type, int page, ServiceListener listener);
    
    /**
     * 测试：获取审核数据列表
     * 
     * @param page
     *            请求第几页数据
     * **/
    void getReviewSimulateList(int type, int page, int recordId, String tag, ServiceListener listener);

    /**
     * 获取个人投稿数据列表
     * 
     * @param userId
     *            用户ID
     * **/
    void getUserRecordList(long userId, int type, int recordId, int status, String verifyRemind, ServiceListener listener);

    /**
     * 获取评论列表
     * 
     * @param recordId
     *            原创ID
     * @param page
     *            请求第几页数据
     * **/
    void getCommentList(long recordId, int page, ServiceListener listener);

    /**
     * 发布
     * 
     * @param type
     *            原创类型：1 笑话 2 视频 3图片 阅读权限：0:默认；1:其他亿米宝友可读：2:仅自己可读
     * @param title
     *            标题
     * @param content
     *            描述
     * @param mediaPath
     *            路径
     * @param coverPath
     *            第一帧封面图片路径
     * **/
    void publish(int type, String title, String content, String mediaPath, String coverPath, ServiceListener listener);

    /**
     * 点赞
     * 
     * @param originId
     *            原创ID
     * **/
    void like(long originId, ServiceListener listener);

    /**
     * 踩
     * 
     * @param originId
     *            原创ID
     * **/
    void dislike(long originId, ServiceListener listener);

    /**
     * 分享
     * 
     * @param originId
     *            原创ID
     * **/
    void share(long originId, ServiceListener listener);
    
    /**
     * 播放
     * @param recordId
     */
    void mediaPlay(long recordId, ServiceListener listener);
    
    /**
     * 举报
     * 
     * @param originId
     *            原创ID
     * **/
    void report(long originId, ServiceListener listener);

    /**
     * 新增评论
     * 
     * @param originId
     *            原创ID
     * @param content
     *            评论内容
     * **/
    void addComment(long originId, String content, ServiceListener listener);

    /**
     * 收藏
     * 
     * @param originId
     *            原创ID
     * @param isChose
     *            收藏/取消
     * **/
    void collect(long originId, boolean isChose, ServiceListener listener);

    /**
     * 审核
     * 
     * @param originId
     *            原创ID
     * @param isPass
     *            是否通过 ：true:通过,false:不通过
     * **/
    void review(long originId, boolean isPass, ServiceListener listener);
}
