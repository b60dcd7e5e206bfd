/*
 * Base spinner that is never focus-traversable and can carry one Runnable as its action.
 * setOnAction wires that action to three triggers on the spinner: a mouse click, release of Enter,
 * Up or Down, and loss of focus. fireAction is the single place the action runs. When the value
 * factory's converter is a SpinnerInputChecker, getInputChecker hands it to subclasses.
 */
package pro.alvetro.components.presentation.nodes.spinner;

import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

/**
 * @param <T> Type of the spinner value.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class AlvetroSpinner<T> extends Spinner<T> {

    // Listeners built by setOnAction are kept here so the next call can detach exactly these
    // before attaching new ones.
    private EventHandler<MouseEvent> actionMouseHandler;
    private EventHandler<KeyEvent> actionKeyHandler;
    private Runnable action;
    private ChangeListener<Boolean> focusedPropertyListener;

    public AlvetroSpinner() {
        init();
    }

    public AlvetroSpinner(int min, int max, int initialValue) {
        super(min, max, initialValue);
        init();
    }

    public AlvetroSpinner(int min, int max, int initialValue, int amountToStepBy) {
        super(min, max, initialValue, amountToStepBy);
        init();
    }

    public AlvetroSpinner(double min, double max, double initialValue) {
        super(min, max, initialValue);
        init();
    }

    public AlvetroSpinner(double min, double max, double initialValue, double amountToStepBy) {
        super(min, max, initialValue, amountToStepBy);
        init();
    }

    public AlvetroSpinner(ObservableList<T> items) {
        super(items);
        init();
    }

    public AlvetroSpinner(SpinnerValueFactory<T> valueFactory) {
        super(valueFactory);
        init();
    }

    // Every constructor calls this after the Spinner constructor has run. A subclass override
    // executes before the subclass's own field initializers, so it may only touch Spinner state.
    protected void init() {
        setFocusTraversable(false);
    }

    // The previous handlers are detached first, so repeated calls never stack triggers. A null
    // action clears all three fields and leaves nothing attached.
    public void setOnAction(Runnable action) {
        if (actionMouseHandler != null) {
            removeEventFilter(MouseEvent.MOUSE_CLICKED, actionMouseHandler);
        }
        if (actionKeyHandler != null) {
            removeEventFilter(KeyEvent.KEY_RELEASED, actionKeyHandler);
        }
        if (focusedPropertyListener != null) {
            focusedProperty().removeListener(focusedPropertyListener);
        }

        if (action != null) {
            this.action = action;
            // This is added as an event filter, so clicks on any child, such as the arrow buttons
            // or the editor, reach it before the child handles them.
            actionMouseHandler = event -> fireAction();
            actionKeyHandler = event -> {
                if (event.getCode().equals(KeyCode.ENTER) || event.getCode().equals(KeyCode.UP) || event.getCode().equals(KeyCode.DOWN)) {
                    fireAction();
                }
            };
            // Losing focus runs the action, for example when the user tabs or clicks away from the
            // editor after typing.
            focusedPropertyListener = (observable, oldValue, newValue) -> {
                if (newValue == null) {
                    // null focus values are ignored
                    return;
                }
                if (!newValue) {
                    fireAction();
                }
            };
        } else {
            this.action = null;
            actionMouseHandler = null;
            actionKeyHandler = null;
            focusedPropertyListener = null;
        }
        if (actionMouseHandler != null) {
            addEventFilter(MouseEvent.MOUSE_CLICKED, actionMouseHandler);
        }
        if (actionKeyHandler != null) {
            addEventFilter(KeyEvent.KEY_RELEASED, actionKeyHandler);
        }
        if (focusedPropertyListener != null) {
            focusedProperty().addListener(focusedPropertyListener);
        }
    }

    // The value is set on the value factory rather than on the Spinner's read-only value property,
    // which follows the factory.
    public void setValue(T value) {
        getValueFactory().setValue(value);
    }

    // Returns null when the converter is any other kind of StringConverter, such as the one a
    // built-in numeric factory creates by default.
    public SpinnerInputChecker<T> getInputChecker() {
        StringConverter<T> converter = getValueFactory().getConverter();
        return (converter instanceof SpinnerInputChecker<T>) ? (SpinnerInputChecker<T>) converter : null;
    }

    public EventHandler<MouseEvent> getActionMouseHandler() {
        return actionMouseHandler;
    }

    public EventHandler<KeyEvent> getActionKeyHandler() {
        return actionKeyHandler;
    }

    // With no action set it only logs at debug level, so the triggers may still fire after the
    // action has been cleared.
    public void fireAction() {
        if (action == null) {
            LogManager.getLogger().debug("Action not set on this spinner.");
            return;
        }
        action.run();
    }

}
