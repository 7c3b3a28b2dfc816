/*
 * Click callback that carries the event coordinates set at construction; subclasses implement
 * OnClick, which receives the clicked object and this listener.
 */
package com.pellafen.graphics;

public abstract class OnClickEventListener {
	private int EventX;
	private int EventY;

	public OnClickEventListener(int mEventX,int mEventY){
			EventX=mEventX;
			EventY=mEventY;
	}
	public int getEventX(){
		return EventX;
	}
	public int getEventY(){
		return EventY;
	}
	public abstract void OnClick(IDisplayObject sender,OnClickEventListener e);
}
