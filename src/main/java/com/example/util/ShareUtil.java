/*
 * Sends WeChat requests. shareToWx posts a web page card with a title, a description and a small
 * logo thumbnail, using the app-wide IWXAPI, to a chat or to the timeline. loginWithWeixin asks
 * for authorization with user-info scope through a freshly created IWXAPI. When WeChat is not
 * installed, sharing shows a toast and login returns silently.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.Toast;

import com.example.MothApp;
import com.example.themonth.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareUtil {
	

	public static void shareToWx(Context ctx, boolean toTimeline) {

		IWXAPI wxapi = MothApp.getInstance().getApi();
		if (!wxapi.isWXAppInstalled()) {
			Toast.makeText(ctx, "没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://share.example/myb_share/";
		WXMediaMessage message = new WXMediaMessage(
				webpage);

		message.title = "母婴宝";
		message.description ="让用户和商户能更轻松实现线上线下的无缝对接，为准妈妈、0-7岁的婴幼儿提供一站式的服务。";
		Bitmap logo = BitmapFactory.decodeResource(
				ctx.getResources(),
				R.mipmap.ic_logo);
		message.thumbData = getBitmapBytes(logo, false);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request a distinct transaction id.
		req.transaction = "" + System.currentTimeMillis();
		req.message = message;
		// scene 1 posts to the timeline instead of a chat
		if (toTimeline) {
			// When toTimeline is false, the request keeps its default scene.
			req.scene = 1;
		}
		wxapi.sendReq(req);

	}
	
	// Scales the bitmap to a 70x70 JPEG thumbnail
	private static byte[] getBitmapBytes(Bitmap bitmap, boolean paramBoolean) {
		// Each axis is scaled on its own, e.g. 140x280 gives factors 0.5 and 0.25, so both sides
		// end at 70 and the aspect ratio is not kept.
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = 70.0F / width;
		float scaleHeight = 70.0F / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width,
				(int) height, matrix, true);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		try {
			// Closing a ByteArrayOutputStream keeps its buffer, so toByteArray still returns the
			// JPEG bytes.
			output.flush();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return output.toByteArray();
	}

	public static void loginWithWeixin(Context ctx) {
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, "YOUR_WX_APP_ID", true);
		if (api.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state value is sent with the request and echoed back in the authorization
			// response.
			req.state = "login_state";
			api.sendReq(req);
		}
	}

}
