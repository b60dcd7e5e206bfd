/*
 * Shows whether the playback EARS setup routes one destination port, labelled YES or NO. The port
 * is kept as a control parameter, and its code is the index into the helper's routed-destination
 * array. linkToProperties keeps the array element for that code, and updateStatus copies it into
 * the selected state, which the bound label follows. A click asks the helper for the port's
 * current routing and sets the opposite.
 */
package pro.alvetro.directout.device.ace.gui.controls.led.playback;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.ace.facade.AcePlaybackModeEARSSetupHelper;
import pro.alvetro.directout.device.ace.facade.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSRoutingLed extends DefaultOnOffLed {

    public static final String PARAMETER_PORT = "destination";

    @DefaultListenable
    private ReadOnlyBooleanWrapper routed;

    public AceEARSRoutingLed(VirtualDeviceFX virtualDeviceFX, AcePlaybackModeFacade.Port port) {
        // Unlike the other LEDs, this one is built with two explicit dimensions, 90.0 and 25.0.
        super(virtualDeviceFX, 90.0, 25.0,
                new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        // The label follows the selected state, so selected shows YES and unselected shows NO,
        // without further setText calls.
        getText().textProperty().bind(Bindings.when(selectedProperty()).then("YES").otherwise("NO"));
        setOnMouseClicked(event -> {
            AcePlaybackModeFacade.Port port = (AcePlaybackModeFacade.Port) getParameters().get(PARAMETER_PORT);

            AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
            // The helper's current value is toggled, e.g. routed becomes unrouted, rather than the
            // LED's selected state.
            boolean toSet = !helper.isDestinationRouted(port.getCode());
            helper.setDestinationRouted(port.getCode(), toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AcePlaybackModeFacade.Port port = (AcePlaybackModeFacade.Port) getParameters().get(PARAMETER_PORT);
        AcePlaybackModeEARSSetupHelper helper = AcePlaybackModeEARSSetupHelper.getInstance(virtualDeviceFX);
        // port.getCode() must be a valid index into the helper's array; the same code is passed to
        // the helper on click.
        this.routed = helper.getDestinationsRouted()[port.getCode()];
    }

    @Override
    public void updateStatus() {
        // Requires linkToProperties to have run, since routed is read without a null check.
        boolean isRouted = routed.get();
        setSelected(isRouted);
    }
}
