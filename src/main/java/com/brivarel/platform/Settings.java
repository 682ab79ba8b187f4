/*
 * Holds the app's process-wide configuration in one lazily created singleton and many static
 * fields: storage paths, cache and network limits, version checks, font scaling and the HTTP
 * headers sent with requests. init builds the instance once. It reads device identifiers and
 * restores user settings, first-run flags and the client ID from RMS records, some with file
 * fallbacks. It then builds headers and compares the installed version name with the one stored on
 * external storage, wiping caches when they differ. Static state is shared by all callers, so
 * instance-backed getters such as the root directories return empty strings until init runs. Small
 * values are serialized with DataOutputStream and written to RMS, to files under the external
 * root, or to both.
 */
package com.brivarel.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivarel.entry.BrivarelApplication;
import com.brivarel.keystore.HandleKey;
import com.brivarel.util.CryptUtil;
import com.brivarel.util.File;
import com.brivarel.util.RMSManager;
import com.brivarel.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class Settings {
	/**
	 * Relative path of the read-only local cache list, exposed through getCachefile.
	 */
	private static final String mCacheFile = "localcache/cache.properties"; // ReadOnly
																			// Localcache
																			// file
																			// list
	private String apkCache = ""; // read version from apk stored in external
									// card
	private static String cacheVersionCode;
	/**
	 * 3600*24*10*360 = 311,040,000 is computed in int and fits; multiplying by the long 1000 then
	 * gives 311,040,000,000 ms, about 3600 days.
	 */
	private static final long mLocalExpired = 3600 * 24 * 10 * 360 * 1000l; // 10
																			// years
																			// ReadOnly
																			// Localcache
																			// expired
																			// time
	private static long mTimeStamp;
	/**
	 * Set by init to the external storage path plus a fixed subfolder ending in a slash; every
	 * other path here is built by appending a name to it.
	 */
	private String mExternalRoot = ""; // Program file root dir
	private static int maxIOConnections = 4;
	/**
	 * Read through getMaxNetworkRedirects and getMaxNetworkRetries, which fall back to 7 and 3
	 * when the stored value is out of range.
	 */
	private static int maxNetworkRedirects = 7;
	private static int maxNetworkRetries = 3;
	private static int networkRetryDelay = 300;
	/**
	 * Set only by init and cleared by exit, so it is null before the first init and after exit.
	 */
	private static Settings instance = null;
	private static String model = "";

	/**
	 * First-run flags restored from RMS at init, forced back to true by checkVersion when the
	 * version changes, and cleared and persisted by the setAndSave methods.
	 */
	private static boolean isFirstIndex = true;
	private static boolean isFirstProduct = true;
	private static boolean updateFriendList = true;

	private static String downloadDIR = "";
	private String imei = "";
	private String phonenum = "";
	private static String userSettingsFile = "";
	private static String userClientIdFile = "";
	private static String domain = "";
	private static String mUserAgent = "";

	/**
	 * -1 means not yet computed; getCurVersion and getCacheVersion fill these lazily and
	 * checkVersion resets both.
	 */
	private static int curVersion = -1;
	private static int cacheVersion = -1;

	private static String rmsNamePrefix = "APHRMS";
	private static int maxIconCacheSize = 1024 * 1024 * 2;
	private static int maxIconCacheUnitCount = 1024;
	private static long maxIconDownloadTime = 1024 * 2;
	/**
	 * Initial value only: getDefaultSetting overwrites it from cacheIndex during every init.
	 */
	private static int maxCacheSize = 1024 * 1024 * 35;
	private static int maxCacheUnitSize = 1024 * 1024;
	private static int maxCacheItemSize = 1500;
	private static int timegap = 0;

	/**
	 * Zeroed in init and left at zero until the setters run; getSize treats a zero scale as
	 * unknown.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float scale = 0.0f;

	private static String fontsize_TC = "";
	private static String fontsize_EN = "";
	/**
	 * Set by getDefaultSetting to 15, 18 or 25 from fontIndex, and used by mapFontSize to pick the
	 * shift direction.
	 */
	private static int customerFontSize = 18;
	public static String DeviceType = "ANDROID";
	public static String shopVersion = "1.1.0";
	public static String shopVersion2 = "1.1.0";
	public static String VersionContent = null;
	public static String VersionURL = null;
	public static String shopTitle = "Nimbus";
	public static String shopAdd = "";
	public static String shopFamily = "Nimbus";
	public static String shopId = "1";
	public static String shopMPartner = null;
	public static String shopKey = null;
	public static String sid;
	/**
	 * Value returned by getNetworkRetryDelay.
	 */
	private static int retryDelay = 300;

	/**
	 * fontIndex and cacheIndex are persisted as single bytes by saveUserSettings; cacheIndex 3
	 * maps to a 10 MiB cache in getDefaultSetting.
	 */
	public static int fontIndex;
	public static int cacheIndex = 3; // Cache Size
	/**
	 * Persisted both in the user settings record and in its own record, and regenerated whenever
	 * loading leaves it empty.
	 */
	private static String clientID = "";
	private Hashtable<String, String> httpHeaders;
	private Context mContext;
	/**
	 * Set by checkVersion only when the stored version string is exactly "3.0.0".
	 */
	private boolean deleteHomedata = false;
	private boolean isEcrypted = true;

	/**
	 * Both flags are written together to changeversion.dat by saveUpdateToV4 and read back by
	 * loadUpdateToV4.
	 */
	private boolean mUpdateToV4 = false;
	private boolean mShowPasswordAlert = false;

	private Settings() {
	}

	/**
	 * Returns null until init or getInstance(Context) has run, and again after exit.
	 */
	public static synchronized Settings getInstance() {
		return instance;
	}

	public static synchronized Settings getInstance(Context context) {
		if (instance == null) {
			init(context);
		}
		return instance;
	}

	/**
	 * Order matters: device info comes first because generateClientID appends the IMEI. User
	 * settings and the client ID record load before generateHeaders, so the clientid header gets
	 * the final value. checkVersion runs after the paths are set because it reads and deletes
	 * under the external root. A repeated call only rebuilds the headers, picking up a changed
	 * screen size, client ID or partner.
	 */
	public static synchronized boolean init(Context context) {
		if (instance == null) {
			instance = new Settings();
			if (instance == null)
				return false;
			instance.mContext = context;

			instance.mExternalRoot = Environment.getExternalStorageDirectory()
					.getPath() + "/Nimbus3/";
			instance.apkCache = instance.mExternalRoot + "version.dat";
			downloadDIR = instance.mExternalRoot + "download/";
			userSettingsFile = instance.mExternalRoot + "settings.dat";
			userClientIdFile = instance.mExternalRoot + "infos.dat";
			domain = "nimbusmall.example";
			instance.getDeviceInfo();
			instance.loadUserSettings();
			instance.loadFirstStart();
			instance.loadFirstProduct();
			instance.loadClientID();
			instance.generateHeaders();
			instance.checkVersion();

			// Built after checkVersion so getShopInfo includes the installed versionName and the
			// device model read by getDeviceInfo.
			mUserAgent = "Nimbusmall V"
					+ Settings.getShopInfo()
					+ " Mozilla/4.0 (compatible; MSIE 6.0; Profile/MIDP-2.0 Configuration/CLDC-1.0)";
			screenHeight = 0;
			screenWidth = 0;
			scale = 0.0f;
		} else {
			instance.generateHeaders();
		}
		return true;
	}

	public static boolean updateFriendList() {
		return updateFriendList;
	}

	public static void setUpdateFriendList(boolean sholdUpdate) {
		updateFriendList = sholdUpdate;
	}

	/**
	 * Persists font, cache and client ID, then drops the instance so the next getInstance(Context)
	 * runs init again; other static fields keep their values.
	 */
	public static void exit() {
		updateFriendList = true;
		saveUserSettings();
		instance = null;
	}

	public boolean deleteHomeData() {
		return deleteHomedata;
	}

	/**
	 * Both exception handlers are empty, so a missing package entry or an unreadable version.dat
	 * leaves the version fields as set up to that point.
	 */
	private void checkVersion() {
		curVersion = -1;
		cacheVersion = -1;
		InputStream is = null;
		OutputStream os = null;
		try {
			PackageManager manager = mContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			shopVersion = info.versionName;
			Object versionFile = File.openFile(apkCache);
			is = File.openInputStream(versionFile);
			byte[] tmp = File.readFile(is);
			 if (tmp != null) {
			 cacheVersionCode = new String(tmp);
			 }
			 
			 if("3.0.0".equals(cacheVersionCode)){
				 deleteHomedata = true;
			 }
			 
			 // Runs before the comparison below, so the upgrade flag and changeversion.dat are
			 // written even when the versions match.
			 updateVersionToV4(cacheVersionCode);

			// Fires when the package has no versionName or when a stored version was read and
			// differs. Example: stored "3.1.0" and installed "4.0.0" clears the cache directory
			// and datamanager.dat, sets both first-run flags and rewrites version.dat with
			// "4.0.0".
			if (shopVersion == null
					|| (cacheVersionCode != null && !shopVersion
							.equals(cacheVersionCode))) {
				// version has been changed
				isFirstIndex = true;
				isFirstProduct = true;
				File.deleteDir(getCacheRootDir());
				File.deleteFile(getProgramRootDir() + "datamanager.dat");
				os = File.openOutputStream(versionFile);
				if (os != null) {
					File.writeFile(os, shopVersion.getBytes());
					os.close();
				}
				// Cleared after closing so the finally block does not close the same stream again.
				os = null;
			}
		} catch (PackageManager.NameNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Only the first character is parsed, so "3.2.1" gives 3 and sets the flag, while a leading
	 * non-digit leaves -1 and nothing happens. setUpdateToV4 also writes changeversion.dat at
	 * once.
	 */
	private void updateVersionToV4(String versionPre){
		if(TextUtils.isEmpty(versionPre)){
			return;
		}
		String s = versionPre.substring(0, 1);
		int preVersion = -1;
		try{
			preVersion = Integer.parseInt(s);
		}catch(Exception e){
		}
		if(preVersion > 0 && preVersion < 4){
			//indicate has updated client to v3 or smaller,update to v4 will appear
			setUpdateToV4(true);
		}
	}

	/**
	 * Prefers the stored version string and falls back to the installed one; the result is cached
	 * until checkVersion resets it.
	 */
	public static int getCacheVersion() {
		if (cacheVersion != -1) {
			return cacheVersion;
		}
		if (cacheVersionCode != null && cacheVersionCode.trim().length() > 0) {
			cacheVersion = getVersionInt(cacheVersionCode);
		} else {
			cacheVersion = getVersionInt(shopVersion);
		}
		return cacheVersion;
	}

	public static int getCurVersion() {
		if (curVersion != -1) {
			return curVersion;
		}
		curVersion = getVersionInt(shopVersion);
		return curVersion;
	}

	/**
	 * Concatenates the dot-separated parts before parsing, so "1.1.0" becomes "110" and yields
	 * 110; null or unparsable input yields -1.
	 */
	private static int getVersionInt(String version) {
		int curVersion = -1;
		if (version != null) {
			Vector<String> temp = StringUtil.split(version, ".");
			String versionTemp = "";
			if (temp != null && !temp.isEmpty()) {
				for (int i = 0; temp != null && i < temp.size(); i++) {
					versionTemp += temp.elementAt(i);
				}
			}
			try {
				curVersion = Integer.parseInt(versionTemp);
			} catch (Exception e) {
			}
		}
		return curVersion;
	}

	public static String getVersion() {
		return shopVersion;
	}

	public static int getMaxIOConnections() {
		return maxIOConnections;
	}

	public static int getMaxNetworkRedirects() {
		// Zero or negative stored values fall back to 7.
		return maxNetworkRedirects <= 0 ? 7 : maxNetworkRedirects;
	}

	public static int getMaxNetworkRetries() {
		// Zero is allowed here; only negative values fall back to 3.
		return maxNetworkRetries < 0 ? 3 : maxNetworkRetries;
	}

	public static String getRmsNamePrefix() {
		return rmsNamePrefix;
	}

	public static int getMaxIconCacheSize() {
		return maxIconCacheSize;
	}

	public static int getMaxIconCacheUnitCount() {
		return maxIconCacheUnitCount;
	}

	public static long getmaxIconDownloadTime() {
		return maxIconDownloadTime;
	}

	public static String getCachefile() {
		return mCacheFile;
	}

	public static long getLocalexpired() {
		return mLocalExpired;
	}

	public static int getMaxCacheUnitSize() {
		return maxCacheUnitSize;
	}

	public static void setMaxCacheUnitSize(int size) {
		maxCacheUnitSize = size;
	}

	public static int getMaxCacheSize() {
		return maxCacheSize;
	}

	public static void setMaxCacheSize(int size) {
		maxCacheSize = size;
	}

	public static int getMaxCacheItemSize() {
		return maxCacheItemSize;
	}

	public static String getFileUrl() {
		return downloadDIR;
	}

	/**
	 * Gives an empty string before init or after exit, so paths built on it become relative.
	 */
	public static String getProgramRootDir() {
		return instance != null ? instance.mExternalRoot : "";
	}

	public static String getCacheRootDir() {
		return instance != null ? instance.mExternalRoot + "cache/" : "";
	}

	public static int getTimeGap() {
		return timegap;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int screenWidth) {
		Settings.screenWidth = screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int screenHeight) {
		Settings.screenHeight = screenHeight;
	}

	public static void setScreenScale(float scale) {
		Settings.scale = scale;
	}

	public static float getScreenScale() {
		return scale;
	}

	/**
	 * Scales a design size by the screen scale: 20 at scale 1.5 gives 30, and results below 1 are
	 * raised to 1. Returns -2 while the scale is still 0.
	 */
	public static int getSize(int srcSize) {
		int destSize;
		if (scale == 0) {
			destSize = -2;
		} else {
			destSize = (int) (srcSize * scale);
			if (destSize < 1) {
				destSize = 1;
			}
		}
		return destSize;
	}

	public String getFontsize_TC() {
		return fontsize_TC;
	}

	public String getFontsize_EN() {
		return fontsize_EN;
	}

	public static void setCustomerFontSize(int fontSize) {
		customerFontSize = fontSize;
	}

	/**
	 * Moves a size one step along the ladder 15, 18, 25, 40 based on the customer setting. A
	 * setting of 15 steps down (40→25, 25→18, 18→15), a setting of 25 steps up (15→18, 18→25,
	 * 25→40), and 18 leaves the size as is. Sizes off the ladder pass through unchanged. Example:
	 * setting 25 and input 18 gives 25.
	 */
	public static int mapFontSize(int fontSize) {
		switch (customerFontSize) {
		case 15:
			switch (fontSize) {
			case 40:
				fontSize = 25;

				break;
			case 25:
				fontSize = 18;
				break;
			case 18:
				fontSize = 15;
				break;
			default:
			}
			break;
		case 18:
			// normal;
			break;
		case 25:
			switch (fontSize) {
			case 15:
				fontSize = 18;
				break;
			case 18:
				fontSize = 25;
				break;
			case 25:
				fontSize = 40;
				break;
			default:
			}

			break;
		default:
		}
		return fontSize;
	}

	public static String getKey() {
		return shopKey;
	}

	/**
	 * Reads oobe_info.txt from assets: the first entry becomes shopFamily, the second
	 * shopMPartner, and further entries are ignored. A missing asset or any exception keeps the
	 * defaults. generateHeaders later replaces shopMPartner with the application's market name.
	 */
	public static void initShopInfo() {
		InputStream is = null;
		try {
			Vector<String> shopInfos = null;
			is = File.getAssetsFile("oobe_info.txt");
			if (is != null) {
				shopInfos = File.getProperties(is);
			}

			if (shopInfos != null) {
				int i = 0, size = shopInfos.size();
				for (i = 0; i < size; i++) {
					switch (i) {
					case 0:
						shopFamily = shopInfos.elementAt(0);
						break;
					case 1:
						shopMPartner = shopInfos.elementAt(1);
						break;
					}
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static String getShopInfo() {
		// The model is appended directly after DeviceType with no separator.
		return shopVersion + " " + shopFamily + " " + DeviceType + model;
	}

	public boolean isEcrypted() {
		return isEcrypted;
	}

	public static int getNetworkRetryDelay() {
		return retryDelay;
	}

	public static int getMaxBackStackSize() {
		return 5 + 1;
	}

	public static String getClientID() {
		return clientID;
	}

	/**
	 * Writes the client ID as modified UTF to its RMS record and to infos.dat; loadClientID reads
	 * it back with readUTF, so the two formats must match.
	 */
	private void saveClientID() {
		DataOutputStream outputStream = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (baos != null) {
			outputStream = new DataOutputStream(baos);
		}
		if (outputStream != null) {
			try {
				outputStream.writeUTF(clientID);
			} catch (Exception e) {
			}
		}

		byte[] b = baos.toByteArray();
		try {
			if (baos != null) {
				baos.close();
				baos = null;
			}
		} catch (Exception e) {
		}
		// RMS
		RMSManager.set(RMSManager.INDEX_CLIENTID, b);
		RMSManager.save(RMSManager.INDEX_CLIENTID);

		// File
		Object settingsFile = File.openFile(userClientIdFile);
		OutputStream os = File.openOutputStream(settingsFile);
		File.writeFile(os, b);
		try {
			os.close();
		} catch (Exception e) {
		}

		try {
			outputStream.close();
			baos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs after loadUserSettings, which has already set a non-empty client ID. The RMS record is
	 * tried first, then infos.dat; a non-empty stored ID replaces the current one. When neither
	 * source has data, the current ID is kept and this record is not written.
	 */
	private void loadClientID() {
		boolean needSave = false;
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		byte[] data = RMSManager.get(RMSManager.INDEX_CLIENTID);
		try {
			if (data == null) {
				data = File.readFile(File.openInputStream(File
						.openFile(userClientIdFile)));
			}

			if (data != null) {
				bais = new ByteArrayInputStream(data);
				dis = new DataInputStream(bais);
			}

			if (dis != null) {
				clientID = dis.readUTF();
				// An empty stored string gets a fresh ID that is saved back in finally.
				if (clientID == null || clientID.length() == 0) {
					clientID = generateClientID(); // New generated
													// client
													// ID, save
													// again
					needSave = true;
				}
			}
		} catch (EOFException e) {
			// An empty or truncated record keeps the current ID and rewrites the record in
			// finally.
			needSave = true;
		} catch (Exception e) {
		} finally {
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
			try {
				if (dis != null) {
					dis.close();
				}

			} catch (Exception e) {
			}

			// Last resort so the client ID is never empty after loading.
			if (clientID == null || clientID.equals("")) {
				clientID = generateClientID();
			}
			if (needSave) {
				saveClientID();
			}
		}
	}

	/**
	 * Record layout is one byte fontIndex, one byte cacheIndex, then the client ID as modified
	 * UTF; loadUserSettings reads in the same order. write(int) keeps only the low 8 bits. Returns
	 * false only when serialization throws; otherwise the bytes go to RMS and settings.dat.
	 */
	public static synchronized boolean saveUserSettings() {
		DataOutputStream outputStream = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (baos != null) {
			outputStream = new DataOutputStream(baos);
		}
		if (outputStream != null) {
			try {
				outputStream.write(fontIndex);
				outputStream.write(cacheIndex);
				outputStream.writeUTF(clientID);
			} catch (Exception e) {
				return false;
			}
		}
		byte[] b = baos.toByteArray();

		try {
			if (baos != null) {
				baos.close();
				baos = null;
			}
		} catch (Exception e) {
		}

		// RMS
		RMSManager.set(RMSManager.INDEX_USERSETTING, b);
		RMSManager.save(RMSManager.INDEX_USERSETTING);
		
		// File
		Object settingsFile = File.openFile(userSettingsFile);
		OutputStream os = File.openOutputStream(settingsFile);
		File.writeFile(os, b);
		try {
			os.close();
		} catch (Exception e) {
		}
		try {
			outputStream.close();
			baos.close();
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Tries RMS first, then settings.dat. DataInputStream.read returns -1 at end of data. A record
	 * holding just the two index bytes sets both indexes, and readUTF then throws EOFException,
	 * which generates a new client ID.
	 */
	private void loadUserSettings() {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		// Try RMS
		byte[] data = RMSManager.get(RMSManager.INDEX_USERSETTING);
		try {
			// Try File
			if (data == null) {
				data = File.readFile(File.openInputStream(File
						.openFile(userSettingsFile)));
			}
			if (data == null) {
				// no such file
			} else {
				bais = new ByteArrayInputStream(data);
				// Open RMS stream
				if (bais != null) {
					dis = new DataInputStream(bais);
				}
				// Read font
				if (dis != null) {
					fontIndex = dis.read();
					// Read cache
					cacheIndex = dis.read();
					// Read clientID
					clientID = dis.readUTF();
					if (clientID == null || clientID.length() == 0) {
						clientID = generateClientID(); // New generated
														// client ID
					}
				}
			}
		} catch (EOFException e) {
			clientID = generateClientID();
		} catch (Exception e) {
		} finally {
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
			}
			if (clientID == null || clientID.equals("")) {
				clientID = generateClientID();
			}
			// Runs even when nothing was stored, so the font size and cache limit always follow
			// the indexes: fontIndex 0 gives 15 and cacheIndex 3 gives 10 MiB.
			getDefaultSetting();
		}

	}

	/**
	 * Any fontIndex other than 1 or 2 maps to 15, and any cacheIndex above 3 or below 0 maps to 20
	 * MiB.
	 */
	private void getDefaultSetting() {
		// set default font and cache size
		switch (Settings.fontIndex) {
		case 1:
			Settings.setCustomerFontSize(18);
			break;
		case 2:
			Settings.setCustomerFontSize(25);
			break;
		case 0:
		default:
			Settings.setCustomerFontSize(15);
			break;
		}
		switch (Settings.cacheIndex) {
		case 0:
			Settings.setMaxCacheSize(1 * 1024 * 1024);
			break;
		case 1:
			Settings.setMaxCacheSize(2 * 1024 * 1024);
			break;
		case 2:
			Settings.setMaxCacheSize(4 * 1024 * 1024);
			break;
		case 3:
			Settings.setMaxCacheSize(10 * 1024 * 1024);
			break;
		case 4:
		default:
			Settings.setMaxCacheSize(20 * 1024 * 1024);
			break;
		}
	}

	public Hashtable<String, String> getHeaders() {
		return httpHeaders;
	}

	/**
	 * Joins the current millis, the time since mTimeStamp zero-padded to at least six digits, and
	 * the IMEI. A 1234 ms gap becomes "001234"; longer gaps are not cut. If mTimeStamp was never
	 * set it is 0, so the gap is the full epoch time.
	 */
	private String generateClientID() {
		long currentTime = System.currentTimeMillis();
		String gap = String.valueOf(currentTime - mTimeStamp);
		int len = 6 - gap.length();
		String tmp = "";
		for (int i = 0; i < len; i++) {
			tmp += "0";
		}
		tmp += gap;
		return "" + System.currentTimeMillis() + tmp + imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public void setModel(String model) {
		Settings.model = model;
	}

	/**
	 * Creates a new table on each call, so a table fetched earlier through getHeaders keeps its
	 * old values. Screen size headers read the static fields, which are 0 during the first init.
	 * MPartner is added only when the market name is non-null and not one of the two placeholder
	 * strings.
	 */
	public void generateHeaders() {
		instance.httpHeaders = new Hashtable<String, String>();
		instance.httpHeaders.put("scrwidth", String.valueOf(screenWidth));
		instance.httpHeaders.put("scrheight", String.valueOf(screenHeight));
		instance.httpHeaders.put("clientid", clientID);
		instance.httpHeaders.put("imei", imei == null ? "NULL" : imei);
		instance.httpHeaders.put("imeibk", getImei(imei));
		shopMPartner = BrivarelApplication.getMartketName();
		if (shopMPartner != null && !shopMPartner.equals("NULL")
				&& !shopMPartner.equals("ShopMPartner")) {
			instance.httpHeaders.put("MPartner", shopMPartner);
		}

	}

	/**
	 * Falls back to the unencrypted value when encryption returns null, so the imeibk header is
	 * never null.
	 */
	private String getImei(String imeibk) {
		if (imeibk == null) {
			imeibk = "NULL";
		}
		String newImei = CryptUtil.encryptString(imeibk, HandleKey.getPageKey());
		if (newImei == null) {
			newImei = imeibk;
		}
		return newImei;
	}

	/**
	 * Does nothing without a context; the values go through the instance setters, so it must run
	 * after instance is assigned.
	 */
	private void getDeviceInfo() {
		if (mContext != null) {
			TelephonyManager telephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = telephonyManager.getDeviceId();
			String phoneNum = telephonyManager.getLine1Number(); // 获取本机号码

			if (instance != null) {
				instance.setImei(imei);
				instance.setPhonenum(phoneNum);
				instance.setModel(Build.MODEL);
			}
		
		}
	}

	public static long getTimeStamp() {
		return mTimeStamp;
	}

	public static void setTimeStamp(long time) {
		mTimeStamp = time;
	}

	public static String getDomain() {
		return domain;
	}

	public static String getUserAgent() {
		return mUserAgent;
	}

	/**
	 * Compares dotted parts numerically from the left and stops at the first difference, returning
	 * true only when the given version is larger there. Example: current "1.1.0" against "1.2"
	 * gives true at the second part. If all compared parts match, as with "1.1" against "1.1.5",
	 * the result is false; so is any unparsable part.
	 */
	public static boolean needUpdate(String version) {
		boolean b = false;
		if (version != null) {
			String cuString = Settings.getVersion();
			int[] cur = getVersionArray(cuString);
			int[] tmp = getVersionArray(version);
			if (cur != null && tmp != null) {
				for (int i = 0; i < cur.length && i < cur.length
						&& i < tmp.length; i++) {
					if (cur[i] != tmp[i]) {
						b = tmp[i] > cur[i];
						break;
					}
				}
			}
		}
		return b;
	}

	/**
	 * Returns null for null input, an empty split, or any non-numeric part such as "1.a".
	 */
	private static int[] getVersionArray(String version) {
		int[] tmp = null;
		if (version == null) {
			return null;
		}
		Vector<String> v = StringUtil.split(version, ".");
		if (v == null || v.size() <= 0) {
			return null;
		}
		tmp = new int[v.size()];
		try {
			for (int i = 0; i < v.size(); i++) {
				tmp[i] = Integer.parseInt(v.elementAt(i));
			}
		} catch (Exception e) {
			tmp = null;
		}
		return tmp;
	}

	public static boolean isFirstIndex() {
		return isFirstIndex;
	}

	/**
	 * Clears the flag and persists it to RMS at once; checkVersion can set it back to true on a
	 * version change.
	 */
	public static void setAndSaveFirstIndex() {
		isFirstIndex = false;
		saveIsFirstIndex();
	}

	public static boolean isFirstProduct() {
		return isFirstProduct;
	}

	public static void setAndSaveFirstProduct() {
		isFirstProduct = false;
		saveIsFirstProduct();
	}

	/**
	 * Stored only in RMS as a single boolean; returns false only if serialization throws.
	 */
	private static boolean saveIsFirstIndex() {
		DataOutputStream outputStream = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (baos != null) {
			outputStream = new DataOutputStream(baos);
		}
		if (outputStream != null) {
			try {
				outputStream.writeBoolean(isFirstIndex);
			} catch (Exception e) {
				return false;
			}
		}
		byte[] b = baos.toByteArray();
		try {
			if (baos != null) {
				baos.close();
				baos = null;
			}
		} catch (Exception e) {
		}
		// RMS
		RMSManager.set(RMSManager.INDEX_FIRST_INDEX, b);
		RMSManager.save(RMSManager.INDEX_FIRST_INDEX);

		try {
			outputStream.close();
			baos.close();
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * With no record the flag keeps its current value; an empty record hits EOFException and
	 * resets it to true.
	 */
	private void loadFirstStart() {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		byte[] data = RMSManager.get(RMSManager.INDEX_FIRST_INDEX);
		try {
			if (data != null) {
				bais = new ByteArrayInputStream(data);
				if (bais != null) {
					dis = new DataInputStream(bais);
				}
			}
			if (dis != null) {
				isFirstIndex = dis.readBoolean();
			}

		} catch (EOFException e) {
			// First time user, set initial value.
			isFirstIndex = true;
		} catch (Exception e) {
		} finally {
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
			try {
				if (dis != null) {
					dis.close();
				}

			} catch (Exception e) {
			}
		}

	}

	private static boolean saveIsFirstProduct() {
		DataOutputStream outputStream = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (baos != null) {
			outputStream = new DataOutputStream(baos);
		}
		if (outputStream != null) {
			try {
				outputStream.writeBoolean(isFirstProduct);
			} catch (Exception e) {
				return false;
			}
		}

		byte[] b = baos.toByteArray();

		try {
			if (baos != null) {
				baos.close();
				baos = null;
			}
		} catch (Exception e) {
		}
		// RMS
		RMSManager.set(RMSManager.INDEX_FIRST_PRODUCT, b);
		RMSManager.save(RMSManager.INDEX_FIRST_PRODUCT);

		try {
			outputStream.close();
			baos.close();
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Same pattern as loadFirstStart, using the first-product RMS record.
	 */
	private void loadFirstProduct() {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		byte[] data = RMSManager.get(RMSManager.INDEX_FIRST_PRODUCT);
		try {
			if (data != null) {
				bais = new ByteArrayInputStream(data);
				if (bais != null) {
					dis = new DataInputStream(bais);
				}
			}
			if (dis != null) {
				isFirstProduct = dis.readBoolean();
			}

		} catch (EOFException e) {
			// First time user, set initial value.
			isFirstProduct = true;
		} catch (Exception e) {
		} finally {
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
			try {
				if (dis != null) {
					dis.close();
				}

			} catch (Exception e) {
			}
		}

	}
	public boolean isUpdateToV4(){
		return mUpdateToV4;
	}
	/**
	 * Each setter and clear writes both upgrade flags to changeversion.dat at once.
	 */
	public void setUpdateToV4(boolean update){
		mUpdateToV4 = update;
		saveUpdateToV4();
	}
	public void clearUpdateToV4(){
		mUpdateToV4 = false;
		saveUpdateToV4();
	}
	
	public boolean isUpdatePassword(){
		return mShowPasswordAlert;
	}
	/**
	 * Shares changeversion.dat with the upgrade flag, so saving either flag rewrites both.
	 */
	public void setUpdatePassword(boolean update){
		mShowPasswordAlert = update;
		saveUpdateToV4();
	}
	public void clearShowPassword(){
		mShowPasswordAlert = false;
		saveUpdateToV4();
	}
	
	/**
	 * Not called by init; callers must invoke it to restore the flags. Reads two booleans in the
	 * order saveUpdateToV4 writes them. A missing file returns early, and a one-byte file sets
	 * only the first flag before the exception is swallowed.
	 */
	public void loadUpdateToV4(){
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		byte[] data = null;
		String versionFile = Settings.getProgramRootDir();
		versionFile = versionFile + "changeversion.dat";
		try {
			Object file = File.openFile(versionFile);
			data = File.readFile(File.openInputStream(file));
			if(data == null){
				return;
			}
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			if (dis != null) {
				mUpdateToV4 = dis.readBoolean();
				mShowPasswordAlert = dis.readBoolean();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Writes two bytes, upgrade flag then password flag; every failure is swallowed and nothing
	 * reports it to the caller.
	 */
	public void saveUpdateToV4(){
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		OutputStream os = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			dos.writeBoolean(mUpdateToV4);
			dos.writeBoolean(mShowPasswordAlert);
			
			byte[] data = baos.toByteArray();
			String versionFile = Settings.getProgramRootDir();
			Object file = File.openFile(versionFile + "changeversion.dat");
			os = File.openOutputStream(file);
			File.writeFile(os, data);
		} catch (Exception e) {
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (Exception e) {
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
		}
	}

}
