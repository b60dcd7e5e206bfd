/*
 * Snapshot main tab for the AES SRC device; it supplies the tab's scope set pane, built from the
 * home's virtual device.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.snapshot;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class AndiamoAESSRCSnapshotMainTab extends BaseAndiamoSnapshotMainTab {

  public AndiamoAESSRCSnapshotMainTab(DeviceHome home) {
    super(home);
  }

  @Override
  public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
    final AndiamoAESSRCScopeSetPane andiamoAESSRCScopeSetPane = new AndiamoAESSRCScopeSetPane
        (getHome().getVirtualDeviceFX());
    // The new pane is also stored in the inherited scopeSetPane field before it is returned, so
    // the base tab keeps the same instance it hands out.
    scopeSetPane = andiamoAESSRCScopeSetPane;
    return andiamoAESSRCScopeSetPane;
  }
}
