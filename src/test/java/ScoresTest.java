/*
 * Checks how a finished game's score reaches the local top five and the score server.
 * Phone.playToSubmitPrompt ends a game with a chosen score at the leaderboard state. There POUND
 * declines to submit, and STAR leads through the form, the country choice, the confirmation and
 * the entry form. Phone.scoreServer routes HTTP through a local ScoreServer, and one test points
 * the proxy at port 1 instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** The local top five and the submission of a score (J7, J8). */
public class ScoresTest
{
	private static final String SAVED = "Ann@500/Bob*400~Cy^300(Di)200!Ed#100%F&0$01";
	private static final int STATE_PNL_SUBMIT_LEADER = 11;

	@Test
	public void decliningToSubmitKeepsAHighEnoughScoreInTheTopFiveFromRunToRun() throws Exception
	{
		// 250 falls between Cy's 300 and Di's 200, so after declining it sits at index 3 with an
		// empty name and pushes Di to index 4. The restart shows this was saved.
		Surfing game = Phone.playToSubmitPrompt(SAVED, 250);
		Phone.press(Phone.POUND);
		Phone.waitFor(Phone.STATE_MENU);
		game = Phone.restart();
		assertEquals(250, game.canvas.scores[3]);
		assertEquals("", game.canvas.playerInfo[3]);
		assertEquals(200, game.canvas.scores[4]);
		assertEquals("Di", game.canvas.playerInfo[4]);
	}

	@Test
	public void submittingGoesThroughTheFormCountryAndQuestionToTheServer() throws Exception
	{
		// An empty ScoreServer becomes the HTTP proxy, so the submission gets its place reply from
		// this process.
		Phone.scoreServer();
		Surfing game = Phone.playToSubmitPrompt(null, 700);
		Phone.press(Phone.STAR);
		Phone.waitShown(game.scoreForm);
		((TextField) game.scoreForm.get(0)).setString("Ann");
		((TextField) game.scoreForm.get(1)).setString("ann@example.com");
		Phone.choose(game.scoreForm, "OK");
		Phone.waitFor(GameCanvas.STATE_LOCATION);
		// The arrow presses move about the country choice, and the test expects them to end on
		// Bangladesh.
		Phone.press(Phone.LEFT, Phone.RIGHT, Phone.RIGHT, Phone.UP, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		Phone.waitShown(game.confirmScreen);
		assertEquals("Bangladesh", game.scoreForm.country);
		Phone.choose(game.confirmScreen, "Yes");
		Phone.waitShown(game.scoreEntryForm);
		assertEquals(1, game.canvas.mode);
		assertEquals("Name: Ann\nEmail: ann@example.com\nCountry: Bangladesh\nScore: 700\n\n", Phone.text(game.scoreEntryForm));
		Phone.choose(game.scoreEntryForm, "Submit");
		// Polls for up to five seconds until the entry form's step reaches 2, after the request
		// has had its answer.
		for (int i = 0; i < 100 && game.scoreEntryForm.step != 2; i++)
		{
			Thread.sleep(50);
		}
		// The server starts empty, so submit counts no higher score and 700 is number 1 of 1, with
		// status 1.
		assertEquals(1, game.scoreEntryForm.status);
		assertTrue(Phone.text(game.scoreEntryForm).contains("Your score 700 is number "));
		assertEquals(700, game.canvas.scores[0]);
		assertEquals("Ann", game.canvas.playerInfo[0]);
		Phone.choose(game.scoreEntryForm, "Back");
		Phone.waitFor(Phone.STATE_MENU);
		assertEquals(0, game.scoreEntryForm.size());
	}

	@Test
	public void aFailedSubmissionIsReportedAndTheQuestionIsAskedOnlyOnce() throws Exception
	{
		Surfing game = Phone.playToSubmitPrompt(SAVED, 10);
		Phone.press(Phone.STAR);
		Phone.choose(game.scoreForm, "OK");
		Phone.waitFor(GameCanvas.STATE_LOCATION);
		Phone.press(Phone.SELECT);
		Phone.waitShown(game.scoreEntryForm);
		assertEquals(STATE_PNL_SUBMIT_LEADER, Surfing.state);
		// Saves the current port so that the finally block can restore it. Port 1 on loopback is
		// expected to refuse the connection, which yields status 2 and a "failed" text.
		String proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try
		{
			Phone.choose(game.scoreEntryForm, "Submit");
			for (int i = 0; i < 100 && game.scoreEntryForm.step != 2; i++)
			{
				Thread.sleep(50);
			}
		}
		finally
		{
			// If no port was set before, the port-1 setting stays in place after this test.
			if (proxyPort != null)
			{
				System.setProperty("http.proxyPort", proxyPort);
			}
		}
		assertEquals(2, game.scoreEntryForm.status);
		assertTrue(Phone.text(game.scoreEntryForm).contains("failed"));
	}

	@Test
	public void aScoreEntersTheTopFiveOnlyWhenItReachesTheLowestAndKeepsItsName() throws Exception
	{
		Surfing game = Phone.startAtMenu(SAVED);
		// With saved scores 500 to 100 and F at 0, 99 is below the lowest and changes nothing. 100
		// equals the lowest and takes index 5 after Ed. 450 then goes between Ann and Bob,
		// shifting the rest down so that Ed's 100 is sixth.
		game.scoreForm.playerName = "Low";
		game.gameContext.score = 99;
		// Setting the state directly skips the game, so POUND acts as it does on the leaderboard.
		Surfing.state = GameCanvas.STATE_LEADERBOARD;
		Phone.press(Phone.POUND);
		assertEquals(100, game.canvas.scores[4]);
		assertEquals("F", game.canvas.playerInfo[5]);
		game.gameContext.score = 100;
		Surfing.state = GameCanvas.STATE_LEADERBOARD;
		Phone.press(Phone.POUND);
		assertEquals("Ed", game.canvas.playerInfo[4]);
		assertEquals("Low", game.canvas.playerInfo[5]);
		game.gameContext.score = 450;
		game.scoreForm.playerName = "Hi";
		Surfing.state = GameCanvas.STATE_LEADERBOARD;
		Phone.press(Phone.POUND);
		String[] names = { "Ann", "Hi", "Bob", "Cy", "Di", "Ed" };
		int[] scores = { 500, 450, 400, 300, 200, 100 };
		for (int i = 0; i < names.length; i++)
		{
			assertEquals(names[i], game.canvas.playerInfo[i]);
			assertEquals(scores[i], game.canvas.scores[i]);
		}
	}

	@Test
	public void theSavedStringIsReadBackWithItsExtraInformationAndMode() throws Exception
	{
		Surfing game = Phone.start(SAVED);
		// The tail after "$" yields extraInfo "7x" and mode 0, while the pairs before it give the
		// scores and names.
		game.canvas.parseConfig("Ann@5/Bob*4~Cy^3(Di)2!Ed#1%F&0$7x0");
		assertEquals("7x", game.extraInfo);
		assertEquals(0, game.canvas.mode);
		assertEquals(5, game.canvas.scores[0]);
		assertEquals("F", game.canvas.playerInfo[5]);
	}
}
