/*
 * Empty subclass that exists to carry @Extension, so pf4j discovers the inherited property
 * trigger.
 */
package pro.alvetro.rcf.device.ace.trigger;

import org.pf4j.Extension;

import pro.alvetro.directout.device.ace.trigger.PropertyTrigger;

@Extension
public final class RcfAcePropertyTrigger extends PropertyTrigger {

}
