package com.brivarel.shop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivarel.Host;
import com.brivarel.application.page.AlbumPage;
import com.brivarel.application.page.CatePage;
import com.brivarel.application.page.IndexPage;
import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.ProductListPage;
import com.brivarel.data.DataManager;
import com.brivarel.engine.render.panel.control.GCateImageText;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.stubs.ShopServer;
import com.brivarel.util.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Categories, search, the casual list and albums, each opening its product list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private static final int PRODUCT = 16777217;

    private static CatePage categories() throws Exception {
        Host.init();
        PageManager.getInstance().showCate();
        CatePage page = Host.follow();
        Host.await("the server's categories", () -> Host.texts(page).contains("Shoes & Bags\nSneakers"));
        return page;
    }

    private static Intent tap(View root, int id, String text) {
        Screens.one(root, id, text).performClick();
        return Host.nextStarted();
    }

    @Test
    public void categoriesShowImagesSubCategoriesAndTagsAndOpenTheirLists() throws Exception {
        CatePage page = categories();
        View root = page.getWindow().getDecorView();
        String texts = Host.texts(page);
        assertTrue(texts, texts.contains("Men\nShirts\nJackets\nTrousers\nSweaters\nPolos\nBelts\nTies\nCaps\nCasual\nBusiness\nSport"));
        View shirts = Screens.up(Screens.one(root, 0, "Shirts"), GCateImageText.class);
        Host.await("the category pictures", () -> Screens.picture(shirts.findViewById(R.id.category_item_image)) != null
                && !Screens.picture(shirts.findViewById(R.id.category_item_image)).isRecycled());

        Intent men = tap(root, R.id.text_cat_item_title, "Men");
        assertEquals("20", men.getStringExtra("categoryid"));
        assertEquals("Men", men.getStringExtra("title"));
        shirts.performClick();
        assertEquals("201", Host.nextStarted().getStringExtra("categoryid"));
        assertEquals("206", tap(root, C.CATE_WORD, "Belts").getStringExtra("categoryid"));
        Intent summer = tap(root, C.CATE_TAG, "Summer");
        assertEquals("901", summer.getStringExtra("tagid"));
        ProductListPage list = Host.open(summer);
        Host.await("the Summer products", () -> Screens.all(list.getWindow().getDecorView(), PRODUCT, null).size() == 4);
        assertEquals("Summer", ((TextView) list.findViewById(R.id.productlist_title)).getText().toString());
    }

    @Test
    public void searchListsMatchesHintsOnAnEmptyKeywordAndShowsNoResult() throws Exception {
        ShopServer s = Host.server();
        CatePage page = categories();
        Host.drain();
        EditText input = page.findViewById(R.id.cate_search_input);

        int searches = Host.count("/search/");
        Host.click(page, R.id.cate_search_btn);
        assertEquals("请输入关键字搜索", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(searches, Host.count("/search/"));

        input.setText("linen");
        Host.click(page, R.id.cate_search_btn);
        ProductListPage hits = Host.follow();
        // Linen dress, cap, frame, mask and backpack
        Host.await("the five linen products", () -> Screens.all(hits.getWindow().getDecorView(), PRODUCT, null).size() == 5);
        assertTrue(s.requests.contains("GET www.storefront.example/Client/Product/search/keyword/linen/pageid/0/width/106"));
        assertNotNull(Screens.one(hits.getWindow().getDecorView(), 0, "￥156.00"));

        input.setText("zebra");
        Host.click(page, R.id.cate_search_btn);
        ProductListPage none = Host.follow();
        View noResult = none.findViewById(R.id.no_result);
        Host.await("the no-result picture", () -> noResult.getVisibility() == View.VISIBLE);
        assertSame(none.getResources().getDrawable(R.drawable.msg_noresult, null).getConstantState(),
                noResult.getBackground().getConstantState());
    }

    @Test
    public void casualButtonOpensTheCasualList() throws Exception {
        ShopServer s = Host.server();
        CatePage page = categories();
        Host.click(page, R.id.category_casual_btn);
        ProductListPage casual = Host.follow();
        Host.await("the first ten products", () -> Screens.all(casual.getWindow().getDecorView(), PRODUCT, null).size() == 10);
        assertEquals("随便逛逛", ((TextView) casual.findViewById(R.id.productlist_title)).getText().toString());
        assertEquals(View.VISIBLE, casual.findViewById(R.id.productlist_layout_hotnew).getVisibility());
        assertTrue(s.requests.contains("GET www.mall.example/Client/Product/prolist/width/106/category/brown:baibaoxiang/pageid/0/order/hot"));
    }

    @Test
    public void albumsListWithCoverDateTitleCountAndDescriptionAndOpenTheirProducts() throws Exception {
        ShopServer s = Host.server();
        s.data.catalog.setProperty("album.version", String.valueOf(System.nanoTime()));
        IndexPage home = Host.startApp();
        Host.await("the new-album badge", () -> DataManager.getInstance().getNewAlbumCount() == 1);
        Host.click(home, R.id.index_image_recommend);
        AlbumPage albums = Host.follow();
        assertEquals(0, DataManager.getInstance().getNewAlbumCount());
        assertNotEquals(View.VISIBLE, albums.findViewById(R.id.album_new_msg).getVisibility());
        ListView list = albums.findViewById(R.id.album_list);
        Host.await("the three albums", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3
                && Host.texts(list).contains("Home comforts"));
        String texts = Host.texts(list);
        assertTrue(texts, texts.contains("Soft things for the sofa"));
        assertTrue(texts, texts.contains("Home comforts\n2013-05-15\n6"));
        View cover = Screens.one(list, R.id.album_item_mainbg, null);
        Host.await("the album cover", () -> Screens.picture(cover) != null && !Screens.picture(cover).isRecycled()
                && Screens.picture(cover) != BrivarelApplication.getDefaultAlbumBitmap());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent in = Host.nextStarted();
        assertEquals("6", in.getStringExtra("album"));
        ProductListPage products = Host.open(in);
        Host.await("the album's six products", () -> Screens.all(products.getWindow().getDecorView(), PRODUCT, null).size() == 6);
        assertEquals("Home comforts", ((TextView) products.findViewById(R.id.productlist_title)).getText().toString());
        assertTrue(s.requests.contains("GET www.mall.example/Client/Albums/info/width/106/aid/6/pageid/0"));
        // home again from the bottom bar: the badge is gone
        Host.click(products, R.id.category_index_btn);
        IndexPage again = Host.follow();
        assertNotEquals(View.VISIBLE, again.findViewById(R.id.album_new_msg).getVisibility());
    }

    @Test
    public void albumPageSaysSoWhenTheServerIsDown() throws Exception {
        Host.init();
        Host.offline(() -> {
            PageManager.getInstance().showAlbum();
            AlbumPage albums = Host.follow();
            Host.await("the network error", () -> "网络异常，请检查您的网络设置!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, albums.findViewById(R.id.loading_layout).getVisibility());
        });
    }
}
