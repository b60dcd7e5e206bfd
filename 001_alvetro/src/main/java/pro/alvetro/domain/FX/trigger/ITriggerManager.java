/*
 * Defines the trigger contract: manage accepts any ComponentDomainElementFX subtype, and
 * runTriggers acts on a whole VirtualDeviceFX.
 */
package pro.alvetro.domain.FX.trigger;

import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public interface ITriggerManager
{
	<T extends ComponentDomainElementFX> void manage(T component);

	void runTriggers(VirtualDeviceFX virtualDevice);
}
