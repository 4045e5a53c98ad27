import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

final class ScoreEntryForm extends Form
{
	final Surfing game;
	int score;
	int status;
	int step;
	String playerName;
	final Command submitCommand = new Command("Submit", Command.OK, 1);

	ScoreEntryForm(Surfing game)
	{
		super("Submit score");
		this.game = game;
	}
}
