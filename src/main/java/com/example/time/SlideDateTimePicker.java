/*
 * Shows a DatePicker in a DialogFragment configured through Builder. show passes the initial date
 * to the fragment as a millisecond argument and gives it the listener directly. The dialog reports
 * the chosen date through onDateTimeSet on 确定, and reports onDateTimeCancel on 取消 or back.
 */
package com.example.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog: 确定 reports the picked date to the listener, 取消 or back reports a cancel.
 */
public class SlideDateTimePicker {
	public static final String TAG = "SlideDateTimePicker";

	private final FragmentManager fragmentManager;
	private final SlideDateTimeListener listener;
	private final Date initialDate;

	private SlideDateTimePicker(Builder builder) {
		fragmentManager = builder.fragmentManager;
		listener = builder.listener;
		// Without an initial date, the picker opens on the current moment at build time.
		initialDate = builder.initialDate == null ? new Date() : builder.initialDate;
	}

	public void show() {
		PickerFragment fragment = new PickerFragment();
		Bundle args = new Bundle();
		// Kept in the fragment's arguments, so the date survives re-creation, unlike the listener.
		args.putLong("date", initialDate.getTime());
		fragment.setArguments(args);
		fragment.listener = listener;
		fragment.show(fragmentManager, TAG);
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private Date initialDate;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	public static class PickerFragment extends DialogFragment {
		// Not kept across re-creation: a restored picker then reports nothing
		SlideDateTimeListener listener;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			// Only year, month and day can be picked; the initial time of day stays in calendar
			// and is part of the reported date.
			calendar.setTimeInMillis(getArguments().getLong("date"));
			final DatePicker picker = new DatePicker(getActivity());
			picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			return new AlertDialog.Builder(getActivity())
					.setView(picker)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
							if (listener != null) {
								listener.onDateTimeSet(calendar.getTime());
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Goes through onCancel, so the button reports the same cancel as
							// back; the AlertDialog then dismisses itself.
							onCancel(dialog);
						}
					})
					.create();
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			if (listener != null) {
				listener.onDateTimeCancel();
			}
		}
	}
}
