package com.mivitra.yimiba.logic.service;

import com.mivitra.yimiba.common.listener.ServiceListener;

/** 原创接口 */
public interface RecordService {

    /**
     * 获取列表 
     * 
     * @param pageNum
     *            请求第几页数据
     * @param recordType
     *            原创类型：0 全部 1 笑话 2 图片 3 音频 4 视频
     * @param recordSortType
     *            排序：0 精选 1 最新 2 排行 3 随机
     * **/
    void getList(int pageNum, int recordType, int recordSortType, String lastTime, ServiceListener listener);

    /**
     * 获取审核数据列表
     * 
     * @param pageNum
     *            请求第几页数据
     * **/
    void getReviewList(int pageNum, int recordType, ServiceListener listener);
    
    /**
     * 测试：获取审核数据列表
     * 
     * @param pageNum
     *            请求第几页数据
     * **/
    void getReviewSimulateList(int pageNum, int recordType, int recordSortType, String lastTime, ServiceListener listener);

    /**
     * 获取个人投稿数据列表
     * 
     * @param userId
     *            用户ID
     * **/
    void getUserRecordList(long userId, int pageNum, int userRecordType, int recordType, String lastTime, ServiceListener listener);

    /**
     * 获取评论列表
     * 
     * @param recordId
     *            原创ID
     * @param pageNum
     *            请求第几页数据
     * **/
    void getCommentList(long recordId, int pageNum, ServiceListener listener);

    /**
     * 发布
     * 
     * @param type
     *            原创类型：1 笑话 2 图片 3 音频 4 视频
     * @param content
     *            描述
     * @param url
     *            上传后的媒体路径
     * @param filepath
     *            本地文件路径，图片和视频据此取宽高
     * @param coverUrl
     *            上传后的封面路径
     * **/
    void publish(int type, String content, String url, String filepath, String coverUrl, ServiceListener listener);

    /**
     * 点赞
     * 
     * @param recordId
     *            原创ID
     * **/
    void like(long recordId, ServiceListener listener);

    /**
     * 踩
     * 
     * @param recordId
     *            原创ID
     * **/
    void dislike(long recordId, ServiceListener listener);

    /**
     * 分享
     * 
     * @param recordId
     *            原创ID
     * **/
    void share(long recordId, ServiceListener listener);
    
    /**
     * 播放
     * @param mediaId
     */
    void mediaPlay(long mediaId, ServiceListener listener);
    
    /**
     * 举报
     * 
     * @param recordId
     *            原创ID
     * **/
    void report(long recordId, ServiceListener listener);

    /**
     * 新增评论
     * 
     * @param recordId
     *            原创ID
     * @param content
     *            评论内容
     * **/
    void addComment(long recordId, String content, ServiceListener listener);

    /**
     * 收藏
     * 
     * @param recordId
     *            原创ID
     * @param isCollect
     *            收藏/取消
     * **/
    void collect(long recordId, boolean isCollect, ServiceListener listener);

    /**
     * 审核
     * 
     * @param recordId
     *            原创ID
     * @param isPass
     *            是否通过 ：true:通过,false:不通过
     * **/
    void review(long recordId, boolean isPass, ServiceListener listener);
}
