/*
 * Maps a fixed set of XML attribute names to small integer slots and keeps each parsed value in
 * the matching slot of a per-instance string array. The first constructor call fills a static
 * name-to-index table that all instances share. parse then walks the parser's attributes, looks
 * each name up and stores values for known names, and getString reads a slot back by its IDX_
 * constant. The IDX_ constants, the table and the array length all come from one static counter,
 * so they must stay in step.
 */
package com.brivarel.engine.parser.node;

import com.brivarel.engine.parser.core.KXmlParser;

import java.util.Hashtable;

public class Attributes {

    /**
     * These names are matched exactly against the parser's attribute names, and the lookup is
     * case-sensitive because knownNames is a plain Hashtable.
     */
    public static final String ATTR_LASTDATE_STRING = "lastdate";

    public static final String ATTR_PREVUNIQUEID_STRING = "prevuniqueid";

    public static final String ATTR_HASENOUGH_STRING = "hasenough";

    public static final String ATTR_ISFAV_STRING = "isfav";

    public static final String ATTR_CID_STRING = "cid";

    public static final String ATTR_NAME_STRING = "name";

    public static final String ATTR_COLOR_STRING = "color";

    public static final String ATTR_COUNT_STRING = "count";

    public static final String ATTR_PRODUCTID_STRING = "productid";

    public static final String ATTR_MESSAGETYPE_STRING = "messagetype";

    public static final String ATTR_UID_STRING = "uid";

    public static final String ATTR_MOBILE_STRING = "mobile";

    public static final String ATTR_USERNAME_STRING = "username";

    public static final String ATTR_ISBIND_STRING = "isbind";

    public static final String ATTR_MESSAGE_STRING = "message";

    public static final String ATTR_CODE_STRING = "code";

    public static final String ATTR_VERSIONID_STRING = "versionid";

    public static final String ATTR_VERSION_STRING = "version";

    public static final String ATTR_NEWCOUNT_STRING = "newcount";
    
    public static final String ATTR_PAGEID = "pageid";

    /**
     * Shared by every instance and filled once, by the first constructor; it maps each name above
     * to its IDX_ slot.
     */
    private static Hashtable<String, Integer> knownNames = null;

    /**
     * Static fields are initialised in text order, so this counter hands out consecutive slots:
     * START is 0, IDX_LASTDATE 0, IDX_NAME 5, IDX_PAGEID 19, and END 20.
     */
    private static int index = 0;

    private static final int NORMAL_ATTR_STRINGS_START = index;

    public static final int IDX_LASTDATE = index++;

    public static final int IDX_PREVUNIQUEID = index++;

    public static final int IDX_HASENOUGH = index++;

    public static final int IDX_ISFAV = index++;

    public static final int IDX_CID = index++;

    public static final int IDX_NAME = index++;

    public static final int IDX_COLOR = index++;

    public static final int IDX_COUNT = index++;

    public static final int IDX_PRODUCTID = index++;

    public static final int IDX_MESSAGETYPE = index++;

    public static final int IDX_UID = index++;

    public static final int IDX_MOBILE = index++;

    public static final int IDX_USERNAME = index++;

    public static final int IDX_ISBIND = index++;

    public static final int IDX_MESSAGE = index++;

    public static final int IDX_CODE = index++;

    public static final int IDX_VERSIONID = index++;

    public static final int IDX_VERSION = index++;

    public static final int IDX_NEWCOUNT = index++;
    
    public static final int IDX_PAGEID = index++;

    /**
     * One past the last slot, so END minus START (20) sizes normalAttrStrings. A new IDX_ constant
     * must be declared between START and END and registered in initKnownNames.
     */
    private static final int NORMAL_ATTR_STRINGS_END = index;

    /**
     * Created when the first value is stored; it stays null when no known attribute was parsed,
     * and slots for absent attributes stay null.
     */
    private String[] normalAttrStrings = null;

    public Attributes() {
        if (knownNames == null) {
            knownNames = new Hashtable<String, Integer>();
            initKnownNames();
        }
    }

    private void initKnownNames() {
        registerName(ATTR_LASTDATE_STRING, IDX_LASTDATE);

        registerName(ATTR_PREVUNIQUEID_STRING, IDX_PREVUNIQUEID);

        registerName(ATTR_HASENOUGH_STRING, IDX_HASENOUGH);

        registerName(ATTR_ISFAV_STRING, IDX_ISFAV);

        registerName(ATTR_CID_STRING, IDX_CID);

        registerName(ATTR_NAME_STRING, IDX_NAME);

        registerName(ATTR_COLOR_STRING, IDX_COLOR);

        registerName(ATTR_COUNT_STRING, IDX_COUNT);

        registerName(ATTR_PRODUCTID_STRING, IDX_PRODUCTID);

        registerName(ATTR_MESSAGETYPE_STRING, IDX_MESSAGETYPE);

        registerName(ATTR_UID_STRING, IDX_UID);

        registerName(ATTR_MOBILE_STRING, IDX_MOBILE);

        registerName(ATTR_USERNAME_STRING, IDX_USERNAME);

        registerName(ATTR_ISBIND_STRING, IDX_ISBIND);

        registerName(ATTR_MESSAGE_STRING, IDX_MESSAGE);

        registerName(ATTR_CODE_STRING, IDX_CODE);

        registerName(ATTR_VERSIONID_STRING, IDX_VERSIONID);

        registerName(ATTR_VERSION_STRING, IDX_VERSION);

        registerName(ATTR_NEWCOUNT_STRING, IDX_NEWCOUNT);
        
        registerName(ATTR_PAGEID, IDX_PAGEID);
    }

    /**
     * A null name is rejected before the put, and registering a name twice keeps the later index.
     */
    private void registerName(String name, int value) {
        Integer data = null;

        try {
            data = new Integer(value);
        } catch (Exception e) {
            throw new NumberFormatException("Attibuate index must be a number!");
        }

        if (name == null) {
            throw new NullPointerException("Attibuate name cannot be null!");
        }

        knownNames.put(name, data);
    }

    /**
     * Returns false only if allocating the array throws; the index is shifted by START so slots
     * start at zero.
     */
    private boolean initNormalAttrString(int index, String value) {
        if (normalAttrStrings == null) {
            try {
                normalAttrStrings = new String[NORMAL_ATTR_STRINGS_END - NORMAL_ATTR_STRINGS_START];
            } catch (Exception e) {
                normalAttrStrings = null;
                return false;
            }
        }

        normalAttrStrings[index - NORMAL_ATTR_STRINGS_START] = value;

        return true;
    }

    /**
     * Yields null for an index outside START..END-1, before any known attribute was stored, or for
     * a known attribute the tag lacked.
     */
    public String getString(int idx) {
        return (idx < NORMAL_ATTR_STRINGS_START || idx >= NORMAL_ATTR_STRINGS_END || normalAttrStrings == null ? null
                : normalAttrStrings[idx - NORMAL_ATTR_STRINGS_START]);
    }
    
    /**
     * Unknown names are skipped. A name repeated in one tag leaves its last value, and values from
     * an earlier parse on the same instance remain unless overwritten.
     */
    public void parse(KXmlParser parser, CWebElement root) {
        final int count = parser.getAttributeCount();

        for (int i = 0; i < count; ++i) {
            final String name = parser.getAttributeName(i);

            // it is all linked to index of name
            final Integer savedIndex = knownNames.get(name);

            if (savedIndex != null) {
                final int idx = savedIndex.intValue();
                final String value = parser.getAttributeValue(i);

                // Always true for indices from initKnownNames; the check keeps a registered index
                // outside the array from being written.
                if (idx >= NORMAL_ATTR_STRINGS_START && idx < NORMAL_ATTR_STRINGS_END) {
                    initNormalAttrString(idx, value);
                }
            }
        }
    }
}
