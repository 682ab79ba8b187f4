/*
 * Represents a wapurl leaf: its handler builds the node only when a parent exists, sets the tag's
 * text as content, and attaches the node to the parent on the end tag.
 */
package com.brivarel.engine.parser.node.shops;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 该类为和服务器之间的XML文件信息的解析，生成wapurl的leaf节点，类型为7
 * 继承CWebElement
 * 属性：[tagHandler]
 * @see CWebElement
 */
public class CWebWapurl extends CWebElement {
    /**
     * Shared by every wapurl node through getTagHandler.
     */
    public static RestTagHandler tagHandler = new CWebWapurlTagHandler();

    public CWebWapurl(Attributes attr)
    {
        if(L.DEBUG) {
            L.d("CWebWapurl", "created");
        }
        this.setType(WAPURL);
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
