/*
 * Checks the global scorecard. Entries added to the test score server are fetched from the notice
 * state with star and shown as "name score" strings. Select or pound returns to the menu, and so
 * does a failed connection. Phone.parseScores feeds a reply straight to the canvas to test how the
 * count and the entries are read.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The global scorecard read from the score server (J10). */
public class GlobalScoresTest
{
	private static final int STATE_GLOBAL_SCORECARD = 24;
	private static final int STATE_GLOBAL_SCORES = 255;

	/** Opens the notice from the menu and fetches the list with *. */
	private static Surfing fetch() throws Exception
	{
		Surfing game = Phone.startAtMenu(null);
		Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.SELECT);
		assertEquals(STATE_GLOBAL_SCORECARD, Surfing.state);
		Phone.press(Phone.STAR);
		return game;
	}

	@Test
	public void theListComesFromTheServerScrollsToItsLastEntryAndSelectReturns() throws Exception
	{
		ScoreServer server = Phone.scoreServer();
		String[] names = { "Ann", "Bob", "Cy", "Di", "Ed", "Flo" };
		for (int i = 0; i < names.length; i++)
		{
			server.add(names[i], 100 + i);
		}
		fetch();
		Phone.waitFor(STATE_GLOBAL_SCORES);
		// Flo has the top score, 105, and comes first though added last.
		assertEquals("Flo 105", ((String[]) Phone.canvasField("scoreNames"))[0]);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN);
		// Three presses down with six entries leave the offset at 2, so scrolling stops there.
		assertEquals(2, Phone.canvasField("scrollOffset"));
		Phone.press(Phone.UP);
		assertEquals(1, Phone.canvasField("scrollOffset"));
		Phone.press(Phone.SELECT);
		assertEquals(Phone.STATE_MENU, Surfing.state);
		Phone.press(Phone.SELECT);
		assertEquals(STATE_GLOBAL_SCORECARD, Surfing.state);
		Phone.press(Phone.POUND);
		assertEquals(Phone.STATE_MENU, Surfing.state);
	}

	@Test
	public void oneEntryAndAccentedNamesShow() throws Exception
	{
		ScoreServer server = Phone.scoreServer();
		server.add("Jos\u00e9 P\u00e9rez", 300);
		fetch();
		Phone.waitFor(STATE_GLOBAL_SCORES);
		assertArrayEquals(new String[] { "Jos\u00e9 P\u00e9rez 300" }, (String[]) Phone.canvasField("scoreNames"));
		Phone.press(Phone.DOWN);
		// With a single entry there is nothing to scroll, so the offset stays 0.
		assertEquals(0, Phone.canvasField("scrollOffset"));
	}

	@Test
	public void anUnreachableServerReturnsToTheMenu() throws Exception
	{
		Phone.scoreServer();
		// With the proxy port at 1 the fetch is expected to fail and the canvas to return to the
		// menu.
		System.setProperty("http.proxyPort", "1");
		fetch();
		Phone.waitFor(Phone.STATE_MENU);
	}

	@Test
	public void theCountIsCappedAtTheEntriesAndAnUnreadableReplyKeepsTheNotice() throws Exception
	{
		Phone.startAtMenu(null);
		Surfing.state = STATE_GLOBAL_SCORECARD;
		// A count after '{' that is not a plain number leaves the notice shown.
		Phone.parseScores("Ann 120~~Bob 90~~{2 entries");
		assertEquals(STATE_GLOBAL_SCORECARD, Surfing.state);
		Phone.parseScores("Ann 120~~Bob 90~~{5");
		assertEquals(STATE_GLOBAL_SCORES, Surfing.state);
		// The reply claims 5 entries but holds 2, and the count kept is 2.
		assertEquals(2, Phone.canvasField("scoreCount"));
		assertArrayEquals(new String[] { "Ann 120", "Bob 90" }, (String[]) Phone.canvasField("scoreNames"));
	}
}
