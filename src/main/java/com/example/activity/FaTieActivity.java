/*
 * Lets the user write a forum post with a title, body and up to nine images, then uploads
 * everything in one request. Images come from a bottom dialog offering camera (request code 0) or
 * gallery (request code 1); either result goes to a crop activity (request code 2), whose 128 by
 * 128 bitmap is saved as a JPEG under sdPath/Moth/fatie and appended to files. PicturesAdapter is
 * handed that same list and decodes each file for the grid. Submitting checks both text fields,
 * then passes files to uploadImages with this activity as the OnUploadImageCallBack that either
 * finishes the screen or shows a failure toast.
 */
package com.example.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaTieActivity extends BaseActivity implements OnUploadImageCallBack{
	LinearLayout ivSubmit;
	EditText edit_biaoti_fatie;
	GridView gv_fatie;
	EditText edit_title;
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
	Map<String, File> map;
	String classify_id;
	ImageView iv_comment_submit;
	ImageView ic_add_picture;
	/**
	 * Cropped images in the order they were added; the adapter holds this same list after setData.
	 */
	List<File> files;
	int photo;
	Dialog pictureDialog;
	View pictureView;
	PicturesAdapter picturesAdapter ;
	Button takePictureBtn;
	Button allPicture;
	Button cancle;
	@Override
	protected int setContentView() {
		return R.layout.activity_fatie;
	}

	@Override
	protected void onFindViewById() {
		iv_comment_submit = (ImageView) findViewById(R.id.iv_comment_submit);
		iv_comment_submit.setImageResource(R.mipmap.ic_fasong);
		ivSubmit = (LinearLayout) findViewById(R.id.ll_submit);
		edit_biaoti_fatie = (EditText) findViewById(R.id.edit_biaoti_fatie);
		edit_title = (EditText) findViewById(R.id.edit_title);
		gv_fatie = (GridView) findViewById(R.id.gv_fatie);
		ic_add_picture = (ImageView) findViewById(R.id.ic_add_picture);
	}

	@Override
	protected void onClickListener() {

	}

	@Override
	protected void onInit() {
		titleAdapter("发帖", true, true);
		if(getIntent() !=null){
			// Sent with the upload as the post's classification.
			classify_id  = getIntent().getExtras().getString("classify_id");
		}
		theMonthHttpRequestInterface = new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
		ivSubmit.setOnClickListener(this);
		ic_add_picture.setOnClickListener(this);
		files = new ArrayList<>();
		map = new HashMap<>();
		picturesAdapter = new PicturesAdapter();
		gv_fatie.setAdapter(picturesAdapter);
		gv_fatie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		// The dialog is built once here, so it exists before ic_add_picture can be tapped.
		pictureDialog();
	}

	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.ll_submit://提交
			// Title is checked before body, so with both empty only the title prompt shows.
			if(StringUtil.isEmpty(edit_biaoti_fatie.getText().toString())){
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(StringUtil.isEmpty(edit_title.getText().toString())){
				Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The upload may carry an empty files list when no image was added.
			theMonthHttpRequestInterface.uploadImages("http://203.0.113.10:8080/CloudService/forum/forum!release", classify_id, edit_biaoti_fatie.getText().toString(), edit_title.getText().toString(), files, this);
			break;
		case R.id.ic_add_picture:
			// With 9 images already present the dialog is not shown, which caps the list at 9.
			if(files.size()>=9){
				Toast.makeText(this, "最多添加9张图片", Toast.LENGTH_SHORT).show();
			}else{
				pictureDialog.show();
				// Layout is set after show so the dialog spans the full screen width.
				pictureDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			break;

		default:
			break;
		}
	}

	class PicturesAdapter extends BaseAdapter{
		/**
		 * Empty until the first setData call, so the grid shows nothing before an image is added.
		 */
		List<File> files = new ArrayList<>();
		/**
		 * Stores the caller's list rather than a copy, and notifyDataSetChanged makes the grid
		 * redraw from it.
		 */
		private void setData(List<File> files) {
			this.files = files;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(FaTieActivity.this).inflate(R.layout.adapter_fatie, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_fatie_adapter = (ImageView) convertView.findViewById(R.id.iv_fatie_adapter);
				convertView.setTag(viewHolder);
			}else{
				viewHolder  = (ViewHolder) convertView.getTag();
			}
			// Each call decodes the whole file from disk; no bitmap is cached between calls.
			Bitmap bitmap = BitmapFactory.decodeFile(files.get(position).getAbsolutePath());
			viewHolder.iv_fatie_adapter.setImageBitmap(bitmap);
			return convertView;
		}
		class ViewHolder{
			ImageView iv_fatie_adapter;
		}
	}
	/**
	 * 上传提交的相关请求
	 */
	@Override
	public void onSuccess() {
		Toast.makeText(this, "发帖成功", Toast.LENGTH_SHORT).show();
		finish();
	}
	@Override
	public void onFail() {
		Toast.makeText(this, "发帖失败", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 选择图片的相关请求
	 */
	public void pictureDialog() {
		// Each button dismisses the dialog after starting its action; cancel only dismisses.
		pictureView = LayoutInflater.from(this).inflate(R.layout.takepicture_dialog, null);
		takePictureBtn = (Button) pictureView.findViewById(R.id.take_picture);
		allPicture = (Button) pictureView.findViewById(R.id.all_picture);
		cancle = (Button) pictureView.findViewById(R.id.cancle);
		takePictureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageFromCamera();
				pictureDialog.dismiss();
			}
		});
		allPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageFromAlbum();
				pictureDialog.dismiss();
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pictureDialog.dismiss();
			}
		});
		// The click listeners read pictureDialog only when clicked, so creating the Dialog after
		// attaching them works.
		if (pictureView != null) {
			pictureDialog = new Dialog(this, R.style.mydialog);
			pictureDialog.setContentView(pictureView);
			// Not cancelable, so back and outside taps leave it open and only the three buttons
			// close it.
			pictureDialog.setCancelable(false);
			Window window = pictureDialog.getWindow();
			window.setWindowAnimations(R.style.AlterDialogAnima);
			window.setGravity(Gravity.BOTTOM);
		}
	}

	// 请求Gallery程序  
	protected void getImageFromAlbum() {  
		// Request code 1 routes the picked image's Uri to the crop step in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_PICK);  
		intent.setType("image/*");// 相片类型  
		startActivityForResult(intent, 1);
	}  
	protected void getImageFromCamera() {  
		String state = Environment.getExternalStorageState();
		// The camera is started only when external storage is mounted; otherwise a long toast is
		// shown.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, 0);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// 取消选择或拍照时没有返回数据
		if (data == null) {
			return;
		}
		if (requestCode == 1) {  
			Uri uri = data.getData();  
			// A gallery pick sends only the Uri, so startPhotoZoom gets a null bitmap.
			startPhotoZoom(null, uri); 
		} else if (requestCode == 0) {  
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// A camera result carries its bitmap under the "data" extra, which goes to the
				// crop step with a null Uri.
				Bitmap photo = (Bitmap) bundle.get("data");
				startPhotoZoom(photo,null);
			}else{  
				Toast.makeText(getApplicationContext(), "err****", Toast.LENGTH_LONG).show();
			}
		} 
		// 最后得到的是裁剪后的图片  
		else if (requestCode == 2) {
			// Because return-data is true, the crop activity returns the bitmap itself under
			// "data".
			Bitmap photo = data.getParcelableExtra("data");
			// The parent Moth folder is created before fatie, since fatie lives inside it.
			MokeyFileHelper.createFolder(MothApp.getInstance().sdPath, "Moth");			
			MokeyFileHelper.createFolder(MothApp.getInstance().sdPath+"/Moth", "fatie");
			// The current millisecond count makes each saved name distinct, such as <millis>.jpg.
			String fileName = System.currentTimeMillis() + ".jpg";
			// 没有图片或保存失败时不加入列表
			if (StringUtil.isEmpty(savePicToSdcard(photo, MothApp.getInstance().sdPath+"/Moth/fatie/", fileName))) {
				return;
			}
			// The same path that savePicToSdcard wrote is rebuilt here to get the File.
			File file = new File(MothApp.getInstance().sdPath+"/Moth/fatie/"+fileName);
			files.add(file);
			picturesAdapter.setData(files);
			// The grid becomes visible once the first image is added.
			if(gv_fatie.getVisibility() == View.GONE){
				gv_fatie.setVisibility(View.VISIBLE);
			}
		}  
	}

	/**
	 * 保存图片的相关请求
	 */
	public String savePicToSdcard(Bitmap bitmap, String path, String fileName){  
		// Returns the written path, or "" when the bitmap is null or writing throws IOException;
		// callers treat "" as failure.
		String fileUrl = "";  
		if (bitmap != null)  {  
			String filePath = path + fileName;  
			fileUrl = filePath;  
			File dest = new File(filePath);  

			try{  
				OutputStream outStream = new FileOutputStream(dest);  
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);// 按照jpeg格式和100的质量压缩图片，并把它写入outStream中。  
				outStream.flush();  
				outStream.close();  
			}catch (IOException e){  
				fileUrl = "";  
			}  
		}  
		return fileUrl;  
	}  
	/**
	 * Exactly one of photo or uri is expected: a null uri sends the bitmap as an extra, otherwise
	 * the Uri becomes the intent data.
	 */
	private void startPhotoZoom(Bitmap photo, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");  
		if(uri==null){
			intent.setType("image/*");  
			intent.putExtra("data", photo);
		}else{
			intent.setDataAndType(uri, "image/*");  
		}
		intent.putExtra("crop", "true");  
		// aspectX aspectY 是宽高的比例 
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		// outputX outputY 是裁剪图片宽高  
		intent.putExtra("outputX", 128);  
		intent.putExtra("outputY", 128); 
		// Asks the crop activity to return the bitmap in the result intent, which the request code
		// 2 branch reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);  
	}  
}
