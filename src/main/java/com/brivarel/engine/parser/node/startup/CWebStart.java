/*
 * Collects startup data from its children: the handler creates the node under an existing parent
 * and ignores its own text, and each child passed to addChild has its user-info, version or sid
 * values copied into fields read back through the getters. Fields stay null, or false for isBlind,
 * when no matching child arrives.
 */
package com.brivarel.engine.parser.node.startup;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.engine.parser.node.user.CWebUserInfo;
import com.brivarel.util.L;

/**
 * 该类为和服务器之间的XML文件信息的解析，生成start的branch节点，类型为60
 * 继承CWebElement
 * String类型的属性：[versionId],[sid],[versionContent],[versionURL]
 * boolean类型的属性：[isBlind]
 */
public class CWebStart  extends CWebElement{
    public static RestTagHandler tagHandler = new CWebStartTagHandler() ;
    private boolean isBlind;
    private String versionId;
    private String sid;
    private String versionContent;
    private String versionURL;


    public CWebStart(Attributes attr){
        if(L.DEBUG)
            L.d("CWebStart" , "created");
        this.setType(START);
    }

    public boolean isBlind() {
        return isBlind;
    }

    public String getVersionId() {
        return versionId;
    }

    /**
     * 根据子节点的类型获取用户信息中的isBlind、版本信息或者sid
     * @param id 元素节点或者叶子节点的Id
     * @param e 具体元素节点，可能是分支或者叶子
     * @return e为null时返回false，否则返回true
     * @see CWebElement#addChild(String, com.brivarel.engine.parser.node.CWebElement)
     */
    public boolean addChild(String id, CWebElement e) {
        int type;
        if(e == null){
            return false;
        }
        // Dispatches on the child's type: a USERINFO child is cast to CWebUserInfo and a VERSION
        // child to CWebVersion, so those types must carry those classes or the cast throws; other
        // types are ignored but still return true, and a later child of the same type overwrites
        // earlier values.
        type = e.getType() ;
        if(type == USERINFO){
            this.isBlind = ((CWebUserInfo)e).isBlind();
        }else if(type == VERSION){
            // Values are copied at the moment of adding, so the version node must already hold its
            // url and content children by then.
            this.versionId = ((CWebVersion)e).getVersionId();
            this.versionContent = ((CWebVersion)e).getContent() ;
            this.versionURL = ((CWebVersion)e).getURL() ;
        }else if(type == SID){
            this.sid = e.getContent();
        }
        return true;
    }

    public String getSid() {
        return sid;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public String getVersionURL() {
        return versionURL;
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
