import javax.microedition.lcdui.Form;

final class ScorecardForm extends Form
{
	String playerName = "";
	String email = "";
	String country = "";
	String[] userInfo = new String[2];

	ScorecardForm(Surfing game)
	{
		super("Your details");
	}

	void sortScores() {}
}
