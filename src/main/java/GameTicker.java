import java.util.TimerTask;

/**
 * The heartbeat that Hyperfactory schedules every 100 ms. In state 0 it repaints the menu canvas,
 * which drives the loading bar and every menu screen; in state 1 it runs the game loop, which
 * repaints itself.
 */
public final class GameTicker extends TimerTask {

	int tickerState;

	public void run() {
		if (tickerState == 0) {
			Hyperfactory.instance.canvas.repaint();
		} else if (tickerState == 1) {
			Hyperfactory.instance.gameCanvas.update();
		}
	}
}
