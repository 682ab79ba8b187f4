package com.brivarel.util;

import com.brivarel.util.crypto.xHexString;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * String and URL helpers.
 */
public class StringUtil {

    /**
     * Splits at every occurrence of the literal delimiter, keeping empty pieces. Text without the
     * delimiter gives one element; null text gives an empty vector.
     */
    public static Vector<String> split(String s, String delim) {
        Vector<String> ret = new Vector<String>();
        if (s == null) return ret;
        if (delim == null || delim.length() == 0) {
            ret.addElement(s);
            return ret;
        }
        int start = 0;
        int pos;
        while ((pos = s.indexOf(delim, start)) != -1) {
            ret.addElement(s.substring(start, pos));
            start = pos + delim.length();
        }
        ret.addElement(s.substring(start));
        return ret;
    }

    /**
     * Display length: characters above 0xFF count 2, others 1. Null counts 0.
     */
    public static int getStringLength(String s) {
        int len = 0;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                len += s.charAt(i) > 0xFF ? 2 : 1;
            }
        }
        return len;
    }

    /**
     * Cuts the text to at most limit display units (see getStringLength) and appends "..." when
     * anything was cut.
     */
    public static String substring(String s, int limit) {
        if (s == null || getStringLength(s) <= limit) return s;
        int len = 0;
        int i = 0;
        for (; i < s.length(); i++) {
            len += s.charAt(i) > 0xFF ? 2 : 1;
            if (len > limit) break;
        }
        return s.substring(0, i) + "...";
    }

    /**
     * Wraps text into lines no wider than firstWidth (first line) or width (other lines), as
     * measured by the font. "\n" also breaks a line. Never null.
     */
    public static Vector<String> format(String text, Font font, int firstWidth, int width) {
        Vector<String> lines = new Vector<String>();
        if (text == null) return lines;
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            int max = lines.isEmpty() ? firstWidth : width;
            if (line.length() > 0 && font.stringWidth(line.toString() + c) > max) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        if (line.length() > 0) lines.addElement(line.toString());
        return lines;
    }

    /**
     * 32 lowercase hex digits of the MD5 of the UTF-8 text; null if it can't be computed.
     */
    public static String MD5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return xHexString.bytesToHex(md.digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cleans a URL before it is requested: trims it, drops control characters, turns spaces into
     * "%20" and percent-encodes other non-ASCII characters as UTF-8. Existing "%XX" escapes and
     * any scheme (http://, download://) are kept. Null or empty gives null (invalid). The flag is
     * not read; the only caller passes false.
     */
    public static String proccessUrl(String url, boolean flag) {
        if (url == null) return null;
        url = url.trim();
        if (url.length() == 0) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                sb.append("%20");
            } else if (c < 0x20 || c == 0x7F) {
                // control characters are dropped
            } else if (c < 0x80) {
                sb.append(c);
            } else {
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                try {
                    byte[] b = url.substring(i, end).getBytes("UTF-8");
                    for (int j = 0; j < b.length; j++) {
                        sb.append('%').append(Integer.toHexString((b[j] & 0xFF) | 0x100).substring(1).toUpperCase());
                    }
                } catch (Exception e) {
                    return null;
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }

    /**
     * Resolves a redirect location against the URL that was requested. A missing location gives
     * the base URL.
     */
    public static String handleRelURL(String base, String location) {
        if (location == null) return base;
        try {
            return new java.net.URL(new java.net.URL(base), location).toString();
        } catch (Exception e) {
            return location;
        }
    }

    /**
     * "scheme://host[:port]" without a trailing slash; null when the URL has no scheme.
     */
    public static String getUrlRoot(String url) {
        if (url == null) return null;
        int start = url.indexOf("://");
        if (start == -1) return null;
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) == -1) end++;
        return url.substring(0, end);
    }

    /**
     * The text after the last "/" of the URL path, without query or fragment. Never null.
     */
    public static String getUrlFile(String url) {
        String path = getUrlPath(url);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isApkUrl(String url) {
        return getUrlPath(url).toLowerCase().endsWith(".apk");
    }

    private static String getUrlPath(String url) {
        if (url == null) return "";
        int end = url.length();
        int q = url.indexOf('?');
        if (q != -1) end = q;
        int f = url.indexOf('#');
        if (f != -1 && f < end) end = f;
        return url.substring(0, end);
    }

    /**
     * Returns another name in the same directory: "dir/a.apk" gives "dir/a(1).apk", and
     * "dir/a(1).apk" gives "dir/a(2).apk".
     */
    public static String generateFileName(String path) {
        int slash = path.lastIndexOf('/');
        String dir = path.substring(0, slash + 1);
        String name = path.substring(slash + 1);
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            ext = name.substring(dot);
            name = name.substring(0, dot);
        }
        int n = 1;
        int open = name.lastIndexOf('(');
        if (open != -1 && name.endsWith(")")) {
            try {
                n = Integer.parseInt(name.substring(open + 1, name.length() - 1)) + 1;
                name = name.substring(0, open);
            } catch (NumberFormatException e) {
                n = 1;
            }
        }
        return dir + name + "(" + n + ")" + ext;
    }

    /**
     * Display form of a time. A count of seconds since the epoch becomes "yyyy-MM-dd HH:mm"
     * ("yyyy-MM-dd" when withTime is false); other text is shown as given. Null gives "".
     */
    public static String getStringTime(String time, boolean withTime) {
        if (time == null) return "";
        if (time.length() == 0 || !time.matches("\\d+")) return time;
        SimpleDateFormat sdf = new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
        return sdf.format(new Date(Long.parseLong(time) * 1000));
    }
}
