/*
 * Base class for combo boxes bound to a transfer-function measurement. The facade reaches the
 * parent only as a parameter named "measurement". setup copies it into the protected field.
 * Subclasses must therefore run this setup before they use measurementFacade.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public abstract class TFDefaultComboBox<T> extends DefaultComboBox<T> {
    protected TransferFunctionMeasurementFacade measurementFacade;

    public TFDefaultComboBox(VirtualDeviceFX configurationView, TransferFunctionMeasurementFacade measurementFacade) {
        super(configurationView, new DefaultControlParameter("measurement", measurementFacade));
    }

    public void setup(VirtualDeviceFX configurationView) {
        measurementFacade = (TransferFunctionMeasurementFacade) getParameters().get("measurement");

        // -1.0 is the value JavaFX uses for Region.USE_COMPUTED_SIZE, passed for both width and
        // height.
        GUIHelper.setPrefSize(this, -1.0, -1.0);
        getStyleClass().add("smaartCmb");
    }
}
