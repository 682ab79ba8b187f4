package com.brivarel.engine.parser.core;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.Reader;

/**
 * The pull parser RestParser reads with: the platform's XmlPullParser (kXML on Android), which
 * takes the relaxed feature after setInput.
 */
public class KXmlParser {

    private XmlPullParser parser;

    public KXmlParser() throws XmlPullParserException {
        parser = XmlPullParserFactory.newInstance().newPullParser();
    }

    public void setInput(Reader reader) throws XmlPullParserException {
        parser.setInput(reader);
    }

    public void setFeature(String name, boolean state) throws XmlPullParserException {
        parser.setFeature(name, state);
    }

    /**
     * @return the XmlPullParser event: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4 TEXT
     */
    public int next() throws XmlPullParserException, IOException {
        return parser.next();
    }

    public int getEventType() throws XmlPullParserException {
        return parser.getEventType();
    }

    public String getName() {
        return parser.getName();
    }

    public String getText() {
        return parser.getText();
    }

    public int getAttributeCount() {
        return parser.getAttributeCount();
    }

    public String getAttributeName(int index) {
        return parser.getAttributeName(index);
    }

    public String getAttributeValue(int index) {
        return parser.getAttributeValue(index);
    }
}
