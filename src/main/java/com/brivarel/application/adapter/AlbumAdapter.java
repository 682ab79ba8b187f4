/*
 * Binds album records to album page rows, reusing inflated rows through a ViewHolder. A reused row
 * is first cleared by resetViewHolder, so fields the new album lacks do not keep the previous
 * album's values. Image, time, title, product count and wrapped description are then filled in.
 * Cover bitmaps come from the album's cache, or are requested once through ImageDataHandler, which
 * receives the target view and the album. setData must be called before the list asks for its
 * count.
 */
package com.brivarel.application.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.categories.Album;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.CalenderUtil;
import com.brivarel.util.Font;
import com.brivarel.util.StringUtil;

import java.util.Vector;

public class AlbumAdapter extends BaseAdapter{
	private Vector<Album> mAlbums;
	private LayoutInflater mInflater;
	private Context mCtx;
	
	public AlbumAdapter(Context ctx){
		mCtx = ctx;
		mInflater = LayoutInflater.from(mCtx);
	}
	
	public void setData(Vector<Album> albums){
		mAlbums = albums;
	}
	
	@Override
	public int getCount() {
		return mAlbums.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Puts a recycled row back to blank text and the default album bitmap; getView relies on this
	 * because it only sets fields whose values are non-empty.
	 */
	protected void resetViewHolder(ViewHolder holder){
		holder.albumTopic.setText(null);
		holder.albumTime.setText(null);
		holder.albumBigImg.setImageBitmap(BrivarelApplication.getDefaultAlbumBitmap());
		holder.albumCount.setText(null);
		holder.albumDescContent.setText(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(null == convertView){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.albumpage_item, null);
			holder.albumBigImg = (ImageView) convertView.findViewById(R.id.album_item_mainbg);
			holder.albumCount = (TextView) convertView.findViewById(R.id.album_item_count);
			holder.albumTime = (TextView) convertView.findViewById(R.id.album_item_time);
			holder.albumTopic = (TextView) convertView.findViewById(R.id.album_item_topic);
			holder.albumDescContent = (TextView) convertView.findViewById(R.id.album_item_description_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			resetViewHolder(holder);
		}
		
		Album album = mAlbums.get(position);
		String url = album.getImageURL();
		String count = String.valueOf(album.getProductCount());
		String time = album.getCreaateDate();
		String topic = album.getTitle();
		String desc = album.getDescription();
		
		// Without a URL no image is requested for this album.
		if (!TextUtils.isEmpty(url)) {
			Bitmap bmp = album.getBitmap();
			// A missing or recycled bitmap triggers at most one download per album, guarded by the
			// downloading flag. Until the album holds a usable bitmap, a reused row keeps its
			// reset image.
			if (bmp == null || (bmp != null && bmp.isRecycled())) {
				if (!album.isDownloading()) {
					ImageDataHandler imageDataHandler = ImageDataHandler.getInstance();
					Object[] param = {holder.albumBigImg, album}; 
					imageDataHandler.publishTask(mCtx, url, param);
					album.setDownloading(true);
				}
			} else {
				holder.albumBigImg.setImageBitmap(bmp);
			}
		}
		
		if (!TextUtils.isEmpty(time)) {
			// The creation date is held as a numeric string, and Long.parseLong throws here if it
			// is not numeric.
			holder.albumTime.setText(CalenderUtil.getDateTime(Long.parseLong(time)));
		}
		
		if (!TextUtils.isEmpty(topic)) {
			holder.albumTopic.setText(topic);
		}
		
		// count comes from String.valueOf, so it is never empty and this branch always runs.
		if (!TextUtils.isEmpty(count)) {
			holder.albumCount.setText(count);
		}
		if (!TextUtils.isEmpty(desc)) {
			Font font = new Font();
			// StringUtil.format breaks the description into lines, using a default Font and two
			// sizes scaled by Settings.getSize. Each line is then joined with a trailing newline,
			// so ["ab", "cd"] becomes "ab\ncd\n".
			Vector<String> lines = StringUtil.format(desc, font, Settings.getSize(200), Settings.getSize(200));
			int size = lines.size();
			StringBuffer sbf = new StringBuffer();
			for (int i = 0; i < size; i++) {
				sbf.append(lines.elementAt(i) + "\n");
			}
			holder.albumDescContent.setText(sbf.toString());
			holder.albumDescContent.setTextColor(album.getFontColor());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		public ImageView albumBigImg;
		public TextView albumCount;
		public TextView albumTime;
		public TextView albumTopic;
		public TextView albumDescContent;
	}
}
