/*
 * Button labelled Find Delay that asks the device controller to find the delay of one
 * transfer-function measurement. The facade is passed in as the "measurement" control parameter
 * and read back in linkToProperties. Each click reads the facade's measurement name and target
 * ordinal and sends both in a findDelay message.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.controller.ControllerMessageHelper;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public class FindDelayButton extends DefaultButton {

    private static final String TEXT = "Find Delay";

    private TransferFunctionMeasurementFacade measurementFacade;

    public FindDelayButton(VirtualDeviceFX virtualDeviceFX, TransferFunctionMeasurementFacade measurementFacade) {
        // The constructor does not assign the field. Only linkToProperties fills it, from this
        // parameter.
        super(virtualDeviceFX, new DefaultControlParameter("measurement", measurementFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 150);
        setText(TEXT);
        setOnAction(event -> {
            // A click before linkToProperties has run does nothing.
            if (measurementFacade == null) {
                return;
            }
            // Name and target ordinal are read when the button is clicked, so the message carries
            // the facade's current values.
            int measurementTargetOrdinal = measurementFacade.getInternalMeasurementNameValue().getTargetOrdinal();
            String measurementName = measurementFacade.getMeasurementName();

            LogManager.getLogger().debug("Starting to find delay on measurement '" + measurementName + "'");
            ControllerMessageHelper.sendMessage(virtualDeviceFX, "findDelay",
                    new Pair("measurementName", measurementName),
                    new Pair("measurementTargetOrdinal", measurementTargetOrdinal));
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast requires the parameter to be a TransferFunctionMeasurementFacade.
        measurementFacade = (TransferFunctionMeasurementFacade) getParameters().get("measurement");
    }

    @Override
    public void updateStatus() {
        // Nothing to update
    }
}
