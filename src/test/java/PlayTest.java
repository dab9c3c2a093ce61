/*
 * Plays levels with the ticker run by hand through Phone.tick, reading and setting the game
 * canvas's private fields by reflection. A key sent with view.keyPressed alone stays held, while
 * Phone.key presses and releases it, which makes one menu step. Level 0 starts the player at x 525
 * and walks 7 px a step.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Playing a level, pausing, the in-game menu and finishing. */
public class PlayTest {

	@Test
	public void heldKeysWalkEverySecondTickWithTheCameraAndTheTileWindow() throws Exception {
		Hyperfactory game = Phone.play(0);
		GameCanvas view = game.gameCanvas;
		Phone.paint(view);
		view.keyPressed(view.getKeyCode(Canvas.RIGHT));
		// The first tick after the press does not move; the second moves 525 to 532.
		Phone.tick(game, 1);
		assertEquals(525, Phone.getInt(view, "playerX"));
		Phone.tick(game, 1);
		assertEquals(532, Phone.getInt(view, "playerX"));
		assertEquals(453, Phone.getInt(view, "cameraX"));
		assertEquals(1, Phone.getInt(view, "animFrame"));

		// After seven steps the left column is more than 104 px left of the camera.
		Phone.tick(game, 12);
		assertEquals(574, Phone.getInt(view, "playerX"));
		assertArrayEquals(new int[] { 4, 5, 104, 105, 204, 205 }, (int[]) Phone.get(view, "tileCodes"));
		// At one tick per 100 ms, 14 ticks make one whole second.
		assertEquals(1, Phone.getInt(view, "elapsedSeconds"));

		view.keyReleased(view.getKeyCode(Canvas.RIGHT));
		// Once the key is released, four ticks leave x at 574.
		Phone.tick(game, 4);
		assertEquals(574, Phone.getInt(view, "playerX"));
		view.keyPressed(Canvas.KEY_NUM8);
		Phone.tick(game, 2);
		// KEY_NUM8 walks down as DOWN does; the camera follows on y too.
		assertEquals(157, Phone.getInt(view, "playerY"));
		assertEquals(55, Phone.getInt(view, "cameraY"));
	}

	@Test
	public void opaqueTilePixelsAreWalls() throws Exception {
		// The test resources' level 1 tile 11 is wall from map x 208.
		Hyperfactory game = Phone.play(1);
		GameCanvas view = game.gameCanvas;
		Phone.paint(view);
		view.keyPressed(view.getKeyCode(Canvas.RIGHT));
		// Ten ticks would be five steps, but the wall stops the walk at 197.
		Phone.tick(game, 10);
		assertEquals(197, Phone.getInt(view, "playerX"));
	}

	@Test
	public void levelThreeStartsWithItsVisibleColumnsInTheWindow() throws Exception {
		// The test resources' level 3 tile 18 (column 7, row 1) is one red pixel at its corner,
		// 128 px right of the camera at the start.
		Hyperfactory game = Phone.play(3);
		// The pixel index is row 48 times the 176 px width plus column 128.
		assertEquals(0xff0000, Phone.paint(game.gameCanvas)[48 * 176 + 128]);
	}

	@Test
	public void poundPausesClockAndMovement() throws Exception {
		Hyperfactory game = Phone.play(0);
		GameCanvas view = game.gameCanvas;
		view.keyPressed(view.getKeyCode(Canvas.RIGHT));
		// Pausing before any tick means the held RIGHT must not move the player at all.
		view.keyPressed(Canvas.KEY_POUND);
		int[] screen = Phone.paint(view);
		assertTrue(Phone.count(screen, 0xff0000, 0, 104, 176, 124) > 20); // PAUSE
		// PAUSE is drawn as ink alone, so no white paper appears behind it.
		assertEquals(0, Phone.count(screen, 0xffffff, 0, 104, 176, 124)); // paper is not painted
		// Thirty ticks would be three seconds and several steps, yet x and the clock must not
		// change.
		Phone.tick(game, 30);
		assertEquals(525, Phone.getInt(view, "playerX"));
		assertEquals(0, Phone.getInt(view, "elapsedSeconds"));

		view.keyPressed(Canvas.KEY_POUND);
		// After the second # the walk resumes as from a fresh start: two ticks give 532.
		Phone.tick(game, 2);
		assertEquals(532, Phone.getInt(view, "playerX"));
	}

	@Test
	public void inGameMenuContinuesRestartsLeavesAndQuits() throws Exception {
		Hyperfactory game = Phone.play(0);
		GameCanvas view = game.gameCanvas;
		view.keyPressed(Canvas.KEY_STAR);
		// * opens the in-game menu, a white panel at the lower left.
		assertTrue(Phone.count(Phone.paint(view), 0xffffff, 1, 129, 100, 208) > 100);
		Phone.key(view, view.getKeyCode(Canvas.FIRE)); // Continue
		view.keyPressed(view.getKeyCode(Canvas.RIGHT));
		Phone.tick(game, 2);
		assertEquals(532, Phone.getInt(view, "playerX"));

		choose(view, 1); // New Game
		// New Game puts the player back at the start, 525.
		assertEquals(525, Phone.getInt(view, "playerX"));

		choose(view, 2); // Main Menu
		assertEquals(1, game.canvas.state);
		// Main Menu hands the timer back to the menu canvas, state 0.
		assertEquals(0, game.ticker.tickerState);
		assertSame(game.canvas, Phone.current(game, game.canvas));

		game = Phone.play(0);
		choose(game.gameCanvas, 3); // Quit Game
		assertTrue(((Boolean) Phone.get(game, "destroyed")).booleanValue());
	}

	@Test
	public void reachingTheGoalShowsTheScoreAndPutsItInTheTopScores() throws Exception {
		Hyperfactory game = Phone.play(0);
		GameCanvas view = game.gameCanvas;
		view.keyPressed(view.getKeyCode(Canvas.RIGHT));
		// Walks right to x 1100, then holds DOWN for up to 400 ticks until goalReached is set.
		while (Phone.getInt(view, "playerX") < 1100) {
			Phone.tick(game, 1);
		}
		view.keyReleased(view.getKeyCode(Canvas.RIGHT));
		view.keyPressed(view.getKeyCode(Canvas.DOWN));
		for (int i = 0; i < 400 && !((Boolean) Phone.get(view, "goalReached")).booleanValue(); i++) {
			Phone.tick(game, 1);
		}
		assertTrue(((Boolean) Phone.get(view, "goalReached")).booleanValue());

		view.keyPressed(view.getKeyCode(Canvas.FIRE));
		// FIRE leaves the goal screen for the score screen.
		assertFalse(((Boolean) Phone.get(view, "goalReached")).booleanValue());
		assertTrue(Phone.count(Phone.paint(view), 0, 30, 30, 70, 38) > 20); // Score:
		int score = Phone.getInt(view, "score");
		// This first band runs from 2000 when timeTaken is 0 down to 1500 at 150, with integer
		// division.
		assertEquals(1500 + 500 * (150 - Phone.getInt(view, "timeTaken")) / 150, score);

		view.keyPressed(Canvas.KEY_STAR); // Menu
		assertEquals(1, game.canvas.state);
		// Three DOWNs and FIRE open menu item 3, the top score table.
		for (int i = 0; i < 3; i++) {
			Phone.action(game.canvas, Canvas.DOWN);
		}
		Phone.action(game.canvas, Canvas.FIRE);
		int[] table = Phone.paint(game.canvas);
		// Level 0's new score must match the thin text drawn alone at x 102, y 87; level 1, still
		// 0, shows "---" at y 105.
		assertArrayEquals(text(game, String.valueOf(score), 87), Phone.box(table, 102, 87, 176, 95));
		assertArrayEquals(text(game, "---", 105), Phone.box(table, 102, 105, 176, 113));
	}

	@Test
	public void scoreFallsWithTimeInBands() throws Exception {
		Hyperfactory game = Phone.play(0);
		GameCanvas view = game.gameCanvas;
		// Each pair is elapsed seconds and the score they must give.
		int[][] worked = { { 0, 2000 }, { 200, 1166 }, { 450, 625 }, { 900, 162 }, { 1300, 50 } };
		for (int i = 0; i < worked.length; i++) {
			// Each run reloads the level and puts the player at (1106, 703), where a single tick
			// finishes it and sets score.
			view.loadLevel();
			Phone.set(view, "playerX", 1106);
			Phone.set(view, "playerY", 703);
			Phone.set(view, "elapsedSeconds", worked[i][0]);
			Phone.tick(game, 1);
			assertEquals(worked[i][1], Phone.getInt(view, "score"));
		}
	}

	@Test
	public void aLowerScoreKeepsTheHigherAndTheTableSurvivesARestart() throws Exception {
		Hyperfactory game = Phone.start();
		// The 500 is below 900, so it changes nothing and saves nothing.
		game.scores.record(2, 900);
		game.scores.record(2, 500);
		game.scores.record(4, 300);
		assertEquals(900, game.scores.values[2]);

		// Built directly rather than through Phone.start, which would delete the store; the saved
		// table must come back.
		Hyperfactory again = new Hyperfactory();
		assertArrayEquals(new int[] { 0, 0, 900, 0, 300 }, again.scores.values);
	}

	/** Opens the in-game menu and picks the row at index. */
	private static void choose(GameCanvas view, int index) {
		view.keyPressed(Canvas.KEY_STAR);
		for (int i = 0; i < index; i++) {
			Phone.key(view, view.getKeyCode(Canvas.DOWN));
		}
		Phone.key(view, view.getKeyCode(Canvas.FIRE));
	}

	/** The thin black text as the top score table places its values, row y. */
	private static int[] text(Hyperfactory game, String text, int y) {
		Image image = Image.createImage(176, 208);
		game.thinFont.setPalette(0);
		// Anchor 20 is TOP | LEFT, as in MIDP.
		game.thinFont.drawString(image.getGraphics(), text, 102, y, 20);
		return Phone.box(Phone.pixels(image), 102, y, 176, y + 8);
	}
}
