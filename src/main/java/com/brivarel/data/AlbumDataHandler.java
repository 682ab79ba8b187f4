/*
 * Requests the album list for a display size, carrying the album version DataManager already
 * holds. The reply is unpacked into an AlbumData holding a version, a new-item count and the
 * albums. getInstance builds the instance on first use, guarded by a lock object.
 */
package com.brivarel.data;

import com.brivarel.application.structures.AlbumData;
import com.brivarel.data.categories.Album;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class AlbumDataHandler extends DataHandler {

	private static final String TAG = "AlbumDataHandler";
	private static final String URL = "http://www.shop.example/Client/Albums/index";

	private static final String WIDTH  = "/width/";
	private static final String HEIGHT = "/height/";
	private static final String VERSION = "/version/";
  private static AlbumDataHandler  mSingleton = null;
  private static Object lock = new Object();

  /**
   * Nothing is set up here; the method only returns true, and its result is ignored.
   */
  private boolean init(){
  
  	return true;
    }
    
  /**
   * Unlike init-based handlers, this never returns null, since the constructor is called directly
   * under lock.
   */
  public static AlbumDataHandler getInstance() {
  	synchronized (lock) {
  		if( mSingleton == null )
          {
      			mSingleton = new AlbumDataHandler();
      			mSingleton.init();
          }			
  	  }
  	
  	  return mSingleton;
  }
	
	/**
	 * request albums using version;
	 */
	public void publishTask(Object caller, int width, int height) {
		
		// Path order is width, height, then optional version; for example, 320 and 480 without
		// stored data give ".../Albums/index/width/320/height/480".
		String requestUrl = URL;
		requestUrl += (WIDTH);
		requestUrl += (width);
		requestUrl += (HEIGHT);
		requestUrl += (height);
		
		AlbumData mAlbumData = DataManager.getInstance().getAlbumData();
		
		if(mAlbumData != null){
			String version = mAlbumData.getVersion();
			requestUrl += (VERSION);
			requestUrl += (version);
		}

        L.d(TAG,  " requestUrl = " + requestUrl);
        super.publishTask(caller, requestUrl, null, null);

	}

	@Override
	public void saveData(Task task, Vector<Object> dataObj) {

		if(dataObj == null || task.isCanceled() || task.isFailed())
		{
			doCallBack(task, null);
			return;
		}

		AlbumData mAlbums = new AlbumData();
		// The reply is expected to hold the version at index 0, the new count at 1 and the album
		// vector at 2; a null album vector leaves the albums unset.
		String version  	= (String) dataObj.elementAt(0);
		String newCount = ( String )dataObj.elementAt( 1 );
		mAlbums.setNewCount( newCount );
		mAlbums.setVersion(version);

		Vector<Album> albums = (Vector<Album>) dataObj.elementAt(2);
		if(albums != null)
			mAlbums.setAlbums(albums);
		
		if(mAlbums != null)
			doCallBack(task, mAlbums);
		else
			doCallBack(task, null);
		
	}
	
}
