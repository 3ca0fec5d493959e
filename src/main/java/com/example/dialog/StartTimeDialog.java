package com.example.dialog;

import android.app.Dialog;
import android.content.Context;

import com.example.themonth.R;

/**
 * Start date dialog of the booking screens; they now pick the date with SlideDateTimePicker.
 */
public class StartTimeDialog extends Dialog {

	public StartTimeDialog(Context context) {
		super(context, R.style.Dialog);
	}
}
