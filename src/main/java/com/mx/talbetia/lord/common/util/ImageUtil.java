package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** 本机保存的图片 */
public class ImageUtil {

	/**
	 * 取本机保存的图片:path 是绝对路径,或者是图片的名字/网址(按最后一段在应用的 files 目录里找);没有时返回 null
	 */
	public static Bitmap getImg(String path, Context context) {
		if (path == null || path.length() == 0) {
			return null;
		}
		File file = new File(path);
		if (!file.isAbsolute() || !file.isFile()) {
			file = new File(context.getFilesDir(), path.substring(path.lastIndexOf('/') + 1));
		}
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
