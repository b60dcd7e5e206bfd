package pro.alvetro.directout.device.prodigyMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

import static pro.alvetro.directout.device.DirectOutDevices.onFx;
import static pro.alvetro.directout.device.DirectOutDevices.runOnFx;

/**
 * Sum-bus assignment words of the Prodigy.MP: a source ordinal below 512 is an IO source, bit
 * (ordinal % 32) of IO word (ordinal / 32); from 512 on it is a DSP source in the DSP words, and a
 * DSP channel with pick-offs owns five bits of which a bus uses one.
 */
class ProdigyMPSumBusAssignTest {

    private static final int BUS = 3;
    /** Flex channel 7 (index 6): ordinals 542-546, bits 30-31 of DSP word 0 and 0-2 of word 1. */
    private static final int FLEX_7 = 512 + 6 * 5;
    /** Input manager output 1: a DSP source with a single ordinal. */
    private static final int INPUT_MANAGER_1 = 992;

    private VirtualDeviceFX device;
    private ProdigyMPBusAssignFacade facade;

    @BeforeEach
    void createDevice() throws Exception {
        device = ProdigyMPDeviceTest.createDevice();
        facade = onFx(() -> ProdigyMPBusAssignFacade.getInstance(device));
    }

    private ValueFX rawWord(String key, int index) {
        List<Map<String, ValueFX>> list = device.getValuesMap().get(key);
        return list.get(index).get("assign");
    }

    @Test
    void ioOrdinalsAreBitsOfTheBusIoWordsInTheDeviceWordOrder() throws Exception {
        runOnFx(() -> {
            facade.assign(BUS, 69);
            facade.assign(BUS, 5);
        });

        // ordinal 69 is bit 5 of word 2, ordinal 5 bit 5 of word 0; the device sends word 12
        // first, so word 2 is the device's word 1 and word 0 its word 12
        assertEquals(1 << 5, (int) rawWord("sum_bus_assign_io", BUS * 16 + 1).getValue(Integer.class));
        assertEquals(1 << 5, (int) rawWord("sum_bus_assign_io", BUS * 16 + 12).getValue(Integer.class));
        assertEquals(List.of(5, 69), onFx(() -> facade.getAssignments(BUS)));
        assertTrue(onFx(() -> facade.isAssigned(BUS, 69, 0)));
        assertFalse(onFx(() -> facade.isAssigned(BUS + 1, 69, 0)));
        assertEquals(List.of(), onFx(() -> facade.getAssignments(BUS + 1)));

        runOnFx(() -> facade.toggleAssign(BUS, 69, 0));
        assertEquals(List.of(5), onFx(() -> facade.getAssignments(BUS)));
        // a bus number out of range assigns nothing and reports nothing
        runOnFx(() -> facade.assign(32, 7));
        assertEquals(List.of(), onFx(() -> facade.getAssignments(32)));
    }

    @Test
    void aDspChannelFeedsABusFromOnePickOffOnly() throws Exception {
        runOnFx(() -> facade.assign(BUS, FLEX_7, 0));
        assertEquals(List.of(FLEX_7), onFx(() -> facade.getAssignments(BUS)));
        assertEquals(1 << 30, (int) rawWord("sum_bus_assign_dsp", BUS * 56).getValue(Integer.class));

        // pick-off 3 is bit 1 of the next word; the earlier pick-off is cleared
        runOnFx(() -> facade.assign(BUS, FLEX_7, 3));
        assertEquals(List.of(FLEX_7 + 3), onFx(() -> facade.getAssignments(BUS)));
        assertEquals(0, (int) rawWord("sum_bus_assign_dsp", BUS * 56).getValue(Integer.class));
        assertEquals(1 << 1, (int) rawWord("sum_bus_assign_dsp", BUS * 56 + 1).getValue(Integer.class));
        assertTrue(onFx(() -> facade.isAssigned(BUS, FLEX_7, 3)));
        assertFalse(onFx(() -> facade.isAssigned(BUS, FLEX_7, 0)));

        // a source without pick-offs leaves the others alone
        runOnFx(() -> facade.assign(BUS, INPUT_MANAGER_1));
        assertEquals(List.of(FLEX_7 + 3, INPUT_MANAGER_1), onFx(() -> facade.getAssignments(BUS)));

        runOnFx(() -> facade.toggleAssign(BUS, FLEX_7, 3));
        assertEquals(List.of(INPUT_MANAGER_1), onFx(() -> facade.getAssignments(BUS)));
    }

    @Test
    void clearAndAssignLeavesTheSourceAloneOnTheBusOrTheBusEmptyIfItWasThere() throws Exception {
        runOnFx(() -> {
            facade.assign(BUS, 69);
            facade.assign(BUS, INPUT_MANAGER_1);
            facade.clearAndAssign(BUS, FLEX_7, 2);
        });
        assertEquals(List.of(FLEX_7 + 2), onFx(() -> facade.getAssignments(BUS)));

        runOnFx(() -> facade.clearAndAssign(BUS, FLEX_7, 2));
        assertEquals(List.of(), onFx(() -> facade.getAssignments(BUS)));

        runOnFx(() -> facade.clearAndAssign(BUS, 100, 0));
        assertEquals(List.of(100), onFx(() -> facade.getAssignments(BUS)));
    }
}
