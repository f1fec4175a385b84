/*
 * Shows the saved thumbnails in a grid. The .jpg files of the thumbnail folder under the "test"
 * root are listed once, in onCreate, so files saved later appear only when the screen is created
 * again. Each cell decodes its file when it is bound.
 */
package com.hs.pdl.camera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.hs.pdl.R;
import com.linj.FileOperateUtil;

import java.io.File;

/**
 * 相册: the saved thumbnails, newest first.
 */
public class AlbumAty extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		GridView grid = (GridView) findViewById(R.id.album_grid);
		grid.setEmptyView(findViewById(R.id.album_empty));
		// The same save root and thumbnail folder that CameraAty reads.
		grid.setAdapter(new ArrayAdapter<File>(this, 0, FileOperateUtil.listFiles(
				FileOperateUtil.getFolderPath(this, FileOperateUtil.TYPE_THUMBNAIL, "test"), ".jpg")) {
			// Builds each cell itself and never calls super, so the resource id 0 given to the
			// adapter is never inflated. A recycled cell keeps its 200-pixel height and crop, and
			// only gets a new bitmap.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = (ImageView) convertView;
				if (view == null) {
					view = new ImageView(getContext());
					view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				view.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getAbsolutePath()));
				return view;
			}
		});
	}
}
