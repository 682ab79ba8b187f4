/*
 * Builds the sid leaf: created by its handler only under a parent, its tag text stored as content,
 * then attached at the end tag; a start node copies this content into its sid field.
 */
package com.brivarel.engine.parser.node.startup;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 该类为和服务器之间的XML文件信息的解析，生成sid的leaf节点，类型为63
 * 继承类CWebElement
 * 属性：[tagHandler]
 * @see CWebElement
 */
public class CWebSid extends CWebElement {
    /**
     * Static handler common to all sid nodes.
     */
    public static RestTagHandler tagHandler = new CWebSidTagHandler();

    public CWebSid(Attributes attr)
    {
        if(L.DEBUG) {
            L.d("CWebSid", "created");
        }
        this.setType(SID);
    }

    /**
     * 重写基类的getTagHandler方法
     * @return 静态成员变量tagHandler
     * @see RestTagHandler
     * @see com.brivarel.engine.parser.node.CWebElement#getTagHandler()
     */
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }
}
