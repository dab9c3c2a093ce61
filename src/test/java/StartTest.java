/*
 * Covers the start: the fonts, the timer that startApp schedules, the loading bar, the sound
 * prompt, the intro and a pause and resume. Tests that start the real timer cancel it in finally,
 * since it would otherwise go on running that game beside later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

/** The start, the sound prompt and the intro. */
public class StartTest {

	@Test
	public void startTicksEvery100msFillsTheBarThenAsksForSound() throws Exception {
		Hyperfactory game = Phone.start();
		assertNotNull(game.thinFont);
		assertNotNull(game.boldFont);

		game.startApp();
		try {
			Thread.sleep(150);
			// Reads the ticker's scheduled time of its latest run, 300 ms apart.
			long first = game.ticker.scheduledExecutionTime();
			Thread.sleep(300);
			long later = game.ticker.scheduledExecutionTime();
			// Fixed-delay runs drift a few ms, so three runs span about 300 ms.
			assertTrue(later - first >= 250 && later - first <= 350);
			assertSame(game.canvas, Phone.current(game, game.canvas));
		} finally {
			game.ticker.cancel();
		}

		// The red bar grows 2 px a paint until it is full; the next paint moves on to the prompt.
		assertEquals(2 * 5, Phone.count(Phone.paint(game.canvas), 0xff0000, 46, 181, 126, 186));
		// Forty paints in all fill the 80 px.
		for (int i = 0; i < 38; i++) {
			Phone.paint(game.canvas);
		}
		assertEquals(80 * 5, Phone.count(Phone.paint(game.canvas), 0xff0000, 46, 181, 126, 186));
		Phone.paint(game.canvas);
		// State 1000 is the sound prompt.
		assertEquals(1000, game.canvas.state);

		int[] prompt = Phone.paint(game.canvas);
		// Yes sits at the bottom left and No at the bottom right.
		assertTrue(Phone.count(prompt, 0, 0, 190, 50, 208) > 30); // Yes(*)
		assertTrue(Phone.count(prompt, 0, 126, 190, 176, 208) > 30); // No(#)
	}

	@Test
	public void resumeAfterAPauseKeepsTheTickerAndTheGameScreen() throws Exception {
		Hyperfactory game = Phone.play(0);
		game.startApp();
		try {
			game.display.setCurrent(game.gameCanvas);
			assertSame(game.gameCanvas, Phone.current(game, game.gameCanvas));
			game.pauseApp();
			game.startApp();
			// Phone.current waits up to a second for the menu canvas, yet the game canvas must
			// still be shown after resuming.
			assertSame(game.gameCanvas, Phone.current(game, game.canvas));
		} finally {
			game.ticker.cancel();
		}
	}

	@Test
	public void yesStartsTheMusicAndTheIntroOpensTheMenu() throws Exception {
		Hyperfactory game = Phone.prompt();
		Phone.key(game.canvas, Canvas.KEY_STAR);
		assertEquals(Player.STARTED, ((Player) Phone.get(game.canvas, "player")).getState());
		// Either answer leads to state 1001, the intro.
		assertEquals(1001, game.canvas.state);

		Phone.action(game.canvas, Canvas.FIRE);
		// FIRE then a paint opens the menu, by then with its background and the manUp frames
		// loaded.
		Phone.paint(game.canvas);
		assertEquals(1, game.canvas.state);
		assertNotNull(Phone.get(game.canvas, "menuBackground"));
		assertNotNull(game.canvas.manUp[4]);
	}

	@Test
	public void noLeavesTheMusicOff() throws Exception {
		Hyperfactory game = Phone.prompt();
		Phone.key(game.canvas, Canvas.KEY_POUND);
		// With No the player must not be started.
		assertNotEquals(Player.STARTED, ((Player) Phone.get(game.canvas, "player")).getState());
		assertEquals(1001, game.canvas.state);
	}
}
