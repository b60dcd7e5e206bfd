/*
 * Registers the inherited IP device controller with pf4j. Its name and type come from
 * AceType.RCF_ACE, which keeps them equal to those of the GUI and home extensions. It also
 * supplies its own mDNS service type.
 */
package pro.alvetro.rcf.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.device.ace.AceIpDeviceControllerExtension;
import pro.alvetro.directout.gui.ace.AceType;

@Extension
public final class RcfAceDeviceControllerExtension extends AceIpDeviceControllerExtension {

  /**
   * Returned by getmDNSType, written in DNS-SD service form: service, protocol, then domain.
   */
  private static final String TYPE_mDNS = "_nexcoreone._tcp.local";

  @Override
  public String getName() {
    return AceType.RCF_ACE.getName();
  }

  @Override
  public String getDeviceType() {
    return AceType.RCF_ACE.getType();
  }

  @Override
  public String getmDNSType() {
    return TYPE_mDNS;
  }
}
