/*
 * Receives the list of currently held keys from its adapter. Outside learn mode, a combination
 * that no rule matches is posted as a KeyboardMessage on the trigger message bus. In learn mode,
 * each distinct combination is collected in receivedMessages instead. In both modes an empty list
 * produces no message, and a combination already taken by a stage shortcut is flagged invalid.
 */
package pro.alvetro.components.trigger.keyboard;

import java.util.List;

import javafx.scene.input.KeyCombination;

import org.apache.logging.log4j.util.Strings;

import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.TriggerBusSingleton;

public class KeyboardManager extends AbstractTriggerManager<List<String>> {


    public KeyboardManager() {
        super();

    }

    public KeyboardManager(String name) {
        super(name);
    }

    @Override
    public void parse(List<String> toParse) {
        boolean isShortcutAlreadyUsed = false;
        if (!isLearnMode) {

            boolean matches = checkIfMatches(toParse);
            if (!matches) {
                if (toParse.isEmpty()) {
                    return;
                }
                try {
                    // Keys are joined into a string such as Shift+A for KeyCombination.valueOf; if
                    // the string cannot be parsed, the flag stays false.
                    KeyCombination keyCombination = KeyCombination.valueOf(Strings.join(toParse, '+'));
                    if (StageWithShortcut.shortcutAlreadyInUse(keyCombination)) {
                        isShortcutAlreadyUsed = true;
                    }
                } catch (Exception exception) {
                    //if exception is thrown, shortcut is probably not used
                }

                KeyboardMessage message = new KeyboardMessage(toParse, this, isShortcutAlreadyUsed);
                TriggerBusSingleton.getInstance().getMessageBus().post(message);
            }
        } else {
            if (toParse.isEmpty()) {
                return;
            }
            try {
                KeyCombination keyCombination = KeyCombination.valueOf(Strings.join(toParse, '+'));
                if (StageWithShortcut.shortcutAlreadyInUse(keyCombination)) {
                    isShortcutAlreadyUsed = true;
                }
            } catch (Exception exception) {
                //if exception is thrown, shortcut is probably not used
            }
            KeyboardMessage message = new KeyboardMessage(toParse, this, isShortcutAlreadyUsed);
            // KeyboardMessage equality ignores key order and the invalid flag, so [A, Shift] is
            // not added once [Shift, A] is present.
            if (!receivedMessages.contains(message)) {
                receivedMessages.add(message);
            }
        }
    }
}
