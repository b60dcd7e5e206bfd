/*
 * Snapshot tab for Andiamo.AES that gives the shared Andiamo snapshot tab the AES-specific scope
 * set pane.
 */
package pro.alvetro.directout.device.andiamoAES.gui.home.panes.snapshot;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class AndiamoAESSnapshotMainTab extends BaseAndiamoSnapshotMainTab {

    public AndiamoAESSnapshotMainTab(DeviceHome home) {
        super(home);
    }

    @Override
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {

        // The pane is built for the home's VirtualDeviceFX and also stored in scopeSetPane, so
        // each call replaces the stored pane with a new one.
        AndiamoAESScopeSetPane andiamoAESScopeSetPane = new AndiamoAESScopeSetPane(this.getHome().getVirtualDeviceFX());
        this.scopeSetPane = andiamoAESScopeSetPane;

        return andiamoAESScopeSetPane;
    }


}
