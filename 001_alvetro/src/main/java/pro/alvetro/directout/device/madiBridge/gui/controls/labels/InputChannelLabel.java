/*
 * Read-only button whose text follows the label of one input channel, picked by index from the
 * first input channel type.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls.labels;

import javafx.css.PseudoClass;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputChannelLabel extends ReadOnlyButton {
    private final ChannelInFX channelInFX;

    public InputChannelLabel(VirtualDeviceFX virtualDeviceFX, int channel) {
        super(virtualDeviceFX, "",94,25);
        // An index outside the complete input list throws IndexOutOfBoundsException.
        this.channelInFX = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(channel);
        init();
    }

    public InputChannelLabel(VirtualDeviceFX virtualDeviceFX, int channel, double width, double height) {
        this(virtualDeviceFX, channel);
        // The rack variant adds the rack pseudo-class for styling and replaces the default 94 by
        // 25 size with a fixed one.
        pseudoClassStateChanged(PseudoClass.getPseudoClass("rack"), true);
        setSize(width, height);
    }

    private void init() {
        // The text is bound, so setting it directly would throw; it changes only through the
        // channel's label.
        textProperty().bind(channelInFX.labelProperty());
    }

    private void setSize(double width, double height) {
        setMaxSize(width, height);
        setMinSize(width, height);
        setPrefSize(width, height);
    }

}
