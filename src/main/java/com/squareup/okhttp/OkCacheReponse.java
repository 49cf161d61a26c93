/*
 * Plain holder that pairs cached content text with the time it was cached, read through unprefixed
 * getters and written through set-prefixed setters.
 */
package com.squareup.okhttp;

import java.util.Date;

public class OkCacheReponse {

	private String content;
	private Date cacheTime;
	
	public String content(){
		return content;
	}
	
	public void setContent(String content){
		this.content=content;
	}
	
	public Date cacheTime(){
		return cacheTime;
	}
	public void setCacheTime(Date cacheTime){
		this.cacheTime=cacheTime;
	}

	@Override
	public String toString() {
		// The string includes Object's default identity text as well as both fields.
		return "OkCacheReponse{"+"this="+super.toString()+";content="+content
				+", cacheTime="+cacheTime
				+"}";
	}
	
	
	
}
