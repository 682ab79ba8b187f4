/*
 * Base node for the parsed response tree, holding an integer type code, text content, tag name and
 * text, and a link to its parent. Subclasses override the hooks that do nothing here to store and
 * expose their own data and to supply their tag handler. A child joins the tree through
 * attachParent, which lets the parent take it in via addChild. getContent with a caller and a
 * param reads a value through getValue and, when encrypt is set, replaces a string result with its
 * encrypted form using the key from HttpProtocol.getKey.
 */
package com.brivarel.engine.parser.node;

import com.brivarel.engine.io.HttpProtocol;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.util.crypto.xAEScore;
import com.brivarel.util.crypto.xHexString;

import java.util.Vector;

public class CWebElement {

    /**
     * Type codes that getType returns and that switches such as CWebDocument.addChild test; the
     * numbers serve only as identifiers and are not ordered by nesting.
     */
    public static final int URL = 1;

    public static final int WAPURL = 7;

    public static final int DOCUMENT = 0;

    public static final int ACCESSORIES = 52;

    public static final int ACCESSORY = 53;

    public static final int ADS = 71;

    public static final int AD = 72;

    public static final int APPS = 64;

    public static final int ALBUMS = 65;

    public static final int ALBUM = 66;

    public static final int DESCRIPTION = 68;

    public static final int PRODUCT_THUMBHEIGHT = 67;

    public static final int FONTCOLOR = 69;

    public static final int FAVORITES = 70;

    public static final int PRODUCTS = 15;

    public static final int PRODUCT = 16;

    public static final int COUPONS = 2;

    public static final int COUPON = 3;

    public static final int COUPONID = 4;

    public static final int DENOMINATIONS = 5;

    public static final int CONDITION = 6;

    public static final int SID = 63;

    public static final int COUNT = 12;

    public static final int DATE = 11;

    public static final int CATEGORIES = 8;

    public static final int CATEGORY = 9;

    public static final int NOTHING = 73;

    public static final int MESSAGES = 41;

    public static final int MESSAGE = 42;

    public static final int MESSAGEID = 43;

    public static final int SENDER = 44;

    public static final int ISNEW = 49;

    public static final int SENDERID = 50;

    public static final int RECEIVERID = 51;

    public static final int TIMESTAMP = 45;

    public static final int SENDTIME = 48;

    public static final int MESSAGELIST = 46;

    public static final int MESSAGEITEM = 47;

    public static final int TYPE = 10;

    public static final int CONTENT = 39;

    public static final int CREATED = 40;

    public static final int NAME = 38;

    public static final int TRADERATE = 37;

    public static final int TRADERATES = 36;

    public static final int SMALLTHUMBNAIL = 35;

    public static final int RECOMMENDATION = 34;

    public static final int DISCOUNTPRICE = 33;

    public static final int DISCOUNTTYPE = 32;

    public static final int DISCOUNT = 31;

    public static final int FAVORITY = 30;

    public static final int IMGS = 28;

    public static final int IMG = 29;

    public static final int SHAREURL = 27;

    public static final int THUMBNAIL = 26;

    public static final int PRICE = 25;

    public static final int DESCRIP = 24;

    public static final int TITLE = 23;

    public static final int PRODUCTID = 22;

    public static final int ID = 21;

    public static final int CID = 20;

    public static final int SORT = 19;

    public static final int TASKID = 18;

    public static final int UNIQUEID = 17;

    public static final int TAG = 14;

    public static final int TAGS = 13;

    public static final int START = 60;

    public static final int USERINFO = 61;

    public static final int RESULT = 54;

    public static final int NEWACTIVITY = 55;

    public static final int FRIENDS = 56;

    public static final int FRIEND = 57;

    public static final int VERSION = 62;

    public static final int MSGCOUNT = 80;

    public static final int FANSCOUNT = 81;

    public static final int LIKEDCOUNT = 82;

    public static final int STATE = 83;

    public static final int NEWMESSAGECOUNT = 84;

    public static final int NEWFANSCOUNT = 85;

    public static final int QQINFO = 86;

    public static final int SINAINFO = 87;

    public static final int RENRENINFO = 88;

    public static final int TAOBAOINFO = 89;

    public static final int FOCUSSTATUS = 90;

    public static final int USERS = 91;

    public static final int ISCERTIFICATE = 92;

    public static final int FAVECOUNT = 93;

    public static final int TOKEN = 94;

    public static final int POSTSCOUNT = 95;

    public static final int POSTREPLAYSCOUNT = 96;

    public static final int LASTMSGID = 97;

    public static final int TOTALNEWS = 98;

    public static final int TAOBAOUSER = 58;

    public static final int UID = 58;

    public static final int USERNAME = 59;

    public static final int NICK = 59;

    public static final int EMAIL = 60;

    public static final int MOBILE = 61;

    public static final int USERID = 74;

    public static final int NICKNAME = 75;

    public static final int LEVEL = 76;

    public static final int SIGNATURE = 77;

    public static final int GREENBEAN = 78;

    public static final int GOLDBEAN = 79;

    /**
     * Set by attachParent or setParent; it is null for a root.
     */
    protected CWebElement parent = null;

    private int type;

    /**
     * Null until setContent runs; getContent turns null into an empty string, so callers of it
     * never get null.
     */
    private String content;

    protected String tagName;

    protected String tagText;

    protected String param;

    /**
     * The type defaults to NOTHING, which no case in CWebDocument.addChild handles, so such a
     * child adds no data.
     */
    public CWebElement() {
        type = NOTHING;
        parent = null;
    }

    public CWebElement(int t, CWebElement p) {
        parent = p;
        type = t;
    }

    public void setType(int t) {
        type = t;
    }

    public int getType() {
        return type;
    }

    /**
     * Off unless a subclass sets it; only String results of getContent(Object, Object) are
     * encrypted.
     */
    protected boolean encrypt = false;

    /**
     * Non-string values, including the null that the base getValue returns, pass through
     * unchanged, and a failed encryption turns the string into null.
     */
    protected Object getContent(Object caller, Object param) {
        Object v = getValue(caller, param);
        if (v instanceof String) {
            if (encrypt) {
                v = encryption(v.toString());
            }
        }
        return v;
    }

    /**
     * Passes the text through xHexString.stringToHex and then xAEScore.Encrypt with
     * HttpProtocol.getKey(); any exception is swallowed and null is returned.
     */
    private String encryption(String data) {
        String outhex = null;
        try {
            String hex = xHexString.stringToHex(data);
            outhex = xAEScore.Encrypt(hex, HttpProtocol.getKey());
        } catch (Exception e) {
        }
        return outhex;
    }

    /**
     * The reverse path for bytes: bytesToHex, then xAEScore.Decrypt with the same key, then
     * hexToBytes. Null input or any exception yields null.
     */
    private byte[] decryption(byte[] data) {
        byte[] outbytes = null;
        try {
            if (data != null) {
                String hex = xHexString.bytesToHex(data);
                String decrypt = xAEScore.Decrypt(hex, HttpProtocol.getKey());
                outbytes = xHexString.hexToBytes(decrypt);
            }
        } catch (Exception e) {
        }
        return outbytes;
    }

    /**
     * Null is stored as an empty string, so a later getContent returns "" rather than null.
     */
    public void setContent(String c) {
        if (c == null)
            content = "";
        else
            content = c;
    }

    public String getContent() {
        if (content == null)
            return "";
        else
            return content;
    }

    /**
     * Base nodes hold no collected data; the document root overrides this to return its vector.
     */
    public Vector<Object> getDatas() {
        return null;
    }

    protected Object getValue(Object caller, Object param) {
        return null;
    }

    protected void setValue(Object content, Object caller, Object param) {
    }

    /**
     * By default every child is accepted without being kept, so attaching to a plain element
     * succeeds and stores nothing.
     */
    public boolean addChild(String tag, CWebElement e) {
        return true;
    }

    public void setTagName(String s) {
        tagName = s;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagText(String s) {
        tagText = s;
    }

    public String getTagText() {
        return tagText;
    }

    /**
     * The parent field is set before addChild runs and stays set even when the parent rejects the
     * child. A null parent leaves this node untouched and returns false.
     */
    public boolean attachParent(CWebElement parent) {
        boolean ret = false;
        if (parent == null) {
            ret = false;
        } else {
            this.parent = parent;
            if (parent.addChild(null, this)) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Links without calling addChild, so the parent takes in none of this node's data.
     */
    public void setParent(CWebElement parent) {
        this.parent = parent;
    }

    public CWebElement getParent() {
        return this.parent;
    }

    /**
     * Null here; subclasses return the handler that builds their nodes, as CWebDocument does.
     */
    public RestTagHandler getTagHandler() {
        return null;
    }
}
