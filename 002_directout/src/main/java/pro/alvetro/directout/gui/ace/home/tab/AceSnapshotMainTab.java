/*
 * Uses the shared snapshot main tab built from the home and sets its scope-set detail to an
 * ACE-specific pane for the home's virtual device.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.snapshot.AceScopeSetPane;
import pro.alvetro.directout.gui.prodigy.ProdigyBaseSnapshotMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSnapshotMainTab extends ProdigyBaseSnapshotMainTab {

    public AceSnapshotMainTab(AceHome home) {
        super(home);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        setScopeSetDetail(new AceScopeSetPane(virtualDeviceFX));
    }

}
