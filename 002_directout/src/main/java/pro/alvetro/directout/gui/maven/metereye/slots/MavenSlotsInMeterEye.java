/*
 * Shows the input channels of slot 1 followed by slot 2, with a spill type of SLOT_IN. A primary
 * double click on the meter opens the home view at the input slots tab. On each status update the
 * meter is made visible and unmuted. Each hardware slot's module is then cast to MavenData.IOSlot
 * and passed to MavenSlotsMeterEyeHelper.applyInputSlots.
 */
package pro.alvetro.directout.gui.maven.metereye.slots;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSlotsInMeterEye extends MavenSlotsMeterEye {
    public MavenSlotsInMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Events already consumed, such as a double click on the spill icon, and clicks while a
        // popup is showing are ignored. Any click count of 2 or more opens the tab.
        this.setOnMouseClicked(event -> {
            if (event.isConsumed()) {
                return;
            }

            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }

            if (isPopupShowing()) {
                return;
            }

            if (event.getClickCount() < 2) {
                return;
            }

            GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, MavenTabNames.INPUT, MavenTabNames.Input.SLOTS, MavenTabNames.InputOutput.Slots.SLOTS_1_2);
        });

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        // Slot 1's input channels come before slot 2's, and that list order is the order the meter
        // receives them in.
        List<ChannelFX> allSlots = new ArrayList<>();
        allSlots.addAll(theFacade.getSlot1InputChannels());
        allSlots.addAll(theFacade.getSlot2InputChannels());
        changeChannels(allSlots, 0, 16);
    }

    @Override
    public void updateStatus() {
        setVisible(true);
        // Input meters are never muted here, so any mute state is cleared on each update.
        setMuteAll(false);

        // moduleProperties follows the hardware slot facade order. A module value that is not a
        // MavenData.IOSlot fails with ClassCastException, while a null value passes through the
        // cast.
        List<MavenData.IOSlot> tmp = moduleProperties.stream().map(wrapper -> {
            ASMData.SlotType slotType = wrapper.get();
            return (MavenData.IOSlot) slotType;
        }).toList();
        MavenSlotsMeterEyeHelper.applyInputSlots(this, tmp.toArray(new MavenData.IOSlot[0]));
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        return MavenMeterSpillType.SLOT_IN;
    }
}
