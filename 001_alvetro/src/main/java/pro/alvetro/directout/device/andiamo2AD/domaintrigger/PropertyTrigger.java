/*
 * Registers the shared Andiamo property trigger for this plugin, without changes.
 */
package pro.alvetro.directout.device.andiamo2AD.domaintrigger;

import org.pf4j.Extension;

@Extension
public class PropertyTrigger extends pro.alvetro.directout.trigger.andiamo.PropertyTrigger{

    public PropertyTrigger() {
    }
}
