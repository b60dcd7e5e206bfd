/*
 * Read-only button showing which clock the device currently uses, from the currentClock status
 * property. setup caches the input channel list and linkToProperties looks up the property; both
 * must run before updateStatus turns the code into text.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.m1k2.controller.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CurrentClockButton extends DefaultReadOnlyButton {

    private PropertyFX currentClock;
    private List<ChannelTypeInFX> channels;

    public CurrentClockButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(170, 25);
        channels = virtualDeviceFX.getChannelTypeInList();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        currentClock = virtualDeviceFX.getStatusProperty("currentClock");
    }

    public void updateStatus() {
        Integer selectedClock = (Integer) currentClock.getValue();

        // Drops any earlier binding to a channel name so that setText works and a previously shown
        // channel no longer drives the text.
        textProperty().unbind();

        // Codes 1 to 15 index the channel list directly and stay bound to its name, so renaming
        // channel 4 updates the text while code 4 is current; other codes use the ClockSource
        // description.
        if (selectedClock > 0 && selectedClock < 16) {
            ChannelTypeInFX targetChannel = channels.get(selectedClock);
            setText(targetChannel.getName());
            textProperty().bind(targetChannel.nameProperty());
        } else {
            setText(ClockSource.getFromCode(selectedClock).getDescription());
        }
    }
}
