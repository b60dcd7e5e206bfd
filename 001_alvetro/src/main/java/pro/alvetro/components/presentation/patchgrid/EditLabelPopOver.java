/*
 * A popup text field for editing one key's user label. It opens with the current user label
 * selected; confirming trims the text, falls back to the system label when nothing remains, writes
 * the result through setUserLabel and tells the optional onLabelChanged callback. Tab hides the
 * popup, calls action() and then fires NEXT_LABEL_TEXT_FIELD on callNextTextFieldFX, or on
 * callPreviousTextFieldFX when Shift is held.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.value.ObservableStringValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.textfield.popup.PopupTextField;
import pro.alvetro.components.presentation.util.textfield.type.StringTextField;

/**
 * The type EditLabelPopOver
 */
public class EditLabelPopOver<K> extends PopupTextField {
    /**
     * Optional; when null, a confirmed edit is still written but no callback is told.
     */
    private Consumer<String> onLabelChanged;

    /**
     * Instantiates a new Edit label pop over.
     *
     * @param key                    the key
     * @param getSystemLabel         the get system label
     * @param getUserLabel           the get user label
     * @param setUserLabel           the set user label
     * @param callNextTextFieldFX    the call next text field fx
     * @param callPreviousTextFieldFX the call previous text field fx
     */
    public EditLabelPopOver(K key, Function<K, ObservableStringValue> getSystemLabel, Function<K, ObservableStringValue> getUserLabel, BiConsumer<K, String> setUserLabel, Text callNextTextFieldFX, Text callPreviousTextFieldFX) {
        setAutoHide(true);
        setHideOnEscape(true);

        ((StringTextField) (getTextField())).setPrefWidth(200);
        ((StringTextField) (getTextField())).setPrefHeight(-1);
        ((StringTextField) (getTextField())).setFont(FontManager.getFont(20));
        ((StringTextField) (getTextField())).setText(getUserLabel.apply(key).get());

        ((StringTextField) (getTextField())).selectAll();

        // Example: "  Mix 1 " is saved as "Mix 1", while an all-blank entry saves the key's system
        // label instead.
        setOnAction(confirm -> {
            String text = ((StringTextField) (getTextField())).getText().trim();
            if (text.isEmpty()) {
                text = getSystemLabel.apply(key).get();
            }
            setUserLabel.accept(key, text);
            if (onLabelChanged != null) {
                onLabelChanged.accept(text);
            }
        });

        addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode().equals(KeyCode.TAB)) {


                    // The filter removes itself first, so it handles only one Tab for this
                    // popover.
                    removeEventFilter(KeyEvent.KEY_PRESSED, this);

                    hide();
                    action();

                    // Shift+Tab targets the previous field; a null target just ends the handler
                    // after hide and action have run.
                    if (keyEvent.isShiftDown()) {
                        if (callPreviousTextFieldFX == null) {
                            return;
                        }

                        // Both directions fire the same NEXT_LABEL_TEXT_FIELD event type; only the
                        // target node differs.
                        Event.fireEvent(callPreviousTextFieldFX, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD));
                    } else {
                        if (callNextTextFieldFX == null) {
                            return;
                        }

                        Event.fireEvent(callNextTextFieldFX, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD));
                    }
                }

            }
        });

    }

    /**
     * Sets on label changed.
     *
     * @param onLabelChanged the on label changed
     */
    public void setOnLabelChanged(Consumer<String> onLabelChanged) {
        this.onLabelChanged = onLabelChanged;
    }
}
