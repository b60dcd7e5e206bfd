/*
 * Switches between home stages like a window switcher, using LayoutManager's home stage stack. The
 * selection starts at the owner when it is a HomeStage, otherwise at the last stage in the stack,
 * and then advances one step. Pressing the activator again reopens the selector from the owner.
 * Releasing any modifier that the activator needs closes all selectors. A Q shortcut hides the
 * selected stage and reopens the selector over the main stage.
 */
package pro.alvetro.components.presentation.util.selector;

import java.util.ArrayList;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.utils.OSValidator;

/**
 * Windows selector that monitors windows through window stack
 */
public class WindowHomeSelector extends AbstractSelector<Stage> {

    private final Stage owner;
    private final KeyCombination activator;

    public WindowHomeSelector(Stage owner, KeyCombination activator) {
        super(owner);
        this.owner = owner;
        if(owner instanceof HomeStage) {
            this.selected = owner;
        }
        else {
            // Uses the last entry of the stack; the stack must not be empty here, or get(-1)
            // throws IndexOutOfBoundsException.
            this.selected = LayoutManager.homeStageStack().getList().get(LayoutManager.homeStageStack().getList().size()-1);
        }
        this.activator = activator;
        // Moves the selection one step away from the starting stage.
        next();
    }

    @Override
    protected void setListener() {
        super.setListener();
        KeyCombination closeActualStage;
        // Alt+Q on macOS, Ctrl+Q on other systems.
        if (OSValidator.isMac()) {
            closeActualStage = new KeyCodeCombination(KeyCode.Q, KeyCombination.ALT_DOWN);
        } else {
           closeActualStage = new KeyCodeCombination(KeyCode.Q, KeyCombination.CONTROL_DOWN);
        }
        // The key handler is set each time the selector window is shown, and setOnKeyPressed
        // replaces any earlier scene handler.
        addEventHandler(WindowEvent.WINDOW_SHOWN, event -> {
            this.getScene().setOnKeyPressed( keyEvent -> {
                if(closeActualStage.match(keyEvent)) { //q -> close selected windows and invoke selector over last opened window
                    // Consuming the event keeps it from being handled a second time by later
                    // handlers.
                    if (!keyEvent.isConsumed()) {
                        selected.hide();
                        keyEvent.consume();
                        LayoutManager.invalidateSelector();
                        // After the selected stage is hidden, the selector is reopened over the
                        // main stage.
                        LayoutManager.invokeNextWindowsSelectorHome(MainStageRepository.getInstance().getMainStage(), activator);
                    }
                }
                if(activator.match(keyEvent)) { //switch windows
                    LayoutManager.invokeNextWindowsSelectorHome(owner,activator);
                }
            });
        });
        // For each modifier the activator requires, releasing that key closes the selector; with
        // Ctrl+Tab, letting go of Ctrl ends the switch.
        addEventHandler(KeyEvent.KEY_RELEASED, event -> {
            if(activator.getAlt().compareTo(KeyCombination.ModifierValue.DOWN)==0){
                if (event.getCode() == KeyCode.ALT) {
                    LayoutManager.invalidateSelector();
                }
            }
            if(activator.getControl().compareTo(KeyCombination.ModifierValue.DOWN)==0) {
                if (event.getCode() == KeyCode.CONTROL) {
                    LayoutManager.invalidateSelector();
                }
            }
            if(activator.getShift().compareTo(KeyCombination.ModifierValue.DOWN) == 0) {
                if (event.getCode() == KeyCode.SHIFT) {
                    LayoutManager.invalidateSelector();
                }
            }

        });
    }

    /**
     * Enter does nothing here, because bringing a stage forward already happens when an entry
     * becomes selected.
     */
    @Override
    protected void onEnterPressed() {

    }

    @Override
    protected ArrayList<AbstractSelectorComponent<?>> setElements() {
        ArrayList<AbstractSelectorComponent<?>> tmp = new ArrayList<>();
        // One entry per stage, in stack order.
        for (StageWithShortcut stage : LayoutManager.homeStageStack().getList()) {
            tmp.add(new WindowSelectorComponent(stage));
        }
        return tmp;
    }

}
