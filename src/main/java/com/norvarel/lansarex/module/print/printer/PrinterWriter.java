/*
 * Turns receipt lines into ESC/POS output on a stream. Plain text goes through an
 * OutputStreamWriter in the given encoding. Multi-part lines are built as GBK byte arrays and sent
 * raw by writeBytes, which flushes the writer first so the two paths stay in order. measure and
 * remainingWidth estimate printed width in dots against a 384-dot line, and positionCommand turns
 * a dot offset into an absolute-position command that places values at the midpoint or right edge.
 */
package com.norvarel.lansarex.module.print.printer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 以 ESC/POS 指令写入小票打印数据
 */

public class PrinterWriter {
	private OutputStreamWriter writer = null;
	private OutputStream outputStream = null;


	public static final int ALIGN_LEFT = 0x00;
	public static final int ALIGN_CENTER = 0x01;
	public static final int ALIGN_RIGHT = 0x02;

	public PrinterWriter(OutputStream os, String encoding) throws IOException {
		writer = new OutputStreamWriter(os, encoding);
		outputStream = os;

		// 发送初始化设置指令
		this.reset();
	}

	/**
	 * 直接写入打印数据（byte[]）
	 *
	 * @param bytes
	 * <p>数据
	 * @throws IOException
	 * <p>发送异常
	 */
	public void writeBytes(byte[] bytes) throws IOException {
		writer.flush();
		outputStream.write(bytes);
	}

	/**
	 * 初始化
	 *
	 * @throws IOException
	 */
	public void reset() throws IOException {
		writer.write(0x1b);
		writer.write(0x40);

		writer.flush();
	}

	public void feed(int count) throws IOException {
		for (int i = 0; i < count; i++) {
			writer.write("\n");
		}

		writer.flush();
	}

	/**
	 * 生成定位命令
	 *
	 * @param distance
	 * <p>从行首起的绝对位置（点）
	 * @return
	 * <p>定位指令
	 * @throws IOException
	 * <p>发送异常
	 */
	public byte[] positionCommand(int distance) throws IOException {
		// Splits the dot offset into a low byte and a high byte; for example, 324 gives 68 and 1.
		byte[] bytes = new byte[]{0x1b, 0x24, (byte) (distance%256), (byte) (distance/256)};
		return bytes;
	}

	public byte[] toGbk(String data) throws IOException {
		return data.getBytes("GBK");
	}

	// 计算文字宽度：中文字符 24 点，其余 12 点
	private int measure(String data) {
		int total = 0;
		for (int i = 0; i < data.length(); i++) {
			if (com.github.promeg.pinyinhelper.Pinyin.isChinese(data.charAt(i))) {
				total += 24;
			} else {
				total += 12;
			}

		}

		return total;
	}

	public int remainingWidth(String data) {
		// Gives the offset at which data ends flush with the right edge; for example, "12.50"
		// measures 5×12=60, so the offset is 384−60=324.
		return 384 - measure(data);
	}

	/**
	 * 写字符串
	 *
	 * @param text
	 * <p>字符串
	 * @throws IOException
	 * <p>发送异常
	 */
	public void printText(String text) throws IOException {
		writer.write(text);
		writer.flush();
	}

	/**
	 * 设置对齐
	 *
	 * @param alignment
	 * <p>对齐方式
	 * @throws IOException
	 * <p>发送异常
	 */
	public void setAlignment(int alignment) throws IOException {
		// 发送对齐设置命令
		writer.write(0x1b);
		writer.write(0x61);

		// Not flushed here; the command leaves with the next flush, ahead of the text written
		// after it.
		writer.write(alignment);
	}

	public void printLargeText(String text) throws IOException {
		// Selects print mode 0x30 for the text, then mode 0x00 restores normal printing so later
		// lines are unaffected.
		writer.write(0x1b);
		writer.write(0x21);
		writer.write(0x30);

		writer.write(text);

		writer.write(0x1b);
		writer.write(0x21);
		writer.write(0x00);

		writer.flush();
	}

	/**
	 * 打印左标题，右内容式
	 *
	 * @param label
	 * <p>左标题
	 * @param value
	 * <p>右内容
	 * @throws IOException
	 * <p>发送异常
	 */
	public void printLabelValue(String label, String value) throws IOException {
		// The label, the 4-byte position command and the value must fit in 100 GBK bytes, or
		// System.arraycopy throws IndexOutOfBoundsException.
		byte[] bytes = new byte[100];

		byte[] labelBytes = toGbk(label);
		System.arraycopy(labelBytes, 0, bytes, 0, labelBytes.length);
		int pos = labelBytes.length;

		byte[] pcTwo = positionCommand(remainingWidth(value));
		System.arraycopy(pcTwo, 0, bytes, pos, pcTwo.length);
		pos += pcTwo.length;

		byte[] valueBytes = toGbk(value);
		System.arraycopy(valueBytes, 0, bytes, pos, valueBytes.length);

		this.writeBytes(bytes);
	}

	public void printThreeColumns(String first, String second, String third) throws IOException {
		byte[] bytes = new byte[200];
		int pos = 0;

		byte[] header = new byte[]{};
		System.arraycopy(header, 0, bytes, pos, header.length);
		pos += header.length;

		byte[] firstBytes = toGbk(first);
		System.arraycopy(firstBytes, 0, bytes, pos, firstBytes.length);
		pos += firstBytes.length;

		// Width of the first column's last printed line; if it passes the 192-dot midpoint or is
		// exactly zero, second starts on a new line. For example, 17 ASCII characters measure 204
		// and wrap, while 5 characters measure 60 and stay on the line.
		int measure = measure(first) % 384;

		if (measure > 192 || measure == 0) {
			second = "\n\t\t" + second;
		}

		// An offset of 192 puts the second column at the midpoint of the 384-dot line.
		byte[] pcOne = positionCommand(192);
		System.arraycopy(pcOne, 0, bytes, pos, pcOne.length);
		pos += pcOne.length;

		byte[] secondBytes = toGbk(second);
		System.arraycopy(secondBytes, 0, bytes, pos, secondBytes.length);
		pos += secondBytes.length;

		byte[] pcTwo = positionCommand(remainingWidth(third));
		System.arraycopy(pcTwo, 0, bytes, pos, pcTwo.length);
		pos += pcTwo.length;

		byte[] thirdBytes = toGbk(third);
		System.arraycopy(thirdBytes, 0, bytes, pos, thirdBytes.length);

		this.writeBytes(bytes);
	}

	public void printDivider() throws IOException {
		printText("--------------------------------");
	}
}
