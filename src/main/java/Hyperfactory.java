import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Hyperfactory extends MIDlet {
	private Timer timer;
	private boolean started;
	GameTicker ticker;
	GameScreen canvas;
	GameCanvas gameCanvas;
	ScoreTable scores;
	Display display;
	String title = "LostInTheJungle";
	int screenHeight = 208;
	int screenWidth = 176;

	BitmapFont thinFont,boldFont;
	static Hyperfactory instance;

	@SuppressWarnings("unused")
	public Hyperfactory() {

		try {
			// Both fonts share the same palette table
			int[][] palettes = new int[][] { { 0xffffff, 0x000000 }, { 0xffffff, 0xff0000 },
					{ 0xffffff, 0xffffff }, { 0xffffff, 0x999999 },
					{ 0xffffff, 0x6600cc } };
			thinFont = BitmapFont.load("/Thin.fnt", palettes);
			boldFont = BitmapFont.load("/Bold.fnt", palettes);
			
		} catch (IOException ex) {
			System.out.println("font init error....");
		}

		// GameScreen's constructor reads Hyperfactory.instance, so this must be set before the
		// screens below are created.
		instance = this;
		display = Display.getDisplay(this);
		timer = new Timer();
		ticker = new GameTicker();
		canvas = new GameScreen();
		gameCanvas = new GameCanvas();
		scores = new ScoreTable();
		new StartupTask();
	}

	public void startApp() {
		// startApp runs again when the app resumes after a pause. A task can be scheduled only
		// once, and the screen shown before the pause stays current, so only the first start
		// schedules the ticker and shows the menu canvas.
		if (started)
			return;
		started = true;
		// Ticks every 100 ms, starting at once.
		timer.schedule(ticker, 0, 100);
		display.setCurrent(canvas);
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}
}
