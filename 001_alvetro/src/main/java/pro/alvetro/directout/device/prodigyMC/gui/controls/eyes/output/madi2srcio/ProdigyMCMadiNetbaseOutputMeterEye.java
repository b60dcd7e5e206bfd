/*
 * Base for the MADI netbase output meters that adds a home meter binding mode. linkToProperties
 * derives meterBindingMode from the integer homeMetersMode GUI property. setup appends a toggle
 * item defined by the subclass to the context menu. setHomeMetersModeProperty writes a mode back
 * as its code, so every binding on meterBindingMode follows it.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyes.output.madi2srcio;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData.MeterBindingMode;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.output.ProdigyMadiNetbaseOutputMeterEye;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMCMadiNetbaseOutputMeterEye extends ProdigyMadiNetbaseOutputMeterEye {
    /**
     * GUI property holding the mode as an integer code; meterBindingMode is bound to its value.
     */
    private PropertyFX homeMetersModeProperty;

    @DefaultListenable
    protected ObjectProperty<MeterBindingMode> meterBindingMode;

    private MenuItem meterBindingModeMenuItem;

    public ProdigyMCMadiNetbaseOutputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, int slotIdx, int startChannel) {
        super(virtualDeviceFX, moduleFacade, slotIdx, startChannel);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The label and action come from subclass hooks, so each concrete meter decides which
        // modes its toggle switches between.
        meterBindingModeMenuItem = new MenuItem(getMeterBindingModeMenuItemLabel());
        meterBindingModeMenuItem.setOnAction(getMeterBindingModeMenuItemAction());
        contextMenu.getItems().add(meterBindingModeMenuItem);
    }

    protected abstract String getMeterBindingModeMenuItemLabel();

    protected abstract EventHandler<ActionEvent> getMeterBindingModeMenuItemAction();

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        homeMetersModeProperty = virtualDeviceFX.getGuiProperty("homeMetersMode");
        // Created and bound before the superclass call, so code reached from
        // super.linkToProperties that reads meterBindingMode finds it already set.
        meterBindingMode = new SimpleObjectProperty<>(null);
        meterBindingMode.bind(Bindings.createObjectBinding(() -> {
            Integer code = homeMetersModeProperty.getValue(Integer.class);
            return MeterBindingMode.getFromCode(code);
        }, homeMetersModeProperty.valueProperty()));
        super.linkToProperties(virtualDeviceFX);
    }

    /**
     * Requires linkToProperties to have run and a non-null mode. The written code flows back into
     * meterBindingMode through its binding.
     */
    protected void setHomeMetersModeProperty(MeterBindingMode toSet) {
        int code = toSet.getCode();
        homeMetersModeProperty.setValue(code);
    }

    public void removeHomeMetersModeBinding() {
        // Unbinding has to come first, because a bound JavaFX property rejects set. Once the mode
        // is null, the A and B spill and mute bindings fall to their network case.
        meterBindingMode.unbind();
        meterBindingMode.set(null);

        if (!Objects.isNull(homeMetersModeProperty))
            homeMetersModeProperty = null;

        contextMenu.getItems().remove(meterBindingModeMenuItem);
    }
}
