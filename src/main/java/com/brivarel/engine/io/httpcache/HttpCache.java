/*
 * Keeps a URL-keyed cache of HTTP responses whose bodies live as files under a cache directory,
 * with the index persisted through RMSManager. init builds the shared instance and sets up the
 * directories and limits from Settings. It then loads the saved table, falling back to a backup
 * copy, and drops entries whose files are gone and files no entry uses. Bundled asset resources
 * are seeded only when the cache is still empty. Network entries sit in mStamps in
 * most-recent-first order and are counted against the size and count limits, while embedded
 * resources sit in mLocalRes, are never evicted and add nothing to mTotalFileSize. check serves an
 * IOTask from the cache, and exit writes the table back; get, add, remove, clear and saveTables
 * lock cachelock around the shared static state.
 */
package com.brivarel.engine.io.httpcache;

import com.brivarel.engine.io.IOTask;
import com.brivarel.engine.io.core.IOEncoder;
import com.brivarel.engine.io.core.IOProtocol;
import com.brivarel.platform.Settings;
import com.brivarel.util.File;
import com.brivarel.util.L;
import com.brivarel.util.RMSManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All state is static, so the single instance only gives callers a handle; every method works on
 * the same tables.
 */
public class HttpCache {

	private static final String mTag = "HttpCache";

	private static HttpCache mSingleton = null;

	private static final Object cachelock = new Object();

	/**
	 * Placeholder limits; init replaces all three with values from Settings.
	 */
	private static int mMaxFileCount = 100;

	private static int mMaxSingleFileSize = 1024 * 1024;

	private static int mMaxTotalFileSize = 0;

	/**
	 * Sum of content lengths of entries listed in mStamps only.
	 */
	private static int mTotalFileSize = 0;

	/**
	 * Holds both network and embedded entries; membership in mStamps or mLocalRes tells them
	 * apart.
	 */
	private static Hashtable<String, HttpCacheObject> mCache;

	/**
	 * Index 0 is the most recently used URL; the last element is the first evicted.
	 */
	private static Vector<String> mStamps;

	private static Vector<String> mLocalRes;

	private static String mCacheDir;

	private static long mHits;

	private static long mMisses;

	// trailing marker of a valid saved table
	private static final int IDENTIFICATION = -87102289;

	private HttpCache() {
	}

	public static final synchronized HttpCache getInstance() {
		// init runs only while no instance exists; its failure is logged, not thrown.
		if (mSingleton == null && !init())
			if (L.ERROR)
				L.e(mTag, "Failed to init itself");

		return mSingleton;
	}

	public static synchronized boolean init() {
		boolean result = true;

		if (mSingleton == null)
			try {
				mSingleton = new HttpCache();

				// Must run before loadTables and validateTables because it sets mCacheDir, which
				// validateTables lists.
				mSingleton.validateDirectory();

				mHits = 0L;
				mMisses = 0L;
				mTotalFileSize = 0;

				mMaxFileCount = Settings.getMaxCacheItemSize();
				mMaxTotalFileSize = Settings.getMaxCacheSize();
				mMaxSingleFileSize = Settings.getMaxCacheUnitSize();

				mCache = new Hashtable<String, HttpCacheObject>(mMaxFileCount);
				mStamps = new Vector<String>(mMaxFileCount);
				mLocalRes = new Vector<String>();

				// The order matters: validateTables needs the loaded entries to reconcile against
				// disk, and getLocalCache only seeds when nothing survived the first two steps.
				mSingleton.loadTables();
				mSingleton.validateTables();
				mSingleton.getLocalCache();
				if (mCache == null || mStamps == null)
					return false;
			} catch (Exception e) {
				// Any exception during setup reports failure to the caller.
				return false;
			}

		return result;
	}

	/**
	 * Only runs on an empty cache, so embedded assets are re-read from the bundle only when no
	 * saved table survived.
	 */
	private void getLocalCache() {
		if (mCache.isEmpty()) {
			InputStream is = File.getAssetsFile(Settings.getCachefile());
			if (is != null) {
				Vector properties = File.getProperties(is);
				if (properties != null) {
					int i = 0;
					try {
						// properties hold pairs of (file name, url)
						while (i < properties.size() >> 1) {
							String fileURI = (String) properties
									.elementAt(i * 2);
							String url = (String) properties
									.elementAt(i * 2 + 1);
							// A pair with a missing side is skipped rather than ending the loop.
							if ((url != null) && (fileURI != null))
								addLocalCache(url, fileURI);
							i++;
						}
					} catch (Exception e) {
					} finally {
						if (is != null)
							try {
								is.close();
							} catch (Exception e2) {
							}
					}
				} else {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private void addLocalCache(String url, String fileURI) {
		InputStream in = File.getAssetsFile("localcache/" + fileURI);
		byte[] data = File.readFile(in);
		if (in != null)
			try {
				in.close();
			} catch (Exception e) {
			}

		// An asset that cannot be read is silently left out.
		if (data != null) {
			HttpCacheObject cacheObject = new HttpCacheObject(url);
			cacheObject.setCompressType(0);
			cacheObject.setContentLength(data.length);
			cacheObject.setContentType("image/*");
			cacheObject.setData(data);
			cacheObject.setEncoded(false);

			// The expiry is the current time plus Settings.getLocalexpired, in the same unit as
			// currentTimeMillis.
			long time = System.currentTimeMillis()
					+ Settings.getLocalexpired();
			cacheObject.setExpireTime(time);

			// Going through addEmbedResource puts the entry in mLocalRes, so it is exempt from
			// eviction and the size total.
			addEmbedResource(url, cacheObject);
		}
	}

	private void validateDirectory() {
		String rootDir = Settings.getProgramRootDir();
		// createDir is treated as succeeding when it returns 0; the cache directory is only
		// attempted under a usable root.
		if (File.createDir(rootDir) == 0) {
			mCacheDir = rootDir + "cache/";

			if (File.createDir(mCacheDir) != 0)
				if (L.ERROR)
					L.e(mTag, "failed to create CACHE dir " + mCacheDir);
		} else {
			if (L.ERROR)
				L.e(mTag, "failed to create ROOT dir " + rootDir);
		}
	}

	private void validateTables() {
		// If the directory cannot be listed, the whole cache is wiped and recreated.
		String[] fNameList = File.listDir(mCacheDir);
		if (fNameList == null) {
			clear();
		} else {
			// Keys are full paths (mCacheDir plus name), so an entry matches only if getFileName
			// returns the same full path.
			Hashtable<String, Integer> fNameTable = new Hashtable<String, Integer>();
			int i;
			for (i = 0; i < fNameList.length; i++) {
				Integer index = new Integer(i);
				fNameTable.put(mCacheDir + fNameList[i], index);
			}

			for (Enumeration<String> keys = mCache.keys(); keys
					.hasMoreElements();) {
				String key = keys.nextElement();
				HttpCacheObject hco = mCache.get(key);

				String fname = hco.getFileName();
				if ((fname != null) && (fNameTable.containsKey(fname))) {
					Integer index = fNameTable.get(fname);
					// Nulling the slot marks the file as in use so the orphan sweep below skips
					// it.
					fNameList[index.intValue()] = null;
				} else {
					if (L.INFO)
						L.i(mTag, "removed invalid cache object: " + hco);

					// The file is deleted before the entry is dropped, because remove only touches
					// the index.
					hco.deleteFile();
					remove(hco);
				}
			}

			// Whatever names are still non-null have no cache entry and are deleted from disk.
			for (i = 0; i < fNameList.length; i++) {
				String fname = fNameList[i];
				if (fname != null) {
					fname = mCacheDir + fname;

					if (L.INFO)
						L.i(mTag, "deleted unused cache file: " + fname);

					File.deleteFile(fname);
				}
			}
		}
	}

	/**
	 * Persists the index and drops the tables; a later getInstance will run init again from the
	 * saved table.
	 */
	public static void exit() {
		if (mSingleton != null) {
			mSingleton.saveTables();

			mCache = null;
			mStamps = null;
			mLocalRes = null;
			mSingleton = null;
		}
	}

	public boolean check(IOTask task) {
		// On entry the task's data must be the URL string.
		String url = (String) task.getData();

		HttpCacheObject target = get(url);

		// An expired entry is reported as a miss but stays in the cache.
		if ((target == null) || (target.isExpired()))
			return false;

		// An entry whose file cannot be read is dropped from the index.
		byte[] cachedData = target.loadFile();
		if (cachedData == null) {
			remove(target);
			if (L.DEBUG)
				L.d(mTag, "failed to load cached data for " + url);

			return false;
		}
		if (L.DEBUG) {
			L.d(mTag, "loaded cache data directly for " + url + ", size = "
					+ cachedData.length + " " + cachedData[0]);
		}

		IOProtocol protocol = task.getProtocol();
		// Without an active encoder the bytes are handed over as a stream; otherwise the raw bytes
		// and their stored encoding flags go to the decoder.
		if ((protocol == null) || (protocol.isEncoderEnabled() != true)) {
			task.setData(new ByteArrayInputStream(cachedData));
		} else {
			IOEncoder encoder = protocol.getEncoder();

			task.setData(cachedData);
			task.setEncoded(target.isEncoded());
			task.setCompressType(target.getCompressType());

			if (!encoder.decode(task)) {
				remove(target);
				if (L.DEBUG) {
					L.d(mTag, "failed to decode data from " + url);
				}
				// The URL is put back into the task data so the task can still be fetched
				// normally.
				task.setData(url);

				return false;
			}
		}

		// Only a successful hit sets the content type on the task.
		task.setType(target.getContentType());

		return true;
	}

	public HttpCacheObject get(String url) {
		if (url == null) {
			return null;
		}
		synchronized (cachelock) {
			// Every lookup updates the hit or miss counter, and a hit moves a network entry to the
			// front of mStamps.
			HttpCacheObject target = mCache.get(url);
			if (target != null) {
				mHits += 1L;

				touch(url);

				if (L.DEBUG)
					L.d(mTag, "hit " + target);
			} else {
				mMisses += 1L;

				if (L.DEBUG)
					L.d(mTag, "miss " + url);
			}

			return target;
		}
	}

	public void add(String url, HttpCacheObject hco) {
		add(url, hco, mStamps);
	}

	public void addEmbedResource(String url, HttpCacheObject hco) {
		add(url, hco, mLocalRes);
	}

	/**
	 * The size limit is checked and the file written before taking the lock, so a rejected entry
	 * never enters the tables.
	 */
	private void add(String url, HttpCacheObject hco, Vector<String> index) {
		if ((url == null) || (hco == null) || (mCache == null))
			return;

		int newDataSize = hco.getContentLength();
		if (newDataSize > mMaxSingleFileSize) {
			if (L.DEBUG) {
				L.d(mTag, "failed to add " + hco + ", size too large");
			}
			return;
		}

		if (!hco.saveFile()) {
			if (L.DEBUG) {
				L.d(mTag, "failed to add " + hco + ", failed to save");
			}
			return;
		}
		synchronized (cachelock) {
			HttpCacheObject oldCacheObject = mCache.get(url);

			if (oldCacheObject != null) {
				// The total is adjusted by the size difference only when the replaced entry is a
				// network entry.
				if (mStamps.contains(url))
					mTotalFileSize += newDataSize - oldCacheObject.getContentLength();
				mCache.remove(url);
				mCache.put(url, hco);

				touch(url);
			} else {
				// A null index is treated like the network index.
				if ((index == null) || (index == mStamps)) {
					// evict least recently used entries until the new one fits
					while ((mTotalFileSize + newDataSize >= mMaxTotalFileSize)
							|| (mCache.size() >= mMaxFileCount)) {
						int freedSize = discard();
						// discard returns 0 or less when there is nothing left to evict, so the
						// add is abandoned; the file saved above stays on disk.
						if (freedSize <= 0) {
							if (L.DEBUG) {
								L.d(mTag, "failed to add " + hco
										+ ", no free space");
							}

							return;
						}
						mTotalFileSize -= freedSize;
					}

					mTotalFileSize += hco.getContentLength();

					mStamps.insertElementAt(url, 0);
				} else {
					// Embedded entries skip all limit checks and get their URL set on the object.
					mLocalRes.insertElementAt(url, 0);

					hco.setUrl(url);
				}

				mCache.put(url, hco);

				if (L.DEBUG) {
					L.d(mTag, "add " + hco);
				}

			}
			// Runs for replacements and new entries alike, after the object is in the table.
			hco.generateSaveInfo();
		}
	}

	public boolean remove(HttpCacheObject hco) {
		boolean z = false;

		if (hco != null) {
			synchronized (cachelock) {
				String key = hco.getUrl();
				if (key != null) {
					// An entry found in mStamps reduces the size total; otherwise it is removed
					// from mLocalRes without affecting the total. Only the index changes, never
					// the backing file.
					if (!mStamps.removeElement(key)) {
						mLocalRes.removeElement(key);
					} else {
						mTotalFileSize -= hco.getContentLength();
					}

					if (mCache.remove(key) == null) {
						if (L.DEBUG) {
							L.d(mTag, "failed to remove " + hco);
						}
					} else {
						if (L.DEBUG)
							L.d(mTag, "remove " + hco);
						z = true;
					}
				}
			}
		}
		return z;
	}

	public boolean clear() {
		long begin = System.currentTimeMillis();

		String dirName = mCacheDir;
		synchronized (cachelock) {
			// The directory is deleted and recreated so all cached files go at once.
			File.deleteDir(dirName);
			File.createDir(dirName);

			if (mCache != null)
				mCache.clear();
			if (mStamps != null)
				mStamps.clear();
			if (mLocalRes != null)
				mLocalRes.clear();
			mHits = 0L;
			mMisses = 0L;
			mTotalFileSize = 0;
		}
		long duration = System.currentTimeMillis() - begin;
		if (L.DEBUG)
			L.d(mTag, "clear all data & files, cost " + duration / 1000L
					+ " seconds");
		return true;
	}

	/**
	 * Evicts the least recently used network entry and deletes its file. Returns -1 when there is
	 * nothing to evict, -2 for a null key, 0 when the URL had no table entry, otherwise the bytes
	 * freed.
	 */
	private int discard() {
		if ((mStamps == null) || (mCache == null))
			return -1;
		if (mStamps.size() <= 0)
			return -1;
		HttpCacheObject hco = null;
		Object key = mStamps.lastElement();
		if (key == null) {
			return -2;
		}
		mStamps.removeElement(key);
		if (mCache.containsKey(key)) {
			hco = mCache.get(key);
			mCache.remove(key);
			hco.deleteFile();
			if (L.DEBUG) {
				L.d(mTag, "discard " + hco);
			}

		}

		return hco != null ? hco.getContentLength() : 0;
	}

	private void touch(String url) {
		// Embedded resources are never moved into mStamps.
		if ((mLocalRes == null) || (mLocalRes.indexOf(url) == -1)) {
			mStamps.removeElement(url);

			mStamps.insertElementAt(url, 0);
		}

		if (L.DEBUG)
			L.d(mTag, "touch " + url);
	}

	public long getHits() {
		return mHits;
	}

	public long getMisses() {
		return mMisses;
	}

	public void showStatistics() {
		if (mCache == null) {
			if (L.INFO) {
				L.i(mTag, "cache not initialized");
			}
		} else if (L.INFO)
			L.i(mTag, "cache statistics: Hit = " + mHits + ", Miss = "
					+ mMisses + ", Units = " + mCache.size());
	}

	private boolean loadTables() {
		boolean z = false;

		// A valid primary table is copied to the backup slot; otherwise the backup is used
		// instead.
		byte[] data = loadFile(RMSManager.INDEX_CACHE);
		if (data != null) {
			if (L.DEBUG) {
				L.d(mTag, "cache table loaded; backup them");
			}

			RMSManager.set(RMSManager.INDEX_CACHE_BACKUP, data);
			RMSManager.save(RMSManager.INDEX_CACHE_BACKUP);
		} else {
			if (L.WARN) {
				L.w(mTag, "failed to load cache table; restore backup");
			}

			data = loadFile(RMSManager.INDEX_CACHE_BACKUP);
			if (data == null) {
				if (L.ERROR) {
					L.e(mTag, "failed to load backup; return");
				}

				return z;
			}
		}

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			// Layout: an int count and that many network records, an int count and that many
			// embedded records, then the trailing marker checked by verifyData.
			int count = dis.readInt();
			if (L.DEBUG)
				L.d(mTag, "start parsing cache table, including " + count
						+ " units");
			HttpCacheObject hco;
			for (int i = 0; i < count; i++) {
				hco = new HttpCacheObject();

				if (hco.load(dis)) {
					mCache.put(hco.getUrl(), hco);

					// Records were saved in recency order, so appending restores the same
					// most-recent-first order.
					mStamps.addElement(hco.getUrl());

					mTotalFileSize += hco.getContentLength();

					if (L.DEBUG)
						L.d(mTag, "parsed [" + i + "] " + hco);
				} else {
					if (L.WARN) {
						L.w(mTag, "failed to parse [" + i + "] " + hco);
					}

				}

			}

			int count1 = dis.readInt();
			if (L.DEBUG) {
				L.d(mTag, "start parsing embedded resources, including "
						+ count1 + " units");
			}

			for (int i = 0; i < count1; i++) {
				hco = new HttpCacheObject();

				if (hco.load(dis)) {
					mCache.put(hco.getUrl(), hco);

					mLocalRes.addElement(hco.getUrl());

					if (L.DEBUG)
						L.d(mTag, "parsed [" + i + "] " + hco);
				} else {
					if (L.WARN) {
						L.w(mTag, "failed to parse [" + i + "] " + hco);
					}

				}

			}

			z = true;
		} catch (Exception e) {
			if (L.ERROR) {
				L.e(mTag, "exception in loading cache table", e);
			}

			mCache.clear();

			mLocalRes.removeAllElements();

			mStamps.removeAllElements();

			mTotalFileSize = 0;

		} finally {
			if (dis != null)
				try {
					dis.close();
				} catch (Exception e) {
				}
			if (bais != null)
				try {
					bais.close();
				} catch (Exception e) {
				}
		}
		return z;
	}

	private byte[] loadFile(int index) {
		byte[] data = RMSManager.get(index);

		if (!verifyData(data)) {
			if (L.DEBUG) {
				L.d(mTag, "found invalid TABLE DATA in loading");
			}

			data = null;
		}

		return data;
	}

	private boolean verifyData(byte[] data) {
		boolean z = false;

		if ((data == null) || (data.length < 4)) {
			return false;
		}
		// the last four bytes must hold the big-endian marker
		int tag = 0;
		// Example: trailing bytes 0x12, 0x34, 0x56, 0x78 build 0x12345678; the result must equal
		// IDENTIFICATION.
		for (int i = 0; i < 4; i++) {
			tag <<= 8;
			tag |= data[(data.length - 4 + i)] & 0xFF;
		}

		if (tag == IDENTIFICATION) {
			z = true;
		}

		return z;
	}

	private boolean saveTables() {
		boolean z = false;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			synchronized (cachelock) {
				// Network entries are written first in mStamps order, matching the layout
				// loadTables reads.
				int count = mStamps.size();
				if (L.DEBUG) {
					L.d(mTag, "save cache table, including " + count + " units");
				}
				dos.writeInt(count);
				for (int i = 0; i < count; i++) {
					Object key = mStamps.elementAt(i);
					HttpCacheObject hco = mCache.get(key);

					if (hco.save(dos)) {
						if (L.DEBUG) {
							L.d(mTag, "saved [" + i + "] " + hco);
						}

					} else {
						if (L.WARN) {
							L.w(mTag, "failed to save [" + i + "] " + hco);
						}

					}

				}

				int count1 = mLocalRes.size();
				if (L.DEBUG) {
					L.d(mTag, "save embedded resources, including " + count1
							+ " units");
				}

				dos.writeInt(count1);
				for (int i = 0; i < count1; i++) {
					Object key = mLocalRes.elementAt(i);
					HttpCacheObject hco = mCache.get(key);

					if (hco.save(dos)) {
						if (L.DEBUG) {
							L.d(mTag, "saved [" + i + "] " + hco);
						}

					} else {
						if (L.WARN) {
							L.w(mTag, "failed to save [" + i + "] " + hco);
						}

					}

				}

			}

			// The marker goes last, outside the lock, so verifyData can reject a table that was
			// cut short.
			dos.writeInt(IDENTIFICATION);

			byte[] data = baos.toByteArray();
			RMSManager.set(RMSManager.INDEX_CACHE, data);
			RMSManager.save(RMSManager.INDEX_CACHE);
			if (L.DEBUG) {
				L.d(mTag, "write tables to file system, size = " + data.length);
			}

			z = true;
		} catch (Exception e) {
			if (L.ERROR) {
				L.e(mTag, "exception in saving tables", e);
			}

			z = false;
		} finally {
			if (dos != null)
				try {
					dos.close();
				} catch (Exception e) {
				}
			if (baos != null)
				try {
					baos.close();
				} catch (Exception e) {
				}
		}
		return z;
	}
}
