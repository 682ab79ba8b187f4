/*
 * DataManager keeps app-wide state in one singleton that is created on first use. That state
 * covers the current product-list query (state, request id, sort, search word, page number, item
 * width, friend uid), the waterfall pages, the saved and temporary products, and cached category,
 * album, ad and activity data. The constructor reads topic.dat, categroy.dat, album.dat, ad.dat
 * and activity.dat from the program root directory, and exit() writes them back. Network results
 * come back through loadData, which checks which handler sent them, applies a version rule through
 * the matching setter, starts a background save and posts page messages. Each file is built in a
 * memory buffer with DataOutputStream and read back field by field in the same order, so a save
 * method and its load method must change together.
 */
package com.brivarel.data;

import android.text.TextUtils;

import com.brivarel.application.page.PageManager;
import com.brivarel.application.structures.ActivityData;
import com.brivarel.application.structures.AdsData;
import com.brivarel.application.structures.AlbumData;
import com.brivarel.application.structures.CategoryData;
import com.brivarel.data.ads.ADS;
import com.brivarel.data.categories.Album;
import com.brivarel.data.categories.Category;
import com.brivarel.data.products.PageInfo;
import com.brivarel.data.products.Product;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.platform.Settings;
import com.brivarel.util.File;
import com.brivarel.util.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Implements IDataHandler so that this instance can be passed as the receiver of the handler tasks
 * it publishes; the results return through loadData.
 */
public class DataManager implements IDataHandler {

	private static final String TAG = "DataManager";
	private static DataManager mSingleton = null;
	/**
	 * Chooses which handler requestProducts calls. Only values 1 to 7 publish a task; any other
	 * value does nothing.
	 */
	private int mState;
	private String mRequestId;
	private String mOrderSort;
	private String mSearchWord;
	/**
	 * Null until setWaterProducts is called; addWaterProducts does nothing while this is null.
	 */
	private Vector<PageInfo> mWaterProducts;
	private String mPageNo;
	private int mItemWidth;
	/**
	 * mMyProducts is saved to topic.dat and restored at startup. mTempProducts lives only in
	 * memory; getProduct searches it after mMyProducts.
	 */
	private Vector<Product> mMyProducts = null;
	private Vector<Product> mTempProducts = null;

	
	public static long loginTime = 0;
	/**
	 * Static so that the static exit() can pass it to releaseCategoryBmp. The constructor sets it
	 * back to null before loading, so a new instance created after exit() starts from the file
	 * again.
	 */
	private static CategoryData mCategorysData = null;
	/**
	 * Path of the category file, built on first use as the program root dir plus "categroy.dat".
	 */
	private String categoryFiles;
	
	private AlbumData mAlbumsData;
	private static AdsData mAdsData;
	private ActivityData mActivityData;
	/**
	 * Counters of new albums and activities. They are set from server data or from the cache files
	 * and saved with those files.
	 */
	private int mNewAlbumCount = 0;
	private int mNewActivityCount = 0;

	private boolean mIsOpenContact = false;
	
	private String mTopicFilePath;
	private String albumFilePath;// 专辑存储
	private String adFilePath;// 广告存储
	private String activityFilePath;// 活动存储
	private boolean mRefreshMyFavorite = false;// 是否需要刷新我的喜欢界面
	
	/**
	 * Must be set to a non-null vector before addFriendUsers is called, because that method
	 * appends to it directly.
	 */
	private Vector<User> friendUsers;
	private String mFriendUid;
	private int userPageNo;
	
	
	public void setFriendUsers(Vector<User> list){
		friendUsers=list;
	}
	public  Vector<User> getFriendUsers(){
		return friendUsers;
	}
	public  void addFriendUsers(Vector<User> list){
		friendUsers.addAll(list);
	}
	public  int getUserPageNo(){
		return userPageNo;
	}
	public  void setUserPageNo(int no){
		 userPageNo=no;
	}


	/**
	 * The product lists are created before loadDataManager runs, because loadMyProduct adds each
	 * product it reads through addMyProduct.
	 */
	private DataManager() {
		mMyProducts = new Vector<Product>();
		mTempProducts = new Vector<Product>();
		
		mCategorysData = null;
		mAlbumsData = null;
		mAdsData = null;
		mActivityData = null;
		loadDataManager();
		
	}

	/**
	 * Does nothing if the singleton already exists. Returns false only when the constructor
	 * throws; most load errors are caught inside the load methods and never reach this point.
	 */
	public static synchronized boolean init() {
		boolean reval = true;
		if (mSingleton != null) {
			// do nothing
		} else {
			try {
				mSingleton = new DataManager();
			} catch (Exception e) {
				reval = false;
			}
		}
		return reval;
		
	}



	/**
	 * Releases category and ad images, saves all files on the calling thread, then clears the
	 * singleton so that the next getInstance builds a new one and reloads from disk.
	 */
	public static void exit() {
		if (mSingleton != null) {
			releaseCategoryBmp(mCategorysData);
			releaseADSBmp(mAdsData);
			mSingleton.saveDataManager();
			mSingleton = null;
			
		}
		
	}

	/**
	 * Creates the instance on first call. If init fails it logs an error and returns null, so
	 * callers get null in that case. init uses the same class lock, and Java locks are reentrant,
	 * so the nested call does not block.
	 */
	public static final synchronized DataManager getInstance() {
		if (mSingleton == null) {
			if (!init()) {
				if (L.ERROR)
					L.e(TAG, "Failed to init itself");
			}
		}
		return mSingleton;
		
	}
/*
 * 当前瀑布流水的显示的Page集合；
 */
	public Vector<PageInfo> getWaterProducts() {
		return mWaterProducts;
		
	}

	/**
	 * 
	 * desc:设置当前显示的瀑布流产品
	 * 
	 */
	public void setWaterProducts(Vector<PageInfo> products) {
		this.mWaterProducts = products;
		
	}
	/**
	 * 
	 * desc:添加瀑布流页面
	 * 
	 */
	public void addWaterProducts(PageInfo pageinfo) {
		// Skips a page whose page number string equals one already stored. For example, with pages
		// "1" and "2" stored, adding a page numbered "2" returns at once. A stored page with a
		// null page number would throw here.
		if (mWaterProducts != null) {
			for (int i = 0; i < mWaterProducts.size(); i++) {
				if (mWaterProducts.elementAt(i).getPageNo().equals(pageinfo.getPageNo()))
					return;
			}
			mWaterProducts.add(pageinfo);
			
		}
		
	}

	/**
	 * @desc 存储全局数据
	 */
	public boolean saveDataManager() {
		// Writes the five files one after another on the calling thread and returns true whatever
		// each save returns.
		saveAlbumData();
		saveAdData();
		saveCategroyData();
		saveActivityData();
		saveMyProduct();
		return true;
		
	}

	/**
	 * @desc 加载存储数据
	 */
	private void loadDataManager() {
		// Albums, ads and categories are loaded first. If no cached categories could be read, a
		// task with a resource URI is published, and its result arrives later through loadData.
		loadAlbumData();
		loadAdData();// 广告
		loadCategroyData();// 分类
		if (mCategorysData == null) {
			CategoryDataHandler.getInstance().publishTask(this, "res://2131034112");
			
		}
		loadActivityData();
		loadMyProduct();
		
	}

	// 按当前状态请求对应的产品列表
	public void requestProducts(Object o) {
					
		// The caller must set state, request id, page number, sort order, search word or friend
		// uid and item width first, because every branch reads them at the moment of publishing.
		// States 1 to 3 pass the sort order; state 4 uses the same handler without it. State 5
		// searches by the stored word, and states 6 and 7 ask the favorites handler with and
		// without the friend uid.
		switch (getState()) {
		case 1:
		case 2:
		case 3:
			ProductListDataHandler.getInstance().publishTask(o, getItemWidth(), getRequestId(), getPageNo(), getOrderSort());
			
			break;
		case 4:
			ProductListDataHandler.getInstance().publishTask(o, getItemWidth(), getRequestId(), getPageNo());
			
			break;
		case 5:
			SearchDataHandler.getInstance().publishTask(o, getItemWidth(), getSearchWord(), getPageNo());
			
			break;
		case 6:
			FavorityDataHandler.getInstance().publishTask(o, getItemWidth(), getPageNo(),getFriendUid());
			
			break;
		case 7:
			FavorityDataHandler.getInstance().publishTask(o, getItemWidth(), getPageNo());
			
			break;
		default:
			break;
			
		}
		
	}

	/**
	 * Writes an int count and then each product through saveProductInfo. A null or empty list
	 * writes a single 0, so the next load restores nothing. If serializing a product throws, the
	 * method returns false before the file is touched.
	 */
	public boolean saveMyProduct() {
		DataOutputStream o = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (baos != null) {
			o = new DataOutputStream(baos);
			if (o != null) {
				try {
					if (mMyProducts != null&&!mMyProducts.isEmpty()) {
						int count = mMyProducts.size();
						o.writeInt(count);
						for (int i = 0; i < count; i++) {
							Product p = mMyProducts.elementAt(i);
							p.saveProductInfo(o);
							
						}
						
					} else {
						o.writeInt(0);
					}
					
				} catch (Exception ex) {
					return false;
					
				}
				
			}
			byte[] bdata = baos.toByteArray();
			if (baos != null) {
				try {
					baos.close();
					baos = null;
				} catch (Exception e) {
					
				}
				
			}
			// The path is built here on first use, because a save can happen before any load has
			// set it.
			if(mTopicFilePath == null){
				mTopicFilePath = Settings.getProgramRootDir();
				mTopicFilePath += "topic.dat";
				
			}
			Object file = File.openFile(mTopicFilePath);
			OutputStream os = File.openOutputStream(file);
			File.writeFile(os, bdata);
			try {
				os.close();
			} catch (Exception e) {
				
			}
			
		}
		try {
			o.close();
			baos.close();
		} catch (Exception e) {
			
		}
		return true;
		
	}

	/**
	 * Reads the count and then that many products from topic.dat. Any exception, such as a missing
	 * file or truncated data, is swallowed; products read before the failure stay in the list.
	 * addMyProduct skips any product equal to one already present.
	 */
	private void loadMyProduct() {
		if(mTopicFilePath == null){
			mTopicFilePath = Settings.getProgramRootDir();
			mTopicFilePath += "topic.dat";
			
		}
		ByteArrayInputStream bios2 = null;
		DataInputStream is2 = null;
		boolean isFailure = false;

		byte[] myProductInfoArray = null;
		try {
			if (!isFailure){
				Object f = File.openFile(mTopicFilePath);
				InputStream isGeo = File.openInputStream(f);
				myProductInfoArray = File.readFile(isGeo);
				
			}
			if (myProductInfoArray != null) {
				bios2 = new ByteArrayInputStream(myProductInfoArray);
				is2 = new DataInputStream(bios2);
				
			}
			if (is2 != null) {
				int productNumber = is2.readInt();
				for (int i = 0; i < productNumber; i++) {
					Product p = new Product();
					p.loadProductInfo(is2);
					addMyProduct(p);
					
				}
			}
			
		} catch (Exception e) {
			
		} finally {
			if (bios2 != null) {
				try {
					bios2.close();
				} catch (Exception e) {
					
				}
				
			}
			if (is2 != null) {
				try {
					is2.close();
				} catch (Exception e) {
					
				}
				
			}
			
		}
		
	}

	public Vector<Product> getMyProducts() {
		return mMyProducts;
		
	}

	/**
	 * Returns null for a null id. It returns the first saved product with a matching id, or else
	 * the first matching temporary product, or null if neither list has one.
	 */
	public Product getProduct(String id) {
		if (id == null) {
			return null;
		}
		Product p = null;
		if (mMyProducts != null) {
			for (int i = 0, count = mMyProducts.size(); i < count; i++) {
				Product myProduct = mMyProducts.get(i);
				if (id.equals(myProduct.getProductId())) {
					return myProduct;
					
				}
				
			}
			
		}
		if (mTempProducts != null) {
			for (int i = 0, count = mTempProducts.size(); i < count; i++) {
				Product tempProduct = mTempProducts.get(i);
				if (id.equals(tempProduct.getProductId())) {
					p = tempProduct;
					break;
					
				}
				
			}
			
		}
		
		return p;
		
	}

	/**
	 * Duplicates are judged by Product.equals through indexOf. Returns true only when the product
	 * was actually appended. Creates the list if it has been cleared to null.
	 */
	public boolean addMyProduct(Product p) {
		if (p != null) {
			if (mMyProducts == null) {
				mMyProducts = new Vector<Product>();
				
			}
			int index = mMyProducts.indexOf(p);
			if (index == -1) {
				mMyProducts.add(p);
				return true;
				
			}
			
		}
		
		return false;
		
	}

	/**
	 * Releases the product's pictures after removing it, even if the product was not in the list.
	 */
	public void removeMyProduct(Product p) {
		if (p != null) {
			if (mMyProducts != null) {
				mMyProducts.remove(p);
				p.releaseAllPics();
				
			}
			
		}
		
	}

	/**
	 * Same duplicate rule as addMyProduct, but nothing tells the caller whether the product was
	 * added.
	 */
	public void addTempProduct(Product p) {
		if (p != null) {
			if (mTempProducts == null) {
				mTempProducts = new Vector<Product>();
				
			}
			int index = mTempProducts.indexOf(p);
			if (index == -1) {
				mTempProducts.add(p);
				
			}
			
		}
		
	}

	/**
	 * @desc 临时话题转为正式话题
	 */
	public void updateToMyProduct(Product oldProduct) {
		// Finds the first temporary product whose id is empty or equals the old product's id. An
		// empty id matches any product. For example, with temporaries [A with id "", B with id
		// "5"] and an old id of "5", A is chosen because it comes first. The match is removed,
		// which also releases its pictures, before its friends are merged into oldProduct.
		// oldProduct is then added to the saved list whether or not a match was found.
		if (oldProduct == null) {
			return;
		}
		Product targetProduct = null;
		if (mTempProducts != null) {
			for (int i = 0, count = mTempProducts.size(); i < count; i++) {
				Product tempProduct = mTempProducts.elementAt(i);
				String tempProductId = tempProduct.getProductId();
				String oldProductId = oldProduct.getProductId();
				if (TextUtils.isEmpty(tempProductId) || tempProductId.equals(oldProductId)) {
					targetProduct = tempProduct;
					break;
					
				}
				
			}
			if (targetProduct != null) {
				removeTempProduct(targetProduct);
				oldProduct.MergerTopicFriends(targetProduct);
				addMyProduct(oldProduct);
				
			} else {
				addMyProduct(oldProduct);
				
			}
			
		} else {
			addMyProduct(oldProduct);
			
		}
		
	}

	public void removeTempProduct(Product p) {
		if (p != null) {
			if (mTempProducts != null) {
				mTempProducts.remove(p);
				p.releaseAllPics();
				
			}
			
		}
		
	}

	/**
	 * The stored data is replaced unless both versions are non-null and equal. For example, if the
	 * cached version is "3", incoming "3" keeps the cache, incoming "4" replaces it, and a null
	 * version on either side replaces it. A null argument is ignored.
	 */
	public synchronized void setCategoryData(CategoryData CategorysData) {
		if (CategorysData != null) {
			if (mCategorysData != null) {
				String ver1 = CategorysData.getVersion();
				String ver2 = mCategorysData.getVersion();
				if (ver1 != null && ver2 != null) {
					if (!ver1.equals(ver2)) {
						mCategorysData = CategorysData;
						
					}
					
				} else {
					mCategorysData = CategorysData;
					
				}
				
			} else {
				mCategorysData = CategorysData;
				
			}
			
		}
		
		
	}

	public CategoryData getCategoryData() {
		return mCategorysData;
		
	}

	/**
	 * File layout: version written as UTF (the string "NULL" when there is none), then an int
	 * count, then each category. Returns false when there is no data, no list, or serialization
	 * throws, and in those cases the file is not written.
	 */
	public synchronized boolean saveCategroyData() {
		if (mCategorysData != null) {
			Vector<Category> categoryVector = mCategorysData.getCategory();
			if (categoryVector != null) {
				if (categoryFiles == null) {
					categoryFiles = Settings.getProgramRootDir();
					categoryFiles += "categroy.dat";
					
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				String ver = mCategorysData.getVersion();
				if (baos != null) {
					DataOutputStream o = new DataOutputStream(baos);
					if (o != null) {
						try {
							if (ver != null) {
								o.writeUTF(ver);
								
							} else {
								o.writeUTF("NULL");
								
							}
							int count = categoryVector.size();
							o.writeInt(count);
							for (int i = 0; i < count; i++) {
								Category tmpCate = categoryVector.elementAt(i);
								tmpCate.saveCategroy(o);
								
							}
							
						} catch (Exception ex) {
							return false;
						} finally {
							if (o != null) {
								try {
									o.close();
								} catch (Exception e) {
									
								}
								
							}
							
						}
						
					}
					byte[] bdata = baos.toByteArray();
					Object out_file = File.openFile(categoryFiles);
					OutputStream os = File.openOutputStream(out_file);
					File.writeFile(os, bdata);
					if (baos != null) {

						try {
							baos.close();
						} catch (Exception e) {
							
						}
						
					}
					if (os != null) {
						try {
							os.close();
						} catch (Exception e) {
							
						}
						
					}
					
				}
				return true;
				
			}
			
		}
		return false;
		
	}

	public synchronized boolean saveCategoryDataAsync() {
		// The lock covers only starting the thread. The save itself runs on the new thread and
		// takes the instance lock in saveCategroyData, so saves of the same file do not overlap.
		Thread t = new Thread() {
			@Override
			public void run() {
				saveCategroyData();
				super.run();
				
			}
			
		};
		t.start();
		return true;
		
	}

	/**
	 * Reads the layout written by saveCategroyData. A stored "NULL" turns back into a null
	 * version, so a real version spelled "NULL" would also load as null. Keeps an existing
	 * CategoryData object and only replaces its list and version. Exceptions are swallowed, so a
	 * missing file leaves the categories null.
	 */
	public void loadCategroyData() {
		if (categoryFiles == null) {
			categoryFiles = Settings.getProgramRootDir();
			categoryFiles += "categroy.dat";
			
		}
		Object f = null;
		InputStream is = null;
		ByteArrayInputStream bios = null;
		DataInputStream datais = null;
		try {
			f = File.openFile(categoryFiles);
			is = File.openInputStream(f);
			byte[] myCategoryInfoArray = File.readFile(is);
			if (myCategoryInfoArray != null) {
				bios = new ByteArrayInputStream(myCategoryInfoArray);
				datais = new DataInputStream(bios);
				
			}
			if (datais != null) {
				String version = datais.readUTF();
				if (version != null && version.equals("NULL")) {
					version = null;
					
				}
				Vector<Category> categoryVector = new Vector<Category>();
				int count = datais.readInt();
				for (int i = 0; i < count; i++) {
					Category tmp = new Category();
					tmp.loadCategory(datais);
					categoryVector.add(tmp);
					
				}
				if (mCategorysData == null) {
					mCategorysData = new CategoryData();
					
				}
				mCategorysData.setCategory(categoryVector);
				mCategorysData.setVersion(version);
				
			}
			
		} catch (Exception e) {
			
		} finally {
			if (bios != null) {
				try {
					bios.close();
				} catch (Exception e) {
					
				}
				
			}
			if (datais != null) {
				try {
					datais.close();
				} catch (Exception e) {
					
				}
				
			}
			
		}
		
	}

	/**
	 * Static so that exit() can call it without an instance. It releases the image of each
	 * category in the given data.
	 */
	public static void releaseCategoryBmp(CategoryData CategorysData) {
		if (CategorysData != null) {
			Vector<Category> categoryVectory = CategorysData.getCategory();
			if (categoryVectory != null) {
				if (categoryVectory.size() > 0) {
					for (int index = 0, count = categoryVectory.size(); index < count; index++) {
						Category cate = categoryVectory.get(index);
						cate.releaseImage();
						
					}
					
				}
				
			}
			
		}
		
	}
	//专辑相关
	public void setAlbumData(AlbumData albumsData) {
		// Follows the same version rule as setCategoryData and also sets the new-album counter.
		// Equal versions reset the counter to 0 and keep the cache. Otherwise the incoming
		// getNewCount is parsed as an int; for example, cached "7" and incoming "8" with a count
		// of "2" give a counter of 2 and replace the data. A non-numeric count throws before the
		// data is replaced.
		if (albumsData != null) {
			if (mAlbumsData != null) {
				String ver1 = albumsData.getVersion();
				String ver2 = mAlbumsData.getVersion();
				if (ver1 != null && ver2 != null) {
					if (ver2.equals(ver1)) {
						setNewAlbumCount(0);
						
					} else {
						setNewAlbumCount(Integer.parseInt(albumsData.getNewCount()));
						mAlbumsData = albumsData;
						
					}
					
				} else {
					setNewAlbumCount(Integer.parseInt(albumsData.getNewCount()));
					mAlbumsData = albumsData;
					
				}
				
			} else {
				setNewAlbumCount(Integer.parseInt(albumsData.getNewCount()));
				mAlbumsData = albumsData;
				
			}
			
		}
		
	}

	public int getNewAlbumCount() {
		return mNewAlbumCount;
		
	}

	public void setNewAlbumCount(int newCount) {
		mNewAlbumCount = newCount;
		
	}

	public AlbumData getAlbumData() {
		return mAlbumsData;
		
	}

	/**
	 * File layout: version or "NULL", then the new-album count, then an int count, then each
	 * album. The extra counter is why this layout differs from the category and ad files. Returns
	 * false without writing when there are no albums or serialization throws.
	 */
	public boolean saveAlbumData() {
		if (mAlbumsData != null) {
			Vector<Album> albumVector = mAlbumsData.getAlbum();
			if (albumVector != null) {
				String ver = mAlbumsData.getVersion();
				if(albumFilePath == null){
					albumFilePath = Settings.getProgramRootDir();
					albumFilePath += "album.dat";
					
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (baos != null) {
					DataOutputStream o = new DataOutputStream(baos);
					if (o != null) {
						try {
							if (ver != null) {
								o.writeUTF(ver);
								
							} else {
								o.writeUTF("NULL");
								
							}
							o.writeInt(getNewAlbumCount());
							
							int count = albumVector.size();
							o.writeInt(count);
							for (int i = 0; i < count; i++) {
								Album tmpAlbum = albumVector.elementAt(i);
								tmpAlbum.saveAlbum(o);
								
							}
							
						} catch (Exception ex) {
							return false;
						} finally {
							if (o != null) {
								try {
									o.close();
								} catch (Exception e) {
									
								}
								
							}
							
						}
						
					}
					byte[] bdata = baos.toByteArray();
					
					Object out_file = File.openFile(albumFilePath);
					OutputStream os = File.openOutputStream(out_file);
					File.writeFile(os, bdata);
					if (baos != null) {
						
						try {
							baos.close();
						} catch (Exception e) {
							
						}
						
					}
					if (os != null) {
						try {
							os.close();
						} catch (Exception e) {
							
						}
						
					}
					
				}
				return true;
				
			}
			
		}
		return false;
		
	}

	/**
	 * Runs saveAlbumData on a new thread and returns true once the thread has started. The result
	 * of the save is not reported, and saveAlbumData itself takes no lock.
	 */
	public synchronized boolean saveAlbumDataAsync() {
		Thread t = new Thread() {
			@Override
			public void run() {
				saveAlbumData();
				super.run();
				
			}
			
		};
		
		t.start();
		return true;
		
	}

	/**
	 * Restores the new-album counter before the list, in the order the save wrote them. Only
	 * IOException is caught here, so any other exception thrown while loading goes up to the
	 * constructor, and init then returns false.
	 */
	private void loadAlbumData() {
		if (albumFilePath == null) {
			albumFilePath = Settings.getProgramRootDir();
			albumFilePath += "album.dat";
			
		}
		Object f = null;
		InputStream is = null;
		ByteArrayInputStream bios = null;
		DataInputStream datais = null;
		byte[] myAlbumInfoArray;
		try {
			f = File.openFile(albumFilePath);
			is = File.openInputStream(f);
			myAlbumInfoArray = File.readFile(is);
			if (myAlbumInfoArray != null) {
				bios = new ByteArrayInputStream(myAlbumInfoArray);
				datais = new DataInputStream(bios);
				
			}
			if (datais != null) {
				String version = datais.readUTF();
				if (version != null && version.equals("NULL")) {
					version = null;
					
				}
				int newAlbumSize = datais.readInt();
				setNewAlbumCount(newAlbumSize);
				Vector<Album> albumVector = new Vector<Album>();
				int count = datais.readInt();
				for (int i = 0; i < count; i++) {
					Album tmp = new Album();
					tmp.loadAlbum(datais);
					albumVector.add(tmp);
					
				}
				if (mAlbumsData == null) {
					mAlbumsData = new AlbumData();
					
				}
				mAlbumsData.setAlbums(albumVector);
				mAlbumsData.setVersion(version);
				
			}
			
		} catch (IOException e) {
			
		} finally {
			if (datais != null) {
				try {
					datais.close();
				} catch (Exception e) {
					
				}
				
			}
			if (bios != null) {
				try {
					bios.close();
				} catch (Exception e) {
					
				}
				
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					
				}
				
			}
			
		}
		
	}

	/**
	 * Clears each album's downloading flag before releasing its image. It is not called from
	 * exit().
	 */
	public void releaseAlbumsBmp(AlbumData albumsData) {
		if (albumsData != null) {
			Vector<Album> albumVector = albumsData.getAlbum();
			if (albumVector != null) {
				if (albumVector.size() != 0) {
					for (int index = 0, count = albumVector.size(); index < count; index++) {
						Album album = albumVector.get(index);
						album.setDownloading(false);
						album.releaseImage();
						
					}
					
				}
				
			}
			
		}
		
	}
	//广告相关
	public void setAdsData(AdsData ads) {
		// Follows the same version rule as setCategoryData, with no counter involved. A null
		// argument is ignored, which also covers a null result passed from loadData.
		if (ads != null) {
			if (mAdsData != null) {
				String ver1 = ads.getVersion();
				String ver2 = mAdsData.getVersion();
				if (ver1 != null && ver2 != null) {
					if (!ver1.equals(ver2)) {
						mAdsData = ads;
						
					}
					
				} else {
					mAdsData = ads;
					
				}
				
			} else {
				mAdsData = ads;
				
			}
			
		}
		
	}

	public AdsData getAdsData() {
		return mAdsData;
		
	}

	/**
	 * Runs saveAdData on a background thread and returns true at once, without reporting whether
	 * the save succeeded.
	 */
	public synchronized boolean saveAdDataAsync() {
		Thread t = new Thread() {
			@Override
			public void run() {
				saveAdData();
				super.run();
				
			}
			
		};
		t.start();
		return true;
		
	}

	/**
	 * File layout: version or "NULL", then an int count, then each ad; there is no counter field.
	 * Returns false when there are no ads or serialization throws, and the file is not written in
	 * those cases.
	 */
	public boolean saveAdData() {
		if (mAdsData != null) {
			Vector<ADS> adsVector = mAdsData.getAds();
			if (adsVector != null) {
				String ver = mAdsData.getVersion();
				if(adFilePath == null){
					adFilePath = Settings.getProgramRootDir();
					adFilePath += "ad.dat";
					
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				if (baos != null) {
					DataOutputStream o = new DataOutputStream(baos);
					if (o != null) {
						try {
							if (ver != null) {
								o.writeUTF(ver);
								
							} else {
								o.writeUTF("NULL");
								
							}
							
							int count = adsVector.size();
							o.writeInt(count);
							for (int i = 0; i < count; i++) {
								ADS tmpAds = adsVector.elementAt(i);
								tmpAds.saveAd(o);
								
							}
							
						} catch (Exception ex) {
							return false;
						} finally {
							if (o != null) {
								try {
									o.close();
								} catch (Exception e) {
									
								}
								
							}
							
						}
						
					}
					byte[] bdata = baos.toByteArray();
					
					Object out_file = File.openFile(adFilePath);
					OutputStream os = File.openOutputStream(out_file);
					File.writeFile(os, bdata);
					if (baos != null) {
						
						try {
							baos.close();
						} catch (Exception e) {
							
						}
						
					}
					if (os != null) {
						try {
							os.close();
						} catch (Exception e) {
							
						}
						
					}
					
				}
				return true;
				
			}
			
		}
		return false;
		
	}

	/**
	 * Reads the layout written by saveAdData and swallows any exception. It keeps an existing
	 * AdsData object and only replaces its list and version.
	 */
	public void loadAdData() {
		if (adFilePath == null) {
			adFilePath = Settings.getProgramRootDir();
			adFilePath += "ad.dat";
			
		}
		Object f = null;
		ByteArrayInputStream bios = null;
		DataInputStream datais = null;
		byte[] myProductInfoArray;
		try {
			f = File.openFile(adFilePath);
			myProductInfoArray = File.readFile(File.openInputStream(f));
			if (myProductInfoArray != null) {
				bios = new ByteArrayInputStream(myProductInfoArray);
				datais = new DataInputStream(bios);
				
			}
			if (datais != null) {
				String version = datais.readUTF();
				if (version != null && version.equals("NULL")) {
					version = null;
					
				}
				Vector<ADS> adsVector = new Vector<ADS>();
				int count = datais.readInt();
				for (int i = 0; i < count; i++) {
					ADS tmp = new ADS();
					tmp.loadAd(datais);
					adsVector.add(tmp);
					
				}
				if (mAdsData == null) {
					mAdsData = new AdsData();
					
				}
				mAdsData.setAds(adsVector);
				mAdsData.setVersion(version);
				
			}
			
		} catch (Exception e) {
			
		} finally {
			if (bios != null) {
				try {
					bios.close();
				} catch (Exception e) {
					
				}
				
			}
			if (datais != null) {
				try {
					datais.close();
					
				} catch (Exception e) {
					
				}
				
			}
			
		}
		
	}

	/**
	 * Static so that exit() can release ad images without an instance.
	 */
	public static void releaseADSBmp(AdsData ads) {
		if (ads != null) {
			Vector<ADS> adsVector = ads.getAds();
			if (adsVector != null) {
				if (adsVector.size() != 0) {
					for (int index = 0, count = adsVector.size(); index < count; index++) {
						ADS tmpADS = adsVector.get(index);
						tmpADS.releaseImage();
						
					}
					
				}
				
			}
			
		}
		
	}

	/**
	 * Runs saveActivityData on a background thread and returns true once the thread has started.
	 */
	public synchronized boolean saveActivityDataAsync() {
		Thread t = new Thread() {
			@Override
			public void run() {
				saveActivityData();
				super.run();
				
			}
			
		};
		
		t.start();
		return true;
		
	}

	/**
	 * This layout puts the counter first: the int new-activity count, then the version and the
	 * nums string, each written as "NULL" when null. An exception during writing is swallowed and
	 * whatever bytes were buffered are still written to the file. Returns false only when there is
	 * no activity data.
	 */
	public boolean saveActivityData() {
		if(mActivityData==null){
			return false;
		}
			String ver = mActivityData.getVersion();
			String count=mActivityData.getNums();
			if(activityFilePath == null){
				activityFilePath =Settings.getProgramRootDir();
				activityFilePath+="activity.dat";
				
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (baos != null) {
				DataOutputStream o = new DataOutputStream(baos);
				if (o != null) {
					try {
						o.writeInt(getNewActivityCount());
						if (ver != null) {
							o.writeUTF(ver);
							
						} else {
							o.writeUTF("NULL");
							
						}
						if (count != null) {
							o.writeUTF(count);
							
						} else {
							o.writeUTF("NULL");
							
						}
						
					} catch (Exception ex) {
						
					} finally {
						if (o != null) {
							
							try {
								o.close();
							} catch (Exception e) {
								
							}
							
						}
						
					}
					
				}
				byte[] bdata = baos.toByteArray();
				Object out_file = File.openFile(activityFilePath);
				OutputStream os = File.openOutputStream(out_file);
				File.writeFile(os, bdata);
				if (baos != null) {

					try {
						baos.close();
					} catch (Exception e) {
						
					}
					
				}
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
						
					}
					
				}
				
			}
			
		
		return true;
		
	}

	/**
	 * Reads in the save order: counter, version, nums. Each "NULL" turns back into null, and
	 * exceptions are swallowed.
	 */
	public void loadActivityData() {
		if (activityFilePath == null) {
			activityFilePath = Settings.getProgramRootDir();
			activityFilePath += "activity.dat";
			
		}
		Object f = null;
		InputStream is = null;
		ByteArrayInputStream bios = null;
		DataInputStream datais = null;
		byte[] myAlbumInfoArray;
		try {
			f = File.openFile(activityFilePath);
			is = File.openInputStream(f);
			myAlbumInfoArray = File.readFile(is);
			if (myAlbumInfoArray != null) {
				bios = new ByteArrayInputStream(myAlbumInfoArray);
				datais = new DataInputStream(bios);
				
			}
			if (datais != null) {
				int newActvityCount = datais.readInt();
				setNewActivityCount(newActvityCount);
				String version = datais.readUTF();
				if (version != null && version.equals("NULL")) {
					version = null;
					
				}
				String count = datais.readUTF();
				if (count != null && count.equals("NULL")) {
					count = null;
					
				}
				if (mActivityData == null) {
					mActivityData = new ActivityData();
					
				}
				mActivityData.setNums(count);
				mActivityData.setVersion(version);
				
			}
			
		} catch (Exception e) {
			
		} finally {
			if (bios != null) {
				try {
					bios.close();
				} catch (Exception e) {
					
				}
				
			}
			if (datais != null) {
				try {
					datais.close();
				} catch (Exception e) {
					
				}
				
			}
			
		}
		
	}

	public int getNewActivityCount() {
		
		return mNewActivityCount;
	}

	public void setNewActivityCount(int mNewActivityCount) {
		this.mNewActivityCount = mNewActivityCount;
	}

	public ActivityData getActivityData() {
		return mActivityData;
		
	}

	/**
	 * Follows the same version rule as albums, but the new count is parsed from getNums. For
	 * example, cached "2" and incoming "2" reset the counter to 0 and keep the cache; incoming "3"
	 * with nums "4" sets the counter to 4 and replaces the data. Non-numeric nums throws before
	 * the data is replaced.
	 */
	public void setActivityData(ActivityData actData) {
		if (actData != null) {
			if (mActivityData != null) {
				String ver1 = mActivityData.getVersion();
				String ver2 = actData.getVersion();
				if (ver1 != null && ver2 != null) {
					if (ver1.equals(ver2)) {
						setNewActivityCount(0);
						
					} else {
						setNewActivityCount(Integer.parseInt(actData.getNums()));
						mActivityData = actData;
						
					}
				} else {
					setNewActivityCount(Integer.parseInt(actData.getNums()));
					mActivityData = actData;
				}
			} else {
				setNewActivityCount(Integer.parseInt(actData.getNums()));
				mActivityData = actData;
				
			}
			
		}
		
	}

	/**
	 * Publishes six requests with this instance as the receiver: albums, categories, activities,
	 * ads, the notice count and user info. Image sizes are scaled through Settings.getSize. Each
	 * result comes back separately through loadData.
	 */
	public void requestNewData() {
		//请求专辑
		AlbumDataHandler.getInstance().publishTask(this, Settings.getSize(300), Settings.getSize(100));
		//请求分类
		CategoryDataHandler.getInstance().publishTask(this, Settings.getSize(160), Settings.getSize(160), Settings.getSize(160), Settings.getSize(160));
		//请求活动
		ActivityDataHandler.getInstance().publishTask(this);
		//请求广告
		AdsDataHandler.getInstance().publishTask(this, Settings.getSize(300), Settings.getSize(100));
		// The notice-count request goes through requestMessage, which can also be called on its
		// own to refresh only that count.
		requestMessage();
		GetUserInfoDataHandler.getInstance().publishTask(this);
		
	}
	
	//请求通知数
	public void requestMessage(){
		GetNewNoticeCountDataHandler.getInstance().publishTask(this);
		
	}
	
	@Override
	public void loadData(Object o1, Object o2) {
		// Each sender is identified by comparing it with the handler singletons by reference, and
		// a null argument skips the call. The updates go through DataManager.getInstance() rather
		// than this, so after exit() they reach a new instance.
		if(o1 != null && o2 != null){
			if(o1 == AlbumDataHandler.getInstance()){
				AlbumData data =(AlbumData)o2;
				if (data == null) {
					return;
					
				}
				Vector<Album> vector = data.getAlbum();
				// An empty album or category response returns early, so it never replaces the
				// cached data or triggers a save.
				if (vector == null || vector != null && vector.size() <= 0) {
					return;
					
				}
				DataManager.getInstance().setAlbumData(data);
				DataManager.getInstance().saveAlbumDataAsync();
				PageManager.getInstance().postMessage(PageManager.NEWALBUM);

			}
			
			if(o1 == CategoryDataHandler.getInstance()){
				CategoryData data = (CategoryData )o2;
				if (data == null) {
					return;
					
				} 
				Vector<Category> vector = data.getCategory();
				if (vector == null || vector != null && vector.size() <= 0) {
					return;
					
				}
				DataManager.getInstance().setCategoryData(data);
				DataManager.getInstance().saveCategoryDataAsync();
			}
			
			if(o1 == ActivityDataHandler.getInstance()){
				ActivityData data = (ActivityData) o2;
				if (data == null) {
					return;
				}
				DataManager.getInstance().setActivityData(data);
				DataManager.getInstance().saveActivityDataAsync();
				PageManager.getInstance().postMessage(PageManager.NEWACTIVITY);
				
			}
			if(o1 == AdsDataHandler.getInstance()){
				AdsData data = (AdsData) o2;
				// Ad results are not checked for emptiness; setAdsData ignores only null.
				DataManager.getInstance().setAdsData(data);
				DataManager.getInstance().saveAdDataAsync();
				
			}
			if(o1 == GetNewNoticeCountDataHandler.getInstance()){		
				//通知数
				PageManager.getInstance().postMessage(PageManager.NEWMESSAGE, o2);
			}
			// User results are accepted only when o2 is a User. They update UserInfo and post the
			// same NEWMESSAGE message as the notice count.
			if(o1 == GetUserInfoDataHandler.getInstance()){
				if (o2 instanceof User) {
					User user=(User)o2;
					UserInfo.getInstance().setUser(user);
					PageManager.getInstance().postMessage(PageManager.NEWMESSAGE, o2);
					
				}
			}
			

			
		}
		
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	public String getRequestId() {
		return mRequestId;
	}

	public void setRequestId(String requestId) {
		this.mRequestId = requestId;
	}

	public String getOrderSort() {
		return mOrderSort;
	}

	public void setOrderSort(String orderSort) {
		this.mOrderSort = orderSort;
	}

	public String getSearchWord() {
		return mSearchWord;
	}

	public void setSearchWord(String searchWord) {
		this.mSearchWord = searchWord;
	}

	public String getFriendUid() {
		return mFriendUid;
	}

	public void setFriendUid(String friendUid) {
		this.mFriendUid = friendUid;
	}

	public int getItemWidth() {
		return mItemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.mItemWidth = itemWidth;
	}

	public String getPageNo() {
		return mPageNo;
	}

	public void setPageNo(String pageNo) {
		this.mPageNo = pageNo;
	}

	/**
	 * Reports whether the singleton exists without creating it, unlike getInstance.
	 */
	public static boolean isValid() {
		return mSingleton != null;
	}

	public Product getTalkTempProduct() {
		return mTalkTempProduct;
	}

	public void setTalkTempProduct(Product talkTempProduct) {
		this.mTalkTempProduct = talkTempProduct;
	}

	public boolean shouldOpenContactList() {
		return mIsOpenContact;
	}

	public void setShouldOpenContact(boolean b) {
		this.mIsOpenContact = b;
	}

	public boolean isRefreshMyFavorite() {
		return mRefreshMyFavorite;
	}

	public void setRefreshMyFavorite(boolean mRefreshMyFavorite) {
		this.mRefreshMyFavorite = mRefreshMyFavorite;
	}


	/**
	 * Holds a single product passed between screens through the getter and setter above. It is not
	 * saved to any file.
	 */
	private Product mTalkTempProduct;


	
	
}
