/*
 * Supplies this device's scope-set pane to the shared Andiamo snapshot tab.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home.snapshot;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class Andiamo2ADSnapshotMainTab extends BaseAndiamoSnapshotMainTab {

    public Andiamo2ADSnapshotMainTab(DeviceHome home) {
        super(home);
    }

    @Override
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
        Andiamo2ADScopeSetPane andiamo2ADScopeSetPane = new Andiamo2ADScopeSetPane(getHome().getVirtualDeviceFX());
        this.scopeSetPane = andiamo2ADScopeSetPane;
        return andiamo2ADScopeSetPane;
    }
}
