/*
 * Registers the inherited embedded home view with pf4j, with its name and type from
 * AceType.RCF_ACE and the same icon as the device GUI.
 */
package pro.alvetro.rcf.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.device.ace.AceEmbeddedHomeExtension;
import pro.alvetro.directout.gui.ace.AceType;

@Extension
public final class RcfAceEmbeddedHomeExtension extends AceEmbeddedHomeExtension {

  @Override
  public String getName() {
    return AceType.RCF_ACE.getName();
  }

  @Override
  public String getDeviceType() {
    return AceType.RCF_ACE.getType();
  }

  @Override
  protected String getImageResource() {
    return "images/rcf_icon.png";
  }
}
