/*
 * Builds one Accessory from an accessory element. The constructor creates an empty Accessory, and
 * addChild copies the text of CONTENT and TYPE children into it. getAccessory returns that
 * instance, which CWebAccessories collects.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.data.messages.Accessory;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebAccessory extends CWebElement{
    public static RestTagHandler tagHandler = new CWebAccessoryTagHandler();
    private Accessory accessory = null;
    public CWebAccessory(Attributes attrs) {
        if(L.DEBUG){
            L.d("CWebMessage", "created");
        }
        setType(ACCESSORY);
        accessory = new Accessory();
    }

     public Accessory getAccessory() {
        return accessory;
    }

    @Override
    public boolean addChild(String tagName, CWebElement child) {
        boolean result = false;

        // Any non-null child returns true. Children other than CONTENT or TYPE are ignored, and a
        // repeated one calls the setter again with its later text.
        if (child != null  && accessory != null) {
            int type = child.getType();
            String content = child.getContent();
            switch (type) {
                case CONTENT:
                    accessory.setContent( content);
                    break;
                case TYPE:
                    accessory.setType(content);
                    break;
            }
            result = true;
        }
        return result;
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
