/*
 * Extends the shared Prodigy snapshot page for the ProdigyMC: after the base constructor sets it
 * up from home, it supplies a ProdigyMC scope-set pane as the detail view and appends an
 * old-version snapshot panel as the last child, both built from the device model.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.snapshot.ProdigyMCScopeSetPane;
import pro.alvetro.directout.gui.prodigy.ProdigyBaseSnapshotMainTab;
import pro.alvetro.directout.gui.prodigy.snapshot.ProdigySnapshotOldVersionPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCSnapshotMainTab extends ProdigyBaseSnapshotMainTab {

    public ProdigyMCSnapshotMainTab(final ProdigyMCHome home) {
        super(home);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        setScopeSetDetail(new ProdigyMCScopeSetPane(virtualDeviceFX));
        getChildren().add(new ProdigySnapshotOldVersionPanel(virtualDeviceFX));
    }
}
