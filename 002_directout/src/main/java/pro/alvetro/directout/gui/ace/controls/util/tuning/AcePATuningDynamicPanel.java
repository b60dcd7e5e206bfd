/*
 * Swaps the layout of the dynamics panel so its controls sit below the main row instead of beside
 * it.
 */
package pro.alvetro.directout.gui.ace.controls.util.tuning;

import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.gui.ace.stage.dynamic.AceDynamicFlexPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningDynamicPanel extends AceDynamicFlexPane {

    public AcePATuningDynamicPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    @FXML
    protected void initialize() {
        super.initialize();

        swapContent();
    }

    /**
     * Acts only when the first child is an HBox: controlsPane is taken out of that row and both
     * are stacked in a centred VBox, which becomes the only child. It runs after super.initialize
     * so the inherited layout and controlsPane already exist.
     */
    private void swapContent() {
        if (getChildren().isEmpty()) return;

        Node rootNode = getChildren().get(0);

        if (rootNode instanceof HBox hBox) {
            hBox.getChildren().remove(controlsPane);

            VBox wrapper = new VBox();
            wrapper.setAlignment(Pos.CENTER);
            wrapper.getChildren().setAll(hBox, controlsPane);
            getChildren().setAll(wrapper);
        }
    }
}
