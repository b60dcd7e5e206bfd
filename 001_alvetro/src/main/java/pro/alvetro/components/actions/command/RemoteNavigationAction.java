/*
 * Sends a left, right or return navigation command to a remote controller chosen by index. The
 * kind of command is given by the nested Type enum. The controller is looked up again on each
 * trigger and the command runs on the JavaFX thread. toString uses each Type's description.
 */
package pro.alvetro.components.actions.command;

import javafx.application.Platform;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.domain.data.Trigger;

public class RemoteNavigationAction extends AbstractAction {
    private final int controllerIdx;
    private final Type actionType;

    public RemoteNavigationAction(int controllerIdx, Type actionType) {
        this.controllerIdx = controllerIdx;
        this.actionType = actionType;
    }

    public int getControllerIdx() {
        return controllerIdx;
    }

    public Type getActionType() {
        return actionType;
    }

    @Override
    public void execute(Trigger trigger) {
        // The lookup runs on the caller's thread; only the facade call is deferred to the JavaFX
        // thread.
        RemoteControllerFacade controllerFacade = RemoteControllers.getInstance().getRemoteControllerList().get(controllerIdx);
        // Each of the three Type constants has its own case, so each maps to exactly one facade
        // method.
        switch (actionType) {
            case LEFT: {
                Platform.runLater(controllerFacade::executeLeft);
                break;
            }
            case RIGHT: {
                Platform.runLater(controllerFacade::executeRight);
                break;
            }
            case RETURN: {
                Platform.runLater(controllerFacade::executeReturn);
                break;
            }
        }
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
        // For example, RETURN on controller 0 reads "REMOTE NAVIGATION: RETURN (CONTROLLER: 0)".
        return String.format("REMOTE NAVIGATION: %s (CONTROLLER: %d)", actionType.getDescription(), controllerIdx);
    }

    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoteNavigationAction that = (RemoteNavigationAction) o;
        // Enum constants are singletons, so == compares the kind of navigation.
        return controllerIdx == that.controllerIdx && actionType == that.actionType;
    }

    public enum Type {
        LEFT(0, "LEFT"),
        RIGHT(1, "RIGHT"),
        RETURN(2, "RETURN");

        /**
         * Numeric code for each constant, 0 to 2 in declaration order, read through getCode.
         */
        private final int code;
        /**
         * Label shown by toString, identical to the constant's name.
         */
        private final String description;

        Type(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
