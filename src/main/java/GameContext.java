import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The game screen. The surfer rides to the right along a water line that rises and falls in
 * crests, ahead of the big wave. Topping a crest fast sends him into the air, where 4 and 6 turn
 * the board; he must land with the board pointing downwards. Bonuses score when touched, obstacles
 * on the water wipe him out. When the run or the level ends, the menu canvas takes over.
 */
public final class GameContext extends Canvas implements Runnable
{
	/** Milliseconds between two frames. */
	private static final int FRAME_TIME = 50;
	static final int LIVES = 3;
	static final int LAST_LEVEL = 3;
	/** The level-complete screen draws at most five digits. */
	static final int MAX_SCORE = 99999;
	static final int BONUS_POINTS = 50;
	/** Points for each full turn of the board in one jump. */
	static final int SPIN_POINTS = 360;

	/** The water line: its height at rest, the height of its crests and the distance between them. */
	private static final int SEA_LEVEL = 150;
	private static final int CREST_HEIGHT = 24;
	private static final int CREST_DISTANCE = 160;

	/** Speeds in pixels a frame: after a wipe-out, while riding, and at the most. */
	static final double MIN_SPEED = 2;
	static final double RIDE_SPEED = 3;
	static final double MAX_SPEED = 8;
	/** How much the speed moves towards RIDE_SPEED in each frame spent riding. */
	private static final double SPEED_CHANGE = 0.02;
	private static final double GRAVITY = 0.4;
	/** The upward speed at take-off for each pixel a frame of speed. */
	private static final double LIFT = 1.2;
	/** A good landing adds one pixel a frame of speed for this many pixels of jump height. */
	private static final double HEIGHT_PER_SPEED = 20;

	/** How far behind the surfer the big wave starts, and where the surfer is drawn. */
	private static final int WAVE_LEAD = 120;
	private static final int SURFER_SCREEN_X = 60;
	private static final int BONUS_COUNT = 12;

	/** Board orientation: quarter turns clockwise from nose forward (1 nose down, 2 back, 3 up). */
	private static final int[] TRANSFORMS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };

	private final Surfing game;
	private final Random random = new Random();

	int score;
	int level;
	/** GameCanvas.TOP_OF_WAVE starts a new run at level; 0 goes on with the run. */
	int startMode;
	/** Set to lay out the level afresh before the next frame. */
	boolean newLevel;
	int lives;

	/** The surfer: world position of the board's bottom centre, speed and upward speed. */
	double x;
	double y;
	double speed;
	double verticalSpeed;
	boolean airborne;
	int rotation;
	/** Quarter turns made in the current jump, clockwise counting up. */
	int turns;
	/** Where the current jump started and its highest point, for its height. */
	private double takeOffY;
	private double topY;

	double waveX;
	double waveSpeed;
	int levelLength;
	/** Positions of the bonuses and obstacles; an x of -1 marks one taken or hit. */
	int[] bonusX;
	int[] bonusY;
	int[] obstacleX;

	private Image surferImage;
	private Image bonusImage;
	private Image obstacleImage;

	/** The thread running the game; set to null to stop it. */
	private volatile Thread loop;

	GameContext(Surfing game)
	{
		this.game = game;
		setFullScreenMode(true);
	}

	void loadImages() throws IOException
	{
		surferImage = ImageLoader.load("/surfer.png");
		bonusImage = ImageLoader.load("/bonus.png");
		obstacleImage = ImageLoader.load("/obstacle.png");
	}

	/** Starts the game loop unless it runs. */
	synchronized void resume()
	{
		if (loop == null)
		{
			loop = new Thread(this);
			loop.start();
		}
	}

	protected void showNotify()
	{
		resume();
	}

	protected void hideNotify()
	{
		loop = null;
	}

	public void run()
	{
		while (loop == Thread.currentThread())
		{
			step();
			repaint();
			try
			{
				Thread.sleep(FRAME_TIME);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/** The height of the water at world position x. */
	static int waterY(double x)
	{
		return SEA_LEVEL - (int) (CREST_HEIGHT * Math.sin(x * 2 * Math.PI / CREST_DISTANCE));
	}

	/** The number of crests before world position x. */
	private static int crestIndex(double x)
	{
		return (int) Math.floor((x - CREST_DISTANCE / 4) / CREST_DISTANCE);
	}

	/** Moves the game on by one frame. */
	synchronized void step()
	{
		if (startMode == GameCanvas.TOP_OF_WAVE)
		{
			startMode = 0;
			lives = LIVES;
			newLevel = true;
		}
		if (newLevel)
		{
			layOut();
		}
		double before = x;
		x += speed;
		if (airborne)
		{
			y += verticalSpeed;
			verticalSpeed += GRAVITY;
			topY = Math.min(topY, y);
			if (verticalSpeed > 0 && y >= waterY(x))
			{
				land();
			}
		}
		else
		{
			speed = speed < RIDE_SPEED ? Math.min(RIDE_SPEED, speed + SPEED_CHANGE) : Math.max(RIDE_SPEED, speed - SPEED_CHANGE);
			y = waterY(x);
			if (speed >= RIDE_SPEED && crestIndex(x) != crestIndex(before))
			{
				airborne = true;
				verticalSpeed = -speed * LIFT;
				takeOffY = y;
				topY = y;
				turns = 0;
			}
			for (int i = 0; i < obstacleX.length; i++)
			{
				if (Math.abs(obstacleX[i] - x) < 8)
				{
					obstacleX[i] = -1;
					wipeOut();
				}
			}
		}
		for (int i = 0; i < bonusX.length; i++)
		{
			if (Math.abs(bonusX[i] - x) < 10 && Math.abs(bonusY[i] - (y - 10)) < 14)
			{
				bonusX[i] = -1;
				addScore(BONUS_POINTS);
			}
		}
		waveX += waveSpeed;
		if (lives <= 0)
		{
			handOver(GameCanvas.STATE_GAME_OVER_INIT);
		}
		else if (waveX >= x)
		{
			handOver(GameCanvas.STATE_LEVEL_LOSS_INIT);
		}
		else if (x >= levelLength)
		{
			if (level < LAST_LEVEL)
			{
				level++;
				handOver(GameCanvas.STATE_CONTINUE_SUBMIT_INIT);
			}
			else
			{
				handOver(GameCanvas.STATE_LEVEL_COMPLETE_INIT);
			}
		}
	}

	/** Puts the surfer at the start of the level with the wave behind him and places the items. */
	private void layOut()
	{
		newLevel = false;
		x = 0;
		y = waterY(0);
		speed = RIDE_SPEED;
		airborne = false;
		rotation = 0;
		waveX = -WAVE_LEAD;
		waveSpeed = 2.2 + 0.4 * level;
		levelLength = 2000 + 800 * level;
		bonusX = new int[BONUS_COUNT];
		bonusY = new int[BONUS_COUNT];
		for (int i = 0; i < BONUS_COUNT; i++)
		{
			bonusX[i] = 200 + random.nextInt(levelLength - 300);
			bonusY[i] = waterY(bonusX[i]) - 12 - random.nextInt(48);
		}
		obstacleX = new int[2 + 3 * level];
		for (int i = 0; i < obstacleX.length; i++)
		{
			obstacleX[i] = 300 + random.nextInt(levelLength - 400);
		}
	}

	/** Ends a jump: a board pointing downwards adds speed for the height, any other wipes out. */
	private void land()
	{
		airborne = false;
		y = waterY(x);
		if (rotation == 0 || rotation == 1)
		{
			speed = Math.min(MAX_SPEED, speed + (takeOffY - topY) / HEIGHT_PER_SPEED);
			addScore(SPIN_POINTS * (Math.abs(turns) / 4));
			rotation = 0;
		}
		else
		{
			wipeOut();
		}
	}

	private void wipeOut()
	{
		lives--;
		speed = MIN_SPEED;
		rotation = 0;
	}

	private void addScore(int points)
	{
		score = Math.min(MAX_SCORE, score + points);
	}

	/** Stops the game and lets the menu canvas show the given state. */
	private void handOver(int state)
	{
		loop = null;
		Surfing.state = state;
		game.display.setCurrent(game.canvas);
	}

	protected synchronized void keyPressed(int key)
	{
		switch (key)
		{
		case -3: // left
		case KEY_NUM4:
			turn(-1);
			break;
		case -4: // right
		case KEY_NUM6:
			turn(1);
			break;
		case -6: // soft keys
		case -7:
		case KEY_STAR:
		case KEY_POUND:
			handOver(GameCanvas.STATE_PAUSE_INIT);
			break;
		default:
		}
	}

	/** Turns the board in the air by quarter turns, clockwise for positive. */
	private void turn(int quarters)
	{
		if (airborne)
		{
			rotation = (rotation + quarters + 4) % 4;
			turns += quarters;
		}
	}

	protected synchronized void paint(Graphics g)
	{
		int width = getWidth();
		int height = getHeight();
		g.setColor(0x80c0ff);
		g.fillRect(0, 0, width, height);
		if (bonusX == null)
		{
			return;
		}
		int left = (int) x - SURFER_SCREEN_X;
		g.setColor(0x1060b0);
		for (int i = 0; i < width; i++)
		{
			g.drawLine(i, waterY(left + i), i, height);
		}
		int waveEdge = (int) waveX - left;
		if (waveEdge > 0)
		{
			g.setColor(0x0a3060);
			g.fillRect(0, SEA_LEVEL - 100, waveEdge, height);
			g.setColor(0xffffff);
			g.drawLine(waveEdge, SEA_LEVEL - 100, waveEdge, height);
		}
		for (int i = 0; i < bonusX.length; i++)
		{
			if (bonusX[i] >= 0)
			{
				g.drawImage(bonusImage, bonusX[i] - left, bonusY[i], Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		for (int i = 0; i < obstacleX.length; i++)
		{
			if (obstacleX[i] >= 0)
			{
				g.drawImage(obstacleImage, obstacleX[i] - left, waterY(obstacleX[i]), Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
		g.drawRegion(surferImage, 0, 0, surferImage.getWidth(), surferImage.getHeight(), TRANSFORMS[rotation],
				SURFER_SCREEN_X, (int) y, Graphics.HCENTER | Graphics.BOTTOM);
		g.setFont(game.font);
		g.setColor(0);
		g.drawString("Score " + score, 2, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString("Level " + level, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("Lives " + lives, width - 2, 2, Graphics.TOP | Graphics.RIGHT);
	}
}
