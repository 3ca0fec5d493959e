/*
 * Sends the app's network calls through one shared OkHttpClient. Each public method gathers its
 * fields and hands them to post. post adds the logged-in uid, builds a form or multipart body,
 * rewrites the address and enqueues the call. Results from OkHttp's threads go through success or
 * fail to the main looper. The upload methods wrap their callback in uploadHandler, which turns
 * the server's JSON status into success or failure.
 */
package com.example.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.example.MothApp;
import com.example.inter.OnUploadImageCallBack;
import com.example.themonth.R;
import com.example.util.StringUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 所有请求以 POST 发出（普通请求为表单，上传为 multipart），并带上已登录用户的 uid。
 * 地址中 "/CloudService/" 及之前的部分换成 R.string.cloudservice_base。
 * 回调都在主线程，每个请求只回调一次。
 */
public class TheMonthHttpRequestImpl implements TheMonthHttpRequestInterface {
	private static final String CLOUD_SERVICE = "/CloudService/";
	private static final MediaType JPEG = MediaType.parse("image/jpeg");
	private static final OkHttpClient client = new OkHttpClient();

	private final Context context;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread OkHttp answers
	 * on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** fm 可为 null，不影响请求 */
	public TheMonthHttpRequestImpl(Context context, FragmentManager fm) {
		this.context = context;
	}

	@Override
	public void requestTQMyWithDoneHandler(Context ctx, String url,
			Map<String, String> params, boolean b1, boolean b2,
			OkHttpRequestHandler h) {
		post(url, params, null, null, h);
	}

	@Override
	public void uploadImage(String url, File file, String name,
			OnUploadImageCallBack callBack) {
		post(url, null, Collections.singletonList(file), name,
				uploadHandler(callBack));
	}

	@Override
	public void uploadImages(String url, String classifyId, String title,
			String content, List<File> files, OnUploadImageCallBack callBack) {
		// All images share the part name "file", after the three text fields.
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("classify_id", classifyId);
		fields.put("title", title);
		fields.put("content", content);
		post(url, fields, files, "file", uploadHandler(callBack));
	}

	@Override
	public void uploadFp(String url, String bank, String cardNo,
			String holderName, File invoice, String name,
			OnUploadImageCallBack callBack) {
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("bank", bank);
		fields.put("card_no", cardNo);
		fields.put("name", holderName);
		post(url, fields, Collections.singletonList(invoice), name,
				uploadHandler(callBack));
	}

	/**
	 * files 为 null 时发表单，否则发 multipart，存在的文件都以 fileField 为字段名。
	 * 空值字段和不存在的文件不发送。
	 */
	private void post(String url, Map<String, String> params,
			List<File> files, String fileField, final OkHttpRequestHandler h) {
		try {
			// Copied into a fresh map, so adding uid never changes the caller's map. If params
			// already has a uid key, that key keeps its place but takes the logged-in value.
			Map<String, String> fields = new LinkedHashMap<>();
			if (params != null) {
				fields.putAll(params);
			}
			String uid = MothApp.getInstance().getUid();
			if (!StringUtil.isEmpty(uid)) {
				fields.put("uid", uid);
			}
			RequestBody body;
			if (files == null) {
				FormBody.Builder form = new FormBody.Builder();
				for (Map.Entry<String, String> e : fields.entrySet()) {
					// Entries with a null key or value are dropped; for example, uploadImages with
					// a null title sends only classify_id and content.
					if (e.getKey() != null && e.getValue() != null) {
						form.add(e.getKey(), e.getValue());
					}
				}
				body = form.build();
			} else {
				MultipartBody.Builder multipart = new MultipartBody.Builder()
						.setType(MultipartBody.FORM);
				for (Map.Entry<String, String> e : fields.entrySet()) {
					if (e.getKey() != null && e.getValue() != null) {
						multipart.addFormDataPart(e.getKey(), e.getValue());
					}
				}
				for (File file : files) {
					// Null entries and paths that are not regular files are skipped, and every
					// part is labelled image/jpeg whatever the file holds.
					if (file != null && file.isFile()) {
						multipart.addFormDataPart(fileField, file.getName(),
								RequestBody.create(JPEG, file));
					}
				}
				body = multipart.build();
			}
			Request request = new Request.Builder().url(rewrite(url))
					.post(body).build();
			// enqueue answers on OkHttp's threads, which is why both callbacks below go through
			// success or fail.
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					fail(h, e.toString());
				}

				@Override
				public void onResponse(Call call, Response response) {
					String content;
					try {
						// A non-2xx status is reported as, for example, "HTTP 500", and the body
						// is not read.
						if (!response.isSuccessful()) {
							fail(h, "HTTP " + response.code());
							return;
						}
						content = response.body().string();
					} catch (IOException e) {
						fail(h, e.toString());
						return;
					} finally {
						// Runs on every path, including the early return and a failed read.
						response.close();
					}
					success(h, content);
				}
			});
		} catch (Exception e) {
			// Errors raised while building the request, such as an address OkHttp cannot parse,
			// reach the handler the same way.
			fail(h, e.toString());
		}
	}

	/**
	 * Keeps what follows the first /CloudService/ and puts the configured base in front, so
	 * ".../CloudService/user/login" becomes base + "user/login". An address without the marker is
	 * returned unchanged.
	 */
	private String rewrite(String url) {
		int i = url.indexOf(CLOUD_SERVICE);
		if (i < 0) {
			return url;
		}
		return context.getString(R.string.cloudservice_base)
				+ url.substring(i + CLOUD_SERVICE.length());
	}

	/** 上传成功以返回的 status 为 "1" 为准 */
	private static OkHttpRequestHandler uploadHandler(
			final OnUploadImageCallBack callBack) {
		return new OkHttpRequestHandler() {
			@Override
			public void onSuccess(String content) {
				String status;
				try {
					// optString returns "" when status is missing and reads a numeric 1 as "1".
					// Content that is not a JSON object throws and counts as a failure.
					status = new JSONObject(content).optString("status");
				} catch (Exception e) {
					status = null;
				}
				if ("1".equals(status)) {
					callBack.onSuccess();
				} else {
					callBack.onFail();
				}
			}

			@Override
			public void onFail(String error) {
				callBack.onFail();
			}
		};
	}

	private void success(final OkHttpRequestHandler h, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				h.onSuccess(content);
			}
		});
	}

	private void fail(final OkHttpRequestHandler h, final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				h.onFail(error);
			}
		});
	}
}
