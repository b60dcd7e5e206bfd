/*
 * An abstract base for combo boxes tied to a spectrum measurement. Setup takes the facade from the
 * "measurement" parameter, stores it for subclasses, sizes the box from its content and adds the
 * "smaartCmb" style class.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumMeasurementFacade;

public abstract class SpectrumDefaultComboBox<T> extends DefaultComboBox<T> {

    /**
     * This field is assigned only in setup, so subclasses must not use it before setup has run.
     */
    protected SpectrumMeasurementFacade measurementFacade;

    public SpectrumDefaultComboBox(VirtualDeviceFX theModel, SpectrumMeasurementFacade measurementFacade) {
        super(theModel, new DefaultControlParameter("measurement", measurementFacade));
    }

    @Override
    public void setup(VirtualDeviceFX theModel) {
        measurementFacade = (SpectrumMeasurementFacade) getParameters().get("measurement");
        // -1 is the value of Region.USE_COMPUTED_SIZE, so the size follows the content.
        GUIHelper.setPrefSize(this, -1, -1);
        getStyleClass().add("smaartCmb");
    }

}
