package com.brivarel.engine.parser.node.shops;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 该类解析wapurl信息，获取其内容
 * 继承RestTagHandler
 * @see RestTagHandler
 */
class CWebWapurlTagHandler extends RestTagHandler {

    /**
     * 重写父类的handleStart方法
     * @param name 标签的名字
     * @param attr 属性
     * @param parent 父节点
     * @return parent为null时返回null，否则返回new CWebWapurl(attr)
     * @see CWebWapurl
     * @see RestTagHandler#handleStart(String, com.brivarel.engine.parser.node.Attributes, com.brivarel.engine.parser.node.CWebElement)
     */
    public CWebElement handleStart(String name, Attributes attr, CWebElement parent) {
        // A wapurl is never built without a parent. At the top level this returns null instead of
        // a node.
        if(parent == null)
            return null;
        return new CWebWapurl(attr);
    }

    /**
     * 重写父类的handleText方法
     * @param element leaf节点
     * @param txt 叶子节点的内容
     * @see CWebElement
     * @see RestTagHandler#handleText(com.brivarel.engine.parser.node.CWebElement, String)
     */
    public void handleText(CWebElement element, String txt) {
        // The tag's text becomes the node's content. Parent nodes read it back through getContent
        // once attachParent runs at the end tag.
        element.setContent(txt);
    }

    /**
     * 重写父类的handleEnd方法
     * @param element 当前节点
     * @param parent  父节点
     * @see CWebWapurl
     * @see RestTagHandler#handleEnd(com.brivarel.engine.parser.node.CWebElement, com.brivarel.engine.parser.node.CWebElement)
     */
    public void handleEnd(CWebElement element, CWebElement parent) {
        // add to parent
        element.attachParent(parent);
    }
}
