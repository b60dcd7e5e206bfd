/*
 * Turns a read-only LED green when the shared controllerConnectedProperty is true and red when it
 * is false, reacting whenever that property is invalidated.
 */
package pro.alvetro.remotecontroller.settings;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.InvalidationSetter;

public class RemoteControllerConnectedLed extends ReadOnlyLed {

    /**
     * All instances read the same facade property, so every LED of this type follows one
     * connection state.
     */
    private BooleanProperty connectedPropery = AlvetroPreferencesFacade.getInstance().controllerConnectedProperty();


    public RemoteControllerConnectedLed() {
        super();

        // The listener reads the current value rather than the observable it receives, so the
        // colour always matches the property at the time the listener runs.
        InvalidationListener controllerListener = observable -> {
            if (connectedPropery.get()) {
                setGreen();
            } else {
                setRed();
            }
        };

        connectedPropery.addListener(new InvalidationSetter(controllerListener));
    }

}
