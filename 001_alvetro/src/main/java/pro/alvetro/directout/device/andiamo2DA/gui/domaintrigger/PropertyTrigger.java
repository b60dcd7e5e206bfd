/*
 * Registers the shared Andiamo PropertyTrigger as an extension of this plugin and adds no
 * behavior.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.domaintrigger;

import org.pf4j.Extension;

@Extension
public class PropertyTrigger extends pro.alvetro.directout.trigger.andiamo.PropertyTrigger {

}
