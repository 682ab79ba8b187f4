/*
 * Collects Album objects from an albums tag into one list, along with the version and new-count
 * attributes read at construction. Album children given to addChild are appended in arrival order;
 * callers then read the list through getAlbums or getCategorys, which return the same live Vector,
 * and the two attribute strings.
 */
package com.brivarel.engine.parser.node.albums;

import com.brivarel.data.categories.Album;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebAlbums extends CWebElement {
    public static RestTagHandler tagHandler = new CWebAlbumsTagHandler();
    private Vector<Album> mAlbums;
    private String mVersion;
    private String mNewCount;

    public CWebAlbums(Attributes attr) {
        if (L.DEBUG)
            L.d("CWebAlbums", "created");
        // albums list node
        setType(ALBUMS);
        mAlbums = new Vector<Album>();
        // With no attributes, both version and new count stay null.
        if (attr != null)
        {
            mVersion = attr.getString(Attributes.IDX_VERSION);
            mNewCount = attr.getString(Attributes.IDX_NEWCOUNT);
            L.d("album", "cwebalbums created version =" + mVersion);
        }
    }

    public Vector<Album> getCategorys() {
        return mAlbums;
    }


    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

    @Override
    public boolean addChild(String ID, CWebElement e) {
        if (e == null)
            return false;

        if (mAlbums == null)
            mAlbums = new Vector<Album>();

        // only album children are collected
        if (e.getType() == ALBUM) {
            // The cast holds because, among the nodes here, only CWebAlbum sets the ALBUM type;
            // children of other types are skipped but still return true.
            CWebAlbum cWebAlbum = (CWebAlbum) e;
            Album album = cWebAlbum.getAlbum();
            if (album != null)
                mAlbums.add(album);
        }

        return true;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getNewCount() {
        return mNewCount;
    }

    public Vector<Album> getAlbums() {
        return mAlbums;
    }
}
