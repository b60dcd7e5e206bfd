/*
 * Reacts to a changed device property by recomputing the values derived from it on the same
 * virtual device. manage checks the changed key. Sample-rate, sync and clock keys lead to
 * updateChannels, which sets how many channels each channel type may use and the BNC clock flags.
 * Force-change, blds and trigger keys lead to updateEarsState, which writes a MAIN, BACKUP or OFF
 * status. Both paths find the device by the property's virtual device identifier and write through
 * PropertyFX and channel type objects, so results land in the shared device model instead of being
 * returned.
 */
package pro.alvetro.directout.device.exbox.trigger;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.EarsState;
import pro.alvetro.directout.device.exbox.controller.http.enums.ForceChange;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.directout.device.exbox.controller.http.enums.Trigger;
import pro.alvetro.directout.device.exbox.gui.guicontrol.SampleRateAdapter;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

@Extension
public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {
    public Class getClazz() {
        return PropertyFX.class;
    }

    @Override
    public void manage(PropertyFX obj) {

        // Keys not listed are ignored, and each listed key re-derives everything in its group, not
        // just the part tied to that key.
        switch (obj.getKey()) {
        case "fs":
        case "enableSyncToSG":
        case "sampleRate":
        case "realSampleRate":
        case "clockSource":
            updateChannels(VirtualDeviceFX.find(obj.getVirtualDeviceIdentifier()));
            break;
        case "forcechange":
        case "blds":
        case "trigger":
            updateEarsState(VirtualDeviceFX.find(obj.getVirtualDeviceIdentifier()));
            break;
        }

    }

    private void updateEarsState(VirtualDeviceFX virtualDeviceFX) {

        // SG devices keep their own earsState, so it is derived here only for other device types.
        boolean isSG = isExBoxSG(virtualDeviceFX);
        if (isSG) return;

        PropertyFX forcechange = virtualDeviceFX.getProperty("forcechange");
        PropertyFX triggerState = virtualDeviceFX.getProperty("trigger");
        PropertyFX blds = virtualDeviceFX.getProperty("blds");
        PropertyFX earsState = virtualDeviceFX.getStatusProperty("earsState");
        Blds bldsVal = Blds.getFromCode((Integer) blds.getValue());
        ForceChange forceChange = ForceChange.getFromCode((Integer) forcechange.getValue());
        Trigger trigger = Trigger.getFromCode((Integer) triggerState.getValue());

        // blds set to OFF wins over both the trigger and a forced change, so the method returns
        // before either is applied.
        if (bldsVal.equals(Blds.OFF)) {
            earsState.setValue(EarsState.OFF.getCode());
            return;
        }
        // NO_TRIGGER gives MAIN, and BLDS or AUDIO_PILOT gives BACKUP. For example, trigger
        // AUDIO_PILOT with forcechange FORCE_MAIN ends as MAIN because the next switch writes
        // last, while any other force value keeps the trigger result.
        switch (trigger) {
            case NO_TRIGGER:
                earsState.setValue(EarsState.MAIN.getCode());
                break;
            case BLDS:
            case AUDIO_PILOT:
                earsState.setValue(EarsState.BACKUP.getCode());
                break;

        }
        // a forced change overrides the trigger-derived state
        switch (forceChange) {
            case FORCE_MAIN:
                earsState.setValue(EarsState.MAIN.getCode());
                break;
            case FORCE_BACKUP:
                earsState.setValue(EarsState.BACKUP.getCode());
                break;
        }


    }


    /**
     * Sets valid channel counts from the sample rate read through SampleRateAdapter. Then, unless
     * an SG device has sync enabled, it applies the chosen clock source to the BNC input and its
     * flags.
     */
    private void updateChannels(VirtualDeviceFX virtualDeviceFX) {

        boolean exBoxSG = isExBoxSG(virtualDeviceFX);
        SampleRateAdapter sampleRateAdapter = new SampleRateAdapter(virtualDeviceFX);
        Sr clockRange = sampleRateAdapter.getSampleRate();
        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
        switch (clockRange) {
            case FS_1:
                // Higher rate multiples give fewer channels: FS_1 gives 64, FS_2 gives 32 and FS_4
                // gives 16. Input types named GENERATOR keep their count.
                channelTypeInList.stream().filter
                        (channelTypeInFX -> !Objects.equals(channelTypeInFX.getTypeName(), "GENERATOR")).forEach(type -> type.setValidChannels(64));
                // Output channel types are rescaled only on devices that are not SG.
                if (!exBoxSG)
                    virtualDeviceFX.getChannelTypeOutList().forEach(type -> type.setValidChannels(64));

                break;
            case FS_2:
                channelTypeInList.stream().filter
                        (channelTypeInFX -> !Objects.equals(channelTypeInFX.getTypeName(), "GENERATOR")).forEach(type -> type.setValidChannels(32));
                if (!exBoxSG)
                    virtualDeviceFX.getChannelTypeOutList().forEach(type -> type.setValidChannels(32));

                break;
            case FS_4:
                channelTypeInList.stream().filter
                        (channelTypeInFX -> !Objects.equals(channelTypeInFX.getTypeName(), "GENERATOR")).forEach(type -> type.setValidChannels(16));
                if (!exBoxSG)
                    virtualDeviceFX.getChannelTypeOutList().forEach(type -> type.setValidChannels(16));
                break;
        }

        // On an SG device with sync enabled the clock source is not applied, although the channel
        // counts above have already been written.
        if (exBoxSG) {
            PropertyFX enableSyncToSG = virtualDeviceFX.getStatusProperty("enableSyncToSG");
            Boolean syncToSGValue = (Boolean) enableSyncToSG.getValue(Boolean.class);
            if (syncToSGValue) {
                return;
            }
        }

        PropertyFX bncAsWck = virtualDeviceFX.getProperty("bncAsWck");
        PropertyFX bncSourceSelected = virtualDeviceFX.getProperty("bncSourceSelected");
        ClockSource clockSource = ClockSource.getFromCode((Integer) virtualDeviceFX.getProperty("clockSource").getValue());

        // This step runs after the sample-rate step, so the BNC input's count of 0 overrides the
        // value just written. Clock sources other than WCK and BNC leave both BNC flags as they
        // were.
        if (clockSource.equals(ClockSource.WCK)) {
            virtualDeviceFX.getChannelTypeInFromName("BNC").setValidChannels(0);
            bncAsWck.setValue(true);
            bncSourceSelected.setValue(true);
        }
        // With BNC as source the BNC input keeps the channel count from the sample-rate step.
        if (clockSource.equals(ClockSource.BNC)) {
            bncAsWck.setValue(false);
            bncSourceSelected.setValue(true);
        }

    }

    /**
     * The SG variant is told apart only by an exact match on the device type string.
     */
    @NotNull
    private boolean isExBoxSG(VirtualDeviceFX virtualDeviceFX) {
        String deviceType = virtualDeviceFX.getDeviceType();
        return deviceType.equals("ExBox.SG");
    }


}
