/*
 * Parses an HTTP response read directly from a socket stream. The caller sets the stream with
 * setInputSocketStream and then calls loadData once with the request method. loadData fills a
 * 2048-byte buffer until the blank line that ends the header, then parses the status code, the
 * headers and the Set-Cookie values. It passes the leftover buffer bytes and the stream to a
 * fixed-length or chunked body reader, which stores the body in a file.
 */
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

	/**
	 * Blank line that ends the header; the body starts right after its four bytes.
	 */
	private static final String HTTP_HEAD_END = "\r\n\r\n";

	private int responseCode;

	/**
	 * Shared read buffer: the whole header must fit in it, and any body bytes read along with the
	 * header are passed on from it to the body reader.
	 */
	private final byte[] data = new byte[2048];

	private InputStream inputSocketStream;

	private final List<SocketHttpCookie> cookies = new ArrayList<SocketHttpCookie>();

	/**
	 * Keys ignore case, so getHeaderField("content-length") finds "Content-Length"; a repeated
	 * header keeps only its last value.
	 */
	private final Map<String, String> headerField = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * File holding the body; loadData sets it only when it reads a body, so it stays null after
	 * HEAD or a 302.
	 */
	private String path;

	public Map<String, String> getHeader() {
		return this.headerField;
	}

	public InputStream getBodyInputStream() throws FileNotFoundException {
		return new FileInputStream(path);
	}

	public void loadData(final String method) throws IOException {
		// 一次read不一定读到整个头：读到出现头结束符、流结束或缓冲区满为止
		int readDataLength = 0;
		int endIndex = -1;
		while (endIndex < 0 && readDataLength < data.length) {
			final int len = inputSocketStream.read(data, readDataLength, data.length - readDataLength);
			if (len < 0) {
				break;
			}
			readDataLength += len;
			// 按字节找头结束符：头中有非ASCII字符时，字节位置与utf-8解码后的字符位置不同
			endIndex = new String(data, 0, readDataLength, "ISO-8859-1").indexOf(HTTP_HEAD_END);
		}

		// 解析头
		final String head = new String(data, 0, readDataLength, "utf-8");

		if (endIndex < 0) {
			// The message tells a stream that ended before 2048 bytes apart from a header that
			// filled the whole buffer.
			throw new IOException((readDataLength < data.length ? "header不完整" : "header超过" + data.length) + "\r\n内容：" + head);
		}

		final String headStr = new String(data, 0, endIndex, "utf-8");
		System.out.println(headStr);
		final String[] headItems = headStr.split("\r\n");

		// Second space-separated token of the status line, e.g. "HTTP/1.1 200 OK" gives 200.
		responseCode = Integer.parseInt(headItems[0].split(" ")[1]);

		for (int i = 1; i < headItems.length; i++) {
			// Splits at the first colon only and drops the spaces after it, so "Host: a:8080"
			// keeps "a:8080" as the value.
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
			// 204、304没有响应体
			final String contentLengthStr = responseCode == 204 || responseCode == 304 ? "0" : headerField.get("Content-Length");
			final String transferEncoding = headerField.get("Transfer-Encoding");
			// A Content-Length header wins over Transfer-Encoding when both are present.
			if (contentLengthStr != null && contentLengthStr.length() > 0) {
				final SocketHttpBodyNormal bodyNormal = new SocketHttpBodyNormal(Integer.parseInt(contentLengthStr));
				// The body starts at endIndex + 4 in data, and the bytes up to readDataLength
				// already belong to it; e.g. endIndex 200 with 512 bytes read gives 308 body bytes
				// in hand.
				bodyNormal.loadBody(inputSocketStream, data, endIndex + HTTP_HEAD_END.length(), readDataLength);
				path = bodyNormal.getPath();
			} else if (transferEncoding != null && transferEncoding.toLowerCase().contains("chunked")) {
				final SocketHttpBodyChunck bodyChunck = new SocketHttpBodyChunck();
				try {
					bodyChunck.loadChunk(inputSocketStream, data, endIndex + HTTP_HEAD_END.length(), readDataLength);
				} finally {
					bodyChunck.close();
				}
				path = bodyChunck.getPath();
			} else {
				// 既无长度也不是chunked：请求带Connection: close，响应体读到流结束
				final SocketHttpBodyNormal bodyNormal = new SocketHttpBodyNormal(-1);
				bodyNormal.loadBody(inputSocketStream, data, endIndex + HTTP_HEAD_END.length(), readDataLength);
				path = bodyNormal.getPath();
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
