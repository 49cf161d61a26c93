/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase), which cannot be had here.
 * Written from this app's calls only: WeChat's answer to a request, its error code (0 done, below 0
 * not done).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
}
