/*
 * Registers the inherited feedback GUI with pf4j and overrides only the device type, so it pairs
 * with the feedback extension.
 */
package pro.alvetro.rcf.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.device.ace.BasicAceFeedbackGUIExtension;
import pro.alvetro.directout.gui.ace.AceType;

@Extension
public class RcfAceFeedbackGUIExtension extends BasicAceFeedbackGUIExtension {

  @Override
  public String getDeviceType() {
    return AceType.RCF_ACE.getType();
  }
}
