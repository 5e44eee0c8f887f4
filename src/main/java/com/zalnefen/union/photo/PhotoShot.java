/*
 * onCreate starts the camera or the gallery picker for a result. onActivityResult then decodes the
 * answer into a Bitmap, writes it as PNG at UnityMainActivity.SAVE_PATH plus FILE_PATH and passes
 * that path on through CBUnity. The activity finishes in every case.
 */
package com.zalnefen.union.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zalnefen.union.UnityMainActivity;
import com.zalnefen.union.config.Config;
import com.zalnefen.union.util.PhoneTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选取相册图片或拍照: started with the extra "type" ("openPhoto" or "openCamera"); the picture that
 * comes back is saved to FILE_PATH under the shared path and Unity gets the saved path.
 */
public class PhotoShot extends Activity {
	/**
	 * Each picture overwrites the file at this path.
	 */
	public static String FILE_PATH = "";   //保存的相对路径
	private static final int PHOTO = 1;
	private static final int CAMERA = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any type other than openCamera, including no type at all, opens the picker.
		if ("openCamera".equals(getIntent().getStringExtra("type"))) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result sends nothing to Unity; the activity still finishes.
		if (resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bitmap;
				if (requestCode == CAMERA) {
					// Without EXTRA_OUTPUT, the camera returns only a small bitmap in the data
					// extra.
					bitmap = (Bitmap) data.getExtras().get("data");
				} else {
					InputStream in = getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				}
				File file = new File(UnityMainActivity.SAVE_PATH + FILE_PATH);
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				PhoneTools.CBUnity("PhotoShotCB", file.getPath());
			} catch (Exception e) {
				Config.Log("保存图片失败", e.toString());
			}
		}
		finish();
	}
}
