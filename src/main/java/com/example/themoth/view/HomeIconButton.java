/*
 * A home-screen tile showing a category's name and image, reporting taps through
 * HomeIconButtonClickListener. The public constructor stores the bean before initLayout reads it,
 * then installs a touch listener that turns each ACTION_UP into onClick. setIconLayout resizes the
 * image and spaces the title to match.
 */
package com.example.themoth.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bean.CategoryBean;
import com.example.themonth.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeIconButton extends RelativeLayout {

	private Context context;
	private ImageView itemAndroidImg;
	private TextView itemProductTitle;
	private CategoryBean categoryBean;
	private HomeIconButtonClickListener clickListener;

	private HomeIconButton(Context context) {
		super(context);
		this.context = context;

	}

	public HomeIconButton(Context context, CategoryBean bean) {
		super(context);
		this.context = context;
		this.categoryBean = bean;
		initLayout();
		addEvent();
	}

	public HomeIconButtonClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(HomeIconButtonClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public CategoryBean getCategoryBean() {
		return categoryBean;
	}

	/**
	 * Changes only the stored bean; the title and image set by initLayout stay as they were.
	 */
	public void setBean(CategoryBean bean) {
		this.categoryBean = bean;
	}

	public void initLayout() {
		try {
			LayoutInflater.from(getContext()).inflate(
					R.layout.home_product_item, this, true);
			itemProductTitle = (TextView) findViewById(R.id.itemProductTitle);
			itemAndroidImg = (ImageView) findViewById(R.id.itemAndroidImg);
			itemProductTitle.setText(categoryBean.getName());
			// The image loads through Universal Image Loader's shared instance.
			ImageLoader.getInstance().displayImage(categoryBean.getUrl(), itemAndroidImg);
		} catch (Exception e) {
			
		}
	}

	public void setIconLayout(int width, int height) {

		// The title's top margin is 8% of the height, truncated: a height of 200 gives 16 pixels.
		int itemPPadding = (int) (height * 0.08f);

		LayoutParams itemProductTitleLayoutParams = (LayoutParams) itemProductTitle
				.getLayoutParams();
		itemProductTitleLayoutParams.setMargins(0, itemPPadding, 0, 0);

		itemAndroidImg.getLayoutParams().width = width;
		itemAndroidImg.getLayoutParams().height = height;

		invalidate();
		requestLayout();
	}

	/**
	 * 添加触摸监听
	 */
	private void addEvent() {
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (clickListener != null) {
						clickListener.onClick(HomeIconButton.this);
					}
					break;

				default:
					break;
				}
				// Returning true consumes every event, so the ACTION_UP of the same gesture is
				// delivered here; onClick fires on any ACTION_UP, even after the finger has moved.
				return true;
			}
		});
	}

}
