/*
 * Gathers version data: the version id comes from the start tag's attributes, while url and
 * content children fill the URL and content through addChild; a start node later copies all three.
 */
package com.brivarel.engine.parser.node.startup;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 该类为和服务器之间的XML文件信息的解析，生成version的branch节点，类型为62
 * 继承CWebElement
 * String类型的属性：[versionId],[mContent],[mURL]
 * @see CWebElement
 */
public class CWebVersion  extends CWebElement {
    /**
     * Static handler shared by all version nodes; besides creating and attaching, it passes the
     * tag's text to setContent.
     */
    public static RestTagHandler tagHandler = new CWebVersionIdTagHandler();
    private String versionId;
    private String mContent;
    private String mURL;




    /**
     * 构造函数，并且将内部的成员变量versionId值为attr的versionId
     * @param attr 具体的属性
     * @see Attributes
     */
    public CWebVersion(Attributes attr) {
        if(L.DEBUG)
            L.d("CWebVersionId", "created");
        this.setType(VERSION);
        // With null attributes the version id stays null.
        if(attr != null){
            this.versionId = attr.getString(Attributes.IDX_VERSIONID);
        }
    }

    /**
     * 获取具体的版本号
     * @return 版本号
     */
    public String getVersionId() {
        return versionId;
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

    /**
     * 根据子节点的类型获取版本的URL或者内容
     * @param id 元素节点或者叶子节点的Id
     * @param e 具体元素节点，这里可能是叶子
     * @return e为null时返回false，否则返回true
     * @see CWebElement#addChild(String, com.brivarel.engine.parser.node.CWebElement)
     */
    public boolean addChild(String id, CWebElement e) {
        int type = 0;
        if(e == null){
            return false;
        }else{
            // Only URL and CONTENT typed children are stored, each taking that child's content;
            // other types are ignored yet return true, and a repeated type replaces the earlier
            // value.
            type = e.getType();
            if(type == URL){
                this.mURL = e.getContent() ;
            }else if(type == CONTENT){
                this.mContent = e.getContent();
            }
        }
        return true;
    }

    /**
     * Returns the field filled from a content child, not any text the handler passed to
     * setContent.
     */
    public String getContent(){
        return mContent;
    }

    public String getURL(){
        return mURL;
    }
}
