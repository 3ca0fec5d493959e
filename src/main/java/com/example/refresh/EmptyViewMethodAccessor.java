package com.example.refresh;

import android.view.View;

/**
 * Exposes both the public and the internal empty-view setter of the wrapped implementation.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls <code>setEmptyView()</code> on the underlying implementation.
     *
	 * @param emptyView - Empty View
	 */
	void setEmptyView(View emptyView);

	/**
	 * Calls <code>setEmptyViewInternal()</code> on the underlying implementation.
     *
	 * @param emptyView - Empty View
	 */
	void setEmptyViewInternal(View emptyView);
	
}
