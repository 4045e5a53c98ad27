import javax.microedition.lcdui.Form;

final class ConfirmScreen extends Form
{
	boolean enabled;

	ConfirmScreen(Surfing game)
	{
		super("Network");
	}
}
