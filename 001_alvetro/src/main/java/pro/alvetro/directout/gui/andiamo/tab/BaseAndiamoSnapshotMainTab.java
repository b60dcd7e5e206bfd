/*
 * Snapshot main tab for Andiamo devices that fills the scope-set detail with a pane supplied by
 * each subclass.
 */
package pro.alvetro.directout.gui.andiamo.tab;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.SnapshotMainTab;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;

public abstract class BaseAndiamoSnapshotMainTab extends SnapshotMainTab {
    public BaseAndiamoSnapshotMainTab(DeviceHome home) {
        super(home);
        // This runs inside the constructor, so subclass fields are not yet initialized when
        // createAndiamoScopeSet is called.
        AndiamoGeneralScopeSetPane andiamoScopeSet = createAndiamoScopeSet();
        setScopeSetDetail(andiamoScopeSet);
    }

    public abstract AndiamoGeneralScopeSetPane createAndiamoScopeSet();

}
