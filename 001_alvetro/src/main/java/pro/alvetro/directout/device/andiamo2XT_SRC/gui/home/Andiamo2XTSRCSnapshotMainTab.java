/*
 * Snapshot tab for this device that reuses the shared Andiamo snapshot tab and only supplies its
 * own scope-set pane, built from the home's virtual device.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.snapshot.Andiamo2XTSRCScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class Andiamo2XTSRCSnapshotMainTab extends BaseAndiamoSnapshotMainTab {

    public Andiamo2XTSRCSnapshotMainTab(DeviceHome home) {
        super(home);
    }

    /**
     * Overrides the base method so the scope-set pane is the device-specific one.
     */
    @Override
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
        return new Andiamo2XTSRCScopeSetPane(getHome().getVirtualDeviceFX());
    }

}
