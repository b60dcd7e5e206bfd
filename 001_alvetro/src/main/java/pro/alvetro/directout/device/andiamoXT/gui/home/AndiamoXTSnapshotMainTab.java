/*
 * Supplies the snapshot tab for this device and differs from its base only in the scope-set pane
 * it creates.
 */
package pro.alvetro.directout.device.andiamoXT.gui.home;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.andiamoXT.gui.home.snapshot.AndiamoXTScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class AndiamoXTSnapshotMainTab extends BaseAndiamoSnapshotMainTab {

    public AndiamoXTSnapshotMainTab(DeviceHome home) {
        super(home);
    }

    /**
     * Builds the device-specific scope-set pane from the home's VirtualDeviceFX; each call creates
     * a new pane.
     */
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
        return new AndiamoXTScopeSetPane(getHome().getVirtualDeviceFX());
    }

}
