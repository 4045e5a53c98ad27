/*
 * Drives the game through the emulator with Phone. It covers start-up, wrapping menu selection,
 * the paged text screens, the sound toggle and the saved top scores. Each test first sets the
 * record store with Phone.start or startAtMenu. It then presses keys on the canvas and checks
 * Surfing.state, or reads private canvas fields by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start-up, the main menu and its information screens (J1, J2, J9, J11, J12, J13). */
public class MenuTest
{
	/**
	 * Six name and score pairs joined by separator characters, then a tail after "$". Loading it
	 * gives 500 as the first score, "Ed" as the fifth name and mode 1, as the last test asserts.
	 */
	private static final String SAVED = "Ann@500/Bob*400~Cy^300(Di)200!Ed#100%Fay&50$01";

	@Test
	public void startUpFillsTheBarThenTheIntroGivesWayToTheMenu() throws Exception
	{
		Surfing game = Phone.start(null);
		assertEquals(0, Surfing.state);
		assertEquals(176, game.screenWidth);
		Phone.waitFor(Phone.STATE_FIRST_SCN);
		assertEquals((byte) 0, Phone.canvasField("progress"));
		Phone.press(Phone.SELECT);
		Phone.waitFor(Phone.STATE_MENU);
		assertTrue(game.display.getCurrent() == game.canvas);
	}

	@Test
	public void menuSelectionWrapsBothWaysAndOpensItsItem() throws Exception
	{
		Phone.startAtMenu(null);
		// Two UPs from the first item wrap past the top to a screen with state 25. After SELECT
		// returns to the menu, three DOWNs wrap past the bottom to the item with state 21.
		Phone.press(Phone.UP, Phone.UP, Phone.SELECT);
		assertEquals(25, Surfing.state);
		Phone.press(Phone.SELECT);
		assertEquals(Phone.STATE_MENU, Surfing.state);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(21, Surfing.state);
	}

	@Test
	public void pagesTurnWithinTheTextAndSelectReturns() throws Exception
	{
		Phone.startAtMenu(null);
		Phone.press(Phone.DOWN, Phone.SELECT);
		// Waits 350 ms so that repaints run before the private page fields are read.
		Phone.settle();
		assertEquals(1, Phone.canvasField("pageIndex"));
		Phone.press(Phone.DOWN);
		Phone.settle();
		assertEquals(2, Phone.canvasField("pageIndex"));
		// Four DOWNs from page 2 would pass the last of the 4 pages, yet the index stays at 4, so
		// paging stops at the end instead of wrapping. The five UPs below stop at page 1 in the
		// same way.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
		Phone.settle();
		assertEquals(4, Phone.canvasField("pageCount"));
		assertEquals(4, Phone.canvasField("pageIndex"));
		Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
		Phone.settle();
		assertEquals(1, Phone.canvasField("pageIndex"));
		Phone.press(Phone.SELECT);
		assertEquals(Phone.STATE_MENU, Surfing.state);
		// Three UPs from the item left selected reach the state-25 screen, whose text fills only
		// two pages.
		Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.SELECT);
		Phone.settle();
		assertEquals(25, Surfing.state);
		assertEquals(2, Phone.canvasField("pageCount"));
	}

	@Test
	public void soundItemTogglesTheMusicAndItsLabel() throws Exception
	{
		Surfing game = Phone.startAtMenu(null);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(1, game.soundState);
		// The label names what the next SELECT will do, so with soundState 1 it reads "Sound Off".
		assertEquals("Sound Off", ((String[]) Phone.canvasField("menuItems"))[2]);
		Phone.press(Phone.SELECT);
		assertEquals(0, game.soundState);
		assertEquals("Sound On", ((String[]) Phone.canvasField("menuItems"))[2]);
	}

	@Test
	public void topScoreShowsTheSavedScoresAndExitSavesThemForTheNextStart() throws Exception
	{
		Surfing game = Phone.startAtMenu(SAVED);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		Phone.waitFor(23);
		assertEquals(500, game.canvas.scores[0]);
		assertEquals("Ed", game.canvas.playerInfo[4]);
		assertEquals(1, game.canvas.mode);
		Phone.press(Phone.SELECT);
		// Changing the fifth score in memory before exit means the expected string, with Ed#150,
		// shows that exit writes the canvas's current scores.
		game.canvas.scores[4] = 150;
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		Phone.waitFor(26);
		Thread.sleep(300);
		assertEquals("Ann@500/Bob*400~Cy^300(Di)200!Ed#150%Fay&50$01", Phone.savedScores());
		// restart relaunches without replacing the record store, so the scores come back from what
		// exit wrote.
		game = Phone.restart();
		assertEquals(150, game.canvas.scores[4]);
		assertEquals("Fay", game.canvas.playerInfo[5]);
	}
}
