/*
 * Sends a solo-clear command to the device with the stored project id, through the device's GUI
 * extension from the plugin manager. An unknown project id is logged and ignored.
 */
package pro.alvetro.components.remote.actions;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.actions.command.SoloClearAction;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public record SoloClear(long projectId) implements IRemoteControllerAction, Serializable {

    @Override
    public void execute() {
        VirtualDeviceFX virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectId);
        if (virtualDeviceFX == null) {
            LogManager.getLogger().info("VirtualDeviceFX with projectID " + projectId + " not found, action will be ignored...");
            return;
        }

        IPlugInManagerComponents pluginManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceGUIExtension deviceGUIExtension = pluginManager.getDeviceGUIExtension(virtualDeviceFX);
        // SoloClearAction takes no arguments, hence the empty array. Unlike the recall actions,
        // the dispatch runs on the calling thread.
        deviceGUIExtension.dispatchAction(virtualDeviceFX, SoloClearAction.class, new Object[0]);
    }

    @Override
    public String getDescription() {
        // Shows the raw project id, not a device name.
        return "Solo Clear\nDevice ID: " + this.projectId;
    }

    @Override
    public String getDefaultName() {
        return "Solo Clear";
    }
}
