/*
 * Plugin entry point that passes its pf4j wrapper straight to AcePlugin and overrides only the
 * printable name.
 */
package pro.alvetro.rcf.device.ace;

import org.pf4j.PluginWrapper;

import pro.alvetro.directout.device.ace.AcePlugin;

public final class RcfAcePlugin extends AcePlugin {

  public RcfAcePlugin(PluginWrapper wrapper) {
    super(wrapper);
  }

  @Override
  protected String getPrintableName() {
    return "NexcoreOnePlugin";
  }
}
