/*
 * Builds one Maven.A virtual device and its facade once for the whole class, then runs every check
 * inside runOnFx. The first test compares each bank's channel numbers and ordinals and checks
 * which device value backs a channel's level. The second test drives the patch grid's column
 * selection service and reads the resulting scope flag from the device's snapshot service.
 * numbersAt turns the picked positions of a bank into "number:ordinal" strings, so that one
 * assertEquals covers a whole bank.
 */
package pro.alvetro.directout.facade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.gui.maven.home.pane.routing.MavenChannelColSelectionService;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A Maven's facade lays its channels out by ordinal (network 0-511, MADI 512-767, slots 768 and up)
 * and numbers each channel within its bank, so each panel lists and labels the right channels; the
 * patch grid's column selection marks destinations in or out of the snapshot scope.
 */
class MavenFacadeChannelsTest {

    private static VirtualDeviceFX device;
    private static MavenFacade facade;

    @BeforeAll
    static void mavenDevice() throws Exception {
        device = DirectOutDevices.createVirtualDevice("Maven.A");
        facade = DirectOutDevices.onFx(() -> MavenFacade.getInstance(device));
    }

    @Test
    void eachBankListsItsChannelsNumberedFromZero() throws Exception {
        DirectOutDevices.runOnFx(() -> {
            // getInstance returns the facade already built for this device rather than a new one.
            assertSame(facade, MavenFacade.getInstance(device));

            // In network 1 the number equals the ordinal, for example position 255 gives
            // "255:255".
            assertEquals(List.of("0:0", "1:1", "255:255"), numbersAt(facade.getNetwork1InputChannels(), 0, 1, 255));
            // MADI 2 starts right after MADI 1's 64 channels, for example 512 + 64 = 576, and
            // position 63 gives ordinal 575.
            assertEquals(List.of("0:512", "63:575"), numbersAt(facade.getMadi1InputChannels(), 0, 63));
            assertEquals(List.of("0:576", "63:639"), numbersAt(facade.getMadi2InputChannels(), 0, 63));
            // Each slot bank holds 8 channels, so slot 2 starts at 768 + 8 = 776.
            assertEquals(List.of("0:768", "7:775"), numbersAt(facade.getSlot1InputChannels(), 0, 7));
            assertEquals(List.of("0:776", "7:783"), numbersAt(facade.getSlot2InputChannels(), 0, 7));

            // Outputs use the same ordinals as the inputs of the same bank.
            assertEquals(List.of("0:512", "63:575"), numbersAt(facade.getMadi1OutputChannels(), 0, 63));
            assertEquals(List.of("0:576", "63:639"), numbersAt(facade.getMadi2OutputChannels(), 0, 63));
            assertEquals(List.of("0:768", "7:775"), numbersAt(facade.getSlot1OutputChannels(), 0, 7));
            assertEquals(List.of("0:776", "7:783"), numbersAt(facade.getSlot2OutputChannels(), 0, 7));

            // generators and phones: own index as number, index + 800 as ordinal
            assertEquals(List.of("0:800", "7:807"), numbersAt(facade.getGeneratorsChannels(), 0, 7));
            // Phones reuse ordinals 800 and up, the same as the generators, so an ordinal alone
            // does not tell these two banks apart.
            assertEquals(List.of("0:800", "3:803"), numbersAt(facade.getPhonesChannels(), 0, 3));

            // slot inputs take their level from the slot values, not from the channel values
            assertSame(device.getValuesMap().get("input_slots").get(9).get("level"),
                    facade.getSlot2InputChannels().get(1).getLevelValue());
            // A MADI input's level is the "input" entry at its ordinal: position 1 of MADI 1 is
            // ordinal 513. The slot check above uses index 9, which is 8 + 1 for position 1 of
            // slot 2.
            assertSame(device.getValuesMap().get("input").get(513).get("level"),
                    facade.getMadi1InputChannels().get(1).getLevelValue());
        });
    }

    @Test
    void columnSelectionIncludesAndExcludesADestinationInTheSnapshotScope() throws Exception {
        DirectOutDevices.runOnFx(() -> {
            // The selection service works on the routing facade, which maps each destination to
            // its routing value.
            MavenChannelColSelectionService selection = new MavenChannelColSelectionService(device, facade.getRoutingFacade());
            MavenOutputChannelFX madi2Channel3 = facade.getMadi2OutputChannels().get(2);
            MavenOutputChannelFX madi2Channel4 = facade.getMadi2OutputChannels().get(3);

            // Excluding both channels and then including only channel 3 shows that include touches
            // only the channel it is given.
            selection.exclude(madi2Channel3);
            selection.exclude(madi2Channel4);
            assertFalse(selection.isIncluded(madi2Channel3));

            selection.include(madi2Channel3);
            assertTrue(selection.isIncluded(madi2Channel3));
            assertFalse(selection.isIncluded(madi2Channel4));
            // the flag is the snapshot scope flag of the destination's routing value
            assertTrue(device.getSnapshotService().getScopeSetFX().getSnapshottableBooleanProperty(
                    facade.getRoutingFacade().getDestinationToRouting().get(madi2Channel3).getOrigin(), "value").get());

            // Excluding again turns the same flag back off, so include and exclude can be toggled
            // repeatedly.
            selection.exclude(madi2Channel3);
            assertFalse(selection.isIncluded(madi2Channel3));
        });
    }

    /**
     * The positions are read in the order given, and a position beyond the bank's size makes get
     * throw.
     */
    private static List<String> numbersAt(List<? extends MavenChannelFX> channels, int... positions) {
        List<String> result = new ArrayList<>();
        for (int position : positions) {
            MavenChannelFX channel = channels.get(position);
            result.add(channel.getNumber() + ":" + channel.getOrdinal());
        }
        return result;
    }
}
