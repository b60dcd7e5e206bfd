/*
 * Base for device-bound text fields whose single action runs when the user presses Enter or moves
 * focus away. setAction stores the Runnable and routes both triggers to fireAction, which runs it,
 * or logs at debug level when none is set. The params object is created on first request.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.TextField;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultTextField extends TextField implements DefaultControl {

    public DefaultTextField(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... defaultControlParameters) {
        super();
        configure(virtualDeviceFX, defaultControlParameters);
    }

    public DefaultTextField(VirtualDeviceFX virtualDeviceFX, String text, DefaultControlParameter... defaultControlParameters) {
        super(text);
        configure(virtualDeviceFX, defaultControlParameters);
    }

    private ChangeListener<Boolean> focusedPropertyListener;
    private Runnable action;

    public void setAction(Runnable action) {
        // TextField fires onAction on Enter; sending it through fireAction means the stored action
        // is read at event time rather than captured here.
        setOnAction(event -> fireAction());
        // Removing the previous listener first keeps repeated setAction calls from stacking focus
        // listeners that would each run the action.
        if (focusedPropertyListener != null) {
            focusedProperty().removeListener(focusedPropertyListener);
        }
        if (action != null) {
            this.action = action;
            focusedPropertyListener = (observable, oldValue, newValue) -> {
                if (newValue == null) {
                    return;
                }
                // Only a change from focused to unfocused runs the action, so an Enter press
                // followed by leaving the field runs it twice.
                if (!newValue) {
                    fireAction();
                }
            };
        } else {
            this.action = null;
        }
        if (focusedPropertyListener != null) {
            focusedProperty().addListener(focusedPropertyListener);
        }
    }

    public void fireAction() {
        if (action == null) {
            LogManager.getLogger().debug("Action not set on this text field.");
            return;
        }
        action.run();
    }

    private DefaultControlParams defaultControlParams = null;

    @Override
    public synchronized DefaultControlParams getDefaultControlParams() {
        if (Objects.isNull(defaultControlParams)) {
            defaultControlParams = new DefaultControlParams();
        }
        return defaultControlParams;
    }
}
