package pro.alvetro.directout.device.prodigyMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pro.alvetro.directout.device.DirectOutDevices.onFx;
import static pro.alvetro.directout.device.DirectOutDevices.runOnFx;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Channel links of the Prodigy.MP (one link-enable word per block of 32 DSP channels, bit b pairing
 * channel b with b + 1: matrix masters in blocks 0-7, flex channels in block 8, summing busses in
 * block 9) and the solo bus fed by a linked pair: the lower channel goes to the left solo bus
 * (sum bus 31), its partner to the right one (sum bus 32).
 */
class ProdigyMPLinkAndSoloTest {

    private static final int FLEX_BLOCK = 8;
    private static final int SUM_BUS_BLOCK = 9;

    private VirtualDeviceFX device;
    private ProdigyMPDspFacade dsp;
    private ProdigyMPLinkFacade links;

    @BeforeEach
    void createDevice() throws Exception {
        device = ProdigyMPDeviceTest.createDevice();
        dsp = onFx(() -> ProdigyMPDspFacade.getInstance(device));
        links = onFx(() -> ProdigyMPLinkFacade.getInstance(device));
    }

    private ValueFX linkEnableWord(int block) {
        List<Map<String, ValueFX>> list = device.getValuesMap().get("link_enable");
        return list.stream().flatMap(map -> map.values().stream())
                .filter(value -> value.getTargetOrdinal() == block).findFirst().orElseThrow();
    }

    private ProdigyMPFlexChannelFX flex(int index) {
        return dsp.getFlexChannels().get(index);
    }

    @Test
    void aLinkBitPairsAChannelWithTheNextOneOfItsBlock() throws Exception {
        runOnFx(() -> linkEnableWord(FLEX_BLOCK).setValue(1 << 6));
        assertSame(flex(7), links.getLinkedChannel(flex(6)));
        assertSame(flex(6), links.getLinkedChannel(flex(7)));
        assertFalse(links.isLinkEnabled(flex(5)));

        // bit 7 of the summing bus word pairs sum busses 8 and 9
        runOnFx(() -> linkEnableWord(SUM_BUS_BLOCK).setValue(1 << 7));
        assertSame(dsp.getSummingBusses().get(8), links.getLinkedChannel(dsp.getSummingBusses().get(7)));

        // bit 0 of the first word pairs the first two masters of flat matrix 0
        runOnFx(() -> linkEnableWord(0).setValue(1));
        assertSame(dsp.getMatricesFlat().get(0).getMatrixBusses().get(1).getMaster(),
                links.getLinkedChannel(dsp.getMatricesFlat().get(0).getMatrixBusses().get(0).getMaster()));

        // a link asked for from either side is stored at the lower channel's bit
        runOnFx(() -> {
            linkEnableWord(FLEX_BLOCK).setValue(0);
            links.setLinkEnabled(flex(11), flex(10));
        });
        assertEquals(1 << 10, (int) linkEnableWord(FLEX_BLOCK).getValue(Integer.class));
        assertNull(links.getLinkedChannel(flex(6)));
        assertEquals(List.of(flex(10), flex(11)), links.getOrderedLinkedGroup(flex(11)));

        runOnFx(() -> links.removeLink(flex(11)));
        assertEquals(0, (int) linkEnableWord(FLEX_BLOCK).getValue(Integer.class));
        assertFalse(links.isLinkEnabled(flex(10)));
        assertFalse(links.isLinkEnabled(flex(11)));
    }

    @Test
    void aLinkedPairIsSoloedLeftAndRightAndAOneSidedSoloIsMadeWhole() throws Exception {
        ProdigyMPSoloFacade solo = onFx(() -> ProdigyMPSoloFacade.getInstance(device));
        ProdigyMPRoutingFacade routing = onFx(() -> ProdigyMPRoutingFacade.getInstance(device));
        ProdigyMPBusAssignFacade busAssign = onFx(() -> ProdigyMPBusAssignFacade.getInstance(device));
        runOnFx(() -> {
            links.setLinkEnabled(flex(6), flex(7));
            solo.setSoloBusEnable(true);
            solo.setSoloBusActive(true);
            solo.setSoloBusMode(ProdigyMPSoloFacade.SumBusMode.SUM.getCode());
        });
        List<ProdigyMPDspChannelFX> pair = links.getOrderedLinkedGroup(flex(7));
        int left = routing.getDefaultOrdinalFromSource(pair.get(0));
        int right = routing.getDefaultOrdinalFromSource(pair.get(1));
        assertEquals(512 + 6 * 5, left);

        runOnFx(() -> solo.soloBusStereoAssign(left, right, 0, 0));
        assertEquals(List.of(left), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_LEFT));
        assertEquals(List.of(right), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_RIGHT));
        assertTrue(solo.isSoloBusAssigned());
        assertTrue(onFx(() -> solo.getSoloProperty(flex(6)).get()));
        assertFalse(onFx(() -> solo.getSoloProperty(flex(8)).get()));

        // in SUM mode a second click takes the pair off both sides
        runOnFx(() -> solo.soloBusStereoAssign(left, right, 0, 0));
        assertEquals(List.of(), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_LEFT));
        assertFalse(solo.isSoloBusAssigned());

        // only the left side soloed: the click completes the pair instead of toggling it off
        runOnFx(() -> {
            busAssign.assign(ProdigyMPSoloFacade.SOLO_BUS_LEFT, left, 0);
            solo.soloBusStereoAssign(left, right, 0, 0);
        });
        assertEquals(List.of(left), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_LEFT));
        assertEquals(List.of(right), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_RIGHT));

        // a summing bus is never fed into the solo bus
        runOnFx(() -> solo.soloBusStereoAssign(routing.getDefaultOrdinalFromSource(dsp.getSummingBusses().get(0)), 0));
        assertEquals(List.of(right), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_RIGHT));
    }

    @Test
    void paTuningSolosOneChannelAloneFromItsLastPickOffLeftAndItsFirstRight() throws Exception {
        ProdigyMPSoloFacade solo = onFx(() -> ProdigyMPSoloFacade.getInstance(device));
        ProdigyMPBusAssignFacade busAssign = onFx(() -> ProdigyMPBusAssignFacade.getInstance(device));
        int flex3 = 512 + 2 * 5;
        int flex4 = 512 + 3 * 5;
        runOnFx(() -> {
            solo.setSoloBusEnable(true);
            solo.setSoloBusActive(true);
            solo.setSoloBusMode(ProdigyMPSoloFacade.SumBusMode.PA_TUNING.getCode());
            solo.soloBusStereoAssign(flex3, 2);
            solo.soloBusStereoAssign(flex4, 2);
        });
        assertEquals(List.of(flex4 + 4), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_LEFT));
        assertEquals(List.of(flex4), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_RIGHT));

        // the solo bus only takes assignments while it is active
        runOnFx(() -> {
            solo.setSoloBusActive(false);
            solo.soloBusStereoAssign(flex3, 2);
        });
        assertEquals(List.of(flex4), busAssign.getAssignments(ProdigyMPSoloFacade.SOLO_BUS_RIGHT));
    }
}
