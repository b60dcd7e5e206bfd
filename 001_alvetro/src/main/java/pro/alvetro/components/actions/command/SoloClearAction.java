/*
 * Asks a project's virtual device to clear its solos when a trigger fires. refresh looks up the
 * device by project ID, then the GUI extension that the plug-in manager holds for that device.
 * execute hands the dispatch to that extension on the JavaFX thread, identifying the request by
 * this class.
 */
package pro.alvetro.components.actions.command;

import javafx.application.Platform;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Trigger;

public class SoloClearAction  extends AbstractAction {

    private final long projectID;
    private DeviceGUIExtension deviceGUIExtension;
    private VirtualDeviceFX virtualDeviceFX;

    public SoloClearAction(long projectID) {
        this.projectID = projectID;
    }

    @Override
    public void execute(Trigger trigger) {
        refresh();
        if (!valid) {
            return;
        }

        // The extension receives this class as the action key and an empty argument array, since
        // clearing takes no parameters.
        Platform.runLater( () -> deviceGUIExtension.dispatchAction(virtualDeviceFX, SoloClearAction.class, new Object[]{}));

    }


    @Override
    public void refresh() {
        virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        // With no device for the project, the extension lookup is skipped and the action is marked
        // invalid, so execute returns early.
        if (virtualDeviceFX == null) {
            valid = false;
            return;
        }

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);
    }


    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }

    public long getProjectID() {
        return projectID;
    }

    @Override
    public String toString() {
        // virtualDeviceFX is set only by refresh, so the name shown is the one found by the last
        // refresh.
        return String.format("SOLO CLEAR (ID: %d - %s)",
                projectID,
                virtualDeviceFX.getName());
    }

    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SoloClearAction that = (SoloClearAction) o;
        return projectID == that.projectID;
    }
}
