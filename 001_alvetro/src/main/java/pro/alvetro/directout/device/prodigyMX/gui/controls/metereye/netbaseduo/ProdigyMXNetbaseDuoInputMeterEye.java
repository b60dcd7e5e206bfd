/*
 * Netbase Duo meter for input channels. It reads the slot's input channel list, picks its spill
 * type from the module and the block, and on a double-click opens the input tab for the block's
 * start channel.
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

public class ProdigyMXNetbaseDuoInputMeterEye extends ProdigyMXNetbaseDuoMeterEye {
    public ProdigyMXNetbaseDuoInputMeterEye(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot, int blockIdx) {
        super(virtualDeviceFX, slot, blockIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                // Single clicks do nothing; only primary double-clicks navigate.
                if (event.getClickCount() < 2) return;

                // The current offset picks the tab, so block B opens the tab where its channels
                // begin.
                TabKey[] tmp = ProdigyMXFacade.getSpecificNetInputTabByStartingChannel(theSlot, myChannelOffset.get());
                TabKey[] goTo = ArraysUtils.prepend(tmp, ProdigyTabNames.INPUT);
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });

    }

    @Override
    protected MeterSpillType getTheSpillType() {
        int moduleIdx = moduleFacade.getIdx();
        char slotCh = (char) ((char) 'A' + (char) blockIdx);
        // For module index 0 and block 1 this builds NETBASE_DUO_1_B_IN; valueOf throws
        // IllegalArgumentException if no constant has that name.
        String typeName = "NETBASE_DUO_" + (1 + moduleIdx) + "_" + slotCh + "_IN";
        return MeterSpillType.valueOf(typeName);
    }

    @Override
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        // Unchecked cast of the slot's input channels to the caller's element type.
        return (List<C>) ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannelsFromSlot(theSlot);
    }
}
