/*
 * Checks the static lookups of ProdigyMPData's nested enums without building a device. getFromCode
 * must round-trip every constant and return null for codes with no constant. EyeMode's three text
 * lookups must agree with its arrays indexed by code. ChannelsOffset's values() order must list
 * block starts and ends in turn without gaps. The tests rely on that declaration order: the eye
 * text arrays are indexed by getCode, and the offset loop treats odd positions as block ends.
 */
package pro.alvetro.directout.device.prodigyMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.BussingMode;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.ChannelsOffset;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.EyeMode;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.FIRFilterType;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData.IIRFilterType;

/**
 * The Prodigy.MP lookup tables the device's values are read through: code to constant (and back),
 * eye texts and the channel block boundaries.
 */
class ProdigyMPDataTest {

    @Test
    void codesMapBackToTheirConstantsAndCodesNotListedGiveNull() {
        for (FIRFilterType type : FIRFilterType.values()) {
            // Enum constants are singletons, so assertSame works; the round trip would also fail
            // if two constants shared a code and the lookup returned the other one.
            assertSame(type, FIRFilterType.getFromCode(type.getCode()));
        }
        for (IIRFilterType type : IIRFilterType.values()) {
            assertSame(type, IIRFilterType.getFromCode(type.getCode()));
        }
        for (BussingMode mode : BussingMode.values()) {
            assertSame(mode, BussingMode.getFromCode(mode.getCode()));
        }
        // the filter codes have gaps: FIR 6-8 and IIR 8-9 are not filters of this device
        for (int code : new int[]{6, 7, 8, 13}) {
            assertNull(FIRFilterType.getFromCode(code), "FIR " + code);
        }
        // Code 9, right after the gap 6 to 8, maps to a filter again.
        assertSame(FIRFilterType.FIR_BUTTERWORTH_LOW_PASS, FIRFilterType.getFromCode(9));
        for (int code : new int[]{8, 9, 17}) {
            assertNull(IIRFilterType.getFromCode(code), "IIR " + code);
        }
        assertSame(IIRFilterType.IIR_RIAA_PRODUCTION, IIRFilterType.getFromCode(10));
        // Codes may be negative: -1 is a valid bussing code, while 5 has no constant.
        assertSame(BussingMode.INHERITED, BussingMode.getFromCode(-1));
        assertNull(BussingMode.getFromCode(5));
        // Plugin type codes reach 5; 6 has no constant.
        assertSame(ProdigyMPData.PluginType.IIR_EQUALIZER, ProdigyMPData.PluginType.getFromCode(5));
        assertNull(ProdigyMPData.PluginType.getFromCode(6));
    }

    @Test
    void eyeModesAreFoundByTheirInAndOutTextsAndListedByCode() {
        // Each lookup takes only its own text form: input with " IN", output with " OUT", and
        // plain for getFromDescription.
        assertSame(EyeMode.MADI1, EyeMode.getFromInputDescription("MADI1 IN"));
        assertSame(EyeMode.NET2_65_128, EyeMode.getFromOutputDescription("NET2 65-128 OUT"));
        assertSame(EyeMode.NET1_1_64, EyeMode.getFromDescription("NET1 1-64"));
        // each direction knows only its own texts
        assertNull(EyeMode.getFromInputDescription("MADI1 OUT"));
        assertNull(EyeMode.getFromOutputDescription("MADI1"));

        String[] inputs = EyeMode.inputDescriptions();
        String[] outputs = EyeMode.outputDescriptions();
        // The arrays have one entry per constant, and every getCode indexes them and leads back to
        // its own mode, so the codes must be exactly 0 up to one less than the number of
        // constants.
        assertEquals(EyeMode.values().length, inputs.length);
        for (EyeMode mode : EyeMode.values()) {
            assertEquals(mode.getDescription(), EyeMode.descriptions()[mode.getCode()]);
            assertSame(mode, EyeMode.getFromInputDescription(inputs[mode.getCode()]));
            assertSame(mode, EyeMode.getFromOutputDescription(outputs[mode.getCode()]));
        }
        // The mode with code 0 is the slots one.
        assertEquals("SLOTS IN", inputs[0]);
    }

    @Test
    void channelBlocksFollowEachOtherWithoutGapsAndOnlyBoundariesAreNamed() {
        ChannelsOffset[] offsets = ChannelsOffset.values();
        assertEquals(0, offsets[0].getValue());
        // Starting at 1 and stepping by 2 visits the ends; each end must also be found by its
        // value, and the next entry must begin one past it.
        for (int i = 1; i < offsets.length; i += 2) {
            ChannelsOffset end = offsets[i];
            assertSame(end, ChannelsOffset.getFromCode(end.getValue()));
            if (i + 1 < offsets.length) {
                // the next block starts right after this one ends
                assertEquals(end.getValue() + 1, offsets[i + 1].getValue(), end.name());
            }
        }
        // 4 slots of 8, 2 MADI ports of 64, 2 network ports of 128 and 4 phones channels
        assertEquals(ProdigyMPData.IO_SLOTS_NUMBER * 8 - 1, ChannelsOffset.SLOT4_END.getValue());
        // Both ends are inclusive, hence the + 1: MADI1 spans 32 to 95.
        assertEquals(64, ChannelsOffset.MADI1_END.getValue() - ChannelsOffset.MADI1_START.getValue() + 1);
        assertEquals(128, ChannelsOffset.NETWORK2_END.getValue() - ChannelsOffset.NETWORK2_START.getValue() + 1);
        assertSame(ChannelsOffset.MADI1_START, ChannelsOffset.getFromCode(32));
        assertSame(ChannelsOffset.PHONES_END, ChannelsOffset.getFromCode(419));
        // 40 lies inside the MADI1 block, so it is no boundary and gives null; 420 is one past
        // PHONES_END, the last value at 419.
        assertNull(ChannelsOffset.getFromCode(40));
        assertNull(ChannelsOffset.getFromCode(420));
    }
}
