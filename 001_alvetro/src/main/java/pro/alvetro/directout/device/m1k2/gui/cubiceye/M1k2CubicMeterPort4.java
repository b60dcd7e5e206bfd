/*
 * A cubic meter for input port 4. It takes the device's input channel at index 3 and shows its
 * channel list, a live title and the channels marked valid for that port.
 */
package pro.alvetro.directout.device.m1k2.gui.cubiceye;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2CubicMeterPort4 extends M1k2CubicMeter {
    public M1k2CubicMeterPort4(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // Port 4 maps to index 3 in the zero-based list, so 4 or more entries are required.
        var channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(3);
        changeChannels(channelTypeInFX.getCompleteChannelInList(), 0, 64);
        ObservableStringValue name = channelTypeInFX.nameProperty();
        ObservableStringValue type = channelTypeInFX.typeNameProperty();

        // Name "Desk" and type "Fiber" give "Desk - (Fiber)", and the title updates when either
        // changes.
        StringExpression title = Bindings.concat(name, " - (", type, ")");

        this.titlePropertyProperty().bind(title);
        this.setActiveChannels(channelTypeInFX.validChannelsProperty());
    }
}
