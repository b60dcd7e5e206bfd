package pro.alvetro.directout.gui.prodigy.metereye;

import java.util.ArrayList;

import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.presentation.util.metereye.MeterEyeInterval;
import pro.alvetro.components.presentation.util.metereye.MeterEyeLayer;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;

public class SlotsMeterEyeHelper {

    /**
     * Enables the channels of the slots that have an input and disables the others (8 channels per slot).
     * Mic slots additionally get the pad and phantom power layers.
     * @param meterEye the meter eye to update
     * @param ioSlots the slot models, in grid order
     */
    public static void applyInputSlot(MeterEye meterEye, ProdigyData.IOSlot[] ioSlots) {

        // Old pad and phantom layers are removed first so a slot that is no longer a mic slot
        // loses its marking; new layers are added below only if at least one mic slot is found.
        meterEye.removeLayer("phantom");
        meterEye.removeLayer("pad");

        ArrayList<MeterEyeInterval> pads = new ArrayList<>(), phantoms = new ArrayList<>();

        // Slot i covers channels i*8 to i*8+7, so slot 2 covers 16 to 23. A null entry throws
        // NullPointerException at the switch. Slot types not listed leave their channels as they
        // were.
        for (int i = 0; i < ioSlots.length; ++i) {

            ProdigyData.IOSlot ioSlot = ioSlots[i];
            // segna come abilitato solo i canali che hanno INPUT
            switch (ioSlot) {

            case EMPTY:
            case AN8_O_AKM:
            case AN8_O_CIRRUS:
            case AN8_O_ESS:
                // disabilitato l'intero slot
                for (int ch = 0; ch < 8; ++ch)
                    meterEye.setChannelDisabled((i * 8) + ch, true);
                break;

            case AN8_I_AKM:
            case AN8_I_ESS:
            case AN8_IO_AKM:
            case AN8_IO_HYBRID:
            case AN8_IO_ESS:
            case AN8_IO_CIRRUS:
            case AES4_IO:
            case AES4_SRC_IO_2:
            case AES4_SRC_IO:
                // abilitato l'intero slot
                for (int ch = 0; ch < 8; ++ch)
                    meterEye.setChannelDisabled((i * 8) + ch, false);
                break;

            case MIC8_LINE_IO_AKM:
            case MIC8_LINE_IO_HYBRID:
            case MIC8_LINE_IO_ESS:
            case MIC8_LINE_I_AKM:
            case MIC8_LINE_I_ESS:
            case MIC8_LINE_IO_CIRRUS:
            case MIC_HD_IO_AKM:
            case MIC_HD_IO_HYBRID:
            case MIC_HD_IO_ESS:
            case MIC_HD_IO_CIRRUS:
            case MIC_HD_I_AKM:
            case MIC_HD_I_ESS:
                // abilitato l'intero slot
                for (int ch = 0; ch < 8; ++ch)
                    meterEye.setChannelDisabled((i * 8) + ch, false);
                // e segnato pad e phantom power
                pads.add(new MeterEyeInterval(i * 8, 8));
                phantoms.add(new MeterEyeInterval(i * 8, 8));
                break;
            }

        }

        // Both lists fill together, so this holds exactly when some mic slot is present. With
        // none, the layers removed above stay removed. The layers are added before the two update
        // calls run.
        if (!pads.isEmpty() && !phantoms.isEmpty()) {
            meterEye.addLayer("pad", new MeterEyeLayer(meterEye, GUIConstants.PAD_FILL, MeterEye.CLIP_HEIGHT * 2, pads));
            meterEye.addLayer("phantom", new MeterEyeLayer(meterEye, GUIConstants.PHANTOM_FILL, MeterEye.CLIP_HEIGHT * 2, phantoms));
            meterEye.updatePads();
            meterEye.updatePhantoms();
        }

    }

    /**
     * Enables the channels of the slots that have an output and disables the others (8 channels per slot).
     * @param meterEye the meter eye to update
     * @param ioSlots the slot models, in grid order
     */
    public static <E extends MeterEye> void applyOutputSlot(E meterEye, ProdigyData.IOSlot[] ioSlots) {

        // Only channel enabling changes here: pad and phantom layers set by applyInputSlot are
        // left untouched. A null entry throws NullPointerException at the switch, and slot types
        // not listed keep their previous state.
        for (int i = 0; i < ioSlots.length; ++i) {
            ProdigyData.IOSlot ioSlot = ioSlots[i];

            // abilita e disabilita i VU in base al modello di slot in uso
            switch (ioSlot) {

                case EMPTY:
                case AN8_I_AKM:
                case AN8_I_ESS:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                    // disabilitato l'intero slot
                    for (int ch = 0; ch < 8; ++ch) {
                        meterEye.setChannelDisabled((i * 8) + ch, true);
                    }
                    break;

                case AN8_O_AKM:
                case AN8_O_CIRRUS:
                case AN8_O_ESS:
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
                case AN8_IO_CIRRUS:
                case AES4_IO:
                case AES4_SRC_IO_2:
                case AES4_SRC_IO:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                case MIC8_LINE_IO_CIRRUS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC_HD_IO_CIRRUS:
                    // abilitato l'intero slot
                    for (int ch = 0; ch < 8; ++ch) {
                        meterEye.setChannelDisabled((i * 8) + ch, false);
                    }
                    break;

            }
        }
    }

}
