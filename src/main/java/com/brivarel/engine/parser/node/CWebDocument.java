/*
 * Root node of a parsed response: each child element attached to it adds its decoded values to one
 * flat vector, which callers read back with getDatas. Which values are added, and in what order,
 * depends only on the child's type code, so readers must know the kind of response and read
 * positions to match. The shared tag handler creates this node when its start tag is handled.
 */
package com.brivarel.engine.parser.node;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.ads.CWebAds;
import com.brivarel.engine.parser.node.albums.CWebAlbums;
import com.brivarel.engine.parser.node.categories.CWebCategories;
import com.brivarel.engine.parser.node.favorite.CWebFavorites;
import com.brivarel.engine.parser.node.friends.CWebFriends;
import com.brivarel.engine.parser.node.messages.CWebMessageList;
import com.brivarel.engine.parser.node.messages.CWebMessages;
import com.brivarel.engine.parser.node.others.CWebActivity;
import com.brivarel.engine.parser.node.others.CWebResult;
import com.brivarel.engine.parser.node.products.CWebFavority;
import com.brivarel.engine.parser.node.products.CWebProduct;
import com.brivarel.engine.parser.node.products.CWebProducts;
import com.brivarel.engine.parser.node.products.CWebTraderates;
import com.brivarel.engine.parser.node.startup.CWebStart;
import com.brivarel.engine.parser.node.taobao.CWebTBU;
import com.brivarel.engine.parser.node.user.CWebUserInfo;
import com.brivarel.engine.parser.node.user.CWebUsers;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebDocument extends CWebElement {

    /**
     * A flat list with no separators between children. For example, a PRODUCTS child adds its page
     * id and then its product collection, so a document holding only that child has size 2.
     */
    private Vector<Object> datas;

    /**
     * One handler instance shared by all documents; it is static but not final, so reassigning it
     * changes the handler for every document.
     */
    public static RestTagHandler tagHandler = new CWebDocumentTagHandler();

    public CWebDocument(Attributes attr) {
        if (L.DEBUG) {
            L.d("CWebDocument", "created");
        }

        this.setType(DOCUMENT);
        datas = new Vector<Object>();
    }

    public Vector<Object> getDatas() {
        return datas;
    }

    /**
     * Called through attachParent for each child. Each case casts the child to the class tied to
     * that type code, so a child must report its own class's type or the cast throws. Types with
     * no case add nothing but still return true, and false comes only from a null child.
     */
    @Override
    public boolean addChild(String id, CWebElement e) {

        if (e == null || datas == null) {
            return false;
        }

        switch (e.getType()) {
            // The literal marker "START" comes before the five startup values, giving six entries.
            case START:
                datas.add("START");
                datas.add(((CWebStart) e).isBlind());
                datas.add(((CWebStart) e).getVersionId());
                datas.add(((CWebStart) e).getSid());
                datas.add(((CWebStart) e).getVersionContent());
                datas.add(((CWebStart) e).getVersionURL());
                break;
            case PRODUCTS:
                datas.add(((CWebProducts) e).getPageID());
                datas.add(((CWebProducts) e).getProducts());
                break;
            case PRODUCT:
                datas.add(((CWebProduct) e).getProduct());
                break;
            case CATEGORIES:
                datas.add(((CWebCategories) e).getVersion());
                datas.add(((CWebCategories) e).getCategorys());
                break;
            // The message is added before the code, so a document holding only a RESULT has the
            // message at 0 and the code at 1.
            case RESULT:
                datas.add(((CWebResult) e).getMessage());
                datas.add(((CWebResult) e).getCode());
                break;
            case USERINFO:
                datas.add(((CWebUserInfo) e).getUser());
                break;
            case ALBUMS:
                datas.add(((CWebAlbums) e).getVersion());
                datas.add(((CWebAlbums) e).getNewCount());
                datas.add(((CWebAlbums) e).getAlbums());
                break;

            case FRIENDS:
                datas.add(((CWebFriends) e).getUsers());
                break;

            case TRADERATES:
                datas.add(((CWebTraderates) e).getTraderateCounts());
                datas.add(((CWebTraderates) e).getTraderates());
                break;

            case MESSAGES:
                datas.add(((CWebMessages) e).getMessages());
                datas.add(((CWebMessages) e).getLastMsgId());
                break;

            case MESSAGELIST:
                datas.add(((CWebMessageList) e).getMessageItems());
                break;

            case FAVORITY:
                datas.add(((CWebFavority) e).getContent());
                break;

            case USERS:
                datas.add(((CWebUsers) e).getUsers());
                break;

            // Uses the element's plain text content, so no subclass cast is needed.
            case TOKEN:
                datas.add(e.getContent());
                break;

            case FAVORITES:
                datas.add(((CWebFavorites) e).getFavorites());
                break;

            case ADS:
                datas.add(((CWebAds) e).getVersion());
                datas.add(((CWebAds) e).getAds());
                break;

            case NEWACTIVITY:
                datas.add(((CWebActivity) e).getVersion());
                datas.add(((CWebActivity) e).getNewCount());
                break;

            case TAOBAOUSER:
                datas.add(((CWebTBU) e).getAccount());
            default:
                break;
        }

        return true;
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }
}
