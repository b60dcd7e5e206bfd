/*
 * Makes a toggle button blink green while the device's snapshot service has an edit scope set and
 * is in mirroring mode, and stops the blinking in every other case. One listener checks both
 * conditions and is attached weakly to both properties, so a change to either one re-evaluates the
 * button.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.control.ToggleButton;

import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMirroringListenerHelper {

	public static void addMirroringListener(VirtualDeviceFX virtualDeviceFX, ToggleButton toggleButton, RefsHolder refsHolder) {
		SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

		InvalidationListener mirroringListener = new InvalidationSetter(observable -> {
			boolean editScopeSet = snapshotService.isEditScopeSet();
			if (!editScopeSet) {
				GUIHelper.stopBlinking(toggleButton);
				return;
			}

			SnapshotService.OperationalMode operationalMode = snapshotService.getOperationalMode();
			if (!Objects.equals(operationalMode, SnapshotService.OperationalMode.MIRRORING)) {
				GUIHelper.stopBlinking(toggleButton);
				return;
			}

			GUIHelper.setBlinking(toggleButton, GUIHelper.HighlightColor.OPAQUE_GREEN);
		});
		// The properties only hold weak wrappers, so the refs holder keeps the listener reachable,
		// and it lives as long as the holder.
		refsHolder.storeStrongReference(mirroringListener);
		WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(mirroringListener);
		
		snapshotService.editScopeSetProperty().addListener(weakInvalidationListener);
		snapshotService.operationalModeProperty().addListener(weakInvalidationListener);
	}
}
