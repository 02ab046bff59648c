/*
 * Converts between byte arrays and standard Base64 text, using '+' and '/' and '=' padding,
 * through two lookup tables that the static block builds once. encode walks the input in 3-byte
 * groups and emits four characters for each, then pads a final 1- or 2-byte tail. decode first
 * compacts away spaces, tabs, CR and LF, then checks that the length is a multiple of four. It
 * decodes all groups but the last in a loop and handles the last group on its own, so it can
 * accept one or two '=' and trim the output. Null input, a bad length, an invalid character or
 * nonzero bits before padding make decode return null.
 */
package com.norvarel.lansarex.utils;

public final class Base64Util {
	private static final char[] ENCODE_TABLE = new char[64];// 编码表
	/**
	 * Indexed by ASCII code, each entry holds the 6-bit value or -1 for characters outside the
	 * alphabet, so a lookup needs c < 128 first.
	 */
	private static final byte[] DECODE_TABLE = new byte[128];// 解码表
	static {
		// Every ASCII code is marked invalid before the 64 valid ones are filled in.
		for (int i = 0; i < 128; i++) {
			DECODE_TABLE[i] = (byte) -1;
		}
		for (int i = 'Z'; i >= 'A'; i--)
			DECODE_TABLE[i] = (byte) (i - 'A');
		for (int i = 'z'; i >= 'a'; i--)
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		for (int i = '9'; i >= '0'; i--)
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		for (int i = 0; i <= 25; i++)
			ENCODE_TABLE[i] = (char) ('A' + i);
		// j stays at 26, so i runs 0..25 and fills slots 26..51 with 'a'..'z'; the next loop does
		// the same for the digits in 52..61.
		for (int i = 0, j = 26; i + j <= 51; i++)
			ENCODE_TABLE[i+j] = (char) ('a' + i);
		for (int i = 0, j = 52; i + j <= 61; i++)
			ENCODE_TABLE[i+j] = (char) ('0' + i);
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}
	// 判断是否是空白符
	private static boolean isWhitespace(char c) {
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}
	// 判断是否是填充符（=）
	private static boolean isPadding(char c) {
		return c == '=';
	}
	// 判断是否是Base64编码范围中的字符
	private static boolean isBase64Char(char c) {
		// The c < 128 test comes first so a character above ASCII never indexes past the 128-entry
		// table.
		return c < 128 && (DECODE_TABLE[c] != -1);
	}

	// 将字节数组编码成Base64字符串，每三个字节（24位）转成四个六位的编码字符
	public static String encode(byte[] data) {
		// Null in gives null out, and an empty array gives an empty string.
		if (data == null)
			return null;
		int len = data.length * 8;// 字节序列中的位的总数
		if (len == 0)
			return "";
		int mod = len % 24;// 不足24位的剩余位数
		int c = len / 24;// 三个字节一组会组成c组，剩下不足24位mod。
		// Four output characters per started 24-bit group; for example 4 bytes are 32 bits, so c =
		// 1, mod = 8 and the result has 8 characters.
		char[] encoded = new char[mod != 0 ? (c + 1) * 4 : c * 4];
		int i = 0;
		int k = 0;
		int encodedIndex = 0;
		while (i < c) {
			byte byte0 = data[k++];
			byte byte1 = data[k++];
			byte byte2 = data[k++];
			byte byte3 = (byte) (byte1 & 0xf);// 00001111
			byte byte4 = (byte) (byte0 & 3);// 00000011
			// Java's >> on a negative byte sign-extends, so the XOR clears the copied sign bits:
			// for byte0 = -1, -1 >> 2 is still -1, and XOR 0xc0 leaves 0x3f, which is 63, after
			// the cast. tt1 and tt2 do the same with 0xf0 and 0xfc.
			byte tt0 = ((byte0 & ~0x7f) == 0) ? (byte) (byte0 >> 2) // 取byte0的高6位
					: (byte) (byte0 >> 2 ^ 0xc0);// 负数右移后清除符号扩展出的高位
			byte tt1 = ((byte1 & ~0x7f) == 0) ? (byte) (byte1 >> 4)// 取byte1的高4位
					: (byte) (byte1 >> 4 ^ 0xf0);
			byte tt2 = ((byte2 & ~0x7f) == 0) ? (byte) (byte2 >> 6)// 取byte2的高2位
					: (byte) (byte2 >> 6 ^ 0xfc);
			// For example, bytes 77, 97, 110 give the indices 19, 22, 5, 46, which is "TWFu".
			encoded[encodedIndex++] = ENCODE_TABLE[tt0];
			encoded[encodedIndex++] = ENCODE_TABLE[tt1 | (byte4 << 4)];// byte0的低2位和byte1的高4位
			encoded[encodedIndex++] = ENCODE_TABLE[tt2 | (byte3 << 2)];// byte1的低4位和byte2的高2位
			encoded[encodedIndex++] =  ENCODE_TABLE[byte2 & 0x3f];// byte2的低6位
			i++;
		}
		// 对剩余不足三个字节的部分进行编码，并用等号填充
		if (mod == 8) {
			// With one leftover byte, the output is its top six bits, then its low two bits
			// shifted up over four zero bits, then two '=' signs.
			byte byte0 = data[k];
			byte byte1 = (byte) (byte0 & 3);
			byte tt0 = ((byte0 & ~0x7f) == 0) ? (byte) (byte0 >> 2) : (byte) (byte0 >> 2 ^ 0xc0);
			encoded[encodedIndex++] = ENCODE_TABLE[tt0];
			encoded[encodedIndex++] = ENCODE_TABLE[byte1 << 4];
			encoded[encodedIndex++] = '=';//0x3D
			encoded[encodedIndex++] = '=';
		} else if (mod == 16) {
			// Two leftover bytes give three characters and one '='; the third character carries
			// byte1's low four bits followed by two zero bits.
			byte byte0 = data[k];
			byte byte1 = data[k + 1];
			byte byte2 = (byte) (byte1 & 0xf);
			byte byte3 = (byte) (byte0 & 3);
			byte tt0 = ((byte0 & ~0x7f) == 0) ? (byte) (byte0 >> 2) : (byte) (byte0 >> 2 ^ 0xc0);
			byte tt1 = ((byte1 & ~0x7f) == 0) ? (byte) (byte1 >> 4) : (byte) (byte1 >> 4 ^ 0xf0);
			encoded[encodedIndex++] = ENCODE_TABLE[tt0];
			encoded[encodedIndex++] = ENCODE_TABLE[tt1 | (byte3 << 4)];
			encoded[encodedIndex++] = ENCODE_TABLE[byte2 << 2];
			encoded[encodedIndex++] = '=';
		}
		return new String(encoded);
	}

	// 将Base64编码字符串解码成字节数组，非法输入返回null
	public static byte[] decode(String s) {
		if (s == null)
			return null;
		char[] base64 = s.toCharArray();
		// 去除空白符，有效字符存放在base64的前端
		int len = removeWhitespace(base64);
		// Length is counted after whitespace removal, and input made only of whitespace decodes to
		// an empty array.
		if (len % 4 != 0) {// base64码不是4的整数倍
			return null;
		}
		int numberQuadruple = len / 4;
		if (numberQuadruple == 0)
			return new byte[0];
		// Sized for full groups; a padded ending copies into a shorter array below.
		byte decodedData[] = new byte[numberQuadruple * 3];
		int i = 0;
		int l = 0;
		int j = 0;
		byte b1 = 0;
		byte b2 = 0;
		byte b3 = 0;
		byte b4 = 0;
		char d1;
		char d2;
		char d3;
		char d4;
		// Stops one group short, because the last group is the only one allowed padding.
		for (; i < numberQuadruple - 1; i++) {
			d1 = base64[j++];
			d2 = base64[j++];
			d3 = base64[j++];
			d4 = base64[j++];
			if (!isBase64Char(d1) || !isBase64Char(d2)
					|| !isBase64Char(d3) || !isBase64Char(d4))
				return null;
			// 四个六位的编码值合成三个字节
			b1 = DECODE_TABLE[d1];
			b2 = DECODE_TABLE[d2];
			b3 = DECODE_TABLE[d3];
			b4 = DECODE_TABLE[d4];
			// b2 is at most 63, so b2 >> 4 is just its top two bits; the (byte) casts drop bits
			// above eight, as in b3 << 6.
			decodedData[l++] = (byte) (b1 << 2 | b2 >> 4);// b1的6位和b2的高2位
			decodedData[l++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);// b2的低4位和b3的高4位
			decodedData[l++] = (byte) ((b3 << 6) | b4);// b3的低2位和b4的6位
		}
		// 最后一组元素分类情况处理
		d1 = base64[j++];
		if (!isBase64Char(d1))
			return null;
		d2 = base64[j++];
		if (!isBase64Char(d2))
			return null;
		b1 = DECODE_TABLE[d1];
		b2 = DECODE_TABLE[d2];
		d3 = base64[j++];
		d4 = base64[j++];
		// With no padding, the last group is three full bytes and decodedData is returned at full
		// length.
		if (isBase64Char(d3) && isBase64Char(d4)) {
			b3 = DECODE_TABLE[d3];
			b4 = DECODE_TABLE[d4];
			decodedData[l++] = (byte) (b1 << 2 | b2 >> 4);
			decodedData[l++] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			decodedData[l++] = (byte) (b3 << 6 | b4);
			return decodedData;
		}
		if (isPadding(d3) && isPadding(d4)) {
			if ((b2 & 0xf) != 0)// 填充前的最后一个字符低4位必须为0
				return null;
			// For example, "TQ==" gives b1 = 19 and b2 = 16, so the single byte is 76 | 1 = 77; l
			// equals i * 3 here, the slot after the copied groups.
			byte[] result = new byte[i * 3 + 1];
			System.arraycopy(decodedData, 0, result, 0, i * 3);
			result[l] = (byte) (b1 << 2 | b2 >> 4);
			return result;
		}
		if (isBase64Char(d3) && isPadding(d4)) {
			b3 = DECODE_TABLE[d3];
			// With one '=', only b3's upper four bits carry data, so its low two bits must be
			// zero.
			if ((b3 & 3) != 0)
				return null;
			byte[] result = new byte[i * 3 + 2];
			System.arraycopy(decodedData, 0, result, 0, i * 3);
			result[l++] = (byte) (b1 << 2 | b2 >> 4);
			result[l] = (byte) ((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
			return result;
		}
		// Any other mix, such as '=' followed by a letter, is rejected.
		return null;
	}

	// 去除字符数组中的空白符，并将其余字符依次存放于数组前端，返回有效字符数
	private static int removeWhitespace(char data[]) {
		// Kept characters are shifted left in place and their count is returned; the slots past
		// that count keep stale characters, which decode never reads. decode passes a copy from
		// toCharArray, so the caller's string is unchanged.
		if (data == null)
			return 0;
		int newSize = 0;
		int len = data.length;
		for (int i = 0; i < len; i++)
			if (!isWhitespace(data[i]))
				data[newSize++] = data[i];

		return newSize;
	}
}
