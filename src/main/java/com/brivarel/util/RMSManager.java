package com.brivarel.util;

/**
 * Keeps every record in memory and writes changed ones back through RMS. Public index n uses array
 * slot n - 1 and file n - 1, so INDEX_CACHE (1) lives in slot 0 and file "brivarel30".
 */
public class RMSManager {
    private static final boolean CHANGED = true;// 数据改变
    private static final boolean UNCHANGED = false;// 数据未改变

    private static RMSManager mInstance = null;// 实例化一个RMS管理器
    private static Object[] mRMSDataArray = null;
    private static boolean[] mRMSStatusArray = null;// 数据状态序列
    private static int mChanges = 0;// 存在改变的数据
    private static Object mLock = null;// 同步锁

    private static int INDEX = 1;// 索引常量
    public static final int INDEX_CACHE = INDEX++;// 缓存数据
    public static final int INDEX_CACHE_BACKUP = INDEX++;// 备份缓存
    public static final int INDEX_NETWORK_SETTING = INDEX++;
    public static final int INDEX_USERSETTING = INDEX++;
    public static final int INDEX_FIRST_INDEX = INDEX++;
    public static final int INDEX_CLIENTID = INDEX++;
    public static final int INDEX_USERINFO = INDEX++;
    public static final int INDEX_FIRST_PRODUCT = INDEX++;
    /**
     * Equals 9 here, so set and get accept 1 to 9 and the arrays hold 9 slots.
     */
    private static final int MAX_INDEX = INDEX;// 记录的最大索引数值

    /*以下为单体模式#######################################################*/
    private RMSManager() {}

    /**
     * 
     * @return RMSManager 获取RMS管理器
     */
    public static synchronized RMSManager getInstance() {
        if (mInstance == null) {
            init();
        }

        return mInstance;
    }

    // Initialize RMS
    public static synchronized boolean init() {
        // Reloads every slot from storage when there is no instance yet or the INDEX_CACHE slot is
        // empty. This replaces the lock object and drops all unsaved changes.
        if ((mInstance == null) || (!isValid())) {
            mInstance = new RMSManager();

            mLock = new Object();

            mRMSDataArray = new Object[MAX_INDEX];
            mRMSStatusArray = new boolean[MAX_INDEX];
            mChanges = 0;
            for (int i = 1; i <= MAX_INDEX; i++) {
                mRMSDataArray[i - 1] = RMS.readRecord(i - 1);
            }
        }

        return true;
    }

    private static boolean isValid() {
        boolean isValid = false;

        if ((mRMSDataArray != null) && (mRMSDataArray[0] != null)) {
            isValid = true;
        }

        return isValid;
    }

    public static synchronized void exit() {
        // Pending changes are written before the instance is dropped.
        save();
        mInstance = null;
    }

    // Set the RMS data
    public static void set(int uiRmsIndex, byte[] byData) {
        try {
            // Out-of-range indexes are ignored without error. A null value is stored and later
            // saved the same way as data.
            if ((uiRmsIndex > MAX_INDEX) || (uiRmsIndex < 1)) {
                return;
            } else {
                synchronized (mLock) {
                    if ((mRMSDataArray != null) && (mRMSStatusArray != null)) {
                        mRMSDataArray[uiRmsIndex - 1] = byData;
                        mRMSStatusArray[uiRmsIndex - 1] = CHANGED;
                        mChanges++;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    // Get the RMS data
    public static byte[] get(int uiRmsIndex) {
        byte[] byData = null;

        try {
            if ((uiRmsIndex > MAX_INDEX) || (uiRmsIndex < 1)) {
                return null;
            } else {
                byData = (byte[]) mRMSDataArray[uiRmsIndex - 1];
            }
        } catch (Exception e) {
        }

        return byData;
    }

    // Clear the RMS data
    public static void clear(int uiRmsIndex) {
        set(uiRmsIndex, null);
    }

    // Store all the data saved in RAM to ROM
    public static int save() {
        // mChanges gates the scan. Each set call adds one, and each slot written back subtracts
        // one.
        int result = 0;
        if (mChanges > 0) {
            try {
                synchronized (mLock) {
                    for (int i = 0; i < mRMSStatusArray.length; i++) {
                        if (mRMSStatusArray[i] == CHANGED) {
                            try {
                                RMS.writeStore(i, (byte[]) mRMSDataArray[i]);
                                mRMSStatusArray[i] = UNCHANGED;
                                mChanges--;
                            } catch (Exception e) {
                                result = -1;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                result = -1;
            }
        }
        return result;
    }

    // Save the data to ROM
    public static int save(int uiRmsIndex) {
        try {
            if ((uiRmsIndex > MAX_INDEX) || (uiRmsIndex < 1)) {
                // -3 marks an out-of-range index and -1 a failed write. Every other path returns 0,
                // whether or not a write happened.
                return -3;
            } else {
                synchronized (mLock) {
                    if (mRMSStatusArray[uiRmsIndex - 1] == UNCHANGED) {
                        return 0;
                    } else {
                        // Converts the public index to its zero-based slot, which is also the file
                        // number.
                        uiRmsIndex--;
                        RMS.writeStore(uiRmsIndex,
                                (byte[]) mRMSDataArray[uiRmsIndex]);
                        mRMSStatusArray[uiRmsIndex] = UNCHANGED;
                        mChanges--;
                    }
                }
            }
        } catch (Exception e) {
            return -1;
        }

        return 0;
    }
}
