/*
 * Shows the signed-in user's header image and nickname, reloaded from the server on every resume,
 * and lets the user replace the header image. Tapping the header row opens a bottom dialog, built
 * once in onInit, whose buttons start a camera capture (request 0) or a content picker (request
 * 1). onActivityResult sends a returned image URI to a square crop (request 2), then writes the
 * returned bitmap to a fixed JPEG and uploads that file. The upload result comes back through
 * onSuccess or onFail, which each show a toast. Nickname edits happen on a separate screen, and
 * the reload in onResume picks up the change.
 */
package com.example.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.MothApp;
import com.example.http.OkHttpRequestHandler;
import com.example.http.TheMonthHttpRequestImpl;
import com.example.http.TheMonthHttpRequestInterface;
import com.example.inter.OnUploadImageCallBack;
import com.example.themonth.R;
import com.example.themonth.activity.BaseActivity;
import com.example.util.MokeyFileHelper;
import com.example.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements OnUploadImageCallBack{
    RelativeLayout rl_header,rl_nickname;
	/**
	 * Created in onInit and shared by getInfo and updatehead.
	 */
	TheMonthHttpRequestInterface theMonthHttpRequestInterface;
    TextView tv_show_nickname;
    ImageView iv_header;
	@Override
	protected int setContentView() {
		return R.layout.activity_userinfo;
	}

	@Override
	protected void onFindViewById() {
		rl_header = (RelativeLayout) findViewById(R.id.rl_header);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        tv_show_nickname = (TextView) findViewById(R.id.tv_show_nickname);
        iv_header = (ImageView) findViewById(R.id.iv_header);
	}

	@Override
	protected void onClickListener() {
		
	}

	@Override
	protected void onInit() {
		titleAdapter("个人信息", true, false);
		rl_header.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        theMonthHttpRequestInterface=new TheMonthHttpRequestImpl(this, getSupportFragmentManager());
        // The dialog is built here once; onViewClick only shows it, so this call must come before
        // any tap on the header row.
        pictureDialog();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the nickname screen or from the camera, picker
        // or crop screens refreshes both views.
        getInfo();
    }

    @Override
	protected void onViewClick(View v) {
		switch(v.getId()){
		case R.id.rl_header:
            pictureDialog.show();
            // Applied after show() so the full-width, content-height size replaces the size the
            // dialog window takes from its theme.
            pictureDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
        case R.id.rl_nickname:
            Intent intent =new Intent(this,UpdateNickNameActivity.class);
            startActivity(intent);
            break;
		}
	}

    //获取个人信息
    private void getInfo(){
        // Sent with no parameters. The response must hold an "info" object, or getJSONObject
        // throws and the catch leaves both views as they were; optString yields an empty string
        // for a missing head or nickname.
        theMonthHttpRequestInterface.requestTQMyWithDoneHandler(this,"http://203.0.113.10:8080/CloudService/user/user!info" ,null,false,false,
                new OkHttpRequestHandler() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("tag","sitterInfo========"+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject resultObject=jsonObject.getJSONObject("info");
                            ImageLoader.getInstance().displayImage(resultObject.optString("head"), iv_header);
                            tv_show_nickname.setText(resultObject.optString("nickname"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {

                    }
                }
        );
    }
    View pictureView;
    Button takePictureBtn;
    Button allPicture;
    Button cancle;
    Dialog pictureDialog;
    /**
     * Inflates the dialog layout and wires its three buttons, and each button dismisses the dialog
     * after it acts. The camera and picker buttons start activities for results whose request
     * codes 0 and 1 are handled in onActivityResult.
     */
    public void pictureDialog(){
        pictureView = LayoutInflater.from(UserInfoActivity.this)
                .inflate(R.layout.takepicture_dialog, null);
        takePictureBtn = (Button) pictureView.findViewById(R.id.take_picture);
        allPicture = (Button) pictureView.findViewById(R.id.all_picture);
        cancle = (Button) pictureView.findViewById(R.id.cancle);
        takePictureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 0);
                pictureDialog.dismiss();
            }
        });
        allPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setType("image/*");
                in.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(in, 1);
                pictureDialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pictureDialog.dismiss();
            }
        });
        if (pictureView != null) {
            pictureDialog = new Dialog(UserInfoActivity.this,
                    R.style.mydialog);
            pictureDialog.setContentView(pictureView);
            // Not cancelable, so the back key and outside touches leave it open and only the
            // cancel button closes it.
            pictureDialog.setCancelable(false);
            Window window = pictureDialog.getWindow();
            window.setWindowAnimations(R.style.AlterDialogAnima);
            window.setGravity(Gravity.BOTTOM);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request codes chain together: 1 (gallery), and 0 (camera) when it returns a URI, start
            // a crop with code 2; code 2 saves and uploads. Any exception here, including one from
            // a null data when a picker returns nothing, ends the flow silently.
            if (requestCode == 0 && data.getData() != null) {
                if (data.getExtras().get("data") != null) {
                    Uri uri = data.getData();
                    // A size of 150 asks for a 150 by 150 crop.
                    startPhotoZoom(uri, 150);
                }
            } else if (requestCode == 1) {
                Uri uri = data.getData();
                startPhotoZoom(uri, 150);
            } else if (requestCode == 2 || requestCode == 0) {
                // A camera without a URI returns only a thumbnail under "data", which is saved and
                // uploaded as the crop's bitmap would be.
                Bitmap bitmap = data.getExtras().getParcelable("data");
                Log.e("mytag","得到的图片"+bitmap+"=========");
                MokeyFileHelper.createFolder(MothApp.getInstance().sdPath, "Moth"); // 所有照片存放的文件夹
                MokeyFileHelper.createFolder(MothApp.getInstance().sdPath + "/Moth", "header");
                // Uploads the fixed file written just above, so the two paths must stay identical;
                // nothing is uploaded when no bitmap came back or the write failed.
                if (!StringUtil.isEmpty(savePicToSdcard(
                        bitmap,
                        MothApp.getInstance().sdPath
                                + "/Moth/header/", "header.jpg"))) {
                    // "header" is forwarded to uploadImage as its name argument, while the file
                    // itself is always header.jpg.
                    updatehead("header");
                }
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        System.gc();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Starts a crop activity on the image at uri with a 1:1 aspect ratio and a size by size
     * output, so 150 gives a 150 by 150 image. Because return-data is true, the cropped bitmap
     * comes back in the "data" extra, which the request code 2 branch of onActivityResult reads.
     */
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
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }
    /**
     * Uploads the file at the same path onActivityResult passes to savePicToSdcard; this activity
     * is the callback, so the result shows as a toast.
     */
    private void updatehead(String name){
        File file=new File(MothApp.getInstance().sdPath + "/Moth/header/header.jpg");
        theMonthHttpRequestInterface.uploadImage("http://203.0.113.10:8080/CloudService/user/user!updatehead", file, name, this);
    }
    /**
     * Returns directory + filename once the bitmap is written as JPEG at quality 100, or an empty
     * string when the bitmap is null or an IOException occurs; the caller uploads only on a
     * non-empty result. The directory must already exist, which is why onActivityResult creates
     * Moth and Moth/header first, and an existing file at that path is overwritten.
     */
    public String savePicToSdcard(Bitmap photoBitMap, String directory , String filename) {
        String fileName = "";
        if (photoBitMap != null) {
            fileName = directory + filename;
            //用指定的路径名称建立一个文件
            File destFile = new File(fileName);
            try {
                OutputStream os = new FileOutputStream(destFile);
                photoBitMap.compress(Bitmap.CompressFormat.JPEG, 100, os);

                os.flush();
                os.close();
            } catch (IOException e) {
                fileName = "";
                return "";
            }
        }
        return fileName;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(this,"头像修改成功",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFail() {
        Toast.makeText(this,"头像修改失败",Toast.LENGTH_SHORT).show();
    }
}
