/*
 * Netbase Duo meter for output channels, built like the input variant. It reads the slot's output
 * channel list, picks an output spill type, opens the output tab for the block's start channel on
 * a double-click, and supplies a mute-all key for each slot.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo;

import java.util.List;
import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class ProdigyMXNetbaseDuoOutputMeterEye extends ProdigyMXNetbaseDuoMeterEye {
    public ProdigyMXNetbaseDuoOutputMeterEye(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot, int blockIdx) {
        super(virtualDeviceFX, slot, blockIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                // Primary single clicks are ignored.
                if (event.getClickCount() < 2) return;

                // Looks up the tab by slot and current offset, then puts the OUTPUT key in front
                // of the path.
                TabKey[] tmp = ProdigyMXFacade.getSpecificNetOutputTabByStartingChannel(theSlot, myChannelOffset.get());
                TabKey[] goTo = ArraysUtils.prepend(tmp, ProdigyTabNames.OUTPUT);
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });
    }

    @Override
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        // Unchecked cast of the slot's output channels to the caller's element type.
        return (List<C>) ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannelsFromSlot(theSlot);
    }

    @Override
    protected MeterSpillType getTheSpillType() {
        int moduleIdx = moduleFacade.getIdx();
        char slotCh = (char) ((char) 'A' + (char) blockIdx);
        // Module index 1 and block 0 give NETBASE_DUO_2_A_OUT; an unknown name makes valueOf throw
        // IllegalArgumentException.
        String typeName = "NETBASE_DUO_" + (1 + moduleIdx) + "_" + slotCh + "_OUT";
        return MeterSpillType.valueOf(typeName);
    }

    @Override
    protected String getMuteAllString() {
        int slotIdx = theSlot.getCode() - ProdigyMXFacade.Slot.NETWORK1.getCode();
        // One-based slot number, so slot index 0 gives muteAllNetwork1.
        return "muteAllNetwork" + (slotIdx + 1);
    }
}
