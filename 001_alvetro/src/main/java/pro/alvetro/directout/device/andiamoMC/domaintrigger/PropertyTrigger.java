/*
 * Registers the Andiamo PropertyTrigger as an extension here, adding no behaviour of its own.
 */
package pro.alvetro.directout.device.andiamoMC.domaintrigger;

import org.pf4j.Extension;

@Extension
public class PropertyTrigger extends pro.alvetro.directout.trigger.andiamo.PropertyTrigger {
    public PropertyTrigger() {
    }
}
