/*
 * Input-side hardware slot label: supplies the input description of the slot's module and the
 * input slot tab to open on double-click.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.setting.slot;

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
        // The same tab path (input, its slots page, then slots 1-2) is returned whatever the slot
        // index.
        return new TabKey[]{AceTabNames.INPUT, AceTabNames.Input.SLOTS, AceTabNames.InputOutput.Slots.SLOTS_1_2};
    }

    @Override
    protected String getTheDescription(AceData.IOSlot slot) {
        // The base updateStatus strips the empty-slot description from this text before showing
        // it.
        return slot.getInputDescription();
    }

}
