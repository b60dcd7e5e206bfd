/*
 * Shared base for the MX meters of one MADI module slot on a network card, chosen by slotIdx.
 * After the inherited setup it reads the network slot back from its parameter and rebinds the sync
 * status to the module slot's lock status. When the facade names an input tab for that slot, it
 * also installs a double-click handler that opens the home view there. getChannelList returns the
 * network's input channels for theSlot.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input;

import java.util.List;
import java.util.Objects;

import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.moseyec.madi2srcio.input.ProdigyMadiNetbaseInputMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyMXBasicMadiNetbaseInputMosEyecMeter extends ProdigyMadiNetbaseInputMosEyecMeter {

    public static final String PARAMETER_SLOT = "theSlot";

    protected ProdigyMXFacade.Slot theSlot;

    public ProdigyMXBasicMadiNetbaseInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns,
                                                      double height, double width, double spacing, double ledMargin,
                                                      BasicMadi2ModuleFacade moduleFacade, int slotIdx, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, moduleFacade, slotIdx, new DefaultControlParameter(PARAMETER_SLOT, theSlot));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        theSlot = (ProdigyMXFacade.Slot) getParameters().get(PARAMETER_SLOT);
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        // theSlot's code selects the network facade, and slotIdx picks the slot within its MADI
        // module.
        ProdigyMadi2SlotFacade slotFacade = theFacade.getNetworkFacade(theSlot.getCode()).getMadi2ModuleFacade().getSlotFacade(slotIdx);

        // Property.bind replaces any binding already on the sync status, so this binding takes
        // over from one made by super.setup.
        syncStatusProperty().bind(slotFacade.lockSyncInStatusProperty());

        TabKey[] specificTab = ProdigyMXFacade.getSpecificNetInputTab(theSlot, slotIdx);

        // If there is no specific tab for this slot and index, no click handler is installed.
        if (Objects.isNull(specificTab)) {
            return;
        }

        // INPUT is placed before the specific keys to form the full tab path.
        TabKey[] goTo = ArraysUtils.prepend(specificTab, ProdigyTabNames.INPUT);

        // double primary click opens the home at the matching input tab
        this.setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo
                );
                return;
            }
        });
    }

    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        // This reads theSlot, so it returns the right list only after setup has assigned it.
        return (List<C>) ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannelsFromSlot(theSlot);
    }
}
