/*
 * Output-side hardware slot label: supplies the output description of the slot's module and the
 * output slot tab to open on double-click.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.setting.slot;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceHWSlotStatusOutputLabel extends AceHWSlotStatusLabel {
    public AceHWSlotStatusOutputLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, slotIdx);
    }

    @Override
    protected TabKey[] getSpecificTab() {
        // The same tab path (output, its slots page, then slots 1-2) is returned whatever the slot
        // index.
        return new TabKey[]{AceTabNames.OUTPUT, AceTabNames.Output.SLOTS, AceTabNames.InputOutput.Slots.SLOTS_1_2};
    }

    @Override
    protected String getTheDescription(AceData.IOSlot slot) {
        // The base updateStatus strips the empty-slot description from this text before showing
        // it.
        return slot.getOutputDescription();
    }

}
