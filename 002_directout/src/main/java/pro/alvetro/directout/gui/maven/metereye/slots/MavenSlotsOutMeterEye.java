/*
 * Shows the output channels of slot 1 followed by slot 2, with a spill type of SLOT_OUT. A primary
 * double click opens the home view at the output slots tab. On each status update the meter is
 * made visible. Each module is cast to MavenData.IOSlot and passed to
 * MavenSlotsMeterEyeHelper.applyOutputSlots. The mute-all state then comes from the device's
 * "muteAllSlots" property.
 */
package pro.alvetro.directout.gui.maven.metereye.slots;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSlotsOutMeterEye extends MavenSlotsMeterEye {
    @DefaultListenable
    private ReadOnlyBooleanWrapper mute;

    public MavenSlotsOutMeterEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Consumed events and clicks while a popup is showing are skipped. Any click count of 2 or
        // more opens the output slots tab.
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

            GUIHelper.openHomeAtSpecificTabDoubleClick(event, virtualDeviceFX, MavenTabNames.OUTPUT, MavenTabNames.Output.SLOTS, MavenTabNames.InputOutput.Slots.SLOTS_1_2);
        });

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // Slot 1's output channels come first, then slot 2's, which sets the order the meter
        // receives them in.
        List<ChannelFX> allSlots = new ArrayList<>();
        allSlots.addAll(theFacade.getSlot1OutputChannels());
        allSlots.addAll(theFacade.getSlot2OutputChannels());
        changeChannels(allSlots, 0, 16);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        PropertyFX muteProperty = virtualDeviceFX.getProperty("muteAllSlots");
        // The wrapper starts false. The binding recomputes getValue(Boolean.class) whenever the
        // device property's valueProperty changes.
        mute = new ReadOnlyBooleanWrapper(false);
        mute.bind(Bindings.createBooleanBinding(() -> muteProperty.getValue(Boolean.class), muteProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        setVisible(true);

        List<MavenData.IOSlot> tmp = moduleProperties.stream().map(wrapper -> {
            ASMData.SlotType slotType = wrapper.get();
            return (MavenData.IOSlot) slotType;
        }).toList();
        // Each module is cast to MavenData.IOSlot in hardware slot order, as for the input meter.
        MavenSlotsMeterEyeHelper.applyOutputSlots(this, tmp.toArray(new MavenData.IOSlot[0]));

        // Unlike the input meter, which always clears mute, the output meter takes its mute-all
        // state from the bound device property on each update.
        boolean isMute = mute.get();
        setMuteAll(isMute);
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        return MavenMeterSpillType.SLOT_OUT;
    }
}
