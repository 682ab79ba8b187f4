/*
 * Holds one product's listing data: text fields, reviews, image URLs, topic friends and decoded
 * bitmaps. saveProductInfo and loadProductInfo write and read the same fixed binary layout on a
 * Data stream: sixteen UTF strings, with null written as "NULL", then three lists, each written as
 * a count followed by its items. Seven bitmap slots share an index with the isRecycle flags, and
 * the release methods recycle and clear those slots. The discountType label picks a promotion
 * drawable for each of three screens. Topic friend entries are kept free of duplicates when they
 * are added or merged.
 */
package com.brivarel.data.products;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brivarel.data.categories.Tag;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.L;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class Product {
    //活动类型 
    private static final String BAOYOU = "包邮"; // 包邮
    private static final String DISCCOUNT = "限时折扣"; // 限时折扣
    private static final String JUHUASUAN = "聚划算"; // 聚划算
    private static final String SECKILLING = "秒杀"; // 秒杀
    private static final String VALENTINE = "情人专享"; // 情人专享
    private static final String HUODONG = "活动专享";  // 活动专享
    /**
     * Suffix that getInteract appends after the cached random number.
     */
    private static final String INTERACT = "人在互动";  
    
    private String id;
    private String uniqueid;
    private String cid;
    private String productId;
    private String productName;
    private String productDescrip;
    private String productPrice;
    private String productThumbnail;
    private String smallthumbnail;
    private String wap_detail_url;
    private String shareUrl;
    
    private String favorityNums;
    private String isFav;
    
    private String discountType;
    private String discountPrice;
    private String traderateCounts; // total counts of traderates
    
    /**
     * Stays null until reviews are loaded or added; a null list and an empty list are both saved
     * as count 0.
     */
    private Vector<Traderate> mTraderates;
    /**
     * Image URLs; a count of 0 on load leaves this null, which is what hasImage tests.
     */
    private Vector<String> mProductImgs;
    
    // 浏览的大图
    private Bitmap mBitmap;
    // 商品列表上面的小图
    private Bitmap mSmallBitmap;
    
    private Vector<String> mTopicFriends; // 这条话题的涉及到的好友
    
    /**
     * Runs parallel to imgsBitmap, one flag per slot. It becomes true when a release clears the
     * slot and false again when a non-null bitmap is set there.
     */
    private boolean[] isRecycle = new boolean[]{false, false, false, false, false, false, false};
    
    /**
     * 0 -- 缩略图
     * 1 -- 标准图
     * 2-6 -- 轮播图
     */
    private Bitmap[] imgsBitmap = new Bitmap[7];
    
    /**
     * Lowest valid slot index; getImgsBitmap uses it as the lower bound check.
     */
    public static final int NONE = 0;
    
    // 高度
    private int mHeight;
    /**
     * Not written by saveProductInfo, so tags do not survive a save and load.
     */
    private Vector<Tag> mTags;
    
    /**
     * -1 means no number has been generated yet; see getInteract.
     */
    private int mInteract = -1;
    
    /**
     * Returns false for a null stream or when any write throws; bytes already written stay in the
     * stream. As a side effect it recycles all seven slot bitmaps first, while mBitmap and
     * mSmallBitmap are left alone.
     */
    public boolean saveProductInfo(DataOutputStream dos) {
        if (dos == null) return false;
        
        boolean saved = false;
        
        try {
            // After this every slot is null and every isRecycle flag is true, so callers must
            // reload slot images after saving.
            releaseAllPics();
            
            // The field order here must match loadProductInfo exactly. Because of the sentinel, a
            // field whose real value is the string "NULL" comes back as null.
            dos.writeUTF(id == null ? "NULL" : id);
            dos.writeUTF(uniqueid == null ? "NULL" : uniqueid);
            dos.writeUTF(cid == null ? "NULL" : cid);
            dos.writeUTF(productId == null ? "NULL" : productId);
            dos.writeUTF(productName == null ? "NULL" : productName);
            dos.writeUTF(productDescrip == null ? "NULL" : productDescrip);
            dos.writeUTF(productPrice == null ? "NULL" : productPrice);
            dos.writeUTF(productThumbnail == null ? "NULL" : productThumbnail);
            dos.writeUTF(smallthumbnail == null ? "NULL" : smallthumbnail);
            dos.writeUTF(wap_detail_url == null ? "NULL" : wap_detail_url);
            dos.writeUTF(shareUrl == null ? "NULL" : shareUrl);
            dos.writeUTF(favorityNums == null ? "NULL" : favorityNums);
            dos.writeUTF(isFav == null ? "NULL" : isFav);
            dos.writeUTF(discountType == null ? "NULL" : discountType);
            dos.writeUTF(discountPrice == null ? "NULL" : discountPrice);
            dos.writeUTF(traderateCounts == null ? "NULL" : traderateCounts);
            
            // An empty list writes 0, the same as null, and load then leaves the field null, so a
            // round trip turns an empty list into null.
            if (mTraderates == null || mTraderates.isEmpty()) { 
                dos.writeInt(0);
            } else {
                int traderateSize = mTraderates.size();
                dos.writeInt(traderateSize);
                
                // Each review adds three UTF strings, for example a count of 2 followed by six
                // strings.
                for (int i = 0; i < traderateSize; i++) mTraderates.elementAt(i).saveTraderateInfo(dos);
            }
            
            if (mProductImgs == null || mProductImgs.isEmpty()) dos.writeInt(0);
            else {
                int size = mProductImgs.size();
                dos.writeInt(size);
                
                for (int i = 0; i < size; i++) {
                    dos.writeUTF(mProductImgs.elementAt(i));
                }
            }
            
            if (mTopicFriends == null || mTopicFriends.isEmpty()) dos.writeInt(0);
            else {
                int size = mTopicFriends.size();
                dos.writeInt(size);
                
                for (int i = 0; i < size; i++) {
                    dos.writeUTF(mTopicFriends.elementAt(i));
                }
            }
            
            // Set only once the last list is written, so true means the whole record went out.
            saved = true;
        } catch (Exception e) {}
            
        return saved;
    }
    
    /**
     * Reads past a stored record and discards it. It reads fifteen strings, then a review count
     * with three strings per review, then two count-prefixed string lists. Any failure, including
     * the IllegalStateException from Traderate, is swallowed and leaves the stream wherever
     * reading stopped.
     */
    public static void loadOldProductInfo(DataInputStream dis) {
        try {
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            dis.readUTF();
            
            int traderateSize = dis.readInt();
            for (int i = 0; i < traderateSize; i++) Traderate.loadOldTraderateInfo(dis);
            
            int size = dis.readInt();
            for (int i = 0; i < size; i++) dis.readUTF();
            
            size = dis.readInt();
            for (int i = 0; i < size; i++) dis.readUTF();
        } catch (Exception e) {}
    }
    
    /**
     * Reads the saveProductInfo layout and turns "NULL" back into null. The lists are appended to,
     * not cleared, so calling this on a product that already holds reviews or URLs adds to them.
     * When a read fails the exception is swallowed: fields already read keep their new values and
     * the rest keep their old ones.
     */
    public void loadProductInfo(DataInputStream dis) {
        try {
            String tmp;
            
            id = dis.readUTF();
            if ("NULL".equals(id)) id = null;
            
            uniqueid = dis.readUTF();
            if ("NULL".equals(uniqueid)) uniqueid = null;
            
            cid = dis.readUTF();
            if ("NULL".equals(cid)) cid = null;
            
            productId = dis.readUTF();
            if ("NULL".equals(productId)) productId = null;
            
            productName = dis.readUTF();
            if ("NULL".equals(productName)) productName = null;
            
            productDescrip = dis.readUTF();
            if ("NULL".equals(productDescrip)) productDescrip = null;
            
            productPrice = dis.readUTF();
            if ("NULL".equals(productPrice)) productPrice = null;
            
            productThumbnail = dis.readUTF();
            if ("NULL".equals(productThumbnail)) productThumbnail = null;
            
            smallthumbnail = dis.readUTF();
            if ("NULL".equals(smallthumbnail)) smallthumbnail = null;
            
            wap_detail_url = dis.readUTF();
            if ("NULL".equals(wap_detail_url)) wap_detail_url = null;
            
            shareUrl = dis.readUTF();
            if ("NULL".equals(shareUrl)) shareUrl = null;
            
            favorityNums = dis.readUTF();
            if ("NULL".equals(favorityNums)) favorityNums = null;
            
            isFav = dis.readUTF();
            if ("NULL".equals(isFav)) isFav = null;
            
            discountType = dis.readUTF();
            if ("NULL".equals(discountType)) discountType = null;
            
            discountPrice = dis.readUTF();
            if ("NULL".equals(discountPrice)) discountPrice = null;
            
            traderateCounts = dis.readUTF();
            if ("NULL".equals(traderateCounts)) traderateCounts = null;
            
            // A review that fails to read throws IllegalStateException, which the catch below
            // swallows, so loading stops at that review.
            int traderateSize = dis.readInt();
            for (int i = 0; i < traderateSize; i++) {
                Traderate tmpTraderate = new Traderate();
                tmpTraderate.loadTraderateInfo(dis);
                
                // Created only when at least one item is read, so a count of 0 leaves the list
                // null.
                if (mTraderates == null) mTraderates = new Vector<Traderate>();
                mTraderates.add(tmpTraderate);
            }
            
            int size = dis.readInt();
            for (int i = 0; i < size; i++) {
                tmp = dis.readUTF();
                if (mProductImgs == null) mProductImgs = new Vector<String>();
                mProductImgs.add(tmp);
            }
            
            size = dis.readInt();
            for (int i = 0; i < size; i++) {
                tmp = dis.readUTF();
                if (mTopicFriends == null) mTopicFriends = new Vector<String>();
                mTopicFriends.add(tmp);
            }
        } catch (Exception e) {}
    }
    
    /**
     * True when either the name or the detail URL is null or empty.
     */
    public boolean needUpdate() {
        return TextUtils.isEmpty(getProductName()) || TextUtils.isEmpty(getWap_detail_url());
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public String getUniqueID() {
        return uniqueid;
    }
    
    public void setUniqueID(String uniqueid) {
        this.uniqueid = uniqueid;
    }
    
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescrip() {
        return productDescrip;
    }

    public void setProductDescrip(String productDescrip) {
        this.productDescrip = productDescrip;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductThumbnail() {
        return productThumbnail;
    }

    public void setProductThumbnail(String productThumbnail) {
        this.productThumbnail = productThumbnail;
    }

    public String getSmallthumbnail() {
        return smallthumbnail;
    }

    public void setSmallthumbnail(String smallthumbnail) {
        this.smallthumbnail = smallthumbnail;
    }

    public String getWap_detail_url() {
        return wap_detail_url;
    }
    
    public String getShareUrl() {
        return shareUrl;
    }
    
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setWap_detail_url(String wap_detail_url) {
        this.wap_detail_url = wap_detail_url;
    }
    
    /**
     * Returns "0" for null, empty or whitespace-only input; any other value is returned untrimmed,
     * so " 12" comes back as " 12".
     */
    public String getFavorityNums() {
        if(favorityNums == null || favorityNums.trim().equals("")) {
            return "0";
        }
        return favorityNums;
    }

    public void setFavorityNums(String favorityNums) {
        this.favorityNums = favorityNums;
    }

    /**
     * Only the exact string "1" counts as a favourite; "true" or " 1" do not.
     */
    public boolean isFav() {
        return (isFav != null && isFav.equals("1"));
    }
    
    public void setFav(String isFav) {
        this.isFav = isFav;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }
    
    public void setTraderateCount(String count) {
        traderateCounts = count;
    }
    
    public String getTreaderateCounts() {
        return traderateCounts;
    }
    
    public Vector<Traderate> getTraderates() {
        return mTraderates;
    }
    
    public void setTraderates(Vector<Traderate> traderates) {
        mTraderates = traderates;
    }
    
    /**
     * Appends the given references in order with no duplicate check. A null argument changes
     * nothing, while an empty one still creates the list if it was null.
     */
    public void addTraderates(Vector<Traderate> tradertaes) {
        if (tradertaes == null)
            return;
        
        if (mTraderates == null)
            mTraderates = new Vector<Traderate>();
        
        int traderateSize = tradertaes.size();
        for (int i = 0; i < traderateSize; i++)
            mTraderates.add(tradertaes.elementAt(i));
    }
    
    public Vector<String> getProductImg() {
        return mProductImgs;
    }
    
    public void setProductImg(Vector<String> imgs) {
        mProductImgs = imgs;
    }
    
    /**
     * An index outside 0..6 returns null here, but setProductImgObject and isRecycle do no such
     * check and throw ArrayIndexOutOfBoundsException.
     */
    public Bitmap getImgsBitmap(int index) {
        if (index < NONE || index > imgsBitmap.length - 1) return null;
        else return imgsBitmap[index];
    }
    
    /**
     * Storing null clears the slot but leaves its recycle flag as it was.
     */
    public void setProductImgObject(int index, Bitmap bitmap) {
        imgsBitmap[index] = bitmap;
        
        if (bitmap != null)
            isRecycle[index] = false;
    }
    
    /**
     * 图片是否已被清理掉
     * @param index
     * @return
     */
    public boolean isRecycle(int index) {
        return isRecycle[index];
    }
    
    /**
     * 清理缩略图资源
     */
    public void releaseThumbnailPic() {
        // Slot 0.
        releaseImages(0);
    }
    
    /**
     * 清理标准图
     */
    public void releaseSmallPic() {
        // Slot 1.
        releaseImages(1);
    }
    
    public Bitmap getBitmap() {
    	return mBitmap;
    }
    
    public void setBitmap(Bitmap bitmap) {
    	mBitmap = bitmap;
    }
    
    /**
     * 清理轮播图资源
     */
    public void releaseSlidePics() {
        // Slots 2 through 6.
        for (int i = 2; i < 7; i++)
            releaseImages(i);
    }
    
    /**
     * 清理所有小图，包括缩略图，标准图，轮播图
     */
    public void releaseAllPics() {
        // The -1 path marks every flag true, empty slots included.
        releaseImages(-1);
    }
    
    /**
     * 清理指定位置的图片
     * @param index 为-1时，清除所有资源
     */
    private void releaseImages(int index) {
        if (imgsBitmap == null)
            return;
        
        // Any negative index selects all slots, not only -1.
        if (index <= -1) {
            for (int i = 0; i < imgsBitmap.length; i++) {
                if (imgsBitmap[i] != null && !imgsBitmap[i].isRecycled()) {
                    imgsBitmap[i].recycle();
                    imgsBitmap[i] = null;
                }
                
                isRecycle[i] = true;
            }
        } else if (index >= 0 && index <= 6) {
            // A single slot's flag is set only when a live bitmap was recycled, so an empty slot
            // keeps its flag at false.
            if (imgsBitmap[index] != null && !imgsBitmap[index].isRecycled()) {
                imgsBitmap[index].recycle();
                imgsBitmap[index] = null;
                isRecycle[index] = true;
            }
        }
    }
    
    /**
     * Returns 0, meaning no icon, when discountType is null or is not one of the six labels. The
     * two methods below use the same six labels and must be kept in step with this one.
     */
    public int getPromotionIconRes() {
        int resId = 0;
        
        if (discountType != null) {
            if (discountType.equals(DISCCOUNT)) {
                resId = R.drawable.index_discount_icon;
            } else if (discountType.equals(SECKILLING)) {
                resId = R.drawable.index_seckilling_icon;
            } else if (discountType.equals(BAOYOU)) {
                resId = R.drawable.index_baoyou_icon;
            } else if (discountType.equals(JUHUASUAN)) {
                resId = R.drawable.index_juhuasuan_icon;
            } else if (discountType.equals(VALENTINE)) {
                resId = R.drawable.index_valentine_icon;
            } else if (discountType.equals(HUODONG)) {
                resId = R.drawable.index_prom_icon;
            }
        }
        
        return resId;
    }
    
    /**
     * Product page set of drawables; same label mapping and 0 fallback as getPromotionIconRes.
     */
    public int getPromotionIconResInProductPage() {
        int resId = 0;
        
        if (discountType != null) {
            if (discountType.equals(DISCCOUNT)) {
                resId = R.drawable.product_discount_icon;
            } else if (discountType.equals(SECKILLING)) {
                resId = R.drawable.product_seckilling_icon;
            } else if (discountType.equals(BAOYOU)) {
                resId = R.drawable.product_baoyou_icon;
            } else if (discountType.equals(JUHUASUAN)) {
                resId = R.drawable.product_juhuasuan_icon;
            } else if (discountType.equals(VALENTINE)) {
                resId = R.drawable.product_valentine_icon;
            } else if (discountType.equals(HUODONG)) {
                resId = R.drawable.product_prom_icon;
            }
        }
        
        return resId;
    }
    
    /**
     * List page set of drawables; same mapping and 0 fallback.
     */
    public int getPromotionIconResInListPage() {
        int resId = 0;
        
        if (discountType != null) {
            if (discountType.equals(DISCCOUNT)) {
                resId = R.drawable.list_discount_icon;
            } else if (discountType.equals(SECKILLING)) {
                resId = R.drawable.list_seckilling_icon;
            } else if (discountType.equals(BAOYOU)) {
                resId = R.drawable.list_baoyou_icon;
            } else if (discountType.equals(JUHUASUAN)) {
                resId = R.drawable.list_juhuasuan_icon;
            } else if (discountType.equals(VALENTINE)) {
                resId = R.drawable.list_valentine_icon;
            } else if (discountType.equals(HUODONG)) {
                resId = R.drawable.list_prom_icon;
            }
        }
        
        return resId;
    }
    
    /**
     * The number is drawn once in 0..49, since Math.random()*50 is truncated, and cached, so later
     * calls return the same text. It is not saved, so a reloaded product draws a new one.
     */
    public String getInteract() {
        if (mInteract == -1)
            mInteract = (int) (Math.random() * 50);
        
        return Integer.toString(mInteract) + INTERACT;
    }
    
    /**
     * Null is ignored. A linear equals scan skips values already present, so each add costs O(n).
     */
    public void addTopicFriendTele(String tele) {
        if (tele == null) return;
        
        if (mTopicFriends == null) mTopicFriends = new Vector<String>();
        
        for (int i = 0; i < mTopicFriends.size(); i++) {
            if (tele.equals(mTopicFriends.get(i))) return;
        }
        
        mTopicFriends.add(tele);
    }
    
    public Vector<String> getTopicFriendTeles() {
        return mTopicFriends;
    }
    
    /**
     * True even for an empty list; only null means no images.
     */
    public boolean hasImage() {
        return (mProductImgs != null);
    }
    
    /**
     * When this product has no list it takes the other product's Vector reference, not a copy, so
     * later additions through either product show up in both. Otherwise each entry is copied in
     * through addTopicFriendTele, which drops duplicates. The argument must be non-null.
     */
    public void MergerTopicFriends(Product product) {
        if (mTopicFriends == null) mTopicFriends = product.getTopicFriendTeles();
        else {
            Vector<String> topicFriends = product.getTopicFriendTeles();
            if (topicFriends != null) {
                for (int i = 0; i < topicFriends.size(); i++) {
                    addTopicFriendTele(topicFriends.elementAt(i));
                }
            }
        }
    }
    
    /**
     * Review display times appear in the log only after getDisplayTime has been called on them.
     */
    public void printLog() {
        L.i("Product", "productId-" + productId);
        L.i("Product", "productName-" + productName);
        L.i("Product", "productDescrip-" + productDescrip);
        L.i("Product", "productPrice-" + productPrice);
        L.i("Product", "productThumbnail-" + productThumbnail);
        L.i("Product", "smallthumbnail-" + smallthumbnail);
        L.i("Product", "wap_detail_url-" + wap_detail_url);
        L.i("Product", "favorityNums-" + favorityNums);
        L.i("Product", "discountType-" + discountType);
        L.i("Product", "discountPrice-" + discountPrice);
        L.i("Product", "height-" + mHeight);
        
        if (mTraderates != null) {
            L.i("Product", "========以下是此商品的评论信息=========");
            for (int i = 0; i < mTraderates.size(); i++) {
                mTraderates.elementAt(i).printLog();
            }
        }
        
        if (mProductImgs != null) {
            for (int i = 0; i < mProductImgs.size(); i++) {
                L.i("Product", "mProductImgs-" + i + " - " + mProductImgs.elementAt(i));
            }
        }
    }
    
    public int getHeight() {
        return mHeight; 
    }
    
    public void setHeight(int height) {
        mHeight = height;
    }
    
    public Vector<Tag> getTags() {
        return mTags;
    }
    
    public void setTags(Vector<Tag> tags) {
        mTags = tags;
    }
    
    public void setSmallBitmap(Bitmap bmp) {
        mSmallBitmap = bmp;
    }
    
    public Bitmap getSmallBitmap() {
        return mSmallBitmap;
    }
    
    /**
     * Applies only to mBitmap, not to the slot array. A bitmap that is already recycled keeps its
     * reference here.
     */
    public void releaseBigImage() {
        if(mBitmap != null && !mBitmap.isRecycled())
        {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
    
    /**
     * Same rule for mSmallBitmap, also separate from the slots.
     */
    public void releaseSmallImage() {
        if(mSmallBitmap != null && !mSmallBitmap.isRecycled())
        {
            mSmallBitmap.recycle();
            mSmallBitmap = null;
        }
    }
}
