/*
 * Registers the inherited trigger extension with pf4j, binds it to the AceType.RCF_ACE type and
 * names its own YAML trigger file.
 */
package pro.alvetro.rcf.device.ace;

import org.pf4j.Extension;

import pro.alvetro.directout.device.ace.BasicAceTriggerExtension;
import pro.alvetro.directout.gui.ace.AceType;

@Extension
public class RcfAceTriggerExtension extends BasicAceTriggerExtension {

  @Override
  public String getDeviceType() {
    return AceType.RCF_ACE.getType();
  }

  @Override
  protected String getConfigFileName() {
    return "rcfAceTriggers.yaml";
  }
}
