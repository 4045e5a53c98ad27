import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name and email before a score is submitted, and holds the details that
 * go with the scores.
 */
final class ScorecardForm extends Form implements CommandListener
{
	private final Surfing game;
	private final TextField nameField = new TextField("Name", "", 20, TextField.ANY);
	private final TextField emailField = new TextField("Email", "", 40, TextField.EMAILADDR);
	private final Command okCommand = new Command("OK", Command.OK, 1);
	private final Command backCommand = new Command("Back", Command.BACK, 1);

	String playerName = "";
	String email = "";
	/** Set by the canvas's country screen. */
	String country = "";
	/** The name and the email, in that order. */
	String[] userInfo = new String[2];

	ScorecardForm(Surfing game)
	{
		super("Submit score");
		this.game = game;
		append(nameField);
		append(emailField);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == okCommand)
		{
			playerName = nameField.getString();
			email = emailField.getString();
			userInfo[0] = playerName;
			userInfo[1] = email;
			Surfing.state = GameCanvas.STATE_LOCATION;
		}
		else
		{
			Surfing.state = GameCanvas.STATE_LEADERBOARD;
		}
		game.display.setCurrent(game.canvas);
	}

	/** Sorts the canvas's scores, each with its name, best first. */
	void sortScores()
	{
		int[] scores = game.canvas.scores;
		String[] names = game.canvas.playerInfo;
		for (int i = 1; i < scores.length; i++)
		{
			int score = scores[i];
			String name = names[i];
			int j = i;
			for (; j > 0 && scores[j - 1] < score; j--)
			{
				scores[j] = scores[j - 1];
				names[j] = names[j - 1];
			}
			scores[j] = score;
			names[j] = name;
		}
	}
}
