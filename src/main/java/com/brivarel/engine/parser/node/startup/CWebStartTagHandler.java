package com.brivarel.engine.parser.node.startup;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 该类负责创建CWebStart节点并将其挂到父节点上
 * @see RestTagHandler
 */
class CWebStartTagHandler extends RestTagHandler {

    /**
     * 重写父类的handleStart方法
     * @param name 标签的名字
     * @param attr 属性
     * @param parent 父节点
     * @return parent为null时返回null，否则返回new CWebStart(attr)
     * @see CWebStart
     * @see RestTagHandler#handleStart(String, com.brivarel.engine.parser.node.Attributes, com.brivarel.engine.parser.node.CWebElement)
     */
    public CWebElement handleStart(String name, Attributes attr, CWebElement parent) {
        // A start node is never built without a parent. At the top level this returns null instead
        // of a node.
        if(parent == null)
            return null;
        // The attributes are handed over, but CWebStart does not read them. Text inside start is
        // dropped by handleText, so its data comes only from children.
        return new CWebStart(attr);
    }

    /**
     * 重写父类的handleText方法，文本内容被忽略
     * @param element 元素节点
     * @param txt 文本内容
     * @see RestTagHandler#handleText(com.brivarel.engine.parser.node.CWebElement, String)
     */
    public void handleText(CWebElement element, String txt) {
    }

    /**
     * 重写父类的handleEnd方法
     * @param element 当前节点
     * @param parent 父节点
     * @see CWebStart
     * @see RestTagHandler#handleEnd(com.brivarel.engine.parser.node.CWebElement, com.brivarel.engine.parser.node.CWebElement)
     */
    public void handleEnd(CWebElement element, CWebElement parent) {
        // add to parent
        element.attachParent(parent);
    }

}
