/*
 * Builds the bottom control grid of a transfer-function measurement item: smoothing selectors, a
 * delay spinner with a tracking LED, and a find-delay button, all tied to one virtual device and
 * measurement facade. The constructor lays the grid out for the current measurement type and lays
 * it out again whenever the facade's type property changes. A plain transfer function gets the
 * full set of rows. An average gets the base average layout, with the separator and impulse plot
 * toggle removed.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.beans.InvalidationListener;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public class TransferFunctionMeasurementItem extends MeasurementItem<TransferFunctionMeasurementFacade> {

    /**
     * Label texts for the three rows this class adds to the grid.
     */
    public static final String PHASE = "Phase Smooth";
    public static final String MAG = "Mag. Smooth";
    public static final String DELAY = "Delay";

    private Label phaseSmoothingLabel;
    private Label magnitudeSmoothingLabel;
    private Label delayLabel;

    private TransferFunctionItemPhaseSmoothingComboBox transferFunctionPhaseSmoothingComboBox;
    private TransferFunctionItemMagnitudeSmoothingComboBox transferFunctionMagnitudeSmoothingComboBox;
    private TransferFunctionItemDelaySpinner transferFunctionDelaySpinner;
    private TrackingDelayOnOffLed trackingDelayOnOffLed;
    private FindDelayButton findDelayButton;

    public TransferFunctionMeasurementItem(VirtualDeviceFX virtualDeviceFX, TransferFunctionMeasurementFacade transferFunctionMeasurementFacade, Plot tfPlot, Plot irPlot) {
        super(virtualDeviceFX, transferFunctionMeasurementFacade, tfPlot, irPlot);

        phaseSmoothingLabel = new Label(PHASE);
        phaseSmoothingLabel.setStyle("-fx-text-fill: -fx-high-contrast-text");
        magnitudeSmoothingLabel = new Label(MAG);
        magnitudeSmoothingLabel.setStyle("-fx-text-fill: -fx-high-contrast-text");
        delayLabel = new Label(DELAY);
        delayLabel.setStyle("-fx-text-fill: -fx-high-contrast-text");

        transferFunctionPhaseSmoothingComboBox = new TransferFunctionItemPhaseSmoothingComboBox(virtualDeviceFX, transferFunctionMeasurementFacade);
        transferFunctionMagnitudeSmoothingComboBox = new TransferFunctionItemMagnitudeSmoothingComboBox(virtualDeviceFX, transferFunctionMeasurementFacade);
        transferFunctionDelaySpinner = new TransferFunctionItemDelaySpinner(virtualDeviceFX, transferFunctionMeasurementFacade);

        trackingDelayOnOffLed = new TrackingDelayOnOffLed(virtualDeviceFX, transferFunctionMeasurementFacade);
        findDelayButton = new FindDelayButton(virtualDeviceFX, transferFunctionMeasurementFacade);

        // A type other than the two matched strings only resets the column constraints and adds no
        // rows. The type must be non-null, since equals is called on it.
        InvalidationListener typeListener = observable ->{
            String type = measurementFacade.getType();
            setupBottomColumnConstraints();
            if(type.equals("transfer function")){
                setupTransferFunctionMeasurementItem();
            }else if(type.equals("transfer function average")){
                setupAverageMeasurementItem();
                toggleContainer.removeSeparator();
                toggleContainer.removeImpulsePlotButton();
            }
        };

        // The listener is run once by hand with a null observable, which it never reads, so the
        // grid matches the initial type before any change arrives.
        typeListener.invalidated(null);

        measurementFacade.typeProperty().addListener(typeListener);

        bottom.setHgap(5);
    }

    /**
     * Fills grid rows 1 to 4, with labels in column 0 aligned left and their controls in column 1
     * aligned right. Row 0 is not touched here.
     */
    private void setupTransferFunctionMeasurementItem(){
        bottom.add(magnitudeSmoothingLabel, 0, 1, 1, 1);
        GridPane.setHalignment(magnitudeSmoothingLabel, HPos.LEFT);
        bottom.add(transferFunctionMagnitudeSmoothingComboBox, 1, 1, 1, 1);
        GridPane.setHalignment(transferFunctionMagnitudeSmoothingComboBox, HPos.RIGHT);
        bottom.add(phaseSmoothingLabel, 0, 2, 1, 1);
        GridPane.setHalignment(phaseSmoothingLabel, HPos.LEFT);
        bottom.add(transferFunctionPhaseSmoothingComboBox, 1, 2, 1, 1);
        GridPane.setHalignment(transferFunctionPhaseSmoothingComboBox, HPos.RIGHT);

        // The delay label and tracking LED must share the single column-0 cell of row 3, so they
        // are wrapped in one BorderPane.
        BorderPane borderPane = new BorderPane();

        borderPane.setLeft(new StackPane(delayLabel));
        borderPane.setCenter(trackingDelayOnOffLed);

        bottom.add(borderPane, 0, 3, 1, 1);
        GridPane.setHalignment(borderPane, HPos.LEFT);
        bottom.add(transferFunctionDelaySpinner, 1, 3, 1, 1);
        GridPane.setHalignment(transferFunctionDelaySpinner, HPos.RIGHT);
        // A column span of 2 lets the button sit centred across the full width of both columns.
        bottom.add(findDelayButton, 0, 4, 2, 1);
        GridPane.setHalignment(findDelayButton, HPos.CENTER);
    }

}
