/*
 * Abstract input meter for an MX slot that adds navigation on top of the slot binding done by
 * ProdigyMXMosEyecMeter. After super.setup has set theSlot, it builds a tab path with INPUT in
 * front of the subclass's slot-specific keys. A primary double click then opens the home view at
 * that path. The channel count it supplies to the base is the slot facade's valid input channel
 * count.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input;

import java.util.Objects;

import javafx.beans.value.ObservableIntegerValue;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.ProdigyMXMosEyecMeter;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyMXInputMosEyecMeter extends ProdigyMXMosEyecMeter {

    public ProdigyMXInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width,
                                      double spacing, double ledMargin, ProdigyMXFacade.Slot slot,
                                      DefaultControlParameter... parameters) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The result goes to prepend without a null check, whereas the network MADI meters skip
        // the handler when their path is null.
        TabKey[] specificTab = getSpecificTab(theSlot);

        TabKey[] goTo = ArraysUtils.prepend(specificTab, ProdigyTabNames.INPUT);

        // double primary click opens the home at the matching input tab
        this.setOnMouseClicked(event -> {
            // getClickCount() >= 2 also matches triple and later clicks in the same sequence.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo
                );
                return;
            }
        });
    }

    protected abstract TabKey[] getSpecificTab(ProdigyMXFacade.Slot slot);

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(SlotFacade slotFacade) {
        return slotFacade.inputValidChannelsProperty();
    }
}
