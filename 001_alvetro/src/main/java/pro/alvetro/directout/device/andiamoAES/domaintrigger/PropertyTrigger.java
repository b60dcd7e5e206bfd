/*
 * Registers the shared Andiamo PropertyTrigger, unchanged, as an extension of this plugin.
 */
package pro.alvetro.directout.device.andiamoAES.domaintrigger;

import org.pf4j.Extension;

@Extension
public class PropertyTrigger extends pro.alvetro.directout.trigger.andiamo.PropertyTrigger {

}
