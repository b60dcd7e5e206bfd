/*
 * Snapshot tab for the device, taking its behaviour from BaseAndiamoSnapshotMainTab and supplying
 * only the scope-set pane.
 */
package pro.alvetro.directout.device.andiamoXT_SRC.gui.home;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.andiamoXT_SRC.gui.home.snapshot.AndiamoXTSRCScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class AndiamoXTSRCSnapshotMainTab extends BaseAndiamoSnapshotMainTab {

    public AndiamoXTSRCSnapshotMainTab(DeviceHome home) {
        super(home);
    }

    /**
     * Builds the device-specific scope-set pane from the home's VirtualDeviceFX; each call returns
     * a new pane.
     */
    @Override
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
        return new AndiamoXTSRCScopeSetPane(getHome().getVirtualDeviceFX());
    }
}
