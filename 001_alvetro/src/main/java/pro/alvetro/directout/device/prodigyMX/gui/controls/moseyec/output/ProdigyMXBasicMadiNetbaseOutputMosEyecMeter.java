/*
 * Abstract base for meters that show one block of a network slot's MADI output. The constructor
 * stores the slot as a control parameter, and setup reads it back into theSlot once the superclass
 * setup has run. setup then binds the sync indicator to the block's lock/sync-out status and, when
 * the device defines a tab for the block, opens that tab on a primary double-click. getChannelList
 * gives subclasses the slot's output channels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output;

import java.util.List;
import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.output.ProdigyMadiNetbaseOutputMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyMXBasicMadiNetbaseOutputMosEyecMeter extends ProdigyMadiNetbaseOutputMosEyecMeter {

    /**
     * Key shared by the constructor, which stores the slot under it, and setup, which reads it
     * back; both must use the same string.
     */
    public static final String PARAMETER_SLOT = "theSlot";

    /**
     * Set in setup rather than in the constructor, so it is null until setup has run.
     */
    protected ProdigyMXFacade.Slot theSlot;

    public ProdigyMXBasicMadiNetbaseOutputMosEyecMeter(
            VirtualDeviceFX virtualDeviceFX,
            int rows, int columns,
            double height, double width,
            double spacing, double ledMargin,
            BasicMadi2ModuleFacade moduleFacade,
            int slotIdx,
            ProdigyMXFacade.Slot theSlot
    ) {
        super(
                virtualDeviceFX,
                rows, columns,
                height, width,
                spacing, ledMargin,
                moduleFacade,
                slotIdx,
                new DefaultControlParameter(PARAMETER_SLOT, theSlot)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        theSlot = (ProdigyMXFacade.Slot) this.getParameters().get(PARAMETER_SLOT);
        // The slot's code selects the network facade, and slotIdx then selects the block.
        var slotFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(theSlot.getCode()).getMadi2ModuleFacade().getSlotFacade(slotIdx);
        syncStatusProperty().bind(slotFacade.lockSyncOutStatusProperty());
        // and now gestisco il tab da aprire
        TabKey[] tmp = ProdigyMXFacade.getSpecificNetOutputTab(theSlot, slotIdx);
        // If there is no tab path for this slot and block, no click handler is installed, but the
        // status binding above stays in place.
        if (java.util.Objects.isNull(tmp))
            return;
        TabKey[] goTo = (TabKey[]) ArraysUtils.prepend(tmp, ProdigyTabNames.OUTPUT);
        setOnMouseClicked(event -> {
            // Because the test is clickCount >= 2, triple and later clicks also open the tab;
            // other mouse buttons are ignored.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });
    }

    /**
     * The cast is unchecked: the caller picks C, and a wrong choice fails only where the elements
     * are used.
     */
    @SuppressWarnings("unchecked")
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        return (List<C>) ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannelsFromSlot(theSlot);
    }
}
