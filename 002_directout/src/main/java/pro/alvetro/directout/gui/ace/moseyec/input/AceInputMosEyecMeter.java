/*
 * Makes input meters open the device's home view on a double click. The view goes to a tab path
 * that starts with the input tab and continues with the slot-specific tabs from the subclass. By
 * default the number of channels shown follows the slot's count of valid input channels.
 */
package pro.alvetro.directout.gui.ace.moseyec.input;

import java.util.Objects;

import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.moseyec.AceSlotMosEyecMeter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class AceInputMosEyecMeter extends AceSlotMosEyecMeter {

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *                      CONSTRUCTOR				          *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    public AceInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width,
                                double spacing, double ledMargin, AceFacade.Slot slot, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot, parameters);
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *           GETTERS & SETTERS          *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    // UPDATE
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        TabKey[] tmp = this.getSpecificTab(this.theSlot);
        // The input tab is put first, so the path reads INPUT followed by whatever getSpecificTab
        // returns.
        final TabKey[] goTo = ArraysUtils.prepend(tmp, AceTabNames.INPUT);

        // This replaces any earlier click handler; double clicks on the external icon are consumed
        // there and never reach this one.
        this.setOnMouseClicked(event -> {
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
            }
        });
    }

    /**
     * Called during setup after theSlot is set; implementations may use other fields only if those
     * are assigned before super.setup.
     */
    protected abstract TabKey[] getSpecificTab(AceFacade.Slot slot);

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(AceSlotFacade slotFacade) {
        // Passes the slot's whole valid-input count through unchanged; subclasses that show part
        // of a slot override this.
        return slotFacade.inputValidChannelsProperty();
    }

}
