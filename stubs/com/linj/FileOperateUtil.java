/*
 * Stand-in for the camera library's file helper (com.linj), which no registry serves: only the
 * members that the app calls, written from its callers.
 */
package com.linj;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileOperateUtil {
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_THUMBNAIL = 2;
	public static final int TYPE_VIDEO = 3;

	/**
	 * The folder of the given type under root, in the app's external files folder (its files folder
	 * when there is none); made when missing.
	 */
	public static String getFolderPath(Context context, int type, String rootPath) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		String name = type == TYPE_THUMBNAIL ? "thumbnail" : type == TYPE_VIDEO ? "video" : "image";
		File folder = new File(new File(base, rootPath), name);
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/**
	 * The files in folder that end with extension, newest first; none when the folder is absent.
	 */
	public static List<File> listFiles(String folder, final String extension) {
		File[] files = new File(folder).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().endsWith(extension);
			}
		});
		if (files == null) {
			return new ArrayList<File>();
		}
		List<File> list = new ArrayList<File>(Arrays.asList(files));
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int byTime = Long.compare(b.lastModified(), a.lastModified());
				return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
			}
		});
		return list;
	}
}
