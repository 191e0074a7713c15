/*
 * Holds the full request URLs used by the network layer. Each one is a string constant made by
 * appending a service path to one shared base address. The paths fall under three service
 * prefixes: business data (device sync, history charts, single detection records), user accounts
 * (registration, login, passwords, third-party account binding, profile changes) and social
 * features (scenes, comments, likes, avatars). There is no logic or state, only constants that
 * callers read directly.
 */
package com.norribex.network;

public class NetworkApi {
    /**
     * Every endpoint below is built from this value, so pointing the app at another server means
     * changing only this line. It ends with a slash and no path below starts with one, so plain
     * concatenation gives exactly one separator; a path beginning with a slash would produce a
     * double slash.
     */
    public static final String BASE_URl = "https://172.16.18.198:8080/";
    /**
     * Each field is static final and built only from literals and another such constant, so Java
     * treats it as a compile-time constant and copies its value into referencing classes when they
     * are compiled. After editing any URL here, those classes must be recompiled as well or they
     * keep the old value.
     */
    public static final String DT_UPLOAD_DATA = BASE_URl + "Air_Business/v1/business_data/c2s_syncs";//上传设备同步数据
    public static final String DT_SYNC_DATA = BASE_URl + "Air_Business/v1/business_data/s2c_syncs";// 同步数据
    public static final String DT_HISTORY_DATA = BASE_URl + "Air_Business/v1/business_data/historyChart";// 拉取空气质量比对历史数据
    public static final String DT_ONE_DATA_UPLOAD = BASE_URl + "Air_Business/v1/business_data/data_event_up";// 单条空气检测记录上传
    public static final String DT_ONE_DATA_DELETE = BASE_URl + "Air_Business/v1/business_data/air_event_delete";// 单条空气检测记录删除

    public static final String DT_SUGGESTION = BASE_URl + "Air_User/v1/user/suggestion"; //提交意见反馈
    public static final String DT_REGISTER = BASE_URl + "Air_User/v1/user/register";// 用户注册
    public static final String DT_FORGET_PASSWORD = BASE_URl + "Air_User/v1/user/forget_password";// 忘记密码
    public static final String DT_CHANGE_PASSWORD = BASE_URl + "Air_User/v1/user/change_password";// 更改密码
    /**
     * The login path has an extra segment between the service prefix and the version, unlike the
     * other user paths around it.
     */
    public static final String DT_LOGIN = BASE_URl + "Air_User/demo/v1/user/login";// 登录
    public static final String DT_LOGIN_WX = BASE_URl + "Air_User/v1/user/login_wx";//微信登录
    public static final String DT_BIND_WX = BASE_URl + "Air_User/v1/user/binding_wechat";//绑定微信账号
    public static final String DT_UNBIND_QQ = BASE_URl + "Air_User/v1/user/remove_qq";//解除QQ绑定
    public static final String DT_LOGIN_WB = BASE_URl + "Air_User/v1/user/login_weibo";//微博登录
    public static final String DT_BIND_WB = BASE_URl + "Air_User/v1/user/binding_weibo";//绑定微博
    public static final String DT_UNBIND_WB = BASE_URl + "Air_User/v1/user/remove_weibo";//解除微博绑定
    public static final String DT_MESSGE_VERTIFY = BASE_URl + "Air_User/v1/user/check_verify_code";// 验证码验证
    public static final String DT_LOGIN_OUT = BASE_URl + "Air_User/v1/user/logout";// 退出登录
    public static final String DT_UPDATE_THIRD_TOKEN = BASE_URl + "Air_User/v1/users/modify_token";// 三方token更新
    public static final String DT_GET_MOBILE_MESSAGE = BASE_URl + "Air_User/v1/user/getsms_verify_code";//获取手机验证码
    public static final String DT_CHECK_MOBILE = BASE_URl + "Air_User/v1/user/check_mobile";//检查手机号是否存在
    public static final String DT_CHANGE_NAME = BASE_URl + "Air_User/v1/user/change_user_nickname";//更改昵称
    public static final String DT_CHANGE_MOBILE = BASE_URl + "Air_User/v1/user/change_user_mobile";//更改手机号
    public static final String DT_PUBLISH_SCENE = BASE_URl + "Air_Social/v1/social_realtime/scene";//发表场景
    public static final String DT_REPORT_SCENE = BASE_URl + "Air_Social/v1/social_realtime/scene_tip";//举报场景
    public static final String DT_DELETE_SCENE = BASE_URl + "Air_Social/v1/social_realtime/scene_delete";//删除场景
    public static final String DT_GET_USER_SCENE_LIST = BASE_URl + "Air_Social/v1/social_realtime/scene_alone";//查看个人场景列表
    public static final String DT_PUBLISH_COMMENT = BASE_URl + "Air_Social/v1/social_realtime/comment";//发表评论
    public static final String DT_PUBLISH_LIKE = BASE_URl + "Air_Social/v1/social_realtime/like";//点赞（针对场景）
    public static final String DT_PUBLISH_CHART = BASE_URl + "Air_Social/v1/social_realtime/data_curve";//查看曲线
    public static final String DT_GET_COMMENT_LIST = BASE_URl + "Air_Social/v1/social_realtime/comment_list";//查看评论
    public static final String DT_SELECT_SCENE_LIST = BASE_URl + "Air_Social/v1/social_realtime/scene_list";//获取场景列表
    public static final String DT_GET_LIKE_LIST = BASE_URl + "Air_Social/v1/social_realtime/like_list";//获取点赞列表（针对场景）
    public static final String DT_REPORT_COMMENT = BASE_URl + "Air_Social/v1/social_realtime/comment_tip";//举报评论
    public static final String DT_DELETE_COMMENT = BASE_URl + "Air_Social/v1/social_realtime/comment_delete";//删除评论
    /**
     * Avatar changes go under the social service prefix, not the user prefix used for the nickname
     * and mobile changes above.
     */
    public static final String DT_MODIFY_USERICON = BASE_URl + "Air_Social/v1/social_realtime/change_user_icon";//修改用户头像
}
