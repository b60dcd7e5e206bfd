/*
 * Gives each tool-bar subclass a live list of the project's virtual devices whose GUI extension
 * names that exact tool-bar class. The list is a filtered view over the project's device list,
 * built once in the constructor.
 */
package pro.alvetro.components.api;

import java.util.Objects;

import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.scene.Node;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.toolbar.ToolBar;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * This class is exposed to plugin's to document which view nodes are part of the tool bar view part.
 */

public class AbstractToolBar extends ToolBar {

	private final ObservableList<VirtualDeviceFX> virtualDevices;

	public AbstractToolBar(Node... children) {
		super(children);

		ProjectFX projectFX = ProjectFX.getInstance();
		ObservableList<VirtualDeviceFX> inProject = projectFX.getVirtualDevices();
		IPlugInManagerComponents plugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
		// The predicate uses the runtime class, so a subclass sees only devices whose extension
		// returns that subclass exactly. Objects.equals makes a null tool-bar class simply not
		// match.
		virtualDevices = new FilteredList<>(inProject, virtualDeviceFX -> {
			DeviceGUIExtension deviceGUIExtension = plugInManager.getDeviceGUIExtension(virtualDeviceFX);
			Class<? extends ToolBar> toolBars = deviceGUIExtension.getToolBar();
			return Objects.equals(this.getClass(), toolBars);
		});
	}

	public ObservableList<VirtualDeviceFX> getVirtualDevices() {
		return virtualDevices;
	}
}
