/*
 * Supplies the device-specific scope-set pane to the shared snapshot page base class, building it
 * from the home's virtual device.
 */
package pro.alvetro.directout.device.andiamo2.gui.home;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.andiamo2.gui.home.snapshot.Andiamo2ScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class Andiamo2SnapshotMainTab extends BaseAndiamoSnapshotMainTab {
    public Andiamo2SnapshotMainTab(DeviceHome home) {
        super(home);
    }

    @Override
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
        Andiamo2ScopeSetPane andiamo2ScopeSetPane =
                new Andiamo2ScopeSetPane(this.getHome().getVirtualDeviceFX());
        // The pane is also stored in the inherited scopeSetPane field, so the base class can reach
        // it later as well as receive it as the return value.
        this.scopeSetPane = andiamo2ScopeSetPane;
        return andiamo2ScopeSetPane;
    }
}
