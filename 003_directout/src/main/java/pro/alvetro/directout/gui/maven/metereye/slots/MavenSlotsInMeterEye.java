/*
 * Meter eye for the input channels of slots 1 and 2, which enables or disables channel blocks by
 * installed module type and opens the matching settings page on a double click. setup adds the
 * click handler and loads slot 1's input channels followed by slot 2's. updateStatus reads the
 * module list that the base class fills in linkToProperties and passes it to
 * MavenSlotsMeterEyeHelper.applyInputSlots, so linkToProperties must have run first.
 */
package pro.alvetro.directout.gui.maven.metereye.slots;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenSlotsInMeterEye extends MavenSlotsMeterEye {

    public MavenSlotsInMeterEye(VirtualDeviceFX virtualDeviceFX, final double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Only an unconsumed primary-button double click with no popup open navigates; each check
        // returns early, so single clicks, other buttons and clicks already handled elsewhere do
        // nothing.
        this.setOnMouseClicked(event -> {

            if (event.isConsumed()) return;

            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) return;

            if (this.isPopupShowing()) return;

            if (event.getClickCount() < 2) return;

            // Open Home Tab at specific Inputs > Slots > Slots 1|2 section
            GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                    virtualDeviceFX,
                    new TabKey[]{
                            MavenTabNames.INPUT,
                            MavenTabNames.Input.SLOTS,
                            MavenTabNames.InputOutput.Slots.SLOTS_1_2});

        });

        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Slot 1's input channels are added before slot 2's, so the combined list keeps slot
        // order.
        final List<ChannelFX> allSlots = new ArrayList<>();
        allSlots.addAll(theFacade.getSlot1InputChannels());
        allSlots.addAll(theFacade.getSlot2InputChannels());

        this.changeChannels(allSlots, 0, 16);

    }

    @Override
    public void updateStatus() {
        this.setVisible(true);
        // Input slots are always shown unmuted, whatever state an earlier update left.
        this.setMuteAll(false);

        // Each module property's SlotType value is cast to IOSlot, so a value of another type
        // throws ClassCastException; list position follows the hardware slot facades, and position
        // i drives channels i*8 to i*8+7.
        final List<MavenData.IOSlot> tmp = this.moduleProperties.stream().map(wrapper -> (MavenData.IOSlot) wrapper.get()).toList();
        MavenSlotsMeterEyeHelper.applyInputSlots(this, tmp.toArray(new MavenData.IOSlot[]{}));
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        return MavenMeterSpillType.SLOT_IN;
    }
}
