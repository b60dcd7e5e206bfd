/*
 * An abstract solo LED whose lit state follows a boolean property chosen by a subclass, and which
 * is greyed out while the path's solo set mode is BUS. linkToProperties first fetches the device's
 * solo facade. It then calls the three subclass hooks for the selected property, the click handler
 * and the mode property, and installs the handler. updateStatus only reads those two properties,
 * so it must not run before linking.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSoloDestinationOnOffLed extends SoloOnOffLed {

    protected MavenSoloFacade soloFacade;
    protected EventHandler<MouseEvent> actionEventHandler;
    protected PropertyFX label;

    public MavenSoloDestinationOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, String text) {
        super(virtualDeviceFX, width, 25.0, text);
    }

    /**
     * Listenable like soloSetMode below; both stay null until linkToProperties assigns them, so
     * calling updateStatus earlier throws NullPointerException on get().
     */
    @DefaultListenable
    protected BooleanProperty boundSelectedProperty;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenSoloFacade.SoloSetMode> soloSetMode;

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        // The hooks are called after soloFacade is assigned, so subclass implementations can use
        // it.
        this.boundSelectedProperty = getBoundSelectedProperty();
        this.actionEventHandler = getActionEventHandler();
        this.soloSetMode = getSoloModePropertyFromPath();
        // This replaces any click handler set before; a null handler from the subclass clears it.
        setOnMouseClicked(actionEventHandler);
    }

    public void updateStatus() {
        boolean selected = boundSelectedProperty.get();
        this.setSelected(selected);
        // The comparison below treats a null mode as not BUS, so the LED then stays enabled.
        MavenSoloFacade.SoloSetMode currentMode = soloSetMode.get();
        // The destination cannot be toggled while this path solos to the bus
        boolean disable = Objects.equals(currentMode, MavenSoloFacade.SoloSetMode.BUS);
        this.setDisable(disable);
    }

    protected abstract ReadOnlyObjectProperty<MavenSoloFacade.SoloSetMode> getSoloModePropertyFromPath();

    protected abstract BooleanProperty getBoundSelectedProperty();

    protected abstract EventHandler<MouseEvent> getActionEventHandler();

}
