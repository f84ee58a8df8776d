/* Stand-in for the old WeChat SDK: see WXAPIFactory. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
