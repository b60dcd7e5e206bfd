/*
 * Output-side variant of the hardware slot status label: it shows the slot module's output
 * description and, on double-click, supplies the output slots tab path.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting.slot;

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
        // The last key is the same as in the input variant; only the first two keys differ.
        return new TabKey[]{
                AceTabNames.OUTPUT,
                AceTabNames.Output.SLOTS,
                AceTabNames.InputOutput.Slots.SLOTS_1_2,
        };
    }

    @Override
    protected String getTheDescription(AceData.IOSlot slot) {
        return slot.getOutputDescription();
    }
}
