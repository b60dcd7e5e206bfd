/*
 * Snapshot tab for the M1k2 that keeps the base snapshot page and supplies an M1k2 scope-set pane
 * as its detail view.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;

public class M1k2SnapshotMainTab extends SnapshotMainTab {

    public M1k2SnapshotMainTab(M1k2Home home) {
        super(home);

        var m1k2ScopeSetPane = new M1k2ScopeSetPane(home.getVirtualDeviceFX());
        setScopeSetDetail(m1k2ScopeSetPane);
    }
}
