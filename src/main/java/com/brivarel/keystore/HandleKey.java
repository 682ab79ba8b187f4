/*
 * Builds a string once and caches it in mPageKey. It draws characters from a 20-entry byte table
 * and hex digits of small shifted numbers. The steps append the ever-growing buffer1 to buffer and
 * trim buffer's tail. The last steps delete fixed ranges whose bounds come from buffer2's length
 * and digits.
 */
package com.brivarel.keystore;

public class HandleKey {
	
	public static String getPageKey() {
		
		// After the first build, later calls return the cached string.
		if (mPageKey != null) {
			return mPageKey;
		}
		
		StringBuffer buffer = new StringBuffer();
		StringBuffer buffer1 = new StringBuffer();
		StringBuffer buffer2 = new StringBuffer();
		
		// Twenty entries, filled as two runs of ten consecutive codes from different starting
		// offsets.
		byte[] source = new byte[10 + 10];
		
		for (int i = 0; i < 10; i++) {
			source[i] = (byte) (i + 48);
		}
		for (int i = 0; i < 10; i++) {
			source[i + 10] = (byte) (i + 97);
		}
		
		// Holds the ten digits as text, length 10. Only its length and single digits are used, to
		// compute the delete ranges at the end.
		for (int i = 0; i < 10; i++) {
			buffer2.append(i);
		}
		
		int k = 2;
		for (int i = 0; i < k; i++) {
			buffer1.append(i);
		}
		// The two inserts turn the two-digit buffer into four single-digit characters, which the
		// next loop parses one by one.
		buffer1.insert(0, 3);
		buffer1.insert(2, 2);
		
		// 前几位
		for (int i = 0; i < 4; i++) {
			int m = Integer.parseInt("" + buffer1.charAt(i));
			// For single-digit non-negative m, shifting left 8 then right 6 equals m times 4.
			m = (m << 8 >> 6);
			buffer.append(Integer.toHexString(m));
		}
		
		// Cleared only here. After this, buffer1 keeps growing, so each later append of
		// buffer1.toString() repeats every earlier character.
		buffer1.delete(0, buffer1.length());
		
		buffer1.append((char) source[source.length / 2 + 1]);
		buffer1.append((char) source[(source.length >> 1) / 2]);
		buffer1.append((char) source[source.length / 2 - 1]);
		buffer1.append((char) source[0]);
		buffer1.append((char) source[(source.length >> 1) + 7]);
		buffer1.append((char) source[(source.length >> 1) - 7]);
		
		buffer.append(buffer1.toString());
		
		// Each stage appends all of buffer1 and then drops a fixed number of trailing characters
		// from buffer.
		buffer.delete(buffer.length() - 2, buffer.length());
		
		buffer1.append((char) source[(source.length >> 1) + 5]);
		buffer1.append((char) source[(source.length >> 1) + 3]);
		buffer1.append((char) source[(source.length >> 1) - 4]);
		buffer1.append((char) source[5]);
		buffer1.append((char) source[7]);
		buffer1.append((char) source[(source.length >> 1) - 4]);
		buffer1.append((char) source[(source.length >> 1) - 8]);
		
		buffer.append(buffer1.toString());
		
		buffer.delete(buffer.length() - 3, buffer.length());
		
		buffer1.append((char) source[(source.length >> 1) ]);
		buffer1.append((char) source[0]);
		buffer1.append((char) source[1]);
		buffer1.append((char) source[(source.length >> 1) ]);
		buffer1.append((char) source[3]);
		buffer1.append((char) source[(source.length >> 1) + 4]);
		// A char minus an int is an int, so this appends the decimal digits of that number rather
		// than a character.
		buffer1.append((char) source[(source.length >> 1) ] - 3);
		
		buffer.append(buffer1.toString());
		
		buffer.delete(buffer.length() - 3, buffer.length());
		
		buffer1.append((char) source[8]);
		buffer1.append((char) source[8]);
		buffer1.append((char) source[1]);
		buffer1.append((char) source[(source.length >> 1) + 3]);
		buffer1.append((char) source[1]);
		buffer1.append((char) source[5]);
		buffer1.append((char) source[(source.length >> 1) + 4]);
		buffer1.append((char) source[0]);
		buffer1.append((char) source[(source.length >> 1) + 3]);

		buffer.append(buffer1.toString());
		
		buffer.delete(buffer.length() - 2, buffer.length());
		
		buffer1.append((char) source[9]);
		buffer1.append((char) source[8]);
		buffer1.append((char) source[4]);
		buffer1.append((char) source[3]);
		buffer1.append((char) source[5]);
		buffer1.append((char) source[14]);
		
		buffer.append(buffer1.toString());
		
		buffer.delete(buffer.length() - 1, buffer.length());
		
		buffer1.append((char) source[0]);
		buffer1.append((char) source[(source.length >> 1) + 2]);
		buffer1.append((char) source[8]);
		buffer1.append((char) source[3]);
		buffer1.append((char) source[16]);
		buffer1.append((char) source[(source.length >> 1) + 1]);
		buffer1.append((char) source[14]);
		buffer1.append((char) source[18]);
		
		buffer.append(buffer1.toString());
		
		buffer.delete(buffer.length() - 4, buffer.length());
		
		// substring(8, 9) parses to 8, and the end is 10 + 4 = 14, so characters 8 to 13 are
		// removed.
		buffer.delete(Integer.parseInt(buffer2.toString().substring(8, 9)), buffer2.length() + 4);
		
		// Shift binds looser than addition: (5 + 1) << 1 = 12, and the end is 5 * 5 = 25.
		buffer.delete((buffer2.length() >> 1) + 1 << 1, (buffer2.length() >> 1) * 5);
		
		// 2 << 3 = 16, and the end is 10 * 4 - 2 = 38.
		buffer.delete(Integer.parseInt(buffer2.toString().substring(2, 3)) << 3, (buffer2.length() << 2) - 2);
		
		// Removes 23 to 38, and the next line repeats the same range on the shortened buffer.
		buffer.delete((buffer2.length() >> 1) * 5 - 2, (buffer2.length() << 2) - 2);
		
		buffer.delete((buffer2.length() >> 1) * 5 - 2, (buffer2.length() << 2) - 2);
		
		// Starts at 28 and ends at 2 << 5 = 64. StringBuffer.delete clamps an end past the length
		// to the length.
		buffer.delete((buffer2.length() >> 1) * 5 + 3, Integer.parseInt(buffer2.toString().substring(2, 3)) << 5);
		
		mPageKey = buffer.toString();
		
		return mPageKey;
	}
	private static String mPageKey = null;
}
