/*
 * Sets the solo bus mode of a project's virtual device when a trigger fires. refresh resolves the
 * device by project ID and the plug-in manager's GUI extension for it. execute then passes
 * modeToSet to that extension on the JavaFX thread, keyed by this class. modeName is only a label:
 * it appears in toString and is not compared in isSimilarTo.
 */
package pro.alvetro.components.actions.command;

import java.util.Objects;

import javafx.application.Platform;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Trigger;

public class SoloModeAction extends AbstractAction {

    private final long projectID;
    private final Integer modeToSet;
    private final String modeName;

    private DeviceGUIExtension deviceGUIExtension;
    private VirtualDeviceFX virtualDeviceFX;

    public SoloModeAction(long projectID, Integer modeToSet, String modeName) {
        this.projectID = projectID;
        this.modeToSet = modeToSet;
        this.modeName = modeName;
    }

    @Override
    public void execute(Trigger trigger) {
        refresh();
        if (!valid) {
            return;
        }

        // The extension receives the mode as a one-element Object array, for example {2} for mode
        // 2.
        Platform.runLater( () -> deviceGUIExtension.dispatchAction(virtualDeviceFX, SoloModeAction.class, new Object[]{modeToSet}));

    }


    @Override
    public void refresh() {
        virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        // No device means no extension lookup and an invalid action, so execute does nothing.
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

    public Integer getModeToSet() {
        return modeToSet;
    }

    public String getModeName() {
        return modeName;
    }

    @Override
    public String toString() {
        return String.format("SET SOLO BUS MODE TO: %s (ID: %d - %s)",
                modeName,
                projectID,
                virtualDeviceFX.getName());
    }

    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SoloModeAction that = (SoloModeAction) o;
        // Objects.equals keeps the mode comparison null-safe. Two actions for the same project and
        // mode count as similar even if their modeName labels differ.
        return projectID == that.projectID && Objects.equals(that.modeToSet, modeToSet);
    }
}
