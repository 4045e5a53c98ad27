import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Assert;

import com.sun.net.httpserver.HttpServer;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless mode inside the test JVM and presses its keys.
 * The emulator is started once; later starts reuse it, so its record stores carry over as they
 * do from one start of the game to the next on a phone.
 */
final class Phone
{
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int SELECT = -5;
	static final int STAR = Canvas.KEY_STAR;
	static final int POUND = Canvas.KEY_POUND;

	static final int STATE_FIRST_SCN = 1;
	static final int STATE_MENU = 2;

	private static Surfing running;
	private static HttpServer scoreServer;

	/** Starts an empty score server stand-in on a free port and makes it the HTTP proxy. */
	static ScoreServer scoreServer() throws Exception
	{
		if (scoreServer != null)
		{
			scoreServer.stop(0);
		}
		ScoreServer stub = new ScoreServer();
		scoreServer = stub.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + scoreServer.getAddress().getPort());
		return stub;
	}

	/** Stops the running MIDlet, replaces the saved scores (none when null) and starts it again. */
	static Surfing start(String saved) throws Exception
	{
		if (running == null)
		{
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Surfing" });
			running = (Surfing) MIDletBridge.getCurrentMIDlet();
		}
		stop();
		RecordStore.deleteRecordStore("SurfRider");
		if (saved != null)
		{
			RecordStore store = RecordStore.openRecordStore("SurfRider", true);
			store.addRecord(saved.getBytes("UTF-8"), 0, saved.length());
			store.closeRecordStore();
		}
		return relaunch();
	}

	/** Stops the running MIDlet as the phone would and starts it again with what it saved. */
	static Surfing restart() throws Exception
	{
		stop();
		return relaunch();
	}

	/** Lets the screen changes under way end, then stops the MIDlet as the phone does. */
	private static void stop() throws InterruptedException
	{
		settle();
		running.destroyApp(true);
		running.notifyDestroyed();
	}

	private static Surfing relaunch() throws Exception
	{
		Field instance = Common.class.getDeclaredField("instance");
		instance.setAccessible(true);
		((Common) instance.get(null)).initMIDlet(true);
		running = (Surfing) MIDletBridge.getCurrentMIDlet();
		return running;
	}

	/** Starts the MIDlet with the given saved scores and goes through the start-up to the menu. */
	static Surfing startAtMenu(String saved) throws Exception
	{
		Surfing game = start(saved);
		waitFor(STATE_FIRST_SCN);
		press(SELECT);
		waitFor(STATE_MENU);
		return game;
	}

	/** Starts a new game from the menu and waits for the game screen. */
	static Surfing play(String saved) throws Exception
	{
		Surfing game = startAtMenu(saved);
		press(SELECT);
		waitFor(GameCanvas.TOP_OF_WAVE);
		press(SELECT);
		waitShown(game.gameContext);
		Thread.sleep(200);
		return game;
	}

	/** Ends a game with the given score and waits for the submit prompt. */
	static Surfing playToSubmitPrompt(String saved, int score) throws Exception
	{
		Surfing game = play(saved);
		synchronized (game.gameContext)
		{
			game.gameContext.score = score;
			game.gameContext.lives = 0;
		}
		waitFor(910);
		press(SELECT);
		waitFor(GameCanvas.STATE_LEADERBOARD);
		return game;
	}

	/** Chooses the command with the given label on a screen, as its soft key would. */
	static void choose(CommandListener screen, String label) throws Exception
	{
		for (Field field : screen.getClass().getDeclaredFields())
		{
			field.setAccessible(true);
			Object value = field.get(screen);
			if (value instanceof Command && ((Command) value).getLabel().equals(label))
			{
				screen.commandAction((Command) value, running.display.getCurrent());
				return;
			}
		}
		Assert.fail("no command " + label);
	}

	/** The texts shown on a form, one a line. */
	static String text(Form form)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++)
		{
			text.append(((StringItem) form.get(i)).getText()).append('\n');
		}
		return text.toString();
	}

	static void press(int... keys)
	{
		for (int key : keys)
		{
			running.canvas.keyPressed(key);
		}
	}

	/** Waits up to five seconds for the state. */
	static void waitFor(int state) throws InterruptedException
	{
		for (int i = 0; i < 100 && Surfing.state != state; i++)
		{
			Thread.sleep(50);
		}
		Assert.assertEquals(state, Surfing.state);
	}

	/** Waits for the screen shown to be the given one. */
	static void waitShown(Object screen) throws InterruptedException
	{
		for (int i = 0; i < 100 && running.display.getCurrent() != screen; i++)
		{
			Thread.sleep(50);
		}
		Assert.assertSame(screen, running.display.getCurrent());
	}

	/** Gives the canvas time for a few repaints. */
	static void settle() throws InterruptedException
	{
		Thread.sleep(350);
	}

	/** Hands a reply to the canvas's private parseScores as fetchGlobalScores does. */
	static void parseScores(String reply) throws Exception
	{
		Field field = GameCanvas.class.getDeclaredField("responseBuffer");
		field.setAccessible(true);
		field.set(running.canvas, reply);
		Method parse = GameCanvas.class.getDeclaredMethod("parseScores");
		parse.setAccessible(true);
		parse.invoke(running.canvas);
	}

	/** Reads a private field of the canvas. */
	static Object canvasField(String name) throws Exception
	{
		Field field = GameCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(running.canvas);
	}

	static String savedScores() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("SurfRider", false);
		String saved = new String(store.getRecord(1), "UTF-8");
		store.closeRecordStore();
		return saved;
	}
}
