/*
 * Base for solo destination LEDs, such as the monitor and phones ones. linkToProperties fetches
 * the solo facade, then asks the subclass for its selected property, its click handler and its
 * path's solo mode property, in that order. updateStatus lights the LED from the selected property
 * and disables it while that path's solo mode is BUS.
 */
package pro.alvetro.directout.gui.ace.controls.led.solo;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceSoloDestinationOnOffLed extends SoloOnOffLed {

    protected AceSoloFacade soloFacade;
    protected EventHandler<MouseEvent> actionEventHandler;
    /**
     * Caption property for subclasses. It is never assigned here, so it is null unless a subclass
     * sets it after calling this linkToProperties.
     */
    protected PropertyFX label;

    public AceSoloDestinationOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, String text) {
        super(virtualDeviceFX, width, 25.0, text);
    }

    @DefaultListenable
    protected BooleanProperty boundSelectedProperty;
    @DefaultListenable
    private ReadOnlyObjectProperty<AceSoloFacade.SoloSetMode> soloSetMode;

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        // The three subclass hooks dereference soloFacade, so the facade must be assigned above
        // first; calling them earlier would hit a null facade.
        this.boundSelectedProperty = getBoundSelectedProperty();
        this.actionEventHandler = getActionEventHandler();
        this.soloSetMode = getSoloModePropertyFromPath();
        setOnMouseClicked(actionEventHandler);
    }

    public void updateStatus() {
        boolean selected = boundSelectedProperty.get();
        this.setSelected(selected);
        // Objects.equals treats a null mode as not BUS, so the LED stays enabled instead of
        // throwing when no mode is known yet.
        AceSoloFacade.SoloSetMode currentMode = soloSetMode.get();
        // The destination cannot be toggled while this path solos to the bus
        boolean disable = Objects.equals(currentMode, AceSoloFacade.SoloSetMode.BUS);
        this.setDisable(disable);
    }

    protected abstract ReadOnlyObjectProperty<AceSoloFacade.SoloSetMode> getSoloModePropertyFromPath();

    protected abstract BooleanProperty getBoundSelectedProperty();

    protected abstract EventHandler<MouseEvent> getActionEventHandler();

}
