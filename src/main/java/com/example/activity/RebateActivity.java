/*
 * Collects bank details and an invoice photo for a rebate request and uploads them together.
 * Tapping tv_fp opens a bottom dialog. Its camera option uses request code 0 and its gallery
 * option uses request code 1. onActivityResult sends the returned image through a 150×150 crop
 * with request code 2. The resulting bitmap is saved to sdPath/Moth/rebate/rebate.jpg, fpPath is
 * set and the image is previewed. The submit view checks the fields and fpPath, then uploads
 * through uploadFp with this activity as the callback, so onSuccess or onFail reports the outcome.
 */
package com.example.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.MothApp;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.inter.OnUploadImageCallBack;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.MokeyFileHelper;
import com.example.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @annotation 返利
 */
public class RebateActivity extends BaseActivity implements OnUploadImageCallBack {
	EditText edit_khh, edit_yhkh, edit_khrxm;
	TextView tv_fp;
	ImageView iv_fp;
	/**
	 * Holds the path of the last invoice saved in this activity, or "" if that save failed.
	 * Submission is blocked while it is empty.
	 */
	String fpPath;

	@Override
	protected int setContentView() {
		return R.layout.activity_rebate;
	}

	@Override
	protected void onFindViewById() {
		edit_khh = (EditText) findViewById(R.id.edit_khh);
		edit_yhkh = (EditText) findViewById(R.id.edit_yhkh);
		edit_khrxm = (EditText) findViewById(R.id.edit_khrxm);
		tv_fp = (TextView) findViewById(R.id.tv_fp);
		iv_fp = (ImageView) findViewById(R.id.iv_fp);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		titleAdapter("返利", true, true);
		getRightImageView().setImageResource(R.mipmap.ic_submit);
		// The title bar's right view is the submit control, and its clicks arrive in onViewClick
		// as R.id.ll_submit.
		getRightView().setOnClickListener(this);
		tv_fp.setOnClickListener(this);
		theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
		// Builds the dialog now, so tv_fp can show it at any time.
		pictureDialog();
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.ll_submit:

			// Each failed check shows a toast and breaks out of the switch, so only the first
			// missing item is reported and nothing is uploaded.
			if (StringUtil.isEmpty(edit_khh.getText().toString())) {
				Toast.makeText(RebateActivity.this, "请输入开户行", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (StringUtil.isEmpty(edit_yhkh.getText().toString())) {
				Toast.makeText(RebateActivity.this, "请输入银行卡号", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (StringUtil.isEmpty(edit_khrxm.getText().toString())) {
				Toast.makeText(RebateActivity.this, "请输入开户人姓名",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtil.isEmpty(edit_khh.getText().toString())) {
				Toast.makeText(RebateActivity.this, "请输入开户行", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// 本次没有选好并保存发票照片时不上传
			if (StringUtil.isEmpty(fpPath)) {
				Toast.makeText(RebateActivity.this, "请上传发票照片", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// "rebate" becomes the file field name that uploadInvoice passes on to uploadFp.
			uploadInvoice("rebate");
			break;
		case R.id.tv_fp:
			pictureDialog.show();
			pictureDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			break;
		}
	}

	TheMonthHttpRequestInterface theMonthHttpRequestInterface;

	private void uploadInvoice(String fileField) {
		// This is the same fixed path that onActivityResult writes to. Each new photo overwrites
		// the file, so the latest saved image is the one sent.
		File f = new File(MothApp.getInstance().sdPath + "/Moth/rebate/rebate.jpg");

		// Passing this as the callback routes the result to onSuccess or onFail below.
		theMonthHttpRequestInterface.uploadFp("http://203.0.113.10:8080/CloudService/user/user!rebate",
				edit_khh.getText().toString(), edit_yhkh.getText().toString(),
				edit_khrxm.getText().toString(), f, fileField, this);
	}

	// 上传图片，调用相机拍照或者上传照片
	Dialog pictureDialog;
	View pictureView;
	Button takePictureBtn;
	Button allPicture;
	Button cancle;

	public void pictureDialog() {
		pictureView = LayoutInflater.from(RebateActivity.this).inflate(
				R.layout.takepicture_dialog, null);
		takePictureBtn = (Button) pictureView.findViewById(R.id.take_picture);
		allPicture = (Button) pictureView.findViewById(R.id.all_picture);
		cancle = (Button) pictureView.findViewById(R.id.cancle);
		takePictureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 0 is handled as a camera result in onActivityResult.
				startActivityForResult(intent, 0);
				pictureDialog.dismiss();
			}
		});
		allPicture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setType("image/*");
				in.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1 is handled as a gallery pick and is always sent to the crop step.
				startActivityForResult(in, 1);
				pictureDialog.dismiss();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pictureDialog.dismiss();
			}
		});
		if (null != pictureView) {
			pictureDialog = new Dialog(this, R.style.mydialog);
			pictureDialog.setContentView(pictureView);
			// Not cancelable, so the dialog closes only through one of its three buttons.
			pictureDialog.setCancelable(false);
			Window window = pictureDialog.getWindow();
			// 设置显示动画
			window.setWindowAnimations(R.style.AlterDialogAnima);
			window.setGravity(Gravity.BOTTOM);
		}

	}

	/*
	 * 上传图片，调用相机拍照或者上传照片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照之后裁剪；相机没有返回 URI、只在 "data" 里给缩略图时不裁剪，直接按裁剪结果保存

		try {
			// A camera result that carries both a URI and a "data" thumbnail is cropped. A camera
			// result with no URI falls through to the branch at requestCode 2 || 0 and saves the
			// thumbnail as it is.
			if (requestCode == 0 && data.getData() != null) {
				if (data.getExtras().get("data") != null)

					startPhotoZoom(data.getData(), 150);

			} else if (requestCode == 1) {
				startPhotoZoom(data.getData(), 150);
			} else if (requestCode == 2 || requestCode == 0) {

				// The crop step, and a camera result without a URI, deliver the bitmap in the
				// "data" extra rather than as a file.
				Bitmap photo = data.getExtras().getParcelable("data");

				// Both folders are created before writing, because FileOutputStream cannot create
				// missing directories.
				MokeyFileHelper.createFolder(MothApp.getInstance().sdPath, "Moth");
				MokeyFileHelper.createFolder(MothApp.getInstance().sdPath + "/Moth", "rebate");

				fpPath = savePicToSdcard(photo, MothApp.getInstance().sdPath + "/Moth/rebate/",
						"rebate.jpg");

				iv_fp.setVisibility(View.VISIBLE);
				iv_fp.setImageBitmap(photo);
				// Only a hint to the VM after the bitmap has been handed to the ImageView.
				if (photo != null && !photo.isRecycled()) {
					System.gc();
				}
			}
		} catch (Exception e) {
		}

	}

	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// Asks for the cropped bitmap back in the result's "data" extra with request code 2, where
		// onActivityResult saves it.
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 2);

	}

	public String savePicToSdcard(Bitmap bmp, String filePath, String fileName) {
		if (bmp == null) {
			return "";
		}

		// Returns the full path on success and "" for a null bitmap or a write failure, which
		// leaves submission blocked.
		String fileUrl = "";
		// 文件路径
		fileUrl = filePath + fileName;
		File file = new File(fileUrl);

		// 压缩比percent默认100
		int percent = 100;
		try {
			OutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, percent, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			return "";
		}
		return fileUrl;

	}
	/**
	 * A successful upload closes the form. onFail keeps it open so the user can retry.
	 */
	@Override
	public void onSuccess() {
		Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onFail() {
		Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
	}

}
