/*
 * Registers the inherited device GUI with pf4j, takes its name and type from AceType.RCF_ACE, and
 * supplies its own icon through getImageResource.
 */
package pro.alvetro.rcf.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.device.ace.AceDeviceGUIExtension;
import pro.alvetro.directout.gui.ace.AceType;

@Extension
public final class RcfAceDeviceGUIExtension extends AceDeviceGUIExtension {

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
