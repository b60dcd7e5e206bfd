/*
 * Tracks at most one custom panel extension per VirtualDeviceFX and mirrors each change into
 * CustomPanelsManager's runtime list. Every read and write of the observable map happens inside
 * ThreadHelper.moveToFXThread, and an extension leaving the map is closed and unregistered before
 * anything replaces it.
 */
package pro.alvetro.components.presentation.custompanels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class DeviceCustomPanelsManager {
	private static final DeviceCustomPanelsManager instance = new DeviceCustomPanelsManager();

	public static DeviceCustomPanelsManager getInstance() {
		return instance;
	}

	private final ObservableMap<VirtualDeviceFX, CustomPanelExtension> panels =
			FXCollections.observableMap(new HashMap<>());

	private DeviceCustomPanelsManager() {
	}

	public CustomPanelExtension get(VirtualDeviceFX virtualDeviceFX) {
		return ThreadHelper.moveToFXThread(() -> panels.get(virtualDeviceFX));
	}

	public void register(VirtualDeviceFX virtualDeviceFX, CustomPanelExtension extension) {
		ThreadHelper.moveToFXThread(() -> {
			CustomPanelExtension old = panels.get(virtualDeviceFX);
			// Registering the same instance again is a no-op, so it is not closed.
			if (old == extension) {
				return;
			}
			// The replaced extension is closed and removed from the global list before the new one
			// is put and registered.
			if (old != null) {
				old.close();
				CustomPanelsManager.getInstance().unregisterRuntimeExtension(old);
			}
			panels.put(virtualDeviceFX, extension);
			CustomPanelsManager.getInstance().registerRuntimeExtension(extension);
		});
	}

	public void unregister(VirtualDeviceFX virtualDeviceFX) {
		ThreadHelper.moveToFXThread(() -> {
			CustomPanelExtension removed = panels.remove(virtualDeviceFX);
			if (removed != null) {
				removed.close();
				CustomPanelsManager.getInstance().unregisterRuntimeExtension(removed);
			}
		});
	}

	public void clear() {
		ThreadHelper.moveToFXThread(() -> {
			CustomPanelsManager panelsManager = CustomPanelsManager.getInstance();
			// Iterates over a snapshot of the entries, so changes to the map made while extensions
			// close do not disturb the loop.
			for (Map.Entry<VirtualDeviceFX, CustomPanelExtension> entry : new ArrayList<>(panels.entrySet())) {
				CustomPanelExtension extension = entry.getValue();
				extension.close();
				panelsManager.unregisterRuntimeExtension(extension);
			}
			panels.clear();
		});
	}
}
