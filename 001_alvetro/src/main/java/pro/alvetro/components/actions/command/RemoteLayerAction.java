/*
 * Selects a layer on a remote controller chosen by index, on the JavaFX thread. The controller is
 * looked up again on each trigger, so nothing is cached and refresh has no work.
 */
package pro.alvetro.components.actions.command;

import javafx.application.Platform;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.domain.data.Trigger;

public class RemoteLayerAction extends AbstractAction {
    private final int controllerIdx;
    private final int layerIdx;

    public RemoteLayerAction(int controllerIdx, int layerIdx) {
        this.controllerIdx = controllerIdx;
        this.layerIdx = layerIdx;
    }

    public int getControllerIdx() {
        return controllerIdx;
    }

    public int getLayerIdx() {
        return layerIdx;
    }

    @Override
    public void execute(Trigger trigger) {
        // The lookup runs on the caller's thread at trigger time; only setSelectedLayer is
        // deferred to the JavaFX thread.
        RemoteControllerFacade controllerFacade = RemoteControllers.getInstance().getRemoteControllerList().get(controllerIdx);
        Platform.runLater(() -> controllerFacade.setSelectedLayer(layerIdx));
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
        // Shows the indexes as stored; for example, layer 2 on controller 1 reads "RECALL REMOTE
        // LAYER: 2 (CONTROLLER: 1)".
        return String.format("RECALL REMOTE LAYER: %d (CONTROLLER: %d)", layerIdx, controllerIdx);
    }

    @Override
    public boolean isSimilarTo(AbstractAction o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RemoteLayerAction that = (RemoteLayerAction) o;
        // Two actions match when both the controller index and the layer index are the same.
        return controllerIdx == that.controllerIdx && layerIdx == that.layerIdx;
    }
}
