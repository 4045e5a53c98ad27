import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows the details of a score before it is submitted, sends it to the score server and shows the
 * server's reply.
 */
final class ScoreEntryForm extends Form implements CommandListener, Runnable
{
	private static final String SUBMIT_URL = "http://www.wavecraft.example/backend/submitscore.asp?game=SurfRider";

	private final Surfing game;
	int score;
	/** 0 before a reply, 1 when the server replied, 2 when the submission failed. */
	int status;
	/** 0 before sending, 1 while sending, 2 when done. */
	int step;
	String playerName;
	final Command submitCommand = new Command("Submit", Command.OK, 1);
	private final Command backCommand = new Command("Back", Command.BACK, 1);

	ScoreEntryForm(Surfing game)
	{
		super("Submit score");
		this.game = game;
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == backCommand)
		{
			close();
		}
		else if (step != 1)
		{
			step = 1;
			new Thread(this).start();
		}
	}

	/** Sends the score and shows the server's reply or the failure. */
	public void run()
	{
		HttpConnection connection = null;
		try
		{
			connection = (HttpConnection) Connector.open(SUBMIT_URL
					+ "&name=" + GameCanvas.encodeParam(playerName)
					+ "&email=" + GameCanvas.encodeParam(game.scoreForm.email)
					+ "&country=" + GameCanvas.encodeParam(game.scoreForm.country)
					+ "&score=" + score);
			InputStream in = connection.openInputStream();
			StringBuffer reply = new StringBuffer();
			for (int ch = in.read(); ch != -1 && ch != '\n'; ch = in.read())
			{
				reply.append((char) ch);
			}
			in.close();
			status = 1;
			removeCommand(submitCommand);
			append(reply.toString().trim() + "\n");
		}
		catch (IOException e)
		{
			status = 2;
			append("Submission failed. Check the connection and try again.\n");
		}
		finally
		{
			step = 2;
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/** Empties the form and returns to the main menu. */
	void close()
	{
		deleteAll();
		removeCommand(submitCommand);
		Surfing.state = GameCanvas.STATE_MENU;
		game.display.setCurrent(game.canvas);
	}
}
