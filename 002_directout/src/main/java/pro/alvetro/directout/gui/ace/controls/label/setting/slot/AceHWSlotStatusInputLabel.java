/*
 * Input-side variant of the hardware slot status label: it shows the slot module's input
 * description and, on double-click, supplies the input slots tab path.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting.slot;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceHWSlotStatusInputLabel extends AceHWSlotStatusLabel {

    public AceHWSlotStatusInputLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, slotIdx);
    }

    @Override
    protected TabKey[] getSpecificTab() {
        // The keys are passed in this order to the double-click handler of the parent class.
        return new TabKey[]{
                AceTabNames.INPUT,
                AceTabNames.Input.SLOTS,
                AceTabNames.InputOutput.Slots.SLOTS_1_2,
        };
    }

    @Override
    protected String getTheDescription(AceData.IOSlot slot) {
        return slot.getInputDescription();
    }
}
