/*
 * Sets the trial count through the number written after the "$" of the saved string. With 100 the
 * game opens straight on STATE_AUTOSTART. With 80, each game started is counted and kept across
 * restarts until that state is reached.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The free trial and its expiry screen (J14). */
public class TrialTest
{
	private static final String SCORES = "A@0/B*0~C^0(D)0!E#0%F&0$";

	@Test
	public void theExpiryScreenRefusesACodeAndExits() throws Exception
	{
		Surfing game = Phone.start(SCORES + "100");
		assertEquals(GameCanvas.STATE_AUTOSTART, Surfing.state);
		Phone.settle();
		assertEquals(GameCanvas.STATE_AUTOSTART, Surfing.state);
		// SELECT alone leaves the state unchanged. Two UPs set warningIndex to 1, and SELECT there
		// opens a TextBox for a code.
		Phone.press(Phone.SELECT);
		assertEquals(GameCanvas.STATE_AUTOSTART, Surfing.state);
		Phone.press(Phone.UP, Phone.UP, Phone.SELECT);
		assertEquals(1, Phone.canvasField("warningIndex"));
		for (int i = 0; i < 100 && !(game.display.getCurrent() instanceof TextBox); i++)
		{
			Thread.sleep(50);
		}
		TextBox codeBox = (TextBox) game.display.getCurrent();
		codeBox.setString("1234");
		// The code is refused, and the form shown then holds only the refusal message.
		Phone.choose(game.usageInfo, "OK");
		Thread.sleep(200);
		assertEquals("The code was refused.\n", Phone.text((Form) game.display.getCurrent()));
		Phone.choose(game.usageInfo, "Back");
		Phone.waitShown(game.canvas);
		assertEquals(GameCanvas.STATE_AUTOSTART, Surfing.state);
		Phone.press(Phone.DOWN, Phone.SELECT);
		Phone.waitFor(GameCanvas.STATE_APPLICATION_TERMINATED);
	}

	@Test
	public void eachGameStartedIsCountedAcrossStartsUntilThePlaysAreUsedUp() throws Exception
	{
		Surfing game = Phone.play(SCORES + "80");
		// One game started from "80" leaves playCount at 9. The restart reads the same 9 back, so
		// the count was saved before the restart.
		assertEquals(9, game.usageInfo.playCount);
		game = Phone.restart();
		assertEquals(9, game.usageInfo.playCount);
		Phone.waitFor(Phone.STATE_FIRST_SCN);
		Phone.press(Phone.SELECT);
		Phone.waitFor(Phone.STATE_MENU);
		Phone.press(Phone.SELECT);
		Phone.waitFor(GameCanvas.TOP_OF_WAVE);
		Phone.press(Phone.SELECT);
		Phone.waitShown(game.gameContext);
		// A restart after a second game has started reaches STATE_AUTOSTART, and the saved string
		// now ends in "$100".
		Phone.restart();
		assertEquals(GameCanvas.STATE_AUTOSTART, Surfing.state);
		assertTrue(Phone.savedScores().endsWith("$100"));
	}
}
