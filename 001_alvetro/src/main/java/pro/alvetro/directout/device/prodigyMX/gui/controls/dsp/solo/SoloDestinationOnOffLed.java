/*
 * Abstract solo LED whose subclasses supply three things: the property that drives its selected
 * state, its click handler and the solo mode property of their monitoring path. linkToProperties
 * stores all three and installs the handler. updateStatus mirrors the selected property and
 * disables the LED while the mode is 1. The three getters are called only after soloFacade is
 * assigned, so subclasses can use the facade inside them.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SoloDestinationOnOffLed extends SoloOnOffLed {

    protected ProdigyMXSoloFacade soloFacade;

    @DefaultListenable
    protected BooleanProperty boundSelectedProperty;

    protected EventHandler<MouseEvent> actionEventHandler;

    @DefaultListenable
    protected PropertyFX label;

    @DefaultListenable
    private ReadOnlyIntegerProperty modeProperty;

    public SoloDestinationOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, String text) {
        // The height is fixed at 25; only the width and text vary between subclasses.
        super(virtualDeviceFX, width, 25, text);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.soloFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getSoloFacade();

        // soloFacade is already set at this point, so getBoundSelectedProperty can read from it.
        boundSelectedProperty = getBoundSelectedProperty();

        actionEventHandler = getActionEventHandler();

        modeProperty = getSoloModePropertyFromPath();

        setOnMouseClicked(actionEventHandler);
    }

    @Override
    public void updateStatus() {

        boolean selected = boundSelectedProperty.get();

        // The selected state is updated even while the LED ends up disabled.
        setSelected(selected);

        int mode = modeProperty.get();
        
        // A mode of 1 disables the LED; any other value, 0 included, enables it.
        setDisable(mode == 1);
    }

    protected abstract ReadOnlyIntegerProperty getSoloModePropertyFromPath();

    protected abstract BooleanProperty getBoundSelectedProperty();

    protected abstract EventHandler<MouseEvent> getActionEventHandler();
}
