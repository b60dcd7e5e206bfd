/*
 * Holds one process-wide ITriggerManager in a static field, and getInstance returns null until
 * setInstance has been called.
 */
package pro.alvetro.domain.FX.trigger;

public class TriggerManagerDomain
{
	private static ITriggerManager instance;

	public static ITriggerManager getInstance()
	{
		return instance;
	}

	public static void setInstance(ITriggerManager newValue)
	{
		instance = newValue;
	}
}
