/*
 * Setters a loading layout exposes for its pull, release and refreshing labels, last-updated
 * label, loading drawable and text typeface.
 */
package com.example.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setLoadingDrawable(Drawable drawable);

    public void setLastUpdatedLabel(CharSequence label);

    public void setTextTypeface(Typeface tf);
}
