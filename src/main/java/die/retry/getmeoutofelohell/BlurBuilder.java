package die.retry.getmeoutofelohell;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Takes a picture of a view and blurs it, for the background behind the invitation envelope.
 */
public class BlurBuilder {

	public static Bitmap getScreenshot(View v) {
		// createBitmap throws on a zero width or height, so a view not yet laid out still gives a
		// 1x1 bitmap instead of failing.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()),
				Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/**
	 * A box blur of the given radius, run once across and once down; the bitmap given is left as
	 * it was.
	 */
	public static Bitmap FastBlur(View v, Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth(), h = sentBitmap.getHeight();
		int[] pixels = new int[w * h];
		sentBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The inner pass walks each row (step 1, rows w apart) and the outer pass each column
		// (step w, columns 1 apart). Both read only pixels, so the input bitmap is not changed.
		pixels = boxBlur(boxBlur(pixels, w, h, radius, 1, w), w, h, radius, w, 1);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/** Averages each pixel with its neighbours up to radius steps along one direction. */
	private static int[] boxBlur(int[] in, int w, int h, int radius, int step, int lineStep) {
		int[] out = new int[in.length];
		int lines = step == 1 ? h : w, length = step == 1 ? w : h;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is cut at the edges and n counts only the pixels inside it. With
				// radius 10, i = 0 averages 11 pixels, not 21.
				for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
					int p = in[start + j * step];
					// An unsigned shift keeps alpha in 0..255; a signed shift would make opaque
					// pixels negative.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Each average is at most 255, so the four channels pack back without overlap.
				// Integer division rounds down.
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}
}
