/*
 * Snapshot tab whose scope-set detail is a pane built from the home object's virtual device,
 * installed after the base constructor runs.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;

public class Ma2chBoxSnapshotMainTab extends SnapshotMainTab {
    public Ma2chBoxSnapshotMainTab(Ma2chBoxHome devDet) {
        super(devDet);
        Ma2chBoxScopeSetPane detailsPane = new Ma2chBoxScopeSetPane(devDet.getVirtualDeviceFX());
        setScopeSetDetail(detailsPane);
    }
}
