/*
 * Copies a body into a new file, closing the file whether or not reading fails; a negative length
 * means the body runs until the stream ends.
 */
package com.selmelia.android.powersdk.base.util.http.method.socket.response.body;

import com.selmelia.android.powersdk.base.util.http.method.socket.util.SocketHttpFileUtil;

import java.io.IOException;
import java.io.InputStream;

public class SocketHttpBodyNormal {

	private final int contentLength;
	private final String path;

	private final SocketHttpFileUtil file;

	public SocketHttpBodyNormal(final int contentLength) throws IOException {
		this.contentLength = contentLength;
		this.path = SocketHttpFileUtil.createPath();

		this.file = new SocketHttpFileUtil(path);
	}

	public void loadBody(final InputStream is, final byte[] buff, final int off, final int off2) throws IOException {
		// Bytes read along with the header are written first; e.g. Content-Length 5000 with 1000
		// in hand leaves 4000 to read in 2048-byte blocks, and an early stream end throws.
		int sum = off2 - off;
		// contentLength小于0表示没有长度，读到流结束
		int limit = contentLength < 0 ? Integer.MAX_VALUE : contentLength;
		try {
			if (sum > 0) {
				file.write(buff, off, sum);
			}
			if (limit > sum) {
				byte[] bs = new byte[2048];
				while (true) {
					int len = is.read(bs);
					if (len <= 0) {
						if (contentLength < 0) {
							break;
						}
						throw new IOException("响应体不完整（" + sum + "/" + contentLength + "）");
					}

					file.write(bs, 0, len);
					sum += len;
					if (sum >= limit) {
						break;
					}
				}
			}
		} finally {
			file.close();
		}
	}

	public String getPath() {
		return path;
	}

}
