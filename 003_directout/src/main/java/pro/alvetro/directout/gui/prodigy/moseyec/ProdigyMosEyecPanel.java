package pro.alvetro.directout.gui.prodigy.moseyec;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Abstract base class of Mos Eye Panel of Prodigy project.
 */
public abstract class ProdigyMosEyecPanel extends RefsStackPane {

    /** box to wrap content */
    private final VBox content;

    /** meter shown in the panel */
    @CustomPanelParentContent
    protected ProdigyMosEyecMeter mosEyecMeter = null;

    /**
     * Constructor.
     *
     * @param virtualDeviceFX  virtual device control
     * @param code             meter source code
     */
    protected ProdigyMosEyecPanel(VirtualDeviceFX virtualDeviceFX, int code) {

        // Runs inside this constructor, before subclass field initializers; subclasses must assign
        // mosEyecMeter here or the panel stays empty.
        initControls(virtualDeviceFX, code);

        // The box is created only after initControls, so initControls cannot use it.
        content = new VBox(10);
        content.setAlignment(Pos.CENTER);

        // Without a meter the panel shows only the empty box.
        if (mosEyecMeter != null) {
            // Fixed 269 by 269 size inside the panel; spillable is false so no external link
            // appears here.
            mosEyecMeter.setTheWidth(269);
            mosEyecMeter.setTheHeight(269);
            mosEyecMeter.setLedMargin(3);
            mosEyecMeter.setSpacing(1);
            mosEyecMeter.setSpillable(false);

            content.getChildren().add(0, mosEyecMeter);
        }

        getChildren().add(content);

        setPadding(new Insets(5));
    }

    /**
     * Initializes of GUI components.
     *
     * @param theVirtualDeviceFX  virtual device control
     * @param code                meter source code
     */
    protected abstract void initControls(VirtualDeviceFX theVirtualDeviceFX, int code);
}
