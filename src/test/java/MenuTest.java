/*
 * Drives the title canvas from the main menu, reached through the loading bar, the sound prompt
 * answered No and the intro, into each screen it opens. Keys go in through Phone, and the checks
 * count pixels of one colour in boxes of painted 176x208 frames. Menu rows lie 22 px apart from y
 * 36, the selected row in black and the others in grey.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** The main menu and the screens it opens. */
public class MenuTest {

	/**
	 * Pixels come back masked to RGB, so black is 0; grey is the ink of rows that are not
	 * selected.
	 */
	private static final int BLACK = 0, GREY = 0x999999;

	@Test
	public void menuDrawsSevenItemsHighlightsOneAndWraps() throws Exception {
		Hyperfactory game = Phone.menu();
		int[] menu = Phone.paint(game.canvas);
		assertTrue(Phone.count(menu, BLACK, 40, 36, 176, 44) > 40);
		for (int i = 1; i < 7; i++) {
			assertEquals(0, Phone.count(menu, BLACK, 40, 36 + i * 22, 176, 44 + i * 22));
			assertTrue(Phone.count(menu, GREY, 40, 36 + i * 22, 176, 44 + i * 22) > 10);
		}

		// UP from the first item wraps to item 6, whose row starts at y 36 + 6 * 22 = 168.
		Phone.action(game.canvas, Canvas.UP);
		assertEquals(6, game.canvas.selection);
		assertTrue(Phone.count(Phone.paint(game.canvas), BLACK, 40, 168, 176, 176) > 10);
		Phone.action(game.canvas, Canvas.DOWN);
		assertEquals(0, game.canvas.selection);
		// KEY_NUM8 moves down as DOWN does.
		Phone.key(game.canvas, Canvas.KEY_NUM8);
		assertEquals(1, game.canvas.selection);
	}

	@Test
	public void soundItemTogglesTheMusicAndTheVolumeBarSteps() throws Exception {
		Hyperfactory game = Phone.menu();
		Phone.action(game.canvas, Canvas.DOWN);
		Phone.action(game.canvas, Canvas.DOWN);
		// The prompt was answered No, so the item starts as "Sound Off".
		int soundOff = rightmostInk(Phone.paint(game.canvas), 80);
		assertEquals(0, volumeBar(game));

		Phone.key(game.canvas, Canvas.KEY_STAR);
		assertTrue(rightmostInk(Phone.paint(game.canvas), 80) < soundOff); // "Sound On"
		assertEquals(Player.STARTED, ((Player) Phone.get(game.canvas, "player")).getState());

		// The bar shows 5 px a step, 0 to 5, from x 118, over the menu background.
		assertEquals(25, volumeBar(game));
		// At step 5 RIGHT stays at 25 px: the bar does not go past full.
		Phone.action(game.canvas, Canvas.RIGHT);
		assertEquals(25, volumeBar(game));
		for (int step = 4; step >= 0; step--) {
			Phone.action(game.canvas, Canvas.LEFT);
			assertEquals(5 * step, volumeBar(game));
		}
		// At step 0 LEFT keeps the bar empty.
		Phone.action(game.canvas, Canvas.LEFT);
		assertEquals(0, volumeBar(game));
		Phone.action(game.canvas, Canvas.RIGHT);
		assertEquals(5, volumeBar(game));

		Phone.key(game.canvas, Canvas.KEY_STAR);
		assertEquals(soundOff, rightmostInk(Phone.paint(game.canvas), 80)); // "Sound Off"
		assertNotEquals(Player.STARTED, ((Player) Phone.get(game.canvas, "player")).getState());
		// With the music off the bar shows no steps.
		assertEquals(0, volumeBar(game));
	}

	@Test
	public void instructionsAnimateUntilSelect() throws Exception {
		Hyperfactory game = open(1);
		// Item 1 opens state 11.
		assertEquals(11, game.canvas.state);
		Phone.paint(game.canvas);
		int frame = Phone.getInt(game.canvas, "animFrame");
		int[] screen = null;
		// Each paint may advance animFrame, so three paints must move it past the value read after
		// the first.
		for (int i = 0; i < 3; i++) {
			screen = Phone.paint(game.canvas);
		}
		assertTrue(Phone.getInt(game.canvas, "animFrame") > frame);
		assertTrue(Phone.count(screen, BLACK, 0, 192, 40, 208) > 10); // Menu
		Phone.key(game.canvas, Canvas.KEY_STAR);
		assertEquals(1, game.canvas.state);
	}

	@Test
	public void globalScorecardAndAboutShowTheirTextAndReturn() throws Exception {
		Hyperfactory game = open(4);
		assertEquals(14, game.canvas.state);
		// Item 4 opens state 14 and item 5 state 15; both must fill their text boxes with black
		// ink, and #, or FIRE, must return to state 1.
		assertTrue(Phone.count(Phone.paint(game.canvas), BLACK, 28, 85, 176, 160) > 300);
		Phone.key(game.canvas, Canvas.KEY_POUND);
		assertEquals(1, game.canvas.state);
		assertEquals(0, game.canvas.selection);

		game = open(5);
		assertEquals(15, game.canvas.state);
		assertTrue(Phone.count(Phone.paint(game.canvas), BLACK, 28, 55, 176, 170) > 500);
		Phone.action(game.canvas, Canvas.FIRE);
		assertEquals(1, game.canvas.state);
	}

	@Test
	public void levelSelectPicksOneOfFiveLevelsAndStartsIt() throws Exception {
		Hyperfactory game = open(0);
		Phone.paint(game.canvas);
		// The switch to state 60 shows only after a paint.
		assertEquals(60, game.canvas.state);
		int[] rows = { 76, 92, 106, 121, 136 };
		int[] list = Phone.paint(game.canvas);
		for (int i = 0; i < 5; i++) {
			assertTrue(Phone.count(list, BLACK, 43, rows[i], 176, rows[i] + 8) > 40);
		}
		int plain = Phone.count(list, BLACK, 43, rows[1], 176, rows[1] + 8);
		Phone.action(game.canvas, Canvas.UP);
		// After UP then DOWN, row 1 must carry more black than it had unselected, that is, be
		// highlighted.
		Phone.action(game.canvas, Canvas.DOWN);
		assertTrue(Phone.count(Phone.paint(game.canvas), BLACK, 43, rows[1], 176, rows[1] + 8) > plain);
		Phone.key(game.canvas, Canvas.KEY_POUND);
		assertEquals(1, game.canvas.state);

		game = open(0);
		Phone.paint(game.canvas);
		// Six DOWNs, more than the list's five rows, must end on the last level, 4.
		for (int i = 0; i < 6; i++) {
			Phone.action(game.canvas, Canvas.DOWN);
		}
		Phone.action(game.canvas, Canvas.FIRE);
		// This paint starts the level: the ticker goes to state 1 and the game canvas becomes
		// current.
		Phone.paint(game.canvas);
		assertEquals(4, game.canvas.selectedLevel);
		assertEquals(1, game.ticker.tickerState);
		assertEquals(400, Phone.getInt(game.gameCanvas, "playerX"));
		assertSame(game.gameCanvas, Phone.current(game, game.gameCanvas));
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		Hyperfactory game = open(6);
		// The exit item takes effect on the next paint.
		Phone.paint(game.canvas);
		assertTrue(((Boolean) Phone.get(game, "destroyed")).booleanValue());
	}

	/** Goes from the main menu to the item at index. */
	private static Hyperfactory open(int index) throws Exception {
		Hyperfactory game = Phone.menu();
		for (int i = 0; i < index; i++) {
			Phone.action(game.canvas, Canvas.DOWN);
		}
		// Some items act only at the next paint, so callers paint as needed.
		Phone.action(game.canvas, Canvas.FIRE);
		return game;
	}

	/** Where a label in the row from y ends, left of the volume bar. */
	private static int rightmostInk(int[] pixels, int y) {
		int right = 0;
		// Any pixel that is not white counts, left of the bar's x 118; a blank row gives 0.
		for (int x = 0; x < 118; x++) {
			for (int row = y; row < y + 8; row++) {
				if (pixels[row * 176 + x] != 0xffffff) {
					right = x;
				}
			}
		}
		return right;
	}

	/** The volume image is red, and the menu background opaque white, in the test resources. */
	private static int volumeBar(Hyperfactory game) {
		// Only row y 80 is read, so the count is the bar's length in pixels.
		return Phone.count(Phone.paint(game.canvas), 0xff0000, 118, 80, 176, 81);
	}
}
