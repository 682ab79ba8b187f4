/*
 * Pages through a vector of products in a ViewPager and creates one GProductDetail view for each
 * instantiated page. instantiateItem builds the view, marks it first or last, and either binds the
 * product directly or hands the view, position and product to ProductDataHandler. destroyItem
 * releases the view's bitmap and removes it. mShowViews tracks the views currently alive for
 * callers. An optional DataSetObserver is told about changes before the pager on each
 * notifyDataSetChanged. setData must be called before the pager asks for a count.
 */
package com.brivarel.application.adapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivarel.application.page.ProductPage;
import com.brivarel.data.ProductDataHandler;
import com.brivarel.data.products.Product;
import com.brivarel.engine.render.panel.control.GProductDetail;

import java.util.Vector;

/**
 * 商品详情翻页的适配器
 */
public class ProductAdapter extends PagerAdapter {

	/**
	 * Holds only the most recently instantiated view; each call to instantiateItem overwrites it.
	 */
	private GProductDetail mGProductView;

	private Vector<Product> mProducts;

	private ProductPage mCtx;

	private DataSetObserver mObserver;

	/**
	 * Views created and not yet destroyed, in creation order, kept in step by instantiateItem and
	 * destroyItem.
	 */
	private Vector<GProductDetail> mShowViews;

	/**
	 * ProductAdapter的构造函数
	 * 
	 * @param ctx
	 */
	public ProductAdapter(ProductPage ctx) {
		mCtx = ctx;
		mShowViews = new Vector<GProductDetail>();
	}

	/**
	 * 设置产品列表
	 * 
	 * @param products
	 */
	public void setData(Vector<Product> products) {
		mProducts = products;
	}

	/**
	 * 设置数据监听器
	 */
	public void setDataSetObserver(DataSetObserver mDataSetObserver) {
		mObserver = mDataSetObserver;
	}

	@Override
	public void notifyDataSetChanged() {
		// The extra observer is notified before the superclass starts the pager's own refresh.
		if (mObserver != null)
			mObserver.onChanged();
		super.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#destroyItem(android.view.View,
	 * int, java.lang.Object)
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		View toBeDestroy = (View) arg2;
		// Bitmap release and bookkeeping run inside the try, and any exception there is dropped,
		// so the view is still removed from the pager below.
		try {
			if (toBeDestroy != null && toBeDestroy instanceof GProductDetail) {
				GProductDetail gv = (GProductDetail) toBeDestroy;
				gv.releaseBitmap();
				if (mShowViews.indexOf(gv) >= 0) {
					mShowViews.remove(gv);
				}
			}
		} catch (Exception e) {
		}

		((ViewPager) arg0).removeView((View) arg2);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#finishUpdate(android.view.View)
	 */
	@Override
	public void finishUpdate(View arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// mProducts must already be set through setData.
		return mProducts.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#instantiateItem(android.view.View
	 * , int)
	 */
	@Override
	public Object instantiateItem(View container, int pos) {
		mGProductView = new GProductDetail(mCtx);
		Product product = mProducts.elementAt(pos);
		// A one-product list gets both flags, since position 0 is also count minus 1.
		if (pos == 0) {
			mGProductView.setFirst(true);
		}
		if (pos == getCount() - 1) {
			mGProductView.setLast(true);
		}
		// Bundles the view, the position as text and the product as the task parameters for
		// ProductDataHandler.
		Object[] curParams = new Object[] { mGProductView, String.valueOf(pos),
				product };
		// A product that needs an update goes to the handler instead of being bound now. Otherwise
		// its current data goes straight into the view.
		if (product.needUpdate()) {
			ProductDataHandler.getInstance().publishTask(mCtx,
					product.getProductId(), curParams);
		} else {
			mGProductView.setData(product);
		}

		mShowViews.add(mGProductView);
		((ViewPager) container).addView(mGProductView);
		return mGProductView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View,
	 * java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is the view itself, so an identity comparison is enough.
		return arg0 == arg1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#restoreState(android.os.Parcelable,
	 * java.lang.ClassLoader)
	 */
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#saveState()
	 */
	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#startUpdate(android.view.View)
	 */
	@Override
	public void startUpdate(View arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object
	 * )
	 */
	@Override
	public int getItemPosition(Object object) {
		View o = (View) object;
		Product p = (Product) o.getTag();
		// Looks up the product held in the view's tag within the current list. With no list set,
		// the page is reported as POSITION_NONE.
		return mProducts != null ? mProducts.indexOf(p)
				: POSITION_NONE;
	}

	/**
	 * 获取当前加载的View
	 * 
	 * @return view
	 */
	public Vector<GProductDetail> getShowViews() {
		// Returns the live vector, not a copy, so callers see later additions and removals.
		return mShowViews;
	}

}
