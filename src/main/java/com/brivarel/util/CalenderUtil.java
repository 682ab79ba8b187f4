/*
 * Formats times for display. getMonth maps a three-letter English month abbreviation to a
 * zero-based index. The two getCurTime methods give an "HH:mm" string for a millisecond time or
 * for the current time, and the remaining helpers turn a seconds-since-epoch value into a date or
 * month-day-time text. Both getCurTime methods share one lazily created Calendar, Date and
 * StringBuffer in the default time zone. Each call clears and refills that buffer, then returns a
 * new String built from it.
 */
package com.brivarel.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CalenderUtil {
	
	
	private static final String Tag = "CalenderUtil";

	/**
	 * Matching uses equals, so it is case-sensitive: "Mar" gives 2 but "mar" gives 0. Null and
	 * unknown names also give 0, so a 0 result does not prove the input was January.
	 */
	public static int getMonth(String mon) {
		if(montharray == null)
			montharray = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
		if(null != mon){
			for(int i = 0;i< montharray.length;i++){
				if(mon.equals(montharray[i]))return i;
			}
		}
		
		return 0;
		
	}
	
	
	private static String[] montharray = null;
	
	private static Calendar calendar = null;
	private static Date date = null;
	private static StringBuffer timeString = null;
	
	/**
	 * Takes milliseconds and pads both fields to two digits, so 9:05 becomes "09:05". The padding
	 * appends the int 0, which StringBuffer writes as the digit '0'.
	 */
	public static String getCurTime(long time){
		if(calendar == null){
			calendar = Calendar.getInstance(TimeZone.getDefault());
			date = new  Date();
			if(timeString == null){
				timeString = new StringBuffer();
			}
		}
		date.setTime(time);
		calendar.setTime(date);
		// The buffer is shared, so it must be emptied first or the previous result would prefix
		// this one.
		timeString.delete(0,timeString.length());
		int tmp = calendar.get(Calendar.HOUR_OF_DAY);
		if(tmp<10)timeString.append(0);
		timeString.append(tmp);
		timeString.append(':');
		tmp = calendar.get(Calendar.MINUTE);
		if(tmp<10)timeString.append(0);
		timeString.append(tmp);
		return timeString.toString();
	}
	
	public static String getCurTime(){
		if(calendar == null){
			calendar = Calendar.getInstance(TimeZone.getDefault());
			date = new  Date();
			if(timeString == null){
				timeString = new StringBuffer();
			}
		}
		date.setTime(System.currentTimeMillis());
		calendar.setTime(date);
		timeString.delete(0,timeString.length());
		int tmp = calendar.get(Calendar.HOUR_OF_DAY);
		if(tmp<10)timeString.append(0);
		timeString.append(tmp);
		timeString.append(':');
		tmp = calendar.get(Calendar.MINUTE);
		if(tmp<10)timeString.append(0);
		timeString.append(tmp);
		return timeString.toString();
	}

	/**
	 * 转换时间戳
	 * 
	 * @param time
	 *            nowTime.getTime()/1000
	 */
	public static String getDateTime(long time) {
		// Takes seconds and multiplies by 1000 to get milliseconds. The format uses the default
		// time zone, so an input of 0 gives "1970-01-01" only in zones at or ahead of UTC.
		Date now = new Date(time * 1000);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(now);
	}
	
	/**
	 * A null or empty input gives "". A non-numeric input makes parseLong throw
	 * NumberFormatException. The value is seconds, so "60" becomes 60000 ms before formatting.
	 */
	public static String getShowSendTime(String sendtime){
		String showtime = "";
		long time;
		if(!TextUtils.isEmpty(sendtime)){
			time = Long.parseLong(sendtime);
			long showTime =time*1000;
			Date date = new Date(showTime);
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
			showtime = sdf.format(date);
		}
		return showtime;
	}
	
	/**
	 * Works the same way as getShowSendTime, but with a dash-separated "MM-dd HH:mm" pattern.
	 */
	public static String getSendTime(String sendtime){
		String showtime = "";
		long time;
		if(!TextUtils.isEmpty(sendtime)){
			time = Long.parseLong(sendtime);
			long showTime =time*1000;
			Date date = new Date(showTime);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			showtime = sdf.format(date);
		}
		return showtime;
	}
	
	
}
