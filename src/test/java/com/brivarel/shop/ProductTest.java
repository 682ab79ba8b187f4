package com.brivarel.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivarel.Host;
import com.brivarel.application.page.CatePage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.ProductListPage;
import com.brivarel.application.page.ProductPage;
import com.brivarel.application.page.WebViewPage;
import com.brivarel.application.page.history.History;
import com.brivarel.data.products.Product;
import com.brivarel.engine.render.panel.control.GCommentItem;
import com.brivarel.engine.render.panel.control.GCommentLoadMore;
import com.brivarel.engine.render.panel.control.GProductDetail;
import com.brivarel.engine.render.widget.FlowItemView;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;
import com.brivarel.util.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Hashtable;
import java.util.List;

/** The waterfall list, the product pager, comments, tags and buying. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    private static final int PRODUCT = 16777217;

    private static List<View> items(ProductListPage list) {
        return Screens.all(list.findViewById(R.id.productlist_waterfall_container), PRODUCT, null);
    }

    /** The casual list as the category page's casual button opens it, with its first page. */
    private static ProductListPage casual() throws Exception {
        Host.init();
        PageManager.getInstance().showCate();
        CatePage cate = Host.follow();
        Host.click(cate, R.id.category_casual_btn);
        ProductListPage list = Host.follow();
        Host.await("the first page", () -> items(list).size() == 10);
        return list;
    }

    /** The Women list as its home tile opens it, newest first: Linen dress (9001) to Leather socks (9008). */
    private static ProductListPage women() throws Exception {
        Host.init();
        Hashtable<String, String> tile = new Hashtable<String, String>();
        tile.put("title", "Women");
        tile.put("show_hot_new", "1");
        tile.put("categoryid", "10");
        PageManager.getInstance().showProductList(tile);
        ProductListPage list = Host.follow();
        Host.await("the women's products", () -> items(list).size() == 8);
        Host.click(list, R.id.productlist_new);
        Host.await("the newest first", () -> items(list).size() == 8 && items(list).stream().anyMatch(v -> "1".equals(v.getTag())
                && "￥156.00".equals(((TextView) v.findViewById(R.id.productlist_item_price)).getText().toString())));
        return list;
    }

    /** Taps the list item showing the price and opens the product page it starts. */
    private static ProductPage tap(ProductListPage list, String price) {
        Screens.up(Screens.one(list.getWindow().getDecorView(), 0, price), FlowItemView.class).performClick();
        return Host.follow();
    }

    /** The pager page of the product with that title, once its details are shown. */
    private static GProductDetail detail(ProductPage page, String title) {
        ViewPager pager = page.findViewById(R.id.product_pager);
        GProductDetail[] found = new GProductDetail[1];
        Host.await("the details of " + title, () -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                Object p = pager.getChildAt(i).getTag();
                if (p instanceof Product && title.equals(((Product) p).getProductName())) {
                    found[0] = (GProductDetail) pager.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String current(ProductPage page) {
        ViewPager pager = page.findViewById(R.id.product_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.getTag() instanceof Product && pager.getAdapter().getItemPosition(v) == pager.getCurrentItem()) {
                return ((Product) v.getTag()).getProductName();
            }
        }
        return null;
    }

    @Test
    public void waterfallShowsPicturesInColumnsPagesAtTheBottomReordersAndOpensTheTappedProduct() throws Exception {
        ShopServer s = Host.server();
        ProductListPage list = casual();
        LinearLayout columns = list.findViewById(R.id.productlist_waterfall_container);
        assertEquals(3, columns.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(((LinearLayout) columns.getChildAt(i)).getChildCount() >= 3);
        }
        Host.await("the thumbnails", () -> items(list).stream().allMatch(v -> {
            Bitmap b = Screens.picture(v.findViewById(R.id.productlist_waterfall_image));
            return b != null && b != BrivarelApplication.getDefaultBitmap();
        }));

        toBottom(list);
        Host.await("the second page", () -> items(list).size() == 20);
        assertTrue(s.requests.contains("GET www.mall.example/Client/Product/prolist/width/106/category/brown:baibaoxiang/pageid/1/order/hot"));

        // newest first: 9001 to 9010, Denim knitwear (9005) fifth
        Host.click(list, R.id.productlist_new);
        Host.await("the newest products", () -> items(list).size() == 10
                && !Screens.all(list.getWindow().getDecorView(), 0, "￥34.00").isEmpty());
        assertTrue(s.requests.contains("GET www.mall.example/Client/Product/prolist/width/106/category/brown:baibaoxiang/pageid/0/order/new"));
        View knit = Screens.up(Screens.one(columns, 0, "￥34.00"), FlowItemView.class);
        knit.performClick();
        Intent in = Host.nextStarted();
        assertEquals(ProductPage.class.getName(), in.getComponent().getClassName());
        ProductPage page = Host.open(in);
        detail(page, "Denim knitwear");
        assertEquals("Denim knitwear", current(page));
        assertEquals("5", knit.getTag());
        assertEquals(4, ((ViewPager) page.findViewById(R.id.product_pager)).getCurrentItem());

        // the next page in the new order
        toBottom(list);
        Host.await("the second page of the newest", () -> items(list).size() == 20);
        assertTrue(s.requests.contains("GET www.mall.example/Client/Product/prolist/width/106/category/brown:baibaoxiang/pageid/1/order/new"));
    }

    /** The user flings the list to the bottom and lets go. */
    private static void toBottom(ProductListPage list) {
        Host.layout(list);
        ScrollView scroll = list.findViewById(R.id.productlist_waterfall_scroll);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pagerShowsTheProductSwipesToTheNextLoadsMoreNearTheEndAndATagOpensItsList() throws Exception {
        ShopServer s = Host.server();
        ProductListPage list = casual();
        // the seventh of ten: no more products are asked for yet
        View seventh = items(list).stream().filter(v -> "7".equals(v.getTag())).findFirst().get();
        String price = ((TextView) seventh.findViewById(R.id.productlist_item_price)).getText().toString();
        seventh.performClick();
        ProductPage page = Host.follow();
        ViewPager pager = page.findViewById(R.id.product_pager);
        assertEquals(6, pager.getCurrentItem());
        Host.await("the product's details", () -> current(page) != null);
        GProductDetail shown = detail(page, current(page));
        String texts = Host.texts(shown);
        assertTrue(texts, texts.contains(price));
        assertTrue(texts, texts.contains("评论("));
        Host.await("the product's picture", () -> {
            Bitmap b = Screens.picture(shown.findViewById(R.id.product_detail_image));
            return b != null && b != BrivarelApplication.getDefaultBitmap();
        });
        assertEquals(10, pager.getAdapter().getCount());

        int sent = s.requests.size();
        pager.setCurrentItem(7);
        Host.await("the next product", () -> current(page) != null
                && !Host.texts(detail(page, current(page))).contains(price));
        assertEquals(10, pager.getAdapter().getCount());
        pager.setCurrentItem(8);
        Host.await("the next ten products", () -> pager.getAdapter().getCount() == 20);
        assertTrue(s.requests.subList(sent, s.requests.size())
                .contains("GET www.mall.example/Client/Product/prolist/width/106/category/brown:baibaoxiang/pageid/1/order/hot"));

        View tag = Screens.one(detail(page, current(page)), C.PRODUCT_TAG, null);
        String name = ((TextView) tag).getText().toString();
        tag.performClick();
        ProductListPage tagged = Host.follow();
        assertEquals(name, ((TextView) tagged.findViewById(R.id.productlist_title)).getText().toString());
        Host.await("the tag's products", () -> !items(tagged).isEmpty());
    }

    @Test
    public void moreCommentsLoadsTheNextOnesAndAProductWithoutCommentsSaysSo() throws Exception {
        ShopServer s = Host.server();
        ProductListPage list = women();
        ProductPage dress = tap(list, "￥156.00");
        GProductDetail linen = detail(dress, "Linen dress");
        assertTrue(Host.texts(linen).contains("评论(12)"));
        assertEquals(5, Screens.all(linen, 0, null).stream().filter(v -> v instanceof GCommentItem).count());
        Screens.up(Screens.one(linen, 0, "更多评论..."), GCommentLoadMore.class)
                .performClick();
        Host.await("seven more comments", () -> Screens.all(linen, 0, null).stream().filter(v -> v instanceof GCommentItem).count() == 12);
        assertTrue(s.requests.contains("GET www.storefront.example/Client/Product/comments/productid/9001/offset/5/number/8"));

        // Denim knitwear has none; Wool coat and Velvet jeans beside it have theirs
        ProductPage knit = tap(list, "￥34.00");
        assertNotNull(Screens.one(detail(knit, "Denim knitwear"), 0, "暂无评价"));
        for (String beside : new String[] {"Wool coat", "Velvet jeans"}) {
            String texts = Host.texts(detail(knit, beside));
            assertTrue(texts, texts.contains("更多评论...") && !texts.contains("暂无评价"));
        }
    }

    @Test
    public void buyOpensTheStorePageAndTheVisitsAreUploaded() throws Exception {
        ShopServer s = Host.server();
        History.exit();
        int uploads = s.data.statistics().size();
        ProductListPage list = women();
        ProductPage page = tap(list, "￥156.00");
        detail(page, "Linen dress");
        Host.click(page, R.id.product_buy_btn);
        Intent store = Host.nextStarted();
        assertEquals(WebViewPage.class.getName(), store.getComponent().getClassName());
        assertEquals("http://www.shop.example/item/9001.html", store.getStringExtra("url"));
        assertEquals(uploads, s.data.statistics().size());
        ViewPager pager = page.findViewById(R.id.product_pager);
        for (String next : new String[] {"Cotton skirt", "Silk blouse"}) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            Host.await(next, () -> next.equals(current(page)));
            detail(page, next);
            Host.click(page, R.id.product_buy_btn);
            Host.nextStarted();
        }
        Host.await("the visits on the server", () -> s.data.statistics().size() == uploads + 1);
        String sent = s.data.statistics().get(uploads);
        assertTrue(sent, sent.startsWith("moredetailsid|9001|http://www.shop.example/item/9001.html|"));
        assertTrue(sent, sent.contains("|moredetailsid|9002|") && sent.contains("|moredetailsid|9003|"));
    }
}
