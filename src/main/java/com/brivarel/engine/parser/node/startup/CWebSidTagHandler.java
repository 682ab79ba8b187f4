package com.brivarel.engine.parser.node.startup;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 该类解析sid信息，获取其内容
 * @see RestTagHandler
 */
class CWebSidTagHandler extends RestTagHandler {

    /**
     * 重写父类的handleStart方法
     * @param name 标签的名字
     * @param attr 属性
     * @param parent 父节点
     * @return parent为null时返回null，否则返回new CWebSid(attr)
     * @see CWebSid
     * @see RestTagHandler#handleStart(String, com.brivarel.engine.parser.node.Attributes, com.brivarel.engine.parser.node.CWebElement)
     */
    public CWebElement handleStart(String name, Attributes attr, CWebElement parent) {
        // A sid is never built without a parent. At the top level this returns null instead of a
        // node.
        if(parent == null)
            return null;
        return new CWebSid(attr);
    }

    /**
     * 重写父类的handleText方法
     * @param element 每一个leaf节点
     * @param txt leaf节点的内容
     * @see RestTagHandler#handleText(com.brivarel.engine.parser.node.CWebElement, String)
     */
    public void handleText(CWebElement element, String txt) {
        // This text is what CWebStart.addChild stores as the sid when this node is its child.
        element.setContent(txt);
    }

    /**
     * 重写父类的handleEnd方法
     * @param element 当前节点
     * @param parent 父节点
     * @see CWebSid
     * @see RestTagHandler#handleEnd(com.brivarel.engine.parser.node.CWebElement, com.brivarel.engine.parser.node.CWebElement)
     */
    public void handleEnd(CWebElement element, CWebElement parent) {
        // add to parent
        element.attachParent(parent);
    }
}
