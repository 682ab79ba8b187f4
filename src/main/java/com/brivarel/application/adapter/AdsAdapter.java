/*
 * Feeds an ad strip that never reaches an end: getCount reports Integer.MAX_VALUE and getView maps
 * each position back onto the ad list given to setData, which must be called before any row is
 * drawn. Each row shows the ad's cached bitmap, or a default ad bitmap while ImageDataHandler
 * fetches the real one.
 */
package com.brivarel.application.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.ads.ADS;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.shopytj2.entry.R;

import java.util.Vector;

public class AdsAdapter extends BaseAdapter{
	private Context context;
	private Vector<ADS> mAds;
	
	public AdsAdapter(Context ctx){
		context = ctx;
	}
	
	@Override
	public int getCount() {
		// Effectively unbounded so the list never reaches an end; getView wraps each position onto
		// the real ads.
		return Integer.MAX_VALUE;
	}
	
	public void setData(Vector<ADS> ads){
		mAds = ads;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the raw position rather than an ad, because positions run far past the list
		// size.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.ads_item, null);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.ads_gallery_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The count is unbounded, so positions wrap around the ad list
		int tempPosition = position%mAds.size();

		ADS ads = mAds.get(tempPosition);
		Bitmap bmp = ads.getBitmap();
		// A recycled bitmap can no longer be drawn, so it is treated like a missing one. The
		// downloading flag stops repeated getView calls for the same ad from queuing more than one
		// fetch. The image view, the ad and the "ads" tag go to the handler in param.
		if (bmp == null || (bmp != null && bmp.isRecycled())) {
			holder.mImageView.setImageBitmap(BrivarelApplication.getDefaultAdBitmap());
			if (!ads.isDownloading()) {
				ImageDataHandler imageDataHandler = ImageDataHandler.getInstance();
				Object[] param = {holder.mImageView, ads, "ads"}; 
				imageDataHandler.publishTask(context, ads.getImgUrl(), param);
				ads.setDownloading(true);
			}
		} else {
			holder.mImageView.setImageBitmap(bmp);
		}
		
		return convertView;
	}	
	
	class ViewHolder{
		ImageView mImageView;
	}
}
