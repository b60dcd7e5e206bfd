/*
 * Puts the inherited config-apply behaviour into pf4j discovery and overrides only the reported
 * device type, which is a literal here rather than an AceType value.
 */
package pro.alvetro.rcf.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.device.ace.AceConfigApplyExtension;

@Extension
public final class RcfAceConfigApplyExtension extends AceConfigApplyExtension {

  @Override
  public String getDeviceType() {
    return "Nexcore One";
  }
}
