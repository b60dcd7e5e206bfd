/*
 * Base for Prodigy MC meter eyes that ties the meter to the GUI property "homeMetersMode". init
 * keeps meterBindingMode bound to the enum decoded from that property's integer code, and binds
 * spillType to a binding the subclass supplies. setup adds a context menu item whose label and
 * action also come from the subclass. setHomeMetersModeProperty writes a mode's code back, so the
 * binding follows. removeHomeMetersModeBinding undoes this link.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes;

import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMCMeterEye extends ProdigyMeterEye {

    private PropertyFX homeMetersModeProperty;
    @DefaultListenable
    protected ObjectProperty<ProdigyMCData.MeterBindingMode> meterBindingMode;
    private MenuItem meterBindingModeMenuItem;

    public ProdigyMCMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, double radius) {
        // The wildcard list is cast to a raw List so it fits the base constructor; the value 64
        // passes through unchanged.
        super(virtualDeviceFX, radius, (List) channels, 64);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        meterBindingModeMenuItem = new MenuItem(getMeterBindingModeMenuItemLabel());
        meterBindingModeMenuItem.setOnAction(getMeterBindingModeMenuItemAction());
        // The item is kept in a field so that removeHomeMetersModeBinding can take it back out of
        // the inherited context menu.
        contextMenu.getItems().add(meterBindingModeMenuItem);
    }

    protected abstract String getMeterBindingModeMenuItemLabel();
    protected abstract EventHandler<ActionEvent> getMeterBindingModeMenuItemAction();

    protected void init(VirtualDeviceFX virtualDeviceFX) {
        homeMetersModeProperty = virtualDeviceFX.getGuiProperty("homeMetersMode");
        meterBindingMode = new SimpleObjectProperty<>(null);
        // The binding recomputes on every change of the property's valueProperty, so
        // meterBindingMode never has to be set by hand while bound.
        meterBindingMode.bind(
                Bindings.createObjectBinding(
                        () -> {
                            Integer code = homeMetersModeProperty.getValue(Integer.class);
                            return ProdigyMCData.MeterBindingMode.getFromCode(code);
                        }, new Observable[]{homeMetersModeProperty.valueProperty()}
                )
        );
        spillType.bind(getSpillTypeBinding());
    }

    /**
     * Writing the code fires the binding in init, which then yields this same enum constant; this
     * needs init to have run and the binding not to have been removed.
     */
    protected void setHomeMetersModeProperty(ProdigyMCData.MeterBindingMode toSet) {
        int code = toSet.getCode();
        homeMetersModeProperty.setValue(code);
    }

    public void removeHomeMetersModeBinding() {
        // JavaFX refuses set on a bound property, so unbinding must come before clearing the
        // value.
        meterBindingMode.unbind();
        meterBindingMode.set(null);
        if(!Objects.isNull(homeMetersModeProperty))
            homeMetersModeProperty = null;
        contextMenu.getItems().remove(meterBindingModeMenuItem);
    }

    protected abstract ObjectBinding<MeterSpillType> getSpillTypeBinding();
    protected abstract void applySlots();
}
