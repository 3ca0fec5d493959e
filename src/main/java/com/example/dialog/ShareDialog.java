/*
 * Presents a centred share dialog with two options that call ShareUtil.shareToWx, passing false
 * for a friend and true for the friend circle, and then close it.
 */
package com.example.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.themonth.R;
import com.example.util.ShareUtil;

/**
 * 分享弹窗（朋友和朋友圈分享）
 */
public class ShareDialog extends DialogFragment implements View.OnClickListener {
    TextView tv_share_friend, tv_share_friendcircle;

    Dialog mDialog;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once and cached in mDialog, so later onCreateDialog calls return the
        // same instance with its listeners already wired.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.cart_dialog);
            mDialog.setContentView(R.layout.dialog_share);
            // Tapping outside the dialog cancels it.
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);

            // Child views are looked up through the window's decor view, where setContentView
            // placed the layout.
            View view = mDialog.getWindow().getDecorView();
            tv_share_friend = (TextView) view.findViewById(R.id.tv_share_friend);
            tv_share_friendcircle = (TextView) view.findViewById(R.id.tv_share_friendcircle);
            tv_share_friend.setOnClickListener(this);
            tv_share_friendcircle.setOnClickListener(this);
        }
        return mDialog;
    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_friend:
                //分享到微信朋友
                ShareUtil.shareToWx(getActivity(), false);

                break;
            case R.id.tv_share_friendcircle:
                //分享到微信朋友圈
                ShareUtil.shareToWx(getActivity(), true);
                break;

            default:
                break;
        }
        // Dismiss runs after every click, including ids no case matches.
        dismiss();
    }
}
