/*
 * Shows a dialog with cancel and call buttons: cancel dismisses it, and call starts a direct phone
 * call to a fixed service number. The one-argument constructor applies the app's Dialog style, and
 * onCreate inflates the layout and routes both buttons to this class's onClick. The call path
 * needs CALL_PHONE already granted; otherwise a toast asks the user to enable it and the dialog
 * stays open.
 */
package com.example.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.themonth.R;

public class IsOpenDialog extends Dialog implements View.OnClickListener{
	Context context;
	TextView btn_cancle,btn_call;
	public IsOpenDialog(Context context) {
		super(context,R.style.Dialog);
		this.context=context;
	}

	public IsOpenDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context=context;
	}

	protected IsOpenDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_isopen);
		btn_cancle=(TextView) findViewById(R.id.btn_cancle);
		btn_call=(TextView) findViewById(R.id.btn_call);
		btn_cancle.setOnClickListener(this);
		btn_call.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			dismiss();
			break;
		case R.id.btn_call:
			// ACTION_CALL dials at once, without a confirmation screen, which is why the
			// permission must be checked first.
			Intent phoneIntent =  new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000123456")); 
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
				Toast.makeText(context,"无拨打电话权限，请到权限管理开启！",Toast.LENGTH_SHORT).show();
				// Returning here skips startActivity, which would otherwise fail for lack of the
				// permission.
				return;
			}
			context.startActivity(phoneIntent);
			break;
		default:
			break;
		}
	}

}
