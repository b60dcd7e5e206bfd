/*
 * Output meter for one block of a Netbase Duo network module: A for index 0, B for index 1. It
 * mirrors the input variant but reads the slot's output channels and opens the OUTPUT tab. setup
 * resolves the clock and module facades and binds the starting offset before running the
 * superclass setup. It then shows the output channels from that offset, with the visible count
 * coming from getChannelNumberObservable. Block B's outputs start right after block A's valid
 * channels. updateStatus reapplies the window using the offset's current value.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.netbaseduo;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXClockFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output.ProdigyMXOutputMosEyecMeter;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMXNetbaseDuoOutputMosEyecMeter extends ProdigyMXOutputMosEyecMeter {
    private final static String PARAMETER_BLOCK_IDX = "blockIdx";
    private int blockIdx;

    private ProdigyMXClockFacade clockFacade;
    private BasicNetbaseDuoModuleFacade moduleFacade;

    /**
     * The slot's output channels, stored so that updateStatus can redraw the window without
     * fetching them again.
     */
    private List<? extends ChannelFX> myChannels;

    @DefaultListenable
    private ReadOnlyIntegerWrapper myChannelOffset;

    public ProdigyMXNetbaseDuoOutputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, ProdigyMXFacade.Slot slot, int blockIdx) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot, new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx));
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(SlotFacade slotFacade) {
        // Block 0 uses only the host clock range, block 1 combines the host range with both cards'
        // source status, and other indexes give 0. The binding watches all three properties
        // regardless of block.
        ReadOnlyIntegerWrapper res = new ReadOnlyIntegerWrapper(0);

        res.bind(Bindings.createIntegerBinding(() -> {
                    // This lambda uses clockFacade and moduleFacade, so setup has to assign them
                    // before this method is reached; otherwise both are still null.
                    ASMData.ClockRange hostRange = this.clockFacade.getCurrentClockRangeStatus();
                    ASMData.ClockRange card1Range = this.moduleFacade.getSlotFacade(0).getSrcFsStatus();
                    ASMData.ClockRange card2Range = this.moduleFacade.getSlotFacade(1).getSrcFsStatus();

                    int val = 0;
                    if (this.blockIdx == 0) {
                        val = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
                    }
                    else if (this.blockIdx == 1) {
                        val = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, card1Range, card2Range);
                    }

                    return val;
                },
                this.clockFacade.currentClockRangeStatusProperty(),
                this.moduleFacade.getSlotFacade(0).srcFsStatusProperty(),
                this.moduleFacade.getSlotFacade(1).srcFsStatusProperty()
        ));

        return res;
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Every field the overrides read is filled in ahead of super.setup, so those overrides
        // work if the superclass invokes them during setup.
        this.blockIdx = (int)this.getParameters().get(PARAMETER_BLOCK_IDX);

        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        this.clockFacade = theFacade.getClockFacade();
        ProdigyMXFacade.Slot slot = (ProdigyMXFacade.Slot)this.getParameters().get("slot");
        // The cast assumes the slot holds a network facade; anything else throws
        // ClassCastException.
        ProdigyMXNetworkFacade netFacade = (ProdigyMXNetworkFacade) theFacade.getSlotFacade(slot);
        this.moduleFacade = netFacade.getNetbaseDuoModuleFacade();

        this.myChannelOffset = new ReadOnlyIntegerWrapper(0);

        // For block B, the offset equals block A's valid outputs at the current host clock range
        // and changes whenever that range changes.
        if (this.blockIdx == 1) {
            this.myChannelOffset.bind(Bindings.createIntegerBinding(() -> {
                            ASMData.ClockRange hostRange = this.clockFacade.getCurrentClockRangeStatus();

                            return BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
                        },
                        this.clockFacade.currentClockRangeStatusProperty()
                    ));
        }

        super.setup(virtualDeviceFX);

        this.myChannels = theFacade.getOutputChannelsFromSlot(this.theSlot);

        // Only a snapshot of the offset is passed here; updateStatus must be called for a changed
        // offset to move the displayed outputs.
        this.changeChannels(this.myChannels, this.myChannelOffset.get(), this.channelNumberObservable);

        this.setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                // A double or higher primary click opens the home view at the OUTPUT tab followed
                // by the tabs for this block's first channel.
                if (event.getClickCount() >= 2) {
                    TabKey[] tmp = ProdigyMXFacade.getSpecificNetOutputTabByStartingChannel(this.theSlot, this.myChannelOffset.get());
                    GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, ArraysUtils.prepend(tmp, ProdigyTabNames.OUTPUT));
                }
            }
        });
    }

    public void updateStatus() {
        this.changeChannels(this.myChannels, this.myChannelOffset.get(), this.channelNumberObservable);
    }

    @Override
    protected MeterSpillType getTheSpillType(final ProdigyMXFacade.Slot slot) {
        final String payload = slot.getPayload();
        // The slot digit comes from the last payload character and the block letter from 'A' plus
        // blockIdx, so payload ending in 2 with block 1 gives NETBASE_DUO_2_B_OUT. A missing
        // constant makes valueOf throw.
        final String idx = payload.substring((payload.length() -1));
        final char block = (char)(65 + this.blockIdx);

        final String name = "NETBASE_DUO_" + idx + "_" + block + "_OUT";
        return MeterSpillType.valueOf(name);
    }

    @Override
    protected TabKey[] getSpecificTab(ProdigyMXFacade.Slot slot) {
        // The output tab is located by the current starting channel rather than by block index.
        return ProdigyMXFacade.getSpecificNetOutputTabByStartingChannel(slot, this.myChannelOffset.get());
    }
}
