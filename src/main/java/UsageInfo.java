import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The free trial: counts the games started, a count saved with the scores as extraInfo, and acts
 * on the boxes of the expiry screen shown once the free plays are used up.
 */
final class UsageInfo implements CommandListener
{
	static final int FREE_PLAYS = 10;
	/** The number the activation SMS goes to, and its text. */
	static final String SMS_NUMBER = "8100";
	static final String SMS_TEXT = "SURF";

	private final Surfing game;
	private final TextBox codeBox = new TextBox("Activation code", "", 16, TextField.ANY);
	private final Command okCommand = new Command("OK", Command.OK, 1);
	private final Command backCommand = new Command("Back", Command.BACK, 1);
	/** Tells that the activation check refused the code. */
	private final Form refusal = new Form("Activation");

	/** The games started so far. */
	int playCount;

	UsageInfo(Surfing game)
	{
		this.game = game;
		try
		{
			playCount = Integer.parseInt(game.extraInfo);
		}
		catch (NumberFormatException e)
		{
			playCount = 0;
		}
		codeBox.addCommand(okCommand);
		codeBox.addCommand(backCommand);
		codeBox.setCommandListener(this);
		refusal.append("The code was refused.");
		refusal.addCommand(backCommand);
		refusal.setCommandListener(this);
	}

	boolean expired()
	{
		return playCount >= FREE_PLAYS;
	}

	/** Acts on box 0 (send the activation SMS), 1 (enter the code) or 2 (exit) of the expiry screen. */
	void select(int box)
	{
		if (box == 0)
		{
			try
			{
				game.platformRequest("sms:" + SMS_NUMBER + "?body=" + SMS_TEXT);
			}
			catch (ConnectionNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		else if (box == 1)
		{
			codeBox.setString("");
			game.display.setCurrent(codeBox);
		}
		else
		{
			Surfing.state = GameCanvas.STATE_APPLICATION_TERMINATED;
		}
	}

	/** OK hands the code to the activation check and shows its refusal; Back returns to the expiry screen. */
	public void commandAction(Command command, Displayable displayable)
	{
		if (command == okCommand && !ActivationService.activate(codeBox.getString()))
		{
			game.display.setCurrent(refusal);
		}
		else
		{
			game.display.setCurrent(game.canvas);
		}
	}
}
