import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet of the surfing game. It creates the screens, keeps the menu canvas painted while it is
 * shown, and reads and writes the saved scores.
 */
public final class Surfing extends MIDlet implements Runnable
{
	/** The state of the application, one of GameCanvas's state constants. */
	static int state;

	/** The record store that holds the saved scores string. */
	private static final String STORE_NAME = "SurfRider";

	/**
	 * The characters that end each name and each score in the saved scores string, in the order
	 * parseConfig reads them.
	 */
	private static final String SEPARATORS = "@/*~^()!#%&$";

	Display display;
	GameCanvas canvas;
	GameContext gameContext;
	Font font;
	TextPainter fontRenderer;
	int screenWidth;
	int screenHeight;
	/** 0 while the menu music is on, 1 while it is off. */
	int soundState;
	ScorecardForm scoreForm;
	ScoreEntryForm scoreEntryForm;
	ConfirmScreen confirmScreen;
	/** The text saved between the scores and the mode digit. */
	String extraInfo = "";
	UsageInfo usageInfo;

	/** The thread that repaints the canvas; set to null to stop it. */
	private volatile Thread repaintThread;

	protected void startApp()
	{
		if (display != null)
		{
			return;
		}
		display = Display.getDisplay(this);
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
		fontRenderer = new TextPainter();
		gameContext = new GameContext(this);
		scoreForm = new ScorecardForm(this);
		scoreEntryForm = new ScoreEntryForm(this);
		canvas = new GameCanvas(this);
		canvas.setFullScreenMode(true);
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();
		String saved = readScores();
		if (saved != null)
		{
			canvas.parseConfig(saved);
		}
		usageInfo = new UsageInfo(this);
		state = usageInfo.expired() ? GameCanvas.STATE_AUTOSTART : GameCanvas.WAKING_UP;
		display.setCurrent(canvas);
		repaintThread = new Thread(this);
		repaintThread.start();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
		repaintThread = null;
		gameContext.hideNotify();
		saveScores();
	}

	/** Repaints the canvas about every 100 ms while it is the screen shown. */
	public void run()
	{
		while (repaintThread == Thread.currentThread())
		{
			if (canvas.tempMode != 2)
			{
				canvas.refresh();
			}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/** @return the saved scores string, or null when none was saved */
	private static String readScores()
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			try
			{
				return store.getNumRecords() == 0 ? null : new String(store.getRecord(1), "UTF-8");
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/** Writes the scores, the extra information and the mode in the form parseConfig reads. */
	private void saveScores()
	{
		extraInfo = String.valueOf(usageInfo.playCount);
		StringBuffer config = new StringBuffer();
		for (int i = 0; i < canvas.scores.length; i++)
		{
			config.append(canvas.playerInfo[i]).append(SEPARATORS.charAt(2 * i));
			config.append(canvas.scores[i]).append(SEPARATORS.charAt(2 * i + 1));
		}
		config.append(extraInfo).append(canvas.mode);
		try
		{
			byte[] data = config.toString().getBytes("UTF-8");
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);
			}
			else
			{
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
