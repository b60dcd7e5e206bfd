/*
 * Sends a solo-mode command carrying the stored mode number to a device found by project id,
 * through the device's GUI extension. An unknown project id is logged and ignored. The mode
 * description is only display text for the description and the default name.
 */
package pro.alvetro.components.remote.actions;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.actions.command.SoloModeAction;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public record SoloMode(long projectId, int modeToSet, String modeDescription) implements IRemoteControllerAction, Serializable {

    @Override
    public void execute() {
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectId);
        if (virtualDeviceFX == null) {
            LogManager.getLogger().info("VirtualDeviceFX with projectID " + projectId + " not found, action will be ignored...");
            return;
        }

        IPlugInManagerComponents pluginManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceGUIExtension deviceGUIExtension = pluginManager.getDeviceGUIExtension(virtualDeviceFX);
        // The mode is passed, boxed, as the only argument for SoloModeAction.
        deviceGUIExtension.dispatchAction(virtualDeviceFX, SoloModeAction.class, new Object[]{this.modeToSet});
    }

    @Override
    public String getDescription() {
        return "Solo Mode\nDevice ID: " + this.projectId + "\nMode: " + this.modeDescription;
    }

    @Override
    public String getDefaultName() {
        // For example, modeDescription "X" yields "Solo Mode: X", and a null description gives
        // "Solo Mode: null".
        return "Solo Mode: " + this.modeDescription;
    }
}
