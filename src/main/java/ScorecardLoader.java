/** Fetches the global scorecard on its own thread, so that the canvas keeps painting. */
final class ScorecardLoader implements Runnable
{
	private final GameCanvas canvas;

	ScorecardLoader(GameCanvas canvas)
	{
		this.canvas = canvas;
		new Thread(this).start();
	}

	public void run()
	{
		canvas.fetchGlobalScores();
	}
}
