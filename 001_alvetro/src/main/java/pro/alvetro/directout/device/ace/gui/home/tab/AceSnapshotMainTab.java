/*
 * Specialises the shared snapshot main tab by giving it this device's scope-set detail pane, built
 * from the home's virtual device.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.snapshot.AceScopeSetPane;
import pro.alvetro.directout.gui.prodigy.ProdigyBaseSnapshotMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSnapshotMainTab extends ProdigyBaseSnapshotMainTab {

    public AceSnapshotMainTab(AceHome home) {
        super(home);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        // Runs after the base constructor, so the detail pane is set on a fully built base tab.
        setScopeSetDetail(new AceScopeSetPane(virtualDeviceFX));
    }
}
