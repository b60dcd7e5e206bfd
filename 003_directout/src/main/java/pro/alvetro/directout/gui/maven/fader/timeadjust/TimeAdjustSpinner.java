/*
 * Provides an integer spinner for a flex channel's time adjust, covering 0 to 511 samples in steps
 * of 1. The channel travels as the "channelFX" parameter and is read back in linkToProperties,
 * which also picks up the channel's timeAdjustProperty. The spinner's action writes its value to
 * the channel, and updateStatus reads the property back into the spinner. Inside a PopOver,
 * pressing ENTER also commits and closes the popup.
 */
package pro.alvetro.directout.gui.maven.fader.timeadjust;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Spinner controlling the time adjust of a flex channel.
 */
public class TimeAdjustSpinner extends DefaultIntegerSpinner {

    private MavenFlexChannelFX channelFX;

    @SuppressWarnings("unused")
    @DefaultListenable
    private ReadOnlyIntegerProperty timeAdjustProperty;

    public TimeAdjustSpinner(MavenFlexChannelFX channelFX) {
        // The arguments are minimum 0, maximum 511, initial 0 and step 1, followed by the channel
        // parameter.
        super(channelFX.getVirtualDeviceFX(), 0, 511, 0, 1, new DefaultControlParameter("channelFX", channelFX));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 70.0);
        setOnAction(() -> {
            Integer toSet = getValue();
            channelFX.setTimeAdjust(toSet);
        });
        // inside a PopOver, ENTER applies the value and closes the popup
        addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            Window window = getScene().getWindow();
            // An event filter runs before the editor's own key handling. When the spinner sits in
            // any window other than a PopOver, ENTER is left alone.
            if (window instanceof PopOver && event.getCode().equals(KeyCode.ENTER)) {
                getActionKeyHandler().handle(event);
                window.hide();
                // Consuming the event stops the ENTER from going any further once the value has
                // been applied and the popup has been hidden.
                event.consume();
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        channelFX = (MavenFlexChannelFX) getParameters().get("channelFX");
        timeAdjustProperty = channelFX.timeAdjustProperty();
    }

    public void updateStatus() {
        // get() returns a primitive int, so the spinner always receives a number here rather than
        // null.
        int value = timeAdjustProperty.get();
        setValue(value);
    }

}
