/*
 * Meter eye for the output slots: it hands the flattened output channel list, the SLOT1_START
 * offset and 64 to the parent spill meter eye, then supplies the hooks the parent relies on,
 * namely the mute-all key, the slot count, the spill type and how slot state is applied. A double
 * primary click opens the home view at the output slots tab path, unless a popup is showing.
 */
package pro.alvetro.directout.device.prodigyMC.gui.stage.eye.output;

import java.util.List;

import javafx.beans.property.ObjectPropertyBase;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigySlotsSpillMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.SlotsMeterEyeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMCSlotOutSpillEye extends ProdigySlotsSpillMeterEye {

    public ProdigyMCSlotOutSpillEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, virtualDeviceFX.getFlattenChannelOutList(), ProdigyMCData.ChannelsOffset.SLOT1_START.getValue(), 64);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                // An open popup swallows the click, so a double click made while it is open never
                // changes the tab.
                if (isPopupShowing()) {
                    return;
                }
                // Only an exact count of 2 navigates, so single clicks and a third rapid click
                // (count 3) do nothing here.
                if (event.getClickCount() == 2) {
                    GUIHelper.openHomeAtSpecificTabDoubleClick(event,
                            getVirtualDeviceFX(),
                            new TabKey[]{
                                    ProdigyMCTabNames.OUTPUT,
                                    ProdigyTabNames.Output.SLOTS,
                                    ProdigyTabNames.InputOutput.Slots.SLOTS_4
                            });
                }
            }
        });
    }

    @Override
    protected String getMuteAllString() {
        return "muteAllSlots";
    }

    @Override
    protected int getSlotsNum() {
        return ProdigyMCData.IO_SLOTS_NUMBER;
    }

    @Override
    protected void internalApplySlots() {
        // Takes a snapshot of each slot property's current value, in ioSlots order; a property
        // holding null gives a null array element.
        final List<ProdigyData.IOSlot> tmp = ioSlots.stream().map(ObjectPropertyBase::get).toList();
        SlotsMeterEyeHelper.applyOutputSlot(this, tmp.toArray(new ProdigyData.IOSlot[0]));
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        return MeterSpillType.SLOT_OUT;
    }

}
