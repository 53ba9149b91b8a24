package shell.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen images of the shell (the lookups by name are pwrdsdk_base's ResourceHelper).
 */
public class ResourceUtil {

	/**
	 * Decodes a drawable at 16 bits a pixel and stretches it to the given size (the screen's);
	 * a size of 0 keeps the image's own.
	 */
	public static Bitmap readBitMap(Context context, Resources resources, int resId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes a pixel instead of 4 and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap;
		try (InputStream in = resources.openRawResource(resId)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
		// A width or height of 0 or less keeps the decoded size. A failed decode gives null.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// Scaled with filtering.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
