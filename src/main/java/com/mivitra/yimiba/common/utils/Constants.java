/*
 * Collects shared values as static finals: a few strings and a page size, plus nested classes that
 * each group related int codes for features such as version prompts, media and record kinds, sort
 * orders, login providers and user roles. The class is abstract and every member is static, so
 * callers read the values through the class name and never need an instance.
 */
package com.mivitra.yimiba.common.utils;

public abstract class Constants {

    /**
     * Carriage return followed by line feed, for text that needs CRLF line breaks.
     */
    public static final String ENTER = "\r\n";
    /**
     * Base address for CDN-hosted files; it ends in a slash, so a relative key can be appended
     * directly.
     */
    public static final String QINIU = "http://qiniu-cdn.example/";
    /** Qiniu's upload host. */
    public static final String QINIU_UPLOAD_HOST = "upload.qiniu.example";
    public static final int PAGE_SIZE = 10;

    // 版本更新
    public static class VersionUpdateType {
        public static final int NON = 0;  // 不进行更新提示
        public static final int FORCE = 1; // 强制更新
        public static final int SUGGEST = 2; // 建议更新
    }

    // 性别
    public static class Gender {
        public static final int MALE = 0;   // 男
        public static final int FEMALE = 1; // 女
    }

    /**
     * 媒体类型
     */
    public static class MediaType {
        public static final int IMAGE = 1; // 图片
        public static final int AUDIO = 2; // 声音
        public static final int VIDEO = 3; // 视频
    }

    public static class UserRecordType {
        public static final int PUBLISH = 0;  // 个人发布记录
        public static final int COMMENT = 1;  // 个人评论记录
        public static final int SHARE = 2;    // 个人分享记录
        public static final int COLLECT = 3;  // 个人收藏记录
    }

    /**
     * These codes differ from MediaType: ALL takes 0, so here AUDIO is 3 and VIDEO is 4, and a
     * value from one set must not be passed where the other is expected.
     */
    public static class RecordType {
        public static final int ALL = 0;
        public static final int JOKE = 1;
        public static final int PHOTO = 2;
        public static final int AUDIO = 3;
        public static final int VIDEO = 4;
    }

    public static class RecordSortType {
        public static final int CHOICE = 0;  // 精选
        public static final int NEWEST = 1;  // 最新
        public static final int RANKING = 2; // 排行
        public static final int RANDOM = 3;  // 随机
    }

    public static class CommentListenerType {
        public static final int LIKE = 1;
        public static final int DISLIKE = 2;
        public static final int SHARE = 3;
        public static final int COMMENT = 4;
    }

    public static class QiniuOneLevelType {
        public static final int HEAD = 1;  // 头像
        public static final int RECORD = 2; // 记录
    }

    public static class ThirdLoginType {
        public final static int QQ = 1;
        public final static int WEIXIN = 2;
        public final static int SINA = 3;
    }

    public static class UserRole {
        public final static int ORDINARY = 0;//普通用户
        public final static int ADMIN = 1;//超级用户
    }

}
