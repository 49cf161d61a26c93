/*
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.modelmsg), which cannot be had
 * here.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	/**
	 * Content of a message, such as a web page.
	 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;
	public Bitmap thumbImage;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumbImage) {
		this.thumbImage = thumbImage;
	}
}
