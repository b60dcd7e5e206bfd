/*
 * Sets up the snapshot tab for this device type: it gives the shared base tab a device-specific
 * scope-set pane and adds a panel built for the same device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import pro.alvetro.directout.device.prodigyMP.gui.home.panes.snapshot.ProdigyMPScopeSetPane;
import pro.alvetro.directout.gui.prodigy.ProdigyBaseSnapshotMainTab;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.snapshot.ProdigySnapshotOldVersionPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSnapshotMainTab extends ProdigyBaseSnapshotMainTab {
    public ProdigyMPSnapshotMainTab(ProdigyHome home) {
        super(home);

        // Both panes are built from the device of the home view, so they refer to the same device.
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        this.setScopeSetDetail(new ProdigyMPScopeSetPane(virtualDeviceFX));
        this.getChildren().add(new ProdigySnapshotOldVersionPanel(virtualDeviceFX));
    }
}
