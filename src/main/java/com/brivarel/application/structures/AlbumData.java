package com.brivarel.application.structures;

import com.brivarel.data.categories.Album;

import java.util.Vector;

public class AlbumData extends Data {
	private String newCount;
	private Vector<Album> mAlbum;
	private String mVersion;

	public String getNewCount() {
		return newCount;
	}

	public void setNewCount(String newCount) {
		this.newCount = newCount;
	}

	public Vector<Album> getAlbum() {
		return mAlbum;
	}

	/**
	 * Must be called before addAlbum, which adds to this vector and creates none.
	 */
	public void setAlbums(Vector<Album> album) {
		mAlbum = album;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	/**
	 * Requires a list from setAlbums first.
	 */
	public void addAlbum(Album tmp) {
		mAlbum.add(tmp);
	}

}
