package com.mivitra.yimiba.common.listener;

public interface ServiceListener {
    /**
     * 请求开始前执行的方法，统一进行请求的加载信息
     * @param isShowDialog
     * @param actionType，请求类型
     * @param tag,标识，自定义
     */
    void serviceBefore(boolean isShowDialog, int actionType,  Object tag);
    /***
     *
     * 请求数据成功执行的方法
     *
     * @param actionType
     * @param object，请求返回结果
     * @param tag
     */
    void serviceSuccess(int actionType, Object object, Object tag);
    /***
     *
     * 请求数据失败执行的方法
     *
     * @param actionType
     * @param failedCode
     * @param tag
     */
    void serviceFailure(int actionType,  final int failedCode, final Object tag);

    /**
     * 请求类型常量类
     */
    abstract class ActionType{
        /** App 我的中心 */
        public static class MyType{

            /** 15xx 我的中心相关请求类型  */
            /** 用户信息修改 */
            public static final int MODIFY_USER_INFO = 1500;
            /** 修改头像 */
            public static final int MODIFY_AVATAR = 1501;
            /** 绑定手机号码 */
            public static final int BOUND_PHONE = 1502;
            /** 绑定第三方账号 */
            public static final int BIND_THIRD = 1503;
        }

        /** App 验证相关 */
        public static class AasType{
             /** 10xx 登录、注册、验证 */
            /** 用户登录 */
            public static final int LOGIN = 1000;
            /** 第三方登录 */
            public static final int THIRD_LOGIN = 1001;
            /** 用户注册 */
            public static final int REGIST = 1002;
            /** 完善信息 */
            public static final int PERFECT = 1003;
            /** 设置新密码 */
            public static final int NEW_PASSWORD = 1004;
            /** 验证短信验证码 */
            public static final int CHECK_CODE = 1005;
            /** 获取短信验证码 */
            public static final int CHECK_CODE_GET = 1006;
            /** 获取融云TOKEN */
            public static final int RONGCLOUD = 1007;
        }

        /** App 七牛相关 */
        public static class QiniuType{
            /** 12xx 图片相关 */
            /** 获取七牛TOKEN */
            public static final int GET_TOKEN = 1200;
        }

        /** App 设置 */
        public static class SettingType{
            /** 13xx 设置相关 */
            /** 版本更新 */
            public static final int VERSION_UPDATE = 1300;
            /** 意见反馈 */
            public static final int FEED_BACK = 1301;
        }

        /** App 用户 */
        public static class UserType{
            /** 14xx 用户相关 */
            /** 用户关注 */
            public static final int FOCUS = 1400;
            /** 获取用户信息 */
            public static final int GET_USER_INFO = 1401;
            /** 获取关注列表 */
            public static final int GET_FOCUS_LIST = 1402;
            /** 获取粉丝列表 */
            public static final int GET_FANS_LIST = 1403;
            /** 获取赞列表 */
            public static final int GET_PRAISE_LIST = 1404;
            /** 获取用户简介 */
            public static final int GET_USER_SIMPLE_INFO = 1405;
            /** 点赞 */
            public static final int PRAISE = 1406;


        }

        /** App 记录 */
        public static class RecordType{
            /** 11xx 种草相关 */
            /** 获取种草列表 */
            public static final int GET_LIST = 1100;
            /** 发布种草 */
            public static final int PUBLISH = 1101;
            /** 赞赏 */
            public static final int LIKE = 1102;
            /** 踩 */
            public static final int DISLIKE = 1103;
            /** 收藏 */
            public static final int COLLECT = 1104;
            /** 举报 */
            public static final int REPORT = 1105;
            /** 获取用户的种草列表 */
            public static final int GET_USER_RECORD_LIST = 1106;
            /** 获取评论列表 */
            public static final int GET_COMMENT_LIST = 1107;
            /** 添加评论 */
            public static final int ADD_COMMENT = 1108;
            /** 分享次数添加 */
            public static final int SHARE = 1109;
            /** 获取待审核列表 */
            public static final int GET_REVIEW_LIST = 1110;
            /** 审核表态 */
            public static final int REVIEW = 1111;
        }
    }
}
