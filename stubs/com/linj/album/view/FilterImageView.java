/*
 * Stand-in for the camera library's thumbnail view (com.linj), which no registry serves: an
 * ImageView that a layout can hold.
 */
package com.linj.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FilterImageView extends ImageView {
	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
