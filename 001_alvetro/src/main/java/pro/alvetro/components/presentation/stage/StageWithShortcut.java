/*
 * Builds the keyboard layer and window chrome shared by the application's stages: composed titles,
 * close-on-blur popups, expand-and-restore of bounds, and a table of global key shortcuts. The
 * static block picks platform modifiers once at class load (Meta or Alt on macOS, Control
 * elsewhere) and records every combination in a shared set that other code can query. A stage only
 * gets its shortcuts after init() runs, because init calls setShortcut, and the handlers are
 * attached to the scene only when the window-shown event fires. Changing the expanded property
 * drives onExpandedChanged, which saves the current bounds and resizes to the screen's visual
 * bounds according to the expand policy.
 */
package pro.alvetro.components.presentation.stage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.geometry.Bounds;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionModifierObserver;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.debug.DomainDebugger;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.components.presentation.util.manager.KeyCodeUtils;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.selector.RecallLayoutSelector;
import pro.alvetro.components.presentation.util.selector.SaveLayoutSelector;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.FX.modelFX.window.ExpandableStage;
import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.undoredo.UndoRedoManager;

/**
 * Stage implementing shortcuts at stage level
 * */
public abstract class StageWithShortcut extends AlvetroStage implements ExpandableStage<StageWithShortcut> {

    /**
     * When true, the focus listener in init closes the stage as soon as it loses focus, and Escape
     * closes it instead of clearing the multiselection.
     */
    private final BooleanProperty popup;
    /**
     * First half of the window title, which is bound to "prefix - label"; an empty prefix also
     * makes the selector title fall back to that whole title.
     */
    private final StringProperty titlePrefix;
    private final StringProperty titleLabel;
    /**
     * Bound in the constructor to a value computed from the prefix, the label and the title, so it
     * follows those three properties.
     */
    private final StringProperty selectorTitle;
    /**
     * Starts as true; nothing in this class reads it beyond its accessors.
     */
    private final BooleanProperty pinned;
    /**
     * Gate for onExpandedChanged: while false, changing expanded leaves the stage bounds
     * untouched.
     */
    private final BooleanProperty expandable;
    /**
     * Its invalidated override calls onExpandedChanged, so each change of value resizes or
     * restores the stage.
     */
    private final BooleanProperty expanded;
    /**
     * Chooses which branch of onExpandedChanged runs; starts as FILL_SCREEN.
     */
    private final ObjectProperty<ExpandPolicy> expandPolicy;
    /**
     * init resets it to false; while it is true, the capture-phase filter ignores the
     * relative-window combination.
     */
    private boolean switchVisible;
    /**
     * One shared instance, so the add and remove shortcuts below act on the same listener object
     * and removeListener can find what addListener registered.
     */
    private final ChangeListener<Bounds> boundsChangeListener = (observable, oldValue, newValue) -> {};

    /**
     * Stage bounds saved before expanding
     */
    private Rectangle2D oldPos;

    /**
     * Intercepts the modifier key to provide multiselection mode
     * */
    private EventHandler<KeyEvent> keyPressedHandler;
    /**
     * Intercepts the modifier key to notify the release of multiselection mode
     * */
    private EventHandler<KeyEvent> keyReleasedHandler;

    /**
     * Shared by every instance and filled once by the static block; shortcutAlreadyInUse answers
     * from it, so a combination added elsewhere must also be put here to be reported as taken.
     */
    public static final Set<KeyCombination> shortcuts = new HashSet<>();

    /**
     * Plain Escape; a KeyCodeCombination needs every modifier it does not list to be up, so
     * Shift+Escape does not match.
     */
    private static final KeyCombination clearMultiselection = new KeyCodeCombination(KeyCode.ESCAPE);

    /**
     * Meta+L on macOS, Control+L elsewhere; opens the save-layout selector.
     */
    private static KeyCombination saveLayout;

    /**
     * F1 to F12 with Alt on macOS or Control elsewhere; each opens the rack details whose id
     * equals its number.
     */
    private static KeyCombination openHomeCombF1;
    private static KeyCombination openHomeCombF2;
    private static KeyCombination openHomeCombF3;
    private static KeyCombination openHomeCombF4;
    private static KeyCombination openHomeCombF5;
    private static KeyCombination openHomeCombF6;
    private static KeyCombination openHomeCombF7;
    private static KeyCombination openHomeCombF8;
    private static KeyCombination openHomeCombF9;
    private static KeyCombination openHomeCombF10;
    /**
     * Digit twins of the function-key combinations; DIGIT0 maps to id 10, and ids 11 and 12 have
     * only the function-key form.
     */
    private static KeyCombination openHomeComb1;
    private static KeyCombination openHomeComb2;
    private static KeyCombination openHomeComb3;
    private static KeyCombination openHomeComb4;
    private static KeyCombination openHomeComb5;
    private static KeyCombination openHomeComb6;
    private static KeyCombination openHomeComb7;
    private static KeyCombination openHomeComb8;
    private static KeyCombination openHomeComb9;
    private static KeyCombination openHomeComb10;
    private static KeyCombination openHomeCombF11;
    private static KeyCombination openHomeCombF12;

    /**
     * macOS uses Alt+Tab for home and Control+Tab for relative; elsewhere Control+Tab for home and
     * Shift+Tab for relative.
     */
    private static KeyCombination nextHomeWindow;
    private static KeyCombination nextRelativeWindow;

    /**
     * Space or R with Meta or Control; both open the recall-layout selector.
     */
    private static KeyCombination recallLayout1;
    private static KeyCombination recallLayout2;

    /**
     * moveDashboard is Shift+Space on every platform; closeActualStage is installed as a scene
     * accelerator, not through the key handlers.
     */
    private static KeyCombination moveDashboard;
    private static KeyCombination closeActualStage;

    /**
     * SHORTCUT_DOWN resolves to Meta on macOS and Control elsewhere; digits 1 to 9 recall layouts
     * 1 to 9 and DIGIT0 recalls layout 10.
     */
    private static final KeyCombination recallLayoutNum1 = new KeyCodeCombination(KeyCode.DIGIT1, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum2 = new KeyCodeCombination(KeyCode.DIGIT2, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum3 = new KeyCodeCombination(KeyCode.DIGIT3, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum4 = new KeyCodeCombination(KeyCode.DIGIT4, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum5 = new KeyCodeCombination(KeyCode.DIGIT5, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum6 = new KeyCodeCombination(KeyCode.DIGIT6, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum7 = new KeyCodeCombination(KeyCode.DIGIT7, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum8 = new KeyCodeCombination(KeyCode.DIGIT8, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum9 = new KeyCodeCombination(KeyCode.DIGIT9, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination recallLayoutNum10 = new KeyCodeCombination(KeyCode.DIGIT0, KeyCombination.SHORTCUT_DOWN);

    /**
     * Redo adds Shift; since unlisted modifiers must be up, Shortcut+Shift+Z matches only redo and
     * never undo.
     */
    private static final KeyCombination undo = new KeyCodeCombination(KeyCode.Z, KeyCombination.SHORTCUT_DOWN);
    private static final KeyCombination redo = new KeyCodeCombination(KeyCode.Z, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);

    /**
     * Developer actions on Shortcut+Shift plus a letter; the domain debugger also needs Alt and
     * uses F12.
     */
    private static final KeyCombination debug = new KeyCodeCombination(KeyCode.F, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
    private static final KeyCombination comparator = new KeyCodeCombination(KeyCode.C, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
    private static final KeyCombination domainDebugger = new KeyCodeCombination(KeyCode.F12, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN, KeyCombination.ALT_DOWN);
    private static final KeyCombination toggleRendering = new KeyCodeCombination(KeyCode.R, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
    private static final KeyCombination runGC = new KeyCodeCombination(KeyCode.H, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
    private static final KeyCombination noBianchi = new KeyCodeCombination(KeyCode.B, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
    private static final KeyCombination noBianchiAddListener = new KeyCodeCombination(KeyCode.U, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);
    private static final KeyCombination noBianchiRemoveListener = new KeyCodeCombination(KeyCode.I, KeyCombination.SHORTCUT_DOWN, KeyCombination.SHIFT_DOWN);

    static {
        // Evaluated once when the class loads, so every stage in the process shares the same
        // platform mapping.
        if (OSValidator.isMac()) {
            saveLayout = new KeyCodeCombination(KeyCode.L, KeyCombination.META_DOWN);

            openHomeCombF1 = new KeyCodeCombination(KeyCode.F1, KeyCombination.ALT_DOWN);
            openHomeCombF2 = new KeyCodeCombination(KeyCode.F2, KeyCombination.ALT_DOWN);
            openHomeCombF3 = new KeyCodeCombination(KeyCode.F3, KeyCombination.ALT_DOWN);
            openHomeCombF4 = new KeyCodeCombination(KeyCode.F4, KeyCombination.ALT_DOWN);
            openHomeCombF5 = new KeyCodeCombination(KeyCode.F5, KeyCombination.ALT_DOWN);
            openHomeCombF6 = new KeyCodeCombination(KeyCode.F6, KeyCombination.ALT_DOWN);
            openHomeCombF7 = new KeyCodeCombination(KeyCode.F7, KeyCombination.ALT_DOWN);
            openHomeCombF8 = new KeyCodeCombination(KeyCode.F8, KeyCombination.ALT_DOWN);
            openHomeCombF9 = new KeyCodeCombination(KeyCode.F9, KeyCombination.ALT_DOWN);
            openHomeCombF10 = new KeyCodeCombination(KeyCode.F10, KeyCombination.ALT_DOWN);
            openHomeCombF11 = new KeyCodeCombination(KeyCode.F11, KeyCombination.ALT_DOWN);
            openHomeCombF12 = new KeyCodeCombination(KeyCode.F12, KeyCombination.ALT_DOWN);

            openHomeComb1 = new KeyCodeCombination(KeyCode.DIGIT1, KeyCombination.ALT_DOWN);
            openHomeComb2 = new KeyCodeCombination(KeyCode.DIGIT2, KeyCombination.ALT_DOWN);
            openHomeComb3 = new KeyCodeCombination(KeyCode.DIGIT3, KeyCombination.ALT_DOWN);
            openHomeComb4 = new KeyCodeCombination(KeyCode.DIGIT4, KeyCombination.ALT_DOWN);
            openHomeComb5 = new KeyCodeCombination(KeyCode.DIGIT5, KeyCombination.ALT_DOWN);
            openHomeComb6 = new KeyCodeCombination(KeyCode.DIGIT6, KeyCombination.ALT_DOWN);
            openHomeComb7 = new KeyCodeCombination(KeyCode.DIGIT7, KeyCombination.ALT_DOWN);
            openHomeComb8 = new KeyCodeCombination(KeyCode.DIGIT8, KeyCombination.ALT_DOWN);
            openHomeComb9 = new KeyCodeCombination(KeyCode.DIGIT9, KeyCombination.ALT_DOWN);
            openHomeComb10 = new KeyCodeCombination(KeyCode.DIGIT0, KeyCombination.ALT_DOWN);

            nextHomeWindow = new KeyCodeCombination(KeyCode.TAB, KeyCombination.ALT_DOWN);
            nextRelativeWindow = new KeyCodeCombination(KeyCode.TAB, KeyCombination.CONTROL_DOWN);

            recallLayout1 = new KeyCodeCombination(KeyCode.SPACE, KeyCombination.META_DOWN);
            recallLayout2 = new KeyCodeCombination(KeyCode.R, KeyCombination.META_DOWN);

            moveDashboard = new KeyCodeCombination(KeyCode.SPACE, KeyCombination.SHIFT_DOWN);
            closeActualStage = new KeyCodeCombination(KeyCode.W, KeyCombination.META_DOWN);
        } else {
            saveLayout = new KeyCodeCombination(KeyCode.L, KeyCombination.CONTROL_DOWN);

            openHomeCombF1 = new KeyCodeCombination(KeyCode.F1, KeyCombination.CONTROL_DOWN);
            openHomeCombF2 = new KeyCodeCombination(KeyCode.F2, KeyCombination.CONTROL_DOWN);
            openHomeCombF3 = new KeyCodeCombination(KeyCode.F3, KeyCombination.CONTROL_DOWN);
            openHomeCombF4 = new KeyCodeCombination(KeyCode.F4, KeyCombination.CONTROL_DOWN);
            openHomeCombF5 = new KeyCodeCombination(KeyCode.F5, KeyCombination.CONTROL_DOWN);
            openHomeCombF6 = new KeyCodeCombination(KeyCode.F6, KeyCombination.CONTROL_DOWN);
            openHomeCombF7 = new KeyCodeCombination(KeyCode.F7, KeyCombination.CONTROL_DOWN);
            openHomeCombF8 = new KeyCodeCombination(KeyCode.F8, KeyCombination.CONTROL_DOWN);
            openHomeCombF9 = new KeyCodeCombination(KeyCode.F9, KeyCombination.CONTROL_DOWN);
            openHomeCombF10 = new KeyCodeCombination(KeyCode.F10, KeyCombination.CONTROL_DOWN);
            openHomeCombF11 = new KeyCodeCombination(KeyCode.F11, KeyCombination.CONTROL_DOWN);
            openHomeCombF12 = new KeyCodeCombination(KeyCode.F12, KeyCombination.CONTROL_DOWN);

            openHomeComb1 = new KeyCodeCombination(KeyCode.DIGIT1, KeyCombination.CONTROL_DOWN);
            openHomeComb2 = new KeyCodeCombination(KeyCode.DIGIT2, KeyCombination.CONTROL_DOWN);
            openHomeComb3 = new KeyCodeCombination(KeyCode.DIGIT3, KeyCombination.CONTROL_DOWN);
            openHomeComb4 = new KeyCodeCombination(KeyCode.DIGIT4, KeyCombination.CONTROL_DOWN);
            openHomeComb5 = new KeyCodeCombination(KeyCode.DIGIT5, KeyCombination.CONTROL_DOWN);
            openHomeComb6 = new KeyCodeCombination(KeyCode.DIGIT6, KeyCombination.CONTROL_DOWN);
            openHomeComb7 = new KeyCodeCombination(KeyCode.DIGIT7, KeyCombination.CONTROL_DOWN);
            openHomeComb8 = new KeyCodeCombination(KeyCode.DIGIT8, KeyCombination.CONTROL_DOWN);
            openHomeComb9 = new KeyCodeCombination(KeyCode.DIGIT9, KeyCombination.CONTROL_DOWN);
            openHomeComb10 = new KeyCodeCombination(KeyCode.DIGIT0, KeyCombination.CONTROL_DOWN);

            nextHomeWindow = new KeyCodeCombination(KeyCode.TAB, KeyCombination.CONTROL_DOWN);
            nextRelativeWindow = new KeyCodeCombination(KeyCode.TAB, KeyCombination.SHIFT_DOWN);

            recallLayout1 = new KeyCodeCombination(KeyCode.SPACE, KeyCombination.CONTROL_DOWN);
            recallLayout2 = new KeyCodeCombination(KeyCode.R, KeyCombination.CONTROL_DOWN);

            moveDashboard = new KeyCodeCombination(KeyCode.SPACE, KeyCombination.SHIFT_DOWN);
            closeActualStage = new KeyCodeCombination(KeyCode.W, KeyCombination.CONTROL_DOWN);
        }

        // List.of throws on a null element, so each field above must be assigned in both branches
        // before this runs; the HashSet keeps one copy of any combination that appears more than
        // once.
        shortcuts.addAll(List.of(clearMultiselection
                ,debug
                ,comparator
                ,domainDebugger
                ,toggleRendering
                ,runGC
                ,noBianchi
                ,noBianchiAddListener
                ,noBianchiRemoveListener
                ,recallLayoutNum1
                ,recallLayoutNum2
                ,recallLayoutNum3
                ,recallLayoutNum4
                ,recallLayoutNum5
                ,recallLayoutNum6
                ,recallLayoutNum7
                ,recallLayoutNum8
                ,recallLayoutNum9
                ,recallLayoutNum10
                ,undo
                ,redo
                ,saveLayout
                ,openHomeCombF1
                ,openHomeCombF2
                ,openHomeCombF3
                ,openHomeCombF4
                ,openHomeCombF5
                ,openHomeCombF6
                ,openHomeCombF7
                ,openHomeCombF8
                ,openHomeCombF9
                ,openHomeCombF10
                ,openHomeCombF11
                ,openHomeCombF12
                ,openHomeComb1
                ,openHomeComb1
                ,openHomeComb2
                ,openHomeComb3
                ,openHomeComb4
                ,openHomeComb5
                ,openHomeComb6
                ,openHomeComb7
                ,openHomeComb8
                ,openHomeComb9
                ,openHomeComb10
                ,nextHomeWindow
                ,nextRelativeWindow
                ,recallLayout1
                ,recallLayout2
                ,moveDashboard
                ,closeActualStage));
    }

    /**
     * Uses KeyCombination equality, which compares the key and each modifier setting; a
     * combination written with CONTROL_DOWN is not equal to the same key written with
     * SHORTCUT_DOWN, even though both can match the same event.
     */
    public static boolean shortcutAlreadyInUse(KeyCombination keyCombination) {
        return shortcuts.contains(keyCombination);
    }

    /**
     * Bubbling-phase scene handler for the main table; kept in a field so the window-shown hook
     * can remove it before adding it again.
     */
    private EventHandler<KeyEvent> keyEventEventHandler1;
    /**
     * Capture-phase scene filter for window switching and the dashboard move; it sees keys before
     * the focused node does.
     */
    private EventHandler<KeyEvent> keyEventEventHandler2;

    //titles
    public StageWithShortcut() {
        // All three start empty, so a fresh stage has the title " - " until a prefix or label is
        // set; titleProperty is bound, so the title is changed through these two properties and
        // not through setTitle.
        titlePrefix = new SimpleStringProperty("");
        titleLabel = new SimpleStringProperty("");
        selectorTitle = new SimpleStringProperty("");

        //Bind the title as a combination of the two labels
        this.titleProperty().bind(Bindings.concat(titlePrefix, " - ", titleLabel));
        //Bind the selectorTitle to show the different fields with a new line
        selectorTitle.bind(Bindings.createStringBinding(() -> {
            // Example: prefix "Rack" and label "A" give the title "Rack - A" and the selector
            // title "Rack", a blank line, then "A"; with an empty prefix both read " - A".
            if (this.getTitlePrefix().isEmpty()) {
                return this.getTitle();
            } else {
                return this.getTitlePrefix() + "\n\n" + this.getTitleLabel();
            }
        }, titlePrefix, titleLabel, titleProperty()));

        // Popups are opt-in; the default stage is not closed on focus loss.
        this.popup = new SimpleBooleanProperty(false);

        this.pinned = new SimpleBooleanProperty(true);

        this.expandable = new SimpleBooleanProperty(false);
        // SimpleBooleanProperty invalidates only when the value actually changes, so setting
        // expanded to its current value triggers no resize.
        this.expanded = new SimpleBooleanProperty(false) {
            @Override
            protected void invalidated() {
                onExpandedChanged();
            }
        };
        // Default policy takes the whole visual area of the current screen.
        this.expandPolicy = new SimpleObjectProperty<>(ExpandPolicy.FILL_SCREEN);
    }

    /**
     * Must run before the stage is shown for its shortcuts to exist; each call registers the stage
     * in both layout stacks and adds new focus listeners and handlers.
     */
    public void init() {
        //Set the hidden stage in a chain of stages that can be recalled
        switchVisible = false;
        // Adds the stage to both stacks used for window cycling; the focus listener below adds it
        // to the home stack again on each focus gain.
        LayoutManager.stageStack().add(this);
        LayoutManager.relativeStageStack().add(this);
        setShortcut();

        // Acts only on the unfocused-to-focused transition.
        this.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue && !oldValue) {
                // Stage obtained focus
                LayoutManager.stageStack().add(this);
            }
        });

        this.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Reads isPopup on each focus change, so a later setPopup takes effect at the next
            // focus loss.
            if (this.isPopup() && !newValue) {
                // Stage lost focus
                this.close();
            }
        });

        //effects on close the window
        this.setOnHidden(event -> {
            //clean stage from STORED windows repository
            StoredWindowFX storedWindowFX = LayoutManager.getStoredWindowFXFromStage(this);
            // A stage may have no stored-window record, in which case there is nothing to unbind.
            if (storedWindowFX != null) {
                storedWindowFX.unbind(this);
            }
        });
    }

    /**
     * Escape handling, protected so subclasses can override it; popups are dismissed, other stages
     * clear every selection through the service.
     */
    protected void clearMultiselectionAction(){
        if(isPopup()){
            // a popup is closed instead of clearing the multiselection
            this.close();
        } else {
            MultiselectionService.clearAll();
        }
    }

    /**
     * Builds the handlers and installs them on the scene from the window-shown event, since the
     * scene is read at that time; each branch is tested independently, so one key press can fire
     * several actions.
     */
    private void setShortcut() {
        keyEventEventHandler1 = event -> {
            // Skips the whole table if another handler already consumed the event; consume() calls
            // below do not stop later checks in this same call.
            if (event.isConsumed()) {
                return;
            }
            // Delegates to clearMultiselectionAction so popups and subclasses can change what
            // Escape does.
            if (clearMultiselection.match(event)) {
                this.clearMultiselectionAction();
            }
            // Toggles the debug labels held by the main-stage repository.
            if (debug.match(event)) {
                MainStageRepository.getInstance().toggleDebugLabels();
            }
            // Flips the realtime manager's active flag on each press.
            if (toggleRendering.match(event)) {
                RealtimeManager.getInstance().setActive(!RealtimeManager.getInstance().isActive());
            }
            // Only asks the JVM to collect garbage; it may return without running a collection.
            if (runGC.match(event)) {
                System.gc();
            }
            // Deferred to the FX thread's queue, then reads the parent bounds of the root of every
            // open window.
            if (noBianchi.match(event)) {
                Platform.runLater(() -> {
                    for (var w : Window.getWindows()) {
                        w.getScene().getRoot().getBoundsInParent();
                    }
                });
            }
            // Removing before adding keeps at most one registration per root when the combination
            // is pressed repeatedly.
            if (noBianchiAddListener.match(event)) {
                Platform.runLater(() -> {
                    for (var w : Window.getWindows()) {
                        w.getScene().getRoot().boundsInParentProperty().removeListener(boundsChangeListener);
                        w.getScene().getRoot().boundsInParentProperty().addListener(boundsChangeListener);
                    }
                });
            }
            // Detaches the shared listener from every open window's root; roots without it are
            // left as they are.
            if (noBianchiRemoveListener.match(event)) {
                Platform.runLater(() -> {
                    for (var w : Window.getWindows()) {
                        w.getScene().getRoot().boundsInParentProperty().removeListener(boundsChangeListener);
                    }
                });
            }
            // Each press opens a new debugger window; it is a plain AlvetroStage, so init and
            // these shortcuts are not set up on it.
            if (domainDebugger.match(event)) {
                var stage = new AlvetroStage();
                stage.setScene(new Scene(new DomainDebugger()));
                stage.show();
            }
            // Not consumed, so the event keeps propagating after the selector is requested.
            if (saveLayout.match(event)) {
                saveLayout();
            }

            // Either combination opens the same recall selector.
            if (recallLayout1.match(event) || recallLayout2.match(event)) {
                recallLayout();
            }
            // Opens rack 1 relative to this stage; ids 1 to 10 accept either the function-key or
            // the digit form.
            if (openHomeCombF1.match(event) || openHomeComb1.match(event)) {
                LayoutManager.openRackDetailsById(this, 1L);
                event.consume();
            }
            if (openHomeCombF2.match(event) || openHomeComb2.match(event)) {
                LayoutManager.openRackDetailsById(this, 2L);
                event.consume();
            }
            if (openHomeCombF3.match(event) || openHomeComb3.match(event)) {
                LayoutManager.openRackDetailsById(this, 3L);
                event.consume();
            }
            if (openHomeCombF4.match(event) || openHomeComb4.match(event)) {
                LayoutManager.openRackDetailsById(this, 4L);
                event.consume();
            }
            if (openHomeCombF5.match(event) || openHomeComb5.match(event)) {
                LayoutManager.openRackDetailsById(this, 5L);
                event.consume();
            }
            if (openHomeCombF6.match(event) || openHomeComb6.match(event)) {
                LayoutManager.openRackDetailsById(this, 6L);
                event.consume();
            }
            if (openHomeCombF7.match(event) || openHomeComb7.match(event)) {
                LayoutManager.openRackDetailsById(this, 7L);
                event.consume();
            }
            if (openHomeCombF8.match(event) || openHomeComb8.match(event)) {
                LayoutManager.openRackDetailsById(this, 8L);
                event.consume();
            }
            if (openHomeCombF9.match(event) || openHomeComb9.match(event)) {
                LayoutManager.openRackDetailsById(this, 9L);
                event.consume();
            }
            if (openHomeCombF10.match(event) || openHomeComb10.match(event)) {
                LayoutManager.openRackDetailsById(this, 10L);
                event.consume();
            }
            // Ids 11 and 12 can be opened only through F11 and F12.
            if (openHomeCombF11.match(event)) {
                LayoutManager.openRackDetailsById(this, 11L);
                event.consume();
            }
            if (openHomeCombF12.match(event)) {
                LayoutManager.openRackDetailsById(this, 12L);
                event.consume();
            }

            // Recalls a saved layout by number directly, bypassing the selector.
            if (recallLayoutNum1.match(event)) {
                LayoutManager.recallLayout(1);
                event.consume();
            }
            if (recallLayoutNum2.match(event)) {
                LayoutManager.recallLayout(2);
                event.consume();
            }
            if (recallLayoutNum3.match(event)) {
                LayoutManager.recallLayout(3);
                event.consume();
            }
            if (recallLayoutNum4.match(event)) {
                LayoutManager.recallLayout(4);
                event.consume();
            }
            if (recallLayoutNum5.match(event)) {
                LayoutManager.recallLayout(5);
                event.consume();
            }
            if (recallLayoutNum6.match(event)) {
                LayoutManager.recallLayout(6);
                event.consume();
            }
            if (recallLayoutNum7.match(event)) {
                LayoutManager.recallLayout(7);
                event.consume();
            }
            if (recallLayoutNum8.match(event)) {
                LayoutManager.recallLayout(8);
                event.consume();
            }
            if (recallLayoutNum9.match(event)) {
                LayoutManager.recallLayout(9);
                event.consume();
            }
            if (recallLayoutNum10.match(event)) {
                LayoutManager.recallLayout(10);
                event.consume();
            }
            // Undo and redo go to the shared manager and are not consumed.
            if (undo.match(event)) {
                UndoRedoManager.getInstance().undo();
            }
            if (redo.match(event)) {
                UndoRedoManager.getInstance().redo();
            }
        };
        // Runs in the capture phase, so consuming the event here stops the focused control from
        // receiving Tab and doing its own focus traversal.
        keyEventEventHandler2 = event -> {
            if (nextHomeWindow.match(event)) {
                event.consume();
                LayoutManager.invokeNextWindowsSelectorHome(this, nextHomeWindow);
            }
            // Ignored while switchVisible is true, leaving the event unconsumed.
            if (nextRelativeWindow.match(event) && !switchVisible) {
                event.consume();
                LayoutManager.invokeNextWindowsSelectorRelative(this, nextRelativeWindow);
            }
            // When the target is a focused TextField the event is left unconsumed so the field
            // receives Shift+Space as text input; elsewhere it moves the global view.
            if (moveDashboard.match(event)) {
                EventTarget target = event.getTarget();
                if (target instanceof TextField && ((TextField) target).isFocused()) {
                    return;
                }
                event.consume();
                LayoutManager.moveGlobalView();
            }
        };

        /* -- Multiselection modifier keys event handler creation --*/
        keyPressedHandler = event -> MultiselectionModifierObserver.getInstance().setModifierKeyEvent(event);

        // On the focused-to-unfocused transition the service restores its multiselection mode, so
        // a modifier held while switching windows does not stay in effect.
        this.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue && oldValue) {
                // Stage lost focus
                MultiselectionService.restoreMultiselectionMode();
            }
        });

        // The pressed filter stores every key press in the observer; this filter resets it to the
        // default event only when the helper reports the release equal to the stored press apart
        // from event type, so only a release matching the most recent press clears it.
        keyReleasedHandler = event -> {
            MultiselectionModifierObserver instance = MultiselectionModifierObserver.getInstance();
            KeyEvent modifierKeyEvent = instance.getModifierKeyEvent();

            if (KeyCodeUtils.equalsExcludingType(modifierKeyEvent, event)) {
                instance.setModifierKeyEvent(MultiselectionModifierObserver.DEFAULT_EVENT);
            }
        };
        /* -- End Multiselection modifier keys event handler creation --*/

        this.addEventHandler(WindowEvent.WINDOW_SHOWN, event -> {
            // The scene is read when the window is shown, so a scene set after showing gets no
            // handlers until the next show.
            Scene scene = this.getScene();
            // The shown event fires on every show; removing first keeps exactly one registration
            // of each handler and filter.
            scene.removeEventFilter(KeyEvent.KEY_PRESSED, keyEventEventHandler2);
            scene.addEventFilter(KeyEvent.KEY_PRESSED, keyEventEventHandler2);
            scene.removeEventHandler(KeyEvent.KEY_PRESSED, keyEventEventHandler1);
            scene.addEventHandler(KeyEvent.KEY_PRESSED, keyEventEventHandler1);

            scene.removeEventFilter(KeyEvent.KEY_PRESSED, keyPressedHandler);
            scene.addEventFilter(KeyEvent.KEY_PRESSED, keyPressedHandler);

            scene.removeEventFilter(KeyEvent.KEY_RELEASED, keyReleasedHandler);
            scene.addEventFilter(KeyEvent.KEY_RELEASED, keyReleasedHandler);
            // Putting into the accelerator map replaces any earlier entry for the same
            // combination, so repeated shows keep one action; the main stage is never hidden, and
            // other stages hide after the current key dispatch finishes.
            scene.getAccelerators().put(closeActualStage, () -> {
                if (this != MainStageRepository.getInstance().getMainStage()) {
                    Platform.runLater(this::hide);
                }
            });
        });
    }

    /**
     * Creates a save selector tied to this stage and hands it to LayoutManager to show.
     */
    public void saveLayout() {
        SaveLayoutSelector saveLayoutSelector = new SaveLayoutSelector(this);
        LayoutManager.invokeLayoutSelector(saveLayoutSelector);
    }

    /**
     * Same flow as saveLayout but with the recall selector.
     */
    public void recallLayout() {
        RecallLayoutSelector recallLayoutSelector = new RecallLayoutSelector(this);
        LayoutManager.invokeLayoutSelector(recallLayoutSelector);
    }

    public BooleanProperty pinnedProperty() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned.set(pinned);
    }

    public boolean isPinned() {
        return pinned.get();
    }

    public StringProperty titlePrefixProperty() {
        return titlePrefix;
    }

    /**
     * Through the constructor's bindings this also updates the window title and the selector
     * title.
     */
    public void setTitlePrefix(String titlePrefix) {
        this.titlePrefix.set(titlePrefix);
    }

    public String getTitlePrefix() {
        return titlePrefix.get();
    }

    public StringProperty titleLabelProperty() {
        return titleLabel;
    }

    public void setTitleLabel(String titleLabel) {
        this.titleLabel.set(titleLabel);
    }

    public String getTitleLabel() {
        return titleLabel.get();
    }

    public StringProperty selectorTitleProperty() {
        return selectorTitle;
    }

    public void setSelectorTitle(String selectorTitle) {
        this.selectorTitle.set(selectorTitle);
    }

    public String getSelectorTitle() {
        return selectorTitle.get();
    }

    // Popup and expandable
    public BooleanProperty popupProperty() {
        return popup;
    }

    /**
     * Read at each focus loss and each Escape, so no restart is needed for it to take effect.
     */
    public void setPopup(boolean popup) {
        this.popup.set(popup);
    }

    public boolean isPopup() {
        return popup.get();
    }

    public BooleanProperty expandableProperty() {
        return expandable;
    }

    /**
     * Does not resize by itself; it only decides whether the next change of expanded is acted on.
     */
    public void setExpandable(boolean expandable) {
        this.expandable.set(expandable);
    }

    public boolean isExpandable() {
        return expandable.get();
    }

    public ObjectProperty<ExpandPolicy> expandPolicyProperty() {
        return expandPolicy;
    }

    /**
     * Read when expanded changes, so switching policy while expanded makes the restore run under
     * the new policy's branch.
     */
    public void setExpandPolicy(ExpandPolicy expandPolicy) {
        this.expandPolicy.set(expandPolicy);
    }

    public ExpandPolicy getExpandPolicy() {
        return expandPolicy.get();
    }

    public BooleanProperty expandedProperty() {
        return expanded;
    }

    /**
     * Setting a new value runs onExpandedChanged through the property's invalidated override.
     */
    public void setExpanded(boolean expanded) {
        this.expanded.set(expanded);
    }

    @Override
    public boolean isExpanded() {
        return expanded.get();
    }

    /**
     * Runs after expanded has changed, so isExpanded returns the new value and decides between
     * saving-and-growing and restoring.
     */
    protected void onExpandedChanged() {
        if (!isExpandable()) {
            return;
        }

        // A switch on a null enum throws, so the policy must never be set to null while the stage
        // is expandable.
        switch (getExpandPolicy()) {
            // Example: visual bounds 1920 by 1040 are wider than tall, so only the height becomes
            // 1040 and the width stays; a portrait area 1080 by 1880 sets only the width to 1080;
            // either way the stage moves to the area's top-left corner.
            case FIT_MAX_SIZE -> {
                if (isExpanded()) {
                    // Saved before any resize so collapsing can return to the exact previous
                    // position and size.
                    oldPos = new Rectangle2D(getX(), getY(), getWidth(), getHeight());

                    // Visual bounds of the screen reported by getCurrentScreen, which leave out
                    // areas reserved by the desktop such as task bars.
                    var bounds = getCurrentScreen().getVisualBounds();
                    var h = bounds.getHeight();
                    var w = bounds.getWidth();

                    if (w > h) {
                        this.setHeight(h);
                    } else {
                        this.setWidth(w);
                    }

                    setX(bounds.getMinX());
                    setY(bounds.getMinY());
                } else {
                    // Needs oldPos from an earlier expand made while expandable, since only the
                    // expanding branches assign it.
                    setX(oldPos.getMinX());
                    setY(oldPos.getMinY());
                    setWidth(oldPos.getWidth());
                    setHeight(oldPos.getHeight());
                }
            }
            // Takes position and both dimensions from the visual bounds, covering the whole usable
            // area of the current screen.
            case FILL_SCREEN -> {
                if (isExpanded()) {
                    oldPos = new Rectangle2D(getX(), getY(), getWidth(), getHeight());

                    var bounds = getCurrentScreen().getVisualBounds();
                    setX(bounds.getMinX());
                    setY(bounds.getMinY());
                    setWidth(bounds.getWidth());
                    setHeight(bounds.getHeight());
                } else {
                    // Restores all four values saved when expanding.
                    setX(oldPos.getMinX());
                    setY(oldPos.getMinY());
                    setWidth(oldPos.getWidth());
                    setHeight(oldPos.getHeight());
                }
            }
        }
    }

    /**
     * Satisfies ExpandableStage by returning this same instance.
     */
    @Override
    public StageWithShortcut toStage() {
        return this;
    }

    public abstract ContentElement getContentElement();

    public abstract StageBuildingElement getStageBuildingElement();
}
