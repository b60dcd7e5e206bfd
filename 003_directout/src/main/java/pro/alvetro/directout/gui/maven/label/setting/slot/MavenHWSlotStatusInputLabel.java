/*
 * Input variant of the hardware slot label: it shows the input description of the slot module and
 * opens the input slots tab on a double click.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenHWSlotStatusInputLabel extends MavenHWSlotStatusLabel {
    public MavenHWSlotStatusInputLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx) {
        super(virtualDeviceFX, slotIdx);
    }

    @Override
    protected TabKey[] getSpecificTab() {
        // The tab path runs from the outer tab inward: input, its slots tab, then the slots 1–2
        // page.
        return new TabKey[]{MavenTabNames.INPUT, MavenTabNames.Input.SLOTS, MavenTabNames.InputOutput.Slots.SLOTS_1_2};
    }

    @Override
    protected String getTheDescription(MavenData.IOSlot slot) {
        return slot.getInputDescription();
    }
}
