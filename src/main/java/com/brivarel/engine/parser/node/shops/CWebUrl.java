/*
 * Holds a url leaf node: created by its handler only beneath a non-null parent, given the tag text
 * as content, then attached to the parent once the end tag arrives.
 */
package com.brivarel.engine.parser.node.shops;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 该类为和服务器之间的XML文件信息的解析，生成url的leaf节点，类型为1
 * 继承类CWebElement
 * 属性：[tagHandler]
 * @see CWebElement
 */
public class CWebUrl extends CWebElement {
    /**
     * One handler instance is shared across all url nodes; a version node reads this node's
     * content as its URL.
     */
    public static RestTagHandler tagHandler = new CWebUrlTagHandler();

    public CWebUrl(Attributes attr)
    {
        if(L.DEBUG) {
            L.d("CWebUrl", "created");
        }
        this.setType(URL);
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
