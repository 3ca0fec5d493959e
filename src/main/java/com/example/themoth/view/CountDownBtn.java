/*
 * A button that, once start is called, stays disabled and grey for 60 seconds while showing the
 * seconds left, then re-enables itself with its earlier label.
 */
package com.example.themoth.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.example.themonth.R;

public class CountDownBtn extends Button {
	
	private String text = "获取验证码";

	public CountDownBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownBtn(Context context) {
		super(context);
	}
	
	/**
	 * The timer ticks every 1000 ms over 60000 ms; with 59000 ms left, the label reads 59秒后重发.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			setEnabled(false); // 倒计时期间不可点击
			setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gray_oval)); // 灰色
			setTextColor(getResources().getColor(R.color.code_btn));
			setText((millisUntilFinished / 1000) + "秒后重发");
		}

		@Override
		public void onFinish() {
			setBackgroundColor(getResources().getColor(R.color.actionbar_bg));
			setEnabled(true);
			setText(text);
		}
	};
	
	public void start(){
		// Saves the current label so onFinish can put it back.
		if(getText() != null){
			text = getText().toString();
		}
		timer.start();
	}

}
