/*
 * Pop-over content listing the sources routed to two solo buses, one label per source, in a left
 * and a right column. The constructor loads its layout from FXML with this object as both root and
 * controller, which injects the two column boxes. The setters then replace each column's labels.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import java.io.IOException;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPSourceHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloedChannelsPane extends VBox {
    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private VBox leftChannelsBox;

    @FXML
    private VBox rightChannelsBox;
    
    public SoloedChannelsPane(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/dsp/SoloedChannels.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            // If loading fails the error is only logged, the boxes stay null, and later setter
            // calls throw a NullPointerException.
            fxmlLoader.load();            
        } catch (final IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }    

    public void setLeftAssignments(final List<Integer> assignments) {
        internalSetAssignments(assignments, leftChannelsBox);
    }
    
    public void setRightAssignments(final List<Integer> assignments) {
        internalSetAssignments(assignments, rightChannelsBox);
    }
    
    private void internalSetAssignments(final List<Integer> assignments, final VBox box) {
        box.getChildren().clear();

        // An empty list shows a single Unassigned label; a null list throws here.
        if (assignments.isEmpty()) {
            box.getChildren().setAll(new Label("Unassigned"));
        } else {
            // Each source number becomes one label in list order, so duplicates give duplicate
            // labels; the text comes from ProdigyMPSourceHelper for this device.
            box.getChildren().setAll(
                assignments.stream().map(
                    number -> {
                        final String labelText = ProdigyMPSourceHelper.computeSourceLabel(this.virtualDeviceFX, number);
                        return new Label(labelText);
                    }
                ).toList()
            );
        }
    }
}
