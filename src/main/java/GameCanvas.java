/*
 * Runs the game's non-gameplay screens as a state machine on the shared static Surfing.state:
 * paint draws the screen for the current state, and keyPressed and handleSelect move between
 * states. The states ending in INIT are one-pass steps. Each draws "LOADING...", reloads the menu
 * images and music, relabels the first menu item and jumps to a display state. Gameplay is reached
 * by handing the display to game.gameContext with tempMode set to 2, and the INIT states hand it
 * back to this canvas. Local top scores come from a delimited string read by parseConfig. A global
 * list is downloaded by fetchGlobalScores, split and unescaped by parseScores, and shown as a
 * scrolling list.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * This is an MIDP Canvas which handles the menus, the information
 * screens and the score screens of the game.
 */
public final class GameCanvas extends Canvas
{
	/** The instance of the main game class (MIDlet) */
	private Surfing game;

	/**
	 * The constants below define the various possible states of the application
	 * which define the type of information shown on the screen.
	 * The allowed transitions between the states are defined by
	 * keyPressed(int) and handleSelect().
	 */
	static final int WAKING_UP                    = 0;
	/**
	 * Shows the intro image after the loading bar fills; select moves on to
	 * STATE_LOADING_MENU_INIT.
	 */
	private static final int STATE_FIRST_SCN              = 1;
	static final int STATE_MENU                   = 2;
	private static final int STATE_PNL_SUBMIT_YES         = 7;
	/**
	 * Shows only the menu background; fire or 5 moves on to STATE_LEADERBOARD.
	 */
	private static final int STATE_LEVEL_LOSS             = 9;
	private static final int STATE_SUBMIT_PROMPT          = 10;
	/**
	 * Set when the score entry form is opened from the country picker; the star key reopens that
	 * form while this state holds.
	 */
	private static final int STATE_PNL_SUBMIT_LEADER      = 11;
	/**
	 * Shows the finished game's score as digit images; handleSelect's closing check sends it to
	 * the menu or the leaderboard.
	 */
	private static final int STATE_LEVEL_COMPLETE         = 12;
	/**
	 * Submit prompt with Yes(*) and No(#). Star opens game.scoreForm, and pound files the score
	 * locally and returns to the menu.
	 */
	static final int STATE_LEADERBOARD            = 13;
	/**
	 * Each INIT state is handled in a single paint pass that reloads resources, sets menuItems[0]
	 * and replaces itself with a display state.
	 */
	static final int STATE_PAUSE_INIT             = 15;
	static final int STATE_LEVEL_COMPLETE_INIT    = 16;
	static final int STATE_LEVEL_LOSS_INIT        = 17;
	static final int STATE_CONTINUE_SUBMIT_INIT   = 18;
	private static final int STATE_NEW_GAME_SUBMIT_INIT   = 19;
	/**
	 * Also the base of the main-menu mapping in handleSelect, where state = menuIndex + 20. Index
	 * 1 gives 21 (help), 3 gives 23, 4 gives 24, 5 gives 25 and 6 gives 26 (exit).
	 */
	static final int TOP_OF_WAVE                  = 20;

	// help screen
	private static final int STATE_HELP1      = 21;
	private static final int STATE_HELP2      = 210;
	private static final int STATE_HELP3      = 211;
	private static final int STATE_HELP4      = 212;
	private static final int STATE_HELP5      = 213;
	private static final int STATE_HELP6      = 214;

	// New states for TopScores
	private static final int STATE_TOP_SCORE   = 23;
	/**
	 * Notice screen before the global list. Select starts a ScorecardLoader and pound returns to
	 * the menu.
	 */
	private static final int STATE_GLOBAL_SCORECARD   = 24;
	private static final int STATE_ABOUT_APP           = 25;

	/** When this state is set, the application exits (MIDlet stops) */
	static final int STATE_APPLICATION_TERMINATED = 26;

	/**
	 * Pause menu drawn from pauseItems, entered through STATE_PAUSE_INIT.
	 */
	private static final int STATE_PAUSE                  = 100;
	private static final int STATE_GLOBAL_SCORECARD_RETRY = 240;
	/**
	 * Scrolling list of global score entries, entered from parseScores once at least one entry is
	 * stored.
	 */
	private static final int STATE_GLOBAL_SCORES          = 255;
	/**
	 * Reached from STATE_GAME_OVER_INIT; select moves on to STATE_LEADERBOARD.
	 */
	private static final int GAME_OVER                    = 910;
	private static final int LOADING                      = 999;
	/**
	 * Three-box screen whose highlighted box follows warningIndex; select passes that index to
	 * game.usageInfo.select.
	 */
	static final int STATE_AUTOSTART              = 7777;
	/**
	 * Counts one play in game.usageInfo and hands the display to the game context at level 1.
	 */
	private static final int STATE_START_GAME             = 7778;
	/**
	 * Advances progress by 5 per paint up to 120, which is 24 paints, before showing
	 * STATE_FIRST_SCN.
	 */
	private static final int STATE_LOGO_SHOW              = 8888;
	static final int STATE_GAME_OVER_INIT         = 9999;
	private static final int STATE_LOADING_MENU_INIT      = 11112;
	/**
	 * Uses the same 24-paint progress count as STATE_LOGO_SHOW, then moves to TOP_OF_WAVE.
	 */
	private static final int STATE_LOADING_HELP_INIT      = 88888;
	/**
	 * Country picker: left and right choose a letter, up and down choose a country in that
	 * letter's row.
	 */
	static final int STATE_LOCATION               = 99999;

	/**
	 * Maps a 4-bit value to its uppercase hex digit for encodeParam.
	 */
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	/** Value read from the last character of the configuration string. */
	int mode;

	/**
	 * Number of pages of the text last drawn, recomputed by each drawPagedText call.
	 */
	private int pageCount;

	/** Image which is shown while the application starts */
	private Image loadingImage;
	
	/** Image of the intro screen */
	private Image introImage;
	/**
	 * Loaded by loadResources and cleared by releaseResources; most display states draw it first.
	 */
	private Image menuBackground;
	/**
	 * One-based page of paged text. keyPressed moves it freely, drawPagedText clamps it to
	 * 1..pageCount, and handleSelect resets it to 0, which the clamp turns into page 1.
	 */
	private int pageIndex;

	/** Progress bar shown on the start-up screen */
	private byte progress;
	
	/**
	 * True once the player chooses to submit from the leaderboard; after a country is picked it
	 * decides between the score entry form and the menu.
	 */
	boolean submitting;

	/** Whether current game instance can be resumed. */
	private boolean resumable;

	/**
	 * Names belonging to the top scores.
	 */
	String[] playerInfo = { "A","B","C","D","E","F" };

	/**
	 * Top scores; the last slot holds the score of the current game.
	 */
	int[] scores = new int[6];

	/** Various menu items of the main menu */
	private String[] menuItems;

	/**
	 * The order of these items matches the case numbers of the pause switch in handleSelect.
	 */
	private String []pauseItems;
	/**
	 * Rebuilt on every paint of a text screen and passed to drawPagedText.
	 */
	private String []textLines;

	/**
	 * This tells us which menu item is currently selected.
	 */
	private int menuIndex;

	/**
	 * The item selected from the pause menu.
	 */
	private int pauseIndex;

	/**
	 * Set to 2 while the game screen is shown and to 0 when
	 * this canvas takes over again.
	 */
	int tempMode;
	
	/**
	 * The 26 letters must line up one to one with the rows of countries, and countryLetter wraps
	 * within 0 to 25.
	 */
	private String []letters = {	"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"}; 
	
	/**
	 * Row k lists the countries for letter k and always ends with "other". Letters without
	 * countries keep an "other"-only row, so countryIndex 0 is valid for every letter.
	 */
	private String [][] countries =  
	{
		{
			"Algeria"    ,
			"Argentina",
			"Armenia"    ,
			"Australia"  ,
			"Austria"    ,
			"Azerbaijan" ,
			"other"},
			{
			"Bahrain",
			"Bangladesh",
			"Belgium",
			"Bolivia",
			"Bosnia",
			"Botswana",
			"Brazil",
			"Brunei",
			"Bulgaria",
			"other"
		},
		{
			"Cambodia","Canada" ,"Chile","China","Colombia","Croatia","Cuba",  "Cyprus" ,"Czech Republic", "other"
		},
		{
			"Denmark",
			"other"
		},
		{
			"Ecuador",
			"Egypt",
			"Estonia",
			"Ethiopia",
			"other"
		},
		{
			"Finland","France", "other"
		},
		{
			"Germany",
			"Ghana",
			"Greece",
			"other"
		},
		{
			"Hong Kong",
			"Hungary",
			"other",
		},
		{
			"India",
			"Indonesia",
			"Iran",
			"Ireland",
			"Israel",
			"Italy",
			"other"
		},
		{
			"Jamaica",
			"Japan",
			"Jordan",
			"other"
		},
		{
			"Kazakhstan",
			"Kenya",
			"Kuwait",
			"other"
		},
		{
			"Latvia",
			"Lebanon",
			"Libya",
			"Lithuania",
			"other"
		},
	
		{
			"Macao",
			"Macedonia",
			"Malaysia",
			"Mauritius",
			"Mexico",
			"Morocco",
            "other"  
		},
		{
			"Namibia",
			"Nepal",
			"Netherlands",
			"New Zealand",
			"Nigeria",
			"Norway",
            "other"  
		},
		
		{
			"Oman",
			"other"
		},
		{
			"Pakistan",
			"Paraguay",
			"Peru",
			"Philippines" ,
			"Poland",
			"Portugal",
            "other"  
		},
		{
			"Qatar",
			"other"
		},
		{
			"Romania",
			"Russia",
			"other"
		},
		{
			"Saudi Arabia",
			"Serbia",
			"Singapore",
			"Slovakia",
			"Slovenia",
			"South Africa",
			"Spain",
			"Sri Lanka",
			"Sweden",
			"Switzerland",
			"Syria",
			"other"
		},
		{
			"Taiwan",
			"Tanzania",
			"Thailand",
			"Turkey" ,
			"other"
		},
		{
			"Uganda",
			"Ukraine",
			"United Arab Emirates",
			"United Kingdom",
			"United States",
			"Uruguay"  ,
			"other" 
		},
		{
			"Venezuela",
			"Vietnam",
			"other"
		},
		{
			"other"
		},
		{
			"other"
		},
		{
			"Yemen",
			"other"
		},
		{
			"Zambia",
			"Zimbabwe",
			"other"
		}
	};

	
	/**
	 * Index into both letters and countries, from 0 to 25.
	 */
	private int countryLetter; // used to store selected letter
	/**
	 * Index into countries[countryLetter]. It is reset to 0 when the letter changes because rows
	 * differ in length.
	 */
	private int countryIndex; // used to store selected country

	/**
	 * Selected box on the STATE_AUTOSTART screen, cycling 0, 1, 2.
	 */
	private int warningIndex;
	/**
	 * Number of global entries, capped by parseScores at the number of "~~" markers; it also
	 * bounds downward scrolling.
	 */
	private int scoreCount;

	/**
	 * Raw text of each global entry before unescaping.
	 */
	private String []scoreValues;

	/**
	 * Unescaped global entries, four of which are drawn from scrollOffset.
	 */
	private String[] scoreNames;
	/**
	 * Query values for the global score request, taken from game.scoreForm.userInfo or left empty.
	 */
	private String playerName;
	private String playerEmail;

	/**
	 * The highlighted and plain button images, the ten digit images and the score label are all
	 * set by loadResources and cleared by releaseResources.
	 */
	private Image buttonOn;
	private Image buttonOff;
	private Image[] digitImages;
	private Image scoreLabel;
		
	// This stores the data fetched from the server.
	private String responseBuffer;
	/**
	 * Kept as fields so the finally block of fetchGlobalScores can close the connection.
	 */
	private String requestUrl;
	private HttpConnection connection;
	/**
	 * Replaced by loadResources and closed by releaseResources; every start and stop call on it
	 * sits in a try block.
	 */
	private Player music;
	private InputStream musicStream;

	/* Used for scrolling in the global scorecard */
	private int scrollOffset;

	/**
	 * Constructs object of this class.
	 * @param game  The instance of the main game (MIDlet) class.
	 */
	public GameCanvas(Surfing game)
	{
		// Index 0 changes among "Start Game", "Continue" and "Play Again", and handleSelect
		// chooses its action by that text. Index 2 toggles between "Sound On" and "Sound Off".
		menuItems = new String[]
		{
			"Start Game",
			"Instructions",
			"Sound On",
			"Top Score",
			"Global Scorecard",
			"About Wavecraft",
			"Exit",
		};
		// Indexes 0 to 3 match the pause switch in handleSelect.
		pauseItems = new String[]  
		{ 
			"Continue",
			"New Game",
			"Main Menu",
			"Exit",
		};

		// Save reference to the main game which created this object.
		this.game = game;

		// Load the resources needed by the start-up screens.
		try
		{
			// These images serve the WAKING_UP and STATE_FIRST_SCN screens. Any failure in this
			// block skips the lines after it, including the music player.
			loadingImage = Image.createImage("/loading.png");
			introImage   = Image.createImage("/intro.png");
			
			// A MIDI player is created from the bundled resource and realized so that later start
			// calls can play it.
			musicStream = getClass().getResourceAsStream("/intro.mid");
			music = Manager.createPlayer(musicStream, "audio/midi");
			music.realize();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * This function will release all the resources held by this canvas.
	 */
	public final void releaseResources()
	{
		// Nulling these references lets the images and player be collected by the System.gc() call
		// at the end. loadResources is called right after this in every INIT state that uses it.
		loadingImage = null;
		introImage = null;
		menuBackground = null;
		// The player is closed before its stream, and failures are ignored so the nulling below
		// still runs.
		try {music.close(); musicStream.close();} catch(Exception ex) {}
		musicStream = null;
		music = null;
		buttonOn = null;
		buttonOff = null;
		digitImages = null;
		scoreLabel = null;
		
		System.gc();
	}

	/**
	 * This function loads the game images and the resources of the menu screens.
	 */
	private void loadResources()
	{
		// Game images are loaded first, through the game context, and a failure there only prints
		// a message.
		GameContext c = game.gameContext;
		try
		{
			c.loadImages();
			System.gc();
		}
		catch (Exception exception)
		{
			System.out.println("Error in image loading" + exception);
		}

		// Set on each reload of resources, which happens whenever the canvas comes back from the
		// game through an INIT state.
		c.newLevel = true;

		// The player loaded before, if any, is closed before it is replaced.
		try {music.close(); musicStream.close();} catch(Exception ex) {}
		// The music is loaded in its own try, so that a device without MIDI still gets the menu
		// images. A failure below skips every image after the one that failed.
		try
		{
			// A new player is built from a fresh stream so that the previous closed one is not
			// reused.
			musicStream = getClass().getResourceAsStream("/intro.mid");
			music = Manager.createPlayer(musicStream, "audio/midi");
			music.realize();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		try
		{
			// This block fills the fields used by the menu and score screens: the background, both
			// buttons, digits 0 to 9 and the score label.
			menuBackground = Image.createImage("/menubg.png");
			buttonOn = ImageLoader.load("/btn0.png");
			buttonOff = ImageLoader.load("/btn1.png");
			digitImages = new Image[10];
			for (int i = 0; i < digitImages.length; i++)
			{
				digitImages[i] = ImageLoader.load("/scorecard/" + i + ".png");
			}
			scoreLabel = ImageLoader.load("/scorecard/score.png");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

	}

	/**
	 * Every MIDP Canvas defines this function for the purpose of all the
	 * rendering. Draws the screen of the current state.
	 */
	public final void paint(Graphics g)
	{
		// Every pass starts by clearing the screen to black, so each state redraws its full
		// screen.
		g.setFont(game.font);
		g.setColor(0x00);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);
		switch (Surfing.state)
		{
		// Loading bar: an 80-pixel track whose red fill grows by 5 per paint. After 16 paints it
		// reaches 80 and the state moves on. It advances only as often as paint runs, for example
		// through refresh().
		case WAKING_UP:
			// Position the various components on the screen.
			g.setColor(0xffffff);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(loadingImage, game.screenWidth/2, game.screenHeight/2,  Graphics.HCENTER | Graphics.VCENTER);
			// Draw the rectangle for showing progress
			g.setColor(0xffffff);
			// White track of the bar, 80 pixels wide and centered 20 pixels above the bottom.
			g.fillRect(game.screenWidth / 2 - 40, game.screenHeight - 20, 80, 6);
			g.setColor(0xff0000);
			g.fillRect(game.screenWidth / 2 - 40, game.screenHeight - 20, progress, 6);
			g.setColor(0);
			g.drawRect(game.screenWidth / 2 - 40, game.screenHeight - 20, 80, 6);
			// Add some progress to the Loading status.
			progress += 5;
			// Resetting progress lets the later 120-step loading loops start from zero.
			if (progress >= 80)
			{
				progress = 0;
				Surfing.state = STATE_FIRST_SCN;
			}
			break;

		case STATE_FIRST_SCN:
			// soundState 0 means sound is on, as set by the Sound On menu toggle. start is called
			// on each paint; MMAPI returns at once when the player is already started.
			if(game.soundState ==0)
			{
				try {music.start();} catch(Exception ex) {}
			}
			// Draw the logo
			g.drawImage(introImage,0 , 0, Graphics.TOP | Graphics.LEFT);
			break;

		case STATE_MENU:
			if(game.soundState ==0)
			{
				try {music.start();} catch(Exception ex) {}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			// Each row draws a button and then its label; the selected row uses buttonOn, text
			// style 2 and a white dot at the button's right.
			for (int i = 0; i < menuItems.length; i++)
			{
				if (i != menuIndex)
				{
					game.fontRenderer.setStyle(0);
					// Rows are 14 pixels apart from y = 50, so the
					// seventh item sits at y = 134.
					g.drawImage(buttonOff, game.screenWidth / 2, 70 + i * 14 - 20, Graphics.TOP | Graphics.HCENTER);
				}
				else
				{
					game.fontRenderer.setStyle(2);
					g.drawImage(buttonOn, game.screenWidth / 2, 70 + i * 14 - 20, Graphics.TOP | Graphics.HCENTER);
					g.setColor(0xffffff);
					// The dot's 8-pixel circle sits at screenWidth/2 + 37.
					g.fillArc(game.screenWidth / 2 + 45 - 8, 72 + i * 14 - 20, 8, 8, 0, 360);
				}					
				// The label is drawn 2 pixels below its button's top.
				game.fontRenderer.drawString(g, menuItems[i], game.screenWidth / 2, 72 + i * 14 - 20, Graphics.TOP | Graphics.HCENTER);
			}
			break;

		case STATE_LEVEL_LOSS:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			break;

		// Submit prompt text: 9 lines with 9 rows per page give a single page, so no arrows
		// appear.
		case STATE_SUBMIT_PROMPT:
			g.setColor(0);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			textLines = new String[] {
					"Submit your",
					"score to compete",
					"with gamers all",
					"round the globe.",
					"(This feature",
					"will depend on",
					"carrier networks",
					"and handset",
					"compatibility.)"							
					};

			drawPagedText(g, textLines, game.screenWidth/2, 80, 9, 12, 1);
			
			game.fontRenderer.setStyle(2);		
			g.setColor(0);
			// A black strip behind the soft-key labels.
			g.fillRect(0, game.screenHeight - 20, game.screenWidth, game.screenHeight);
			game.fontRenderer.drawString(g,"Yes(*)",5,game.screenHeight-4+20,Graphics.BOTTOM | Graphics.LEFT);
			game.fontRenderer.drawString(g,"No(#)",game.screenWidth-5,game.screenHeight-4+20,Graphics.BOTTOM | Graphics.RIGHT);
			break;

		// Score shown as digit images 16 pixels apart, centered on the screen.
		case STATE_LEVEL_COMPLETE:

			// Show the score of the finished game.
			g.setColor(0);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
			g.drawImage(scoreLabel, game.screenWidth/2, 70 - 15, Graphics.TOP|Graphics.HCENTER);

			// Draw the rectangle for showing the score
			g.setColor(0x000000);
			g.fillRect(game.screenWidth/2-50, 80, 100, 50);

			// Set the font
			game.fontRenderer.setStyle(1);		
			// A zero score shows a single 0 digit and a "Play Again" button instead of the digits.
			if (game.gameContext.score == 0)
			{
				g.drawImage(buttonOff, game.screenWidth/2, 80 + 50 + 5, Graphics.TOP | Graphics.HCENTER);
				g.drawImage(digitImages[0], game.screenWidth/2, 80 + 10, Graphics.TOP | Graphics.HCENTER);
				game.fontRenderer.drawString(g, "Play Again", game.screenWidth/2, 80 + 58, Graphics.TOP | Graphics.HCENTER);
			}
			else
			{
				String str = String.valueOf(game.gameContext.score);
				// The digit count picks how many images to place. For example, 347 has length 3
				// and draws 3 at -16, (347-300)/10 = 4 at the center and 347-340 = 7 at +16.
				// Scores of six or more digits match no case and draw no digits.
				switch(str.length())
				{
				case 1:
					g.drawImage(digitImages[game.gameContext.score], game.screenWidth/2, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					break;
				case 2:
					g.drawImage(digitImages[game.gameContext.score/10], game.screenWidth/2-8, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[game.gameContext.score-(game.gameContext.score/10)*10], game.screenWidth/2+8, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					break;
				case 3:
					g.drawImage(digitImages[game.gameContext.score/100], game.screenWidth/2-16, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[(game.gameContext.score-(game.gameContext.score/100)*100)/10], game.screenWidth/2, 80 +10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[game.gameContext.score-(game.gameContext.score/10)*10], game.screenWidth/2+16, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					break;
				case 4:
					g.drawImage(digitImages[game.gameContext.score/1000], game.screenWidth/2-24, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[(game.gameContext.score-(game.gameContext.score/1000)*1000)/100], game.screenWidth/2-8, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[(game.gameContext.score-(game.gameContext.score/100)*100)/10], game.screenWidth/2+8, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[game.gameContext.score-(game.gameContext.score/10)*10], game.screenWidth/2+24, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					break;
				case 5:
					g.drawImage(digitImages[game.gameContext.score/10000], game.screenWidth/2-32, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[(game.gameContext.score-(game.gameContext.score/10000)*10000)/1000], game.screenWidth/2-16, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[(game.gameContext.score-(game.gameContext.score/1000)*1000)/100], game.screenWidth/2, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[(game.gameContext.score-(game.gameContext.score/100)*100)/10], game.screenWidth/2+16, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(digitImages[game.gameContext.score-(game.gameContext.score/10)*10], game.screenWidth/2+32, 80 + 10, Graphics.TOP | Graphics.HCENTER);
					break;
				}
			}

			break;

		case STATE_LEADERBOARD:
			g.setColor(0);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			textLines = new String[] {						
                    "Submit your",
                    "score to compete",
                    "with gamers",
                    "from all around",
                    "(This feature",
                    "will depend on",
                    "carrier networks",
                    "and handset",
                    "compatibility.)"							
                     };

			drawPagedText(g, textLines, game.screenWidth/2, 50, 9, 9, 2);
			game.fontRenderer.setStyle(2);		
			g.setColor(0);
			g.fillRect(0, game.screenHeight - 20, game.screenWidth, game.screenHeight);
			game.fontRenderer.drawString(g,"Yes(*)",5,game.screenHeight-4,Graphics.BOTTOM | Graphics.LEFT);
			game.fontRenderer.drawString(g,"No(#)",game.screenWidth-5,game.screenHeight-4,Graphics.BOTTOM | Graphics.RIGHT);
			break;

		// Only loads and does not release, since loadResources closes the previous player itself.
		// Marking the game resumable and setting the first item to "Continue" lets the menu return
		// to the same game.
		case STATE_PAUSE_INIT:
			drawLoading(g);
			loadResources();
			// The user can now resume the game.
			menuItems[0] = "Continue";
			// With resumable set, TOP_OF_WAVE bypasses its intro text.
			resumable = true;
			pauseIndex = 0;
			Surfing.state = STATE_PAUSE;
			tempMode = 0;
			// Takes the display back from the game context; the next paint draws the pause menu.
			game.display.setCurrent(game.canvas);
			break;

		case STATE_LEVEL_COMPLETE_INIT:
			drawLoading(g);
			// Releasing before loading drops the old images first, so both sets are not held at
			// once.
			releaseResources();
			loadResources();
			menuItems[0] = "Play Again";
			Surfing.state = STATE_LEVEL_COMPLETE;
			tempMode = 0;
			game.display.setCurrent(game.canvas);
			break;

		case STATE_LEVEL_LOSS_INIT:
			// Resources are reloaded before the loading text is drawn.
			releaseResources();
			loadResources();
			drawLoading(g);
			menuItems[0] = "Play Again";
			tempMode = 0;
			Surfing.state = STATE_LEVEL_LOSS;
			game.display.setCurrent(game.canvas);
			break;

		// Both submit INIT states lead to STATE_LEADERBOARD. They differ only in the label left on
		// the first menu item.
		case STATE_CONTINUE_SUBMIT_INIT:
			drawLoading(g);
			releaseResources();
			loadResources();
			menuItems[0] = "Continue";
			tempMode = 0;
			Surfing.state = STATE_LEADERBOARD;
			game.display.setCurrent(game.canvas);
			break;

		case STATE_NEW_GAME_SUBMIT_INIT:
			drawLoading(g);
			releaseResources();
			loadResources();
			menuItems[0] = "Play Again";
			tempMode = 0;
			Surfing.state = STATE_LEADERBOARD;
			game.display.setCurrent(game.canvas);
			break;

		// Not resumable: shows the 10-line intro on one page and waits for select, which leads to
		// STATE_START_GAME. Resumable: goes straight to the game at level 1.
		case TOP_OF_WAVE:
			if(!resumable)
			{
				g.drawImage(menuBackground, 0, 0,Graphics.TOP | Graphics.LEFT);
				if(game.soundState ==0)
				{
					try {music.start();} catch(Exception ex) {}
				}
				textLines = new String[] {
						"Stay ahead of ",
						"the big wave",
						"and ride the",
						"crests to the end ",
						"of each level. Show",
						" your skills with a ",
						"few 360's and ",
						"collect bonus",
						"points to prove ",
						"you are Surf Rider."
						};
				drawPagedText(g, textLines, game.screenWidth/2, 50, 10, 10, 2);
				break;
			}
			// tempMode 2 marks that the game screen is current, and startMode tells the game
			// context how to begin.
			game.gameContext.startMode = TOP_OF_WAVE;
			tempMode = 2;
			game.gameContext.level = 1;
			game.display.setCurrent(game.gameContext);
			break;

		case STATE_HELP1:
			if(game.soundState ==0)
			{
				try {music.start();} catch(Exception ex) {}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(buttonOff, game.screenWidth/2, 50, Graphics.TOP|Graphics.HCENTER);
			game.fontRenderer.setStyle(0);
			game.fontRenderer.drawString(g, menuItems[1], game.screenWidth/2, 50+3, Graphics.TOP | Graphics.HCENTER);
			textLines = new String[] {
					"Use your ",
					"mobile keypad",
					"(4 & 6) to rotate ",
					"your board. Boost",
					"your speed by ",
					"jumping higher,just",
					"remember to hit the",
					"water with the board",
					"pointing downwards",
					". Collect bonuses",
					"along the way to ",
					"build up your score ",
					"and avoid the",
					"numerous obstacles",
					"that can",
					"wipe you out."
					};

			drawPagedText(g, textLines, game.screenWidth/2, 70, 5, 12, 2);
			break;

		// Draws ranks 1 to 5 with scores[0..4], one row every 15 pixels from y = 80. Slot 5 is
		// left out by the length - 1 bound.
		case STATE_TOP_SCORE:
		{
			if(game.soundState ==0)
			{
				try {music.start();} catch(Exception ex) {}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(buttonOff, game.screenWidth / 2, 50, Graphics.TOP|Graphics.HCENTER);

			game.fontRenderer.setStyle(0);
			game.fontRenderer.drawString(g, menuItems[3], game.screenWidth/2, 50+3, Graphics.TOP | Graphics.HCENTER);

			int y = 80;

			game.fontRenderer.setStyle(2);
			game.fontRenderer.drawString(g, "TOP 5", 28, 50+18, Graphics.TOP | Graphics.LEFT);
			game.fontRenderer.drawString(g, "SCORE", 85, 50+18, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < scores.length - 1; i++)
			{
				game.fontRenderer.drawString(g, ""+(i+1), 30, y + 3, Graphics.TOP | Graphics.LEFT);
				game.fontRenderer.drawString(g, "" + scores[i], 85, y + 3, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x8c, 0x8c, 0x8c);
				g.drawLine(15, y-3,game.screenWidth - 15, y - 3);
				y += 15;
			}
		}
		break;
		
		// Notice screen: 6 lines at 7 rows per page fit on one page. Continue(*) loads the global
		// list and Back(#) returns to the menu.
		case STATE_GLOBAL_SCORECARD:
		{
			if(game.soundState ==0)
			{
				try {music.start();} catch(Exception ex) {}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
			g.drawImage(buttonOff, game.screenWidth/2, 50, Graphics.TOP|Graphics.HCENTER);
			game.fontRenderer.setStyle(0);
			game.fontRenderer.drawString(g, menuItems[4], game.screenWidth/2, 50+3, Graphics.TOP | Graphics.HCENTER);

			textLines=new String []{		"Retrieval of",
					                    "Global Scorecard",
					                    "will depend on",
					                    "carrier networks",
					                    "and handset",
					                    "compatibility"						
					                     };				

			drawPagedText(g, textLines, game.screenWidth/2, 70, 7, 10, 2);
			g.setColor(255,255,255);
			game.fontRenderer.setStyle(2);
			
			g.setColor(0);
			g.fillRect(0, game.screenHeight - 20, game.screenWidth, game.screenHeight);
			game.fontRenderer.drawString(g,"Continue(*)",5,game.screenHeight-4,Graphics.BOTTOM | Graphics.LEFT);
			game.fontRenderer.drawString(g,"Back(#)",game.screenWidth-5,game.screenHeight-4,Graphics.BOTTOM | Graphics.RIGHT);	
		}
		break;
		
		// About screen: 11 lines at 6 rows per page make two pages.
		case STATE_ABOUT_APP:
		{
			g.drawImage(menuBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
			game.fontRenderer.setStyle(0);
			g.drawImage(buttonOff, game.screenWidth/2, 50, Graphics.TOP | Graphics.HCENTER);
			game.fontRenderer.drawString(g, menuItems[5], game.screenWidth/2, 50+3, Graphics.TOP | Graphics.HCENTER);
			
			textLines = new String[] {
				                      "Did you know ",
				                      "that Fugu is",
				                      "a fatal delicacy?",		
				                      "Now experience the",
					                    "same heart pounding",
					                    "but yet deliciously",
					                    "prepared menu of ",
					                    "games@ ",
					                    "www.wavecraft.example.",
					                    "What are you waiting",
					                    "for? Get Hooked!"							
					                     };
			drawPagedText(g, textLines, game.screenWidth/2, 70, 6, 12, 2);
		}
			break;

		// Reached from the menu's Exit (6 + 20 = 26) or the pause menu's Exit. The game's
		// destroyApp runs before the MIDlet reports itself destroyed.
		case STATE_APPLICATION_TERMINATED:
			if(game.soundState == 0)
			{
				try {music.stop();} catch(Exception ex) {}
			}
			game.destroyApp(false);
			game.notifyDestroyed();
			break;

		// Pause buttons are 20 pixels apart starting at y = 70. The dot sits at screenWidth/2 + 33
		// and labels are drawn 4 pixels below the button tops.
		case STATE_PAUSE:
			if(game.soundState ==0)
			{
				try {music.start();} catch(Exception ex) {}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < pauseItems.length; i++)
			{
				if (i != pauseIndex)
				{
					game.fontRenderer.setStyle(0);
					g.drawImage(buttonOff, game.screenWidth / 2, 90 + i * 20 - 20, Graphics.TOP | Graphics.HCENTER);
				}
				else
				{
					game.fontRenderer.setStyle(2);
					g.drawImage(buttonOn, game.screenWidth / 2, 90 + i * 20 - 20, Graphics.TOP | Graphics.HCENTER);
					g.setColor(0xffffff);
					g.fillArc(game.screenWidth / 2 + 45 - 12, 93 + i * 20 - 20, 8, 8, 0, 360);
				}
				game.fontRenderer.drawString(g, pauseItems[i], game.screenWidth / 2, 94 + i * 20 - 20, Graphics.TOP | Graphics.HCENTER);
			}
			break;

		// Draws up to four entries starting at scrollOffset, 18 pixels apart. The bound on
		// scoreNames.length stops the loop when fewer remain.
		case STATE_GLOBAL_SCORES:
		{
			if(game.soundState ==0)
			{
				try {music.start();} catch(Exception ex) {}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(buttonOff, game.screenWidth/2, 50, Graphics.TOP|Graphics.HCENTER);
			game.fontRenderer.setStyle(0);
			game.fontRenderer.drawString(g, menuItems[4], game.screenWidth/2, 50+3, Graphics.TOP | Graphics.HCENTER);
			int y = 65;
			g.setColor(255, 255, 255);
			for (int i = 0; i < 4 && i + scrollOffset < scoreNames.length; i++)
			{
				game.fontRenderer.setStyle(2);
				game.fontRenderer.drawString(g, "" + scoreNames[i + scrollOffset], game.screenWidth/2, y + 2, Graphics.TOP | Graphics.HCENTER);
				g.setColor(140, 140, 140);
				g.drawLine(10, y - 2 + 18, game.screenWidth - 10, y - 2 + 18);
				y += 18;
			}
			game.fontRenderer.setStyle(2);
			// "{" above the arrow point means there are entries above; "}" below it means there
			// are entries below.
			if (scrollOffset > 0)
			{
				game.fontRenderer.drawString(g, "{", game.screenWidth/2, game.screenHeight-12, Graphics.BOTTOM | Graphics.HCENTER);
			}
			// Scrolling down is allowed while scrollOffset < scoreCount - 4, so the last of the
			// four rows shown can reach the last entry. Example: 10 scores allow an offset of up to 6.
			if (scrollOffset < scoreCount - 4)
			{
				game.fontRenderer.drawString(g, "}", game.screenWidth/2, game.screenHeight-12, Graphics.TOP | Graphics.HCENTER);
			}
		}
		break;

		case GAME_OVER:
			g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			break;

		case LOADING:    		
			drawLoading(g);
			break;

		// Three boxes at y = 10 and y = 90 (60 high) and y = 170 (20 high); the one at
		// warningIndex is filled red. The anchor 17 is Graphics.TOP (16) combined with
		// Graphics.HCENTER (1).
		case STATE_AUTOSTART:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			// Highlight the selected box
			g.setColor(255, 0, 0);
			switch (warningIndex)
			{
			case 0:
				g.fillRect(5, 10, game.screenWidth - 10, 60);
				break;
			case 1:
				g.fillRect(5, 90, game.screenWidth - 10, 60);
				break;
			case 2:
				g.fillRect(5, 170, game.screenWidth - 10, 20);
				break;
			default:
				break;
			}
			game.fontRenderer.setStyle(1);
			game.fontRenderer.drawString(g, "Thoi gian su dung da het,", game.screenWidth / 2, 25, 17);
			game.fontRenderer.drawString(g, "de choi tiep hay bam vao", game.screenWidth / 2, 35, 17);
			game.fontRenderer.drawString(g, "day de gui tin nhan kich,", game.screenWidth / 2, 45, 17);
			game.fontRenderer.drawString(g, "hoat.", game.screenWidth / 2, 55, 17);
			game.fontRenderer.drawString(g, "Nhap ma so vao day de tiep", game.screenWidth / 2, 115, 17);
			game.fontRenderer.drawString(g, "tuc choi", game.screenWidth / 2, 125, 17);
			game.fontRenderer.drawString(g, "Thoat", game.screenWidth / 2, 175, 17);
			g.setColor(255, 255, 255);
			g.drawRect(5, 10, game.screenWidth - 10, 60);
			g.drawRect(5, 90, game.screenWidth - 10, 60);
			g.drawRect(5, 170, game.screenWidth - 10, 20);
			break;

		// Stops the menu music, counts one play in game.usageInfo and starts the game at level 1
		// from the top of the wave.
		case STATE_START_GAME:
			if(game.soundState ==0)
			{
				try {music.stop();} catch(Exception ex) {}
			}
			game.usageInfo.playCount++;
			g.setColor(255, 255, 255);
			g.drawString("LOADING...", game.screenWidth / 2, game.screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
			game.gameContext.level = 1;
			game.gameContext.startMode = TOP_OF_WAVE;
			tempMode = 2;
			game.display.setCurrent(game.gameContext);
			break;

		// A white screen while progress climbs to 120, then the intro screen.
		case STATE_LOGO_SHOW:
			g.setColor(255,255,255);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(null, game.screenWidth/2, game.screenHeight/2,  Graphics.HCENTER | Graphics.VCENTER);
			// Add some progress to the Loading status.
			progress += 5;
			if (progress >= 120)
			{
				progress = 0;
				Surfing.state = STATE_FIRST_SCN;
			}
			break;

		// Same reload as the other INIT states, ending on the GAME_OVER screen with "Play Again"
		// as the first item.
		case STATE_GAME_OVER_INIT:
			drawLoading(g);
			releaseResources();
			loadResources();
			menuItems[0] = "Play Again";
			tempMode = 0;
			Surfing.state = GAME_OVER;
			game.display.setCurrent(game.canvas);
			break;
			
		// Stops the intro music before releaseResources closes it. The new player from
		// loadResources is started by the next STATE_MENU paint when sound is on.
		case STATE_LOADING_MENU_INIT:
			if(game.soundState ==0)
			{
				try {music.stop();}catch(Exception ex){}
			}
			progress = 0;
			releaseResources();
			loadResources();
			Surfing.state = STATE_MENU;
			break;
			
		// A white screen while progress climbs to 120, then the intro text of TOP_OF_WAVE.
		case STATE_LOADING_HELP_INIT:
			g.setColor(255,255,255);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			g.drawImage(null, game.screenWidth/2, game.screenHeight/2,  Graphics.HCENTER | Graphics.VCENTER);
			// Add some progress to the Loading status.
			progress += 5;
			if (progress >= 120)
			{
				progress = 0;
				Surfing.state = TOP_OF_WAVE;
			}
			break;

		// The letter strip shows ten letters. Below 10 it shows a to j with the selected one
		// highlighted; otherwise it shows the ten letters ending at the selected one, in the last
		// slot. For example, countryLetter 15 shows indexes 6..15 with the selected letter at x =
		// 108.
		case STATE_LOCATION:
		{
			TextPainter.drawText(g, "select your country", game.screenWidth / 2, 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.selectedStyle);
			TextPainter.drawText(g, "{", 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.selectedStyle);
			TextPainter.drawText(g, "}", game.screenWidth - 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.selectedStyle);
			// Show ten letters, scrolled so that the selected one stays visible
			for (int i = 0; i < 10; i++)
			{
				if (countryLetter < 10)
				{
					if (i == countryLetter)
					{
						TextPainter.drawText(g, letters[i], 18 + i * 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.selectedStyle);
					}
					else
					{
						TextPainter.drawText(g, letters[i], 18 + i * 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.normalStyle);
					}
				}
				else if (i == 9)
				{
					TextPainter.drawText(g, letters[i + (countryLetter - 9)], 18 + i * 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.selectedStyle);
				}
				else
				{
					TextPainter.drawText(g, letters[i + (countryLetter - 9)], 18 + i * 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.normalStyle);
				}
			}
			// Countries are listed 10 pixels apart from y = 50. The longest row, with 12 entries,
			// reaches y = 160.
			for (int i = 0; i < countries[countryLetter].length; i++)
			{
				if (i == countryIndex)
				{
					TextPainter.drawText(g, countries[countryLetter][i], game.screenWidth / 2, 50 + i * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.selectedStyle);
				}
				else
				{
					TextPainter.drawText(g, countries[countryLetter][i], game.screenWidth / 2, 50 + i * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.normalStyle);
				}
			}
		}
		break;

		default:
			break;
		}

		// Clear the area below the screen height
		g.setColor(0);
		// Runs after every state's drawing, so it paints over anything a case drew in the 50
		// pixels below game.screenHeight.
		g.fillRect(0, game.screenHeight, game.screenWidth, 50); 
	}

	/**
	 * Asks for a repaint; the loading loops and INIT states advance only when paint runs.
	 */
	public final void refresh()
	{
		repaint();
	}
	
	/**
	 * This function is used to handle all the user input from numeric keypad.
	 * @param key
	 */
	public final void keyPressed(final int key)
	{
		// The negative values are device key codes, handled together with the matching keypad
		// keys.
		switch (key)
		{
		case -7: // right soft key
		case Canvas.KEY_POUND:
			// Pound on the global notice screen backs out to the menu without loading.
			if (Surfing.state == STATE_GLOBAL_SCORECARD)
			{
				Surfing.state = STATE_MENU;
				break;
			}
			// Pound on the leaderboard declines submission but still files the score locally. If
			// it ties or beats any of the top five, the player's name goes into slot 5 and
			// sortScores runs. With scores 500, 400, 300, 200, 100, a score of 150 qualifies
			// against 100, while 90 does not.
			if (Surfing.state == STATE_LEADERBOARD)
			{
				submitting = false;
				// Slot 5 is overwritten even when the score does not qualify.
				scores[5] = game.gameContext.score;
				if ( (game.gameContext.score >= scores[0]) ||
						(game.gameContext.score >= scores[1]) ||
						(game.gameContext.score >= scores[2]) ||
						(game.gameContext.score >= scores[3]) ||
						(game.gameContext.score >= scores[4]) )
				{
					// Set the scores for ScorecardForm
					scores[5] = game.gameContext.score;
					playerInfo[5] = game.scoreForm.playerName;
					
					// Sort the scores in the ScorecardForm structure.
					game.scoreForm.sortScores();
				}
				Surfing.state = STATE_MENU;
				game.display.setCurrent(game.canvas);
			}
			break;

		case -6: // left soft key
		case Canvas.KEY_STAR:
			// In the two submit states, star opens a form. The state is unchanged afterwards, so
			// the exclusion test below keeps these states away from handleSelect.
			if (Surfing.state == STATE_PNL_SUBMIT_LEADER)
			{
				submitting = true;
				game.display.setCurrent(game.scoreEntryForm);
			}
			else if (Surfing.state == STATE_LEADERBOARD)
			{
				submitting = true;
				game.display.setCurrent(game.scoreForm);
			}
			// Star acts as select everywhere except the four submit states.
			if (	Surfing.state != STATE_SUBMIT_PROMPT &&
					Surfing.state != STATE_PNL_SUBMIT_YES &&
					Surfing.state != STATE_LEADERBOARD &&
					Surfing.state != STATE_PNL_SUBMIT_LEADER)
			{
				handleSelect();
			}
			break;
			
		case -5: // fire key
		case Canvas.KEY_NUM5:
			// Fire on the level-loss screen goes to the submit prompt; elsewhere it acts like
			// star.
			if (Surfing.state == STATE_LEVEL_LOSS)
			{
				Surfing.state = STATE_LEADERBOARD;
				game.display.setCurrent(game.canvas);
			}
			else if (	Surfing.state != STATE_SUBMIT_PROMPT &&
					Surfing.state != STATE_PNL_SUBMIT_YES &&
					Surfing.state != STATE_LEADERBOARD &&
					Surfing.state != STATE_PNL_SUBMIT_LEADER)
			{
				handleSelect();
			}
			break;
			
		case -4: // right
		case Canvas.KEY_NUM6:
			// The letter wraps from 25 to 0. The country is reset because the new row may be
			// shorter: index 10 in the 12-entry row would not exist in a 5-entry row.
			if (Surfing.state == STATE_LOCATION)
			{
				if(countryLetter >= 25)
				{
					countryLetter = 0;
				}
				else
				{
					countryLetter++;
				}
				countryIndex = 0;
			}
			break;
			
		case -3: // left
		case Canvas.KEY_NUM4:
			if (Surfing.state == STATE_LOCATION)
			{
				// The letter wraps from 0 to 25.
				if(countryLetter <= 0)
				{
					countryLetter += 25;
				}
				else
				{
					countryLetter--;
				}
				countryIndex = 0;
			}
			break;
			
		case -1: // up
		case Canvas.KEY_NUM2:
			// Up moves the selection in whichever list the state shows. Menu, pause, country and
			// autostart selections wrap to their last entry, and the global list stops at 0.
			if (Surfing.state == STATE_MENU)
			{
				// Move selection up.
				if (menuIndex <= 0)
				{
					menuIndex += (menuItems.length - 1);
				}
				else
				{
					menuIndex--;
				}
			}
			else if (Surfing.state == STATE_PAUSE)
			{
				// Rotate the selection upwards
				if (pauseIndex <= 0)
				{
					pauseIndex += (pauseItems.length - 1);
				}
				else
				{
					pauseIndex--;
				}
			}
			else if (Surfing.state == STATE_LOCATION)
			{
				if(countryIndex <= 0)
				{
					countryIndex += (countries[countryLetter].length - 1);
				}
				else
				{
					countryIndex--;
				}
			}
			else if (	Surfing.state == STATE_GLOBAL_SCORES)
			{
				if (scrollOffset > 0)
				{
					scrollOffset--;
				}
			}
			else if (Surfing.state == STATE_AUTOSTART)
			{
				if (warningIndex > 0)
				{
					warningIndex--;
				}
				else
				{
					warningIndex = 2;
				}
			}
			else if (Surfing.state == STATE_ABOUT_APP ||
					 Surfing.state == STATE_HELP2 ||
					 Surfing.state == STATE_HELP1 ||
					 Surfing.state == STATE_HELP4 ||
					 Surfing.state == STATE_HELP5 ||
					 Surfing.state == STATE_HELP6)
			{
				// May go below 1; drawPagedText clamps it on the next paint.
				pageIndex--;
			}
			break;

		case -2: // down
		case Canvas.KEY_NUM8:
			// Down mirrors up. The lists wrap to 0, and the global list stops once four rows reach
			// the last entry.
			if (Surfing.state == STATE_MENU)
			{
				// Move selection down.
				if (menuIndex >= menuItems.length - 1)
				{
					menuIndex = 0;
				}
				else
				{
					menuIndex++;
				}
			}
			else if (Surfing.state == STATE_PAUSE)
			{
				// Rotate the selection downwards
				if (pauseIndex >= pauseItems.length - 1)
				{
					pauseIndex = 0;
				}
				else
				{
					pauseIndex++;
				}
			}
			else if (	Surfing.state == STATE_GLOBAL_SCORES)
			{
				// Same bound as the "}" arrow in paint, so the arrow shows exactly when another
				// step is allowed.
				if (scrollOffset < scoreCount - 4)
				{
					scrollOffset++;
				}
			}
			else if (Surfing.state == STATE_LOCATION)
			{
				if(countryIndex >= countries[countryLetter].length - 1 )
				{
					countryIndex = 0;
				}
				else{
					countryIndex++;
				}
			}
			else if (Surfing.state == STATE_AUTOSTART)
			{
				if (warningIndex < 2)
				{
					warningIndex++;
				}
				else
				{
					warningIndex = 0;
				}
			}
			else if (Surfing.state == STATE_ABOUT_APP ||
					Surfing.state == STATE_HELP2 ||
					Surfing.state == STATE_HELP1 ||
					Surfing.state == STATE_HELP4 ||
					Surfing.state == STATE_HELP5 ||
					Surfing.state == STATE_HELP6)
			{
				// May exceed pageCount; drawPagedText clamps it on the next paint.
				pageIndex++;
			}
			break;
	
		default:
		}
	}

	/**
	 * User has pressed the select key.
	 */
	private void handleSelect()
	{
		// Select on the information screens and the global list returns to the menu.
		if (Surfing.state == STATE_TOP_SCORE || Surfing.state == STATE_HELP1 ||
				Surfing.state == STATE_ABOUT_APP || Surfing.state == STATE_HELP3 ||
				Surfing.state == STATE_HELP4 || Surfing.state == STATE_HELP5 || 
				Surfing.state == STATE_HELP6 || Surfing.state == STATE_GLOBAL_SCORES)
		{
			Surfing.state = STATE_MENU;
		}
		else if (Surfing.state == STATE_FIRST_SCN)
		{
			// Proceed to the next screen
			Surfing.state = STATE_LOADING_MENU_INIT;
		}
		else if (Surfing.state == TOP_OF_WAVE)
		{
			// Select on the intro text starts the game through STATE_START_GAME.
			Surfing.state = STATE_START_GAME;
		}
		else if (Surfing.state == STATE_MENU)
		{
			// Index 2 toggles sound; the other nonzero indexes become states 21, 23, 24, 25 and 26
			// through menuIndex + 20.
			if (menuIndex > 0)
			{
				if (menuIndex == 2)
				{
					// The label records whether sound is on: "Sound Off" sets soundState 1 and
					// stops the music, and "Sound On" sets soundState 0 and starts it.
					if (menuItems[2].equals("Sound On"))
					{
						menuItems[2] = "Sound Off";
						try {
							music.stop();
						}catch (Exception E) {}
						game.soundState = 1;
					}
					else if (menuItems[2].equals("Sound Off"))
					{
						menuItems[2] = "Sound On";
						try {
							music.start();
						}catch (Exception E) {}
						game.soundState = 0;
					}
				}
				else
				{
					// Menu items map onto the states starting at 20
					Surfing.state = menuIndex + 20;
				}
			}
			else
			{
				// Index 0 acts by its current label, and only one of the three tests can match.
				if (menuItems[0].equals("Play Again"))
				{
					// Clearing resumable makes TOP_OF_WAVE show its intro text before the new
					// game.
					resumable = false;
					// Reset the score
					game.gameContext.score = 0;
					Surfing.state = TOP_OF_WAVE;
					game.display.setCurrent(game.canvas);
				}
				
				if (menuItems[0].equals("Start Game"))
				{
					// Reset the score
					game.gameContext.score = 0;
					Surfing.state = TOP_OF_WAVE;
					game.display.setCurrent(game.canvas);
				}

				// Continue stops the menu music, resumes the game context and hands the display to
				// it with startMode 0.
				if (menuItems[0].equals("Continue"))
				{
					if(game.soundState ==0)
					{
						try {music.stop();} catch(Exception ex) {}
					}
					game.gameContext.resume();
					game.gameContext.startMode = 0;
					tempMode = 2;
					game.display.setCurrent(game.gameContext);
				}
			}
		}
		else if (Surfing.state == STATE_GLOBAL_SCORECARD)
		{
			// Both the notice screen and its retry state start a new ScorecardLoader with this
			// canvas.
			new ScorecardLoader(this);
		}
		else if (Surfing.state == STATE_GLOBAL_SCORECARD_RETRY)
		{
			new ScorecardLoader(this);
		}
		else if (Surfing.state == STATE_PAUSE)
		{
			switch (pauseIndex)
			{
			// Pause Continue returns to the running game with startMode 0 and stops the menu music
			// first.
			case 0:

				if(game.soundState ==0)
				{
					try {music.stop();} catch(Exception ex) {}
				}
				game.gameContext.startMode = 0;
				tempMode = 2;
				game.display.setCurrent(game.gameContext);
				break;

			// New Game restarts at level 1 with a zero score and no resume option, passing through
			// the intro text.
			case 1:
				game.gameContext.level = 1;
				resumable = false;
				// Reset the score
				game.gameContext.score = 0;
				Surfing.state = TOP_OF_WAVE;
				game.display.setCurrent(game.canvas);
				break;

			case 2:
				Surfing.state = STATE_MENU;
				game.display.setCurrent(game.canvas);
				break;

			// Exit goes to STATE_APPLICATION_TERMINATED, which the next paint carries out.
			case 3:
				Surfing.state = STATE_APPLICATION_TERMINATED;
				break;

			default:
			}
		}
		else if (Surfing.state == GAME_OVER)
		{
			Surfing.state = STATE_LEADERBOARD;
			game.display.setCurrent(game.canvas);
		}
		else if (Surfing.state == STATE_AUTOSTART)
		{
			// The highlighted box index is passed to game.usageInfo.select.
			game.usageInfo.select(warningIndex);
		}
		else if(Surfing.state == STATE_LOCATION)
		{
			// Stores the chosen country, then files the score locally the same way as pound on the
			// leaderboard.
			game.scoreForm.country = countries[countryLetter][countryIndex];

			scores[5] = game.gameContext.score;
			if ( (game.gameContext.score >= scores[0]) ||
					(game.gameContext.score >= scores[1]) ||
					(game.gameContext.score >= scores[2]) ||
					(game.gameContext.score >= scores[3]) ||
					(game.gameContext.score >= scores[4]) )
			{
				// Set the scores for ScorecardForm
				scores[5] = game.gameContext.score;
				playerInfo[5] = game.scoreForm.playerName;
				
				// Sort the scores in the ScorecardForm structure.
				game.scoreForm.sortScores();
			}
			// When submission was chosen, the entry form is filled with score, name, email and
			// country and gets its submit command. The confirm screen comes first when it reports
			// itself enabled.
			if(submitting)
			{
				Surfing.state = STATE_PNL_SUBMIT_LEADER;
				ScoreEntryForm form = game.scoreEntryForm;
				form.score = game.gameContext.score;
				form.status = 0;
				form.step = 0;
				String name = game.scoreForm.playerName;
				form.playerName = name;
				form.append("Name: "+name
						+"\nEmail: "+game.scoreForm.email+
						"\nCountry: "+game.scoreForm.country+
						"\nScore: "+form.score+"\n");
				
				form.addCommand(form.submitCommand);
				// A new ConfirmScreen is built on each submission, and its enabled flag decides
				// which screen is shown.
				game.confirmScreen = new ConfirmScreen(game);	
				if(game.confirmScreen.enabled)
				{
					game.display.setCurrent(game.confirmScreen);
					System.out.println(":::::::::::>>>>");
				}
				else
				{
					Surfing.state = STATE_PNL_SUBMIT_LEADER;
					game.display.setCurrent(game.scoreEntryForm);
					System.out.println(":::::::::::>>>");
				}
			}
			else
			{
				Surfing.state = STATE_MENU;
				game.display.setCurrent(game.canvas);
			}
		}
		
		// Every select resets the scroll position and the page, so a screen opens at its top and
		// first page.
		scrollOffset = 0;
		pageIndex = 0;
		// No earlier branch handles STATE_LEVEL_COMPLETE, so this is its select. A zero score goes
		// to the menu, and any other score goes to the leaderboard.
		if(Surfing.state == STATE_LEVEL_COMPLETE)
		{
			if(game.gameContext.score == 0)
				Surfing.state = STATE_MENU;
			else
				Surfing.state = STATE_LEADERBOARD;
		}
	}

	/**
	 * Displays the loading screen
	 * @param g The graphics handle.
	 */
	private void drawLoading(Graphics g)
	{
		// Clears the screen to black and centers "LOADING..." 15 pixels above the middle.
		g.setColor(0);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);
		g.setColor(255,255,255);
		g.drawString("LOADING...", game.screenWidth / 2, game.screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
	}
	
	/**
	 * pageCount is len/rows rounded up; for example, 16 lines at 5 rows give 4 pages. Page p draws
	 * lines (p-1)*rows to p*rows-1, each gap pixels below y. The arrows drawn are "}" on the first
	 * page, "{" on the last, both in between, and none when there is one page.
	 */
	private void drawPagedText(Graphics g, String[] textLines, int x, int y, int rows, int gap, int style)
	{
		if (textLines.length % rows == 0)
		{
			pageCount = textLines.length/rows;
		}
		else
		{
			pageCount = textLines.length/rows + 1;
		}
		if (pageIndex < 1)
			pageIndex = 1;
		if (pageIndex > pageCount)
			pageIndex = pageCount;
		game.fontRenderer.setStyle(style);
		for (int i = pageIndex * rows - rows; i < pageIndex * rows; i++)
		{
			game.fontRenderer.drawString(g, textLines[i], x, y + (i-pageIndex * rows + rows) * gap, Graphics.TOP | Graphics.HCENTER);
			if (i == textLines.length - 1)
			{
				i = 100;
			}
		}
		if (pageIndex == 1 && pageCount != 1)
		{
			game.fontRenderer.drawString(g, "}", game.screenWidth/2, game.screenHeight-12, Graphics.TOP | Graphics.HCENTER);
		}
		else if (pageIndex == pageCount && pageCount != 1)
		{
			game.fontRenderer.drawString(g, "{", game.screenWidth/2, game.screenHeight-12, Graphics.BOTTOM | Graphics.HCENTER);
		}
		else if (pageCount > 1)
		{
			game.fontRenderer.drawString(g, "}", game.screenWidth/2, game.screenHeight-12, Graphics.TOP | Graphics.HCENTER);
			game.fontRenderer.drawString(g, "{", game.screenWidth/2, game.screenHeight-12, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
	
	/**
	 * Reads six name and score pairs, then a one-digit mode, from a string of the form
	 * name@score/name*score~name^score(name)score!name#score%name&score[$extra]M. Each delimiter
	 * is found by its first occurrence, so earlier fields must not contain a later delimiter. Any
	 * parse error is caught and leaves the remaining fields as they were.
	 */
	final void parseConfig(String config)
	{
		{
			try 
			{
				playerInfo[0] = config.substring(0, config.indexOf('@'));
				scores[0] = Integer.parseInt(config.substring(config.indexOf('@')+1, config.indexOf('/')));
				
				playerInfo[1] = config.substring(config.indexOf('/')+1, config.indexOf('*'));
				scores[1] = Integer.parseInt(config.substring(config.indexOf('*')+1, config.indexOf('~')));
				
				playerInfo[2] =config.substring(config.indexOf('~')+1, config.indexOf('^'));
				scores[2] = Integer.parseInt(config.substring(config.indexOf('^')+1, config.indexOf('(')));
				
				playerInfo[3] = config.substring(config.indexOf('(')+1, config.indexOf(')'));
				scores[3] = Integer.parseInt(config.substring(config.indexOf(')')+1, config.indexOf('!')));
				
				playerInfo[4] = config.substring(config.indexOf('!')+1, config.indexOf('#'));
				scores[4] = Integer.parseInt(config.substring(config.indexOf('#')+1, config.indexOf('%')));
				
				playerInfo[5] = config.substring(config.indexOf('%')+1, config.indexOf('&'));
				if(config.indexOf("$") != -1)
				{
					// With a '$', the sixth score runs from '&' to '$' and the rest goes to
					// game.extraInfo.
					scores[5] = Integer.parseInt(config.substring(config.indexOf('&')+1, config.indexOf('$')));
					game.extraInfo = config.substring(config.indexOf('$')+1, config.length());
				}
				else
				{
					// Without a '$', the sixth score runs from '&' up to the final character,
					// which is kept for the mode. For example, "...&71" gives score 7 and mode 1.
					scores[5] = Integer.parseInt(config.substring(config.indexOf('&')+1, config.length()-1));
				}
				// Replaces extraInfo with the text from just after '$' up to the final mode digit.
				// Without a '$', indexOf returns -1, so this text starts at index 0.
				game.extraInfo  = config.substring(config.indexOf('$')+1, config.length()-1);
				// The final character must be a digit; it becomes mode.
				mode = Integer.parseInt(config.substring(config.length()-1));
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}		
	}
	
	public final void fetchGlobalScores()
	{
			InputStream inputStream = null;
			try
			{
				// The name and email fall back to empty strings when userInfo has no usable
				// entries, so encodeParam always gets a non-null value.
				if(game.scoreForm.userInfo[0] != null && game.scoreForm.userInfo[0] != "")
				{
					playerName = game.scoreForm.userInfo[0];
				}
				else
					playerName = "";
				if(game.scoreForm.userInfo[1] != null && game.scoreForm.userInfo[1] != "")
				{
					playerEmail = game.scoreForm.userInfo[1];
				}
				else
					playerEmail = "";
				responseBuffer = "";
				 requestUrl = "http://www.wavecraft.example/backend/globalhighscore1.asp?game=SurfRider&name="+ encodeParam(playerName) +"&email="+ encodeParam(playerEmail);
				
				// Any exception from here on sends the state back to the menu, and the finally
				// block closes the stream and the connection.
				connection = (HttpConnection) Connector.open(requestUrl);

				// Getting the response code will open the connection,
				// send the request, and read the HTTP response headers.
				inputStream = connection.openInputStream();

				connection.getLength();
				connection.getResponseCode();
				int ch;
				while ((ch = inputStream.read()) != -1)
				{
					responseBuffer += (char) ch;
				}
				System.out.println(responseBuffer);
				parseScores();
			}
			catch (Exception exception)
			{
				// Set back to mainMenu.
				Surfing.state = STATE_MENU;
				exception.printStackTrace();
			}
	
			finally
			{
				try
				{
					// Close the stream and the connection.
					if (inputStream != null)
					{
						inputStream.close();
					}
					connection.close();
					connection = null;
					System.gc();
				}
				catch (Exception exception)
				{
					exception.printStackTrace();
				}
			}
			
	}

	/**
	 * Percent-encodes the ASCII characters of a query parameter value that are
	 * not letters, digits or '-', '_', '.', '@'.
	 */
	static String encodeParam(String value)
	{
		// Builds the encoded value one character at a time.
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char ch = value.charAt(i);
			// Characters at 0x80 or above are passed through unchanged, along with letters, digits
			// and - _ . @.
			if (ch >= 0x80 ||
					(ch >= 'a' && ch <= 'z') ||
					(ch >= 'A' && ch <= 'Z') ||
					(ch >= '0' && ch <= '9') ||
					ch == '-' || ch == '_' || ch == '.' || ch == '@')
			{
				encoded.append(ch);
			}
			else
			{
				// Other characters are below 0x80, so ch >> 4 is at most 7 and two hex digits
				// suffice. For example, a space (0x20) becomes %20 and '+' (0x2B) becomes %2B.
				encoded.append('%');
				encoded.append(HEX_DIGITS.charAt(ch >> 4));
				encoded.append(HEX_DIGITS.charAt(ch & 0xf));
			}
		}
		return encoded.toString();
	}
	
	private void parseScores()
	{
		try
		{
			// The body is expected as entries each ending in "~~", followed by '{' and the count.
			// For example, "Ann 500~~Bob 400~~{2" gives a count of 2 and two markers.
			scoreCount = Integer.parseInt(responseBuffer.substring(responseBuffer.indexOf('{') + 1, responseBuffer.length()));
			int entries = 0;
			for (int pos = responseBuffer.indexOf("~~"); pos != -1; pos = responseBuffer.indexOf("~~", pos + 2))
			{
				entries++;
			}
			// A count larger than the number of markers is cut down so that every array slot gets
			// filled.
			if (scoreCount > entries)
			{
				scoreCount = entries;
			}
			scoreValues = new String[scoreCount];
			scoreNames = new String[scoreCount];
			int counter = 0;
			// Each pass takes the text before the next "~~" as one entry and then cuts the body
			// after that marker.
			while (responseBuffer.indexOf("~~") != -1)
			{
				scoreValues[counter] = responseBuffer.substring(0, responseBuffer.indexOf("~~"));

				// Decode the \\uXXXX escapes of the entry.
				String entry = scoreValues[counter];

				StringBuffer sb = new StringBuffer();
				int lastIndex = -2, index = entry.indexOf("\\u", lastIndex);
				while (lastIndex != index) 
				{
					
					if(index == -1)
					{
						sb.append(entry);
						break;
					}
					if(lastIndex<0)
						lastIndex=0;
					
					// An escape at the very start of the entry is skipped over here, and the
					// search moves to the next one.
					if(index ==0)
						index = entry.indexOf("\\u",lastIndex+2);
					
					if(index==-1)
						index=0;

					String part = entry.substring(lastIndex,index);
					
					if(part.indexOf("\\u")>=0)
					{
					sb.append((char) Integer.parseInt(part.substring(2, 6), 16));
					sb.append(part.substring(6));
					}
					else
						sb.append(part);

					lastIndex=index;
					index = entry.indexOf("\\u", lastIndex + 2);
					// With no further escape, the last piece runs to the end of the entry. The
					// next pass then finds lastIndex equal to index and the loop stops.
					if(index==-1)
						index=entry.length();
				}

				scoreNames[counter] = sb.toString();
				responseBuffer = responseBuffer.substring(responseBuffer.indexOf("~~") + 2);
				// The counter stops at scoreCount - 1. If the server sent more entries than its
				// count, the extra ones overwrite the last slot. With a count of 0 and any entry,
				// the first store throws and parsing ends in the catch.
				if (counter < scoreCount - 1)
				{
					counter++;
				}
			}
			// The list is shown once every entry is stored, whatever the count.
			if (scoreCount > 0)
			{
				Surfing.state=STATE_GLOBAL_SCORES;
				game.display.setCurrent(game.canvas);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
