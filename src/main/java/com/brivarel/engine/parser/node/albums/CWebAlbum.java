/*
 * Fills one Album from the child nodes of an album tag, turning the count text into a number and
 * the font color text into a color value. The tag handler creates the node, addChild copies each
 * child's content into the Album, and getAlbum returns it; attributes are ignored.
 */
package com.brivarel.engine.parser.node.albums;

import android.graphics.Color;

import com.brivarel.data.categories.Album;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebAlbum extends CWebElement {
	public static RestTagHandler tagHandler = new CWebAlbumTagHandler();
	
	private Album mAlbum;
	
	public CWebAlbum( Attributes attr ) {
		if( L.DEBUG )
			L.d("CWebAlbum", "created");
		// album node
		setType(ALBUM);
		mAlbum = new Album();
	}
	
	public Album getAlbum(){
		return mAlbum;
	}
	

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

	@Override
	public boolean addChild(String ID, CWebElement e) {
		if( e == null )
			return false;
		
		// Children of types not listed are ignored, and a repeated type overwrites the earlier
		// value.
		int type = e.getType();
		switch ( type ) {
			case CWebElement.ID: // id
				mAlbum.setID( e.getContent() );
				break;
			case DATE: // create date
				mAlbum.setCreateDate(e.getContent());
				break;
			case COUNT: // product count
			{
				String temp = e.getContent();
				int count = 0;
				// Content that is null or not a whole number, such as "12a", leaves the count at
				// 0; "12" gives 12.
				try{
					count = Integer.parseInt(temp);
				}catch(Exception e1){
				}
				mAlbum.setProductCount(count);
				break;
			}
			case IMG: // image url
				mAlbum.setImageURL( e.getContent() );
				break;
			case TITLE: // title
				mAlbum.setTitle( e.getContent() );
				break;
			case DESCRIPTION: // description
				mAlbum.setDescription(e.getContent());
				break;
			case FONTCOLOR: // font color, given as hex RGB without alpha
			{
				String strColor = e.getContent();
				if(strColor != null && strColor.length() != 0){
					// Example: "336699" becomes "#ff336699", an opaque color; a value that cannot
					// be parsed, or one that already carries alpha and so grows to ten digits,
					// throws and is skipped, keeping the previous font color.
					String tempColor = "#ff" + strColor;
					try{
						mAlbum.setFontColor(Color.parseColor(tempColor));
					}catch(IllegalArgumentException e1){
					}
				}
				break;
			}
			case URL: // url
				mAlbum.setURL( e.getContent() );
				break;
		}
		return true;
	}
	
}
