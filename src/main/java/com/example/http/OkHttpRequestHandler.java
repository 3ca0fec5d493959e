package com.example.http;

/**
 * 请求结果回调，两个方法都在主线程调用，每个请求只回调其中一个。
 */
public abstract class OkHttpRequestHandler {

	/** 服务器返回的原始内容（JSON 文本） */
	public abstract void onSuccess(String content);

	/** 请求失败的原因 */
	public abstract void onFail(String error);
}
