package pro.alvetro.components.presentation.stagecomponent.managers.controls;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;

/**
 * A toggle button to turn the measurement execution on or off. The text property is set as well and
 * a standard click listener is removed. When using the button, the state of execution can be directly
 * recognized by the text displayed on the button.
 */
public class ManagerMeasurementToggleButton extends OnOffLed {
    /**
     * The button size.
     */
    private static final double SIZE = 20.0;

    /**
     * The measurement, for which the button is created for.
     */
    private final Measurement measurement;


    /**
     * Creates the toggle button for a measurement. The onClick listener is set to switch between toggling the
     * measurement active property as well. At the beginning, a property binding of the
     * button selected property to the measurement active property is set.
     *
     * @param measurement The measurement, for which the toggle button is created
     */
    public ManagerMeasurementToggleButton(Measurement measurement) {
        super(SIZE);
        this.measurement = measurement;

        // The default click behaviour is dropped, so the only effect of a click is onClick below.
        removeStandardClickListener();
        setShowText(true);
        setText("ON");
        setOnMouseClicked((MouseEvent mouseEvent) -> onClick(mouseEvent));

        // Selected follows the measurement's active flag, also when that flag is changed
        // elsewhere. As a bound property it cannot be set directly, so the button changes state
        // only through the measurement.
        selectedProperty().bind(measurement.activeProperty());
    }


    /**
     * Changes the state of execution of a measurement on each click. The state is toggled between active (on) and
     * not active (off).
     *
     * @param mouseEvent The mouse click event
     */
    private void onClick(MouseEvent mouseEvent) {
        if (measurement == null) {
            return;
        }

        boolean active = measurement.isActive();
        // Toggling active is enough; the binding updates the button.
        measurement.setActive(!active);
    }
}
