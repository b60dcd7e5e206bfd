/*
 * Supplies the snapshot tab of the device home with its scope-set pane.
 */
package pro.alvetro.directout.device.andiamo.gui.home;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.device.andiamo.gui.home.snapshot.Andiamo1ScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo1SnapshotMainTab extends BaseAndiamoSnapshotMainTab {

    public Andiamo1SnapshotMainTab(DeviceHome home) {
        super(home);
    }

    /**
     * Reads the virtual device from the home and builds an Andiamo1ScopeSetPane on it. It both
     * stores the pane in the inherited scopeSetPane field and returns it, so each call replaces
     * the stored pane with a new one.
     */
    public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
        VirtualDeviceFX virtualDeviceFX = getHome().getVirtualDeviceFX();
        AndiamoGeneralScopeSetPane andiamoGeneralScopeSetPane = new Andiamo1ScopeSetPane(virtualDeviceFX);
        this.scopeSetPane = andiamoGeneralScopeSetPane;
        return andiamoGeneralScopeSetPane;
    }
}
