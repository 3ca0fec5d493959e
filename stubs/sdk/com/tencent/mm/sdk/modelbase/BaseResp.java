package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): the answer WeChat hands back to an entry
 * activity, built by IWXAPI.handleIntent from the intent's "errCode" extra.
 */
public class BaseResp {

	public int errCode;
}
