/*
 * Tells a caller whether an image upload succeeded or failed, without data.
 */
package com.example.inter;

public interface OnUploadImageCallBack {

	public void onSuccess();

	public void onFail();
}
