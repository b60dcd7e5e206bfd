/*
 * Drop-down for picking an output channel whose handler only updates its own text: clearing it
 * shows UNASSIGNED, and selecting a channel binds the text to that channel's label. The handler is
 * called once with null, so the control starts out as UNASSIGNED.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.util;

import java.util.Objects;

import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutputSelector extends AceDropDownOutChannelFXSelector {

    public OutputSelector (VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        onChannelSelected = channelFX -> {
            if (Objects.isNull(channelFX)) {
                textProperty().unbind();
                setText("UNASSIGNED");
                return;
            }
            textProperty().bind(channelFX.labelProperty());
        };
        onChannelSelected.accept(null);
    }
}
