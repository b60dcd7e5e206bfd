/*
 * Loads the SoloedChannels.fxml layout with this pane as both root and controller, so the layout's
 * leftChannelsBox and rightChannelsBox are injected into the fields. The assignment setters then
 * fill one of those boxes with one label per source ordinal, with each text produced by
 * AceSourceHelper for this pane's virtual device.
 */
package pro.alvetro.directout.gui.ace.solo;

import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.gui.ace.util.AceSourceHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSoloedChannelsPane extends VBox {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private VBox leftChannelsBox;

    @FXML
    private VBox rightChannelsBox;

    public AceSoloedChannelsPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/dsp/SoloedChannels.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // A load failure is only logged, so the assignment setters rely on the layout having
        // loaded and injected both boxes.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public void setLeftAssignments(List<Integer> assignments) {
        internalSetAssignments(assignments, leftChannelsBox);
    }

    public void setRightAssignments(List<Integer> assignments) {
        internalSetAssignments(assignments, rightChannelsBox);
    }

    /**
     * For example, assignments [3, 5] give two labels whose texts come from ordinals 3 and 5. An
     * empty list gives the single label "Unassigned", and a null list fails at isEmpty.
     */
    private void internalSetAssignments(List<Integer> assignments, VBox container) {
        container.getChildren().clear();

        if (assignments.isEmpty()) {
            container.getChildren().setAll(new Label("Unassigned"));
        } else {
            container.getChildren().setAll(assignments.stream().map(ordinal -> {
                String labelText = AceSourceHelper.computeSourceLabel(virtualDeviceFX, ordinal);

                return new Label(labelText);
            }).toList());
        }
    }
}
