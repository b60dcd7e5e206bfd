/*
 * An integer spinner for a flex channel's time adjust, built with the same 0 and 511 figures as
 * the slider and a step of 1. It follows the slider's flow: linkToProperties takes the channel
 * from the "channelFX" parameter, updateStatus shows the channel's value, and the action writes
 * the spinner value back. A key filter lets Enter apply the value and close the window when the
 * spinner sits inside a ControlsFX PopOver.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader.timeadjust;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TimeAdjustSpinner extends DefaultIntegerSpinner {

    private ProdigyMPFlexChannelFX channelFX;

    @DefaultListenable
    private ReadOnlyIntegerProperty timeAdjustProperty;

    public TimeAdjustSpinner(ProdigyMPFlexChannelFX channelFX) {
        super(
                channelFX.getVirtualDeviceFX(),
                0,
                511,
                0,
                1,
                new DefaultControlParameter("channelFX", channelFX)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The width is narrower than the slider's 150 because the spinner sits beside the label on
        // one row.
        GUIHelper.setPrefWidth(this, 70.0d);

        setOnAction(
                () -> channelFX.setTimeAdjust(getValue())
        );

        // Enter inside a PopOver applies the value and closes the popup
        addEventFilter(
                KeyEvent.KEY_PRESSED,
                event -> {
                    // The scene is read on every key press, so the spinner must be in a scene with
                    // a window whenever it receives keys.
                    Window window = getScene().getWindow();
                    // Outside a PopOver the filter does nothing and the key event continues
                    // normally.
                    if (window instanceof PopOver) {
                        if (event.getCode().equals(KeyCode.ENTER)) {
                            // The action handler runs before the window hides, so the typed value
                            // reaches the channel first. Consuming the event keeps Enter from
                            // reaching later handlers.
                            getActionKeyHandler().handle(event);
                            window.hide();
                            event.consume();
                        }
                    }
                }
        );

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        channelFX = (ProdigyMPFlexChannelFX) getParameters().get("channelFX");
        timeAdjustProperty = channelFX.timeAdjustProperty();
    }

    public void updateStatus() {
        // The int from get() is passed straight through, with no conversion as in the slider.
        setValue(timeAdjustProperty.get());
    }

}
