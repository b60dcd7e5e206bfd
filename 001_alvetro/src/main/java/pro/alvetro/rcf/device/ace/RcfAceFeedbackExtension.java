/*
 * Registers the inherited feedback extension with pf4j, binds it to the AceType.RCF_ACE type and
 * names its own YAML config file.
 */
package pro.alvetro.rcf.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.device.ace.BasicAceFeedbackExtension;
import pro.alvetro.directout.gui.ace.AceType;

@Extension
public class RcfAceFeedbackExtension extends BasicAceFeedbackExtension {

  @Override
  public String getDeviceType() {
    return AceType.RCF_ACE.getType();
  }

  @Override
  protected String getConfigFileName() {
    return "rcfAceFeedback.yaml";
  }
}
