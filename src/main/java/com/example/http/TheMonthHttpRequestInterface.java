/*
 * Declares the app's network calls: one general form request answered through
 * OkHttpRequestHandler, and three multipart uploads answered through OnUploadImageCallBack.
 */
package com.example.http;

import android.content.Context;

import com.example.inter.OnUploadImageCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface TheMonthHttpRequestInterface {

	/**
	 * TheMonthHttpRequestImpl posts params as a form and passes the raw response text or the error
	 * to handler.
	 */
	void requestTQMyWithDoneHandler(Context context, String url,
			Map<String, String> params, boolean b1, boolean b2,
			OkHttpRequestHandler handler);

	/** 上传单张图片（头像） */
	void uploadImage(String url, File file, String name,
			OnUploadImageCallBack callBack);

	/** 发帖：分类、标题、内容和图片 */
	void uploadImages(String url, String classifyId, String title,
			String content, List<File> files, OnUploadImageCallBack callBack);

	/** 返现：开户行、银行卡号、开户人姓名和发票图片 */
	void uploadFp(String url, String bank, String cardNo, String holderName,
			File invoice, String name, OnUploadImageCallBack callBack);
}
