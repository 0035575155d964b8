package com.selmelia.android.powersdk.component.constant;

public class PWRConstant {

    //宿主 App 的版本号，日志目录按版本区分
    public static String appVersion = "";
}
