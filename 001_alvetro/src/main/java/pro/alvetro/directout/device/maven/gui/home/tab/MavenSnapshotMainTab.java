package pro.alvetro.directout.device.maven.gui.home.tab;

import pro.alvetro.directout.device.maven.gui.home.pane.snapshot.MavenScopeSetPane;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.prodigy.ProdigyBaseSnapshotMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Snapshot main tab built on the shared base, with a Maven scope-set pane as its detail view.
 */
public class MavenSnapshotMainTab extends ProdigyBaseSnapshotMainTab {

    public MavenSnapshotMainTab(BasicMavenHome home) {
        super(home);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        setScopeSetDetail(new MavenScopeSetPane(virtualDeviceFX));
    }
}
