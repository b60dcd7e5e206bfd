/*
 * Meter eye over 32 channels whose display mode follows the shared GUI property homeMetersMode.
 * init maps the property's integer code to a MeterBindingMode through a binding, binds spillType
 * to a subclass binding that reads that mode, and sets a banded channel background. setup adds a
 * context-menu item whose label and action come from subclasses, and those subclasses change the
 * mode through setHomeMetersModeProperty. That method writes the code back so the bindings fire.
 * linkToProperties separately looks up the DSP mute property and one status property per IO slot,
 * and removeHomeMetersModeBinding detaches the eye from the shared mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPSlotsEye extends ProdigyMeterEye {
    /**
     * Both this field and slotModules are filled only by linkToProperties and stay null until it
     * runs.
     */
    protected PropertyFX muteAllDsp;
    protected PropertyFX[] slotModules;
    /**
     * Set in init and cleared by removeHomeMetersModeBinding.
     */
    private PropertyFX homeMetersModeProperty;

    @DefaultListenable
    protected ObjectProperty<ProdigyMPData.MeterBindingMode> meterBindingMode;
    private MenuItem meterBindingModeMenuItem;

    protected ProdigyMPSlotsEye(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 52.0, 32);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        meterBindingModeMenuItem = new MenuItem(getMeterBindingModeMenuItemLabel());
        meterBindingModeMenuItem.setOnAction(
                getMeterBindingModeMenuItemAction()
        );
        // The item is kept in a field so removeHomeMetersModeBinding can remove this same instance
        // from the menu.
        contextMenu.getItems().add(meterBindingModeMenuItem);
    }

    /**
     * @return Label of the menu item that toggles the meter binding mode
     */
    protected abstract String getMeterBindingModeMenuItemLabel();

    /**
     * Defines meterBindingModeMenuItem's event handler
     */
    protected abstract EventHandler<ActionEvent> getMeterBindingModeMenuItemAction();

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        homeMetersModeProperty = virtualDeviceFX.getGuiProperty("homeMetersMode");

        meterBindingMode = new SimpleObjectProperty<>(null);
        // Derived from homeMetersMode: each change reads the value again as an Integer and maps it
        // through getFromCode.
        meterBindingMode.bind(Bindings.createObjectBinding(() -> {
            Integer code =  homeMetersModeProperty.getValue(Integer.class);
            return ProdigyMPData.MeterBindingMode.getFromCode(code);
        }, homeMetersModeProperty.valueProperty()));

        // Bound only after meterBindingMode exists, because subclass bindings, like those in the
        // mix eyes, read it and list it as a dependency.
        spillType.bind(getSpillTypeBinding());

        // The pattern repeats every 16 entries: j counts 0 to 15, giving DARK for 0 to 7 and LIGHT
        // for 8 to 15. For example, i=20 has j=4 and so DARK, while i=27 has j=11 and so LIGHT.
        MeterEye.ChannelBackgroundType[] backgroundTypes = new MeterEye.ChannelBackgroundType[64];
        int j = 0;
        for (int i = 0; i < backgroundTypes.length; i++) {
            if (j < 8) {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.DARK;
            } else {
                backgroundTypes[i] = MeterEye.ChannelBackgroundType.LIGHT;
            }

            j++;
            if (j == 16) {
                j = 0;
            }
        }
        setCustomChannelsBackground(backgroundTypes);
        setCustomChannelsBackgroundEnabled(true);
    }

    protected void setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode toSet) {
        int code = toSet.getCode();
        // The new code reaches the meterBindingMode binding, which in turn updates spillType.
        homeMetersModeProperty.setValue(code);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        muteAllDsp = virtualDeviceFX.getProperty("muteAllDsp");

        // There is one status property per IO slot, numbered from 1: index 0 reads slot1Module and
        // index 1 reads slot2Module.
        slotModules = new PropertyFX[ProdigyMPData.IO_SLOTS_NUMBER];
        for (int i = 0; i < slotModules.length; i++) {
            slotModules[i] = virtualDeviceFX.getStatusProperty("slot" + (i + 1) + "Module");
        }
    }

    public void removeHomeMetersModeBinding() {
        // unbind must come before set, because JavaFX throws when a bound property is set.
        meterBindingMode.unbind();
        meterBindingMode.set(null);

        if (! Objects.isNull(homeMetersModeProperty)) {
            // Once this is cleared, setHomeMetersModeProperty has no property to write to.
            homeMetersModeProperty = null;
        }

        contextMenu.getItems().remove(meterBindingModeMenuItem);
    }

    /**
     * @return The corresponding binding for Meter Eye's spillType
     */
    protected abstract ObservableObjectValue<MeterSpillType> getSpillTypeBinding();
}
