final class ScorecardLoader
{
	ScorecardLoader(GameCanvas canvas) {}
}
