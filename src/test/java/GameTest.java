/*
 * Checks the game screen two ways. Through the phone emulator, the running loop, key presses and
 * Surfing.state drive the screens. Directly, a GameContext built by level() is moved one frame at
 * a time with step() for exact checks of the rules. The direct tests never start the loop thread,
 * so step() alone moves the surfer. Surfing.state is static, so each assertion on it reads what
 * the last hand-over or screen wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The game screen: new game, play, pause and the ends of a level or run (J3 to J6). */
public class GameTest
{
	private static final int STATE_LEVEL_LOSS = 9;
	private static final int STATE_LEVEL_COMPLETE = 12;
	private static final int STATE_LEADERBOARD = 13;
	private static final int STATE_PAUSE = 100;
	private static final int GAME_OVER = 910;

	/** A game laid out at the given level, not shown, for the rules. */
	private static GameContext level(Surfing game, int level)
	{
		GameContext context = new GameContext(game);
		context.level = level;
		// TOP_OF_WAVE makes the first step reset the lives and set newLevel, so that step lays the
		// level out before moving the surfer.
		context.startMode = GameCanvas.TOP_OF_WAVE;
		context.bonusX = context.bonusY = context.obstacleX = new int[0];
		context.step();
		// layOut placed random bonuses and obstacles; emptying them again keeps chance away from
		// the score and lives. After that one frame at RIDE_SPEED the surfer is at x 3.
		context.bonusX = context.bonusY = context.obstacleX = new int[0];
		return context;
	}

	/** Rides to the first crest and turns the board in the air to the given rotation. */
	private static void jump(GameContext context, int rotation)
	{
		// The speed stays at RIDE_SPEED, so take-off comes at the first crest top: crestIndex
		// turns from -1 to 0 at x 40, which 3-pixel frames cross going from 39 to 42.
		while (!context.airborne)
		{
			context.step();
		}
		// Set directly rather than by keys, so turns stays 0 and the landing scores no spin
		// points.
		context.rotation = rotation;
	}

	/** The media players the emulator holds open. */
	private static int openPlayers() throws Exception
	{
		Field players = MIDletBridge.class.getDeclaredField("players");
		players.setAccessible(true);
		return ((List<?>) players.get(null)).size();
	}

	@Test
	public void newGameCountsAPlayAndStartsLevelOneWithThreeLives() throws Exception
	{
		Surfing game = Phone.play(null);
		assertEquals(1, game.usageInfo.playCount);
		assertEquals(1, game.gameContext.level);
		assertEquals(GameContext.LIVES, game.gameContext.lives);
		// tempMode 2 is the value for which Surfing.run stops repainting the menu canvas.
		assertEquals(2, game.canvas.tempMode);
	}

	@Test
	public void theSurferRidesAndTurnsTheBoardInTheAir() throws Exception
	{
		Surfing game = Phone.play(null);
		GameContext context = game.gameContext;
		for (int i = 0; i < 100 && !context.airborne; i++)
		{
			Thread.sleep(20);
		}
		context.keyPressed(GameContext.KEY_NUM6);
		// From 0 a clockwise quarter gives (0 + 1 + 4) % 4 = 1; key 4 brings it back to (1 - 1 +
		// 4) % 4 = 0.
		assertEquals(1, context.rotation);
		context.keyPressed(GameContext.KEY_NUM4);
		assertEquals(0, context.rotation);
		assertTrue(context.x > context.waveX);
	}

	@Test
	public void pauseMenuContinuesAndLeavesTheGameResumableFromTheMenu() throws Exception
	{
		Surfing game = Phone.play(null);
		int players = openPlayers();
		// Star, both soft keys (-6, -7) and pound each hand over for a pause; the test uses all
		// four.
		game.gameContext.keyPressed(GameContext.KEY_STAR);
		Phone.waitFor(STATE_PAUSE);
		Phone.press(Phone.SELECT);
		Phone.waitShown(game.gameContext);
		game.gameContext.keyPressed(-6);
		Phone.waitFor(STATE_PAUSE);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
		Phone.waitFor(Phone.STATE_MENU);
		// Going from the pause menu back to the menu must leave no extra media player open.
		assertEquals(players, openPlayers());
		assertEquals("Continue", ((String[]) Phone.canvasField("menuItems"))[0]);
		Phone.press(Phone.SELECT);
		Phone.waitShown(game.gameContext);
		game.gameContext.keyPressed(GameContext.KEY_POUND);
		Phone.waitFor(STATE_PAUSE);
		Phone.press(Phone.DOWN, Phone.SELECT);
		assertEquals(GameCanvas.TOP_OF_WAVE, Surfing.state);
		Phone.press(Phone.SELECT);
		Phone.waitShown(game.gameContext);
		game.gameContext.keyPressed(-7);
		Phone.waitFor(STATE_PAUSE);
		Phone.press(Phone.UP, Phone.SELECT);
		Phone.waitFor(GameCanvas.STATE_APPLICATION_TERMINATED);
	}

	@Test
	public void eachEndOfTheGameLeadsToItsScreenAndThenTheSubmitPrompt() throws Exception
	{
		Surfing game = Phone.play(null);
		GameContext context = game.gameContext;
		// Changed under the lock that step() holds, so no frame sees the fields half set.
		synchronized (context)
		{
			context.x = context.levelLength;
		}
		Phone.waitFor(STATE_LEADERBOARD);
		// Level 1 is below LAST_LEVEL, so ending it raised the level to 2 before the hand-over.
		assertEquals(2, context.level);
		Phone.press(Phone.POUND);
		Phone.press(Phone.SELECT);
		Phone.waitShown(context);
		Thread.sleep(200);
		synchronized (context)
		{
			context.score = 1234;
			// At LAST_LEVEL the level end hands over to level complete without raising the level.
			context.level = GameContext.LAST_LEVEL;
			context.x = context.levelLength;
		}
		Phone.waitFor(STATE_LEVEL_COMPLETE);
		Phone.press(Phone.SELECT);
		assertEquals(STATE_LEADERBOARD, Surfing.state);

		game = Phone.play(null);
		synchronized (game.gameContext)
		{
			game.gameContext.waveX = game.gameContext.x + 10;
		}
		Phone.waitFor(STATE_LEVEL_LOSS);
		Phone.press(Phone.SELECT);
		assertEquals(STATE_LEADERBOARD, Surfing.state);

		game = Phone.play(null);
		synchronized (game.gameContext)
		{
			// No lives is checked before the wave and the level end, so this ends in game over.
			game.gameContext.lives = 0;
		}
		Phone.waitFor(GAME_OVER);
		Phone.press(Phone.SELECT);
		assertEquals(STATE_LEADERBOARD, Surfing.state);
	}

	@Test
	public void landingWithTheBoardDownwardsAddsSpeedAndAnyOtherWipesOut() throws Exception
	{
		Surfing game = Phone.start(null);
		for (int rotation = 0; rotation < 4; rotation++)
		{
			GameContext context = level(game, 1);
			jump(context, rotation);
			// With take-off upward speed -3.6 and gravity 0.4 the surfer climbs 18 pixels in 9
			// frames and is back at take-off height after 19, while the water falls away from the
			// crest, so 30 frames suffice.
			for (int i = 0; i < 30 && context.airborne; i++)
			{
				context.step();
			}
			assertFalse(context.airborne);
			boolean good = rotation < 2;
			assertEquals(good ? GameContext.LIVES : GameContext.LIVES - 1, context.lives);
			// A good landing adds (takeOffY - topY) / 20, about 18 / 20 = 0.9, to the speed of 3;
			// a wipe-out sets MIN_SPEED 2.
			assertEquals(good, context.speed > GameContext.RIDE_SPEED);
		}
	}

	@Test
	public void fullTurnsInOneJumpScore() throws Exception
	{
		GameContext context = level(Phone.start(null), 1);
		// One full turn is worth 360 points, so the score must be clipped to MAX_SCORE.
		context.score = GameContext.MAX_SCORE - 100;
		jump(context, 0);
		for (int i = 0; i < 4; i++)
		{
			context.keyPressed(GameContext.KEY_NUM4);
		}
		// Four anticlockwise quarters leave turns at -4, and |-4| / 4 is one full turn.
		assertEquals(0, context.rotation);
		while (context.airborne)
		{
			context.step();
		}
		assertEquals(GameContext.MAX_SCORE, context.score);
		assertEquals(GameContext.LIVES, context.lives);
	}

	@Test
	public void bonusesScoreAndObstaclesWipeOutOnlyWhileRiding() throws Exception
	{
		GameContext context = level(Phone.start(null), 1);
		context.airborne = false;
		// From x 3 at speed 3 this step lands on the bonus at x 6, 10 pixels above the water as
		// the bonus test expects; the obstacle at 53 is out of reach.
		context.bonusX = new int[] { (int) (context.x + context.speed) };
		context.bonusY = new int[] { GameContext.waterY(context.bonusX[0]) - 10 };
		context.obstacleX = new int[] { (int) (context.x + 50) };
		context.step();
		assertEquals(GameContext.BONUS_POINTS, context.score);
		context.airborne = true;
		// Sixty pixels up and rising, the surfer passes 53 without landing; obstacles are checked
		// only while riding.
		context.y = GameContext.waterY(context.x) - 60;
		context.verticalSpeed = -1;
		context.x = context.obstacleX[0] - 1;
		context.step();
		assertEquals(GameContext.LIVES, context.lives);
		context.airborne = false;
		context.x = context.obstacleX[0] - 3;
		context.step();
		assertEquals(GameContext.LIVES - 1, context.lives);
		// The speed moves towards RIDE_SPEED before the obstacle check, and wipeOut then sets
		// MIN_SPEED.
		assertEquals(GameContext.MIN_SPEED, context.speed, 0.05);
		// The hit obstacle's x is now -1, so passing it again costs no life.
		context.x += 3;
		context.step();
		assertEquals(GameContext.LIVES - 1, context.lives);
	}

	@Test
	public void theLastLifeTheWaveAndTheLevelEndHandOverToTheCanvas() throws Exception
	{
		Surfing game = Phone.start(null);
		GameContext context = level(game, 1);
		context.lives = 1;
		context.obstacleX = new int[] { (int) (context.x + context.speed) };
		context.step();
		assertEquals(GameCanvas.STATE_GAME_OVER_INIT, Surfing.state);

		context = level(game, 1);
		// The wave gains waveSpeed while the surfer gains speed, so the next step brings them
		// level and waveX >= x hands over the loss.
		context.waveX = context.x + context.speed - context.waveSpeed;
		context.step();
		assertEquals(GameCanvas.STATE_LEVEL_LOSS_INIT, Surfing.state);

		context = level(game, 1);
		context.x = context.levelLength;
		context.step();
		assertEquals(2, context.level);
		assertEquals(GameCanvas.STATE_CONTINUE_SUBMIT_INIT, Surfing.state);
		// Level 2 gets wave speed 2.2 + 0.4 * 2 = 3.0 against 2.6, and 2 + 3 * 2 = 8 obstacles
		// against 5.
		context.newLevel = true;
		context.step();
		assertTrue(context.waveSpeed > level(game, 1).waveSpeed);
		assertTrue(context.obstacleX.length > level(game, 1).obstacleX.length);
		context.level = GameContext.LAST_LEVEL;
		context.x = context.levelLength;
		context.step();
		assertEquals(GameCanvas.STATE_LEVEL_COMPLETE_INIT, Surfing.state);
	}
}
