import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Asks, before the first submission, whether the game may use the network. The answer yes is
 * kept in the canvas's mode, which is saved with the scores.
 */
final class ConfirmScreen extends Form implements CommandListener
{
	private final Surfing game;
	private final Command yesCommand = new Command("Yes", Command.OK, 1);
	private final Command noCommand = new Command("No", Command.BACK, 1);

	/** Whether the question is still to be asked. */
	boolean enabled;

	ConfirmScreen(Surfing game)
	{
		super("Network");
		this.game = game;
		enabled = game.canvas.mode == 0;
		append("Submitting your score uses the network. Carrier charges may apply. Go on?");
		addCommand(yesCommand);
		addCommand(noCommand);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable)
	{
		if (command == yesCommand)
		{
			game.canvas.mode = 1;
			game.display.setCurrent(game.scoreEntryForm);
		}
		else
		{
			game.scoreEntryForm.close();
		}
	}
}
