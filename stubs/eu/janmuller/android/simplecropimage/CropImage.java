package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the simple-cropimage library's crop screen, which no registry serves. It shows no
 * UI: it crops the image file at IMAGE_PATH to the ASPECT_X:ASPECT_Y ratio around its centre,
 * writes it back to the same path as JPEG and returns RESULT_OK, or RESULT_CANCELED when the image
 * cannot be read or written.
 */
public class CropImage extends Activity {
	public static final String IMAGE_PATH = "image-path";
	/**
	 * This stub never reads SCALE, unlike the library, which reads it to decide whether to scale
	 * the crop.
	 */
	public static final String SCALE = "scale";
	public static final String ASPECT_X = "aspectX";
	public static final String ASPECT_Y = "aspectY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(IMAGE_PATH);
		Bitmap src = path == null ? null : BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if (src != null) {
			int aspectX = getIntent().getIntExtra(ASPECT_X, 1);
			int aspectY = getIntent().getIntExtra(ASPECT_Y, 1);
			int w = src.getWidth();
			int h = w * aspectY / aspectX;
			if (h > src.getHeight()) {
				h = src.getHeight();
				w = h * aspectX / aspectY;
			}
			Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2,
					(src.getHeight() - h) / 2, w, h);
			try {
				FileOutputStream out = new FileOutputStream(path);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
