/*
 * Turns a text into a QR code bitmap of the requested width and height, writes it as a PNG under
 * the activity's shared save path, and reports the file path to Unity through the QRCodeCB
 * callback. Text is encoded as UTF-8. Any failure along the way is only logged, so Unity then gets
 * no callback.
 */
package com.zalnefen.union.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalnefen.union.UnityMainActivity;
import com.zalnefen.union.config.Config;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {
	/**
	 * 生成二维码图片, saved as qrcode.png under the shared path; Unity gets its path on QRCodeCB
	 */
	public static void createQRImage(String text, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Dark modules become opaque black and light ones opaque white. The array is
					// row-major, so pixel (x, y) sits at index y * width + x.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			String path = UnityMainActivity.SAVE_PATH + "qrcode.png";
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			PhoneTools.CBUnity("QRCodeCB", path);
		} catch (Exception e) {
			Config.Log("createQRImage", e.toString());
		}
	}
}
