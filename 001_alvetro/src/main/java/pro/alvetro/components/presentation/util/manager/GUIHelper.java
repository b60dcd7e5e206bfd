/*
 * Collects static JavaFX helpers for the presentation layer: pop-overs anchored to nodes or canvas
 * shapes, press-and-hold and delayed-popup gestures, blinking highlights, dialogs, sizing and
 * padding shortcuts, and enums that map stylesheet files, CSS class names and highlight colours.
 * Delayed and repeating work runs on one shared daemon Timer, whose tasks pass UI changes back to
 * the FX thread through Platform.runLater or ThreadHelper.moveToFXThread. Two singleton helpers
 * tick every 500 ms on that timer to toggle icon colours and node styles. setBlinkingVisible keeps
 * its own per-node tasks in a weak map so stopBlinking can cancel them.
 */
package pro.alvetro.components.presentation.util.manager;

import com.tobiasdiez.easybind.EasyBind;
import com.tobiasdiez.easybind.EasyBinding;
import com.tobiasdiez.easybind.EasyObservableList;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Separator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumnBase;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PopOver;
import org.kordamp.ikonli.javafx.FontIcon;
import org.reactfx.value.Val;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.custompanels.DeviceCustomPanelsManager;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.presentation.util.textfield.NetworkPopUp;
import pro.alvetro.components.util.VisualBoundsHolder;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.domain.utils.Wrapper;

public class GUIHelper {

    /**
     * Subfolder under style/ from which every UtilsStylesheet file is resolved, giving classpath
     * paths such as style/utils/AlvetroPopOver.css.
     */
    private static final String UTILS_DIR = "utils/";

    /**
     * Shared stylesheet source. Its getCurrentGlobalStylesheetUrl array is read at each styling
     * call, so pop-overs and dialogs receive the URLs that are current when they are built.
     */
    private static final CSSFacade CSS_FACADE = CSSFacade.getInstance();

    /**
     * Exposes the shared timer so the nested helpers can schedule on it. Tasks run on the timer's
     * background thread, so anything they change in the scene graph has to be moved to the FX
     * thread.
     */
    public static Timer getTimer() {
        return timer;
    }

    /**
     * Turns a channel number into the pop-over title. Zero and above are zero-padded to two
     * digits, so 7 becomes "07" and 112 stays "112". Any negative number leaves the title empty,
     * so no header is shown.
     */
    public static void showFaderPopUp(Node owner, RegularFader<?> fader, DrawableShape back, int channelNumber) {
        String text = "";
        if (channelNumber >= 0) {
            text = String.format("%02d", channelNumber);
        }
        showFaderPopUp(owner, fader, back, text);
    }

    /**
     * Wraps the fader in a new pane from StackComponent and takes the device from the fader
     * itself, then continues with the full overload.
     */
    public static void showFaderPopUp(Node owner, RegularFader<?> fader, DrawableShape back, String text) {
        showFaderPopUp(fader.getVirtualDeviceFX(), owner, StackComponent.createPane(fader), back, text);
    }

    /**
     * Uses the same numbering rule as the fader overload, for callers that already hold a built
     * fader pane and its device.
     */
    public static void showFaderPopUp(VirtualDeviceFX virtualDeviceFX, Node owner, StackPane faderPane, DrawableShape back, int channelNumber) {
        String text = "";
        if (channelNumber >= 0) {
            text = String.format("%02d", channelNumber);
        }
        showFaderPopUp(virtualDeviceFX, owner, faderPane, back, text);
    }

    public static void showFaderPopUp(VirtualDeviceFX virtualDeviceFX, Node owner, StackPane faderPane, DrawableShape back, String text) {

        // While a snapshot edit scope is set, the pop-over is not created or opened at all.
        if (virtualDeviceFX.getSnapshotService().isEditScopeSet()) {
            return;
        }

        // A width of -1 leaves the width computed from the content, while the height is fixed at
        // 350.
        faderPane.setPrefSize(-1, 350);
        PopOver popOver = createAlvetroPopOver(faderPane);
        popOver.setDetachable(false);
        popOver.setArrowSize(7);
        popOver.getRoot().setPadding(new Insets(0, 1, 1, 1));
        popOver.setCornerRadius(5);
        popOver.setArrowLocation(PopOver.ArrowLocation.LEFT_TOP);
        popOver.setAnimated(true);
        popOver.setAutoFix(true);
        popOver.setAutoHide(true);
        popOver.setCloseButtonEnabled(false);
        // A title is set only for non-empty text. The header is then forced visible so the channel
        // label shows even though the pop-over cannot be detached.
        if (!text.isEmpty()) {
            popOver.setTitle(text);
            popOver.setHeaderAlwaysVisible(true);
        }

        // The anchor is converted from the shape's layout position in owner coordinates to screen
        // coordinates, because PopOver.show with x and y takes screen positions.
        Point2D toScreen = owner.localToScreen(back.getEventsTarget().getLayoutX(), back.getEventsTarget().getLayoutY());

        // Places the arrow at the shape's right edge and vertical middle, both scaled. A screen
        // point of (100, 200), a 40 by 60 shape and a scale of 1.5 give a show point of (160,
        // 245).
        popOver.show(back.getEventsTarget(),
                toScreen.getX() + back.getBounds().getWidth() * back.getScaleXLevel(),
                toScreen.getY() + (back.getBounds().getHeight() * back.getScaleYLevel()) / 2);

        // Turning animation off after show means later hides, such as the click-to-close below,
        // happen without a fade.
        popOver.setAnimated(false);
        // Any click inside the fader pane closes the pop-over at once. This replaces any earlier
        // onMouseClicked handler on that pane.
        faderPane.setOnMouseClicked(mouseEvent -> popOver.hide(Duration.millis(0)));
    }

    /**
     * Opens the network pop-up 3 pixels to the right of the owner node's layout bounds and closes
     * it on the owner's next mouse release.
     */
    public static void showNetworkPopUp(Node owner, VirtualDeviceFX virtualDeviceFX) {
        NetworkPopUp content = new NetworkPopUp(virtualDeviceFX);
        PopOver popOver = new PopOver(content);
        setAlvetroPopOverStyle(popOver);
        GUIHelper.addStyleClass(content, AlvetroStyleClass.SECONDARY_PANE);
        popOver.setHideOnEscape(true);
        popOver.setAutoFix(true);
        popOver.setAutoHide(true);

        // One-shot handler: the first mouse release on the owner hides the pop-over, then the
        // handler unregisters itself, so fired handlers do not pile up across repeated calls.
        owner.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<>() {

            @Override
            public void handle(MouseEvent event) {
                popOver.hide();
                owner.removeEventHandler(MouseEvent.MOUSE_RELEASED, this);
            }
        });

        // Screen position of the top-right corner of the owner's layout bounds. The pop-over's
        // arrow sits 3 pixels to the right of it.
        Bounds bounds = owner.getLayoutBounds();
        Point2D toScreen = owner.localToScreen(bounds.getMinX() + bounds.getWidth(), bounds.getMinY());
        popOver.show(owner, toScreen.getX() + 3, toScreen.getY());
    }

    /**
     * Canvas-shape variant. The shape's own bounds give the anchor, converted through its events
     * target node, which is also the node the pop-over is attached to.
     */
    public static void showNetworkPopUp(DrawableShape owner, VirtualDeviceFX virtualDeviceFX) {
        NetworkPopUp content = new NetworkPopUp(virtualDeviceFX);
        PopOver popOver = new PopOver(content);
        setAlvetroPopOverStyle(popOver);
        GUIHelper.addStyleClass(content, AlvetroStyleClass.SECONDARY_PANE);
        popOver.setHideOnEscape(true);
        popOver.setAutoFix(true);
        popOver.setAutoHide(true);

        // Hides the pop-over on the first release the shape reports, then unregisters from the
        // shape's events target node.
        owner.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<>() {

            @Override
            public void handle(MouseEvent event) {
                popOver.hide();
                owner.getEventsTarget().removeEventHandler(MouseEvent.MOUSE_RELEASED, this);
            }
        });

        Rectangle2D bounds = owner.getBounds();
        Point2D toScreen = owner.getEventsTarget().localToScreen(bounds.getMinX() + bounds.getWidth(), bounds.getMinY());
        popOver.show(owner.getEventsTarget(), toScreen.getX() + 3, toScreen.getY());
    }

    /**
     * Adds the first two global theme sheets and then the meter-eye sheet, in that order, so
     * meter-eye rules can override global ones. The global array must hold at least two URLs.
     */
    public static void setMeterEyePopUpStyle(StackPane stackPane) {
        String[] currentGlobalStylesheetUrl = CSS_FACADE.getCurrentGlobalStylesheetUrl();
        stackPane.getStylesheets().addAll(currentGlobalStylesheetUrl[0], currentGlobalStylesheetUrl[1], UtilsStylesheet.METER_EYE_POPUP.getPath());
    }

    /**
     * Sets Mouse events on a specified node that display a PopOver containing a MeterEye
     *
     * @param meterEye the meterEye to display
     * @param owner    the owner node where the event has to fired and the PopOver attached
     * @param x        the X distance from the owner node
     * @param y        the Y distance from the owner node
     */
    public static void setMeterEyePopUp(MeterEye meterEye, Node owner, double x, double y) {
        // Enlarges the meter and turns on channel labels for the pop-over view. The white drop
        // shadow is set inline, so it takes precedence over stylesheet rules for -fx-effect.
        meterEye.setRadius(170);
        meterEye.setShowChannelLabels(true);
        meterEye.setStyle("-fx-effect: dropshadow(gaussian, white, 20.0, 0, 0, 0);");

        PopOver popOver = new PopOver(meterEye);
        popOver.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // The pop-over root is sized to 380 square, which leaves room around a meter of radius 170
        // (340 across).
        StackPane root = popOver.getRoot();
        root.setPrefWidth(380.0);
        root.setPrefHeight(380.0);
        setMeterEyePopUpStyle(root);

        // setOnMousePressed replaces any earlier pressed handler on the owner, so only one meter
        // pop-up gesture is active per node.
        owner.setOnMousePressed(event -> {
            // Runs on the timer thread 200 ms after the press. Only the show call is passed to the
            // FX thread through Platform.runLater.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    meterEye.setOpacity(1.0);
                    root.setOpacity(1.0);
                    Point2D point2D = owner.localToScreen(0, 0);
                    Platform.runLater(() -> {
                        popOver.show(owner, point2D.getX() + x, point2D.getY() + y, Duration.seconds(0.5));
                    });
                }
            };

            // A click before the 200 ms delay ends cancels the task, so nothing opens. A click
            // after the delay hides the open pop-over. Either way, the handler removes itself
            // after its first click.
            owner.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    popOver.hide();
                    task.cancel();
                    owner.removeEventHandler(MouseEvent.MOUSE_CLICKED, this);
                }
            });

            // This delay separates a quick click from a press that opens the meter.
            timer.schedule(task, 200);
        });
    }

    /**
     * Creates an empty Region with the specified inset width and height
     *
     * @param width  the preferred width
     * @param height the preferred height
     * @return the generated Region
     */
    public static Region createSpacing(double width, double height) {
        // Non-positive sizes are clamped to 1 pixel, so createSpacingH(20) yields a 20 by 1 region
        // and createSpacing(0, 0) yields 1 by 1. setPrefSize also locks the region to that size.
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        Region region = new Region();
        setPrefSize(region, width, height);
        return region;
    }

    /**
     * Creates an empty Region with the specified inset width
     * Sets the height to 1
     *
     * @param width the preferred width
     * @return the generated Region
     */
    public static Region createSpacingH(double width) {
        return createSpacing(width, 0);
    }

    /**
     * Creates an empty Region with the specified inset height
     * Sets the width to 1
     *
     * @param height the preferred height
     * @return the generated Region
     */
    public static Region createSpacingV(double height) {
        return createSpacing(0, height);
    }

    /**
     * @param orientation the desired orientation
     * @return the Separator with size set to the opposite orientation
     */
    public static Separator createSeparator(Orientation orientation) {
        Separator separator = new Separator(orientation);
        // Val.showingProperty becomes true once the separator sits in a showing window. Only then
        // has the skin built the inner line region, which also needs resizing.
        Val<Boolean> showingProperty = Val.showingProperty(separator);
        showingProperty.addListener(new ChangeListener<>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    Region region = null;
                    // The first child is the region drawn by the skin. If no skin child exists
                    // yet, only the separator itself is made 1 pixel thick.
                    if (!separator.getChildrenUnmodifiable().isEmpty()) {
                        region = (Region) separator.getChildrenUnmodifiable().get(0);
                    }
                    // Thickness is set across the orientation: a horizontal separator gets height
                    // 1 and a vertical one gets width 1, each locked to that preferred size.
                    switch (orientation) {
                        case HORIZONTAL -> {
                            GUIHelper.setPrefHeight(separator, 1);
                            if (region != null) {
                                GUIHelper.setPrefHeight(region, 1);
                            }
                        }
                        case VERTICAL -> {
                            GUIHelper.setPrefWidth(separator, 1);
                            if (region != null) {
                                GUIHelper.setPrefWidth(region, 1);
                            }
                        }
                    }
                    // Removing the listener after the first showing makes the resize a one-time
                    // step. Hiding and showing again later does not repeat it.
                    showingProperty.removeListener(this);
                }
            }
        });
        return separator;
    }

    public static void openHomeAtSpecificTabDoubleClick(MouseEvent event, VirtualDeviceFX virtualDeviceFX, TabKey... keys) {
        // Only a primary-button double click opens the home. Consuming the event stops it from
        // reaching handlers further along the dispatch chain.
        if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
            event.consume();
            openHomeAtSpecificTab(virtualDeviceFX, keys);
        }
    }

    /**
     * Looks up the device's home and does nothing if none is registered. An embedded home lives
     * inside the main stage, which is raised and switched to the device's custom panel when one
     * exists. Other homes have their own HomeStage. In both cases the requested tab layout is
     * recalled last.
     */
    public static void openHomeAtSpecificTab(VirtualDeviceFX virtualDeviceFX, TabKey... keys) {
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        if (home == null) {
            return;
        }

        if (Objects.equals(home.getDeviceHomeMode(), DeviceHomeMode.EMBEDDED)) {
            MainStage mainStage = getMainStageOrNull();
            if (mainStage != null) {
                CustomPanelExtension panelExtension = DeviceCustomPanelsManager.getInstance().get(virtualDeviceFX);
                if (panelExtension != null) {
                    mainStage.setSelectedPanel(panelExtension);
                }
                mainStage.showAndAdjust();
                mainStage.toFront();
            }
            // The layout is recalled even when no main stage exists, because the embedded home
            // object is present regardless.
            home.recallLayoutConfiguration(keys);
            return;
        }

        // A non-embedded home needs its own stage entry. Without one, the tab keys are ignored.
        HomeStage homeStage = AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
        if (homeStage == null) {
            return;
        }
        homeStage.show();
        homeStage.toFront();
        homeStage.getHome().recallLayoutConfiguration(keys);
    }

    /**
     * Only devices whose home has a snapshot tab are routed to it; otherwise the call does
     * nothing.
     */
    public static void openHomeAtSnapshotTab(VirtualDeviceFX virtualDeviceFX) {
        DeviceHome home = AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        if (home != null && home.hasSnapshotTab()) {
            openHomeAtSpecificTab(virtualDeviceFX, DeviceTabNames.SNAPSHOT);
        }
    }

    /**
     * Returns null when the repository holds no stages; otherwise defers to the repository's
     * getMainStage.
     */
    private static MainStage getMainStageOrNull() {
        if (MainStageRepository.getInstance().getStagesUnmodifiable().isEmpty()) {
            return null;
        }
        return MainStageRepository.getInstance().getMainStage();
    }

    /**
     * Sets a Click and Hold listener to the owner node
     *
     * @param owner   the owner node
     * @param onStart the method to perform when the mouse button is held for more than 200 milliseconds
     *                takes a MouseEvent as argument
     * @param onEnd   the method to perform when the mouse button is released
     *                takes a MouseEvent as argument
     */
    public static EventHandler<MouseEvent> setClickAndHold(Node owner, Consumer<MouseEvent> onStart, Consumer<MouseEvent> onEnd) {
        // Runs on each press. Synthesized mouse events, such as those generated from touch, are
        // ignored, so only real mouse presses start the hold timer.
        EventHandler<MouseEvent> clickAndHoldEvent = (MouseEvent event) -> {
            if (event.isSynthesized()) {
                return;
            }

            // onStart runs on the timer thread 200 ms after the press, not on the FX thread. A
            // callback that changes UI must hand that work over itself.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    onStart.accept(event);
                }
            };

            // Each press adds a one-shot release handler. It always calls onEnd, then cancels the
            // pending task (which stops onStart only if 200 ms have not yet passed), and finally
            // unregisters itself.
            owner.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    onEnd.accept(mouseEvent);
                    task.cancel();
                    owner.removeEventHandler(MouseEvent.MOUSE_RELEASED, this);
                }
            });

            timer.schedule(task, 200);
        };
        owner.addEventHandler(MouseEvent.MOUSE_PRESSED, clickAndHoldEvent);
        // The press handler is returned so the caller can remove it later with removeEventHandler.
        return clickAndHoldEvent;
    }

    /**
     * Sets a Click and Hold listener to the owner node
     *
     * @param owner   the owner node
     * @param onStart the method to perform when the mouse button is held for more than 200 milliseconds
     *                takes a MouseEvent as argument
     * @param onEnd   the method to perform when the mouse button is released
     *                takes a MouseEvent as argument
     */
    public static void setClickAndHold(DrawableElement owner, Consumer<MouseEvent> onStart, Consumer<MouseEvent> onEnd) {
        // One mutable holder, shared by the press and release handlers, keeps the most recently
        // scheduled task so that a release can cancel it.
        Wrapper<TimerTask> task = new Wrapper<>(null);
        owner.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Presses outside the element's drawn area are ignored, as are synthesized events.
            if (!owner.intersectsEvent(event) || event.isSynthesized()) {
                return;
            }
            task.value = new TimerTask() {
                @Override
                public void run() {
                    // Exceptions are caught and logged because an exception escaping a TimerTask
                    // ends the Timer's thread. That would stop every other delayed and blinking
                    // task sharing it.
                    try {
                        onStart.accept(event);
                    } catch (Exception e) {
                        LogManager.getLogger().error("Error in GUIHelper Timer! " + e.getMessage(), e);
                    }
                }
            };
            timer.schedule(task.value, 200);
        });

        // onEnd runs for every release delivered to the element, even when the matching press was
        // filtered out. The task is cancelled only if one was ever scheduled.
        owner.addEventHandler(MouseEvent.MOUSE_RELEASED, event -> {
            onEnd.accept(event);
            if (task.value != null) {
                task.value.cancel();
            }
        });
    }

    /**
     * Adds only the first global theme sheet, plus the pop-over sheet, to the pop-over's own root
     * node.
     */
    public static void setAlvetroPopOverStyle(PopOver popOver) {
        String[] currentGlobalStylesheetUrl = CSS_FACADE.getCurrentGlobalStylesheetUrl();
        popOver.getRoot().getStylesheets().addAll(currentGlobalStylesheetUrl[0], UtilsStylesheet.ALVETRO_POPOVER.getPath());
    }

    /**
     * Passing transparent as true skips the theme sheets and the secondary pane class, so
     * createTransparentPopOver can add its own sheet instead. Escape is handled by hideOnEscape
     * and also by a key filter on the content's scene, which hides with zero duration.
     */
    public static PopOver createAlvetroPopOver(Node content, boolean transparent) {
        PopOver popOver = new PopOver(content);
        if (!transparent) {
            setAlvetroPopOverStyle(popOver);
            GUIHelper.addStyleClass(content, AlvetroStyleClass.SECONDARY_PANE);
        }
        popOver.setHideOnEscape(true);
        popOver.setAutoHide(true);
        popOver.setDetachable(false);
        // Animation is turned off each time the pop-over starts showing, even if a caller enabled
        // it earlier.
        popOver.setOnShowing(event -> popOver.setAnimated(false));
        // The content has a scene only once the pop-over shows it. So the escape filter is added
        // when the scene first becomes non-null, and the listener then removes itself, attaching
        // the filter once.
        content.sceneProperty().addListener(new ChangeListener<>() {
            @Override
            public void changed(ObservableValue<? extends Scene> observable, Scene oldValue, Scene newValue) {
                if (newValue != null) {
                    content.getScene().addEventFilter(KeyEvent.KEY_PRESSED, event -> {
                        if (event.getCode().equals(KeyCode.ESCAPE)) {
                            popOver.hide(Duration.millis(0));
                        }
                    });
                    content.sceneProperty().removeListener(this);
                }
            }
        });
        return popOver;
    }

    public static PopOver createAlvetroPopOver(Node content) {
        return createAlvetroPopOver(content, false);
    }

    public static void setTransparentPopOverStyle(PopOver popOver) {
        popOver.getRoot().getStylesheets().add(UtilsStylesheet.TRANSPARENT_POPOVER.getPath());
    }

    public static PopOver createTransparentPopOver(Node content) {
        PopOver popOver = createAlvetroPopOver(content, true);
        setTransparentPopOverStyle(popOver);
        return popOver;
    }

    /**
     * Colour blinking goes through the shared NodesBlinkingHelper, which changes the inline style
     * and the selected pseudo-class every 500 ms. setBlinkingVisible toggles visibility instead.
     */
    public static void setBlinking(Region node, HighlightColor color) {
        NodesBlinkingHelper.getInstance().setBlink(node, color);
    }

    /**
     * Repeated calls for the same node are ignored while a task is stored for it, so at most one
     * visibility task runs per node.
     */
    public static void setBlinkingVisible(Node node) {
        if (timerTasks.get(node) != null) {
            return;
        }

        TimerTask task = new ToggleVisibilityTimerTask(node);

        // The first run is immediate, then one runs every 500 ms. The node is visible for one tick
        // and hidden for the next, a 1 second cycle.
        timer.schedule(task, 0, 500);

        timerTasks.put(node, task);
    }

    /**
     * The selected pseudo-class is set after the blink state is cleared, so the caller decides the
     * final selected look.
     */
    public static void stopBlinking(Region node, boolean selected) {
        stopBlinking(node);
        node.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), selected);
    }

    /**
     * Stops both kinds of blinking: the colour blink in NodesBlinkingHelper and any visibility
     * task from setBlinkingVisible. The reset below runs only when a visibility task existed.
     */
    public static void stopBlinking(Region node) {
        NodesBlinkingHelper.getInstance().stopBlink(node);

        TimerTask task = timerTasks.get(node);
        if (task != null) {
            task.cancel();
            node.setBackground(null);
            // hover is switched on and then off, which leaves the node without the hover
            // pseudo-class. Visibility is restored unless it is bound, because calling setVisible
            // on a bound property throws.
            node.pseudoClassStateChanged(PseudoClass.getPseudoClass("hover"), true);
            if (!node.visibleProperty().isBound()) {
                node.setVisible(true);
            }
            node.pseudoClassStateChanged(PseudoClass.getPseudoClass("hover"), false);

            timerTasks.remove(node);

            // Clearing the inline style removes whatever the blink applied last.
            node.styleProperty().set("");
        }
    }

    /**
     * Builds a login dialog owned by the main stage but does not show it. That stage must exist
     * before this is called, because it is also brought to the front when the dialog appears.
     */
    public static Dialog<Pair<String, String>> createLoginDialog(String header) {
        Dialog<Pair<String, String>> dialog = new Dialog<>();
        dialog.getDialogPane().getStylesheets().addAll(CSS_FACADE.getCurrentGlobalStylesheetUrl());
        dialog.close();

        // The title and labels come from the login, psw and username keys of the combined bundles.
        MultiBundle bundle = ComponentsBundle.getAllBundlesAbove();
        String loginString = bundle.getString("login");
        String pswString = bundle.getString("psw");
        String usernameString = bundle.getString("username");

        dialog.setTitle(loginString);
        dialog.setHeaderText(header);
        dialog.initOwner(MainStageRepository.getInstance().getMainStage());

        // Set the button types.
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

        // Create the username and password labels and fields.
        GridPane grid = new GridPane();
        grid.setHgap(10);
        grid.setVgap(10);
        grid.setPadding(new Insets(20, 150, 10, 10));

        TextField username = new TextField();
        username.setPromptText("");
        PasswordField password = new PasswordField();
        password.setPromptText("");

        grid.add(new Label(usernameString), 0, 0);
        grid.add(username, 1, 0);
        grid.add(new Label(pswString), 0, 1);
        grid.add(password, 1, 1);

        dialog.getDialogPane().setContent(grid);

        // Convert the result to a username-password-pair when the login button is clicked.
        dialog.setResultConverter(dialogButton -> {
            // Only OK produces a username and password pair. Any other button yields null, which
            // showAndWait reports as an empty Optional.
            if (dialogButton == ButtonType.OK) {
                return new Pair<>(username.getText(), password.getText());
            }
            return null;
        });

        // Focus is requested before the window appears. Once it has appeared, the main stage is
        // raised first and focus is requested again on the username field.
        dialog.setOnShowing(event -> username.requestFocus());
        dialog.setOnShown(event -> {
            MainStageRepository.getInstance().getMainStage().toFront();
            username.requestFocus();
        });

        return dialog;
    }

    /**
     * Blocks until the alert closes. Each ButtonType here is a new instance rather than a
     * ButtonType constant, so callers should compare its button data (YES, NO, CANCEL_CLOSE).
     */
    public static Optional<ButtonType> showSaveProjectDialog() {
        Alert alert = GUICommandInvoker.buildAlert(
                "Closing project",
                "Do you want to save the current project?",
                "",
                Alert.AlertType.CONFIRMATION,
                new ButtonType("Yes", ButtonBar.ButtonData.YES),
                new ButtonType("No", ButtonBar.ButtonData.NO),
                new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE)
        );
        return alert.showAndWait();
    }

    public static TextInputDialog createTextInputDialog(Window owner, String title, String header) {
        TextInputDialog textInputDialog = new TextInputDialog();
        textInputDialog.getDialogPane().getStylesheets().addAll(CSS_FACADE.getCurrentGlobalStylesheetUrl());

        textInputDialog.initOwner(owner);
        textInputDialog.setTitle(title);
        textInputDialog.setHeaderText(header);
        // Runs each time the dialog starts showing. It centers the dialog on the global-view
        // screen and adds listeners that keep it centered as its size changes. With visual bounds
        // starting at x 0 and 1920 wide, a 400-wide pane gives x = 960 - 200 = 760.
        textInputDialog.setOnShowing(event -> {
            Screen gvScreen = VisualBoundsHolder.getInstance().getGlobalViewCurrentScreen();
            Rectangle2D visualBounds = gvScreen.getVisualBounds();
            double baseX = visualBounds.getMinX() + visualBounds.getWidth() / 2 - textInputDialog.getDialogPane().getWidth() / 2;
            textInputDialog.setX(baseX);
            // Width changes recompute x from the screen center, and height changes do the same for
            // y, which is otherwise left at its default.
            textInputDialog.getDialogPane().widthProperty().addListener((observable, oldValue, newValue) -> {
                double tmpX = visualBounds.getMinX() + visualBounds.getWidth() / 2;
                textInputDialog.setX(tmpX - newValue.doubleValue() / 2);
            });
            textInputDialog.getDialogPane().heightProperty().addListener((observable, oldValue, newValue) -> {
                double baseY = visualBounds.getMinY() + visualBounds.getHeight() / 2;
                textInputDialog.setY(baseY - newValue.doubleValue() / 2);
            });
        });

        // The icon is read from images/icon.png on the classpath, and requireNonNull throws
        // NullPointerException if that resource is missing. The cast relies on the dialog pane's
        // window being a Stage.
        Stage stage = (Stage) textInputDialog.getDialogPane().getScene().getWindow();
        stage.getIcons().add(new Image(Objects.requireNonNull(GUICommandInvoker.class.getClassLoader().getResourceAsStream("images/icon.png"))));

        return textInputDialog;
    }

    /**
     * Setting min, max and preferred to the same value fixes the column at exactly that width.
     */
    public static void setColumnWidth(TableColumn<?, ?> column, double width) {
        column.setMinWidth(width);
        column.setMaxWidth(width);
        column.setPrefWidth(width);
    }

    /**
     * Binds the table's preferred width to the sum of its columns' preferred widths plus 18
     * pixels, so columns of 100 and 150 give 268. The 10 passed first only locks min and max to
     * the preferred size; the binding then replaces that value.
     */
    public static void bindTableWidthToColumns(TableView<?> tableView) {
        setPrefWidth(tableView, 10);
        EasyObservableList<DoubleProperty> widthList = EasyBind.map(tableView.getColumns(), TableColumnBase::prefWidthProperty);
        // Maps each column to its prefWidth property and sums them, so the total follows columns
        // being added, removed or resized.
        EasyBinding<Double> totalWidth = EasyBind.reduce(widthList, stream -> stream.mapToDouble(ObservableDoubleValue::get).sum() + 18);
        tableView.prefWidthProperty().bind(totalWidth);
    }

    /**
     * Sets the preferred width of the element without changing its height
     *
     * @param element the element to set the preferred size to
     * @param width   the preferred width
     */
    public static void setPrefWidth(Region element, double width) {
        // Locking min and max to USE_PREF_SIZE makes layouts use the preferred width exactly,
        // instead of growing or shrinking the region.
        element.setMinWidth(Region.USE_PREF_SIZE);
        element.setMaxWidth(Region.USE_PREF_SIZE);
        element.setPrefWidth(width);
    }

    /**
     * Sets the preferred height of the element without changing its width
     *
     * @param element the element to set the preferred size to
     * @param height  the preferred height
     */
    public static void setPrefHeight(Region element, double height) {
        // Applies the same locking as setPrefWidth, on the vertical axis.
        element.setMinHeight(Region.USE_PREF_SIZE);
        element.setMaxHeight(Region.USE_PREF_SIZE);
        element.setPrefHeight(height);
    }

    /**
     * Sets the preferred size (width and height)
     *
     * @param element the element to set the preferred size to
     * @param width   the preferred width
     * @param height  the preferred height
     */
    public static void setPrefSize(Region element, double width, double height) {
        setPrefWidth(element, width);
        setPrefHeight(element, height);
    }

    /**
     * Sets the width to computed
     *
     * @param element the element to set the computed width to
     */
    public static void setComputedWidth(Region element) {
        // Setting all three to USE_COMPUTED_SIZE undoes the lock from setPrefWidth and lets the
        // width be computed again.
        element.setMinWidth(Region.USE_COMPUTED_SIZE);
        element.setMaxWidth(Region.USE_COMPUTED_SIZE);
        element.setPrefWidth(Region.USE_COMPUTED_SIZE);
    }

    /**
     * Sets the height to computed
     *
     * @param element the element to set the computed height to
     */
    public static void setComputedHeight(Region element) {
        element.setMinHeight(Region.USE_COMPUTED_SIZE);
        element.setMaxHeight(Region.USE_COMPUTED_SIZE);
        element.setPrefHeight(Region.USE_COMPUTED_SIZE);
    }

    /**
     * Sets the preferred size to computed
     *
     * @param element the element to set the preferred size to
     */
    public static void setComputedSize(Region element) {
        setComputedWidth(element);
        setComputedHeight(element);
    }

    /**
     * A preferred size of -1 equals USE_COMPUTED_SIZE. With min and max still locked to the
     * preferred size, the region takes its computed size and does not stretch.
     */
    public static void setFitToContent(Region element) {
        setPrefSize(element, -1, -1);
    }

    /**
     * Multiplies the current preferred sizes as plain numbers, so 200 by 100 with factor 1.5
     * becomes 300 by 150. A USE_COMPUTED_SIZE value of -1 is scaled the same way, for example to
     * -1.5.
     */
    public static void scaleSize(Region region, double factor) {
        region.setPrefWidth(region.getPrefWidth() * factor);
        region.setPrefHeight(region.getPrefHeight() * factor);
    }

    /**
     * Sets the padding of the region; top, right, bottom and left padding at once.
     *
     * @param region the region on which to set the padding
     * @param top    the top padding
     * @param right  the right padding
     * @param bottom the bottom padding
     * @param left   the left padding
     */
    public static void setPadding(Region region, double top, double right, double bottom, double left) {
        region.setPadding(new Insets(top, right, bottom, left));
    }

    /**
     * Sets the top and bottom padding of the region.
     *
     * @param region the region on which to set the padding
     * @param top    the top padding
     * @param bottom the bottom padding
     */
    public static void setPaddingTopBottom(Region region, double top, double bottom) {
        // Left and right padding are set to 0.
        setPadding(region, top, 0, bottom, 0);
    }

    /**
     * Sets the top and bottom padding of the region.
     *
     * @param region  the region on which to set the padding
     * @param padding the top and bottom padding (equal)
     */
    public static void setPaddingTopBottom(Region region, double padding) {
        setPaddingTopBottom(region, padding, padding);
    }

    /**
     * Sets the left and right padding of the region.
     *
     * @param region the region on which to set the padding
     * @param left   the left padding
     * @param right  the right padding
     */
    public static void setPaddingLeftRight(Region region, double left, double right) {
        // Top and bottom padding are set to 0.
        setPadding(region, 0, right, 0, left);
    }

    /**
     * Sets the left and right padding of the region.
     *
     * @param region  the region on which to set the padding
     * @param padding the left and right padding (equal)
     */
    public static void setPaddingLeftRight(Region region, double padding) {
        setPaddingLeftRight(region, padding, padding);
    }

    /**
     * Walks depth-first over getChildrenUnmodifiable, so controls contribute their skin nodes too.
     * The starting parent itself is not added.
     */
    private static void addAllDescendants(Parent parent, Set<Node> nodes) {
        for (Node node : parent.getChildrenUnmodifiable()) {
            nodes.add(node);
            if (node instanceof Parent) {
                addAllDescendants((Parent) node, nodes);
            }
        }
    }

    /**
     * Returns every descendant present at call time, excluding the root. The HashSet result has no
     * order.
     */
    public static Set<Node> getAllNodes(Parent root) {
        Set<Node> nodes = new HashSet<>();
        addAllDescendants(root, nodes);
        return nodes;
    }

    /**
     * Fixed 230 by 125 preview frame with a light gray drop shadow. The caller sets the image.
     */
    public static ImageView createWebBrowserImagePreview() {
        ImageView imageView = new ImageView();
        imageView.setFitWidth(230);
        imageView.setFitHeight(125);
        imageView.setStyle("-fx-effect: dropshadow(gaussian, lightgray, 10, 0, 0, 0);");
        return imageView;
    }

    /**
     * The and() with a constant true property turns the node's BooleanProperty into a
     * BooleanBinding so parent visibilities can be chained onto it. For a node inside a VBox
     * inside a root, the result is node AND VBox AND root visible.
     */
    public static ObservableValue<Boolean> recursiveVisibleProperty(Node node) {
        BooleanBinding res = node.visibleProperty().and(new SimpleBooleanProperty(true));

        Node tmp = node;
        // Parents are collected once, at call time. Moving the node to another parent later is not
        // reflected in the binding.
        while (tmp.getParent() != null) {
            tmp = tmp.getParent();
            res = res.and(tmp.visibleProperty());
        }
        return res;
    }

    /**
     * Theme entries. Each holds a main sheet, a calendar sheet and a documentation sheet file name
     * under style/, plus a description used to look the theme up.
     */
    public enum Stylesheet {
        MAIN("Main.css", "", "", ""),
        ALVETRO_DARK("AlvetroDark.css", "CalendarDark.css", "MarkDownDark.css", "Dark"),
        ALVETRO_LIGHT("AlvetroLight.css", "CalendarLight.css", "MarkDownLight.css", "High Contrast");

        private final String globalPath;
        private final String calendarPath;
        private final String docPath;
        private final String description;

        Stylesheet(String globalPath, String calendarPath, String docPath, String description) {
            this.globalPath = globalPath;
            this.calendarPath = calendarPath;
            this.docPath = docPath;
            this.description = description;
        }

        /**
         * Resolves to an external URL string from the classpath. If the file is missing,
         * getResource returns null and this throws NullPointerException.
         */
        public String getGlobalPath() {
            return getClass().getClassLoader().getResource("style/" + this.globalPath).toExternalForm();
        }

        public String getCalendarPath() {
            return getClass().getClassLoader().getResource("style/" + this.calendarPath).toExternalForm();
        }

        /**
         * Unlike the other getters, this returns the relative resource path, not a resolved URL.
         */
        public String getDocumentationPath() {
            return "style/" + docPath;
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * Linear scan by description. It returns null when nothing matches, so callers must handle
         * null.
         */
        public static Stylesheet getFromDescription(String description) {
            Stylesheet result = null;
            for (Stylesheet value : values()) {
                if (value.getDescription().equals(description)) {
                    result = value;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Utility sheets added to single controls or pop-overs. Every file is resolved under
     * style/utils/.
     */
    public enum UtilsStylesheet {
        ALVETRO_POPOVER("AlvetroPopOver.css"),
        TRANSPARENT_POPOVER("TransparentPopOver.css"),
        METER_EYE_POPUP("MeterEyePopUp.css"),
        REMOVE_FOCUS("RemoveFocus.css"),
        MAKE_ROOT_TRANSPARENT("MakeRootTransparent.css"),
        POPUP_FIELD("PopUpField.css"),
        TRANSPARENT_BUTTON("TransparentButton.css"),
        INVISIBLE_TABLE_VIEW_SCROLLBARS("InvisibleTableViewScrollBars.css"),
        CUSTOM_SCROLLBAR("CustomScrollBar.css");

        private final String path;

        UtilsStylesheet(String path) {
            this.path = path;
        }

        /**
         * Resolved again from the classpath on each call.
         */
        public String getPath() {
            return getClass().getClassLoader().getResource("style/" + UTILS_DIR + this.path).toExternalForm();
        }

        /**
         * Compares against getPath(), the resolved external URL. Passing the bare file name such
         * as "AlvetroPopOver.css" returns null.
         */
        public static UtilsStylesheet getFromPath(String path) {
            UtilsStylesheet result = null;
            for (UtilsStylesheet value : values()) {
                if (value.getPath().equals(path)) {
                    result = value;
                    break;
                }
            }
            return result;
        }
    }

    public static void addCustomTableStyle(Node node) {
        addStyleClass(node, AlvetroStyleClass.CUSTOM_TABLE);
    }

    public static void addHyperLinkClass(Node node) {
        addStyleClass(node, AlvetroStyleClass.HYPERLINK);
    }

    public static void addCenterAligned(Node node) {
        addStyleClass(node, AlvetroStyleClass.CENTER_ALIGNED);
    }

    public static <S, V> void addCenterAligned(TableColumn<S, V> tableColumn) {
        addStyleClass(tableColumn, AlvetroStyleClass.CENTER_ALIGNED);
    }

    /**
     * Adds the enum's CSS class name. ObservableList.add does not check for duplicates, so calling
     * this twice lists the class twice.
     */
    public static void addStyleClass(Node node, AlvetroStyleClass styleClass) {
        node.getStyleClass().add(styleClass.getDescription());
    }

    public static void addStyleClass(Node node, String styleClass) {
        node.getStyleClass().add(styleClass);
    }

    public static <S, V> void addStyleClass(TableColumn<S, V> tableColumn, AlvetroStyleClass styleClass) {
        tableColumn.getStyleClass().add(styleClass.getDescription());
    }

    /**
     * CSS class names that stylesheets target. description is the literal class string added to a
     * node's styleClass list.
     */
    public enum AlvetroStyleClass {
        MAIN_BORDER_PANE("mainBorderPane"),
        RACK_LABEL("rackLabel"),
        BOLDERER_RACK_LABEL("boldererRackLabel"),
        CHANNEL_SOURCE("channelSource"),
        STEREO_CHANNEL("stereoChannel"),
        MONO_CHANNEL("monoChannel"),
        PATCH_BY_NAME("patchByName"),
        CURRENT_PATCH_BTN("currentPatchBtn"),
        STATUS_INDICATOR_RECT("statusIndicatorRect"),
        STATUS_INDICATOR_TEXT("statusIndicatorText"),
        CENTER_ALIGNED("centerAligned"),
        MADI_LABEL("madiLabel"),
        CUSTOM_TABLE("customTable"),
        SMAART_TABLE("smaartTable"),
        NO_SCROLLABRS_LISTVIEW("no-bars-list-view"),
        GROUP_SPILL_STAGE("groupSpillStage"),
        ARROW_MENU_BUTTON("arrowMenuButton"),
        NO_PADDING_BUTTON("no-padding-btn"),
        NO_PADDING_COMBO_BOX("no-padding-cmb"),
        SMALL_FONT_COMBO_BOX("small-font-cmb"),
        SOLO_BUTTON("soloButton"),
        MUTE_BUTTON("muteButton"),
        MUTE_TOGGLE_BUTTON("muteToggleButton"),
        MADI_BRIDGE_BUTTON("madiBridgeButton"),
        HYPERLINK("hyperLink"),
        IMAGE_BUTTON("imageButton"),
        TITLE_BAR_ICON("titleBarIcon"),
        MULTISELECTION_MODE_CBOX("multiselectionModeCBox"),
        LIGHT_GRAY_PANE("lightGrayPane"),
        GRAY_PANE("grayPane"),
        DARK_GRAY_PANE("darkGrayPane"),
        EQ_HEADER("eqHeader"),
        EQ_FILTERS_HEADER("eqFiltersHeader"),
        PLUGIN_CONTAINER("plugin"),
        NO_HOVER_PLUGIN_CONTAINER("no-hover-plugin"),
        INPUT_PLUGIN_CONTAINER("inputPlugin"),
        PARALLEL_CHOICE_ELEMENT("parallelChoiceElement"),
        SECONDARY_PANE("secondaryPane");

        private final String description;

        AlvetroStyleClass(String description) {
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }

        /**
         * Reverse lookup from the class string. It returns null when no constant matches.
         */
        public static AlvetroStyleClass getFromDescription(String description) {
            AlvetroStyleClass result = null;
            for (AlvetroStyleClass value : values()) {
                if (value.getDescription().equals(description)) {
                    result = value;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Each colour pairs a background fill with a text fill, both as CSS values. Names starting
     * with a dash are looked-up colours that the loaded stylesheets must define.
     */
    public enum HighlightColor {
        CURRENT_ACCENT("-alvetro-accent", "-fx-high-contrast-text"),
        YELLOW("-alvetro-yellow", "black"),
        OPAQUE_YELLOW("-alvetro-opaque-yellow", "black"),
        OPAQUE_BRIGHT_RED("-alvetro-opaque-bright-red", "white"),
        ORANGE("-alvetro-orange", "black"),
        OPAQUE_ORANGE("-alvetro-opaque-orange", "black"),
        RED("-alvetro-red", "white"),
        OPAQUE_RED("-alvetro-opaque-red", "white"),
        LIGHT_BLUE("-alvetro-light-blue", "black"),
        OPAQUE_LIGHT_BLUE("-alvetro-opaque-light-blue", "black"),
        BLUE("-alvetro-blue", "white"),
        OPAQUE_BLUE("-alvetro-opaque-blue", "white"),
        OPAQUE_GREEN("-alvetro-opaque-green", "white"),
        GREEN("-alvetro-accent-green", "black"),
        EDIT_ALL("rgb(0, 0, 225)", "white"),
        OPAQUE_EDIT_ALL("rgba(0, 0, 225, 0.4)", "white"),
        NONE("none", "-fx-high-contrast-text");


        private final String fill;
        private final String textFill;

        HighlightColor(String fill, String textFill) {
            this.fill = fill;
            this.textFill = textFill;
        }

        public String getFill() {
            return fill;
        }

        public String getTextFill() {
            return textFill;
        }

        /**
         * Matches the exact fill string, so "-alvetro-red" finds RED. Any other string returns
         * null.
         */
        public static HighlightColor getFromFill(String fill) {
            HighlightColor result = null;
            for (HighlightColor value : values()) {
                if (value.getFill().equals(fill)) {
                    result = value;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Blinks registered FontIcons between a brighter red and black. One instance is created when
     * the class is first used, and its constructor starts a 500 ms fixed-rate task on the shared
     * timer.
     */
    public static class IconBlinkingHelper {

        /**
         * Flipped on the timer thread. When it becomes true, the next colour pushed is red.
         */
        private boolean flag = false;

        /**
         * A weak set, so an icon no longer referenced elsewhere drops out without a stopBlink
         * call.
         */
        private final Set<FontIcon> icons = Collections.newSetFromMap(new WeakHashMap<>());

        private final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Alternates each tick (red, black, red), so a full blink lasts 1 second. The
                // colour change itself is handed to the FX thread.
                flag = !flag;
                if (flag) {
                    setRed();
                } else {
                    setBlack();
                }
            }
        };

        IconBlinkingHelper() {
            GUIHelper.getTimer().scheduleAtFixedRate(timerTask, 0, 500);
        }

        void setRed() {
            ThreadHelper.moveToFXThread(() -> {
                for (FontIcon icon : icons) {
                    icon.setIconColor(ColorManager.red.brighter());
                }
            });
        }

        void setBlack() {
            ThreadHelper.moveToFXThread(() -> {
                for (FontIcon icon : icons) {
                    icon.setIconColor(ColorManager.black);
                }
            });
        }

        /**
         * Adds and removes go through moveToFXThread, the same route as the colour passes that
         * iterate the set.
         */
        public void setBlink(FontIcon icon) {
            ThreadHelper.moveToFXThread(() -> icons.add(icon));
        }

        /**
         * Stopping also resets the icon to black, so it does not stay red after leaving the set.
         */
        public void stopBlink(FontIcon icon) {
            ThreadHelper.moveToFXThread(() -> {
                icons.remove(icon);
                icon.setIconColor(ColorManager.black);
            });
        }

        /**
         * Eager singleton. Creating it starts the repeating task, which keeps running on the
         * shared timer.
         */
        private static final IconBlinkingHelper instance = new IconBlinkingHelper();

        public static IconBlinkingHelper getInstance() {
            return instance;
        }
    }

    /**
     * Colour-blinks nodes by toggling the inline style and the selected pseudo-class every 500 ms.
     * Plain nodes and toggle buttons are kept in separate maps because toggle buttons are coloured
     * through -fx-accent rather than -fx-background-color.
     */
    static class NodesBlinkingHelper {

        private boolean flag = false;

        /**
         * Keyed by highlight colour. Each value is a weak set, so discarded nodes drop out on
         * their own.
         */
        private final HashMap<HighlightColor, Set<Node>> nodeMap = new HashMap<>();

        private final HashMap<HighlightColor, Set<ToggleButton>> toggleButtonMap = new HashMap<>();

        private final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                flag = !flag;
                if (flag) {
                    blinkOn();
                } else {
                    blinkOff();
                }
            }
        };

        NodesBlinkingHelper() {
            // Every colour gets its set up front, so nodeMap.get and toggleButtonMap.get do not
            // return null for any HighlightColor constant.
            for (HighlightColor color : HighlightColor.values()) {
                Set<Node> nodes = Collections.newSetFromMap(new WeakHashMap<>());
                nodeMap.put(color, nodes);
                Set<ToggleButton> toggleButtons = Collections.newSetFromMap(new WeakHashMap<>());
                toggleButtonMap.put(color, toggleButtons);
            }
            // Scheduled from the constructor. The singleton field below creates the instance when
            // the class is first used.
            GUIHelper.getTimer().scheduleAtFixedRate(timerTask, 0, 500);
        }

        void blinkOn() {
            ThreadHelper.moveToFXThread(() -> {
                // set Nodes
                for (Map.Entry<HighlightColor, Set<Node>> entry : nodeMap.entrySet()) {
                    HighlightColor color = entry.getKey();
                    Set<Node> nodes = entry.getValue();
                    for (Node node : nodes) {
                        node.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), true);
                        // For RED this yields "-fx-background-color: -alvetro-red; -fx-text-fill:
                        // white", replacing any inline style the node had.
                        String style = "-fx-background-color: " + color.getFill() + "; -fx-text-fill: " + color.getTextFill();
                        node.setStyle(style);
                    }
                }
                // set ToggleButtons
                for (Map.Entry<HighlightColor, Set<ToggleButton>> entry : toggleButtonMap.entrySet()) {
                    HighlightColor color = entry.getKey();
                    Set<ToggleButton> toggleButtons = entry.getValue();
                    for (ToggleButton toggleButton : toggleButtons) {
                        toggleButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), true);
                        String style = "-fx-accent: " + color.getFill() + "; -fx-text-fill: " + color.getTextFill();
                        toggleButton.setStyle(style);
                    }
                }
            });
        }

        void blinkOff() {
            ThreadHelper.moveToFXThread(() -> {
                // set Nodes
                for (Set<Node> nodes : nodeMap.values()) {
                    for (Node node : nodes) {
                        node.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), false);
                        // The off phase keeps only a text fill, which removes the background
                        // colour. The selected pseudo-class is cleared as well.
                        String style = "-fx-text-fill: -fx-high-contrast-text";
                        node.setStyle(style);
                    }
                }
                // set ToggleButtons
                for (Set<ToggleButton> toggleButtons : toggleButtonMap.values()) {
                    for (ToggleButton toggleButton : toggleButtons) {
                        toggleButton.pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), false);
                        String style = "-fx-text-fill: -fx-high-contrast-text";
                        toggleButton.setStyle(style);
                    }
                }
            });
        }

        /**
         * The type pattern sends toggle buttons to their own map, because setBlink(tb, color)
         * selects the ToggleButton overload at compile time.
         */
        void setBlink(Node node, HighlightColor color) {
            if (node instanceof ToggleButton tb) {
                setBlink(tb, color);
                return;
            }
            ThreadHelper.moveToFXThread(() -> {
                Set<Node> nodes = nodeMap.get(color);
                // Register a node under one colour at a time, because stopBlink removes it from
                // the first set that holds it and stops looking.
                nodes.add(node);
            });
        }

        void setBlink(ToggleButton toggleButton, HighlightColor color) {
            ThreadHelper.moveToFXThread(() -> {
                Set<ToggleButton> toggleButtons = toggleButtonMap.get(color);
                toggleButtons.add(toggleButton);
            });
        }

        /**
         * Searches every colour set, because the caller does not pass the colour.
         */
        void stopBlink(Node node) {
            if (node instanceof ToggleButton tb) {
                stopBlink(tb);
                return;
            }
            ThreadHelper.moveToFXThread(() -> {
                for (Set<Node> nodes : nodeMap.values()) {
                    if (nodes.contains(node)) {
                        nodes.remove(node);
                        // The cast holds for nodes added through setBlinking, which accepts only
                        // Region.
                        postRemove((Region) node);
                        break;
                    }
                }
            });
        }

        void stopBlink(ToggleButton toggleButton) {
            ThreadHelper.moveToFXThread(() -> {
                for (Set<ToggleButton> toggleButtons : toggleButtonMap.values()) {
                    if (toggleButtons.contains(toggleButton)) {
                        toggleButtons.remove(toggleButton);
                        postRemove(toggleButton);
                        break;
                    }
                }
            });
        }

        /**
         * Restores the node after blinking: background cleared, visible again unless bound, hover
         * pseudo-class left off and inline style cleared.
         */
        void postRemove(Region node) {
            node.setBackground(null);
            node.pseudoClassStateChanged(PseudoClass.getPseudoClass("hover"), true);
            if (!node.visibleProperty().isBound()) {
                node.setVisible(true);
            }
            node.pseudoClassStateChanged(PseudoClass.getPseudoClass("hover"), false);
            node.styleProperty().set("");
        }

        private static final NodesBlinkingHelper instance = new NodesBlinkingHelper();

        static NodesBlinkingHelper getInstance() {
            return instance;
        }
    }

    /**
     * Visibility toggle for setBlinkingVisible. It holds the node weakly, so a scheduled task does
     * not keep a discarded node alive.
     */
    static class ToggleVisibilityTimerTask extends TimerTask {

        private final WeakReference<Node> weakNode;

        /**
         * Starts false, so the first run shows the node and the next hides it.
         */
        private boolean f;

        ToggleVisibilityTimerTask(Node node) {
            weakNode = new WeakReference<>(node);
        }

        @Override
        public void run() {
            Node node = weakNode.get();
            // Once the node has been collected, the task cancels itself, which ends its repeat on
            // the timer.
            if (Objects.isNull(node)) {
                cancel();
            } else {
                if (f) {
                    Platform.runLater(() -> node.setVisible(false));
                } else {
                    Platform.runLater(() -> node.setVisible(true));
                }
                f = !f;
            }
        }
    }

    /**
     * Daemon timer, so its thread does not keep the JVM running. Every delayed and repeating task
     * in this class uses it.
     */
    private static final Timer timer = new Timer(true);
    /**
     * One visibility task per node. Weak keys let an entry go when its node is collected, and
     * stopBlinking also removes entries explicitly.
     */
    private static final Map<Node, TimerTask> timerTasks = new WeakHashMap<>();
}
