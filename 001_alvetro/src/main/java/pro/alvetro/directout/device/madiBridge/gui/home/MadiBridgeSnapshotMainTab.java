/*
 * Builds the snapshot tab on the shared base, then swaps in a scope set pane built from the device
 * model and hands it to the base as the detail view.
 */
package pro.alvetro.directout.device.madiBridge.gui.home;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.directout.device.madiBridge.gui.controls.MadiBridgeScopeSetPane;

public class MadiBridgeSnapshotMainTab extends SnapshotMainTab {
    public MadiBridgeSnapshotMainTab(DeviceHome home) {
        super(home);
        scopeSetPane = new MadiBridgeScopeSetPane(home.getVirtualDeviceFX());
        setScopeSetDetail(scopeSetPane);
    }
}
