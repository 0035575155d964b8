/*
 * Decodes a chunked HTTP body into a file created at construction. Each loadChunk call reads one
 * chunk's hex length line and copies that many data bytes, first from the bytes already in hand
 * and then from the stream. It then looks past the chunk to see whether the final-chunk marker
 * follows; if not, it calls itself for the next chunk, so each chunk adds one recursion level. The
 * file is closed when the marker is seen.
 */
package com.selmelia.android.powersdk.base.util.http.method.socket.response.body;

import com.selmelia.android.powersdk.base.util.http.method.socket.util.SocketHttpFileUtil;

import java.io.IOException;
import java.io.InputStream;

public class SocketHttpBodyChunck {

	/**
	 * The CRLF that ends a chunk's data, the zero-length last chunk line and the closing empty
	 * line: seven bytes in all.
	 */
	private static final String END_TAG = "\r\n0\r\n\r\n";
	private int chunkNum = 0;

	private final String path;
	private final SocketHttpFileUtil file;

	public SocketHttpBodyChunck() throws IOException {
		this.path = SocketHttpFileUtil.createPath();
		this.file = new SocketHttpFileUtil(path);
	}

	/**
	 * data[off..off2) holds bytes already read; they are used only when off is above 0, otherwise
	 * the length line is read from the stream byte by byte.
	 */
	public void loadChunk(final InputStream is, byte[] data, int off, int off2) throws IOException {
		this.chunkNum++;

		// Holds the length line including its trailing CR, at most 12 bytes.
		final byte[] lengthBuff = new byte[12];
		int lengthOff = 0;
		boolean isFull = false;
		if (off > 0 && off < off2) {
			byte last = data[off];
			lengthBuff[0] = last;
			off++;
			lengthOff++;
			for (int i = off; i < off2; i++) {
				// 回车标示十六进制0x0d=13
				// 换行标示十六进制0x0a=10
				if (last == 13 && data[i] == 10) {
					off = i + 1;
					isFull = true;
					break;
				} else if (lengthOff >= 12) {
					// 长度行超出缓冲区
					throw new IOException("解析长度解析异常2");
				}

				last = data[i];
				lengthBuff[lengthOff++] = data[i];
				off++;
			}
		}

		if (!isFull) {
			final byte[] b = new byte[1];
			if (lengthOff == 0 && is.read(b) < 0) {
				throw new IOException("异常（没有结束符，但是又没有数据）");
			}
			if (lengthOff == 0) {
				lengthBuff[lengthOff++] = b[0];
			}
			byte last = lengthBuff[lengthOff - 1];
			while (is.read(b) > 0) {
				if (last == 13 && b[0] == 10) {
					isFull = true;
					break;
				} else if (lengthOff >= 12) {
					// 长度行超出缓冲区
					throw new IOException("解析长度解析异常2");
				}
				last = b[0];
				lengthBuff[lengthOff++] = b[0];
			}
		}

		if (!isFull) {
			throw new IOException("异常（没有结束符，但是又没有数据）");
		}

		// 最后一个是回车
		final String lengthStr = new String(lengthBuff, 0, lengthOff - 1, "utf-8");
		final int length = Integer.parseInt(lengthStr, 16);

		if (length <= 0) {
			return;
		}

		int onHand = 0;
		// 1、data中能够提供多少，写多少
		if (off > 0 && off < off2) {
			onHand = off2 - off;
			if (length < onHand) {
				file.write(data, off, length);
				off += length;
			} else {
				file.write(data, off, onHand);
				off += onHand;
			}
		}

		// 2、这轮chunk剩余
		int needLength = 0;
		// 本轮chunk没有在data中结束，换新的缓冲区
		if (length >= onHand) {
			// 剩余chunk的长度
			needLength = length - onHand;

			// The bytes in hand are used up, so the rest of the chunk is read into a fresh buffer;
			// off then marks where the chunk ends inside it.
			data = new byte[2048];
			// needLength大于0，说明这次chunk没有结束，所以要完整还原sock的流
			if (needLength > 0) {
				// 继续从流中读取，off记录新缓冲区中chunk结束后的位置
				int needLengthTemp = needLength;
				int lastOff = off;
				while (true) {
					off2 = is.read(data);
					if (off2 <= 0) {
						off = lastOff;
						break;
					} else if (needLengthTemp < off2) {
						file.write(data, 0, needLengthTemp);
						off = needLengthTemp;
						break;
					} else {
						file.write(data, 0, off2);
						needLengthTemp -= off2;
						lastOff = off2;
					}
				}
			}
		}

		// <<判断是否结束>>
		// 前面还原一个完整了chunk流，没有数据了
		// 判断是否结束不能继续，需要往后上就读取
		int restLength = off2 - off;
		// 有余地
		final byte[] lastBuff = new byte[END_TAG.length()];
		int lastBuffLength = 0;
		if (restLength > END_TAG.length()) {
			off += "\r\n".length();
			loadChunk(is, data, off, off2);
			return;
		} else {
			// 剩余数据不超过结束符长度
			for (int i = off; i < off2; i++) {
				lastBuff[lastBuffLength++] = data[i];
			}
			// 本次没有将流读取完整
			// 再从流中读取char源的长度
			if (restLength < END_TAG.length()) {
				// Fetches only enough bytes to make seven in total for the comparison with
				// END_TAG.
				final byte[] tempLastBuff = new byte[END_TAG.length() - restLength];
				// 一次read可能读不满：读到满或流结束为止
				int len = 0;
				int n;
				while (len < tempLastBuff.length && (n = is.read(tempLastBuff, len, tempLastBuff.length - len)) > 0) {
					len += n;
				}
				if (len < END_TAG.length() - restLength) {
					throw new IOException("异常（不是结束符，但是又没有数据）");
				} else {
					for (int i = 0; i < (END_TAG.length() - restLength); i++) {
						lastBuff[lastBuffLength++] = tempLastBuff[i];
					}
				}
			}

			final String lastStr = new String(lastBuff);
			if (END_TAG.equals(lastStr)) {
				file.close();
				System.out.println(">>>>>>>>>>>>>>>>>" + this.chunkNum + "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
				return;
			} else {
				// Not the end: these seven bytes are a CRLF plus the start of the next length
				// line, e.g. "\r\n5\r\nab" continues as a chunk of 5 with "ab" in hand.
				loadChunk(is, lastBuff, "\r\n".length(), lastBuffLength);
			}
		}
	}

	public void close() throws IOException {
		file.close();
	}

	public String getPath() {
		return path;
	}

	public static void main(final String[] args) throws IOException {
		// Standalone entry point that parses a two-byte prefix of a small array as hex and prints
		// it; it touches no instance state.
		final int value = Integer.parseInt(new String(new byte[] { 0x31, 0x31, 0x33 }, 0, 2, "utf-8"), 16);

		System.out.println(value);
	}
}
