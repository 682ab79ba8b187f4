/*
 * Gathers Accessory objects for a message. Each ACCESSORY child is unwrapped through CWebAccessory
 * and appended in arrival order; other child types are accepted and ignored. CWebMessage takes the
 * whole vector from getAccessories when this node is given to its addChild.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.data.messages.Accessory;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebAccessories extends CWebElement{
    public static RestTagHandler tagHandler = new CWebAccessoriesTagHandler();
    private Vector<Accessory> mAccessories = null;
    public CWebAccessories(Attributes attrs) {
        if(L.DEBUG){
            L.d("CWebAccessories", "created");
        }
        setType(ACCESSORIES);
        mAccessories = new Vector<Accessory>();
    }

     public Vector<Accessory> getAccessories() {
        return mAccessories;
    }

    @Override
    public boolean addChild(String tagName, CWebElement child) {
        boolean result = false;

        // True is returned for any non-null child, and a null accessory is not added. The cast
        // requires ACCESSORY children to be CWebAccessory nodes.
        if (child != null  && mAccessories != null) {
            if(child.getType() == ACCESSORY){
                Accessory accessory = ((CWebAccessory) child).getAccessory();
                if(accessory != null)
                    mAccessories.add(accessory);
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
