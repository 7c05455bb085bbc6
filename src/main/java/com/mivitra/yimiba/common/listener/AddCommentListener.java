package com.mivitra.yimiba.common.listener;

public interface AddCommentListener {
    /**
     * 更改评论数量监听器，当在详情页发送评论是后返回之前页面
     * @param emoId
     * @param commentNum
     */
    void addCommentCallback(long emoId, int commentNum);
}
