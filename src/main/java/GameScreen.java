/*
 * Runs the menu side of the game as a state machine on one int, `state`: key handling picks the
 * next state, and `paint` draws it, with some branches moving the state on by themselves. Startup
 * goes from a loading bar (0) to a sound prompt (1000), then an intro picture (1001), then a swap
 * of images (1002) into the main menu (1). A menu choice becomes state 10 plus its row, and "Start
 * Game" leads through level select (60) to state 63. State 63 frees this screen's resources, loads
 * the in-game images into the shared `GameCanvas` and makes that canvas current. One MIDI player,
 * made in the constructor, is shared by `startMusic`, `stopMusic` and the volume keys.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class GameScreen extends Canvas {

	private Hyperfactory game;

	/**
	 * Screen code read by `paint`: 0 loading, 1 menu, 11 instructions, 13 top score, 14 global
	 * scorecard, 15 about, 16 exit, 60 level select, 63 start game, 1000 sound prompt, 1001 intro,
	 * 1002 load menu images.
	 */
	int state;
	private int sessionCount;
	/**
	 * On the loading screen this is the width in pixels of the red progress bar, which grows by 2
	 * on each paint.
	 */
	private int frameCounter;
	/**
	 * Highlighted main-menu row, 0 to 6; the up and down keys wrap it around at both ends.
	 */
	int selection;
	/**
	 * 1 while music is on and 0 while it is off; it also picks the label shown on the third menu
	 * row.
	 */
	private int soundOn;
	private int scrollIndex;
	/**
	 * Level index 0 to 4, copied from `levelCursor` on select; it is used to build the mini-map
	 * path for the game canvas.
	 */
	int selectedLevel;

	/**
	 * Which of the four figures on the instructions screen is walking: 0 up, 1 down, 2 left, 3
	 * right.
	 */
	private int animStep;
	private int animFrame;
	private int levelCursor;

	private Image menuBackground;
	private Image titleImage;
	private Image loadingImage;
	private Image soundImage;
	private Image introImage;
    private Image instructionsImage;

	private Image selectorImage;
	private Image mazeImage;

	/**
	 * Each direction has five frames; indices 0 to 3 are cycled as the walk, and index 4 is the
	 * standing pose.
	 */
	Image manUp[];
	Image manDown[];
	Image manLeft[];
	Image manRight[];

	private String mapNames[];
	private String levelNames[];

	private String pauseOptions[];
	private String globalScoreText[];
	private String menuItems[];
	private String aboutText[];
	private InputStream midiStream;
	private Image volumeOffImage;
	private Image volumeOnImage;
	private Player player;
	private VolumeControl volumeControl;

	/**
	 * Volume step from 0 to 5. It is sent to `VolumeControl` as step times 20, giving 0 to 100,
	 * and the menu meter is 5 pixels wide per step.
	 */
	private int volume = 5;

	/**
	 * Only the start-up images and the music are loaded here; the larger menu set waits for state
	 * 1002, after the start-up images have been released.
	 */
	public GameScreen() {
		this.game = Hyperfactory.instance;
		this.setFullScreenMode(true);

		this.loadStartResources();
	}

	/**
	 * Called from state 1002. Any exception is swallowed, so each image after one that fails to
	 * load stays null.
	 */
	final void loadImages() {
		try {
			this.manUp = new Image[5];
			this.manDown = new Image[5];
			this.manRight = new Image[5];
			this.manLeft = new Image[5];

			for (int i = 0; i < this.manUp.length; i++) {
				this.manUp[i] = Image.createImage("/man/u" + (i + 1) + ".png");

				this.manDown[i] = Image.createImage("/man/d" + (i + 1) + ".png");

				this.manRight[i] = Image.createImage("/man/r" + (i + 1) + ".png");

				this.manLeft[i] = Image.createImage("/man/l" + (i + 1) + ".png");
			}

			this.volumeOffImage = Image.createImage("/vol0.png");

			this.volumeOnImage = Image.createImage("/vol1.png");

			this.mazeImage = Image.createImage("/chmaze.png");

			this.selectorImage = Image.createImage("/sel.png");

			this.instructionsImage = Image.createImage("/inst.png");

			Image.createImage("/arrd.png");
			Image.createImage("/arru.png");

			this.menuBackground = Image.createImage("/menu.png");
			this.titleImage = Image.createImage("/mtitle.png");

		} catch (Exception e) {
		}
	}

	/**
	 * The player is created from the MIDI stream, then prefetched and realized here so that
	 * `startMusic` can start it without delay later.
	 */
	final void loadStartResources() {
		try {
			this.loadingImage = Image.createImage("/loading.png");
			this.soundImage = Image.createImage("/sound.png");
			this.introImage = Image.createImage("/intro.png");

			this.midiStream = getClass().getResourceAsStream("/intro.mid");

			try {
				this.player = Manager.createPlayer(this.midiStream, "audio/midi");
				this.player.prefetch();
				this.player.realize();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (MediaException e) {
				e.printStackTrace();
			}

			this.volumeControl = ((VolumeControl) this.player.getControl("VolumeControl"));
		} catch (Exception e) {
		}
	}

	/**
	 * Drops the three start-up images and asks for garbage collection, so memory is freed before
	 * `loadImages` runs.
	 */
	private void releaseLoadingImages() {
		this.loadingImage = null;
		this.soundImage = null;
		this.introImage = null;
		System.gc();
	}

	/**
	 * Draws each line `lineHeight` pixels below the one before, in palette 0, with anchor 20,
	 * which is TOP|LEFT.
	 */
	private void drawTextLines(Graphics g, String[] lines, int x, int startY, int lineHeight) {
		for (int i = 0; i < lines.length; i++) {
			 
				 this.game.thinFont.setPalette(0);
				 
				 this.game.thinFont.drawString(g, lines[i], 28, startY + i * lineHeight, 20);
			
		}
	}

		/**
		 * The whole screen is cleared to white first, so every state draws onto a blank
		 * background.
		 */
		public final void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, this.game.screenWidth, this.game.screenHeight);

		switch (this.state) {
		
			// The bar starts at 0 and reaches 80 after 40 paints. On the 41st paint 80 is more
			// than 78, so the width is set to 78 and the state moves to the sound prompt.
			case 0:
				g.drawImage(this.loadingImage, this.game.screenWidth / 2, (this.game.screenHeight)/2, 3);

				if (this.frameCounter <= 78) {
					this.frameCounter += 2;
				} else {
					this.state = 1000;
					this.frameCounter = 78;
				}

				g.setColor(0);
				g.drawRect(45, 180, 80, 6);
				g.setColor(255, 0, 0);
				g.fillRect(46, 181, this.frameCounter, 5);

				break;
			// "Start Game" sets state 10, and this paint sends it straight on to level select
			// without drawing anything.
			case 10:
				this.state = 60;
				break;
			case 1: {
				// The list is built only once; its third label reflects `soundOn` at that moment
				// and is then changed in place by `handleSelect`.
				if (this.menuItems == null) {
					this.menuItems = new String[] { "Start Game", "Instructions",
							this.soundOn == 1 ? "Sound On" : "Sound Off", "Top Score",
							"Global Scorecard", "About AcmeGames", "Exit" };
				}

				g.drawImage(this.menuBackground, 0, 0, 20);
				g.drawImage(this.titleImage, 2, 2, 20);
				// The clip shows only the left part of the full volume bar. For example, volume 3
				// gives a clip 15 pixels wide, and the clip is reset afterwards so later drawing
				// is not cut off.
				if (this.soundOn == 1) {
					g.drawImage(this.volumeOffImage, 109, 75, 20);

					g.setClip(118, 75, 5 * this.volume, 20);
					g.drawImage(this.volumeOnImage, 118, 76, 20);

					g.setClip(0, 0, this.game.screenWidth, this.game.screenHeight);
				}

				// Rows are 22 pixels apart from y 36, so the last row, "Exit", sits at y 168; only
				// the selected row uses the bold font.
				for (int i = 0; i < this.menuItems.length; i++) {
					if (i == this.selection) {
						
						this.game.boldFont.setPalette(0);
						
						this.game.boldFont.drawString(g, this.menuItems[i], 40, 36 + i * 22, 20);
					} else {
						
						this.game.thinFont.setPalette(3);
						 
						this.game.thinFont.drawString(g, this.menuItems[i], 40, 36 + i * 22, 20);
					}
				}
				break;
			}
				
			case 11:
				 g.drawImage(this.instructionsImage, 0, 0, 20);
				 g.drawImage(this.titleImage, 2, 2, 20);

				 if ((this.frameCounter++ % 3) == 0)
				   this.animFrame += 1;
				 else if ((this.frameCounter++ % 20) == 0) {
				   if (this.animStep++ > 2) this.animStep = 0;
				 }
				 // Each step places the selector beside one figure and animates that figure with
				 // `animFrame % 4`, keeping the index in 0 to 3; the other three show their
				 // standing frame.
				 switch (this.animStep)
				 {
				 case 0:
				   g.drawImage(this.selectorImage, 75, 41, 20);
				   g.drawImage(this.manUp[(this.animFrame % 4)], 73, 2, 20);
				   g.drawImage(this.manDown[4], 73, 112, 20);
				   g.drawImage(this.manLeft[4], 20, 56, 20);
				   g.drawImage(this.manRight[4], 127, 56, 20);

				   break;
				 case 1:
				   g.drawImage(this.selectorImage, 75, 89, 20);
				   g.drawImage(this.manDown[(this.animFrame % 4)], 73, 112, 20);
				   g.drawImage(this.manUp[4], 73, 2, 20);
				   g.drawImage(this.manLeft[4], 20, 56, 20);
				   g.drawImage(this.manRight[4], 127, 56, 20);

				   break;
				 case 2:
				   g.drawImage(this.selectorImage, 50, 65, 20);
				   g.drawImage(this.manLeft[(this.animFrame % 4)], 20, 56, 20);
				   g.drawImage(this.manDown[4], 73, 112, 20);
				   g.drawImage(this.manRight[4], 127, 56, 20);
				   g.drawImage(this.manUp[4], 73, 2, 20);

				   break;
				 case 3:
				   g.drawImage(this.selectorImage, 100, 65, 20);
				   g.drawImage(this.manRight[(this.animFrame % 4)], 127, 56, 20);
				   g.drawImage(this.manDown[4], 73, 112, 20);
				   g.drawImage(this.manLeft[4], 20, 56, 20);
				   g.drawImage(this.manUp[4], 73, 2, 20);
				 }

				 this.game.gameCanvas.drawSoftKeys(g, 0, "Menu", "");

				 break;
				 
			
			// Anchor 17 is TOP|HCENTER, so the heading is centred on x.
			case 13:
				g.drawImage(this.menuBackground, 0, 0, 20);
				g.drawImage(this.titleImage, 2, 2, 20);

				this.game.boldFont.setPalette(0);
				this.game.boldFont.drawString(g, "Top Score", this.game.screenWidth / 2, 53, 17);

				// Five rows, each 18 pixels apart; a score of 0 shows as "---". With a height of
				// 208 the first row lands at y 416/6 + 18 = 87, and with a width of 176 the
				// columns sit at x 43 and 102.
				for (int j = 0; j < 5; j++) {
					String value;
					if (this.game.scores.values[j] == 0) {
						value = "---";
					} else {
						value = String.valueOf( this.game.scores.values[j]);
					}

					this.game.thinFont.setPalette(0);
					this.game.thinFont.drawString(g, this.game.scores.names[j], this.game.screenWidth / 3 - 15,
									(this.game.screenHeight << 1) / 6 + 18 * (j + 1), 20);

					this.game.thinFont.drawString(g, value, (this.game.screenWidth << 1) / 3 - 15,
									(this.game.screenHeight << 1) / 6 + 18 * (j + 1), 20);
 
				}
				this.game.gameCanvas.drawSoftKeys(g, 0, "Menu", "");
				break;
				
			case 14:
				if (this.globalScoreText == null){
					this.globalScoreText = new String[] { "Retrieval of Global", "Scorecard will ", "depend on carrier ",
							"networks and ", "handset compatibility." };
				}
					g.drawImage(this.menuBackground, 0, 0, 20);
					g.drawImage(this.titleImage, 2, 2, 20);
					
					this.game.boldFont.setPalette(0);
					this.game.boldFont.drawString(g, "Global Scorecard", this.game.screenWidth / 2, 53, 17); 
						                     
					drawTextLines(g, this.globalScoreText, 28, 85, 15);
					this.game.gameCanvas.drawSoftKeys(g, 0, "Menu", "");
					break; 
					
			case 15:
				if (this.aboutText == null){
					this.aboutText = new String[] { "Did you know that", "Fugu is a fatal deli-", "cacy? Now experi-",
							"ence the same heart", "pounding but yet", "deliciously prepared", "menu of games",
							"@www.acmegames", ".example" };
				}
					g.drawImage(this.menuBackground, 0, 0, 20);
					g.drawImage(this.titleImage, 2, 2, 20);
					
					this.game.boldFont.setPalette(0);
					// Anchor 3 is HCENTER|VCENTER, so here y 45 is the middle of the heading, not
					// its top.
					this.game.boldFont.drawString(g, "About AcmeGames", this.game.screenWidth / 2, 45, 3); 
						                     
					drawTextLines(g, this.aboutText, 28, 55, 13);
					this.game.gameCanvas.drawSoftKeys(g, 0, "Menu", "");
					break;
					
			// Menu row 6 leads here; `destroyApp` is called before `notifyDestroyed`, which ends
			// the midlet.
			case 16:
				this.game.destroyApp(true);
				this.game.notifyDestroyed();
				break;
			case 60: 
					if (this.levelNames == null){
						this.levelNames = new String[] { "Feline Trap", "Bear Hug", "Dino Trouble", "Dog's Life", "Toad Load" };
					}

					g.drawImage(this.mazeImage, 0, 0, 20);

					for (int i = 0; i < this.levelNames.length; i++) {
						// The first two rows are 16 pixels apart and the later ones 15, so the
						// rows fall at y 76, 92, 106, 121 and 136.
						int spacing = (i > 1) ? 15 : 16;

						if (i == this.levelCursor) {
							this.game.boldFont.drawString(g, this.levelNames[i], 43, 76 + i * spacing, 20);
		  
						} else {
							this.game.thinFont.drawString(g, this.levelNames[i], 43, 76 + i * spacing, 20);
						}
					}
					this.game.gameCanvas.drawSoftKeys(g, 0, "Select", "");
					break;
				case 63: 
				{
					// Free the menu resources, load the in-game images and switch to the game canvas
					g.setColor(255, 255, 255);

					this.sessionCount += 1;

					this.selection = 0;

					// `game.canvas` is the menu screen held by the midlet, so the resets below act
					// on that screen's own fields.
					this.game.canvas.releaseLoadingImages();

					// The music is stopped, and the player and its stream closed, before the player
					// reference is cleared below.
					this.game.canvas.stopMusic();
					this.game.canvas.player.close();
					try {
						this.game.canvas.midiStream.close();
					} catch (IOException e) {
					}

					// The counters are set back to their start values, and the lists and images
					// are cleared, so that they can be collected before the in-game images load.
					this.game.canvas.state = 0;
					this.game.canvas.sessionCount = 0;
					this.game.canvas.frameCounter = 0;
					this.game.canvas.selection = 0;
					this.game.canvas.soundOn = 0;
					this.game.canvas.scrollIndex = 0;
					this.game.canvas.animStep = 0;
					this.game.canvas.animFrame = 0;
					this.game.canvas.levelCursor = 0;

					this.game.canvas.mazeImage = null;
					this.game.canvas.selectorImage = null;
					this.game.canvas.instructionsImage = null;
					this.game.canvas.menuBackground = null;
					this.game.canvas.titleImage = null;
					this.game.canvas.volumeOffImage = null;
					this.game.canvas.volumeOnImage = null;
					this.game.canvas.player = null;
					this.game.canvas.mapNames = null;
					this.game.canvas.levelNames = null;
					this.game.canvas.pauseOptions = null;
					this.game.canvas.globalScoreText = null;
					this.game.canvas.menuItems = null;
					this.game.canvas.aboutText = null;
					System.gc();
					GameCanvas gameCanvas = this.game.gameCanvas;
					try {
						gameCanvas.timerBackground = Image.createImage("/number/time.png");

						gameCanvas.colonImage = Image.createImage("/number/dot.png");

						for (int i = 0; i < 10; i++) {
							gameCanvas.digitImages[i] = Image.createImage("/number/" + i + ".png");
						}

						gameCanvas.edgeImages = new Image[4];

						gameCanvas.edgeImages[0] = Image.createImage("/menu_up.png");
						gameCanvas.edgeImages[1] = Image.createImage("/menu_down.png");
						gameCanvas.edgeImages[2] = Image.createImage("/menu_left.png");
						gameCanvas.edgeImages[3] = Image.createImage("/menu_right.png");

						// The selected level picks the mini-map folder; for example, level 2 loads
						// "/map2/sMap.png".
						gameCanvas.minimapImage = Image.createImage("/map" + gameCanvas.midlet.canvas.selectedLevel + "/sMap.png");

						gameCanvas.flagImage = Image.createImage("/flag.png");

						gameCanvas.shadowImage = Image.createImage("/man/shadow.png");

						gameCanvas.minimapDot = Image.createImage("/target.png");

						gameCanvas.playerSprite = new Sprite(Image.createImage("/man/shadow1.png"));
					} catch (Exception e) {
						System.out.println("create image error!");
					}
					System.out.println("222");

					// The level is loaded only after its images are in place; then the ticker is
					// switched to state 1 and the game canvas is made current.
					this.game.gameCanvas.loadLevel();

					this.game.ticker.tickerState = 1;
					this.game.display.setCurrent(this.game.gameCanvas);
				}
				break;
			case 140:
				 g.drawImage(this.menuBackground, 0, 0, 20);
				 g.drawImage(this.titleImage, 2, 2, 20);

				 this.game.boldFont.setPalette(0);

				 for (int i = this.selection; i < 5 + this.selection; i++)
				 {
				   this.game.thinFont.drawString(g, ((String) null).substring(0, ((String) null).indexOf(',')), 
			                                     this.game.screenWidth / 4 - 10, this.game.screenHeight / 2 * 3 / 5 + 25 * (i - this.selection) - 10, 20);

				   this.game.thinFont.drawString(g, ((String) null).substring(((String) null).indexOf("-") + 1), 
			                                        this.game.screenWidth * 3 / 4 - 10, this.game.screenHeight / 2 * 3 / 5 + 25 * (i - this.selection) - 10, 20);
				 }

				 this.game.gameCanvas.drawSoftKeys(g, 0, "Menu", "");
				 break;

			// Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so the two answers sit in the
			// bottom corners, matching the star and pound keys.
			case 1000:
				 g.drawImage(this.soundImage, this.game.screenWidth / 2, this.game.screenHeight / 2, 3);

				 this.game.boldFont.setPalette(0);
				 this.game.boldFont.drawString(g, "Yes(*)", 0, this.game.screenHeight, 36);

				 this.game.boldFont.drawString(g, "No(#)", this.game.screenWidth, this.game.screenHeight, 40);

				 break;
			case 1001: 
					g.drawImage(this.introImage, 0, 0, 20);
					break;
			// The start-up images are freed before the menu set is loaded; the menu appears on the
			// next paint, once the state is 1.
			case 1002:
					releaseLoadingImages();
					loadImages();
					this.state = 1;
			}

			System.gc();
	}

	public final void keyPressed(int keyCode) {
		try {
			// Digit keys are switched on by their own code, and all other keys on their game
			// action, so a digit never reaches the `default` branch through its action.
			switch ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) ? keyCode : getGameAction(keyCode)) {
			default:
				// Key code -6 and the star key act as select, and key code -7 and the pound key
				// act as back; back only matters in the three states listed below.
				if ((keyCode == -6) || (keyCode == KEY_STAR)) {
					handleSelect();
					break;
				}
				if ((keyCode != -7) && (keyCode != KEY_POUND))
					break;
				switch (this.state) {
				case 60:
					this.state = 1;
					break;
				// Saying no at the sound prompt leaves the music off and goes on to the intro.
				case 1000:
					this.soundOn = 0;
					this.state = 1001;
					break;
				case 14:
					this.state = 1;
					this.selection = 0;
					break;
				default:
				return;
					}
				break;
			
			// Each game action stands beside its digit key, which is switched on by its own code.
			case UP:
			case KEY_NUM2:
				// The main menu wraps from row 0 to row 6, while the level cursor below stops at
				// 0.
				if (this.state == 1) {
					if (this.selection > 0)
						this.selection -= 1;
					else {
						this.selection = 6;
					}
				}

				if (this.state == 140) {
					this.selection = (this.selection-- <= 0) ? 5 : this.selection;
				} else if ((this.state == 28) && (this.scrollIndex > 0))
					this.scrollIndex -= 1;
				if ((this.state != 60) || (this.levelCursor <= 0))
					break;
				this.levelCursor -= 1;

				break;
			case DOWN:
			case KEY_NUM8:
				if (this.state == 1) {
					if (this.selection < 6)
						this.selection += 1;
					else {
						this.selection = 0;
					}
				} else if (this.state == 3) {
					// The four pause options are built on first use; the selection wraps from the
					// last option back to 0.
					if (this.pauseOptions == null) {
						this.pauseOptions = new String[] { "Continue Game", "New Game", "Main menu", "Exit" };
					}

					this.selection = ((this.selection >= this.pauseOptions.length - 1) ? 0 : this.selection + 1);
				} else if ((this.state == 28) && (this.scrollIndex < 5)) {
					this.scrollIndex += 1;
				}if ((this.state == 60) && (this.levelCursor < 4)) {
					this.levelCursor += 1;
				}if (this.state != 140)
					break;
				this.selection = (this.selection++ < 5) ? this.selection : 0;

				break;
			case FIRE:
			case KEY_NUM5:
				handleSelect();
				break;
			case RIGHT:
			case KEY_NUM6:
				// Volume changes only on the main menu while the sound row is selected. For
				// example, step 4 becomes 5, which is sent as level 100.
				if ((this.state == 1) && (this.selection == 2) && (this.volume < 5)) {
					this.volume += 1;
					this.volumeControl.setLevel(this.volume * 20);
					break;
				}
				break;
			case LEFT:
			case KEY_NUM4:
				// Lowers the volume one step, down to 0, under the same conditions as the right
				// key.
				if ((this.state == 1) && (this.selection == 2) && (this.volume > 0)) {
					this.volume -= 1;
					this.volumeControl.setLevel(this.volume * 20);
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	private void handleSelect() {
		switch (this.state) {
		case 28:
			this.state = 2;
			break;
		case 1:
			if(this.menuItems == null){
			this.menuItems = new String[] { "Start Game", "Instructions",
					this.soundOn == 1 ? "Sound On" : "Sound Off", "Top Score",
					"Global Scorecard", "About AcmeGames", "Exit" };
			}
			// The sound row toggles its label, the flag and the music in place, and does not
			// change the state.
			if (this.selection == 2) {
				if (this.menuItems[2].equals("Sound On")) {
					this.menuItems[2] = "Sound Off";
					this.soundOn = 0;
					stopMusic();
				} else if (this.menuItems[2].equals("Sound Off")) {
					this.menuItems[2] = "Sound On";
					this.soundOn = 1;
					startMusic();
				}
				break;
			}

			// Rows map to states 10 to 16: for example, row 1 gives 11 for instructions and row 6
			// gives 16 for exit.
			this.state = (10 + this.selection);

			if (this.state == 10) {
				this.selection = 0;
				break;
			}
			break;
		// Every information screen returns to the main menu on select.
		case 11:
		case 13:
		case 14:
		case 15:
		case 140:
			this.state = 1;
			break;
		case 60:
			// The modulo keeps the level within 0 to 4; state 63 then loads the game on the next
			// paint.
			this.selectedLevel = this.levelCursor;
			this.selectedLevel %= 5;

			this.state = 63;
			break;
		// Saying yes turns the music on before moving to the intro screen.
		case 1000:
			this.soundOn = 1;

			if (this.soundOn == 1) {
				startMusic();
			}

			this.state = 1001;
			break;
		// Any select on the intro moves on to loading the menu images.
		case 1001:
			this.state = 1002;
			break;
		default:
			break;
		}
	}

	/**
	 * Loops the music 100 times, then applies the current step again, so the playing level matches
	 * the menu meter.
	 */
	private void startMusic() {
		try {
			this.player.setLoopCount(100);
			this.player.start();
			this.volumeControl.setLevel(this.volume * 20);
		} catch (MediaException e) {
		}
	}

	/**
	 * A `MediaException` from stopping is ignored, so the screen flow carries on either way.
	 */
	private void stopMusic() {
		try {
			this.player.stop();
		} catch (MediaException e) {
		}
	}


}
