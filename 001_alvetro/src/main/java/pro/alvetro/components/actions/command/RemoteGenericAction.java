/*
 * Runs one action of a remote controller, chosen by controller index and action index, on the
 * JavaFX thread. Both indexes are resolved again on each trigger, so nothing is cached and refresh
 * has no work.
 */
package pro.alvetro.components.actions.command;

import javafx.application.Platform;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.actions.RemoteControllerActionWrapper;
import pro.alvetro.domain.data.Trigger;

public class RemoteGenericAction extends AbstractAction {
    private final int controllerIdx;
    private final int actionIdx;

    public RemoteGenericAction(int controllerIdx, int actionIdx) {
        this.controllerIdx = controllerIdx;
        this.actionIdx = actionIdx;
    }

    public int getControllerIdx() {
        return controllerIdx;
    }

    public int getActionIdx() {
        return actionIdx;
    }

    @Override
    public void execute(Trigger trigger) {
        // Both lookups run on the caller's thread at trigger time; only the action's execute is
        // deferred to the JavaFX thread.
        RemoteControllerFacade controllerFacade = RemoteControllers.getInstance().getRemoteControllerList().get(controllerIdx);
        RemoteControllerActionWrapper theAction = controllerFacade.getActions().get(actionIdx);
        Platform.runLater(theAction::execute);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String toString() {
        // Shows the indexes as stored; for example, action 3 on controller 0 reads "REMOTE ACTION:
        // 3 (CONTROLLER: 0)".
        return String.format("REMOTE ACTION: %d (CONTROLLER: %d)", actionIdx, controllerIdx);
    }

    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoteGenericAction that = (RemoteGenericAction) o;
        // Two actions match when both the controller index and the action index are the same.
        return controllerIdx == that.controllerIdx && actionIdx == that.actionIdx;
    }
}
