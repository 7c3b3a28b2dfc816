/*
 * Loads the images listed in an XML manifest in an assets folder. Each image is decoded into a
 * Bitmap, and its rectangle is parsed from the manifest. loadAssets fills two lookups that are
 * used afterwards: getAssets finds bitmaps by file base name, and getRect finds rectangles by the
 * entry's name attribute. dispose recycles the decoded bitmaps and empties every collection, so
 * both lookups return null after it.
 */
package com.pellafen.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.pellafen.utils.XmlDocument;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BitmapLoader {
	private Context m_Context;
	private HashMap<String, Bitmap> m_Map;
	private HashMap<String, Rect> m_MapRects;
	private ArrayList<String> m_List;
	private ArrayList<Rect> m_ListRects;	
	public BitmapLoader(Context context){
		m_Context=context;
		m_Map=new HashMap<String, Bitmap>();
		m_MapRects=new HashMap<String, Rect>();
		m_List=new ArrayList<String>();
		m_ListRects=new ArrayList<Rect>();		
	}
	public void loadAssets(String folderName,String xmlFile){
		// Paths are relative to the assets root, e.g. folder "ui" and file "atlas.xml" give
		// "ui/atlas.xml".
		String xmlFilename=folderName.concat("/").concat( xmlFile );
		XmlDocument doc = new XmlDocument();
		InputStream is = null;
		try {
			is = m_Context.getAssets().open(xmlFilename);
			doc.Load(is);
			is.close();
		} catch (IOException e1) {
			// If the manifest cannot be opened or read, nothing is loaded and the lookups keep
			// their earlier contents.
			e1.printStackTrace();
			return;
		}
		
		NodeList nodes = doc.SelectNodes("//root/image");
		
		for (int i = 0, count = nodes.getLength(); i < count; i++) {
			Node node = nodes.item(i);
			
			// Each image element needs file, name and rect attributes; getNamedItem returns null
			// for a missing one and the chained call then throws.
			String pName = node.getAttributes().getNamedItem("file").getTextContent();
			String name = node.getAttributes().getNamedItem("name").getTextContent();
			// rect holds x,y,width,height as comma-separated integers.
			String[] pRect = node.getAttributes().getNamedItem("rect").getTextContent().split(",");
			// The bitmap key is the file name up to its first dot, so "btn.play.png" is stored
			// under "btn".
			String key = pName.split("[.]")[0];
			
			String pFilename=folderName.concat("/").concat( pName );
			InputStream isf = null;
			Bitmap bp = null;
			BitmapFactory.Options options = new BitmapFactory.Options();		
			
			options.inPurgeable = true;
			// inNativeAlloc is hidden on most SDKs, so it is set by reflection
			try {
				Field f = BitmapFactory.Options.class.getField("inNativeAlloc");
				f.setBoolean(options, true);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
			
			try {
				isf = m_Context.getAssets().open(pFilename);
				bp = BitmapFactory.decodeStream(isf, null, options);	
				isf.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed asset open ends the whole loop: later entries are not loaded, and
				// earlier ones stay loaded.
				break;
			}
			m_Map.put(key, bp);			
			Rect r = new Rect();
			
			r.left=Integer.parseInt(pRect[0]);
			r.top=Integer.parseInt(pRect[1]);
			// right and bottom are inclusive, so rect "10,20,30,40" gives left 10, top 20, right
			// 39, bottom 59.
			r.right=r.left + Integer.parseInt(pRect[2])-1;
			r.bottom=r.top + Integer.parseInt(pRect[3])-1 ;
			m_MapRects.put(name, r);
			
			// m_List keeps load order so dispose can reach every stored bitmap.
			m_List.add(key);
			m_ListRects.add(r);
		}
	}
	
	public Bitmap getAssets(String name){
		return m_Map.get(name);		
	}	
	public Rect getRect(String name){
		return m_MapRects.get(name);		
	}
	
	/**
	 * Recycled bitmaps throw if drawn, so nothing should still draw these images once this runs.
	 */
	public void dispose(){
		for(int i=0;i < m_List.size();i++){
			// an image that could not be decoded is stored as null
			if(m_Map.get(m_List.get(i)) != null)
				m_Map.get(m_List.get(i)).recycle();
		}
		
		m_ListRects.clear();
		m_List.clear();
		m_MapRects.clear();
		m_Map.clear();
	}
	
}
