/*
 * Overlays a panel with an opaque, mouse-catching layer while the device's snapshot operational
 * mode differs from the mode given to the constructor. That mode is stored as a control parameter
 * under "mode". linkToProperties reads it back and takes the live mode property from the device's
 * snapshot service. updateStatus compares the two to set visibility and the message, so it relies
 * on linkToProperties having run first.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.Label;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultDisablePane;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class MirroringSnapshotDisablePane extends DefaultDisablePane {

    private static final String MODE = "mode";

    @DefaultListenable
    private SimpleObjectProperty<SnapshotService.OperationalMode> operationalMode;
    private SnapshotService.OperationalMode selectedMode;

    private Label description;

    public MirroringSnapshotDisablePane(VirtualDeviceFX virtualDeviceFX, SnapshotService.OperationalMode mode){
        super(virtualDeviceFX, new DefaultControlParameter(MODE, mode));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setStyle("-fx-background-color: -back-like-color");
        // Keeps the overlay catching mouse events, so while it is visible the controls underneath
        // cannot be clicked.
        setMouseTransparent(false);
        description = new Label();
        description.setFont(FontManager.getFont("Arial Bold", 18));
        getChildren().add(description);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        selectedMode = (SnapshotService.OperationalMode) getParameters().get(MODE);

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

        operationalMode = snapshotService.operationalModeProperty();
    }

    @Override
    public void updateStatus() {
        SnapshotService.OperationalMode operationalMode = this.operationalMode.get();

        // the pane covers the content whenever the current mode is not the selected one
        boolean isVisible = !Objects.equals(operationalMode, selectedMode);

        // A null current mode clears the text, but the overlay is still shown unless the selected
        // mode is also null. With selected mode A and current mode B, it shows and reads "This
        // panel is disabled in B scope edit".
        if (operationalMode == null){
            description.setText("");
        }else{
            description.setText("This panel is disabled in " + operationalMode.name() + " scope edit");
        }

        setVisible(isVisible);
    }
}
