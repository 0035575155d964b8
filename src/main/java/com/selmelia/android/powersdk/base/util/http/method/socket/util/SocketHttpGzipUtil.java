/*
 * Empty utility class with no fields or methods declared.
 */
package com.selmelia.android.powersdk.base.util.http.method.socket.util;

public class SocketHttpGzipUtil {
}
