/*
 * Numeric spinner that edits the delay of a transfer-function measurement. A user action writes
 * the value to the facade, and updateStatus copies the facade's delay back into the spinner.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public class TransferFunctionItemDelaySpinner extends DefaultDoubleSpinner {

    private TransferFunctionMeasurementFacade measurementFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty delayProperty;

    public TransferFunctionItemDelaySpinner(VirtualDeviceFX virtualDeviceFX, TransferFunctionMeasurementFacade measurementFacade) {
        // -99999.0 and 99999.0 bound the spinner; 0.0 and 0.05 are passed as the remaining spinner
        // settings.
        super(virtualDeviceFX, -99999.0, 99999.0, 0.0, 0.05, new DefaultControlParameter("measurement", measurementFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefWidth(this, 120.0d);

        // The handler reads measurementFacade only when it fires, and that field is set in
        // linkToProperties. Linking must therefore happen before the first action.
        setOnAction(() -> {
            measurementFacade.setDelay(getValue());
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        measurementFacade = (TransferFunctionMeasurementFacade) getParameters().get("measurement");

        delayProperty = measurementFacade.delayProperty();
    }

    @Override
    public void updateStatus() {

        Double newDelay = delayProperty.getValue();

        setValue(newDelay);
    }
}
