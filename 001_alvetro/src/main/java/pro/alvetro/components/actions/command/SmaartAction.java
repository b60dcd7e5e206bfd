/*
 * Turns a signal generator flag on a project's virtual device on or off from a trigger value. Each
 * execute first repeats the device lookup by project ID, so the action does nothing while no
 * device exists for the project. On the JavaFX thread it then records the raw trigger value and
 * sets the "signalGeneratorActive" property.
 */
package pro.alvetro.components.actions.command;

import javafx.application.Platform;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Trigger;

public class SmaartAction extends AbstractAction {

    private final long projectID;
    private VirtualDeviceFX virtualDeviceFX;

    public SmaartAction(long projectID) {
        this.projectID = projectID;
    }

    @Override
    public void execute(Trigger trigger) {
        refresh();
        if (!valid) {
            return;
        }

        float value = trigger.getValue();

        // Any value of 1 or more means on: 1.0 or 3.5 switch it on, while 0.99 or 0 switch it off.
        final boolean on = value >= 1;

        Platform.runLater( () -> {
            SendBackManagersRepo.getInstance().setLastTriggerValue(trigger.getTriggerID(), value);
            virtualDeviceFX.getProperty("signalGeneratorActive").setValue(on);
        });


    }


    @Override
    public void refresh() {
        virtualDeviceFX = ProjectFX.getInstance().getVirtualDeviceFXFromProjectId(projectID);
        valid = virtualDeviceFX != null;
    }


    @Override
    public String toString() {
        return "CHANGE SMAART SIGNAL GENERATOR STATUS";
    }

    public long getProjectID() {
        return projectID;
    }


    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Only the class and project ID are compared, since the action carries no other settings.
     */
    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SmaartAction that = (SmaartAction) o;
        return projectID == that.projectID;
    }
}
