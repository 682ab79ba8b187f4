/*
 * Builds an element tree from XML by pulling events from a KXmlParser and passing each recognised
 * tag to a RestTagHandler looked up by its lowercased name. Handlers are registered at
 * construction. parseDocument walks the events and keeps a stack of open elements, so each handler
 * gets its own node and the enclosing parent, and it keeps the element made for the "xml" root as
 * the document. Callers then read the tree with getDocumentTreeRoot or flatten it with getDatas,
 * which drops the tree afterwards. parseFile first loads a classpath resource into memory as UTF-8
 * text, and cancel sets a flag the parse loop checks on every pass.
 */
package com.brivarel.engine.parser.core;

import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebDocument;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.engine.parser.node.ads.CWebAD;
import com.brivarel.engine.parser.node.ads.CWebAds;
import com.brivarel.engine.parser.node.albums.CWebAlbum;
import com.brivarel.engine.parser.node.albums.CWebAlbums;
import com.brivarel.engine.parser.node.albums.CWebDescription;
import com.brivarel.engine.parser.node.albums.CWebFontColor;
import com.brivarel.engine.parser.node.categories.CWebCategories;
import com.brivarel.engine.parser.node.categories.CWebCategory;
import com.brivarel.engine.parser.node.categories.CWebCategoryTag;
import com.brivarel.engine.parser.node.categories.CWebCategoryTags;
import com.brivarel.engine.parser.node.categories.CWebCategoryType;
import com.brivarel.engine.parser.node.categories.CWebCount;
import com.brivarel.engine.parser.node.categories.CWebDate;
import com.brivarel.engine.parser.node.friends.CWebEmail;
import com.brivarel.engine.parser.node.friends.CWebFriend;
import com.brivarel.engine.parser.node.friends.CWebFriends;
import com.brivarel.engine.parser.node.friends.CWebMobile;
import com.brivarel.engine.parser.node.friends.CWebUid;
import com.brivarel.engine.parser.node.friends.CWebUserName;
import com.brivarel.engine.parser.node.messages.CWebAccessories;
import com.brivarel.engine.parser.node.messages.CWebAccessory;
import com.brivarel.engine.parser.node.messages.CWebIsNew;
import com.brivarel.engine.parser.node.messages.CWebLastMsgid;
import com.brivarel.engine.parser.node.messages.CWebMessage;
import com.brivarel.engine.parser.node.messages.CWebMessageItem;
import com.brivarel.engine.parser.node.messages.CWebMessageList;
import com.brivarel.engine.parser.node.messages.CWebMessageid;
import com.brivarel.engine.parser.node.messages.CWebMessages;
import com.brivarel.engine.parser.node.messages.CWebReceiverId;
import com.brivarel.engine.parser.node.messages.CWebSendTime;
import com.brivarel.engine.parser.node.messages.CWebSender;
import com.brivarel.engine.parser.node.messages.CWebSenderId;
import com.brivarel.engine.parser.node.messages.CWebTimestamp;
import com.brivarel.engine.parser.node.others.CWebActivity;
import com.brivarel.engine.parser.node.others.CWebResult;
import com.brivarel.engine.parser.node.products.CWebCid;
import com.brivarel.engine.parser.node.products.CWebContent;
import com.brivarel.engine.parser.node.products.CWebCreated;
import com.brivarel.engine.parser.node.products.CWebDescrip;
import com.brivarel.engine.parser.node.products.CWebDiscount;
import com.brivarel.engine.parser.node.products.CWebDiscountprice;
import com.brivarel.engine.parser.node.products.CWebDiscounttype;
import com.brivarel.engine.parser.node.products.CWebFavority;
import com.brivarel.engine.parser.node.products.CWebId;
import com.brivarel.engine.parser.node.products.CWebImg;
import com.brivarel.engine.parser.node.products.CWebImgs;
import com.brivarel.engine.parser.node.products.CWebName;
import com.brivarel.engine.parser.node.products.CWebPrice;
import com.brivarel.engine.parser.node.products.CWebProduct;
import com.brivarel.engine.parser.node.products.CWebProductid;
import com.brivarel.engine.parser.node.products.CWebProducts;
import com.brivarel.engine.parser.node.products.CWebRecommendation;
import com.brivarel.engine.parser.node.products.CWebShareUrl;
import com.brivarel.engine.parser.node.products.CWebSmallthumbnail;
import com.brivarel.engine.parser.node.products.CWebSort;
import com.brivarel.engine.parser.node.products.CWebTaskID;
import com.brivarel.engine.parser.node.products.CWebThumbnail;
import com.brivarel.engine.parser.node.products.CWebThumbnailHeight;
import com.brivarel.engine.parser.node.products.CWebTitle;
import com.brivarel.engine.parser.node.products.CWebTraderate;
import com.brivarel.engine.parser.node.products.CWebTraderates;
import com.brivarel.engine.parser.node.products.CWebUniqueID;
import com.brivarel.engine.parser.node.shops.CWebCondition;
import com.brivarel.engine.parser.node.shops.CWebCouponid;
import com.brivarel.engine.parser.node.shops.CWebDenominations;
import com.brivarel.engine.parser.node.shops.CWebUrl;
import com.brivarel.engine.parser.node.shops.CWebWapurl;
import com.brivarel.engine.parser.node.startup.CWebSid;
import com.brivarel.engine.parser.node.startup.CWebStart;
import com.brivarel.engine.parser.node.startup.CWebVersion;
import com.brivarel.engine.parser.node.taobao.CWebNick;
import com.brivarel.engine.parser.node.taobao.CWebTBU;
import com.brivarel.engine.parser.node.user.CWebFansCount;
import com.brivarel.engine.parser.node.user.CWebFaveCount;
import com.brivarel.engine.parser.node.user.CWebFocusStatus;
import com.brivarel.engine.parser.node.user.CWebGoldBean;
import com.brivarel.engine.parser.node.user.CWebGreenBean;
import com.brivarel.engine.parser.node.user.CWebIscertificate;
import com.brivarel.engine.parser.node.user.CWebLevel;
import com.brivarel.engine.parser.node.user.CWebLikedCount;
import com.brivarel.engine.parser.node.user.CWebMsgCount;
import com.brivarel.engine.parser.node.user.CWebNewFansCount;
import com.brivarel.engine.parser.node.user.CWebNewMessageCount;
import com.brivarel.engine.parser.node.user.CWebNickName;
import com.brivarel.engine.parser.node.user.CWebPostReplaysCount;
import com.brivarel.engine.parser.node.user.CWebPostsCount;
import com.brivarel.engine.parser.node.user.CWebQQInfo;
import com.brivarel.engine.parser.node.user.CWebRenrenInfo;
import com.brivarel.engine.parser.node.user.CWebSignature;
import com.brivarel.engine.parser.node.user.CWebSinaInfo;
import com.brivarel.engine.parser.node.user.CWebState;
import com.brivarel.engine.parser.node.user.CWebTaobaoInfo;
import com.brivarel.engine.parser.node.user.CWebToken;
import com.brivarel.engine.parser.node.user.CWebTotalNews;
import com.brivarel.engine.parser.node.user.CWebUserId;
import com.brivarel.engine.parser.node.user.CWebUserInfo;
import com.brivarel.engine.parser.node.user.CWebUsers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 读取并解析xml文件和流数据,将其转换成树状结构<br>
 */
public class RestParser {

	/**
	 * Name of the root element: only the node created for this tag is stored as the document, and
	 * the closing tag with this exact lowercase name ends parsing once the stack is empty.
	 */
	public static final String TAG_REST = "xml";
	public static final String TAG_DOCUMENT = "document";
	public static final String TAG_URL = "url";
	public static final String TAG_CATEGORIES = "categories";
	public static final String TAG_CATEGORY = "category";
	public static final String TAG_PRODUCTS = "products";
	public static final String TAG_PRODUCT = "product";
	public static final String TAG_SID = "sid";
	public static final String TAG_ID = "id";
	public static final String TAG_UNIQUEID = "uniqueid";
	public static final String TAG_CID = "cid";
	public static final String TAG_SORT = "sort";
	public static final String TAG_TASKID = "taskid";
	public static final String TAG_PRODUCTID = "productid";
	public static final String TAG_TITLE = "title";
	public static final String TAG_DESCRIP = "descrip";
	public static final String TAG_PRICE = "price";
	public static final String TAG_THUMBNAIL = "thumbnail";
	public static final String TAG_SMALLTHUMBNAIL = "smallthumbnail";
	public static final String TAG_DISCOUNT = "discount";
	public static final String TAG_IMGS = "imgs";
	public static final String TAG_FAVORITY = "favority";
	public static final String TAG_IMG = "img";
	public static final String TAG_DISCOUNTTYPE = "discounttype";
	public static final String TAG_DISCOUNTPRICE = "discountprice";
	public static final String TAG_RECOMMENDATION = "recommendation";
	public static final String TAG_APPS = "apps";
	public static final String TAG_SHAREURL = "shareurl";
	public static final String TAG_WAP_DETAIL_URL = "wapurl";
	public static final String TAG_SHOPID = "shopid";
	public static final String TAG_SHOPNAME = "shopname";
	public static final String TAG_TRADERATES = "traderates";
	public static final String TAG_TRADERATE = "traderate";
	public static final String TAG_COUNT = "count";
	public static final String TAG_CONDITION = "condition";
	public static final String TAG_COUPON = "coupon";
	public static final String TAG_COUPONS = "coupons";
	/**
	 * Holds the same string as TAG_WAP_DETAIL_URL, so both constants refer to the one "wapurl"
	 * entry in the handler table.
	 */
	public static final String TAG_WAPURL = "wapurl";
	public static final String TAG_COUPONID = "couponid";
	public static final String TAG_DENOMINATIONS = "denominations";
	public static final String TAG_NAME = "name";
	public static final String TAG_CONTENT = "content";
	public static final String TAG_CREATED = "created";
	public static final String TAG_MESSAGES = "messages";
	public static final String TAG_MESSAGE = "message";
	public static final String TAG_MESSAGEID = "messageid";
	public static final String TAG_SENDER = "sender";
	public static final String TAG_TIMESTAMP = "timestamp";
	public static final String TAG_RESULT = "result";
	public static final String TAG_USERINFO = "userinfo";
	public static final String TAG_NEWACTIVITY = "newactivity";
	public static final String TAG_ALBUMS = "albums";
	public static final String TAG_USERNAME = "username";

	public static final String TAG_SHOP = "shop";
	public static final String TAG_NICK = "nick";
	public static final String TAG_EMAIL = "email";
	public static final String TAG_UID = "uid";
	public static final String TAG_MOBILE = "mobile";
	public static final String TAG_TBU = "taobaouser";
	public static final String TAG_STARTUP = "startup";
	public static final String TAG_VERSION = "version";
	/**
	 * A "type" element is handled by the category-type handler wherever it appears, because lookup
	 * uses the tag name alone and ignores the parent.
	 */
	public static final String TAG_CATEGORY_TYPE = "type";
	public static final String TAG_TAG = "tag";
	public static final String TAG_TAGS = "tags";
	public static final String TAG_ALBUM = "album";
	public static final String TAG_DATE = "date";
	public static final String TAG_THUMBNAILHEIGHT = "thumbnailheight";
	public static final String TAG_ADS = "ads";
	public static final String TAG_AD = "ad";
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_FONT_COLOR = "fontcolor";
	public static final String TAG_FRIENDS = "friends";
	public static final String TAG_FRIEND = "friend";
	public static final String TAG_SENDTIME = "sendtime";
	public static final String TAG_SENDERID = "senderid";
	public static final String TAG_RECEIVERID = "receiverid";
	public static final String TAG_ISNEW = "isnew";
	public static final String TAG_MESSAGELIST = "messagelist";
	public static final String TAG_MESSAGEITEM = "messageitem";
	public static final String TAG_NEWFANSCOUNT = "newfanscount";
	public static final String TAG_NEWMESSAGECOUNT = "newmessagecount";
	public static final String TAG_STATE = "state";
	public static final String TAG_LIKEDCOUNT = "likedcount";
	public static final String TAG_FANSCOUNT = "fanscount";
	public static final String TAG_MSGCOUNT = "msgcount";
	public static final String TAG_GREENBEAN = "greenbean";
	public static final String TAG_GOLDBEAN = "goldbean";
	public static final String TAG_SIGNATURE = "signature";
	public static final String TAG_LEVEL = "level";
	public static final String TAG_NICKNAME = "nickname";
	public static final String TAG_USERID = "userid";
	public static final String TAG_RENRENINFO = "renreninfo";
	public static final String TAG_SINAINFO = "sinainfo";
	public static final String TAG_TAOBAOINFO = "taobaoinfo";
	public static final String TAG_QQINFO = "qqinfo";
	public static final String TAG_ACCESSORIES = "accessories";
	public static final String TAG_ACCESSORY = "accessory";
	public static final String TAG_FOCUSSTATUS = "focusstatus";
	public static final String TAG_USERS = "users";
	public static final String TAG_ISCERTIFICATE = "iscertificate";
	public static final String TAG_FAVECOUNT = "favecount";
	public static final String TAG_TOKEN = "token";
	public static final String TAG_POSTCOUNT = "postscount";
	public static final String TAG_POSTREPLAYSCOUNT = "postreplayscount";
	public static final String TAG_LASTMSGID = "lastmsgid";
	public static final String TAG_TOTALNEWS = "totalnews";

	/**
	 * Maps lowercase tag names to handlers; a tag whose name is not a key gets no node, and its
	 * text goes to whatever element is open around it.
	 */
	private Hashtable<String, RestTagHandler> knownTags = new Hashtable<String, RestTagHandler>();
	/**
	 * Root element built for the "xml" tag during the latest parse; null before the root is seen,
	 * after a parse that never met it, and after getDatas.
	 */
	private CWebElement document;
	/**
	 * Stack of open elements, with the innermost one as the last element; a node is pushed only
	 * when its handler returned a non-null element.
	 */
	private Vector<CWebElement> tagStack = new Vector<CWebElement>();
	/**
	 * Set by cancel and cleared when each parse starts, so a cancel made before parseDocument is
	 * called has no effect on that parse.
	 */
	private boolean isCanceled = false;

	/**
	 * constructor
	 */
	public RestParser() {
		// The handler table must be filled before any parse, because parseDocument never registers
		// tags itself.
		initKnownTags();
		isCanceled = false;
	}

	/**
	 * Registers the built-in handlers; "xml" and "document" share the document handler, but only
	 * the "xml" element becomes the tree root.
	 */
	private void initKnownTags() {
		registerTag(TAG_REST, CWebDocument.tagHandler);
		registerTag(TAG_DOCUMENT, CWebDocument.tagHandler);
		registerTag(TAG_URL, CWebUrl.tagHandler);
		registerTag(TAG_COUPONID, CWebCouponid.tagHandler);
		registerTag(TAG_DENOMINATIONS, CWebDenominations.tagHandler);
		registerTag(TAG_CONDITION, CWebCondition.tagHandler);
		registerTag(TAG_WAPURL, CWebWapurl.tagHandler);
		registerTag(TAG_CATEGORIES, CWebCategories.tagHandler);
		registerTag(TAG_CATEGORY, CWebCategory.tagHandler);
		registerTag(TAG_PRODUCTS, CWebProducts.tagHandler);
		registerTag(TAG_PRODUCT, CWebProduct.tagHandler);
		registerTag(TAG_ID, CWebId.tagHandler);
		registerTag(TAG_UNIQUEID, CWebUniqueID.tagHandler);
		registerTag(TAG_CID, CWebCid.tagHandler);
		registerTag(TAG_SORT, CWebSort.tagHandler);
		registerTag(TAG_TASKID, CWebTaskID.tagHandler);
		registerTag(TAG_PRODUCTID, CWebProductid.tagHandler);
		registerTag(TAG_TITLE, CWebTitle.tagHandler);
		registerTag(TAG_DESCRIP, CWebDescrip.tagHandler);
		registerTag(TAG_PRICE, CWebPrice.tagHandler);
		registerTag(TAG_THUMBNAIL, CWebThumbnail.tagHandler);
		registerTag(TAG_IMGS, CWebImgs.tagHandler);
		registerTag(TAG_IMG, CWebImg.tagHandler);
		registerTag(TAG_SHAREURL, CWebShareUrl.tagHandler);
		registerTag(TAG_FAVORITY, CWebFavority.tagHandler);
		registerTag(TAG_DISCOUNT, CWebDiscount.tagHandler);
		registerTag(TAG_DISCOUNTTYPE, CWebDiscounttype.tagHandler);
		registerTag(TAG_DISCOUNTPRICE, CWebDiscountprice.tagHandler);
		registerTag(TAG_RECOMMENDATION, CWebRecommendation.tagHandler);
		registerTag(TAG_SMALLTHUMBNAIL, CWebSmallthumbnail.tagHandler);
		registerTag(TAG_TRADERATES, CWebTraderates.tagHandler);
		registerTag(TAG_TRADERATE, CWebTraderate.tagHandler);
		registerTag(TAG_NAME, CWebName.tagHandler);
		registerTag(TAG_CONTENT, CWebContent.tagHandler);
		registerTag(TAG_CREATED, CWebCreated.tagHandler);
		registerTag(TAG_MESSAGES, CWebMessages.tagHandler);
		registerTag(TAG_MESSAGE, CWebMessage.tagHandler);
		registerTag(TAG_MESSAGEID, CWebMessageid.tagHandler);
		registerTag(TAG_SENDER, CWebSender.tagHandler);
		registerTag(TAG_TIMESTAMP, CWebTimestamp.tagHandler);
		registerTag(TAG_RESULT, CWebResult.tagHandler);
		registerTag(TAG_NEWACTIVITY, CWebActivity.tagHandler);
		registerTag(TAG_FRIENDS, CWebFriends.tagHandler);
		registerTag(TAG_FRIEND, CWebFriend.tagHandler);
		registerTag(TAG_UID, CWebUid.tagHandler);
		registerTag(TAG_USERNAME, CWebUserName.tagHandler);
		registerTag(TAG_EMAIL, CWebEmail.tagHandler);
		registerTag(TAG_MOBILE, CWebMobile.tagHandler);
		registerTag(TAG_TBU, CWebTBU.tagHandler);
		registerTag(TAG_NICK, CWebNick.tagHandler);
		registerTag(TAG_STARTUP, CWebStart.tagHandler);
		registerTag(TAG_USERINFO, CWebUserInfo.tagHandler);
		registerTag(TAG_VERSION, CWebVersion.tagHandler);
		registerTag(TAG_SID, CWebSid.tagHandler);
		registerTag(TAG_CATEGORY_TYPE, CWebCategoryType.tagHandler);
		registerTag(TAG_TAGS, CWebCategoryTags.tagHandler);
		registerTag(TAG_TAG, CWebCategoryTag.tagHandler);
		registerTag(TAG_ALBUMS, CWebAlbums.tagHandler);
		registerTag(TAG_ALBUM, CWebAlbum.tagHandler);
		registerTag(TAG_DATE, CWebDate.tagHandler);
		registerTag(TAG_COUNT, CWebCount.tagHandler);
		registerTag(TAG_THUMBNAILHEIGHT, CWebThumbnailHeight.tagHandler);
		registerTag(TAG_ADS, CWebAds.tagHandler);
		registerTag(TAG_AD, CWebAD.tagHandler);
		registerTag(TAG_DESCRIPTION, CWebDescription.tagHandler);
		registerTag(TAG_FONT_COLOR, CWebFontColor.tagHandler);
		registerTag(TAG_USERID, CWebUserId.tagHandler);
		registerTag(TAG_NICKNAME, CWebNickName.tagHandler);
		registerTag(TAG_LEVEL, CWebLevel.tagHandler);
		registerTag(TAG_SIGNATURE, CWebSignature.tagHandler);
		registerTag(TAG_GREENBEAN, CWebGreenBean.tagHandler);
		registerTag(TAG_GOLDBEAN, CWebGoldBean.tagHandler);
		registerTag(TAG_MSGCOUNT, CWebMsgCount.tagHandler);
		registerTag(TAG_FANSCOUNT, CWebFansCount.tagHandler);
		registerTag(TAG_LIKEDCOUNT, CWebLikedCount.tagHandler);
		registerTag(TAG_STATE, CWebState.tagHandler);
		registerTag(TAG_NEWMESSAGECOUNT, CWebNewMessageCount.tagHandler);
		registerTag(TAG_NEWFANSCOUNT, CWebNewFansCount.tagHandler);
		registerTag(TAG_SINAINFO, CWebSinaInfo.tagHandler);
		registerTag(TAG_TAOBAOINFO, CWebTaobaoInfo.tagHandler);
		registerTag(TAG_RENRENINFO, CWebRenrenInfo.tagHandler);
		registerTag(TAG_QQINFO, CWebQQInfo.tagHandler);
		registerTag(TAG_MESSAGELIST, CWebMessageList.tagHandler);
		registerTag(TAG_MESSAGEITEM, CWebMessageItem.tagHandler);
		registerTag(TAG_SENDTIME, CWebSendTime.tagHandler);
		registerTag(TAG_SENDERID, CWebSenderId.tagHandler);
		registerTag(TAG_RECEIVERID, CWebReceiverId.tagHandler);
		registerTag(TAG_ISNEW, CWebIsNew.tagHandler);
		registerTag(TAG_ACCESSORY, CWebAccessory.tagHandler);
		registerTag(TAG_ACCESSORIES, CWebAccessories.tagHandler);
		registerTag(TAG_FOCUSSTATUS, CWebFocusStatus.tagHandler);
		registerTag(TAG_USERS, CWebUsers.tagHandler);
		registerTag(TAG_ISCERTIFICATE, CWebIscertificate.tagHandler);
		registerTag(TAG_FAVECOUNT, CWebFaveCount.tagHandler);
		registerTag(TAG_TOKEN, CWebToken.tagHandler);
		registerTag(TAG_POSTCOUNT, CWebPostsCount.tagHandler);
		registerTag(TAG_POSTREPLAYSCOUNT, CWebPostReplaysCount.tagHandler);
		registerTag(TAG_LASTMSGID, CWebLastMsgid.tagHandler);
		registerTag(TAG_TOTALNEWS, CWebTotalNews.tagHandler);
		
	}

	/**
	 * add a tag handler
	 * 
	 * @param name
	 *            tag name
	 * @param handler
	 *            a {@link RestTagHandler} object
	 */
	public void registerTag(String name, RestTagHandler handler) {
		// Rejected explicitly so the caller gets a clear message rather than the table's own null
		// failure.
		if (name == null || handler == null)
			throw new NullPointerException("Tag name and handler cannot be null!");
		// A second registration under the same name replaces the earlier handler. Names must be
		// lowercase to match, since parseDocument lowercases tag names before lookup.
		knownTags.put(name, handler);
	}

	/**
	 * get the root of the document tree
	 * 
	 * @return a {@link CWebElement} object
	 */
	public CWebElement getDocumentTreeRoot() {
		// Returns the live tree, or null if no "xml" root was parsed or getDatas has already
		// released it.
		return document;
	}

	/**
	 * 取得当document树构建完毕后, <br>
	 * 可取得由数据构成的一根数据链表;<br>
	 * ** 但调用该函数后, doucemnt树已被释放.<br>
	 * 
	 * @return
	 */
	public Vector<Object> getDatas() {
		// Stays null when no tree exists, so a second call after a successful one returns null.
		Vector<Object> result = null;
		if (document != null) {
			result = document.getDatas();
			// Dropping the reference here is what makes the tree one-shot: getDocumentTreeRoot
			// returns null from now on.
			document = null;

		}
		return result;
	}

	/**
	 * parse a document<br>
	 * 
	 * @param reader
	 *            an {@link InputStreamReader} object
	 * @return 0 on success, -1 on a parse error, -2 if canceled
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 * @throws Exception
	 */
	public int parseDocument(InputStreamReader reader) throws UnsupportedEncodingException, IOException, Exception {
		// Stays 0 unless cancellation (-2) or an exception (-1) changes it; reaching the end of
		// the document or the closing root tag keeps 0.
		int code = 0;
		// Clears anything left on the stack by an aborted earlier parse, so the first start tag
		// always gets a null parent.
		tagStack.removeAllElements();
		isCanceled = false;
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(reader);
			// Relaxed mode makes the pull parser tolerate XML that is not strictly well formed,
			// rather than failing the whole parse.
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
			int type;
			String name;
			RestTagHandler handler;
			CWebElement node;
			String txt;
			// Resets the root so a parse that never meets an "xml" tag leaves null, not the tree
			// from an earlier call.
			document = null;
			// Both values start at -1 so the first pass sees them equal and pulls the first event
			// from the parser.
			int oldType = -1;
			type = -1;
			while (true) {
				// Checked once per pass, so cancellation takes effect before the next event is
				// handled; the tree built so far stays in place.
				if (isCanceled()) {
					code = -2;
					break;
				} else {
					// A new event is pulled only when the current type equals the one just
					// handled. For example, after a start tag getEventType still reports 2,
					// oldType is 2, so next() advances. If handling left the parser on an event of
					// another type, that event is handled on this pass without advancing, so it is
					// not skipped.
					if (type == oldType)
						type = parser.next();
					oldType = type;
					
					// 2: start tag
					if (type == 2) {
						
						// Unknown tags are ignored here but not skipped: their text and child tags
						// are still read, and children attach to the nearest open known element.
						name = parser.getName();
						handler = null;
						if (name != null) {
							name = name.toLowerCase(); //$NON-NLS-1$
							handler = knownTags.get(name);
						}
						if (handler != null) {
							CWebElement parent = topTag();
							// Attributes are read only for certain tags (see getAttr); for all
							// others the handler receives null attributes.
							node = handler.handleStart(name, getAttr(name, parser), parent);
							if (node != null) {
								node.setTagName(name);
								// The tag name is compared after lowercasing, so "XML" or "Xml"
								// also becomes the document root.
								if (name.equals(TAG_REST))
									document = node;
								// Pushed only when a node was created, so an end tag for a handler
								// that returned null finds a different element on top and is
								// ignored.
								pushTag(node);
							}
						}
					// 3: end tag
					} else if (type == 3) {
						name = parser.getName();
						node = topTag();
						// The end tag closes an element only when it matches the top of the stack;
						// stray or unknown end tags leave the stack untouched. The handler comes
						// from the node itself, not from the name table.
						if (name != null && node != null && name.toLowerCase().equals(node.getTagName())) {
							handler = node.getTagHandler();
							// Popping before reading the top means handleEnd receives the
							// enclosing element as parent. For example, in <xml><product><title>,
							// closing title gives handleEnd(title, product).
							popTag();
							CWebElement parent = topTag();
							handler.handleEnd(node, parent);
						}
						// Parsing stops at the closing root only when every element has been
						// closed, and only for the exact lowercase name; any later content is not
						// read.
						if (tagStack.size() == 0 && name.equals(TAG_REST))
							break;
					// 4: text
					} else if (type == 4) {
						node = topTag();
						txt = parser.getText();
						// Empty text is skipped, but whitespace-only text still reaches the
						// handler of the innermost open element.
						if (node != null && txt != null && txt.length() > 0) {
							handler = node.getTagHandler();
							handler.handleText(node, txt);
						}
					// 1: end of document
					} else if (type == 1)
						break;
				}
				// Records where the parser now stands, which the check at the top of the loop
				// compares with oldType to decide whether to advance.
				type = parser.getEventType();
				
			}
		} catch (Exception e) {
			// Any failure inside the loop, including one thrown by a handler, ends the parse with
			// -1 and leaves a partly built tree in document.
			code = -1;
		} finally {
			// The reader is closed on every path, so a reader passed in cannot be reused after
			// this call.
			if (reader != null) {
				try {
					reader.close();
				} catch (Throwable t) {
				}
			}
		}
		
		return code;
	}

	/**
	 * Builds an attribute set only for listed container tags that carry attributes, using the
	 * parser positioned on the start tag and the current root; it returns null otherwise.
	 */
	private Attributes getAttr(String name, KXmlParser parser) {
		Attributes attr = null;
		// Names arrive already lowercased, so they match these lowercase constants directly.
		if (TAG_PRODUCTS.equals(name) || TAG_CATEGORY.equals(name) || TAG_TRADERATES.equals(name)
				|| TAG_MESSAGE.equals(name) || TAG_SENDER.equals(name) || TAG_RESULT.equals(name)
				|| TAG_USERINFO.equals(name) || TAG_VERSION.equals(name) || TAG_FRIEND.equals(name)
				|| TAG_CATEGORIES.equals(name) || TAG_ALBUMS.equals(name) || TAG_NEWACTIVITY.equals(name)
				|| TAG_ADS.equals(name) || TAG_PRODUCT.equals(name)) {
			attr = new Attributes();
			attr.parse(parser, document);
		}
		return attr;
	}

	/**
	 * Returns a reader over the whole resource held in memory, or null when the resource is
	 * missing or reading fails.
	 */
	private InputStreamReader readFile(String fname) {
		InputStreamReader reader = null;
		// Loaded relative to this class on the classpath, not from the file system; a name without
		// a leading slash resolves inside this package.
		InputStream in = getClass().getResourceAsStream(fname);
		if (in == null) {
			reader = null;

		} else {
			String encoding = "UTF-8"; //$NON-NLS-1$
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				int i;
				// Copies one byte at a time until read returns -1, so the full content is buffered
				// before any decoding.
				while ((i = in.read()) != -1)
					bout.write(i);
				// The bytes are always decoded as UTF-8, whatever encoding the XML declaration
				// names.
				reader = new InputStreamReader(new ByteArrayInputStream(bout.toByteArray()), encoding);
				bout.close();
			} catch (IOException e) {
				// A read failure gives null, which parseFile treats the same as a missing
				// resource.
				reader = null;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return reader;
	}

	/**
	 * parse a xml file<br>
	 * 
	 * @param fname
	 *            pathname of the file
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 * @throws Exception
	 */
	public void parseFile(String fname) throws UnsupportedEncodingException, IOException, Exception {
		// Reads from the classpath through readFile, despite the pathname wording in the doc
		// comment.
		InputStreamReader reader = readFile(fname);
		// A missing or unreadable resource leaves the parser state unchanged without any error,
		// and the result code of parseDocument is not returned, so callers check
		// getDocumentTreeRoot instead.
		if (reader != null)
			parseDocument(reader);
	}

	private void pushTag(CWebElement node) {
		tagStack.addElement(node);
	}

	/**
	 * get top tag
	 * 
	 * @return a {@link CWebElement} object
	 */
	public CWebElement topTag() {
		// Returns null on an empty stack, which parseDocument passes to handlers as the parent of
		// a top-level element.
		return (tagStack.size() > 0) ? tagStack.lastElement() : null;
	}

	/**
	 * Returns null when the stack is empty instead of throwing; parseDocument pops only after
	 * checking that the stack has a top element.
	 */
	private CWebElement popTag() {
		CWebElement node;
		int size = tagStack.size();
		if (size > 0) {
			node = tagStack.lastElement();
			tagStack.removeElementAt(size - 1);
		} else
			node = null;
		return node;
	}

	/**
	 * Returns the stack itself, not a copy, so changes made by a caller alter the parse in
	 * progress.
	 */
	public Vector<CWebElement> getTagStack() {
		return tagStack;
	}

	/**
	 * cancel parsing
	 */
	public void cancel() {
		// Only sets the flag; the loop notices it on its next pass and parseDocument returns -2.
		isCanceled = true;
	}

	/**
	 * determine whether the cancel function has been called
	 * 
	 * @return true if canceled, otherwise false
	 */
	public boolean isCanceled() {
		return isCanceled;
	}
}
