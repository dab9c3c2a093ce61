/*
 * Runs one level of a game in which a player walks over a scrolling tile map to a goal area, on a
 * full-screen MIDP canvas. loadLevel sets the map, camera and tile window for the chosen level.
 * update advances the clock, checks the goal area, moves the player and scrolls the view, and
 * paint draws whichever screen the state flags select. Only a window of six 128-pixel tile images
 * (two columns by three rows) is kept in tileCodes; scrolling shifts that window and drops images
 * that left the screen, and paint reloads missing ones from resources. Key handlers only set
 * moveDirection and the flags, so motion happens in later update calls, and after
 * releaseResources, loadLevel must run before paint or update touch the tiles again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The screen shown is chosen by the flags in a fixed priority: paused, then goalReached, then
 * showScore, then showMenu, and otherwise the map view.
 */
public final class GameCanvas 
	extends Canvas
{
	/** Reference to root class. */
	Hyperfactory midlet;
	
	/**
	 * While set, paint draws only the PAUSE bar and update skips all game logic. keyPressed then
	 * ignores every key except the one that toggles this flag.
	 */
	private boolean paused;
	
	/**
	 * Score screen: stops the clock and movement in update and turns the soft keys into a way back
	 * to the main menu.
	 */
	private boolean showScore;
	
	/**
	 * Set by update when the player enters the level's goal rectangle. paint shows the win image
	 * until FIRE clears it and moves on to the score screen.
	 */
	private boolean goalReached;
	
	private boolean gameOver;
	
	/**
	 * In-game menu overlay with four rows; up and down move menuSelection and FIRE runs the
	 * selected row.
	 */
	private boolean showMenu;
	
	/**
	 * Switched between 0 and 1 by up and down while the score screen is shown.
	 */
	private int optionIndex;

	//animation frames..
	private int animFrame;

	//Player co-ordinates
	private int playerX;
	private int playerY;

	//movement timer for animation..
	private int moveTimer;

	/**
	 * 0 is idle, 1 up, 2 down, 3 right, 4 left; these are this class's own codes, not Canvas game
	 * actions.
	 */
	private int moveDirection;
	
	/**
	 * Last direction released, which picks the standing frame (index 4) drawn while moveDirection
	 * is 0.
	 */
	private int releasedDirection;
	
	/**
	 * Map pixel shown at the screen's top-left corner; every map-space drawing subtracts these
	 * values.
	 */
	private int cameraX;
	private int cameraY;

	//Movement speed
	private int moveSpeed;
	
	/**
	 * Move with every player step and are wrapped by 128, the tile size, so they stay within about
	 * 0 to 128.
	 */
	private int scrollPhaseX;
	private int scrollPhaseY;
	
	//map size..
	private int mapWidth;
	private int mapHeight;

	private int screenWidth;
	private int screenHeight;

	/**
	 * Number of tile columns in the level grid, used to turn a row/column code into an index into
	 * mapImages.
	 */
	private int tilesPerRow;

	/**
	 * Highlighted menu row, clamped to 0..3, with each row 20 pixels tall.
	 */
	private int menuSelection;
	
	/**
	 * update counts calls here; every 11th call adds one second to elapsedSeconds.
	 */
	private int frameCounter;
	private int elapsedSeconds;
	private int score;
	/**
	 * Final clock value copied from elapsedSeconds when the goal is reached, shown on the score
	 * screen and used for scoring.
	 */
	private int timeTaken;
	/**
	 * Minimap size in pixels, used to scale the camera position down to the minimap.
	 */
	private int minimapWidth;
	private int minimapHeight;
	/**
	 * Goal flag position in minimap units; paint scales it by 2/3, so 59 becomes 39 pixels.
	 */
	private int flagX;
	private int flagY;
	
	/**
	 * Indexed by digit value 0 to 9 for the timer. This class never assigns these images; they are
	 * set from outside before the map view is painted.
	 */
	Image[] digitImages = new Image[10];
	
	Image colonImage;
	
	Image timerBackground;

	/** Images for the tiles that are used in the map. */
	private Image[] mapImages;
	
	/**
	 * Four border images in the order top, bottom, left, right, as drawBorders uses them.
	 */
	Image[] edgeImages;
	
	Image shadowImage;
	
	Image minimapImage;
	
	Image minimapDot;
	
	Image flagImage;
	
	private Image gameOverImage;
	
	/**
	 * Used only as a collision probe in collidesAt, never drawn.
	 */
	Sprite playerSprite;
	
	/**
	 * Codes of the visible tiles: row * 100 + column.
	 */
	private int[] tileCodes = new int[6];
	
	/**
	 * Built on the first score-screen paint and dropped by releaseResources.
	 */
	private String[] scoreLines;
	
	private StringBuffer pathBuffer;
	
	/**
	 * Creates a new instance.
	 */
	public GameCanvas()
	{
		// Hyperfactory.instance must already be set, because the screen size and all later calls
		// go through it.
		super();
		
		// Store reference to the root class.
		midlet = Hyperfactory.instance;
		
		// Set full screen mode.
		setFullScreenMode(true);
		
		// Movement speed
		moveSpeed = 7;
		
		// Cached for the menu overlay and minimap; other drawing reads midlet.screenWidth and
		// screenHeight directly.
		screenWidth = midlet.screenWidth;
		screenHeight = midlet.screenHeight;
	}

	/**
	 * Free memory used by class members to allow garbage collection.
	 */
	final void releaseResources()
	{
		// Nulls every array and image this class holds and resets the clock and score. Because
		// tileCodes becomes null, loadLevel has to run before paint or update use the tiles again.
		for(int i=0; i<10; i++)
			digitImages[i] = null;
		timerBackground = null;
		colonImage = null;
		edgeImages = null;
		gameOverImage = null;
		pathBuffer = null;
		scoreLines = null;
		shadowImage = null;
		playerSprite = null;
		mapImages = null;
		flagImage = null;
		minimapDot = null;
		showMenu = false;
		elapsedSeconds = 0;
		frameCounter = 0;
		score = 0;
		tileCodes = null;
		System.gc();
	}
	
	public final void loadLevel() 
	{
		// Resets every flag, the clock and the score, so it starts a level and is also the menu's
		// New Game action.
		pathBuffer = new StringBuffer("");

		gameOver = false;
		
		// In-game menu...
		showMenu = false;
		
		elapsedSeconds = 0;
		frameCounter = 0;
		score = 0;
		
		//To show pause game...
		paused = false;
		
		//To show game score...
		showScore = false;
		
		//To show goalReached...
		goalReached = false;
		
		optionIndex = 0;
		moveDirection = 0;
		animFrame = 0;
 		// Level number comes from the root canvas; only levels 0 to 5 have settings here.
 		int level = midlet.canvas.selectedLevel;

		switch (level) 
		{
			case 0:
				// The array size is columns times rows of the tile grid; level 0 has 11 by 11
				// tiles of 128 pixels, within its 1328 by 1312 pixel map.
				mapImages = new Image[11 * 11];
				mapWidth = 166 * 8;
				mapHeight = 164 * 8;
				// Visible tiles..
				tileCodes = new int[]{3, 4, 103, 104, 203, 204};
				// Minimap Parameters..
				minimapWidth = 52;
				minimapHeight = 51;
				flagX = 59;
				flagY = 32;
				// The camera starts offset from the player so the player appears on screen; for
				// level 0, 525 - 446 puts the player at x = 79.
				playerX= 525;
				playerY= 150;
				cameraX= 446;
				cameraY=48;
				scrollPhaseX = 13;scrollPhaseY = 22;tilesPerRow = 11;
			break;
			
			
			case 1:
				mapImages = new Image[10 * 8];
				mapWidth = 1172;
				mapHeight = 123 * 8;
				tileCodes = new int[]{0, 1, 100, 101, 200, 201};
				minimapWidth = 46;
				minimapHeight = 38;
				flagX = 59;
				flagY = 32;
				playerX=183;
				playerY=183;
				cameraX=100;
				cameraY=60;
				scrollPhaseX = 83;
				scrollPhaseY = 55;
				tilesPerRow = 10;
			break;
			
			case 2:
				mapImages = new Image[14 * 9];
				mapWidth = 1722;
				mapHeight = 1098;
				tileCodes = new int[]{302, 303, 402, 403, 502, 503};
				minimapWidth = 67;
				minimapHeight = 43;
				flagX = 80;
				flagY = 32;
				playerX=405;
				playerY=545;
				cameraX=328;
				cameraY=430;
				scrollPhaseX = 21;
				scrollPhaseY = 33;
				tilesPerRow = 14;
			break;
			case 3:
			mapImages = new Image[11 * 10];
				mapWidth = 1314;
				mapHeight = 1260;
				tileCodes = new int[]{6, 7, 106, 107, 206, 207};
				minimapWidth = 51;
				minimapHeight = 49;
				flagX = 30;
				flagY = 43;
				playerX = 850;
				playerY = 182;
				cameraX = 768 ;
				cameraY = 80;
				scrollPhaseX = 82;
				scrollPhaseY = 54;
			
				tilesPerRow = 11;
			break;
			
			
			case 4:
			mapImages = new Image[11 * 13];
				mapWidth = 1396;
				mapHeight = 1596;
				tileCodes = new int[]{102, 103, 202, 203, 302, 303};
				minimapWidth = 55;
				minimapHeight = 62;
				flagX = 65;
				flagY = 68;
				playerX = 400;
				playerY = 300;
				cameraX = 320 ;
				cameraY = 180;
				scrollPhaseX = 16;
				scrollPhaseY = 44;
			
				tilesPerRow = 11;
			break;
			
			case 5:
			mapImages = new Image[10 * 14];
				mapWidth = 1262;
				mapHeight = 220 * 8;
				tileCodes = new int[]{301, 302, 401, 402, 501, 502};
				minimapWidth = 49;
				minimapHeight = 69;
				flagX = 52;
				flagY = 54;
				playerX = 275;
				playerY = 575;
				cameraX = 200 ;
				cameraY = 450;
				scrollPhaseX = 19;
				scrollPhaseY = 63;
				tilesPerRow = 10;
			break;
		}
		int i,index;
		// Loads the six starting tiles from "/map<level>/map<index>.png". Codes that fall outside
		// the grid give -1000 or an index past the array and are skipped, and a tile that fails to
		// load stays null and is retried by paint.
		for ( i = 0 ; i< tileCodes.length ; i++) {
			if((index = toTileIndex(tileCodes[i])) >= 0 && index < mapImages.length)
				try {
					mapImages[index] = Image.createImage("/map"+level+"/map"+index+".png");
				} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Top and bottom images span the width; the side images start just under the top border's
	 * height.
	 */
	private void drawBorders(Graphics g)
	{
		// Top border.
		g.drawImage(edgeImages[0], 0, 0, Graphics.LEFT | Graphics.TOP);	
		
		// Bottom border..
		g.drawImage(edgeImages[1],
			0,
			midlet.screenHeight - edgeImages[1].getHeight(),
			Graphics.LEFT | Graphics.TOP);	
		
		// Left border..
		g.drawImage(edgeImages[2], 0, edgeImages[0].getHeight(), Graphics.LEFT | Graphics.TOP);			
		
		// Right border.
		g.drawImage(edgeImages[3],
			midlet.screenWidth - edgeImages[3].getWidth(),
			edgeImages[0].getHeight(),
			Graphics.LEFT | Graphics.TOP);			
	}
	
	/**
	 * Draws the soft keys.
	 */
	public final void drawSoftKeys(Graphics g, 
		int margin,
		String left,
		String right)
	{
		// The white background box is drawn first, then the label centred in it. An empty label
		// draws nothing on that side.
		g.setColor(0xFFFFFF);
		midlet.thinFont.setPalette(0);
		if(left!= "")
		{
			g.fillRect(0 + 1, midlet.screenHeight - 15 - 1, 40, 15);
			midlet.thinFont.drawString(g, left, 20, midlet.screenHeight - 8, Graphics.HCENTER | Graphics.VCENTER);	
		}
		if(right!= "")
		{
			// Continue gets a 49-pixel box against the usual 39, leaving room for a longer label.
			if(right == "Continue")
			{
				g.fillRect(midlet.screenWidth - 50, midlet.screenHeight - 15 - 1, 49, 15);
				midlet.thinFont.drawString(g,
					right,
					midlet.screenWidth - 25,
					midlet.screenHeight - 8,
					Graphics.HCENTER | Graphics.VCENTER);			
			} else {
				g.fillRect(midlet.screenWidth - 40, midlet.screenHeight - 15 - 1,
			       39, 15);
				midlet.thinFont.drawString(g,
				    right,
				    midlet.screenWidth - 20,
				    midlet.screenHeight - 8,
				    Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/**
	 * Only one screen is drawn per call, picked by the flag priority; the map view also draws the
	 * player, borders, minimap, timer and soft keys.
	 */
	public final void paint(Graphics g)
	{
		int index;
		int tileIndex;
		
		int x,y;

		// The screen is not cleared, so the grey bar is drawn over whatever the last frame left.
		if(paused)
		{
			g.setColor(158,158,158);
			g.fillRect(0,midlet.screenHeight/2,midlet.screenWidth,20);
			midlet.boldFont.setPalette(1);
			midlet.boldFont.drawString(g,"PAUSE",midlet.screenWidth/2,midlet.screenHeight/2 + 6,Graphics.HCENTER | Graphics.TOP);			
		} else {
			if(goalReached)
			{
				// The win image is loaded on the first goal frame and kept; if loading fails,
				// paint retries on each call and draws nothing.
				if(gameOverImage == null)
				{						
					try
					{
						gameOverImage = Image.createImage("/go_win.png");
					}
					catch(IOException e)
					{
					}	
				}					
				// The offset of 64 centres the image if it is 128 pixels square.
				if(gameOverImage != null)
					g.drawImage(gameOverImage,
						midlet.screenWidth / 2 - 64,
						midlet.screenHeight / 2 - 64,
						Graphics.TOP | Graphics.LEFT);							
			}
			else if(showScore)
			{
		
				if(scoreLines == null)
					scoreLines = new String[]{"Submit your score",
				    				"to compete with",
				    				"gamers all around",
				    				"World.This feature",
				    				"will depend on",
				    				"carrier networks and ",
				    				"handset compatibility!"};
			
				
				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				drawBorders(g);
				midlet.boldFont.setPalette(0);
				midlet.boldFont.drawString(g,
					"Score:",
					50,
					30,
					Graphics.HCENTER |
					Graphics.TOP);		
				midlet.boldFont.drawString(g,
					String.valueOf(score),
					120,
					30,
					Graphics.HCENTER |
					Graphics.TOP);			
				midlet.boldFont.drawString(g,
					"Time:",
					50,
					45,
					Graphics.HCENTER |
					Graphics.TOP);								
				midlet.boldFont.drawString(g,
					String.valueOf(timeTaken),
					120,
					45,
					Graphics.HCENTER |
					Graphics.TOP);								
				midlet.thinFont.setPalette(0);
				for(index=0;index<scoreLines.length;index++)
				{
					midlet.thinFont.drawString(g,
	                    scoreLines[index],
	                    25,
	                    75 + index * 15,
						Graphics.LEFT | Graphics.TOP);
				}
			
				drawSoftKeys(g, 0, "Menu", "Submit");
			} else if(showMenu)
			{
				// Four rows alternate dark and light grey across an 80-pixel-high box at the
				// bottom left, and the selected row is then painted teal over them.
				g.setColor(0x000000);
				g.drawRect(0, screenHeight - 80, 100, 80);
				g.setColor(0x464646);
				g.fillRect(1, screenHeight - 80 + 1,  99, 20);
				g.fillRect(1, screenHeight - 80 + 41, 99, 20);
				g.setColor(0x646464);
				g.fillRect(1, screenHeight - 80 + 21, 99, 20);
				g.fillRect(1, screenHeight - 80 + 61, 99, 19);
				g.setColor(0x009999);
				// For example, menuSelection 2 puts the highlight at screenHeight - 80 + 41, over
				// "Main Menu".
				g.fillRect(1, screenHeight - 80 + 1 + (menuSelection * 20), 99, 20);
				midlet.thinFont.setPalette(2);
				midlet.thinFont.drawString(g, "Continue", 18, screenHeight - 80 + 1 + 5, Graphics.LEFT | Graphics.TOP);
				midlet.thinFont.drawString(g, "New Game", 18, screenHeight - 80 + 21 + 5, Graphics.LEFT | Graphics.TOP);
				midlet.thinFont.drawString(g, "Main Menu", 18, screenHeight - 80 + 41 + 5, Graphics.LEFT | Graphics.TOP);
				midlet.thinFont.drawString(g, "Quit Game", 18, screenHeight - 80 + 61 + 5, Graphics.LEFT | Graphics.TOP);
			
			}
			else
			{
				g.setColor(255,255,255);
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);		
				 
				/* 
				* Draw only the parts of the map that are visible.
				*/

				for(index = 0; index < tileCodes.length; index++)
				{
					// Decodes the row/column code; for example 203 gives column 3 and row 2, and
					// with 11 columns that is tile index 3 + 2 * 11 = 25.
					x = tileCodes[index] % 100;
					y = tileCodes[index] / 100;
					
					// Codes shifted off the grid give indexes outside the array, which are simply
					// skipped.
					if((tileIndex = x + (y * tilesPerRow)) >= 0 && 
						tileIndex < mapImages.length)
					{
						// Tiles dropped by the unload methods, or added by a window shift, are
						// loaded here the first time they are needed.
						if(mapImages[tileIndex] == null)
						{
							try
							{
								pathBuffer.append("/map");
					
 								pathBuffer.append(midlet.canvas.selectedLevel);
								pathBuffer.append("/map");
								pathBuffer.append(tileIndex);
								pathBuffer.append(".png");

								
								pathBuffer.delete(1, pathBuffer.length() - 1);

								mapImages[tileIndex] = Image.createImage("/map"+midlet.canvas.selectedLevel+"/map"+tileIndex+".png");
				
							}
							catch(IOException e)
							{
							}
						}
						// Tile (column, row) sits at map pixel (column * 128, row * 128); the
						// shift by 7 multiplies by 128, and anchor 20 is TOP | LEFT.
						if(mapImages[tileIndex] != null)
						{
							// Only paint the tiles that are visible.
							g.drawImage(mapImages[tileIndex], 
							((tileIndex % tilesPerRow) << 7) - cameraX, 
							((tileIndex / tilesPerRow) << 7) - cameraY, 20);
							g.setColor(255,0,0);
							
						}
					}
				}
				// Player's code....
				g.drawImage(shadowImage,  playerX - cameraX , playerY - cameraY , 20);  
				
				// The man is drawn 26 pixels above the shadow. While moving, animFrame (0 to 3)
				// cycles the walk frames of the current direction.
				switch(this.moveDirection)
				{
					case 1:	g.drawImage(midlet.canvas.manUp[animFrame],  playerX - cameraX , playerY - 26 - cameraY, 20); break;
					case 2:	g.drawImage(midlet.canvas.manDown[animFrame],  playerX - cameraX , playerY - 26 - cameraY, 20); break;
					case 4:	g.drawImage(midlet.canvas.manLeft[animFrame],  playerX - cameraX , playerY - 26 - cameraY, 20); break;
					case 3:	g.drawImage(midlet.canvas.manRight[animFrame],  playerX - cameraX , playerY - 26 - cameraY, 20); break;
					// When idle, frame 4 of the last released direction is shown, and down is the
					// default before any key is released.
					case 0:
									switch(this.releasedDirection)
									{
										case 1:	g.drawImage(midlet.canvas.manUp[4],  playerX - cameraX , playerY - 26 - cameraY, 20); break;
										case 3:	g.drawImage(midlet.canvas.manRight[4],  playerX - cameraX , playerY - 26 - cameraY, 20); break;
										case 0:
										case 2:	g.drawImage(midlet.canvas.manDown[4],  playerX - cameraX , playerY - 26 - cameraY, 20); break;
										case 4: g.drawImage(midlet.canvas.manLeft[4],  playerX - cameraX , playerY - 26 - cameraY, 20); break;
									}
								break;
				}
				
				// draw minimap
				drawBorders(g);
				// The minimap sits 2 pixels from the top-right corner.
				g.drawImage(minimapImage, 
					screenWidth - minimapWidth - 2,
					2,
					Graphics.LEFT | Graphics.TOP);
				g.drawImage(flagImage, 
					screenWidth - minimapWidth - 2 + ((flagX * 2) / 3),
					2 + ((flagY * 2) / 3),
					Graphics.LEFT | Graphics.TOP);
				// The dot follows the camera, not the player; on level 0, cameraX 446 * 52 / 1328
				// gives 17, then 8 is subtracted for the margin and offset.
				g.drawImage(minimapDot, 
					screenWidth - minimapWidth - 2 - 6 + ((cameraX * minimapWidth) / mapWidth),
					4 + ((cameraY * minimapHeight) / mapHeight),
					Graphics.LEFT | Graphics.TOP);
				
				// Hours are always drawn as 00. For example, elapsedSeconds 125 gives minutes 2
				// and seconds 5, shown as 00:02:05.
				int m = elapsedSeconds / 60;
				int s = elapsedSeconds % 60;
				int h = 0;
				// Draw background
				g.drawImage(timerBackground, 2, 4, 
					Graphics.LEFT | Graphics.TOP);	
				// Digits advance the x position by 10 and colons by 6, so glyphs land at x = 47,
				// 57, colon 67, 73, 83, colon 93, 99 and 109.
				int pos = 45, 
				 digitWidth = 10, colonWidth = 6;
				// Draw hours
				g.drawImage(digitImages[h], pos + 2, 6,
					Graphics.LEFT | Graphics.TOP);
				pos += digitWidth;				
				g.drawImage(digitImages[h], pos + 2, 6,
					Graphics.LEFT | Graphics.TOP);
				pos += digitWidth;
					
				// Draw first colon
				g.drawImage(colonImage, pos + 2, 6,
					Graphics.LEFT | Graphics.TOP);
				pos += colonWidth;
				// Draw minutes
				g.drawImage(digitImages[m/10], pos + 2, 6,
					Graphics.LEFT | Graphics.TOP);
				pos += digitWidth;
				g.drawImage(digitImages[m%10], pos + 2, 6,
					Graphics.LEFT | Graphics.TOP); 
				pos += digitWidth;
	     
				// Draw second colon
				g.drawImage(colonImage, pos + 2, 6,
					Graphics.LEFT | Graphics.TOP); 
				pos += colonWidth;
				
				// Draw seconds
				g.drawImage(digitImages[s/10], pos + 2, 6,
					Graphics.LEFT | Graphics.TOP);
				pos += digitWidth;
	    
				g.drawImage(digitImages[s%10], pos + 2, 6,
					Graphics.LEFT | Graphics.TOP);
			
							
				// The soft-key labels match keyPressed: the left soft key opens the menu and the
				// right one pauses.
				drawSoftKeys(g, 0, "Menu", "Pause");
			}
		}
	}

	/**
	 * Called when a key is pressed.
	 * 
	 * @param key the key that was pressed.
	 */
	public final void keyPressed(int key)
	{
		// Digit keys are matched by their key code and every other key by its game action, so
		// 2/4/6/8/5 and the arrow keys share cases.
		switch((key >= KEY_NUM0 && key <= KEY_NUM9) ? key : this.getGameAction(key))
		{
			case Canvas.UP:
			case Canvas.KEY_NUM2:
				if(paused == false)
				{
					// In the menu, up and down only move the highlight and clamp it to 0..3; on
					// the map they start movement with a fresh step timer.
					if(showMenu)
					menuSelection = (--menuSelection <= 0 ? 0 : menuSelection);
					else
					{
						if(showScore == false)
						{
							moveDirection = 1;
							moveTimer = 0;
						} else  {
							if(optionIndex == 1)
							optionIndex = 0;
						}
					}
				}
			break;
			
			case Canvas.DOWN:			
			case Canvas.KEY_NUM8:
				if(paused == false)
				{
					if(showMenu)
					menuSelection = (++menuSelection >= 3 ? 3 : menuSelection);
					else
					{
						if(showScore == false)
						{
							moveDirection = 2;
							moveTimer = 0;
						} else  {
							if(optionIndex == 0)
							optionIndex = 1;
						}
					}
				}
			break;
			
			// Left and right also restart the walk cycle at frame 0; up and down keep the current
			// frame.
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
				if(paused == false && showScore == false)
				{
					moveDirection = 4;
					moveTimer = 0;
					animFrame =0;
				}
			break;
			
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
				if(paused == false && showScore == false)
				{
					moveDirection = 3;
					moveTimer = 0;			
					animFrame =0;
				}
			break;
			
			// FIRE runs the highlighted menu row, or on the win screen moves on to the score
			// screen.
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
				if(paused == false)
				{
					
					if(showMenu)
					{
						switch(menuSelection)
						{
							//Continue..
							case 0: 
								showMenu = false;
							break;
							//New Game..
								
							case 1: loadLevel();
							     break;
							//Return to main menu...
							case 2: 
									// Returns to the main menu: frees this level's resources,
									// reloads the root canvas images and makes it the current
									// display.
									releaseResources();
									midlet.canvas.loadImages();
									midlet.canvas.selection = 0;
									midlet.canvas.state = 1;
									midlet.ticker.tickerState = 0;
									midlet.display.setCurrent(midlet.canvas);
									break;
							//Quit Game.!
							case 3: 
									midlet.destroyApp(true);
									midlet.notifyDestroyed();	
							    break;
							}
							// The highlight goes back to Continue after any menu action, including
							// New Game.
							menuSelection = 0;
						}
						else	
						{
							// Only the win screen reacts to FIRE outside the menu; the map view
							// ignores it.
							if(goalReached)
							{
								goalReached = false;
								showScore = true;
							}
						}
					}
			break;
			
			default:
				// Key -6 or star opens the in-game menu, or on the score screen returns to the
				// main menu; nothing happens while paused.
				if(key == -6 || key == Canvas.KEY_STAR)
				{
					if(paused == false)
					{
						
						if(showScore)
						{
							releaseResources();
							midlet.canvas.loadImages();
							midlet.canvas.selection = 0;
							midlet.canvas.state = 1;
							midlet.ticker.tickerState = 0;
							midlet.display.setCurrent(midlet.canvas);
						} else	showMenu = true;	
					}
				}
				else if(key == -7 || key == Canvas.KEY_POUND)
				{
					if(showScore)
					{
						releaseResources();
						midlet.canvas.loadImages();
						midlet.canvas.selection = 0;
						midlet.canvas.state = 1;
						midlet.ticker.tickerState = 0;
						midlet.display.setCurrent(midlet.canvas);
					}
					else
					{
						// Key -7 or pound toggles pause, and this is the only key still handled
						// while paused.
						paused = !paused;
					}
				}
			break;
		}
	}
	
	/**
	 * Called when a key is released.
	 * 
	 * @param key the key that was released.
	 */
	public final void keyReleased(int key)
	{
		// Releasing any direction stops movement, whatever key is still held, and records the
		// direction for the standing frame.
		switch((key >= KEY_NUM0 && key <= KEY_NUM9) ? key : this.getGameAction(key))
		{
		    case Canvas.UP:
		    case Canvas.KEY_NUM2:
		    	if(showScore == false) {
			    	releasedDirection = 1;
			    	moveDirection = 0;
			    	// animFrame stays below 4 while walking, so this normally resets it to 0.
			    	if(animFrame < 4)
						animFrame = 0;
					else
						animFrame = 4;
		    	} 
		    break;
		    	
		    case Canvas.DOWN:		
		    case Canvas.KEY_NUM8:
		    	if(showScore == false) 	
		    	{
		    		releasedDirection = 2;
		    		moveDirection = 0;
			    	if(animFrame < 4)
						animFrame = 0;
					else
						animFrame = 4;
		    	} 
		    	break;
		    	
		    case Canvas.LEFT:
		    case Canvas.KEY_NUM4:
		    	if(showScore == false)
		    	{
		    		releasedDirection = 4;
		    		moveDirection = 0;
			    	if(animFrame < 4)
						animFrame = 0;
					else
						animFrame = 4;
		    	}
		    break;
		    	
		    case Canvas.RIGHT:
		    case Canvas.KEY_NUM6:
		    	if(showScore == false)
		    	{
		    		releasedDirection = 3;
		    		moveDirection = 0;
			    	if(animFrame < 4)
						animFrame = 0;
					else
						animFrame = 4;
		    	} 	
		    break;
		}
	}
	
	/**
	 * Returns whether the player, moved by (x, y), would overlap the opaque pixels of the visible
	 * tile at tileCodeIndex. The sprite is set at the player position plus (10, 4) and tested
	 * against the tile image placed at its map pixel position; a tile that is not loaded never
	 * blocks.
	 */
	private boolean collidesAt(int x, int y, int tileCodeIndex)
	{
		int index=0,tileX=0,tileY=0;
		index = tileCodes[tileCodeIndex] % 100;
		index += (tileCodes[tileCodeIndex] / 100) * tilesPerRow;
		
		// Pixel position of the tile in the map
		tileX = (index % tilesPerRow) << 7; 
		tileY = (index / tilesPerRow) << 7;
			
		// The index is computed without checking the column, so only the array bounds are checked
		// here.
		if(index >= 0 && index < mapImages.length)
		{
			if(mapImages[index] == null)
			{
				return false;
			} else {
				// Changes the probe sprite's position as a side effect on every call.
				playerSprite.setPosition(playerX + x + 10, playerY + y + 4);
				if(playerSprite.collidesWith(mapImages[index], tileX, tileY, true)) 
				{
					return true;
				} else {
					return false;	
				}
			}

		} else {
			return false;						
		}
	}

	/**
	 * Updates the game state and repaints the canvas.
	 */
	public final void update()
	{
		// Once per call, while neither paused nor on the score screen: ticks the clock, tests the
		// goal, scores a win and moves the player one step. It repaints on every call, paused or
		// not.
		int index;

		if(paused == false && showScore == false)
		{
			// Count the elapsed time
			if(showScore == false && paused == false)	
			{
				frameCounter++;
				// The count must exceed 10, so 11 calls make one second; the game clock runs at
				// the rate at which the caller drives update.
				if (frameCounter > 10) {
					System.gc();
					elapsedSeconds++;
					frameCounter = 0;
				}
			}

		// Winning..

		switch(midlet.canvas.selectedLevel) 
		{
			// Each case is a rectangle in map pixels; the player's position is tested against it
			// on every call, so entering it once is enough.
			case 0:
				if((playerX >= 1100) && (playerX <= 1140) && (playerY >= 700))
					goalReached = true;
			break;
			case 1:
				if(playerX >= 1065 && playerY <= 610 && playerY >= 550)
					goalReached = true;
			break;
			case 2:
				if(playerX >= 1400 && playerY <= 580 && playerY >= 530)
					goalReached = true;
			break;
			case 3:
				if(playerX >= 450 && playerY <= 800 && playerY >= 750)
					goalReached = true;
			break;
			case 4:
				if(playerX >= 1095 && playerY <= 1230 && playerY >= 1180)
					goalReached = true;
			break;
			case 5:
				if(playerX >= 840 && playerY <= 1030 && playerY >= 980)
					goalReached = true;
			break;
			case 6:
				if(playerX <= 300 && playerY <= 970 && playerY >= 920)
					goalReached = true;
			break;
			case 7:
				if(playerY >= 560 && playerX <= 1180 && playerX >= 1140)
					goalReached = true;
			break;
			case 8:
				if(playerX >= 860 && playerY <= 1330 && playerY >= 1280)
					goalReached = true;
			break;
			case 9:
				if(playerX <= 500 && playerY <= 750 && playerY >= 700)
					goalReached = true;
			break;
			case 10:
				if(playerY >= 830 && playerX <= 1120 && playerX >= 1070)
					goalReached = true;
			break;
			case 11:
				if(playerY >= 640 && playerX <= 1170 && playerX >= 1120)
					goalReached = true;
			break;
		}
		
		// Reaching the goal stops the clock on the next call, because the outer test fails once
		// showScore is set; the scoring below therefore runs only once per win.
		if(goalReached)
		{
			showScore = true;
		}
								
		if(showScore) 
		{
			moveTimer = 0;
			animFrame = 0;
			timeTaken = elapsedSeconds;
			elapsedSeconds = 0;
			// Faster times score higher in bands: 900 s gives 50 + 450 * 300 / 1200 = 162, 450 s
			// gives 625, 200 s gives 1166, 60 s gives 1800, and anything over 1200 s gives 50.
			if(timeTaken > 1200) score = 50;
             else if(timeTaken > 600 && timeTaken <= 1200)
                    score = 50 + 450 * (1200 - timeTaken) / 1200;
             else if(timeTaken <= 600 && timeTaken > 300)
                    score = 500 + 500 * (600 - timeTaken) / 600;
             else if(timeTaken <= 300 && timeTaken > 150)
                    score = 1000 + 500 * (300 - timeTaken) / 300;
             else  score = 1500 + 500 * (150 - timeTaken) / 150;
			// The level's result is handed to the root's score store.
			midlet.scores.record(midlet.canvas.selectedLevel, score);
		}
		
		 		
		// Each direction moves only on every second call (moveTimer reaching 2), advancing the
		// walk frame and stepping moveSpeed pixels.
		switch (moveDirection)
		{
			case 1:
				moveTimer++;
					if(moveTimer == 2)
					{
						moveTimer = 0;
						animFrame++;
				
						if(animFrame == 4)	animFrame = 0;
						
						
							 // A step happens only inside the 10-pixel edge margin and when none
							 // of the six visible tiles collides; the && chain stops at the first
							 // hit.
							 if(playerY > 10 && 
								( 
									!collidesAt(0, -moveSpeed,2) && 
									!collidesAt(0, -moveSpeed, 3) && 
									!collidesAt(0, -moveSpeed, 0) && 
									!collidesAt(0, -moveSpeed,1) &&
									!collidesAt(0, -moveSpeed,4) &&
									!collidesAt(0, -moveSpeed, 5)
								
								)
							)	
							{
							playerY -= moveSpeed;
							
								// The camera scrolls only while the player is more than a third of
								// the screen from the map's edges; for a 320-pixel screen that is
								// playerY from 106 up to mapHeight - 106.
								if(playerY >= midlet.screenHeight/3 && playerY < mapHeight - midlet.screenHeight/3)
									cameraY -= moveSpeed;
																			
								scrollPhaseY -= moveSpeed;
								
								// When the bottom row (codes 4 and 5) is wholly below the screen,
								// those two images are dropped and every code moves up one row.
								// The new top row loads lazily in paint; rows above 0 decode to
								// invalid indexes and are skipped.
								if(((toTileIndex(tileCodes[4]) / tilesPerRow) << 7) - cameraY > 
									midlet.screenHeight)
								{
									unloadTilePair(4, 5);
									for(index=0;index<tileCodes.length;index++)
									{
										 
										tileCodes[index] -= 100;
									}
								}
								// The phase is wrapped after the step, keeping it within 1 to 128
								// when moving up.
								if(scrollPhaseY <= 0)
									scrollPhaseY += 128;
							}
					}
			break;
			
			case 2:
				moveTimer++;
					if(moveTimer == 2)
					{
						moveTimer = 0;
						animFrame++;
				
						if(animFrame == 4) 	animFrame = 0;
						
						if(playerY <= mapHeight - 10 && 
							(
								!collidesAt(0, moveSpeed, 2) &&
								!collidesAt(0, moveSpeed, 3) &&
								 !collidesAt(0, moveSpeed, 4) &&
								 !collidesAt(0, moveSpeed, 5) &&
								 !collidesAt(0, moveSpeed, 0) &&
								 !collidesAt(0, moveSpeed, 1)

							)
						)
						{
							playerY += moveSpeed;
							
							if(playerY >= midlet.screenHeight/3 && playerY < mapHeight - midlet.screenHeight/3 )
								cameraY += moveSpeed;
							
							scrollPhaseY += moveSpeed;
							
							// The top row has fully left the screen once its top edge is more than
							// 128 pixels above it; that row is dropped and the window moves down
							// one row.
							if(((toTileIndex(tileCodes[0]) / tilesPerRow) << 7) - cameraY < -128)
							{
								unloadTilePair(0, 1);
								for(index=0;index<tileCodes.length;index++)
								{
									
									tileCodes[index] += 100;
								}
							}
							if(scrollPhaseY >= 128)
								scrollPhaseY -= 128;
						}

					}
			break;
			
			case 3:
				moveTimer++;
					if(moveTimer == 2)
					{
						moveTimer = 0;
						animFrame++;
				
						if(animFrame == 4)	animFrame = 0;
						
						if(playerX < mapWidth - 10 && 
								(
									!collidesAt(moveSpeed, 0, 2)&&!collidesAt(moveSpeed, 0, 3)&&!collidesAt(moveSpeed, 0, 0)&&!collidesAt(moveSpeed, 0, 1) && !collidesAt(moveSpeed, 0, 4) && !collidesAt(moveSpeed, 0, 5)
								)
 						)
 						{
							playerX += moveSpeed;
							
							if(playerX >= midlet.screenWidth/3  && playerX < mapWidth - midlet.screenWidth/3)
								cameraX += moveSpeed;
							scrollPhaseX += moveSpeed;							
							// When the left column (codes 0, 2 and 4) has its left edge more than
							// 104 pixels past the screen's left side, it is dropped and the window
							// moves one column right.
							if(((toTileIndex(tileCodes[2]) % tilesPerRow) << 7) - cameraX < -104)
							{
								unloadTileTriple(0, 2, 4);
								for(index=0;index<tileCodes.length;index++)
								{
									tileCodes[index] += 1;
								}
							}
							if(scrollPhaseX >= 128)
							{
								scrollPhaseX -= 128;
								
							}					
						}
					}
			break;
			
			case 4:
				moveTimer++;
					if(moveTimer == 2)
					{
						moveTimer = 0;
						animFrame++;
				
						if(animFrame == 4) 	animFrame = 0;
						
						if(playerX > 10 && 
								(
									!collidesAt(-moveSpeed, 0, 2) && !collidesAt(-moveSpeed, 0, 3) && !collidesAt(-moveSpeed, 0, 0)&&!collidesAt(-moveSpeed, 0, 1) && !collidesAt(-moveSpeed, 0, 4) &&
								 !collidesAt(-moveSpeed, 0, 5)
								)
 						)
 						{
							playerX -= moveSpeed;
							
							if(playerX >= midlet.screenWidth/3 && playerX < mapWidth - midlet.screenWidth/3)
								cameraX -= moveSpeed;
							scrollPhaseX -= moveSpeed;
							
							// When the right column (codes 1, 3 and 5) starts beyond screenWidth -
							// 24, it is dropped and the window moves one column left.
							if(((toTileIndex(tileCodes[3]) % tilesPerRow) << 7) - cameraX > 
								midlet.screenWidth - 24)
							{
								unloadTileTriple(1, 3, 5);
								for(index=0;index<tileCodes.length;index++)
							    {
									tileCodes[index] -= 1;
								}
							}
							if(scrollPhaseX <= 0)
							{

								scrollPhaseX += 128;
								
							}
						}
					}
			break;
		}
  }
	 // Runs even while paused or on the score screen, so key-driven flag changes still show.
	 repaint();	 
}

	
	
	/**
	 * Determines the index of a tile in the array of map images.
	 * 
	 * @param tileCode the code of a tile where tileCode % 100 is the
	 * horizontal position and tileCode / 100 is the vertical position.
	 * @return the index of a tile in the array of map images if the tile
	 * code is a valid tile code. Otherwise the value -1000 is returned.
	 */
	private int toTileIndex(int tileCode)
	{
		// For example, with 11 columns, 203 gives 3 + 2 * 11 = 25. Negative codes and columns past
		// the grid give -1000, which callers reject with their >= 0 test; codes whose row lies
		// past the grid give an index callers reject against mapImages.length.
		int tileIndex = -1000;
		
		if(tileCode >= 0)
		{
			if((tileCode % 100) >= tilesPerRow)
			{
				tileIndex = -1000;
			}
			else
			{
				tileIndex = (tileCode % 100) +
				            ((tileCode / 100) * tilesPerRow);
			}
		}
		
		return tileIndex;
	}
	
	/**
	 * Allows for garbage collection of memory used by tiles that have
	 * scrolled out of view.
	 * 
	 * @param tileCodeIndex1 index of the first tile to unload in the
	 * tile code array.
	 * @param tileCodeIndex2 index of the second tile to unload in the
	 * tile code array.
	 */
	private void unloadTilePair(int tileCodeIndex1, int tileCodeIndex2)
	{
		// Frees the two images only while their codes still map into the array; paint reloads any
		// of them that become visible again.
		int tileIndex;
		if((tileIndex = toTileIndex(tileCodes[tileCodeIndex1])) >= 0 &&
			tileIndex < mapImages.length)
		{
			mapImages[tileIndex] = null;
		}
		if((tileIndex = toTileIndex(tileCodes[tileCodeIndex2])) >= 0 &&
			tileIndex < mapImages.length)
		{
			mapImages[tileIndex] = null;
		}
		System.gc();
	}
	
	/**
	 * Allows for garbage collection of memory used by tiles that have
	 * scrolled out of view.
	 * 
	 * @param tileCodeIndex1 index of the first tile to unload in the
	 * tile code array.
	 * @param tileCodeIndex2 index of the second tile to unload in the
	 * tile code array.
	 * @param tileCodeIndex3 index of the third tile to unload in the
	 * tile code array.
	 */
	private void unloadTileTriple(int tileCodeIndex1, int tileCodeIndex2, int tileCodeIndex3)
	{
		// Same as unloadTilePair, but for the three tiles of one column when the view scrolls
		// sideways.
		int tileIndex;
		if((tileIndex = toTileIndex(tileCodes[tileCodeIndex1])) >= 0 &&
			tileIndex < mapImages.length)
		{
			mapImages[tileIndex] = null; 
		}
		if((tileIndex = toTileIndex(tileCodes[tileCodeIndex2])) >= 0 &&
			tileIndex < mapImages.length)
		{
			mapImages[tileIndex] = null; 
		 }
		if((tileIndex = toTileIndex(tileCodes[tileCodeIndex3])) >= 0 &&
			tileIndex < mapImages.length)
		{
			mapImages[tileIndex] = null; 
		}
		System.gc();		
	}

}
