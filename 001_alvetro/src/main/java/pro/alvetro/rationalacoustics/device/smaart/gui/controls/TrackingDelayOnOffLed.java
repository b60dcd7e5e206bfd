/*
 * LED that shows whether a transfer-function measurement tracks delay and toggles that setting
 * when clicked.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public class TrackingDelayOnOffLed extends DefaultOnOffLed {

    private TransferFunctionMeasurementFacade measurementFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty isTrackingDelayProperty;

    public TrackingDelayOnOffLed(VirtualDeviceFX virtualDeviceFX, TransferFunctionMeasurementFacade measurementFacade) {
        super(virtualDeviceFX, new DefaultControlParameter("measurement", measurementFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Only the standard click listener is dropped here. The click handler that replaces it
        // needs the facade, so it is set in linkToProperties.
        removeStandardClickListener();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        measurementFacade = (TransferFunctionMeasurementFacade)getParameters().get("measurement");

        isTrackingDelayProperty = measurementFacade.isTrackingDelayProperty();

        // The click sends the opposite of the current property value to the facade and does not
        // light the LED itself. The lit state follows the property through updateStatus.
        setOnMouseClicked(event -> measurementFacade.setTrackingDelay(!isTrackingDelayProperty.get()));
    }

    @Override
    public void updateStatus() {
        boolean b=isTrackingDelayProperty.get();
        setSelected(b);
    }
}
