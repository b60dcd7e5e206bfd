/*
 * Tracks which channel faders in one panel are multiselected and turns mouse and keyboard input
 * into selection changes and level edits. Construction records the channels and panel components,
 * registers with a service supplied by the subclass, follows the device's snapshot edit scope,
 * registers three modifier key combinations and installs mouse handlers on each component; key
 * filters are added once the first component is attached to a scene. Selection state is kept in a
 * local channel set, the index of the current single channel and a per-channel arrow-selection
 * map. Each add, remove and level change is also passed to the service. A shift-drag draws a
 * dashed rectangle that adds the faders it overlaps, arrow keys move or extend the selection or
 * step levels, and dispose detaches filters and modifiers.
 */
package pro.alvetro.components.presentation.multiselection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Window;

import org.reactfx.value.Val;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevel;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionDeviceModifier;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionGlobalModifier;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionModeModifier;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionModifierObserver;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionTabModifier;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.Pair;

/**
 * Subclasses provide getMultiselectionService; the selection bookkeeping in this class is paired
 * with calls to that service.
 */
public abstract class Multiselection {

    public static final Color INPUT_MULTISELECTION_COLOR = Color.RED;
    public static final Color OUTPUT_MULTISELECTION_COLOR = Color.rgb(150, 150, 0);
    /**
     * One timer shared by every instance; arrowsTask is scheduled on it to hide fader scales after
     * arrow-key level changes.
     */
    private static final Timer arrowsTimer = GUIHelper.getTimer();
    /**
     * Delay in milliseconds between the last UP/DOWN level step and hiding the scales shown on the
     * selected faders.
     */
    private static final long ARROWS_TIMER = 1500;
    private final VirtualDeviceFX virtualDeviceFX;
    private final MultiselectionType multiselectionType;
    /**
     * Marks channels added by shift+arrow extension; RIGHT/LEFT read the neighbour's flag to
     * decide whether the selection grows or shrinks.
     */
    private final Map<ChannelFX, Boolean> arrowSelectedMap;
    /**
     * Filled by setFaders, which pairs faders[i] with channels[i]; a channel with no fader
     * resolves to null here, and addToSelection then returns false.
     */
    private final Map<ChannelFX, RegularFader<?>> channelFaderMap;
    private GUIComponent[] components;
    /**
     * Local mirror of this panel's selected channels; its size decides whether arrow keys step the
     * levels of all selected channels or move the single selection.
     */
    private final Set<ChannelFX> selectedSet;
    private RegularFader<?>[] faders;
    private ChannelFX[] channels;
    private Color selectionColor;
    private Rectangle rectangle;
    private double startX, startY;
    /**
     * rectangleOn is true between a shift-press and the release that ends a drag; arrowSelected,
     * once set by a Shift release, blocks further shift+arrow extension until clear;
     * modifierPressed keeps a held modifier from being applied again on key repeat.
     */
    private boolean requiresDeltaComputing, rectangleOn, arrowSelected, modifierPressed;
    /**
     * Index into channels of the single selected channel, -1 when none; singleSelection leaves it
     * at channels.length when the channel is not found.
     */
    private int selectedChannel;
    private TimerTask arrowsTask;
    private final BooleanProperty enabledProperty, scrollEnabledProperty;
    private GUIComponent rectangleTarget;
    private Pane rectangleContainer;
    private boolean disposed;
    private final ObservableSet<MultiselectionModeModifier> modifiers;
    private EventHandler<KeyEvent> keyReleasedEventFilter, keyPressedEventFilter;
    private Scene workingScene;

    /**
     * Percentage applied to the rectangle size in setRectangle: 100 gives factor 1.0, 150 gives
     * 1.5.
     */
    private IntegerProperty drawScaling = new SimpleIntegerProperty(100);

    /**
     * Held in a field so the WeakInvalidationListener added in init keeps a strong reference for
     * as long as this instance lives; a listener object created only inside that call would be
     * weakly held and could be collected.
     */
    private final InvalidationListener invalidationListener = observable -> onSnapshotEnabledChanged();

    public MultiselectionType getMultiselectionType() {
        return multiselectionType;
    }

    public IntegerProperty drawScalingProperty() {
        return drawScaling;
    }

    public int getDrawScaling() {
        return drawScaling.get();
    }

    public void setDrawScaling(int drawScaling) {
        this.drawScaling.set(drawScaling);
    }

    public Multiselection(VirtualDeviceFX virtualDeviceFX, ChannelFX[] channels, MultiselectionType type, Color color, GUIComponent component, GUIComponent... components) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.multiselectionType = type;
        // When component is non-null it is merged with the varargs array into one array; otherwise
        // the varargs array is used as given.
        this.components = component != null ? ArraysUtils.prepend(components, new GUIComponent[]{component}) : components;
        this.channels = channels;
        this.selectedSet = new HashSet<>();
        this.modifiers = FXCollections.observableSet();
        getMultiselectionService().addTabManager(this);
        // Replaced at the end of the constructor by setSelectionColor with the color argument.
        this.selectionColor = Color.RED.deriveColor(1, 1, 0.7, 1);
        // I have to init this list before the init of mode implementations
        arrowSelectedMap = new HashMap<>();
        channelFaderMap = new HashMap<>();
        rectangleOn = false;
        arrowSelected = false;
        selectedChannel = -1;
        modifierPressed = false;
        disposed = false;
        // Enabled starts true, but by the end of init it is set from the snapshot edit scope and
        // then by setGUIComponents from whether any component was given.
        enabledProperty = new SimpleBooleanProperty(true);
        scrollEnabledProperty = new SimpleBooleanProperty(false);
        setSelectionColor(color);
        // Must run last, because init reads channels, components and both maps created above.
        init();
    }

    /**
     * msText is not used; channels stay null, so init skips setChannels and selection needs a
     * later call to setChannels.
     */
    public Multiselection(VirtualDeviceFX virtualDeviceFX, ArrayList<DrawableText> msText, MultiselectionType type, Color color, GUIComponent component, GUIComponent... components) {
        this(virtualDeviceFX, (ChannelFX[]) null, type, color, component, components);
    }

    public Multiselection(VirtualDeviceFX virtualDeviceFX, RegularFader<?>[] faders, MultiselectionType type, Color color, GUIComponent component, GUIComponent... components) {
        // Channels are taken from the faders in order, so in setFaders faders[i] matches
        // channels[i]; setFaders runs after init has finished, so faders is still null while init
        // runs.
        this(virtualDeviceFX, Arrays.stream(faders).map(Fader::getChannelFX).toArray(ChannelFX[]::new), type, color, component, components);
        setFaders(faders);
    }

    private void init() {
        // Without a device there is no edit-scope listener, so enabled depends only on components
        // and explicit setEnabled calls.
        if (Objects.nonNull(virtualDeviceFX)) {
            virtualDeviceFX.getSnapshotService().editScopeSetProperty().addListener(new WeakInvalidationListener(invalidationListener));
            // Initial sync so the enabled state matches an edit scope that is already set before
            // any change fires.
            onSnapshotEnabledChanged();
        }
        // Added before the three modifiers so each add registers its key combination with the
        // shared observer; clearing the set in dispose triggers the matching removals.
        modifiers.addListener((SetChangeListener<MultiselectionModeModifier>) change -> {
            if (change.wasAdded()) {
                MultiselectionModifierObserver.getInstance().addKeyCombinationToObserve(change.getElementAdded().getModifierKeyCombination());
            }
            if (change.wasRemoved()) {
                MultiselectionModifierObserver.getInstance().removeKeyCombinationToObserve(change.getElementRemoved().getModifierKeyCombination());
            }
        });
        modifiers.add(MultiselectionTabModifier.getInstance());
        modifiers.add(MultiselectionDeviceModifier.getInstance());
        modifiers.add(MultiselectionGlobalModifier.getInstance());
        if (channels != null) {
            setChannels(channels);
        }
        setGUIComponents(components);
    }

    private void onSnapshotEnabledChanged() {
        // While the snapshot service has an edit scope set, the selection is cleared and input is
        // disabled; when the scope is cleared, input is enabled again.
        boolean disableGroupsRelated = virtualDeviceFX.getSnapshotService().isEditScopeSet();
        if (disableGroupsRelated) {
            clear();
        }
        setEnabled(!disableGroupsRelated);
    }

    public BooleanProperty enabledProperty() {
        return enabledProperty;
    }

    public void setEnabled(boolean enabled) {
        enabledProperty.set(enabled);
    }

    public boolean isEnabled() {
        return enabledProperty.get();
    }

    public BooleanProperty scrollEnabledProperty() {
        return scrollEnabledProperty;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        scrollEnabledProperty.set(scrollEnabled);
    }

    public boolean isScrollEnabled() {
        return scrollEnabledProperty.get();
    }

    /**
     * Adds the fader's channel back to this panel's selection if the service lists it as selected
     * for the fader's editing mode in DEVICE mode.
     */
    public void restoreMultiselection(RegularFader<?> fader) {
        MultiselectionService multiselectionService = getMultiselectionService();
        ChannelFX channelFX = fader.getChannelFX();
        FaderLevelMode editingMode = fader.getEditingMode();
        List<ChannelFX> selectedChannels = multiselectionService.getSelectedChannels(this, editingMode, MultiselectionMode.DEVICE);
        if (selectedChannels.contains(channelFX)) {
            addToSelection(channelFX);
        }
    }

    public boolean addToSelection(ChannelFX channelFX) {
        return addToSelection(channelFaderMap.get(channelFX));
    }

    /**
     * Returns true only when the fader and its channel are non-null, this instance is enabled and
     * the channel allows multiselection; the service is updated before the local set.
     */
    public boolean addToSelection(RegularFader<?> fader) {
        if (fader == null) return false;
        if (!isEnabled()) return false;

        ChannelFX channelFX = fader.getChannelFX();

        if (channelFX == null) return false;
        if (!channelFX.isMultiselectionEnabled()) return false;

        MultiselectionService multiselectionService = getMultiselectionService();
        multiselectionService.addToMultiselection(fader);
        multiselectionService.addSingleSelectedChannelToMultiselection();

        selectedSet.add(fader.getChannelFX());
        return true;
    }

    private void selectAll() {
        // Channels with no mapped fader are skipped, because addToSelection returns false for
        // them.
        for (ChannelFX c : channels) {
            addToSelection(c);
        }
    }

    public void removeFromSelection(ChannelFX channelFX) {
        getMultiselectionService().removeFromMultiselection(channelFX);
        selectedSet.remove(channelFX);
    }

    private void removeAll() {
        // Along with deselecting, this clears each channel's arrow flag and hides the scale on its
        // fader.
        if (channels == null) return;
        for (ChannelFX c : channels) {
            removeFromSelection(c);
            arrowSelectedMap.put(c, false);
            RegularFader<?> fader = channelFaderMap.get(c);
            if (fader != null) {
                fader.showScale(false);
            }
        }
    }

    public void singleSelection(RegularFader<?> fader) {
        ChannelFX channelFX = fader.getChannelFX();
        FaderLevelMode levelMode = fader.getEditingMode();

        // Focus moves to this panel before the enabled check, so a click on a disabled panel still
        // makes it the focused multiselection.
        requestFocus();
        if (!isEnabled()) return;
        if (!channelFX.isMultiselectionEnabled()) return;

        // Clears the global selection of the service for this type; GROUP shares the output
        // service.
        switch (multiselectionType) {
            case INPUT:
                MultiselectionService.getInputMultiselectionService().clearGlobalMultiselection();
                break;
            case OUTPUT:
            case GROUP:
                MultiselectionService.getOutputMultiselectionService().clearGlobalMultiselection();
                break;
            default:
                break;
        }

        int index;
        // Linear search for the channel's index; for example with 4 channels and a channel not in
        // the array, index ends at 4.
        for (index = 0; index < channels.length && channels[index] != channelFX; index++) ;
        selectedChannel = index;
        // The local set is reduced to just this channel, so a following arrow key without Shift
        // moves rather than steps levels.
        selectedSet.clear();
        selectedSet.add(fader.getChannelFX());
        channelFX.setMultiselectionSelected(true);
        getMultiselectionService().setSingleSelectedChannel(new Pair<>(channelFX, levelMode));
        getMultiselectionService().singleSelection(fader);
    }

    public void scrollStart(RegularFader<?> fader) {
        requestFocus();
        MultiselectionService.scrollStart(fader);
    }

    public void scrollAction(ChannelFX channelFX, FaderLevelMode levelMode) {
        getMultiselectionService().scrollAction(this, channelFX, levelMode);
    }

    public void scrollEnd(RegularFader<?> fader) {
        MultiselectionService.scrollEnd(fader);
    }

    /**
     * Starts a rubber-band rectangle at the press point in the component's local coordinates;
     * startX/startY stay fixed while dragging.
     */
    private void createRectangle(GUIComponent component, double x, double y) {
        rectangleTarget = component;
        startX = x;
        startY = y;
        rectangle = new Rectangle(x, y, 0, 0);
        rectangle.setFill(Color.TRANSPARENT);
        rectangle.getStrokeDashArray().addAll(10.0, 5.0);
        rectangle.setStroke(Color.WHITE);
        // Unmanaged and disabled so the rectangle does not affect layout and does not take mouse
        // events from the panel.
        rectangle.setManaged(false);
        rectangle.setDisable(true);
        // With a container the rectangle is added there and setRectangle converts its position;
        // otherwise it lives in the clicked component.
        if (rectangleContainer != null) {
            rectangleContainer.getChildren().add(rectangle);
        } else {
            rectangleTarget.getChildren().add(rectangle);
        }
    }

    private void setRectangle(double mx, double my) {
        double x0, y0, w, h;

        // Only width and height are scaled; the corner stays in unscaled coordinates.
        double scaleFactor = drawScaling.get() / 100.0;

        // Normalises the corner so x0,y0 is the top-left and sizes are non-negative; for example
        // start (100,50), mouse (40,80), scaling 150 gives x0=40, w=90, y0=50, h=45.
        if (mx >= startX) {
            x0 = startX;
            w = (mx - startX) * scaleFactor;
        } else {
            x0 = mx;
            w = (startX - mx) * scaleFactor;
        }
        if (my >= startY) {
            y0 = startY;
            h = (my - startY) * scaleFactor;
        } else {
            y0 = my;
            h = (startY - y0) * scaleFactor;
        }

        if (rectangleContainer != null) {
            // Converts the corner from the target component's local space to the container's local
            // space through scene coordinates.
            Point2D p = rectangleContainer.sceneToLocal(rectangleTarget.localToScene(x0, y0));
            rectangle.setX(p.getX());
            rectangle.setY(p.getY());
        } else {
            rectangle.setX(x0);
            rectangle.setY(y0);
        }
        rectangle.setWidth(w);
        rectangle.setHeight(h);
    }

    private void addRectangleSelection() {
        // A drag under 15 in both width and height is treated as a click and discarded; a 10 by 40
        // rectangle is kept, a 10 by 10 one is not.
        if (rectangle.getWidth() < 15 && rectangle.getHeight() < 15) {
            removeRectangle();
            rectangleTarget = null;
            return;
        }

        Point2D rectStart, rectEnd;

        // Both corners are brought into scene coordinates so they can be compared with faders that
        // sit in different containers.
        if (rectangleContainer != null) {
            rectStart = toTargetScene(rectangleContainer, rectangle.getX(), rectangle.getY());
            rectEnd = toTargetScene(rectangleContainer, rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());
        } else {
            rectStart = toTargetScene(rectangleTarget, rectangle.getX(), rectangle.getY());
            rectEnd = toTargetScene(rectangleTarget, rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());
        }

        // Starts with the channels the service already lists as selected, so selectionSet.add
        // returns false for them and they are not added twice.
        Set<ChannelFX> selectionSet = new HashSet<>(getMultiselectionService().getSelectedChannels(this, Objects.requireNonNull(getFirstNotNullFader()).getEditingMode()));
        for (RegularFader<?> fader : faders) {
            if (fader == null) continue;
            ChannelFX channel = fader.getChannelFX();
            if (channel == null) continue;
            GUIComponent container = fader.getContainer();
            if (container == null) continue;
            // Fader bounds use its current size, converted from its own container to scene
            // coordinates.
            Point2D faderStart = toTargetScene(container, fader.getX(), fader.getY());
            Point2D faderEnd = toTargetScene(container, fader.getX() + fader.getCurrentWidth(), fader.getY() + fader.getCurrentHeight());

            // check if it intersects
            if (faderEnd.getX() > rectStart.getX() && faderStart.getX() < rectEnd.getX() && faderEnd.getY() > rectStart.getY() && faderStart.getY() < rectEnd.getY()) {
                // The overlap test is strict, so a fader whose edge only touches the rectangle is
                // not selected.
                if (selectionSet.add(channel)) {
                    addToSelection(fader);
                }
            }
        }

        // The rectangle is removed and the target dropped after every completed drag, selected or
        // not.
        removeRectangle();
        rectangleTarget = null;
    }

    private void removeRectangle() {
        // Removes the rectangle from wherever createRectangle placed it.
        if (rectangleContainer != null) {
            rectangleContainer.getChildren().remove(rectangle);
        } else if (rectangleTarget != null) {
            rectangleTarget.getChildren().remove(rectangle);
        }
    }

    /**
     * The parameter is a Pane, so both GUIComponent targets and the rectangle container are passed
     * here.
     */
    private Point2D toTargetScene(Pane c, double x, double y) {
        return c.localToScene(x, y);
    }

    public void checkIfModifierMatches(KeyEvent event) {
        // After a match, later presses are ignored until checkIfModifierRestore clears the flag on
        // release.
        if (modifierPressed) return;
        modifiers.stream()
                .filter(mode -> mode.getModifierKeyCombination().match(event))
                .findAny()
                .ifPresent(mode -> {
                    getMultiselectionService().storeLevelValues(Objects.requireNonNull(getFirstNotNullFader()).getEditingMode());
                    mode.executeOnMatch();
                    MultiselectionService.storeMultiselectionMode();
                    MultiselectionMode multiselectionMode = mode.getMultiselectionMode();
                    AlvetroPreferencesFacade.getInstance().setMultiselectionMode(multiselectionMode);
                    modifierPressed = true;
                });
    }

    public void checkIfModifierRestore(KeyEvent event) {
        if (!modifierPressed) {
            return;
        }
        // The stored mode is restored on every key release while a modifier is active, but the
        // flag is cleared only when the released key matches a modifier's combination.
        MultiselectionService.restoreMultiselectionMode();
        if (modifiers.stream().anyMatch(mode -> mode.getModifierKeyCombination().match(event))) {
            modifierPressed = false;
            getMultiselectionService().storeLevelValues(Objects.requireNonNull(getFirstNotNullFader()).getEditingMode());
        }
    }

    public Set<MultiselectionModeModifier> getModifiers() {
        return modifiers;
    }

    private void resetTimer() {
        // Cancels the pending hide, so repeated UP/DOWN presses keep the scales visible; setTimer
        // then schedules a fresh 1500 ms delay.
        if (arrowsTask != null) {
            arrowsTask.cancel();
            arrowsTask = null;
        }
    }

    private void setTimer() {
        arrowsTask = createScaleOffTask();
        arrowsTimer.schedule(arrowsTask, ARROWS_TIMER);
    }

    private TimerTask createScaleOffTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Hides the scale on each fader the service lists as selected for the first
                // fader's editing mode.
                getMultiselectionService().getSelectedFaders(Multiselection.this, Objects.requireNonNull(getFirstNotNullFader()).getEditingMode()).forEach(fader -> fader.showScale(false));
            }
        };
    }

    private void setKeyListeners(GUIComponent component) {
        // True only while the component's scene has a window that is both showing and focused;
        // null while the scene or window is missing.
        Val<Boolean> showing = Val.flatMap(component.sceneProperty(), Scene::windowProperty).flatMap(window -> window.showingProperty().and(window.focusedProperty()));

        // Removing the earlier filter before creating a new one keeps repeated calls from stacking
        // filters on the scene.
        if (keyReleasedEventFilter != null) {
            workingScene.removeEventFilter(KeyEvent.KEY_RELEASED, keyReleasedEventFilter);
        }
        // Filters sit on the scene, so they see keys whichever node has focus; each checks that
        // this instance is the focused multiselection, so only one panel reacts.
        keyReleasedEventFilter = event -> {
            if (showing.getValue() == null || !showing.getValue()) {
                // window not shown or focused, ignore event
                return;
            }
            if (!Objects.equals(MultiselectionService.getFocusedMultiselection(), this)) {
                return;
            }
            if (!isEnabled()) return;
            KeyCode code = event.getCode();
            // Releasing Shift while the component is focused and something is selected ends
            // shift+arrow extension until clear resets arrowSelected.
            if (code.equals(KeyCode.SHIFT)) {
                if (component.isFocused()) {
                    if (selectedSet.size() > 0) {
                        arrowSelected = true;
                    }
                }
            }
            checkIfModifierRestore(event);
        };
        workingScene.addEventFilter(KeyEvent.KEY_RELEASED, keyReleasedEventFilter);

        if (keyPressedEventFilter != null) {
            workingScene.removeEventFilter(KeyEvent.KEY_PRESSED, keyPressedEventFilter);
        }
        keyPressedEventFilter = event -> {
            if (showing.getValue() == null || !showing.getValue()) {
                // window not shown or focused, ignore event
                return;
            }
            if (!Objects.equals(MultiselectionService.getFocusedMultiselection(), this)) {
                return;
            }
            if (!isEnabled()) return;

            // Keys already consumed by another filter are left alone, including modifier matching.
            if (event.isConsumed()) return;

            // Modifier combinations are checked on every accepted press, before arrow handling.
            checkIfModifierMatches(event);

            if (event.getCode().equals(KeyCode.RIGHT) || event.getCode().equals(KeyCode.LEFT) || event.getCode().equals(KeyCode.UP) || event.getCode().equals(KeyCode.DOWN)) {
                // Consumed here so arrow keys do not reach other handlers in the dispatch chain,
                // even when nothing is selected.
                event.consume();
                if (selectedSet.isEmpty()) {
                    return;
                }
                // With several channels selected and Shift up, UP/DOWN step all their levels;
                // LEFT/RIGHT do nothing in this case.
                if (selectedSet.size() > 1 && !event.isShiftDown()) {
                    // show relevant multiselected values and change them
                    switch (event.getCode()) {
                        case UP:
                            increment();
                            break;
                        case DOWN:
                            decrement();
                            break;
                    }
                } else {
                    switch (event.getCode()) {
                        case RIGHT:
                            // RIGHT stops at the last channel and, with no current index, selects
                            // the first channel.
                            if (selectedChannel == channels.length - 1) return; // boundary
                            if (selectedChannel == -1) {
                                singleSelection(channelFaderMap.get(channels[0]));
                                return;
                            }

                            ChannelFX f = channels[selectedChannel];
                            ChannelFX g = channels[selectedChannel + 1];
                            boolean cShift = event.isShiftDown();
                            // Shift extension: if the next channel is already arrow-selected the
                            // move goes back over it and drops the current one, otherwise both are
                            // added; for example with index 1, shift+RIGHT adds 1 and 2 and moves
                            // to 2, then shift+LEFT finds 1 flagged, drops 2 and moves back to 1.
                            if (cShift && !arrowSelected) {
                                if (arrowSelectedMap.getOrDefault(g, false)) {
                                    removeFromSelection(f);
                                    arrowSelectedMap.put(f, false);
                                } else {
                                    addToSelection(f);
                                    arrowSelectedMap.put(f, true);
                                    addToSelection(g);
                                    arrowSelectedMap.put(g, true);
                                }
                                selectedChannel++;
                                break;
                            }

                            // Without Shift, or after arrowSelected is set, RIGHT moves the single
                            // selection to the next channel.
                            singleSelection(channelFaderMap.get(g));
                            break;
                        case LEFT:
                            // LEFT mirrors RIGHT: it stops at index 0 and, with no current index,
                            // selects the last channel.
                            if (selectedChannel == 0) return; // boundary
                            if (selectedChannel == -1) {
                                singleSelection(channelFaderMap.get(channels[(channels.length - 1)]));
                                return;
                            }

                            f = channels[selectedChannel];
                            g = channels[selectedChannel - 1];
                            cShift = event.isShiftDown();
                            if (cShift && !arrowSelected) {
                                if (arrowSelectedMap.getOrDefault(g, false)) {
                                    removeFromSelection(f);
                                    arrowSelectedMap.put(f, false);
                                } else {
                                    addToSelection(f);
                                    arrowSelectedMap.put(f, true);
                                    addToSelection(g);
                                    arrowSelectedMap.put(g, true);
                                }
                                selectedChannel--;
                                break;
                            }
                            singleSelection(channelFaderMap.get(g));
                            break;
                        case UP: {
                            // With one channel selected, UP raises that channel's level by one
                            // step in the level mode recorded by singleSelection; nothing happens
                            // when no single channel is recorded.
                            Pair<ChannelFX, FaderLevelMode> pair = getMultiselectionService().getSingleSelectedChannel();
                            ChannelFX channelFX = pair.getKey();
                            if (channelFX == null) return;
                            FaderLevelMode levelMode = pair.getVal();
                            FaderLevel faderLevel = new FaderLevel(levelMode);
                            faderLevel.setChannelFX(channelFX);
                            faderLevel.setLevel(faderLevel.getLevelProperty().get() + 1);
                        }
                        break;
                        case DOWN: {
                            // DOWN lowers the single selected channel's level by one step in the
                            // same way.
                            Pair<ChannelFX, FaderLevelMode> pair = getMultiselectionService().getSingleSelectedChannel();
                            ChannelFX channelFX = pair.getKey();
                            if (channelFX == null) return;
                            FaderLevelMode levelMode = pair.getVal();
                            FaderLevel faderLevel = new FaderLevel(levelMode);
                            faderLevel.setChannelFX(channelFX);
                            faderLevel.setLevel(faderLevel.getLevelProperty().get() - 1);
                        }
                        break;
                    }
                }
            } else if (Objects.equals(MultiselectionService.getFocusedMultiselection(), this) && event.getCode().equals(KeyCode.A) && event.isShortcutDown()) {
                // select all
                selectAll();
            }
        };
        workingScene.addEventFilter(KeyEvent.KEY_PRESSED, keyPressedEventFilter);
    }

    private void increment() {
        // Shows the scales on the selected faders while the service steps their levels, then
        // schedules them to hide after the delay.
        resetTimer();
        MultiselectionService multiselectionService = getMultiselectionService();
        RegularFader<?> notNullFader = getFirstNotNullFader();
        FaderLevelMode levelMode = Objects.requireNonNull(notNullFader).getEditingMode();
        multiselectionService.getSelectedFaders(this, notNullFader.getEditingMode()).forEach(fader -> fader.showScale(true));
        multiselectionService.incrementLevel(this, levelMode);
        setTimer();
    }

    private void decrement() {
        // Same sequence as increment, but the service lowers the levels.
        resetTimer();
        MultiselectionService multiselectionService = getMultiselectionService();
        RegularFader<?> notNullFader = getFirstNotNullFader();
        FaderLevelMode levelMode = Objects.requireNonNull(notNullFader).getEditingMode();
        multiselectionService.getSelectedFaders(this, notNullFader.getEditingMode()).forEach(fader -> fader.showScale(true));
        multiselectionService.decrementLevel(this, levelMode);
        setTimer();
    }

    /**
     * The first non-null fader's editing mode is used as the mode for the whole panel; null when
     * every entry is null.
     */
    private RegularFader<?> getFirstNotNullFader() {
        for (RegularFader<?> fader : faders) {
            if (fader != null) {
                return fader;
            }
        }
        return null;
    }

    private void requestFocus() {
        // The last modifier key event is read before focus moves, so it can be replayed against
        // this panel.
        KeyEvent modifierKeyEvent = MultiselectionModifierObserver.getInstance().getModifierKeyEvent();
        Window window = getComponent().getScene().getWindow();

        // Makes this instance the one whose scene filters accept keys.
        MultiselectionService.setFocusedMultiselection(this);
        if (!window.isFocused()) {
            // restore the modifier pressed when focus is back in the window
            window.requestFocus();
            checkIfModifierRestore(modifierKeyEvent);
        }
        // Re-applies a held modifier to this panel; it returns at once if a modifier is already
        // marked as pressed.
        checkIfModifierMatches(modifierKeyEvent);
    }

    public void setGUIComponents(GUIComponent... guiComponents) {
        // Handlers on the previous components are removed before the new array replaces them.
        clearGUIComponents();
        components = guiComponents;

        // An empty array disables the panel.
        setEnabled(guiComponents.length > 0);
        for (GUIComponent c : components) {
            // Pressing with Shift starts a rectangle; the component takes focus so a later Shift
            // release reaches its key handler.
            c.setOnMousePressed(event -> {
                if (!isEnabled()) return;
                c.requestFocus();
                if (event.isShiftDown()) {
                    rectangleOn = true;
                    createRectangle(c, event.getX(), event.getY());
                }
            });

            c.setOnMouseDragged(event -> {
                if (!isEnabled()) return;
                if (rectangleOn) {
                    setRectangle(event.getX(), event.getY());
                }
            });

            // Release finishes a rectangle that was started; otherwise it removes any rectangle
            // still shown.
            c.setOnMouseReleased(event -> {
                if (!isEnabled()) {
                    removeRectangle();
                    return;
                }
                if (rectangleOn) {
                    rectangleOn = false;
                    addRectangleSelection();
                } else {
                    removeRectangle();
                }
            });

            c.setOnKeyReleased(event -> {
                if (!isEnabled()) {
                    removeRectangle();
                    return;
                }
                // Releasing Shift during a drag also finishes the selection, so the rectangle ends
                // even if the mouse is still held.
                if (event.getCode().equals(KeyCode.SHIFT) && c.isFocused() && rectangleOn) {
                    event.consume();
                    rectangleOn = false;
                    addRectangleSelection();
                } else {
                    removeRectangle();
                }
            });
        }

        // Key filters are tied to the first component's scene; they are installed only while
        // workingScene is null, so calls after the first one that found a scene keep the existing
        // filters.
        if (components.length > 0) {
            GUIComponent component = components[0];
            InvalidationListener sceneListener = new InvalidationListener() {

                @Override
                public void invalidated(Observable observable) {
                    Scene scene = component.getScene();
                    if (scene != null && workingScene == null) {
                        workingScene = scene;
                        setKeyListeners(component);
                    }
                    if (workingScene != null) {
                        // The listener removes itself once a scene is recorded; it is also invoked
                        // at once below in case the component already has a scene.
                        component.sceneProperty().removeListener(this);
                    }
                }
            };
            component.sceneProperty().addListener(sceneListener);
            sceneListener.invalidated(null);
        }
    }

    public GUIComponent[] getGUIComponents() {
        return components;
    }

    public GUIComponent getComponent() {
        // Null when the panel has no components.
        if (components.length > 0) {
            return components[0];
        }
        return null;
    }

    public void setChannels(ChannelFX[] channels) {
        this.channels = channels;
    }

    public ChannelFX[] getChannels() {
        return channels;
    }

    /**
     * Pairs faders with channels by index and ignores faders beyond the end of channels, so
     * channels must be set first; each paired fader gets its channel and, for non-null channels,
     * this instance.
     */
    public void setFaders(RegularFader<?>[] faders) {
        channelFaderMap.clear();
        this.faders = faders;
        for (int i = 0; i < faders.length; i++) {
            RegularFader f = faders[i];
            if (f != null && i < channels.length) {
                var c = channels[i];
                channelFaderMap.put(c, f);
                f.setChannelFX(c);
                if (c != null) {
                    f.initMultiselection(this);
                }
            }
        }
    }

    public RegularFader<?>[] getFaders() {
        return faders;
    }

    public void setSelectionColor(Color selectionColor) {
        this.selectionColor = selectionColor;
    }

    public Color getSelectionColor() {
        return selectionColor;
    }

    public void setRequiresDeltaComputing(boolean requiresDeltaComputing) {
        this.requiresDeltaComputing = requiresDeltaComputing;
    }

    public boolean isRequiresDeltaComputing() {
        return requiresDeltaComputing;
    }

    public void setRectangleContainer(Pane rectangleContainer) {
        this.rectangleContainer = rectangleContainer;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public abstract MultiselectionService getMultiselectionService();

    public void updateGUIComponents() {
        // Reinstalls the mouse handlers on the current array; key filters are kept as they are.
        this.setGUIComponents(getGUIComponents());
    }

    public void clear() {
        // Faders are deselected and their scales hidden before the service's single selection and
        // the local state are reset; resetting arrowSelected allows shift extension again.
        removeAll();
        getMultiselectionService().resetSingleSelectedChannel(this);
        arrowSelectedMap.clear();
        selectedChannel = -1;
        selectedSet.clear();
        arrowSelected = false;
    }

    /**
     * Removes only the four handlers that setGUIComponents installs.
     */
    private void clearGUIComponents() {
        if (components != null) {
            for (GUIComponent c : components) {
                c.setOnMousePressed(null);
                c.setOnMouseDragged(null);
                c.setOnMouseReleased(null);
                c.setOnKeyReleased(null);
            }
        }
    }

    public void dispose() {
        // A second call returns at once.
        if (disposed) {
            return;
        }
        disposed = true;
        // The array is cleared in place before the field is dropped, so a caller still holding it
        // from getGUIComponents sees null entries.
        Arrays.fill(components, null);
        channels = null;
        faders = null;
        components = null;
        rectangleTarget = null;
        for (MultiselectionModeModifier modifier : modifiers) {
            modifier.dispose();
        }
        // Clearing the set also removes each modifier's key combination from the observer through
        // the listener added in init.
        modifiers.clear();
        getMultiselectionService().removeTabManager(this);
        // Drops the focused reference only if it points to this instance.
        if (MultiselectionService.getFocusedMultiselection() == this) {
            MultiselectionService.setFocusedMultiselection(null);
        }

        // Scene filters are removed so key events stop reaching this disposed instance.
        if (workingScene != null) {
            if (keyPressedEventFilter != null) {
                workingScene.removeEventFilter(KeyEvent.KEY_PRESSED, keyPressedEventFilter);
            }
            if (keyReleasedEventFilter != null) {
                workingScene.removeEventFilter(KeyEvent.KEY_RELEASED, keyReleasedEventFilter);
            }
            workingScene = null;
        }
    }

    public static Color getColorFromType(MultiselectionType type) {
        final Color color;
        // GROUP and any other type map to null.
        switch (type) {
            case INPUT:
                color = INPUT_MULTISELECTION_COLOR;
                break;
            case OUTPUT:
                color = OUTPUT_MULTISELECTION_COLOR;
                break;
            case GROUP:
            default:
                color = null;
                break;
        }
        return color;
    }
}
