package com.selmelia.android.powersdk.base.util.http.method.socket.response;

import com.selmelia.android.powersdk.base.util.http.method.socket.bean.SocketHttpCookie;
import com.selmelia.android.powersdk.base.util.http.method.socket.response.body.SocketHttpBodyChunck;
import com.selmelia.android.powersdk.base.util.http.method.socket.response.body.SocketHttpBodyNormal;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;

public class SocketHttpResponse {

	private static final String HTTP_HEAD_END = "\r\n\r\n";

	private int responseCode;

	private final byte[] data = new byte[2048];

	private InputStream inputSocketStream;

	private final List<SocketHttpCookie> cookies = new ArrayList<SocketHttpCookie>();

	private final Map<String, String> headerField = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	private String path;

	public Map<String, String> getHeader() {
		return this.headerField;
	}

	public InputStream getBodyInputStream() throws FileNotFoundException {
		return new FileInputStream(path);
	}

	public void loadData(final String method) throws IOException {
		final int readDataLength = inputSocketStream.read(data);

		// 解析头
		final String head = new String(data, 0, readDataLength, "utf-8");

		final int endIndex = head.indexOf(HTTP_HEAD_END);
		if (endIndex < 0) {
			throw new IOException("header超过" + data.length + "\r\n内容：" + head);
		}

		final String headStr = head.substring(0, 0 + endIndex);
		System.out.println(headStr);
		final String[] headItems = headStr.split("\r\n");

		responseCode = Integer.parseInt(headItems[0].split(" ")[1]);

		for (int i = 1; i < headItems.length; i++) {
			final String[] headKV = headItems[i].split(":\\s*", 2);

			final String k = headKV[0];
			final String v = headKV[1];

			if ("Set-Cookie".equalsIgnoreCase(k)) {
				cookies.add(SocketHttpCookie.parseCookie(v));
			} else {
				headerField.put(k, v);
			}
		}

		if ("HEAD".equals(method)) {
			// 只获取头
			return;
		} else if (responseCode != 302) {
			// 只要是302，就不处理响应内容
			final String contenLengthStr = headerField.get("Content-Length");
			if (contenLengthStr != null && contenLengthStr.length() > 0) {
				final SocketHttpBodyNormal bodyNormal = new SocketHttpBodyNormal(Integer.parseInt(contenLengthStr));
				bodyNormal.loadBody(inputSocketStream, data, 0 + endIndex + HTTP_HEAD_END.length(), readDataLength);
				path = bodyNormal.getPath();
			} else {
				final SocketHttpBodyChunck bodyChunck = new SocketHttpBodyChunck();
				bodyChunck.loadChunk(inputSocketStream, data, 0 + endIndex + HTTP_HEAD_END.length(), readDataLength);
				path = bodyChunck.getPath();
			}
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getHeaderField(final String key) {
		return headerField.get(key);
	}

	public InputStream getInputSocketStream() {
		return inputSocketStream;
	}

	public void setInputSocketStream(final InputStream inputSocketStream) {
		this.inputSocketStream = inputSocketStream;
	}

	public static void main(final String[] args) throws IOException {
		System.out.println(Integer.toHexString(" ".charAt(0)));
	}
}
