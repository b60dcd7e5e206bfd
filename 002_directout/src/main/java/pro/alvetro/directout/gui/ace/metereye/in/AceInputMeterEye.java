/*
 * Base for meter eyes that show a slot's input channels: setup runs the parent setup and then
 * installs a mouse handler, and the channel count comes from the slot's valid-input-channel
 * property in the facade. Subclasses supply only the tab path for their slot, which the handler
 * prefixes with the input tab and opens on a primary double click.
 */
package pro.alvetro.directout.gui.ace.metereye.in;

import java.util.Objects;

import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceFacade.Slot;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.metereye.AceMeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class AceInputMeterEye extends AceMeterEye {

    public AceInputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, Slot slot, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, slot, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setTheClickEvent(virtualDeviceFX);
    }

    protected void setTheClickEvent(VirtualDeviceFX virtualDeviceFX) {
        // The tab path is computed once, when the handler is installed, so later changes to what
        // getSpecificTab would return do not reach this handler.
        TabKey[] tmp = getSpecificTab(theSlot);
        TabKey[] goTo = (TabKey[]) ArraysUtils.prepend(tmp, AceTabNames.INPUT);
        // Double primary click opens the input tab of this slot
        setOnMouseClicked(event -> {
            // A click count of two or more also matches a triple click, which opens the tab again.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });
    }

    /**
     * Returns the tab path below the input tab for the given slot; it is called from
     * setTheClickEvent during setup.
     */
    protected abstract TabKey[] getSpecificTab(Slot slot);

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        return slotFacade.inputValidChannelsProperty();
    }
}
