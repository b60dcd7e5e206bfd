/*
 * Exposes the shared property trigger as an extension of this device's plugin without changing its
 * behaviour.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.domaintrigger;

import org.pf4j.Extension;

@Extension
public class PropertyTrigger extends pro.alvetro.directout.trigger.andiamo.PropertyTrigger {
}
