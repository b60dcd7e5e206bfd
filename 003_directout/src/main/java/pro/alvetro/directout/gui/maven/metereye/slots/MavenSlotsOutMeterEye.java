/*
 * Meter eye for the output channels of slots 1 and 2: it loads slot 1's output channels followed
 * by slot 2's and opens the Outputs slot settings on a double click. On each updateStatus it
 * enables channel blocks through MavenSlotsMeterEyeHelper.applyOutputSlots and mirrors the
 * device's muteAllSlots property as a mute-all state. linkToProperties must run before
 * updateStatus, because it creates both the inherited module list and the mute wrapper that
 * updateStatus reads.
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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenSlotsOutMeterEye extends MavenSlotsMeterEye {

    /**
     * Read-only mirror of the device property muteAllSlots; it is null until linkToProperties
     * binds it.
     */
    @DefaultListenable
    private ReadOnlyBooleanWrapper mute;

    public MavenSlotsOutMeterEye(final VirtualDeviceFX virtualDeviceFX, final double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // Only an unconsumed primary-button double click with no popup open navigates; every other
        // click returns early.
        this.setOnMouseClicked(event -> {

            if (event.isConsumed()) return;

            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) return;

            if (this.isPopupShowing()) return;

            if (event.getClickCount() < 2) return;

            // Open Home Tab at specific Outputs > Slots > Slots 1|2 section
            GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                    virtualDeviceFX,
                    new TabKey[]{
                            MavenTabNames.OUTPUT,
                            MavenTabNames.Output.SLOTS,
                            MavenTabNames.InputOutput.Slots.SLOTS_1_2});

        });

        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final List<ChannelFX> allSlots = new ArrayList<>();
        allSlots.addAll(theFacade.getSlot1OutputChannels());
        allSlots.addAll(theFacade.getSlot2OutputChannels());

        this.changeChannels(allSlots, 0, 16);

    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        final PropertyFX muteProperty = virtualDeviceFX.getProperty("muteAllSlots");
        this.mute = new ReadOnlyBooleanWrapper(false);
        // The binding recomputes whenever the device property's value changes, converting it with
        // getValue(Boolean.class), so the initial false is replaced as soon as the bind applies.
        this.mute.bind(Bindings.createBooleanBinding(() -> (Boolean) muteProperty.getValue(Boolean.class),
                muteProperty.valueProperty()));

    }

    @Override
    public void updateStatus() {
        this.setVisible(true);

        // Module types are cast from SlotType to IOSlot in hardware-facade order; position i
        // controls channels i*8 to i*8+7.
        final List<MavenData.IOSlot> tmp = this.moduleProperties.stream().map(wrapper -> (MavenData.IOSlot) wrapper.get()).toList();
        MavenSlotsMeterEyeHelper.applyOutputSlots(this, tmp.toArray(new MavenData.IOSlot[]{}));

        // Mute is applied after channels are enabled, reflecting the device's current mute-all
        // value on every status refresh.
        final boolean isMute = this.mute.get();

        this.setMuteAll(isMute);
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        return MavenMeterSpillType.SLOT_OUT;
    }
}
