/*
 * Maps each hardware slot's module type onto a meter eye, one slot per block of eight channels, so
 * slot i covers channels i*8 to i*8+7 (slot 2 covers 16 to 23). Input mode enables slots whose
 * modules provide inputs, disables the rest, and for microphone modules also draws phantom and pad
 * overlay layers. Output mode only enables or disables channels by whether the module provides
 * outputs. Constants not listed in a switch leave that slot's channels as they were, and a null
 * entry throws NullPointerException at the switch.
 */
package pro.alvetro.directout.gui.maven.metereye.slots;

import java.util.ArrayList;

import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.presentation.util.metereye.MeterEyeInterval;
import pro.alvetro.components.presentation.util.metereye.MeterEyeLayer;
import pro.alvetro.directout.controller.json.maven.MavenData;

public class MavenSlotsMeterEyeHelper {
    public static void applyInputSlots(MeterEye meterEye, MavenData.IOSlot[] ioSlots) {
        // Old layers are removed first so that a configuration with no microphone module ends with
        // no phantom or pad overlay.
        meterEye.removeLayer("phantom");
        meterEye.removeLayer("pad");

        final ArrayList<MeterEyeInterval> phantomIntervals = new ArrayList<>();
        final ArrayList<MeterEyeInterval> padIntervals = new ArrayList<>();

        for (int i = 0; i < ioSlots.length; i++) {
            final MavenData.IOSlot ioSlot = ioSlots[i];

            switch (ioSlot) {
                // Empty slots and output-only modules carry no inputs, so all eight of their
                // channels are disabled.
                case EMPTY, AN8_O_AKM, AN8_O_ESS -> {
                    for (int j = 0; j < 8; j++) {
                        meterEye.setChannelDisabled((i * 8) + j, true);
                    }

                }

                case AN8_I_AKM, AN8_I_ESS, AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, AES4_IO, AES4_SRC_IO -> {
                    for (int j = 0; j < 8; j++) {
                        meterEye.setChannelDisabled((i * 8) + j, false);
                    }

                }

                // Microphone modules enable their channels and add one eight-channel interval
                // starting at i*8 to both the phantom list and the pad list.
                case MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS,
                        MIC8_LINE_I_AKM, MIC8_LINE_I_ESS, MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS, MIC_HD_I_AKM, MIC_HD_I_ESS ->
                        {

                    for (int j = 0; j < 8; j++) {
                        meterEye.setChannelDisabled((i * 8) + j, false);
                    }

                    // Add phantom interval
                    phantomIntervals.add(new MeterEyeInterval((i * 8), 8));

                    // Add pad interval
                    padIntervals.add(new MeterEyeInterval((i * 8), 8));
                }
            }

        }

        // Add the phantom and pad layers
        if (!padIntervals.isEmpty() && !phantomIntervals.isEmpty()) {
            // Both lists are filled together, so the layers are added only when at least one
            // microphone slot exists; each is drawn at twice the clip height, and pads and
            // phantoms are refreshed once the layers exist.
            meterEye.addLayer("pad", new MeterEyeLayer(meterEye, GUIConstants.PAD_FILL, 2.0 * MeterEye.CLIP_HEIGHT, padIntervals));
            meterEye.addLayer("phantom", new MeterEyeLayer(meterEye, GUIConstants.PHANTOM_FILL, 2.0 * MeterEye.CLIP_HEIGHT, phantomIntervals));

            meterEye.updatePads();
            meterEye.updatePhantoms();
        }

    }

    public static <E extends MeterEye> void applyOutputSlots(E meterEye, MavenData.IOSlot[] ioSlots) {

        for (int i = 0; i < ioSlots.length; i++) {
            final MavenData.IOSlot ioSlot = ioSlots[i];

            switch (ioSlot) {
                // Empty slots and input-only modules have no outputs, so their eight channels are
                // disabled; no overlay layers apply to outputs.
                case EMPTY, AN8_I_AKM, AN8_I_ESS, MIC8_LINE_I_AKM, MIC8_LINE_I_ESS, MIC_HD_I_AKM, MIC_HD_I_ESS -> {
                    for (int j = 0; j < 8; j++) {
                        meterEye.setChannelDisabled((i * 8) + j, true);
                    }
                }

                // Any module with outputs, including the CIRRUS and AES4_SRC_IO_2 types,
                // re-enables its block.
                case AN8_O_AKM, AN8_O_ESS, AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, AES4_IO, AES4_SRC_IO,
                        MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS, MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS,
                        AN8_O_CIRRUS, AN8_IO_CIRRUS, MIC8_LINE_IO_CIRRUS, MIC_HD_IO_CIRRUS, AES4_SRC_IO_2
                -> {

                    for (int j = 0; j < 8; j++) {
                        meterEye.setChannelDisabled((i * 8) + j, false);
                    }
                }

            }

        }
    }
}
