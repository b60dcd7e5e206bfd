/*
 * Snapshot tab for the RAV ExBox that builds a RAV scope-set pane for the home's device and hands
 * it to the inherited setScopeSetDetail.
 */
package pro.alvetro.directout.device.exbox.gui.home;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.directout.device.exbox.gui.home.snapshot.ExBoxRAVScopeSetPane;

public class ExBoxRAVSnapshotMainTab extends SnapshotMainTab {

    /**
     * Kept in a field, but only used once, in the constructor, to set the scope-set detail.
     */
    private final ExBoxRAVScopeSetPane scopeSetPane;
    
    public ExBoxRAVSnapshotMainTab (final DeviceHome home) {
        super (home);
        this.scopeSetPane = new ExBoxRAVScopeSetPane (home.getVirtualDeviceFX ());
        setScopeSetDetail (this.scopeSetPane);
    }
}
