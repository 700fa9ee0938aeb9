package com.mx.talbetia.lord.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** 网络图片 */
public class SetPictureUtil {

	/** 设好缩放方式,在子线程里下载 url 的图片,再回到主线程显示;没有地址或下载失败时不动 */
	public static void setPicture(final String url, final ImageView imageView,
			ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						imageView.post(new Runnable() {

							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
