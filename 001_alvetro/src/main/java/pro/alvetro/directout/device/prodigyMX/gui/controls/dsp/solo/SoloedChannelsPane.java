/*
 * Pop-over content listing the sources that feed the left and right solo busses. The constructor
 * loads an FXML layout with this object as both root and controller, which injects the two channel
 * boxes. Each setter then replaces one box's labels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import java.io.IOException;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.device.prodigyMX.gui.utils.ProdigyMXSourceHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloedChannelsPane extends VBox {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private VBox leftChannelsBox;

    @FXML
    private VBox rightChannelsBox;


    public SoloedChannelsPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dsp/SoloedChannels.fxml"));
        fxmlLoader.setController(this);
        // setRoot must precede load because the FXML is expected to use this VBox as its root
        // element.
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();

        } catch (IOException e) {
            // On IOException the error is logged and construction still completes.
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
     * assignments must not be null. Calling isEmpty on a null list throws.
     */
    private void internalSetAssignments(List<Integer> assignments, VBox container) {
        container.getChildren().clear();

        if (assignments.isEmpty()) {
            // An empty list shows a single Unassigned label instead of an empty box.
            container.getChildren().setAll(new Label("Unassigned"));
        } else {
            // One label per assignment, in list order. For example, a list of two sources yields
            // two labels whose text comes from ProdigyMXSourceHelper.
            container.getChildren().setAll(assignments.stream().map(assignment -> {
                String labelText = ProdigyMXSourceHelper.computeSourceLabel(virtualDeviceFX, assignment);
                return new Label(labelText);

            }).toList());

        }

    }
}
