/*
 * Meter view for one input channel type of the device. It takes its channel list, a live title and
 * its active channels from the entry at index 7 of the device's input channel type list.
 */
package pro.alvetro.directout.device.m1k2.gui.cubiceye;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringExpression;

import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2CubicMeterPort8 extends M1k2CubicMeter {

    public M1k2CubicMeterPort8(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        // Index 7 is the eighth entry, so the device must list at least eight input channel types
        // before this view is built.
        ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(7);

        changeChannels(channelTypeInFX.getCompleteChannelInList(), 0, 64);

        // The title is bound rather than set, so a name "A" with type "B" reads "A - (B)" and
        // follows later changes to either.
        StringExpression title = Bindings.concat(channelTypeInFX.nameProperty(), " - (",channelTypeInFX.typeNameProperty(),")");
        titlePropertyProperty().bind(title);

        setActiveChannels(channelTypeInFX.validChannelsProperty());
    }

}
