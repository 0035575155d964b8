package com.selmelia.android.powersdk.base.bean;

/**
 * 忘记密码设置：登录页只看它是否下发，下发时显示忘记密码入口
 */
public class PwrForgot {
}
