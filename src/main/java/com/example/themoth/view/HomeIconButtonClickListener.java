/*
 * Callback for HomeIconButton taps, receiving the tapped button itself.
 */
package com.example.themoth.view;

/**
 * 提供点击事件
 *
 */
interface HomeIconButtonClickListener {

	public void onClick(HomeIconButton button);

}
