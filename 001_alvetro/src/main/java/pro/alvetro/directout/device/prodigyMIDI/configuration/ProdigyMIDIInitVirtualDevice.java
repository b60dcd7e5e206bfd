/*
 * Seeds a new virtual device's slot modules from the stored preferences. For each of the 8 slots
 * it reads the slot code at the same position in the preference list. If that code is EMPTY or one
 * of the listed MIC8 or MIC HD modules, it stores the code as the "slotNModule" property; any
 * other code leaves the property unset.
 */
package pro.alvetro.directout.device.prodigyMIDI.configuration;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMIDIInitVirtualDevice {

    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        for (int i = 1; i <= 8; i++) {
            // Nothing is written unless the preference list holds exactly 8 entries, one per slot.
            if (preferencesFacade.getProdigyMidiSlotUnmodifiable().size() == 8) {
                // Slot numbers run from 1 to 8 while the list is zero-based; for example, i = 3
                // reads index 2 and sets "slot3Module".
                Integer slotCode = (Integer) preferencesFacade.getProdigyMidiSlotUnmodifiable().get(i - 1);
                // slotCode is unboxed for these comparisons, so they compare numeric values rather
                // than Integer identity.
                if (slotCode == ProdigyData.IOSlot.EMPTY.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC8_LINE_I_AKM.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC8_LINE_I_ESS.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC8_LINE_IO_AKM.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC8_LINE_IO_HYBRID.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC8_LINE_IO_ESS.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC_HD_I_AKM.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC_HD_I_ESS.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC_HD_IO_AKM.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC_HD_IO_HYBRID.getCode()
                        || slotCode == ProdigyData.IOSlot.MIC_HD_IO_ESS.getCode()
                ) {
                    virtualDeviceFX.setProperty("slot" + i + "Module", slotCode);
                }
            }
        }
    }
}
