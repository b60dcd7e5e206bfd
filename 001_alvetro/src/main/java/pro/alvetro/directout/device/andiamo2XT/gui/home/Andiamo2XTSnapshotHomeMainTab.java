/*
 * Snapshot tab of the device home. It reuses the shared snapshot tab base and only supplies this
 * device's scope-set pane, built on the home's virtual device.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.home;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.andiamo2XT.gui.home.snapshot.Andiamo2XTScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class Andiamo2XTSnapshotHomeMainTab extends BaseAndiamoSnapshotMainTab {
    public Andiamo2XTSnapshotHomeMainTab(DeviceHome home) {
        super(home);
    }

    @Override
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
        return new Andiamo2XTScopeSetPane(getHome().getVirtualDeviceFX());
    }

}
