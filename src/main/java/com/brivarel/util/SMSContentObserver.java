package com.brivarel.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * 监听短信数据库
 * 
 */
public class SMSContentObserver extends ContentObserver {

    private static String TAG = "SMSContentObserver";
    // 收取短信号码
    private String mAddress;
    // 是否已向该号码发送短信
    private boolean isSend;
    private Context mContext;

    public SMSContentObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
    }

    public String getListeneAddress() {
        return this.mAddress;
    }

    public void setListeneAddress(String address) {
        this.mAddress = address;
    }

    public boolean isSend() {
        return isSend;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (L.DEBUG) {
            L.d(TAG, "the sms table has changed");
        }
        // Without a listened address nothing is queried.
        if (mAddress != null) {
            Uri outSMSUri = Uri.parse("content://sms/outbox");
            Cursor c = mContext.getContentResolver().query(outSMSUri, null,
                    null, null, null);
            if (c != null) {
                if (L.DEBUG) {
                    L.d(TAG, "the number of send is" + c.getCount());
                }
                // Looks for an outbox row whose address exactly equals the listened number. isSend
                // only ever becomes true here and is never reset by this class.
                while (c.moveToNext()) {
                    String toMobile = c.getString(c.getColumnIndex("address"));
                    if (mAddress.equals(toMobile)) {
                        isSend = true;
                        break;
                    }
                }
                // 关闭游标
                c.close();
            }
        }
    }
}
