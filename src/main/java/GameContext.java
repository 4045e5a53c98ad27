import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameContext extends Canvas
{
	int score;
	int level;
	int startMode;
	boolean newLevel;
	private final Surfing game;

	GameContext(Surfing game)
	{
		this.game = game;
	}

	void loadImages() {}

	void resume() {}

	protected void paint(Graphics g) {}
}
