/*
 * Reacts to a changed device property by recomputing derived state on the virtual device that owns
 * it. Channel-count, master-clock and per-port clock-range keys trigger a recount of valid input
 * and output channels on all sixteen ports. Sync-lock and input-redundancy keys recompute the
 * redundancy status of a port and its configured partner port. All reads and writes go through the
 * VirtualDeviceFX found from the property's device identifier.
 */
package pro.alvetro.directout.device.m1k2.trigger;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.device.m1k2.controller.enums.ChannelCount;
import pro.alvetro.directout.device.m1k2.controller.enums.ClockRange;
import pro.alvetro.directout.device.m1k2.controller.enums.LockSync;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

@Extension
public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {


    /**
     * Reports PropertyFX as the object type this trigger handles.
     */
    public Class getClazz() {
        return PropertyFX.class;
    }


    @Override
    public void manage(final PropertyFX obj) {
        // The device is looked up again from the identifier so that sibling properties of the
        // changed one can be read and updated.
        Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
        String key = obj.getKey();
        // Since && binds tighter than ||, each startsWith/endsWith pair is tested as a unit.
        // "DetectedPort3ChannelCount" matches the first pair and "Port3ChannelCount" matches the
        // second.
        if(key.startsWith("DetectedPort") && key.endsWith("ChannelCount")  ||  key.startsWith("Port") && key.endsWith("ChannelCount") || key.equals("masterEnableFs") || key.startsWith("clockRangePort")){
            refreshValidChannels(virtualDeviceFX);
        }
        else if(key.startsWith("Port") && key.endsWith("SyncLock") || key.startsWith("inputRedundancyPort")){
            // parseInt below expects trimString to leave only the port digits. Any other leftover
            // text makes it throw NumberFormatException.
            String portAsString = StringUtils.trimString(key, new String[]{"inputRedundancyPort", "Port", "SyncLock"});
            int APortNumber = Integer.parseInt(portAsString);
            PropertyFX redundancyForChanged = virtualDeviceFX.getProperty("inputRedundancyPort" + APortNumber);
            // The stored redundancy value is one lower than the partner's port number in the key
            // names. For example, a value of 4 on inputRedundancyPort3 makes port 5 the partner.
            int BPortNumber = ((Integer)redundancyForChanged.getValue()).intValue() + 1;
            PropertyFX ARedundancy = virtualDeviceFX.getStatusProperty("PortRedundancy" + APortNumber);
            // A port whose partner is itself has no redundancy and gets status 0. Its partner's
            // status is not touched.
            if(APortNumber == BPortNumber){
                ARedundancy.setValue(0);
                return;
            }
            PropertyFX firstLock = virtualDeviceFX.getStatusProperty("Port" + APortNumber + "SyncLock");
            PropertyFX secondLock = virtualDeviceFX.getStatusProperty("Port" + BPortNumber + "SyncLock");
            LockSync ALock = LockSync.getFromCode((Integer)(firstLock.getValue()));
            LockSync BLock = LockSync.getFromCode((Integer)(secondLock.getValue()));
            PropertyFX BRedundancy = virtualDeviceFX.getStatusProperty("PortRedundancy" + BPortNumber);
            // Status codes for port A are 1 when both ports are LOCK or SYNCH, 2 when only A is, 3
            // when only B is, and 4 when neither is.
            switch(BLock){
                case LOCK:
                case SYNCH:
                    switch (ALock) {
                        case LOCK:
                        case SYNCH:
                            ARedundancy.setValue(1);
                            break;
                        default:
                            ARedundancy.setValue(3);
                    }
                    break;
                default:
                    switch(ALock){
                        case LOCK:
                        case SYNCH:
                            ARedundancy.setValue(2);
                            break;
                            default:
                            ARedundancy.setValue(4);
                    }
            }
            // The same table is applied from B's side, so each port's own lock decides between 1/2
            // and 3/4. For example, if A is locked and B is not, A gets 2 and B gets 3.
            switch(ALock){
                case LOCK:
                case SYNCH:
                    switch (BLock) {
                        case LOCK:
                        case SYNCH:
                            BRedundancy.setValue(1);
                            break;
                        default:
                            BRedundancy.setValue(3);
                    }
                    break;
                default:
                    switch(BLock){
                        case LOCK:
                        case SYNCH:
                            BRedundancy.setValue(2);
                            break;
                        default:
                            BRedundancy.setValue(4);
                    }
            }
        }
    }


    private void refreshValidChannels(VirtualDeviceFX virtualDeviceFX){
        PropertyFX masterEnableFsProperty = virtualDeviceFX.getProperty("masterEnableFs");
        Boolean masterEnableFs = (Boolean) masterEnableFsProperty.getValue();
        // Port 18's clock range serves as the master range when masterEnableFs is true.
        PropertyFX masterClockRangeProperty = virtualDeviceFX.getProperty("clockRangePort18");
        Integer masterClockRangeValue = (Integer) masterClockRangeProperty.getValue();
        ClockRange masterClockRange = ClockRange.getFromCode(masterClockRangeValue);
        for(int i = 0; i < 16; i++){
            // Input counts come from detected status properties, while output counts come from
            // configured properties. Both go through the same lookup table.
            PropertyFX inputChannelCountProperty = virtualDeviceFX.getStatusProperty("DetectedPort" + (i + 1) + "ChannelCount");
            Integer inputChannelCountValue = (Integer) inputChannelCountProperty.getValue();
            ChannelCount inputChannelCount = ChannelCount.getFromCode(inputChannelCountValue);
            PropertyFX outputChannelCountProperty = virtualDeviceFX.getProperty("Port" + (i + 1) + "ChannelCount");
            Integer outputChannelCountValue = (Integer) outputChannelCountProperty.getValue();
            ChannelCount outputChannelCount = ChannelCount.getFromCode(outputChannelCountValue);
            // Channel-type lists are indexed from 0 while port names start at 1, so entry i
            // belongs to port i + 1. Each list needs at least sixteen entries.
            ChannelTypeInFX channelTypeInFX = (ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(i);
            ChannelTypeOutFX channelTypeOutFX = (ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(i);
            // With the master enabled, one clock range applies to every port. Otherwise each port
            // uses its own clockRangePort value.
            if(masterEnableFs ){
                int inputValidChannels = getValidFromChannelCountAndClockRange(inputChannelCount, masterClockRange);
                int outputValidChannels = getValidFromChannelCountAndClockRange(outputChannelCount, masterClockRange);
                channelTypeInFX.setValidChannels(inputValidChannels);
                channelTypeOutFX.setValidChannels(outputValidChannels);
            }
            else{
                PropertyFX clockRangeProperty = virtualDeviceFX.getProperty("clockRangePort" + (i + 1));
                Integer clockRangeValue = (Integer) clockRangeProperty.getValue();
                ClockRange clockRange = ClockRange.getFromCode(clockRangeValue);
                int inputValidChannels = getValidFromChannelCountAndClockRange(inputChannelCount, clockRange);
                int outputValidChannels = getValidFromChannelCountAndClockRange(outputChannelCount, clockRange);
                channelTypeInFX.setValidChannels(inputValidChannels);
                channelTypeOutFX.setValidChannels(outputValidChannels);
            }
        }
    }

    /**
     * Gives the usable channel count by dividing the base count by the rate factor and rounding
     * up. For example, 57 at FS_2 gives 28.5, which becomes 29, and 57 at FS_4 gives 14.25, which
     * becomes 15. Because each inner switch lists the same three cases, a range missing from one
     * table also misses the next. Such a range reaches the default of 64, and so does any channel
     * count other than these three.
     */
    private int getValidFromChannelCountAndClockRange(ChannelCount channelCount, ClockRange clockRange){
        // unmatched clock ranges fall through to the next channel count's table
        switch(channelCount){
            case CC_57:
                switch(clockRange){
                    case FS_1:
                        return 57;
                    case FS_2:
                        return 29;
                    case FS_4:
                        return 15;
                }
            case CC_56:
                switch(clockRange){
                    case FS_1:
                        return 56;
                    case FS_2:
                        return 28;
                    case FS_4:
                        return 14;
                    }
            case CC_64:
                switch(clockRange){
                    case FS_1:
                        return 64;
                    case FS_2:
                        return 32;
                    case FS_4:
                        return 16;
                    }
            default:
                return 64;
        }
    }
}
