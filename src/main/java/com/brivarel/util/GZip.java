/*
 * Null-safe wrappers over ZipUtil compression. Each method returns null for null input, and also
 * for an IOException, which is logged under the ZipUtil tag when error logging is on, so callers
 * test the result instead of catching. The two-argument forms pass type through to ZipUtil
 * unchanged.
 */
package com.brivarel.util;

import com.brivarel.util.zip.ZipUtil;

import java.io.IOException;

public class GZip {

		private static final String tag = "ZipUtil";

		public static byte[] zip(byte[] data) {
			
			byte[] result = null;
			

			if (data == null) {

				return result;

			}

			try {
				
				result = ZipUtil.compress(data);

			} catch (IOException e) {
				if(L.ERROR)
					L.e(tag, e.toString());
			}

			return result;
		}
		
		public static byte[] zip(byte[] data, int type) {
			
			byte[] result = null;			

			if (data == null) {

				return result;

			}

			try {
				result = ZipUtil.compress(data, type);

			} catch (IOException e) {
				if(L.ERROR)
					L.e(tag, e.toString());
			}

			return result;
		}


		public static byte[] unZip(byte[] data) {
			
			byte[] result = null;

			if (data == null) {

				return result;

			}

			try {
				
				result = ZipUtil.decompress(data);
				
			} catch (IOException e) {
				if(L.ERROR)
					L.e(tag, e.toString());
			}

			return result;
		}
		
		public static byte[] unZip(byte[] data, int type) {
			
			byte[] result = null;

			if (data == null) {

				return result;

			}

			try {
				
				result = ZipUtil.decompress(data, type);
				
			} catch (IOException e) {
				if(L.ERROR)
					L.e(tag, e.toString());
			}

			return result;
		}
}
