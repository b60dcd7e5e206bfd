/*
 * Snapshot tab for this device that reuses the generic snapshot tab and supplies, as its detail
 * view, a scope-set pane built from the home's device model.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.tabs;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.directout.device.madiSRC.gui.home.panes.snapshot.MadiSRCScopeSetPane;

public class MadiSRCSnapshotMainTab extends SnapshotMainTab {

    private final MadiSRCScopeSetPane scopeSetPane;

    public MadiSRCSnapshotMainTab(DeviceHome home) {
        super(home);
        // The pane needs the device model, so it can only be built after super(home) has run.
        scopeSetPane = new MadiSRCScopeSetPane(home.getVirtualDeviceFX());
        setScopeSetDetail(scopeSetPane);
    }
}
