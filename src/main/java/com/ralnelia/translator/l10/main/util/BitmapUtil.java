package com.ralnelia.translator.l10.main.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Scales a picture from a content URI into a small thumbnail.
 */
public class BitmapUtil {

	// 긴 쪽이 128 픽셀을 넘지 않도록 비율을 유지하며 줄입니다.
	public static Bitmap getBitmap(Context context, String photoUriPath) throws Exception {
		Uri photoUri = Uri.parse(photoUriPath);
		InputStream in = context.getContentResolver().openInputStream(photoUri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding at half size first cuts memory before the exact scaling.
		options.inSampleSize = 2;
		Bitmap roughBitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		int height = roughBitmap.getHeight();
		int width = roughBitmap.getWidth();
		int newWidth = width;
		int newHeight = height;

		// A 1000x500 decode gives 128x64; a square one larger than 128 gives 128x128.
		if (width > height && width > 128) {
			newWidth = 128;
			newHeight = (int) (128.0 / width * height);
		} else if (height >= width && height > 128) {
			newHeight = 128;
			newWidth = (int) (128.0 / height * width);
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(roughBitmap, newWidth, newHeight, true);
		// The rough bitmap is freed once the scaled copy exists, unless the scaling returned it as is.
		if (scaledBitmap != roughBitmap)
			roughBitmap.recycle();
		return scaledBitmap;
	}
}
