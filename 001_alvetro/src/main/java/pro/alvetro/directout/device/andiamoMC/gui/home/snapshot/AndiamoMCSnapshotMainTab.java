/*
 * Snapshot main tab for the MC device: when the base tab asks for its scope-set pane, it builds
 * one from the home's virtual device.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.snapshot;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class AndiamoMCSnapshotMainTab extends BaseAndiamoSnapshotMainTab {


    public AndiamoMCSnapshotMainTab(DeviceHome home) {
        super(home);
    }

    @Override
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
        AndiamoMCScopeSetPane andiamoMCScopeSetPane = new AndiamoMCScopeSetPane(getHome().getVirtualDeviceFX());
        // The pane is kept in the inherited scopeSetPane field as well as being returned.
        scopeSetPane = andiamoMCScopeSetPane;
        return andiamoMCScopeSetPane;
    }

}
