/*
 * Empty class that declares no fields or methods.
 */
package com.selmelia.android.powersdk.base.util.http.method.socket.response.body;

public class SocketHttpBodyLocation {
}
