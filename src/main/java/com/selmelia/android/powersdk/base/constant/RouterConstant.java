package com.selmelia.android.powersdk.base.constant;

/** 路由地址
 */
public class RouterConstant {
    //头像点击跳转
    public static final String ROUTER_USER_DETAIL = "/contact/userDetail";
    //负责人聊天
    public static final String ROUTER_CONTACT_HOME = "/contact/home";
    //下属聊天
    public static final String ROUTER_CONTACT_BELOW = "/contact/below";
    //选择班级
    public static final String ROUTER_CLAZZ = "/contact/clazz";
    //联系人搜索
    public static final String ROUTER_CONTACT_SEARCH = "/contact/search";
    //发起群聊
    public static final String ROUTER_LAUNCH_GROUP = "/contact/launch/group";

    //公共模块
    //首页路由
    public static final String ROUTE_BASE_MAIN = "/page/main";
    //启动页
    public static final String ROUTE_SPLASH = "/page/splash";
    //登陆页面
    public static final String ROUTE_LOGIN_MAIN = "/login/login";
    //自定义webview
    public static final String ROUTE_WEB = "/page/web";
    //自定义x5webview
    public static final String ROUTE_X5_WEBVIEW = "/x5/webview";
    //设置
    public static final String ROUTE_SETTINGS = "/page/settings";
    //被踢下线弹窗
    public static final String ROUTE_KICK_OUT_DIALOG = "/page/kickOutDialog";
    //电脑端登录
    public static final String ROUTE_PC_LOGIN = "/page/pcLogin";

    //分享
    public static final String ROUTE_SHARE = "/share/share";
    //选择地址
    public static final String ROUTE_LOCATION = "/location/location";

    //清空所有聊天消息
    public static final String ROUTE_CLEAR_ALL_MSG = "/im/chat/clearAllMsg";
    //添加错题本图片
    public static final String ROUTE_ADD_WRONG_PIC = "/wrongNote/addPic";
    //新建错题本图片
    public static final String ROUTE_CREATE_WRONG_PIC = "/wrongNote/createPic";
    //编辑错题本图片
    public static final String ROUTE_EDIT_WRONG_PIC = "/wrongNote/editPic";
    //初始化错题本目录
    public static final String ROUTE_INIT_WRONG = "/wrongNote/init";
    //拍一拍
    public static final String ROUTE_PAI_YI_PAI = "/paiYiPai/capture";
    //查找方式
    public static final String ROUTE_SEARCH = "/page/search";
    //管理应用
    public static final String ROUTE_MANAGE_APP = "/page/manageApp";
    //恢复配置
    public static final String ROUTE_RESET_CONFIG = "/upload/resetConfig";
    //查看通讯录
    public static final String ROUTE_REQUEST_CONTACT = "/contact/requestContact";
    //个人信息
    public static final String ROUTE_USER_INFO = "/pwr/page/userinfo";
    //登录配置
    public static final String ROUTE_LOGIN_CONFIG = "/page/loginConfig";

    //视频会议 开始视频
    public static final String ROUTE_START_VIDEO = "/video/startVideo";
    //二维码扫描
    public static final String ROUTE_QR_SCAN = "/base/qrScan";

    //聊天
    //会话界面
    public static final String ROUTE_IM_PREVIEW = "/im/preview";
    //IM测试
    public static final String ROUTE_IM_TEST = "/im/test";
    //smack初始化
    public static final String ROUTE_SMACK_INITIAL = "/im/smack/initial";
    //检测通知是否开启
    public static final String ROUTE_CHECK_NOTIFICATION_ENABLE = "/im/checkNotificationEnable";
    //处理推送消息
    public static final String ROUTE_DEAL_PUSH = "/push/dealpush";
    //注册推送通道
    public static final String ROUTE_REGISTER_PUSH = "/push/register";
    //反注册推送通道
    public static final String ROUTE_UNREGISTER_PUSH = "/push/unregister";
    //解除绑定推送设备
    public static final String ROUTE_UNBIND_PUSH = "/push/unbind";
    //域名转换
    public static final String ROUTE_TRANSFORM_DATA = "/im/transformData";
    //创建房间
    public static final String ROUTE_CREATE_ROOM = "/im/createRoom";
    //选择聊天人员
    public static final String ROUTE_CHOOSE_MEMBER = "/im/chooseMember";
    //群聊设置
    public static final String ROUTE_GROUP_SET = "/im/chat/groupSet";
    //群聊成员
    public static final String ROUTE_GROUP_MEMBER = "/im/chat/groupMember";
    //跳转至聊天界面
    public static final String ROUTE_CHAT_JUMP = "/im/chat/jump";
    //IM 信箱路由
    //聊天室首页
    public static final String ROUTE_IM_INITIAL_FRAGMENT = "/im/initialFragment";
    //会话列表
    public static final String ROUTE_IM_ROOM_LIST = "/im/room/list";
    //生成树
    public static final String ROUTE_CONTACT_INITIAL_FRAGMENT = "/contact/initialFragment";
    //获取部门班级
    public static final String ROUTE_GET_DEPT_CLAZZ = "/contact/getDeptClazz";
    //智能助手入口（智能小k）
    public static final String ROUTE_IM_ASSISTANT = "/im/assistant";
    //群通知设置
    public static final String ROUTE_NOTIFICATION_SET = "/im/notificationSet";
    //设置群名称
    public static final String ROUTE_SET_GROUP_NAME = "/im/chat/setGroupName";
    //搜索群聊
    public static final String ROUTE_SEARCH_GROUP = "/im/chat/searchGroup";
    //选择人员
    public static final String ROUTE_CHOOSE_DETAIL = "/contact/choose/detail";
    //initXmpp
    public static final String ROUTE_INIT_XMPP = "/im/initXmpp";

    //xmpp退出
    public static final String ROUTE_XMPP_LOGOUT = "/im/xmpp/logout";
    //公共模块（结束）

    //pwradapter开始
    //验证码登录
    public static final String ROUTE_LOGIN_VCODE = "/login/vcode";
    //三方登录
    public static final String ROUTE_THIRD_LOGIN = "/login/third";
    //替换账号
    public static final String ROUTE_LOGIN_REPLACE = "/login/replace";
    //授权管理
    public static final String ROUTE_SETTINGS_AUTH = "/page/settings/auth";
    //关于
    public static final String ROUTE_SETTINGS_ABOUT = "/page/settings/about";
    //通用
    public static final String ROUTE_SETTINGS_COMMON = "/page/settings/common";
    //消息通知
    public static final String ROUTE_SETTINGS_NOTICE = "/page/settings/notice";
    //账号
    public static final String ROUTE_SETTINGS_ACCOUNT = "/page/settings/account";
    //支付
    public static final String ROUTE_PAY = "/pay/pay";

    //x5插件
    public static final String ROUTE_X5_WEB_PLUGIN = "/x5/webPlugin";

    //pwrAdapter结束

    //工具类开始
    //集成智慧云平台的扫描，开始
    public static final String ROUTE_QR_SCAN_START_VIZPOWER = "/vizpower/qrStart";
    //接收回传
    public static final String ROUTE_START_VIZPOWER = "/vizpower/start";

    //页面跳转统一处理相机和相册进行选择
    public static final String ROUTE_ALBUM = "/album/select";
    //账号安全
    public static final String ROUTE_SETTINGS_PWD = "/page/settings/account/pwd";
    //忘记密码
    public static final String ROUTE_FORGET_PASS = "/login/forgetpass";
    //修改密码
    public static final String ROUTE_SETTINGS_MODIFY_PWD = "/page/settings/modify/pwd";
    //校验旧密码
    public static final String ROUTE_SETTINGS_CHECK_PWD = "/page/settings/account/checkPwd";
    //加入邮箱
    public static final String ROUTE_SETTINGS_EMAIL = "/page/settings/account/email";
    //更换手机号
    public static final String ROUTE_SETTINGS_PHONE = "/page/settings/account/phone";
    //注销账号
    public static final String ROUTE_SETTINGS_UNSUBSCRIBE = "/page/settings/account/unsubscribe";
    //工具类结束


}
