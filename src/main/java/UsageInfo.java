final class UsageInfo
{
	int playCount;

	UsageInfo(Surfing game) {}

	boolean expired()
	{
		return false;
	}
}
