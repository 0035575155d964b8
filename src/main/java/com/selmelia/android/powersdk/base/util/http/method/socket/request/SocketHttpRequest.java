package com.selmelia.android.powersdk.base.util.http.method.socket.request;

import com.selmelia.android.powersdk.base.util.http.method.connection.request.URLHttpRequest;

/**
 * Socket 请求，设置项和请求体的组织方式与 URLHttpRequest 相同
 */
public class SocketHttpRequest extends URLHttpRequest {
}
