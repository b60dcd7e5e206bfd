/*
 * Base for DSP meter eyes whose display mode follows the shared GUI property homeMetersMode. init
 * maps the property's integer code to a MeterBindingMode through a binding and binds spillType to
 * the subclass's binding of that mode. setup adds a context-menu item whose label and handler come
 * from subclasses. Subclasses switch modes through setHomeMetersModeProperty, which writes the
 * code back so both bindings update. removeHomeMetersModeBinding detaches the eye and removes the
 * menu item.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableObjectValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPDSPEye extends ProdigyMeterEye {

    private PropertyFX homeMetersModeProperty;

    @DefaultListenable
    protected ObjectProperty<ProdigyMPData.MeterBindingMode> meterBindingMode;
    private MenuItem meterBindingModeMenuItem;

    public ProdigyMPDSPEye(VirtualDeviceFX virtualDeviceFX, int channelNumber) {
        // channelNumber is passed on along with the same fixed 52.0 the other Prodigy MP eyes use.
        super(virtualDeviceFX, 52.0, channelNumber);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        meterBindingModeMenuItem = new MenuItem(getMeterBindingModeMenuItemLabel());
        meterBindingModeMenuItem.setOnAction(
                getMeterBindingModeMenuItemAction()
        );
        // Kept in a field so removeHomeMetersModeBinding can remove this exact item.
        contextMenu.getItems().add(meterBindingModeMenuItem);
    }

    /**
     * @return
     * <p><b>{@code Toggle MATMIX/FLEX}</b> for MIX I/II</p>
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
        // Each change of homeMetersMode reads it again as an Integer and maps it through
        // getFromCode.
        meterBindingMode.bind(Bindings.createObjectBinding(() -> {
            Integer code =  homeMetersModeProperty.getValue(Integer.class);
            return ProdigyMPData.MeterBindingMode.getFromCode(code);
        }, homeMetersModeProperty.valueProperty()));

        // Must follow the binding above, because subclass bindings like those in the mix eyes read
        // meterBindingMode and use it as their dependency.
        spillType.bind(getSpillTypeBinding());
    }

    protected void setHomeMetersModeProperty(ProdigyMPData.MeterBindingMode toSet) {
        int code = toSet.getCode();
        // Writing the code sets off the chain homeMetersMode, then meterBindingMode, then
        // spillType.
        homeMetersModeProperty.setValue(code);
    }

    public void removeHomeMetersModeBinding() {
        // Unbinding first is required because JavaFX throws when a bound property is set.
        meterBindingMode.unbind();
        meterBindingMode.set(null);

        if (! Objects.isNull(homeMetersModeProperty)) {
            // After this, setHomeMetersModeProperty has nothing to write to, and the menu item
            // that calls it is removed below.
            homeMetersModeProperty = null;
        }

        contextMenu.getItems().remove(meterBindingModeMenuItem);
    }

    /**
     * @return The corresponding binding for Meter Eye's spillType
     */
    protected abstract ObservableObjectValue<MeterSpillType> getSpillTypeBinding();
}
