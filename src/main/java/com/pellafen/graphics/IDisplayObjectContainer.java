/*
 * Contract for holding display objects in order, reachable by position or by an optional name
 * given when added.
 */
package com.pellafen.graphics;

public interface IDisplayObjectContainer {
	public void addChildAt(IDisplayObject idisplayobject,int pos);
	public void addChild(IDisplayObject idisplayobject);
	public void addChildAt(IDisplayObject idisplayobject,String objName,int pos);
	public void addChild(IDisplayObject idisplayobject,String objName);
	public IDisplayObject getChildAt(int pos);
	public IDisplayObject getChildAt(String objName);	
	public int getNumChildren();

}
