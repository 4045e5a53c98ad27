/**
 * A stand-in for the service that checks the activation codes bought by SMS, which cannot be
 * reached from here. It refuses every code.
 */
final class ActivationService
{
	static boolean activate(String code)
	{
		return false;
	}
}
