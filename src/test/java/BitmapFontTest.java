/*
 * Draws "Top" in the bold font with three anchors at (88, 100) and checks the box of its ink,
 * tying each anchor shift in drawString to pixels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class BitmapFontTest {

	@Test
	public void anchorsPlaceTheTextWhereTheySay() throws Exception {
		BitmapFont font = Phone.start().boldFont;
		font.setPalette(0);

		int[] box = ink(font, Graphics.TOP | Graphics.LEFT);
		assertEquals(88, box[0]);
		assertEquals(100, box[1]);
		int width = box[2] - box[0];

		box = ink(font, Graphics.TOP | Graphics.HCENTER);
		assertTrue(Math.abs(box[0] + box[2] - 2 * 88) <= 1);
		assertEquals(width, box[2] - box[0]);
		assertEquals(100, box[1]);

		// RIGHT subtracts the run's width, which is its whole pixel span, so the last ink column
		// is 87; BOTTOM subtracts the height, so the last ink row is 99.
		box = ink(font, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(87, box[2]);
		assertEquals(99, box[3]);
	}

	/** Left, top, right and bottom of the ink of "Top" drawn at (88, 100). */
	private static int[] ink(BitmapFont font, int anchor) {
		Image image = Image.createImage(176, 208);
		font.drawString(image.getGraphics(), "Top", 88, 100, anchor);
		int[] pixels = Phone.pixels(image);
		int[] box = { 176, 208, -1, -1 };
		for (int i = 0; i < pixels.length; i++) {
			// Black ink reads as 0 once alpha is masked; with no ink the box stays {176, 208, -1,
			// -1}.
			if (pixels[i] == 0) {
				box[0] = Math.min(box[0], i % 176);
				box[1] = Math.min(box[1], i / 176);
				box[2] = Math.max(box[2], i % 176);
				box[3] = Math.max(box[3], i / 176);
			}
		}
		return box;
	}
}
