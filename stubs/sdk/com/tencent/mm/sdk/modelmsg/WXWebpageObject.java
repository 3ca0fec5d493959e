package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): a web page shared through WeChat.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
