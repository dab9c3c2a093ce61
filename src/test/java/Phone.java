import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator in process with no display, and what the tests do with the game on it. */
final class Phone {

	private static boolean started;

	/**
	 * Starts the game as the emulator does, on a phone with no saved scores, without its timer:
	 * tests tick it themselves.
	 */
	static synchronized Hyperfactory start() throws Exception {
		if (!started) {
			started = true;
			EmulatorContext context = new EmulatorContext() {
				private final DisplayComponent component = new NoUiDisplayComponent();
				private final InputMethod input = new J2SEInputMethod();
				private final DeviceDisplay display = new J2SEDeviceDisplay(this);
				private final FontManager fonts = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() { return component; }
				public InputMethod getDeviceInputMethod() { return input; }
				public DeviceDisplay getDeviceDisplay() { return display; }
				public FontManager getDeviceFontManager() { return fonts; }
				public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
				public boolean platformRequest(String url) { return false; }
			};
			List<String> params = new ArrayList<String>();
			params.add("--rms");
			params.add("memory");
			new Common(context).initParams(params,
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					J2SEDevice.class);
		}
		try {
			RecordStore.deleteRecordStore("LostInTheJungle");
		} catch (RecordStoreNotFoundException e) {
		}
		return new Hyperfactory();
	}

	/** Starts the game and paints the loading bar until the sound prompt shows. */
	static Hyperfactory prompt() throws Exception {
		Hyperfactory game = start();
		while (game.canvas.state == 0) {
			paint(game.canvas);
		}
		return game;
	}

	/** Starts the game and goes through the loading bar, the sound prompt (No) and the intro. */
	static Hyperfactory menu() throws Exception {
		Hyperfactory game = prompt();
		key(game.canvas, Canvas.KEY_POUND);
		action(game.canvas, Canvas.FIRE);
		paint(game.canvas);
		return game;
	}

	/** Starts a level from the main menu through level select. */
	static Hyperfactory play(int level) throws Exception {
		Hyperfactory game = menu();
		action(game.canvas, Canvas.FIRE);
		paint(game.canvas);
		for (int i = 0; i < level; i++) {
			action(game.canvas, Canvas.DOWN);
		}
		action(game.canvas, Canvas.FIRE);
		paint(game.canvas);
		return game;
	}

	/** Paints the canvas on a 176x208 image and returns its pixels (RGB, no alpha). */
	static int[] paint(Canvas canvas) {
		Image image = Image.createImage(176, 208);
		if (canvas instanceof GameScreen) {
			((GameScreen) canvas).paint(image.getGraphics());
		} else {
			((GameCanvas) canvas).paint(image.getGraphics());
		}
		return pixels(image);
	}

	static int[] pixels(Image image) {
		int[] pixels = new int[176 * 208];
		image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] &= 0xffffff;
		}
		return pixels;
	}

	/** How many pixels of the colour lie in the box [x0, x1) x [y0, y1). */
	static int count(int[] pixels, int color, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (pixels[y * 176 + x] == color) {
					n++;
				}
			}
		}
		return n;
	}

	/** The pixels of the box [x0, x1) x [y0, y1). */
	static int[] box(int[] pixels, int x0, int y0, int x1, int y1) {
		int[] box = new int[(x1 - x0) * (y1 - y0)];
		for (int y = y0; y < y1; y++) {
			System.arraycopy(pixels, y * 176 + x0, box, (y - y0) * (x1 - x0), x1 - x0);
		}
		return box;
	}

	/** Presses a key given by its MIDP game action (Canvas.UP, FIRE ...). */
	static void action(Canvas canvas, int gameAction) {
		key(canvas, canvas.getKeyCode(gameAction));
	}

	/** Presses and releases a key. */
	static void key(Canvas canvas, int keyCode) {
		if (canvas instanceof GameScreen) {
			((GameScreen) canvas).keyPressed(keyCode);
		} else {
			((GameCanvas) canvas).keyPressed(keyCode);
			((GameCanvas) canvas).keyReleased(keyCode);
		}
	}

	/** What the display shows once it shows expected, or after a second (setCurrent takes a moment). */
	static Object current(Hyperfactory game, Object expected) throws InterruptedException {
		for (int i = 0; i < 20 && game.display.getCurrent() != expected; i++) {
			Thread.sleep(50);
		}
		return game.display.getCurrent();
	}

	static void tick(Hyperfactory game, int times) {
		for (int i = 0; i < times; i++) {
			game.ticker.run();
		}
	}

	/** Reads a field that the game keeps to itself. */
	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static int getInt(Object owner, String name) throws Exception {
		return field(owner, name).getInt(owner);
	}

	static void set(Object owner, String name, int value) throws Exception {
		field(owner, name).setInt(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) {
					throw e;
				}
			}
		}
	}
}
