/*
 * Sets up default state for the virtual device with the given id, reached through its facade. It
 * writes a generated name to every channel group: analog slot, MADI 1, MADI 2 and network inputs
 * and outputs, plus summing buses. Each name goes to both the label and the system label. It then
 * pairs EARS ports and sets a module type on each slot by its position. Unlike the gain filling,
 * every value here is written unconditionally, so a call replaces labels, port pairings and module
 * types the device already had.
 */
package pro.alvetro.directout.device.andiamo3.configuration;

import static pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum.MADI_1;
import static pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum.MADI_2;
import static pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum.NET_A;
import static pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum.NET_B;

import java.util.List;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data.ModuleType;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ModuleTypeFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3OutputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3InitVirtualDevice {
    public static void apply(long virtualDeviceId){
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);

        List<Andiamo3InputChannelFX> slotInputChannels = andiamo3Facade.getSlotInputChannels();
        for (int i = 0; i < slotInputChannels.size(); i++) {
            Andiamo3InputChannelFX slotChannel = slotInputChannels.get(i);

            // Slot channels are numbered in blocks of eight, both parts 1-based. For index 10, the
            // block is 10 / 8 + 1 = 2 and the position is 10 % 8 + 1 = 3, giving "ANALOG2 In 3".
            int blockNumber = i / 8 + 1;
            String theLabel = "ANALOG" + blockNumber + " In " + ((i % 8) + 1);

            slotChannel.setLabel(theLabel);
            slotChannel.setSystemLabel(theLabel);
        }

        List<Andiamo3OutputChannelFX> slotOutputChannels = andiamo3Facade.getSlotOutputChannels();
        for (int i = 0; i < slotOutputChannels.size(); i++) {
            Andiamo3OutputChannelFX slotChannel = slotOutputChannels.get(i);

            // The outputs use the same blocks of eight as the inputs, so input and output index 10
            // both land in block 2, position 3.
            int blockNumber = i / 8 + 1;
            String theLabel = "ANALOG" + blockNumber + " Out " + ((i % 8) + 1);

            slotChannel.setLabel(theLabel);
            slotChannel.setSystemLabel(theLabel);
        }

        List<Andiamo3InputChannelFX> madi1InputChannels = andiamo3Facade.getMadi1InputChannels();
        for (int i = 0; i < madi1InputChannels.size(); i++) {
            Andiamo3InputChannelFX madiChannel = madi1InputChannels.get(i);

            // MADI channels are numbered 1-based straight through the list, with no blocks, so
            // index 63 becomes "MADI1 In 64".
            String theLabel = "MADI1 In " + (i + 1);

            madiChannel.setLabel(theLabel);
            madiChannel.setSystemLabel(theLabel);
        }

        List<Andiamo3OutputChannelFX> madi1OutputChannels = andiamo3Facade.getMadi1OutputChannels();
        for (int i = 0; i < madi1OutputChannels.size(); i++) {
            Andiamo3OutputChannelFX madiChannel = madi1OutputChannels.get(i);

            String theLabel = "MADI1 Out " + (i + 1);

            madiChannel.setLabel(theLabel);
            madiChannel.setSystemLabel(theLabel);
        }

        List<Andiamo3InputChannelFX> madi2InputChannels = andiamo3Facade.getMadi2InputChannels();
        for (int i = 0; i < madi2InputChannels.size(); i++) {
            Andiamo3InputChannelFX madiChannel = madi2InputChannels.get(i);

            String theLabel = "MADI2 In " + (i + 1);

            madiChannel.setLabel(theLabel);
            madiChannel.setSystemLabel(theLabel);
        }

        List<Andiamo3OutputChannelFX> madi2OutputChannels = andiamo3Facade.getMadi2OutputChannels();
        for (int i = 0; i < madi2OutputChannels.size(); i++) {
            Andiamo3OutputChannelFX madiChannel = madi2OutputChannels.get(i);

            String theLabel = "MADI2 Out " + (i + 1);

            madiChannel.setLabel(theLabel);
            madiChannel.setSystemLabel(theLabel);
        }

        List<Andiamo3InputChannelFX> networkInputChannels = andiamo3Facade.getNetworkInputChannels();
        for (int i = 0; i < networkInputChannels.size(); i++) {
            Andiamo3InputChannelFX netChannel = networkInputChannels.get(i);

            // Network channels follow the same unblocked numbering as the MADI ones.
            String theLabel = "NETWORK In " + (i + 1);

            netChannel.setLabel(theLabel);
            netChannel.setSystemLabel(theLabel);
        }

        List<Andiamo3OutputChannelFX> networkOutputChannels = andiamo3Facade.getNetworkOutputChannels();
        for (int i = 0; i < networkOutputChannels.size(); i++) {
            Andiamo3OutputChannelFX netChannel = networkOutputChannels.get(i);

            String theLabel = "NETWORK Out " + (i + 1);

            netChannel.setLabel(theLabel);
            netChannel.setSystemLabel(theLabel);
        }

        List<Andiamo3SumBusChannelFX> summingBusses = andiamo3Facade.getSummingBusses();
        for (int i = 0; i < summingBusses.size(); i++) {
            Andiamo3SumBusChannelFX sumBus = summingBusses.get(i);

            // Bus numbers run from 1 in list order, so the third bus in the list becomes "SUM Bus
            // 3".
            String defaultLabel = "SUM Bus " + (i + 1);

            sumBus.setSystemLabel(defaultLabel);
            sumBus.setLabel(defaultLabel);
        }

        // Each EARS facade is looked up by using a port enum's code as the list index, so the list
        // needs an entry at every code used here, or get throws IndexOutOfBoundsException. The
        // assignments send MADI_1 and MADI_2 both to NET_A, NET_A to MADI_1 and NET_B to MADI_2.
        List<Andiamo3EARSFacade> earsFacades = andiamo3Facade.getEarsFacades();
        earsFacades.get(MADI_1.getCode()).setPort(NET_A);
        earsFacades.get(MADI_2.getCode()).setPort(NET_A);
        earsFacades.get(NET_A.getCode()).setPort(MADI_1);
        earsFacades.get(NET_B.getCode()).setPort(MADI_2);

        List<Andiamo3ModuleTypeFacade> moduleTypeFacades = andiamo3Facade.getModuleTypeFacades();
        for (int i = 0; i < moduleTypeFacades.size(); i++) {
            Andiamo3ModuleTypeFacade facade = moduleTypeFacades.get(i);
            // Module types are set by slot position. Indices 0 to 3 get MIC8_LINE_I, 4 and 5 get
            // BNC_IO, and any later index gets DANTE_IO. With eight facades, slots 6 and 7 are
            // DANTE_IO, and a list of four or fewer holds only MIC8_LINE_I.
            if (i < 4){
                facade.setModuleType(ModuleType.MIC8_LINE_I);
            } else if (i < 6) {
                facade.setModuleType(ModuleType.BNC_IO);
            } else {
                facade.setModuleType(ModuleType.DANTE_IO);
            }
        }
    }
}
