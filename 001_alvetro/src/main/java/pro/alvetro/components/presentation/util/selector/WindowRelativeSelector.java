/*
 * Switches between windows related to one stage. Those are the stage's stored child windows that
 * are in the relative stage stack and still open, ordered as in that stack. The constructor fills
 * the list itself, starts the selection at the owner and advances one step. A Q accelerator hides
 * the selected window and reopens the selector on the window that rewind selects. Pressing the
 * activator reopens the selector, and releasing one of its modifiers closes all selectors.
 */
package pro.alvetro.components.presentation.util.selector;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.utils.OSValidator;

/**
 * Windows selector that monitors windows through list of related windows getting from active stage
 */
public class WindowRelativeSelector extends AbstractSelector<Stage> {

	private final StageWithShortcut stage;
	private final KeyCombination activator;

	public WindowRelativeSelector(StageWithShortcut owner, KeyCombination activator) {
		super(owner);
		this.stage = owner;
		// The stage field must be assigned before this call, because getRelativeStages returns an
		// empty list while the stage is null.
		addElements(setElements());
		this.selected = owner;
		this.activator = activator;
		next();
		KeyCombination closeActualStage;
		if (OSValidator.isMac()) {
			// Ctrl+Q on macOS, Shift+Q on other systems.
			closeActualStage = new KeyCodeCombination(KeyCode.Q, KeyCombination.CONTROL_DOWN);
		} else {
			closeActualStage = new KeyCodeCombination(KeyCode.Q, KeyCombination.SHIFT_DOWN);
		}
		getScene().getAccelerators().put(closeActualStage, ()->{ // Close selected stage on Q
			// The current selection is kept before rewind moves it, so the old window is hidden
			// and the selector reopens on the new one; both casts assume the selection is a
			// StageWithShortcut.
			Stage prec = (Stage) this.selected;
			rewind();
			Stage act = (Stage) this.selected;
			prec.hide();
			LayoutManager.invalidateSelector();
			LayoutManager.invokeNextWindowsSelectorRelative((StageWithShortcut) act, activator);
		});
	}

	@Override
	protected void setListener() {
		super.setListener();
		addEventHandler(KeyEvent.KEY_PRESSED, event -> {
			if(activator.match(event)) {
				LayoutManager.invokeNextWindowsSelectorRelative(stage, activator);
			}
		});
		// With Alt+Tab as the activator, releasing Alt closes the selector; each required modifier
		// is checked the same way.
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
			if(activator.getShift().compareTo(KeyCombination.ModifierValue.DOWN)==0) {
				if (event.getCode() == KeyCode.SHIFT) {
					LayoutManager.invalidateSelector();
				}
			}
		});
	}

	/**
	 * Enter does nothing; the selected window is already brought forward when it becomes selected.
	 */
	@Override
	protected void onEnterPressed() {

	}

	@Override
	protected ArrayList<AbstractSelectorComponent<?>> setElements() {
		ArrayList<AbstractSelectorComponent<?>> tmp = new ArrayList<>();
		for (StageWithShortcut stage : getRelativeStages()) {
			tmp.add(new WindowSelectorComponent(stage));
		}
		return tmp;
	}

	private ArrayList<StageWithShortcut> getRelativeStages(){
		ArrayList<StageWithShortcut> result = new ArrayList<>();
		// A null stage yields no entries.
		if (stage == null) {
			return result;
		}
		List<StoredWindowFX> childrenWindows = LayoutManager.getChildrenWindowsFromStage(stage);
		for (StoredWindowFX storedWindowFX: childrenWindows) {
			StageWithShortcut s = (StageWithShortcut) LayoutManager.getStageCache()
					.getIfPresent(LayoutManager.getWindowReferenceFromStoredWindowFX(storedWindowFX));
			// A child is kept only if it is in the relative stack and Window.getWindows() still
			// lists it as open.
			if (LayoutManager.relativeStageStack().getList().contains(s)) { //check if is active in relativestack
				if (Window.getWindows().contains(s)) { //check if window is active
					result.add(s);
				}
			}
		}
		// Each listed stage is moved to the end in stack order, so the result follows the stack;
		// for a result of [B, A] and a stack of [A, C, B], A moves to give [B, A], C is skipped,
		// and B moves to give [A, B].
		for (StageWithShortcut s : LayoutManager.relativeStageStack().getList()) { // order stages by stagestack order
			if (result.contains(s)) {
				result.remove(s);
				result.add(s);
			}
		}
		return result;
	}

}
