/*
 * A base meter eye for the input channels of one device slot. Setup runs the parent setup, then
 * asks the subclass for the slot's tab path and prepends the INPUT tab. It installs a handler that
 * opens that path on a primary double click. Unlike the DSP eyes, there is no popup check. The
 * channel count observable is the slot facade's count of valid input channels, so the number of
 * meters can follow the slot.
 */
package pro.alvetro.directout.gui.maven.metereye.in;

import java.util.Objects;

import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.metereye.MavenMeterEye;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class MavenInputMeterEye extends MavenMeterEye {
    public MavenInputMeterEye(VirtualDeviceFX device,
                              double radius,
                              BasicMavenFacade.Slot slot,
                              DefaultControlParameter... parameters) {
        super(device, radius, slot, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // theSlot must already be set by the parent, because it is passed to getSpecificTab below.
        super.setup(virtualDeviceFX);
/*
TAB CLICKED
 */
        TabKey[] tmp = this.getSpecificTab(theSlot);
        // The path is computed once at setup, so a later change to what getSpecificTab would
        // return has no effect on an existing handler.
        TabKey[] goTo = ArraysUtils.prepend(tmp, new TabKey[]{MavenTabNames.INPUT});

        this.setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }
            // A single click is ignored. Only a click count of two or more opens the tab.
            if (event.getClickCount() < 2){
                return;
            }
            // open the specific tab
            GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);

        });
    }

    /**
     * Subclasses return the tab keys below INPUT that lead to the page for the given slot.
     */
    protected abstract TabKey[] getSpecificTab(BasicMavenFacade.Slot slot);

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(VirtualDeviceFX virtualDeviceFX) {
        // The facade is fetched per call from the device, and the slot facade for theSlot supplies
        // the live valid-channel property.
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        return slotFacade.inputValidChannelsProperty();
    }
}
