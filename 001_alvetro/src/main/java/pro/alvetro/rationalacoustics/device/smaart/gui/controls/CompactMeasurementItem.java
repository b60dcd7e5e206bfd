/*
 * Compact row that puts a measurement's status LED next to its name label in 9-point Arial. Both
 * are built from the same device and measurement facade. The constructor stores both values and
 * then builds the children, so the item is complete as soon as it is created.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;

public class CompactMeasurementItem extends VBox {

    private final VirtualDeviceFX virtualDeviceFX;

    private final MeasurementFacade measurementFacade;

    private MeasurementStatusLed measurementStatusLed;
    private MeasurementNameLabel measurementNameLabel;

    public CompactMeasurementItem(VirtualDeviceFX virtualDeviceFX, MeasurementFacade measurementFacade) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.measurementFacade = measurementFacade;
        init();
    }

    /**
     * init reads both fields, so the constructor assigns them before calling it.
     */
    private void init() {
        measurementStatusLed = new MeasurementStatusLed(virtualDeviceFX, measurementFacade);
        measurementNameLabel = new MeasurementNameLabel(virtualDeviceFX, measurementFacade);
        measurementNameLabel.setFont(FontManager.getFont("Arial", 9));

        // Five pixels of spacing, vertically centred and aligned left. The HBox is this VBox's
        // only child.
        HBox box = new HBox(5, measurementStatusLed,measurementNameLabel);
        box.setAlignment(Pos.CENTER_LEFT);
        getChildren().add(box);
    }
}
