package com.game.good.cribbage;

/**
 * Encoding of the texts that both Bluetooth peers exchange, such as the pile order. Each printable
 * ASCII character is shifted within the printable range by the matching character of the key, so
 * the result stays printable ASCII and keeps its length.
 */
public class Common {

	static final int FIRST = 32;
	static final int COUNT = 95;

	public static String encrypt(String data, String key) {
		return shift(data, key, 1);
	}

	public static String decrypt(String data, String key) {
		return shift(data, key, -1);
	}

	// Characters outside the printable range are left as they are.
	static String shift(String data, String key, int sign) {
		StringBuilder sb = new StringBuilder(data.length());
		for (int i = 0; i < data.length(); i++) {
			int c = data.charAt(i) - FIRST;
			if (c >= 0 && c < COUNT) {
				int k = key.charAt(i % key.length()) - FIRST;
				c = ((c + sign * k) % COUNT + COUNT) % COUNT;
			}
			sb.append((char)(c + FIRST));
		}
		return sb.toString();
	}
}
