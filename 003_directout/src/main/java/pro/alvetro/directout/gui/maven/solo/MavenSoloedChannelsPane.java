/*
 * Loads its layout from an FXML resource, with itself as both root and controller, and shows the
 * left and right assignment lists as columns of labels in the two injected boxes. Each entry is an
 * ordinal that the helper turns into a source label for this pane's device. An empty list shows a
 * single placeholder label instead.
 */
package pro.alvetro.directout.gui.maven.solo;

import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.gui.maven.util.MavenSourceHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloedChannelsPane extends VBox {

    private final VirtualDeviceFX virtualDeviceFX;

    @FXML
    private VBox leftChannelsBox;
    @FXML
    private VBox rightChannelsBox;

    public MavenSoloedChannelsPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/maven/dsp/SoloedChannels.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // A load failure is logged, not thrown, so construction finishes either way.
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

    private void internalSetAssignments(List<Integer> assignments, VBox container) {
        // setAll replaces the whole child list, so a later call never leaves labels from an
        // earlier assignment list behind.
        container.getChildren().clear();

        if (assignments.isEmpty()) {
            container.getChildren().setAll(new Label("Unassigned"));
        } else {
            // Labels keep the order of the list, so ordinals [3, 7] give the label for 3 above the
            // label for 7.
            container.getChildren().setAll(assignments.stream().map(ordinal -> {
                final String labelText = MavenSourceHelper.computeSourceLabel(virtualDeviceFX, ordinal);
                return new Label(labelText);
            }).toList());
        }
    }
}
