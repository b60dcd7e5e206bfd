/*
 * Extends the JavaFX Stage so each window carries the main stylesheet plus the selected theme
 * stylesheet, forwards keyboard input to the shared key registry and the keyboard manager while it
 * has focus, and records the screen it sits on after each mouse release. The theme comes from the
 * shared CSSFacade property, so a single theme change reaches every stage. The high refresh rate
 * flag follows a request flag that is bound to focus. bindHighRefreshRateToStage ties two stages
 * together so that a request from either one raises the flag on both.
 */
package pro.alvetro.components.presentation.stage;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.keyboard.KeyboardAdapter;
import pro.alvetro.components.trigger.keyboard.KeyboardManager;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.domain.utils.OSValidator;

/**
 * Stage implementation that connects the following with JavaFx Stage: - Keyboard manager - Current stylesheet -
 * Minor: Tracks current frame rate requests
 */
public class AlvetroStage extends Stage {

    private final ReadOnlyBooleanWrapper highRefreshRate = new ReadOnlyBooleanWrapper(false);
    /**
     * This is the shared theme property from the CSSFacade singleton and is not a per-stage copy.
     */
    private final ObjectProperty<GUIHelper.Stylesheet> currentStylesheet;
    private final BooleanProperty requestHighRefreshRate = new SimpleBooleanProperty(false);
    /**
     * Starts as the primary screen and changes only when a mouse release passes the stage through
     * VisualBoundsHolder.
     */
    private final ReadOnlyObjectWrapper<Screen> currentScreen = new ReadOnlyObjectWrapper(Screen.getPrimary());
    /**
     * Both key handlers are kept in fields so that the same instances can be removed when focus is
     * lost.
     */
    private EventHandler<KeyEvent> pressedEventHandler;
    private EventHandler<KeyEvent> releasedEventHandler;
    /**
     * Kept in a field because it is registered through a WeakChangeListener, and this field is the
     * only strong reference to it. Without it the listener could be collected and theme changes
     * would stop reaching this stage.
     */
    private ChangeListener<GUIHelper.Stylesheet> stylesheetChangeListener;

    public AlvetroStage(StageStyle style) {
        super(style);
        currentStylesheet = CSSFacade.getInstance().currentStylesheetProperty();

        stylesheetChangeListener = (observable, oldValue, newValue) -> {
            // A null theme leaves the current stylesheets unchanged.
            if (newValue == null) {
                return;
            }
            Scene scene = getScene();
            if (scene == null) {
                return;
            }
            ObservableList<String> stylesheets = scene.getStylesheets();
            // Clearing first drops the previous theme's sheet; the main sheet is always added
            // before the theme sheet.
            stylesheets.clear();
            stylesheets.addAll(CSSFacade.MAIN_STYLESHEET, getCurrentStylesheet());
        };
        currentStylesheet.addListener(new WeakChangeListener(stylesheetChangeListener));
        if (!OSValidator.isMac()) {
            // requireNonNull makes construction fail with a NullPointerException when the icon
            // resource is missing from the classpath.
            getIcons().add(new Image(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream("images/icon.png"))));
        }
        // The theme listener fires only on changes, so a scene that is attached or replaced gets
        // the current pair of sheets here.
        sceneProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                return;
            }
            getScene().getStylesheets().clear();
            getScene().getStylesheets().addAll(CSSFacade.MAIN_STYLESHEET, getCurrentStylesheet());
        });
        requestHighRefreshRate.bind(focusedProperty());
        highRefreshRate.bind(requestHighRefreshRate);
        // Registered as a filter on the stage so the release is seen even if a node consumes it.
        addEventFilter(MouseEvent.MOUSE_RELEASED, event -> setCurrentScreen(VisualBoundsHolder.getInstance().getScreenFromBounds(this)));
        initKeyboardListening();
    }

    public AlvetroStage() {
        this(StageStyle.DECORATED);
    }

    private void initKeyboardListening() {
        pressedEventHandler = event -> {
            KeyboardService.getInstance().addPressedKey(event.getCode());
            KeyboardManager keyboardManager = ManagersRepo.getInstance().getKeyboardManager();
            KeyboardAdapter keyboard = (KeyboardAdapter) keyboardManager.getInterface();
            keyboard.keyPressed(event);
        };
        releasedEventHandler = releasedEvent -> {
            KeyboardService.getInstance().removePressedKey(releasedEvent.getCode());
            KeyboardManager keyboardManager = ManagersRepo.getInstance().getKeyboardManager();
            KeyboardAdapter keyboard = (KeyboardAdapter) keyboardManager.getInterface();
            keyboard.keyReleased(releasedEvent);
        };
        // Key handlers are attached only while the stage is focused, and this assumes a scene is
        // already set when focus changes.
        focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                // Release is a filter (capturing phase) and press is a handler (bubbling phase),
                // so a release is always tracked but a press consumed by a node is never
                // forwarded.
                getScene().addEventFilter(KeyEvent.KEY_RELEASED, releasedEventHandler);
                getScene().addEventHandler(KeyEvent.KEY_PRESSED, pressedEventHandler);
            } else {
                getScene().removeEventFilter(KeyEvent.KEY_RELEASED, releasedEventHandler);
                getScene().removeEventHandler(KeyEvent.KEY_PRESSED, pressedEventHandler);
                // Releases that happen while another window has focus never arrive here, so the
                // held keys are cleared on focus loss to keep them from staying stuck.
                KeyboardService.getInstance().clearPressedKeys();
                KeyboardManager keyboardManager = ManagersRepo.getInstance().getKeyboardManager();
                KeyboardAdapter keyboard = (KeyboardAdapter) keyboardManager.getInterface();
                keyboard.clearKeys();
            }
        });
    }

    public ReadOnlyBooleanProperty highRefreshRateProperty() {
        return highRefreshRate.getReadOnlyProperty();
    }

    private void setHighRefreshRate(boolean highRefreshRate) {
        this.highRefreshRate.set(highRefreshRate);
    }

    public boolean isHighRefreshRate() {
        return highRefreshRate.get();
    }

    public BooleanProperty requestHighRefreshRateProperty() {
        return requestHighRefreshRate;
    }

    public void setRequestHighRefreshRate(boolean requestHighRefreshRate) {
        this.requestHighRefreshRate.set(requestHighRefreshRate);
    }

    public boolean isRequestHighRefreshRate() {
        return requestHighRefreshRate.get();
    }

    public ReadOnlyObjectProperty<Screen> currentScreenProperty() {
        return currentScreen.getReadOnlyProperty();
    }

    private void setCurrentScreen(final Screen currentScreen) {
        this.currentScreen.set(currentScreen);
    }

    public Screen getCurrentScreen() {
        return currentScreen.get();
    }

    public String getCurrentStylesheet() {
        // Returns the global path of the theme currently selected in CSSFacade.
        return currentStylesheet.get().getGlobalPath();
    }

    /**
     * Both flags are rebound to the OR of both requests. For example, if this stage is focused and
     * the other is not, both stages report a high refresh rate.
     */
    public void bindHighRefreshRateToStage(AlvetroStage stage) {
        highRefreshRate.unbind();
        stage.highRefreshRate.unbind();
        highRefreshRate.bind(requestHighRefreshRate.or(stage.requestHighRefreshRate));
        stage.highRefreshRate.bind(requestHighRefreshRate.or(stage.requestHighRefreshRate));
    }
}
