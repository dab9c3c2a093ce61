import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A pixel font read from a text resource. The first line holds the glyph height. Every further
 * line holds one glyph: the character, then its pixel columns from left to right, each a space
 * and two hex digits, bit 0 being the top row. Glyphs stand one pixel apart and are drawn in the
 * ink of the current palette ({paper, ink}); the paper is never painted.
 */
public final class BitmapFont {

	private final byte[][] glyphs = new byte[128][];
	private final int[][] palettes;
	private int height;
	private int palette;

	private BitmapFont(int[][] palettes) {
		this.palettes = palettes;
	}

	static BitmapFont load(String resource, int[][] palettes) throws IOException {
		InputStream in = BitmapFont.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException(resource);
		}
		StringBuffer buffer = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			buffer.append((char) c);
		}
		in.close();
		String text = buffer.toString();

		BitmapFont font = new BitmapFont(palettes);
		int start = 0;
		while (start < text.length()) {
			int end = start;
			while (end < text.length() && text.charAt(end) != '\n') {
				end++;
			}
			String line = text.substring(start, end);
			start = end + 1;
			if (font.height == 0) {
				font.height = Integer.parseInt(line.trim());
			} else if (line.length() > 0) {
				byte[] columns = new byte[line.length() / 3];
				for (int i = 0; i < columns.length; i++) {
					columns[i] = (byte) Integer.parseInt(line.substring(2 + 3 * i, 4 + 3 * i), 16);
				}
				font.glyphs[line.charAt(0)] = columns;
			}
		}
		return font;
	}

	void setPalette(int palette) {
		this.palette = palette;
	}

	/** Draws text placed by a MIDP anchor (LEFT, HCENTER or RIGHT with TOP, VCENTER or BOTTOM). */
	void drawString(Graphics g, String text, int x, int y, int anchor) {
		int width = -1;
		for (int i = 0; i < text.length(); i++) {
			width += this.glyphs[text.charAt(i)].length + 1;
		}
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= this.height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= this.height;
		}

		// Callers go on drawing in the colour they set before the text.
		int color = g.getColor();
		g.setColor(this.palettes[this.palette][1]);
		for (int i = 0; i < text.length(); i++) {
			byte[] columns = this.glyphs[text.charAt(i)];
			for (int col = 0; col < columns.length; col++) {
				for (int row = 0; row < this.height; row++) {
					if ((columns[col] >> row & 1) != 0) {
						g.fillRect(x + col, y + row, 1, 1);
					}
				}
			}
			x += columns.length + 1;
		}
		g.setColor(color);
	}
}
