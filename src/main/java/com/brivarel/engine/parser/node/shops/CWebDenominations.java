/*
 * Represents the denominations leaf read from the server's XML; the paired handler skips the tag
 * when no parent is given, saves its text as content, and hands the node to the parent at the end
 * tag.
 */
package com.brivarel.engine.parser.node.shops;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 该类解析denominations节点，类型为5
 * 继承CWebElement
 * 属性:[tagHandler]
 * @see CWebElement
 */
public class CWebDenominations extends CWebElement {
    public static RestTagHandler tagHandler = new CWebDenominationsTagHandler();

    public CWebDenominations(Attributes attr)
    {
        if(L.DEBUG) {
            L.d("CWebDenominations", "created");
        }
        // The attributes are not read; only the node type is recorded.
        this.setType(DENOMINATIONS);
    }

    /**
     * 重写基类的getTagHandler方法
     * @return 静态成员变量tagHandler
     * @see RestTagHandler
     * @see CWebElement#getTagHandler()
     */
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }
}
