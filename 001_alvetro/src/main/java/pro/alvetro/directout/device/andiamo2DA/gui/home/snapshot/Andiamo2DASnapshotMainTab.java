/*
 * Plugs the device-specific scope-set pane into the shared snapshot tab: createAndiamoScopeSet
 * builds it for the home's virtual device, stores it in the inherited scopeSetPane field and
 * returns it.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home.snapshot;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.tab.BaseAndiamoSnapshotMainTab;

public class Andiamo2DASnapshotMainTab extends BaseAndiamoSnapshotMainTab {

	public Andiamo2DASnapshotMainTab(final DeviceHome home) {
		super(home);
	}

	@Override
	public AndiamoGeneralScopeSetPane createAndiamoScopeSet() {
		scopeSetPane = new Andiamo2DAScopeSetPane(getHome().getVirtualDeviceFX());
		return (Andiamo2DAScopeSetPane)scopeSetPane;
	}

}
