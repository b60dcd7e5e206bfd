/*
 * Adds a home-meter binding mode to the netbase input meter, kept in step with the device's
 * "homeMetersMode" GUI property. linkToProperties reads the integer code from that property, and
 * setHomeMetersModeProperty writes a code back to it. setup adds a context-menu item whose label
 * and action come from the subclass hooks. removeHomeMetersModeBinding undoes the link and takes
 * the item out of the menu.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.input.madi2srcio;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.input.ProdigyMadiNetbaseInputMeterEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMCMadiNetbaseInputMeterEye extends ProdigyMadiNetbaseInputMeterEye{

    /**
     * Holds the mode as an Integer code. It is null until linkToProperties runs and is nulled
     * again by removeHomeMetersModeBinding.
     */
    private PropertyFX homeMetersModeProperty;

    @DefaultListenable
    protected ObjectProperty<ProdigyMCData.MeterBindingMode> meterBindingMode;

    private MenuItem meterBindingModeMenuItem;

    public ProdigyMCMadiNetbaseInputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, int slotIdx, int startChannel) {
        super(virtualDeviceFX, moduleFacade, slotIdx, startChannel);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The item is kept in a field so removeHomeMetersModeBinding can remove exactly this entry
        // later.
        meterBindingModeMenuItem = new MenuItem(getMeterBindingModeMenuItemLabel());
        meterBindingModeMenuItem.setOnAction(getMeterBindingModeMenuItemAction());
        contextMenu.getItems().add(meterBindingModeMenuItem);
    }

    protected abstract String getMeterBindingModeMenuItemLabel();

    protected abstract EventHandler<ActionEvent> getMeterBindingModeMenuItemAction();

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        homeMetersModeProperty = virtualDeviceFX.getGuiProperty("homeMetersMode");
        meterBindingMode = new SimpleObjectProperty<>(null);
        // The code is converted with getFromCode each time the GUI property value changes.
        meterBindingMode.bind(Bindings.createObjectBinding(() -> {
            Integer code = homeMetersModeProperty.getValue(Integer.class);
            return ProdigyMCData.MeterBindingMode.getFromCode(code);
        }, homeMetersModeProperty.valueProperty()));
        // Delegating last ensures meterBindingMode already exists and is bound when the superclass
        // linking runs.
        super.linkToProperties(virtualDeviceFX);
    }

    protected void setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode toSet) {
        // The enum is stored as its integer code, the same form the binding above reads back
        // through getFromCode.
        int code = toSet.getCode();
        homeMetersModeProperty.setValue(code);
    }

    public void removeHomeMetersModeBinding() {
        // Unbinding must come first, because set on a bound property throws. Once the mode stays
        // null, the subclass double-click opens the network tab and the spill type falls back to
        // the netbase default.
        meterBindingMode.unbind();
        meterBindingMode.set(null);
        if(!Objects.isNull(homeMetersModeProperty)) {
            homeMetersModeProperty = null;
        }
        // The toggle is dropped from the menu together with the link it writes through.
        contextMenu.getItems().remove(meterBindingModeMenuItem);
    }
}
