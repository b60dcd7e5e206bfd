/*
 * Draws one channel as an abstract canvas fader and lets the user edit its level. A draggable
 * cursor turns vertical position into a dB value using the gain configuration of the edited
 * FaderLevel. A second, visualized FaderLevel supplies the level text, and a half-opacity ghost
 * cursor shows the channel's real level when it differs from the edited one. init creates the
 * extra layers and the JavaFX properties; their invalidated hooks send mode, channel and
 * multiselection changes into onChannelFXChanged, initCursor and the compute methods. Mouse and
 * scroll handlers are swapped as a whole between a default set and a scope-set editing set each
 * time snapshotEnabled changes.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.regular;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.TimerTask;
import java.util.function.Consumer;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableDoubleValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Cursor;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Window;

import org.reactfx.value.Val;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.GainScale;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.MeterScale;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale.Scale;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevel;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.gain.GainLevel;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.trim.TrimLevel;
import pro.alvetro.components.presentation.custompanels.DeviceCustomPanelsManager;
import pro.alvetro.components.presentation.device.DeviceHomeModeManager;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionModifierObserver;
import pro.alvetro.components.presentation.patchgrid.EditLabelPopOver;
import pro.alvetro.components.presentation.patchgrid.PatchPaneLabelManager;
import pro.alvetro.components.presentation.remotecontroller.RemoteControllerChannelSelectorWrapper;
import pro.alvetro.components.presentation.remotecontroller.RemoteControllerEncoderSelectorWrapper;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.textfield.popup.PopupDoubleGainField;
import pro.alvetro.components.presentation.util.textfield.popup.PopupIntegerGainField;
import pro.alvetro.components.presentation.util.textfield.popup.PopupNumericField;
import pro.alvetro.components.trigger.gui.objects.selector.FadeTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.LevelTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.MuteTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.PadTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.PhantomTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.RemoveTriggersFromChannelsSelector;
import pro.alvetro.components.trigger.gui.objects.selector.SoloTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.wrappers.FadeSelectorWrapper;
import pro.alvetro.components.trigger.gui.objects.selector.wrappers.LevelSelectorWrapper;
import pro.alvetro.components.trigger.gui.objects.selector.wrappers.MuteSelectorWrapper;
import pro.alvetro.components.trigger.gui.objects.selector.wrappers.PadSelectorWrapper;
import pro.alvetro.components.trigger.gui.objects.selector.wrappers.PhantomSelectorWrapper;
import pro.alvetro.components.trigger.gui.objects.selector.wrappers.SoloSelectorWrapper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.FacadeMicChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.ClickProtectionManager;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.LevelMeterPeakRepo;
import pro.alvetro.domain.utils.MathUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.StringUtils;
import pro.alvetro.domain.utils.Wrapper;

/**
 * A fader with an editable level cursor, a visualized level text, scope set (snapshot) editing and multiselection
 * support.
 */
public abstract class RegularFader<T extends ChannelFX> extends Fader<T> {

    /**
     * Opacity given to every element of the ghost cursor copy made in init, so it shows as a faint
     * shadow of the real cursor.
     */
    private static final double GHOST_FADER_OPACITY = 0.5;
    /**
     * Multiplier for the vertical drag distance while slow motion or the control key was active on
     * the previous drag event; a 50-pixel mouse move then shifts the cursor by only 10 pixels.
     */
    private static final double SLOW_MOTION_FACTOR = 0.2;

    /**
     * Shared empty group returned by getScopeSetGroup before the property exists, so callers can
     * loop over the group without a null check. It also lets setScopeSetGroup skip creating a
     * property just to store the default.
     */
    private static final RegularFader<?>[] DEFAULT_SCOPE_SET_GROUP = new RegularFader[0];

    /**
     * Mirrors the channel's phase through the binding made in onChannelFXChanged; setInvertedPhase
     * writes to the channel rather than to this wrapper.
     */
    private ReadOnlyBooleanWrapper invertedPhase;

    //modalities
    private ReadOnlyObjectWrapper<FaderLevel> editedLevel;
    /**
     * Level whose value and gain configuration drive the cursor text; it is picked by
     * visualizationMode and can be a different FaderLevel from the edited one.
     */
    private ReadOnlyObjectWrapper<FaderLevel> visualizedLevel;
    /**
     * Bound to the channel's real level in onChannelFXChanged; each change moves the ghost cursor
     * and rewrites its text.
     */
    private ReadOnlyDoubleWrapper realLevel;
    /**
     * Created once, on first need, and moved from level to level by onChannelFXChanged; it
     * repositions the cursor when the edited level or its gain configuration changes.
     */
    private InvalidationListener editedLevelListener;
    /**
     * Created once, on first need, and reattached by onChannelFXChanged; it rewrites the cursor
     * text when the visualized level or its configuration changes.
     */
    private InvalidationListener visualizedLevelListener;

    //cursor and scales
    protected MeterScale meterScale;
    /**
     * Built from the mask rectangle, the cursor shape and the 0db layer; its gain configuration
     * follows whichever FaderLevel is being edited.
     */
    protected GainScale gainScale;

    /**
     * Chooses the FaderLevel the cursor edits: TRIM gives trimLevel, GAIN gives gainLevel, and any
     * other value gives no edited level, which hides the cursor.
     */
    private ObjectProperty<FaderLevelMode> editingMode;
    /**
     * Chooses the FaderLevel shown as text, using the same mode-to-level mapping as editingMode.
     */
    private ObjectProperty<FaderLevelMode> visualizationMode;
    /**
     * Font applied to both the cursor text and the ghost cursor text; a change also recomputes the
     * level text.
     */
    private ReadOnlyObjectWrapper<Font> cursorFont;

    //Multiselection
    private ReadOnlyObjectWrapper<Multiselection> multiselection;
    /**
     * Bound to the channel's selected flag only when the channel is part of a multiselection; it
     * shows or hides the MSselected overlay.
     */
    private ReadOnlyBooleanWrapper multiselectionSelected;
    /**
     * Set on every selected fader by movingListener while one of them is dragged or scrolled by
     * the user, so each of them shows its scale.
     */
    private ReadOnlyBooleanWrapper movingFromMultiselection;
    /**
     * True from a primary press on the cursor until release, or from the start of a scroll session
     * until its timer ends.
     */
    private ReadOnlyBooleanWrapper movingFromUser;
    /**
     * Forwards edited-level changes to the multiselection; it is attached only while the channel
     * is part of a multiselection.
     */
    private ChangeListener<Number> dbLevelListener;

    /**
     * Bound to the channel's peak meter value; each change rewrites the peak_label text.
     */
    private ReadOnlyDoubleWrapper maxLevelMeter;

    /**
     * Bound to the virtual device's edit-scope-set flag; every change removes all layer handlers
     * and installs either the scope-set set or the default set.
     */
    private ReadOnlyBooleanWrapper snapshotEnabled;
    /**
     * Ordered faders that Alt-click actions span and that label editing walks through to find the
     * next and previous labels; the property is created only on first need.
     */
    private ObjectProperty<RegularFader<?>[]> scopeSetGroup;
    private BooleanProperty channelNameVisible;
    /**
     * Shows or hides the source_name layer; it starts false, and init also hides that layer.
     */
    private BooleanProperty sourceNameVisible;
    private StringProperty sourceName; //should remain empty by default
    /**
     * Picks which of the external layer's second and third elements is visible, and what a
     * double-click on that layer opens.
     */
    private BooleanProperty externalWindow;
    /**
     * When false, the secondary-press handler on the back layer returns before any menu is built.
     */
    private BooleanProperty contextMenuEnabled;
    /**
     * When false, the context menu holds only the label items and the additional items.
     */
    private BooleanProperty completeContextMenu;

    //fader cursor dragging data
    private double startMouseX;
    /**
     * Container-local Y the drag distance is measured from; it is moved to the current mouse Y
     * whenever the slow-motion state changes, so the new factor applies only from that point.
     */
    private double startMouseY;
    /**
     * Top of the cursor in container units when the drag baseline was taken: the shape's scaled
     * top plus the layer's scaled Y offset.
     */
    private double startCursorY;
    /**
     * Scaled top of the cursor shape inside its layer; it is the part of the cursor top that does
     * not depend on the layer's Y offset.
     */
    private double cursorYCoord;
    /**
     * Set on each drag event when the mouse is more than half the fader's width away sideways from
     * where the press started.
     */
    private boolean slowMotionOn;
    /**
     * Slow-motion state of the previous drag event; this value, not the current one, decides
     * whether the distance is scaled.
     */
    private boolean slowMotionOn_old;
    /**
     * Control key state of the previous drag event; it scales the distance like slow motion does.
     */
    private boolean ctrlOn_old;

    /**
     * Set only by a primary press on the visible cursor of an enabled fader; the drag handler acts
     * only while it is set, and release consumes the event only when it was set.
     */
    private boolean startDrag;
    /**
     * Marks an open scroll session; it is closed by the timer task, by a touch release, or by a
     * scroll event arriving while touch is active.
     */
    private boolean startScroll;
    /**
     * Set by a synthesized (touch) press and cleared by a synthesized release; while set, scroll
     * events close the session instead of moving the level.
     */
    private boolean touchOn;

    //internals
    private ChangeListener<Boolean> movingListener;

    //context menu
    private ContextMenu contextMenu;

    /**
     * Called after any primary click on the back layer in default mode, after the optional Alt
     * reset.
     */
    private Consumer<RegularFader<T>> onMouseClicked;
    /**
     * Run at the end of each setSnapshotListeners call, so it must install its handlers again
     * every time snapshot editing is switched on.
     */
    private Consumer<RegularFader<T>> additionalSnapshotEvents;
    /**
     * Called just before the complete context menu is shown, after all items have been added.
     */
    private Consumer<RegularFader<T>> onContextMenuRequested;
    /**
     * Passed to each EditLabelPopOver opened from the channel name.
     */
    private Consumer<String> onLabelChanged;

    /**
     * Items mirrored into the context menu by additionalMenuItemsListener and appended again on
     * every rebuild by initContextMenuBase.
     */
    private ObservableList<MenuItem> additionalMenuItems;

    /**
     * Created once by initContextMenuBase and reused on each rebuild; its action reads the current
     * multiselection when it runs.
     */
    protected MenuItem labelToDefault;

    protected StyleableDrawableElement backDrawableElement;
    protected StyleableDrawableElement channelBackDrawableElement;

    //internals
    private TrimLevel trimLevel;
    private GainLevel gainLevel;

    /**
     * Copies removals and additions on additionalMenuItems straight into the context menu, so
     * changes show without a rebuild.
     */
    private ListChangeListener<MenuItem> additionalMenuItemsListener;

    /**
     * Basic constructor.
     */
    public RegularFader(final URL SVGFile, final T channelFX) {
        super(SVGFile, channelFX);
    }

    /**
     * Creates a fader with no channel yet; handlers that need a channel test getChannelFX() for
     * null before using it.
     */
    public RegularFader(final URL SVGFile) {
        super(SVGFile);
    }

    /**
     * Builds the fader on top of the layers loaded by the superclass: it adds the disabled,
     * multiselection and ghost-cursor layers, creates every property together with its invalidated
     * hook, wires both scales, and ends by running cursor, gain scale, ghost cursor and handler
     * setup once. Hooks fire only on a change, which is why the final calls are made directly.
     */
    @Override
    protected void init() {
        // Both levels exist before super.init() and before any mode property is created, so
        // getFaderLevelFromMode never hands back an unset field.
        trimLevel = new TrimLevel();
        gainLevel = new GainLevel();

        super.init();

        additionalMenuItems = FXCollections.observableArrayList();

        // contextMenu is assigned further down, which is fine because this listener runs only on
        // later list changes.
        additionalMenuItemsListener = c -> {
            while (c.next()) {
                if (c.wasRemoved()) {
                    final List<? extends MenuItem> removed = c.getRemoved();
                    contextMenu.getItems().removeAll(removed);
                }
                if (c.wasAdded()) {
                    final List<? extends MenuItem> added = c.getAddedSubList();
                    contextMenu.getItems().addAll(added);
                }
            }
        };

        additionalMenuItems.addListener(additionalMenuItemsListener);

        // remove scale layer visibility
        final DrawableLayer scale = getLayer("scale");
        if (scale != null) {
            scale.setVisible(false);
        }

        // add processing visibility
        final DrawableLayer processing = getLayer("processing");
        if (processing != null) {
            processing.setVisible(true);
        }

        // disabled layer
        final DrawableShape disabled = new DrawableShape("m 0,0 " + getWidth() + ",0 0," + getHeight() + " -" + getWidth() + ",0 z");
        // Black at 50% alpha, so a disabled fader appears dimmed under the overlay.
        disabled.setFill(Color.rgb(0, 0, 0, 0.5));

        final DrawableLayer disabledLayer = new DrawableLayer(disabled);
        disabledLayer.setVisible(false);
        addElements(disabledLayer);
        // Registered under "disabled" so onDisabledChanged can find it, and so
        // assignLayersToCanvas puts it on the foreground canvas.
        layers.put("disabled", disabledLayer);

        // multi-selected layer
        final DrawableShape selected =
                new DrawableShape("m 0,0 " + getWidth() + ",0 0," + getHeight() + " -" + getWidth() + ",0 z");
        final DrawableLayer drawableLayer = new DrawableLayer(selected);
        drawableLayer.setVisible(false);
        addElements(drawableLayer);
        // Registered under "MSselected" so onMSSelectedChanged can show it; assignLayersToCanvas
        // puts it on the background canvas.
        layers.put("MSselected", drawableLayer);

        // hide "source name" layer
        final DrawableLayer source_name = getLayer("source_name");
        if (source_name != null) {
            source_name.setVisible(false);
        }

        // context menu
        contextMenu = new ContextMenu();

        // setup cursor layer action
        final ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        final DrawableLayer cursor = getLayer("cursor");
        final DrawableLayer mute = getLayer("mute");
        final DrawableLayer channelName = getLayer("channel_name");
        final DrawableLayer peakLabel = getLayer("peak_label");

        DrawableShape cursorShape = null;

        if (cursor != null) {
            excludedElements.add(cursor);

            // The cursor layer's first element is the draggable shape; its second element is the
            // level text read by getLevelDrawableText.
            cursorShape = (DrawableShape) cursor.getElements()[0];

            // A copy of the whole cursor layer with every element at half opacity, stored as
            // "ghost_cursor"; its text element is the second one, like in the original.
            final DrawableLayer ghostCursor = cursor.createCopy();
            for (final DrawableElement element : ghostCursor.getElements()) {
                element.setOpacity(GHOST_FADER_OPACITY);
            }
            addElements(ghostCursor);

            layers.put("ghost_cursor", ghostCursor);

            // Placeholder offset that stays until computeGhostCursorPosition runs with an edited
            // level that has a gain configuration.
            ghostCursor.setY(200);

        }

        if (mute != null) {
            excludedElements.add(mute);
        }

        if (peakLabel != null) {
            excludedElements.add(peakLabel);
        }

        if (channelName != null) {
            final DrawableText channelText = (DrawableText) channelName.getElements()[0];
            // Switches the label to a monospaced font at the size from the SVG, and clears it
            // until a channel supplies a name.
            channelText.setFont(FontManager.getFont("arial-monospaced", channelText.getFont().getSize()));
            channelText.setText("");
        }

        //internals
        slowMotionOn = false;
        slowMotionOn_old = false;
        ctrlOn_old = false;
        startDrag = false;
        startScroll = false;
        touchOn = false;

        // scale init
        final DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];
        meterScale = new MeterScale(mask);
        // cursorShape is null when the SVG has no cursor layer.
        gainScale = new GainScale(mask, cursorShape, getLayer("0db"));

        // Changing the edited level also changes whether the ghost cursor may show, since
        // onRealLevelChanged shows it only in GAIN mode; so both hooks run.
        editingMode =
                new SimpleObjectProperty<>() {
                    @Override
                    protected void invalidated() {
                        onEditingModeChanged();
                        onRealLevelChanged();
                    }
                };

        visualizationMode =
                new SimpleObjectProperty<>() {
                    @Override
                    protected void invalidated() {
                        onVisualizationModeChanged();
                    }
                };

        // Any new edited level gets the current channel and its listeners through
        // onChannelFXChanged, then the cursor is recoloured and shown or hidden.
        editedLevel =
                new ReadOnlyObjectWrapper<>(null) {
                    @Override
                    protected void invalidated() {
                        onChannelFXChanged();
                        initCursor();
                    }
                };

        // The new visualized level is attached to the channel, and the text is rewritten at once.
        visualizedLevel =
                new ReadOnlyObjectWrapper<>(null) {
                    @Override
                    protected void invalidated() {
                        onChannelFXChanged();
                        computeLevelText();
                    }
                };

        cursorFont =
                new ReadOnlyObjectWrapper<>(Scale.DEFAULT_FONT) {
                    @Override
                    protected void invalidated() {
                        onCursorFontChanged();
                        computeLevelText();
                    }
                };

        channelNameVisible =
                new SimpleBooleanProperty(true) {
                    @Override
                    protected void invalidated() {
                        onChannelNameVisibleChanged();
                    }
                };

        sourceNameVisible =
                new SimpleBooleanProperty(false) {
                    @Override
                    protected void invalidated() {
                        onSourceNameVisibleChanged();
                    }
                };

        sourceName =
                new SimpleStringProperty("") {
                    @Override
                    protected void invalidated() {
                        onSourceNameChanged();
                    }
                };

        // Subclasses react to phase changes by overriding onPhaseChanged; the wrapper itself only
        // follows the channel.
        invertedPhase =
                new ReadOnlyBooleanWrapper() {
                    @Override
                    protected void invalidated() {
                        onPhaseChanged();
                    }
                };

        // Starts false, so the first call to onSnapshotEnabledChanged at the end of init installs
        // the default handlers.
        snapshotEnabled =
                new ReadOnlyBooleanWrapper() {
                    @Override
                    protected void invalidated() {
                        onSnapshotEnabledChanged();
                    }
                };

        multiselection = new ReadOnlyObjectWrapper<>();

        multiselectionSelected =
                new ReadOnlyBooleanWrapper() {
                    @Override
                    protected void invalidated() {
                        onMSSelectedChanged();
                    }
                };

        // Each new peak value rewrites the peak_label text and asks for a foreground refresh.
        maxLevelMeter =
                new ReadOnlyDoubleWrapper() {
                    protected void invalidated() {
                        onMaxLevelMeterChanged();
                    }
                };

        //scales listeners
        meterScale.meterConfigurationProperty().bind(meterConfigurationProperty());
        meterScale
                .changedProperty()
                .addListener(
                        (InvalidationListener)
                                observable -> {
                                    if (meterScale.isChanged()) {
                                        initMeterScale();
                                    }
                                });

        // Val.flatMap makes the gain scale follow the configuration of whatever level is edited
        // now, and switch over when editingMode swaps trimLevel and gainLevel.
        gainScale.gainConfigurationProperty().bind(Val.flatMap(editedLevelProperty(), FaderLevel::gainConfigurationProperty));
        gainScale
                .changedProperty()
                .addListener(
                        (InvalidationListener)
                                observable -> {
                                    if (gainScale.isChanged()) {
                                        initGainScale();
                                    }
                                });

        //external window listeners

        externalWindow =
                new SimpleBooleanProperty(true) {
                    protected void invalidated() {
                        onExternalWindowChanged();
                    }
                };
        setExternalWindow(false);

        contextMenuEnabled = new SimpleBooleanProperty(true);

        completeContextMenu =
                new SimpleBooleanProperty(true) {
                    @Override
                    protected void invalidated() {
                        super.invalidated();
                        onCompeteContextMenuChanged();
                    }
                };

        // multiselection listeners

        movingFromUser = new ReadOnlyBooleanWrapper(false);
        movingFromMultiselection = new ReadOnlyBooleanWrapper(false);

        movingFromUser.addListener((ChangeListener<? super Boolean>) (observable, oldValue, newValue) -> {
            showScale(newValue);
        });
        movingFromMultiselection.addListener((ChangeListener<? super Boolean>) (observable, oldValue, newValue) -> {
            showScale(newValue);
        });

        // Created after the other properties because its hook reads getEditingMode and the ghost
        // cursor layer.
        realLevel =
                new ReadOnlyDoubleWrapper(0.0) {
                    protected void invalidated() {
                        onRealLevelChanged();
                    }
                };

        // Final setup: no edited level exists yet, so initCursor returns early unless editingMode
        // is set; the gain scale elements are placed in their layers; the ghost state is computed;
        // the default handlers are installed.
        initCursor();
        initGainScale();

        // With no editing mode the GAIN test is false, so the ghost is hidden and getDbLevel is
        // never called on a missing level.
        onRealLevelChanged();

        onSnapshotEnabledChanged();
    }

    /**
     * Binds fills and strokes of the SVG elements to the theme colours, setting both the current
     * and the original property so styled elements can go back to the theme colour. Layers that
     * are optional are bound only when present.
     */
    @Override
    protected void initColors() {
        super.initColors();

        final ObjectProperty<Color> backFillProperty = helper.faderBackFillProperty();
        final ObjectProperty<Color> strokeProperty = helper.highContrastStrokeProperty();
        final ObjectProperty<Color> blueHighlightProperty = helper.accentBlueProperty();
        final ObjectProperty<Color> orangeHighlightProperty = helper.accentOrangeProperty();
        final ObjectProperty<Color> redHighlightProperty = helper.accentRedProperty();
        final ObjectProperty<Color> greenHighlightProperty = helper.accentGreenProperty();

        // Both derived colours are recomputed from getBackLikeColor whenever the back fill
        // changes, since that is their only dependency.
        final ObjectBinding<Color> darkerBinding =
                Bindings.createObjectBinding(() -> helper.getBackLikeColor().darker(), backFillProperty);
        final ObjectBinding<Color> brighterBinding =
                Bindings.createObjectBinding(() -> helper.getBackLikeColor().brighter(), backFillProperty);

        backDrawableElement = getStyleableElement("back", 0);
        backDrawableElement.fillProperty().bind(backFillProperty);
        backDrawableElement.originalFillProperty().bind(backFillProperty);
        backDrawableElement.strokeProperty().bind(strokeProperty);
        backDrawableElement.originalStrokeProperty().bind(strokeProperty);

        final StyleableDrawableElement channelName = getStyleableElement("channel_name", 0);
        channelName.fillProperty().bind(textFillProperty);
        channelName.originalFillProperty().bind(textFillProperty);

        if (hasChannelBack()) {
            channelBackDrawableElement = getStyleableElement("channel_back", 0);
            channelBackDrawableElement.fillProperty().bind(backFillProperty);
            channelBackDrawableElement.originalFillProperty().bind(backFillProperty);
        }

        // The level layer holds a darker box as element 0 and its text as element 1.
        if (hasLevelDrawableLayer()) {
            final StyleableDrawableElement levelBox = getStyleableElement("level", 0);
            levelBox.fillProperty().bind(darkerBinding);
            levelBox.originalFillProperty().bind(darkerBinding);

            final StyleableDrawableElement levelText = getStyleableElement("level", 1);
            levelText.fillProperty().bind(textFillProperty);
            levelText.originalFillProperty().bind(textFillProperty);
        }

        // Mute, 48v and pad layers share one shape: a brighter box with a stroke as element 0 and
        // text as element 1.
        if (hasMute()) {
            final StyleableDrawableElement muteBox = getStyleableElement("mute", 0);
            muteBox.fillProperty().bind(brighterBinding);
            muteBox.originalFillProperty().bind(brighterBinding);
            muteBox.strokeProperty().bind(strokeProperty);
            muteBox.originalStrokeProperty().bind(strokeProperty);

            final StyleableDrawableElement muteText = getStyleableElement("mute", 1);
            muteText.fillProperty().bind(textFillProperty);
            muteText.originalFillProperty().bind(textFillProperty);
        }

        if (hasPhantom()) {
            final StyleableDrawableElement phantomBox = getStyleableElement("48v", 0);
            phantomBox.fillProperty().bind(brighterBinding);
            phantomBox.originalFillProperty().bind(brighterBinding);
            phantomBox.strokeProperty().bind(strokeProperty);
            phantomBox.originalStrokeProperty().bind(strokeProperty);

            final StyleableDrawableElement phantomText = getStyleableElement("48v", 1);
            phantomText.fillProperty().bind(textFillProperty);
            phantomText.originalFillProperty().bind(textFillProperty);
        }

        if (hasPad())  {
            final StyleableDrawableElement pad = getStyleableElement("pad", 0);
            pad.fillProperty().bind(brighterBinding);
            pad.originalFillProperty().bind(brighterBinding);
            pad.strokeProperty().bind(strokeProperty);
            pad.originalStrokeProperty().bind(strokeProperty);

            final StyleableDrawableElement padText = getStyleableElement("pad", 1);
            padText.fillProperty().bind(textFillProperty);
            padText.originalFillProperty().bind(textFillProperty);
        }

        final ObjectProperty<Color> yellowHighlightProperty = helper.accentYellowProperty();

        // color for cursor level
        if (getLayer("cursor") != null) {
            // A softer yellow from the accent: saturation scaled to 0.4, brightness by 1.3 and
            // opacity by 0.95; initCursor rebinds the cursor fill to this in GAIN mode.
            final ObjectBinding<Color> opaqueYellowBinding =
                    Bindings.createObjectBinding(
                            () -> helper.getAccentYellow().deriveColor(1.0, 0.4, 1.3, 0.95), yellowHighlightProperty);

            final StyleableDrawableElement cursor = getStyleableElement("cursor", 0);
            cursor.fillProperty().bind(opaqueYellowBinding);
            cursor.originalFillProperty().bind(opaqueYellowBinding);
        }

        if (getLayer("external") != null) {
            final StyleableDrawableElement external = getStyleableElement("external", 0);
            external.fillProperty().bind(orangeHighlightProperty);
            external.originalFillProperty().bind(orangeHighlightProperty);
        }

        if (getLayer("spill") != null) {
            final StyleableDrawableElement spill = getStyleableElement("spill", 0);
            spill.fillProperty().bind(redHighlightProperty);
            spill.originalFillProperty().bind(redHighlightProperty);
        }

        if (getLayer("m_btn") != null) {
            final StyleableDrawableElement mBtn = getStyleableElement("m_btn", 0);
            mBtn.fillProperty().bind(greenHighlightProperty);
            mBtn.originalFillProperty().bind(greenHighlightProperty);
        }

        if (getLayer("s_btn") != null) {
            final StyleableDrawableElement sBtn = getStyleableElement("s_btn", 0);
            sBtn.fillProperty().bind(blueHighlightProperty);
            sBtn.originalFillProperty().bind(blueHighlightProperty);
        }

        // Darker blue from the accent, with brightness scaled to 0.7.
        if (getLayer("p_btn") != null) {
            final StyleableDrawableElement pBtn = getStyleableElement("p_btn", 0);
            final ObjectBinding<Color> darkBlueHighlightBinding =
                    Bindings.createObjectBinding(
                            () -> helper.getAccentBlue().deriveColor(1.0, 1.0, 0.7, 1.0), blueHighlightProperty);
            pBtn.fillProperty().bind(darkBlueHighlightBinding);
            pBtn.originalFillProperty().bind(darkBlueHighlightBinding);
        }

        if (getLayer("0db") != null) {
            final StyleableDrawableElement zerodB = getStyleableElement("0db", 0);
            zerodB.fillProperty().bind(blueHighlightProperty);
            zerodB.originalFillProperty().bind(blueHighlightProperty);
        }
    }

    /**
     * Empty hook run whenever the bound phase flag changes; subclasses override it to redraw phase
     * state.
     */
    protected void onPhaseChanged() {
    }

    /**
     * Empty hook for subclasses.
     */
    protected void initPhaseListener() {
    }

    /**
     * Shows the cursor and the 0db mark only when an edited level exists, then colours the cursor
     * by mode: TRIM unbinds the fill and sets the fixed trim yellow, GAIN rebinds it to the
     * theme-derived original fill. It changes nothing while the mode or either layer is missing.
     */
    protected void initCursor() {
        final boolean visible = getEditedLevel() != null;

        final DrawableLayer cursor = getLayer("cursor");

        final DrawableLayer zero = getLayer("0db");

        final FaderLevelMode editingMode = getEditingMode();
        if (editingMode == null || cursor == null || zero == null) {
            return;
        }

        cursor.setVisible(visible);
        zero.setVisible(visible);

        final StyleableDrawableElement cursorShape = getStyleableElement("cursor", 0);

        switch (editingMode) {
            case TRIM:
                cursorShape.fillProperty().unbind();
                cursorShape.setFill(ColorManager.trimYellow);
                break;
            case GAIN:
                cursorShape.fillProperty().bind(cursorShape.originalFillProperty());
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the contents of the scale and 0db layers with elements newly built by gainScale,
     * then redraws both canvases, since scale marks may live on either one.
     */
    protected void initGainScale() {
        final DrawableLayer scale = getLayer("scale");
        if (scale != null) {
            scale.clearElements();
            scale.addElements(gainScale.getElements());
        }
        final DrawableLayer zero = getLayer("0db");
        if (zero != null) {
            zero.clearElements();
            zero.addElements(gainScale.getZeroElements());
        }

        if (getContainer() != null) {
            getContainer().requestBackgroundRefresh();
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Replaces the dbfs layer with the meter scale's elements; called only when meterScale reports
     * a change.
     */
    protected void initMeterScale() {
        final DrawableLayer scale = getLayer("dbfs");
        if (scale != null) {
            scale.clearElements();
            scale.addElements(meterScale.getElements());
        }

        if (getContainer() != null) {
            getContainer().requestBackgroundRefresh();
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Moves the edited level to the one chosen by the new mode. When both old and new are null the
     * property would not fire, so its work is done here directly. When the instance is the same,
     * nothing happens. Otherwise listeners leave the old level before the swap, and the
     * editedLevel hook adds them to the new one.
     */
    private void onEditingModeChanged() {
        final FaderLevel old = getEditedLevel();
        final FaderLevel toSet = getFaderLevelFromMode(getEditingMode());
        if (Objects.isNull(old) && Objects.isNull(toSet)) {
            onChannelFXChanged();
            initCursor();
            return;
        }
        if (old == toSet) {
            return;
        }
        if (getChannelFX() != null && old != null) {
            if (editedLevelListener != null) {
                old.getLevelProperty().removeListener(editedLevelListener);
            }
            // dbLevelListener is on the level only while the channel belongs to a multiselection,
            // so it is removed only in that case.
            if (getChannelFX().isPartOfMultiselection() && dbLevelListener != null) {
                old.getLevelProperty().removeListener(dbLevelListener);
            }
        }
        setEditedLevel(toSet);
    }

    /**
     * Takes the text listener off the current visualized level, then sets the level for the new
     * mode; the visualizedLevel hook adds listeners to it again.
     */
    private void onVisualizationModeChanged() {
        final FaderLevel visualizedLevel = getVisualizedLevel();
        if (visualizedLevel != null && visualizedLevelListener != null) {
            visualizedLevel.getLevelProperty().removeListener(visualizedLevelListener);
        }
        setVisualizedLevel(getFaderLevelFromMode(getVisualizationMode()));
    }

    public ReadOnlyBooleanWrapper invertedPhaseProperty() {
        return invertedPhase;
    }

    /**
     * The wrapper follows through its binding to the channel's phase property, so the new value
     * shows only once a channel is bound.
     */
    public void setInvertedPhase(final boolean invertedPhase) {
        getChannelFX().setPhase(invertedPhase);
    }

    public boolean isInvertedPhase() {
        return invertedPhase.get();
    }

    public ObjectProperty<FaderLevelMode> editingModeProperty() {
        return editingMode;
    }

    /**
     * A change swaps the edited level and refreshes the ghost cursor through the property's hook.
     */
    public void setEditingMode(final FaderLevelMode editingMode) {
        this.editingMode.set(editingMode);
    }

    public FaderLevelMode getEditingMode() {
        return editingMode.get();
    }

    public ObjectProperty<FaderLevelMode> visualizationModeProperty() {
        return visualizationMode;
    }

    public void setVisualizationMode(final FaderLevelMode visualizationMode) {
        this.visualizationMode.set(visualizationMode);
    }

    public FaderLevelMode getVisualizationMode() {
        return visualizationMode.get();
    }

    public ReadOnlyObjectProperty<FaderLevel> editedLevelProperty() {
        return editedLevel.getReadOnlyProperty();
    }

    /**
     * Only onEditingModeChanged calls this, so the edited level always matches editingMode.
     */
    private void setEditedLevel(final FaderLevel editedLevel) {
        this.editedLevel.set(editedLevel);
    }

    public FaderLevel getEditedLevel() {
        return editedLevel.get();
    }

    public ReadOnlyObjectProperty<FaderLevel> visualizedLevelProperty() {
        return visualizedLevel.getReadOnlyProperty();
    }

    private void setVisualizedLevel(final FaderLevel visualizedLevel) {
        this.visualizedLevel.set(visualizedLevel);
    }

    public FaderLevel getVisualizedLevel() {
        return visualizedLevel.get();
    }

    public ReadOnlyDoubleProperty maxLevelMeterProperty() {
        return maxLevelMeter.getReadOnlyProperty();
    }

    public double getMaxLevelMeter() {
        return maxLevelMeter.get();
    }

    public ReadOnlyObjectProperty<Font> cursorFontProperty() {
        return cursorFont.getReadOnlyProperty();
    }

    /**
     * Re-fonts both the cursor text and the ghost text and recomputes the level text through the
     * property's hook.
     */
    protected void setCursorFont(final Font cursorFont) {
        this.cursorFont.set(cursorFont);
    }

    public Font getCursorFont() {
        return cursorFont.get();
    }

    public ReadOnlyObjectProperty<Multiselection> multiselectionProperty() {
        return multiselection.getReadOnlyProperty();
    }

    /**
     * Set by initMultiselection and cleared by dispose.
     */
    private void setMultiselection(final Multiselection multiselection) {
        this.multiselection.set(multiselection);
    }

    public Multiselection getMultiselection() {
        return multiselection.get();
    }

    public ReadOnlyBooleanProperty multiselectionSelectedProperty() {
        return multiselectionSelected.getReadOnlyProperty();
    }

    public boolean isMultiselectionSelected() {
        return multiselectionSelected.get();
    }

    public ReadOnlyBooleanProperty movingFromUserProperty() {
        return movingFromUser.getReadOnlyProperty();
    }

    /**
     * Changing it shows or hides the scale, and once initMultiselection has run it also copies the
     * state to the selected faders through movingListener.
     */
    public void setMovingFromUser(final boolean movingFromUser) {
        this.movingFromUser.set(movingFromUser);
    }

    public boolean isMovingFromUser() {
        return movingFromUser.get();
    }

    public ReadOnlyBooleanWrapper movingFromMultiselectionProperty() {
        return movingFromMultiselection;
    }

    private void setMovingFromMultiselection(final boolean movingFromMultiselection) {
        this.movingFromMultiselection.set(movingFromMultiselection);
    }

    public boolean isMovingFromMultiselection() {
        return movingFromMultiselection.get();
    }

    /**
     * Each call returns a new read-only property bound through Val.flatMap to the level property
     * of the current edited level, so it follows later mode switches.
     */
    public ReadOnlyDoubleProperty dbLevelProperty() {
        final ReadOnlyDoubleWrapper level = new ReadOnlyDoubleWrapper();
        level.bind(Val.flatMap(editedLevelProperty(), FaderLevel::levelPropertyProperty).getOrElse(null));
        return level.getReadOnlyProperty();
    }

    /**
     * Needs an edited level; gives 0.0 when that level has no level property.
     */
    public double getDbLevel() {
        final var levelProperty = getEditedLevel().getLevelProperty();
        return levelProperty != null ? levelProperty.get() : 0.0d;
    }

    /**
     * Every cursor drag, scroll step, typed value and reset ends here; it does nothing when no
     * level is being edited.
     */
    public void setDbLevel(final double level) {
        if (getEditedLevel() != null) {
            getEditedLevel().setLevel(level);
        }
    }

    /**
     * Identity here. The double-click field shows getEditingDbPadFromLevel(level) and turns the
     * typed value back with getEditingDbLevelFromPad, so overrides must keep the two inverse to
     * each other for a value to round-trip.
     */
    public double getEditingDbPadFromLevel(final double level) {
        return level;
    }

    public double getEditingDbLevelFromPad(final double pad) {
        return pad;
    }

    /**
     * Identity here; it converts both the visualized level and the real level before they are
     * formatted as text.
     */
    public double getVisualizedDbPadFromLevel(final double level) {
        return level;
    }

    public ReadOnlyDoubleProperty realLevelProperty() {
        return realLevel.getReadOnlyProperty();
    }

    public double getRealLevel() {
        return realLevel.get();
    }

    public ReadOnlyBooleanProperty snapshotEnabledProperty() {
        return snapshotEnabled.getReadOnlyProperty();
    }

    public boolean isSnapshotEnabled() {
        return snapshotEnabled.get();
    }

    /**
     * Created on first access, holding the shared empty default.
     */
    public ObjectProperty<RegularFader<?>[]> scopeSetGroupProperty() {
        if (scopeSetGroup == null) {
            scopeSetGroup = new SimpleObjectProperty<>(DEFAULT_SCOPE_SET_GROUP);
        }
        return scopeSetGroup;
    }

    /**
     * Storing the default into a property not yet created is skipped; any other value, null
     * included, creates the property. After dispose passes null, getScopeSetGroup returns null,
     * which is why callers test it.
     */
    public void setScopeSetGroup(final RegularFader<?>[] scopeSetGroup) {
        if (this.scopeSetGroup != null || scopeSetGroup != DEFAULT_SCOPE_SET_GROUP) {
            scopeSetGroupProperty().set(scopeSetGroup);
        }
    }

    /**
     * Returns the shared empty array until a group is stored.
     */
    public RegularFader<?>[] getScopeSetGroup() {
        return scopeSetGroup == null ? DEFAULT_SCOPE_SET_GROUP : scopeSetGroup.get();
    }

    public BooleanProperty channelNameVisibleProperty() {
        return channelNameVisible;
    }

    public void setChannelNameVisible(final boolean channelNameVisible) {
        this.channelNameVisible.set(channelNameVisible);
    }

    public boolean isChannelNameVisible() {
        return channelNameVisible.get();
    }

    public StringProperty sourceNameProperty() {
        return sourceName;
    }

    public void setSourceName(final String sourceName) {
        this.sourceName.set(sourceName);
    }

    public String getSourceName() {
        return sourceName.get();
    }

    public BooleanProperty sourceNameVisibleProperty() {
        return sourceNameVisible;
    }

    public void setSourceNameVisible(final boolean sourceNameVisible) {
        this.sourceNameVisible.set(sourceNameVisible);
    }

    public boolean isSourceNameVisible() {
        return sourceNameVisible.get();
    }

    public BooleanProperty externalWindowProperty() {
        return externalWindow;
    }

    public void setExternalWindow(final boolean externalWindow) {
        this.externalWindow.set(externalWindow);
    }

    public boolean isExternalWindow() {
        return externalWindow.get();
    }

    public BooleanProperty contextMenuEnabledProperty() {
        return contextMenuEnabled;
    }

    public void setContextMenuEnabled(final boolean contextMenuEnabled) {
        this.contextMenuEnabled.set(contextMenuEnabled);
    }

    public boolean isContextMenuEnabled() {
        return contextMenuEnabled.get();
    }

    protected void onCompeteContextMenuChanged() {
    }

    public BooleanProperty completeContextMenuProperty() {
        return completeContextMenu;
    }

    public boolean isCompleteContextMenu() {
        return completeContextMenu.get();
    }

    public void setCompleteContextMenu(final boolean completeContextMenu) {
        this.completeContextMenu.set(completeContextMenu);
    }

    /**
     * True only when a channel is bound, a multiselection has been assigned, and the channel is
     * marked as part of a multiselection.
     */
    public boolean isPartOfMultiselection() {
        return getChannelFX() != null && getMultiselection() != null && getChannelFX().isPartOfMultiselection();
    }

    public Consumer<RegularFader<T>> getOnMouseClicked() {
        return onMouseClicked;
    }

    public void setOnMouseClicked(Consumer<RegularFader<T>> onMouseClicked) {
        this.onMouseClicked = onMouseClicked;
    }

    public void setAdditionalSnapshotEvents(Consumer<RegularFader<T>> additionalSnapshotEvents) {
        this.additionalSnapshotEvents = additionalSnapshotEvents;
    }

    public void setOnContextMenuRequested(Consumer<RegularFader<T>> onContextMenuRequested) {
        this.onContextMenuRequested = onContextMenuRequested;
    }

    public void setOnLabelChanged(Consumer<String> onLabelChanged) {
        this.onLabelChanged = onLabelChanged;
    }

    public ObservableList<MenuItem> getAdditionalMenuItems() {
        return additionalMenuItems;
    }

    /**
     * Shows the ghost cursor only in GAIN mode, and only when the edited dB and the real level
     * differ by MathUtils.equalsTo4decimals. Because the test short-circuits, getDbLevel is read
     * only in GAIN mode. The ghost's position and text are updated even while it is hidden.
     */
    private void onRealLevelChanged() {
        final DrawableLayer ghostCursor = getLayer("ghost_cursor");
        if (ghostCursor != null) {
            final boolean mode = Objects.equals(getEditingMode(), FaderLevelMode.GAIN);

            ghostCursor.setAllVisible(mode && !MathUtils.equalsTo4decimals(getDbLevel(), getRealLevel()));

            computeGhostCursorPosition();
            computeGhostLevelText();

            final GUIComponent container = getContainer();
            if (container != null) {
                container.requestForegroundRefresh();
            }
        }
    }

    private void onExternalWindowChanged() {
        final DrawableLayer external = getLayer("external");
        if (external == null) {
            return;
        }
        // the external layer is expected to hold three drawable elements

        external.getElements()[1].setVisible(!isExternalWindow());
        external.getElements()[2].setVisible(isExternalWindow());

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Removes every handler from every layer, then installs the scope-set handlers or the default
     * ones. Handlers that subclasses or callbacks added to layers are removed too.
     * initMultiselection also calls this, so multiselection handlers join the default set.
     */
    protected void onSnapshotEnabledChanged() {
        removeListeners();
        if (isSnapshotEnabled()) {
            setSnapshotListeners();
        } else {
            setDefaultListeners();
        }
    }

    /**
     * Adds the label items when a channel name layer exists, then the additional items. Edit Label
     * fires NEXT_LABEL_TEXT_FIELD at the name's event target, and the default handler answers it
     * with an EditLabelPopOver. Label To Default resets every other selected channel to its system
     * label, then this one through setChannelName.
     */
    private void initContextMenuBase() {
        final DrawableLayer channelName = getLayer("channel_name");
        if (channelName != null) {

            final MenuItem editLabel = new MenuItem("Edit Label");
            editLabel.setOnAction(
                    event ->
                            Event.fireEvent(channelName.getEventsTarget(), new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD)));

            if (labelToDefault == null) {
                labelToDefault = new MenuItem("Label To Default");
                labelToDefault.setOnAction(
                        event -> {
                            if (getChannelFX() == null) {
                                return;
                            }
                            final Multiselection multiselection = getMultiselection();
                            if (multiselection != null) {
                                final List<ChannelFX> selectedChannels =
                                        multiselection.getMultiselectionService().getSelectedChannels(multiselection, getEditingMode());

                                for (ChannelFX selectedChannel : selectedChannels) {
                                    if (selectedChannel == getChannelFX()) {
                                        continue;
                                    }
                                    selectedChannel.setLabel(selectedChannel.getSystemLabel());
                                }
                            }
                            setChannelName(getChannelFX().getSystemLabel());
                        });
            }

            contextMenu.getItems().addAll(editLabel, labelToDefault);
        }

        contextMenu.getItems().addAll(additionalMenuItems);
    }

    /**
     * Builds the context menu on each single secondary press on the back layer that misses the
     * excluded elements. The channel set is the multiselection's selected channels first, then the
     * trigger channels not yet in it; for example, selected [A, B] and trigger [B, C] give [A, B,
     * C]. Every trigger selector receives this same array.
     */
    private void initContextMenu() {
        // setup back layer action
        final DrawableLayer back = getLayer("back");

        back.addEventHandler(
                MouseEvent.MOUSE_PRESSED,
                event -> {
                    if (!back.intersectsEvent(event) || !checkExcludedElements(event)) {
                        return;
                    } else if (event.isSecondaryButtonDown() && event.getClickCount() == 1) {

                        if (!isContextMenuEnabled()) {
                            return;
                        }

                        final Multiselection multiselection = getMultiselection();
                        final List<ChannelFX> completeMulti = new ArrayList<>();
                        if (multiselection != null) {
                            completeMulti.addAll(multiselection.getMultiselectionService().getSelectedChannels(multiselection, getEditingMode()));
                        }
                        final List<T> channelsFX = getAllTriggerChannels();
                        for (final T channelFX : channelsFX) {
                            if (!completeMulti.contains(channelFX)) {
                                completeMulti.add(channelFX);
                            }
                        }
                        final ChannelFX[] channelsArray = completeMulti.toArray(new ChannelFX[0]);

                        final LevelTriggerSelector triggerSelector = new LevelTriggerSelector(channelsArray);

                        final MuteTriggerSelector muteSelector = new MuteTriggerSelector(channelsArray);
                        final SoloTriggerSelector soloSelector = new SoloTriggerSelector(channelsArray);
                        final FadeTriggerSelector fadeSelector = new FadeTriggerSelector(channelsArray);
                        final PadTriggerSelector padSelector = new PadTriggerSelector(channelsArray);
                        final PhantomTriggerSelector phantomSelector = new PhantomTriggerSelector(channelsArray);

                        MuteSelectorWrapper muteWrapper = null;
                        SoloSelectorWrapper soloWrapper = null;
                        FadeSelectorWrapper fadeWrapper = null;
                        PadSelectorWrapper padWrapper = null;

                        // TRIM mode is passed to the encoder selector and also allows the encoder
                        // entry without a level configuration.
                        final FaderLevelMode faderLevelMode = editingMode.get();
                        final boolean trim = faderLevelMode == FaderLevelMode.TRIM;

                        PhantomSelectorWrapper phantomWrapper = null;
                        LevelSelectorWrapper levelWrapper = null;
                        // The menu is cleared and rebuilt on each request, so items reflect the
                        // current selection and channel state.
                        contextMenu.getItems().clear();

                        initContextMenuBase();

                        // The short menu still takes window focus before showing, like the
                        // complete one.
                        if (!isCompleteContextMenu()) { //Not Complete context menu
                            getContainer().getScene().getWindow().requestFocus();
                            contextMenu.show(back.getEventsTarget(), event.getScreenX(), event.getScreenY());
                            return;
                        }

                        if (hasSpill()) {
                            final MenuItem spillSelected = new MenuItem("Create Floating Object");
                            spillSelected.setOnAction(
                                    (evt) -> {
                                        createFloatingObject(channelsArray);
                                    });

                            contextMenu.getItems().add(spillSelected);
                        }

                        // Hardware channels (input, output, facade mic) get level, mute, pad and
                        // phantom entries, each only when its layer or level mode exists, added in
                        // that order. Other channels always get level and mute, plus solo and fade
                        // when the channel has those properties.
                        if (hasTriggers()) {
                            final T channelFX = getChannelFX();
                            final boolean isHardware =
                                    channelFX instanceof ChannelInFX
                                            || channelFX instanceof ChannelOutFX
                                            || channelFX instanceof FacadeMicChannelFX;

                            if (isHardware) {

                                if (hasMute()) {
                                    muteSelector.doRefresh();
                                    muteWrapper = new MuteSelectorWrapper(muteSelector);
                                }

                                if (hasPad()) {
                                    padSelector.doRefresh();
                                    padWrapper = new PadSelectorWrapper(padSelector);
                                }

                                if (hasPhantom()) {
                                    phantomSelector.doRefresh();
                                    phantomWrapper = new PhantomSelectorWrapper(phantomSelector);
                                }

                                if (hasLevel()) {
                                    triggerSelector.doRefresh();
                                    levelWrapper = new LevelSelectorWrapper(triggerSelector);
                                }

                                if (levelWrapper != null) {
                                    contextMenu.getItems().add(levelWrapper);
                                }
                                if (muteWrapper != null) {
                                    contextMenu.getItems().add(muteWrapper);
                                }
                                if (padWrapper != null) {
                                    contextMenu.getItems().add(padWrapper);
                                }
                                if (phantomWrapper != null) {
                                    contextMenu.getItems().add(phantomWrapper);
                                }
                            } else {

                                triggerSelector.doRefresh();
                                levelWrapper = new LevelSelectorWrapper(triggerSelector);
                                contextMenu.getItems().add(levelWrapper);

                                muteSelector.doRefresh();
                                muteWrapper = new MuteSelectorWrapper(muteSelector);
                                contextMenu.getItems().add(muteWrapper);

                                if (hasSolo()) {
                                    soloSelector.doRefresh();
                                    soloWrapper = new SoloSelectorWrapper(soloSelector);
                                }

                                if (hasFade()) {
                                    fadeSelector.doRefresh();
                                    fadeWrapper = new FadeSelectorWrapper(fadeSelector);
                                }

                                if (soloWrapper != null) {
                                    contextMenu.getItems().add(soloWrapper);
                                }

                                if (fadeWrapper != null) {
                                    contextMenu.getItems().add(fadeWrapper);
                                }
                            }

                            final RemoteControllerChannelSelectorWrapper remoteControllerChannelWrapper =
                                    addRemoteControllerSelector(completeMulti);

                            final RemoteControllerEncoderSelectorWrapper remoteControllerEncoderWrapper =
                                    addRemoteControllerEncoderSelector(completeMulti, trim);

                            contextMenu.getItems().add(remoteControllerChannelWrapper);

                            // The encoder entry is added only when the channel has a level
                            // configuration or the fader edits trim.
                            if ((channelFX != null && channelFX.getLevelConfiguration() != null) || trim) {
                                contextMenu.getItems().add(remoteControllerEncoderWrapper);
                            }

                            contextMenu.getItems().add(new RemoveTriggersFromChannelsSelector(channelsArray));
                        }

                        contextMenu.getItems().addAll(buildOptionalMenuItems());

                        // Twelve entries with indices 0 to 11, labelled #1 to #12; each text is
                        // bound to the panel's label, so renaming a panel updates the open menu.
                        if (hasCustomPanels()) {
                            final Menu customPanelsMenu = new Menu("Custom Panels");
                            for (int idx = 0; idx < 12; idx++) {
                                final MenuItem menuItem = new MenuItem();

                                final CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

                                final int finalIdx = idx;
                                menuItem
                                        .textProperty()
                                        .bind(
                                                Bindings.createStringBinding(
                                                        () -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")",
                                                        customPanelFX.labelProperty()));

                                menuItem.setOnAction(evt -> addToCustomPanel(finalIdx, channelsArray));

                                customPanelsMenu.getItems().add(menuItem);
                            }

                            contextMenu.getItems().add(customPanelsMenu);
                        }

                        // The window takes focus before the menu opens; the requested callback
                        // runs after every item is in place.
                        getContainer().getScene().getWindow().requestFocus();

                        if (onContextMenuRequested != null) {
                            onContextMenuRequested.accept(this);
                        }
                        contextMenu.show(back.getEventsTarget(), event.getScreenX(), event.getScreenY());
                    }
                });
    }

    /**
     * If {@code true} has triggers
     */
    protected boolean hasTriggers() {
        // Returning false leaves out the trigger wrappers, both remote controller entries and the
        // remove-triggers item.
        return true;
    }

    /**
     * Appended after the trigger entries, and only in the complete menu.
     */
    protected List<MenuItem> buildOptionalMenuItems() {
        return new ArrayList<>();
    }

    /**
     * Remote controller selector for the context menu. Subclasses may override it to provide a different wrapper for
     * the remote controller selection.
     */
    protected RemoteControllerChannelSelectorWrapper addRemoteControllerSelector(final List<ChannelFX> multiselection) {
        return new RemoteControllerChannelSelectorWrapper(multiselection);
    }

    /**
     * Remote controller encoder selector for the context menu. Subclasses may override it to provide a different
     * wrapper for the remote controller encoder selection.
     */
    protected RemoteControllerEncoderSelectorWrapper addRemoteControllerEncoderSelector(final List<ChannelFX> multiselection, final boolean trim) {
        return new RemoteControllerEncoderSelectorWrapper(multiselection, trim);
    }

    /**
     * Remote controller encoder selector for the context menu. Subclasses may override it to provide a different
     * wrapper for the remote controller encoder selection.
     */
    protected RemoteControllerEncoderSelectorWrapper addRemoteControllerEncoderSelector(final List<ChannelFX> multiselection, final boolean stereo, final boolean trim) {
        return new RemoteControllerEncoderSelectorWrapper(multiselection, stereo, trim);
    }

    /**
     * If the fader dosen't support multiselection, the method must return a one-element list with the channel owned by
     * the fader. Otherwise it returns a list where every item is the channel selected and to be selected and owned by
     * the respective fader.
     *
     * @return a {@code List} of {@code T} elements
     */
    protected List<T> getAllTriggerChannels() {
        return Collections.singletonList(getChannelFX());
    }

    protected boolean hasSpill() {
        // False here, so the floating-object entry is never built and createFloatingObject is not
        // reached unless a subclass turns this on.
        return false;
    }

    /**
     * The method creates a floating object on the canvas from the channels passed as parameter. Needs to be overridden
     * when {@code hasSpill} returns {@code true}.
     *
     * @param channels a list of channels
     * @throws UnsupportedOperationException if is called from a {@code RegularFader} that didn't override this method
     */
    protected void createFloatingObject(final ChannelFX... channels) {
        throw new UnsupportedOperationException("createFloatingObject not implemented");
    }

    /**
     * If the method returns {@code true}, the context menu will have a custom panels sub menu. It must be overridden
     * to return {@code true} when needed.
     *
     * @return {@code false} by default
     */
    protected boolean hasCustomPanels() {
        return false;
    }

    /**
     * Called when the user selects the name of the custom panel.
     *
     * @param number   is the number of the custom panel
     * @param channels the channels to add to the custom panel
     */
    protected void addToCustomPanel(final int number, final ChannelFX... channels) {
        // The panel number is the 0-based menu index, so entry #1 adds to panel 0; each channel is
        // wrapped as a CustomPanelChildFX in order.
        final List<ChannelFX> channelList = Arrays.stream(channels).toList();
        final List<CustomPanelChildFX> asCustomPanelChildren = channelList.stream().map(CustomPanelChildFX::create).toList();
        final CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(number);
        customPanelFX.addTo(asCustomPanelChildren);

    }

    /**
     * Depends only on whether the SVG has a mute layer; onMuteChanged returns early when it is
     * false.
     */
    protected boolean hasMute() {
        final DrawableLayer mute = getLayer("mute");
        return mute != null;
    }

    /**
     * Depends on the bound channel exposing the property, not on any layer.
     */
    protected boolean hasSolo() {
        return getChannelFX() != null && getChannelFX().soloProperty() != null;
    }

    protected boolean hasFade() {
        return getChannelFX() != null && getChannelFX().fadeProperty() != null;
    }

    protected boolean hasPhantom() {
        final DrawableLayer phantom = getLayer("48v");
        return phantom != null;
    }

    protected boolean hasPad() {
        final DrawableLayer pad = getLayer("pad");
        return pad != null;
    }

    /**
     * False while no mode is set or the mode is NONE; it gates the level trigger entry for
     * hardware channels.
     */
    protected boolean hasLevel() {
        final FaderLevelMode editingMode = getEditingMode();
        if (editingMode == null) {
            return false;
        }

        return !editingMode.equals(FaderLevelMode.NONE);
    }

    private boolean hasLevelDrawableLayer() {
        final DrawableLayer level = getLayer("level");
        return level != null;
    }

    protected boolean hasChannelBack() {
        final DrawableLayer channel_back = getLayer("channel_back");
        return channel_back != null;
    }

    /**
     * Runs before a drag or scroll begins. When the multiselection is enabled, has a pending delta
     * flag, and selects this channel, it stores the current levels through the service and clears
     * the flag, so the levels are stored once per pending change rather than on every press.
     */
    private void checkResetMultiselection() {
        final Multiselection multiselection = getMultiselection();
        if (isPartOfMultiselection() && multiselection.isEnabled() && multiselection.isRequiresDeltaComputing()) {
            final MultiselectionService multiselectionService = multiselection.getMultiselectionService();
            final List<ChannelFX> selectionList = multiselectionService.getSelectedChannels(multiselection, getEditingMode());
            if (selectionList == null || !selectionList.contains(getChannelFX())) {
                return;
            }

            multiselectionService.storeLevelValues(getEditingMode());
            multiselection.setRequiresDeltaComputing(false);
        }
    }

    /**
     * Installs the default handlers: label editing, cursor drag, double-click entry, Alt-click
     * reset, scroll stepping, mute, external window, peak reset, multiselection selection and the
     * context menu.
     */
    protected void setDefaultListeners() {

        final DrawableLayer back = getLayer("back");
        final DrawableLayer cursor = getLayer("cursor");
        final DrawableElement mute = getLayer("mute");
        final DrawableLayer channelName = getLayer("channel_name");

        final DrawableLayer external = getLayer("external");
        final DrawableLayer peakLabel = getLayer("peak_label");

        if (channelName != null) {
            // In default mode clicks on the name reach the back layer; snapshot mode adds it to
            // the excluded set again.
            getExcludedElements().remove(channelName);

            channelName.addEventHandler(
                    PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD,
                    event -> {
                        if (getChannelFX() == null) {
                            return;
                        }

                        // Each fader's handler acts only on events aimed at its own label, since
                        // the event is fired at a specific target.
                        if (channelName.getEventsTarget() != event.getTarget()) {
                            return;
                        }

                        // Neighbours come from the scope-set group, so the pop-over can step to
                        // the label of the next or previous fader.
                        final RegularFader<?> nextFader = getNextFader();
                        final Text nextText = nextFader != null ? (Text) nextFader.getLayer("channel_name").getEventsTarget() : null;

                        final RegularFader<?> prevFader = getPrevFader();
                        final Text prevText = prevFader != null ? (Text) prevFader.getLayer("channel_name").getEventsTarget() : null;

                        final EditLabelPopOver<ChannelFX> popOver =
                                new EditLabelPopOver<>(
                                        getChannelFX(),
                                        ChannelFX::systemLabelProperty,
                                        ChannelFX::labelProperty,
                                        ChannelFX::setLabel,
                                        nextText,
                                        prevText);
                        popOver.setOnLabelChanged(onLabelChanged);
                        popOver.show(channelName.getEventsTarget());
                    });
        }

        if (cursor != null) {
            final DrawableShape cursorShape = (DrawableShape) cursor.getElements()[0];
            // Shows an open hand only over the visible cursor; anywhere else the pointer returns
            // to the default.
            cursor.addEventHandler(
                    MouseEvent.MOUSE_MOVED,
                    event -> {
                        if (cursor.intersectsEvent(event) && cursor.isVisible()) {
                            getContainer().setCursor(Cursor.OPEN_HAND);
                        } else {
                            getContainer().setCursor(Cursor.DEFAULT);
                        }
                    });

            cursor.addEventHandler(
                    MouseEvent.MOUSE_PRESSED,
                    event -> {
                        // A synthesized press comes from touch; touchOn makes the scroll handler
                        // ignore events until the touch is released.
                        if (event.isSynthesized()) {
                            touchOn = true;
                        }
                        // A disabled fader (e.g. gain editing off) takes no drag, like its mute and reset.
                        if (!isDisabled() && cursor.intersectsEvent(event) && cursor.isVisible() && event.getButton().equals(MouseButton.PRIMARY)) {
                            // set cursor ready to be dragged
                            event.consume();
                            // The multiselection is focused and its pending levels stored before
                            // movingFromUser turns true, so the moving state sent to selected
                            // faders follows the reset.
                            focusMultiselection();
                            checkResetMultiselection();
                            getContainer().setRedrawForegroundEnabled(true);
                            getContainer().setCursor(Cursor.CLOSED_HAND);
                            setMovingFromUser(true);

                            // For example, shape top 10, shape scale 2 and layer Y 50 at layer
                            // scale 2 give cursorYCoord 20 and startCursorY 20 + 100 = 120.
                            cursorYCoord = cursorShape.getBounds().getMinY() * cursorShape.getScaleYLevel();
                            final Point2D mousePosition = getContainer().sceneToLocal(event.getSceneX(), event.getSceneY());

                            startMouseX = mousePosition.getX();
                            startMouseY = mousePosition.getY();

                            startCursorY = cursorYCoord + cursor.getY() * cursor.getScaleYLevel();
                            startDrag = true;
                        }
                    });

            cursor.addEventHandler(
                    MouseEvent.MOUSE_RELEASED,
                    event -> {
                        if (event.isSynthesized()) {
                            touchOn = false;
                            startScroll = false;
                        }
                        // Any primary release ends the drag, but it is consumed only if a drag had
                        // started, so other releases keep spreading.
                        if (event.getButton().equals(MouseButton.PRIMARY)) {
                            getContainer().setCursor(Cursor.DEFAULT);
                            setMovingFromUser(false);

                            if (startDrag) {
                                event.consume();
                            }

                            startDrag = false;

                            getContainer().setRedrawForegroundEnabled(false);
                        }
                        // On touch input, the multiselection may restore its modifier state, and
                        // the shared modifier event and touch flag are reset for the next gesture.
                        if (MultiselectionService.isTouch()) {
                            final Multiselection multiselection = getMultiselection();
                            if (multiselection != null) {
                                multiselection.checkIfModifierRestore(MultiselectionModifierObserver.getInstance().getModifierKeyEvent());
                            }
                            MultiselectionModifierObserver.getInstance().setModifierKeyEvent(MultiselectionModifierObserver.DEFAULT_EVENT);
                            MultiselectionService.setTouch(false);
                        }
                    });

            cursor.addEventHandler(
                    MouseEvent.MOUSE_DRAGGED,
                    event -> {
                        // Moves the cursor only during a drag started on the cursor; each event
                        // maps the new cursor top through computeCursorValue.
                        if (event.getButton().equals(MouseButton.PRIMARY) && startDrag) {
                            getContainer().setCursor(Cursor.CLOSED_HAND);
                            final DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];

                            final Point2D mousePosition = getContainer().sceneToLocal(event.getSceneX(), event.getSceneY());

                            // the value of the cursor should change slower if the mouse goes outside the fader
                            slowMotionOn_old = slowMotionOn;

                            // With a fader 60 wide, slow motion begins once the mouse is more than
                            // 30 units sideways from the press.
                            final double distanceX = Math.abs(mousePosition.getX() - startMouseX);
                            slowMotionOn = distanceX > getCurrentWidth() / 2.0;

                            double distanceY = mousePosition.getY() - startMouseY;

                            // Scaling uses the previous event's state; the rebase below makes the
                            // switch start from the current point instead of jumping.
                            if (slowMotionOn_old || ctrlOn_old) {
                                distanceY *= SLOW_MOTION_FACTOR;
                            }

                            double cursorStart = startCursorY + distanceY;
                            double cursorEnd = cursorStart + cursorShape.getBounds().getHeight() * cursorShape.getScaleYLevel();

                            double maskStart = mask.getYLevel();
                            double maskEnd = maskStart + mask.getOriginalHeight() * mask.getScaleYLevel();

                            // Clamps to the top of the mask by moving the baseline. For example,
                            // mask start 40, startCursorY 60 and distanceY -30 give cursorStart
                            // 30, so startCursorY becomes 70 and the top lands at 70 - 30 = 40.
                            if (cursorStart < maskStart) {
                                startCursorY = maskStart - distanceY;
                                double y = (startCursorY - cursorYCoord) / cursor.getScaleYLevel() + distanceY / cursor.getScaleYLevel();
                                computeCursorValue(y);
                            }

                            // Clamps to the bottom the same way, moving the baseline so the
                            // cursor's lower edge sits on the mask's end.
                            if (cursorEnd > maskEnd) {
                                startCursorY = maskEnd - distanceY - cursorShape.getBounds().getHeight() * cursorShape.getScaleYLevel();
                                double y = (startCursorY - cursorYCoord) / cursor.getScaleYLevel() + distanceY / cursor.getScaleYLevel();
                                computeCursorValue(y);
                            }

                            // Inside the mask the layer Y is the baseline offset plus the
                            // distance, both turned back into layer units.
                            if (cursorStart >= maskStart && cursorEnd <= maskEnd) {
                                double y = (startCursorY - cursorYCoord) / cursor.getScaleYLevel() + distanceY / cursor.getScaleYLevel();
                                computeCursorValue(y);
                            }

                            // Takes a new baseline from the cursor's current place and the current
                            // mouse Y when slow motion starts or stops, or when the shift key
                            // state disagrees with the previous control state, so the changed
                            // factor does not make the cursor jump.
                            if (slowMotionOn && !slowMotionOn_old
                                    || (!ctrlOn_old && event.isShiftDown())
                                    || (!slowMotionOn && slowMotionOn_old)
                                    || (ctrlOn_old && !event.isShiftDown())) {
                                startCursorY = cursorYCoord + cursor.getY() * cursor.getScaleYLevel();
                                startMouseY = mousePosition.getY();
                            }

                            // Saved for the next event, where it decides scaling and rebasing.
                            ctrlOn_old = event.isControlDown();
                        }
                    });

            cursor.addEventHandler(
                    MouseEvent.MOUSE_CLICKED,
                    event -> {
                        // A primary double-click opens a numeric pop-over bounded by the converted
                        // gain limits and seeded with the converted current level; nothing opens
                        // without a gain configuration.
                        if (cursor.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {

                            final GainConfiguration gainConfiguration = getEditedLevel().getGainConfiguration();
                            if (gainConfiguration == null) {
                                return;
                            }
                            final PopupNumericField<?> pop;
                            final int maximumFractionDigits = gainConfiguration.getCursorFormatter().getMaximumFractionDigits();
                            // Formatters with no fraction digits get an integer field, any others
                            // a decimal field.
                            if (maximumFractionDigits == 0) {
                                pop = new PopupIntegerGainField(
                                        getEditingDbPadFromLevel(gainConfiguration.getLowerGainLimit()),
                                        getEditingDbPadFromLevel(gainConfiguration.getUpperGainLimit()),
                                        getEditingDbPadFromLevel(getDbLevel()));
                            } else {
                                pop = new PopupDoubleGainField(
                                        getEditingDbPadFromLevel(gainConfiguration.getLowerGainLimit()),
                                        getEditingDbPadFromLevel(gainConfiguration.getUpperGainLimit()),
                                        getEditingDbPadFromLevel(getDbLevel()));
                            }

                            pop.setOnAction(
                                    event1 -> {
                                        final Multiselection multiselection = getMultiselection();
                                        boolean partOfMS = false;
                                        MultiselectionService multiselectionService = null;
                                        if (multiselection != null) {
                                            multiselectionService = getMultiselection().getMultiselectionService();
                                            partOfMS =
                                                    multiselectionService.getSelectedChannels(multiselection, getEditingMode()).contains(getChannelFX());
                                        }
                                        final double value = pop.getTextField().getValue().doubleValue();
                                        final double level = getEditingDbLevelFromPad(value);
                                        // A selected channel goes through setAbsoluteLevel so the
                                        // service can move the others in the selection; any other
                                        // channel sets only its own level.
                                        if (partOfMS) {
                                            multiselectionService.setAbsoluteLevel(multiselection, getChannelFX(), getEditingMode(), level);
                                        } else {
                                            setDbLevel(level);
                                        }
                                    });
                            pop.show(cursor.getEventsTarget());
                        }
                    });

            back.addEventHandler(
                    MouseEvent.MOUSE_CLICKED,
                    event -> {
                        if (back.intersectsEvent(event)) {
                            focusMultiselection();
                            if (event.getButton().equals(MouseButton.PRIMARY)) {
                                // Alt-click resets to default only when no excluded element other
                                // than the cursor was hit, so Alt-clicking the cursor itself also
                                // resets.
                                if (checkExcludedElements(event, cursor) && event.isAltDown()) {
                                    resetToDefault();
                                }

                                if (onMouseClicked != null) {
                                    onMouseClicked.accept(this);
                                }
                            }
                        }
                    });

            // Holds the pending end-of-session task across scroll events, so each event can cancel
            // it and schedule a new one.
            final Wrapper<TimerTask> scrollTask = new Wrapper<>(null);
            // Milliseconds of scroll silence, as java.util.Timer counts them, after which the
            // session ends.
            final long delayTime = 1500;
            back.addEventHandler(
                    ScrollEvent.SCROLL,
                    event -> {
                        final AlvetroPreferencesFacade alvetroPreferences = AlvetroPreferencesFacade.getInstance();

                        // do nothing if scroll gestures are disabled
                        if (!alvetroPreferences.isEnabledGestures()) {
                            return;
                        }

                        // do nothing if touch mode is enabled
                        if (touchOn) {
                            startScroll = false;
                            return;
                        }

                        // do nothing if cursor is invisible
                        if (!cursor.isVisible()) {
                            return;
                        }

                        // do nothing if mouse is not over back element
                        if (!back.intersectsEvent(event)) {
                            return;
                        }

                        // do nothing if mouse is over an excluded element
                        if (!checkExcludedElements(event)) {
                            return;
                        }

                        // the first vertical scroll event starts the scroll session
                        if (event.getDeltaY() != 0 && event.getDeltaX() == 0 && !startScroll) {
                            focusMultiselection();
                            checkResetMultiselection();
                            getContainer().setRedrawForegroundEnabled(true);
                            setMovingFromUser(true);

                            cursorYCoord = cursorShape.getBounds().getMinY() * cursorShape.getScaleYLevel();

                            startMouseX = event.getSceneX();
                            // startMouseY is set to the cursor's centre in container units rather
                            // than the pointer position.
                            startMouseY = cursorYCoord + cursorShape.getBounds().getHeight() * cursorShape.getScaleYLevel() / 2.0;
                            startCursorY = cursorYCoord + cursor.getY() * cursor.getScaleYLevel();

                            final Multiselection multiselection = getMultiselection();

                            if (multiselection != null) {
                                multiselection.scrollStart(this);
                            }

                            startScroll = true;
                        } else if (startScroll) {
                            final GainConfiguration gainConfiguration = getEditedLevel().getGainConfiguration();
                            if (gainConfiguration == null) {
                                return;
                            }
                            final double step = gainConfiguration.getGainStep();

                            double deltaY = event.getDeltaY();
                            if (alvetroPreferences.isInvertedGesturesVertical()) {
                                deltaY *= -1.0;
                            }
                            if (deltaY >= 0) {
                                setDbLevel(getDbLevel() + step);
                            } else {
                                setDbLevel(getDbLevel() - step);
                            }

                            // resetting actual timer
                            if (scrollTask.value != null) {
                                // Cancelling the previous task and scheduling a fresh one keeps
                                // the session open while events keep arriving less than the delay
                                // apart.
                                scrollTask.value.cancel();
                            }
                            // new timer of delayTime
                            scrollTask.value =
                                    new TimerTask() {
                                        @Override
                                        public void run() {
                                            // when time is up the scroll session ends
                                            startScroll = false;
                                            // java.util.Timer runs this on its own background
                                            // thread, not the JavaFX thread.
                                            setMovingFromUser(false);

                                            final Multiselection multiselection = getMultiselection();

                                            if (multiselection != null) {
                                                multiselection.scrollEnd(RegularFader.this);
                                            }

                                            getContainer().setRedrawForegroundEnabled(false);
                                        }
                                    };
                            // timer is scheduled for execution after delayTime from actual system time
                            GUIHelper.getTimer().schedule(scrollTask.value, delayTime);
                        }
                    });
        }
        // Mute acts on press, not click; muteAction still respects the disabled state and click
        // protection.
        if (mute != null) {
            mute.addEventHandler(
                    MouseEvent.MOUSE_PRESSED,
                    event -> {
                        if (mute.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                            muteAction(event);
                        }
                    });
        }
        if (external != null) {
            external.addEventHandler(
                    MouseEvent.MOUSE_CLICKED,
                    event -> {
                        // A primary double-click in external mode opens the device's window or
                        // selects its embedded custom panel, according to the device home mode.
                        // Otherwise it opens a window for the channel.
                        if (external.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                            final Window window = getContainer().getScene().getWindow();
                            if (isExternalWindow()) {
                                final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                                final DeviceHomeMode currentMode =
                                        DeviceHomeModeManager.getInstance().getCurrentMode(virtualDeviceFX);
                                if (currentMode == DeviceHomeMode.WINDOW) {
                                    LayoutManager.openWindow(virtualDeviceFX, window);
                                } else if (currentMode == DeviceHomeMode.EMBEDDED) {
                                    final CustomPanelExtension customPanelExtension =
                                            DeviceCustomPanelsManager.getInstance().get(virtualDeviceFX);
                                    final MainStage mainStage = MainStageRepository.getInstance().getMainStage();
                                    mainStage.setSelectedPanel(customPanelExtension);
                                }
                            } else {
                                LayoutManager.openWindow(getChannelFX(), window);
                            }
                        }
                    });
        }
        if (peakLabel != null) {
            peakLabel.addEventHandler(
                    MouseEvent.MOUSE_CLICKED,
                    event -> {
                        // Any primary click; simpleResetMaxAction then tells a double-click from a
                        // single one.
                        if (peakLabel.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                            resetMaxAction(event);
                        }
                    });
        }

        // Selection handlers exist only while the channel is part of a multiselection;
        // initMultiselection reinstalls handlers so they appear.
        if (getChannelFX() != null && getMultiselection() != null && getChannelFX().isPartOfMultiselection()) {
            setMSListeners();
        }

        // Installed last, because the back-press handler needs every other default handler to be
        // in place first.
        initContextMenu();
    }

    /**
     * Installs the scope-set handlers. A back click turns every scope flag of this fader on unless
     * all are already on, in which case it turns them off. For example, flags [true, false] turn
     * all on, while [true, true] turn all off. Alt-click applies that same value to every fader in
     * the group.
     */
    protected void setSnapshotListeners() {
        final DrawableLayer back = getLayer("back");
        final DrawableLayer cursor = getLayer("cursor");
        final DrawableElement mute = getLayer("mute");
        final DrawableLayer channelName = getLayer("channel_name");

        back.addEventHandler(
                MouseEvent.MOUSE_CLICKED,
                event -> {
                    if (back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && checkExcludedElements(event)) {

                        final boolean allEnabled = !isAllScopeSetEnabled();

                        final List<BooleanProperty> snapshotProperties = getScopeSetProperties();

                        final RegularFader<?>[] scopeSetGroup = getScopeSetGroup();
                        if (event.isAltDown() && scopeSetGroup != null) {
                            for (RegularFader<?> f : scopeSetGroup) {
                                if (f != null) {
                                    final List<BooleanProperty> snapshottableBooleanProperties = f.getScopeSetProperties();
                                    for (BooleanProperty p : snapshottableBooleanProperties) {
                                        p.set(allEnabled);
                                    }
                                }
                            }
                        } else {
                            for (BooleanProperty p : snapshotProperties) {
                                p.set(allEnabled);
                            }
                        }
                    }
                });

        // Alt-clicking the visible cursor copies this fader's level flag to every fader in the
        // group, without toggling it.
        if (cursor != null) {
            cursor.addEventHandler(
                    MouseEvent.MOUSE_CLICKED,
                    event -> {
                        if (cursor.intersectsEvent(event)
                                && cursor.isVisible()
                                && event.getButton().equals(MouseButton.PRIMARY)
                                && event.isAltDown()) {
                            final BooleanProperty levelScope = getChannelFX().getLevelScopeSetProperty();
                            for (RegularFader<?> f : getScopeSetGroup()) {
                                if (f != null) {
                                    f.getChannelFX().getLevelScopeSetProperty().set(levelScope.get());
                                }
                            }
                        }
                    });
        }

        if (channelName != null) {
            // Added to the excluded set so a click on the name does not also toggle every flag
            // through the back handler.
            getExcludedElements().add(channelName);

            channelName.addEventHandler(
                    MouseEvent.MOUSE_CLICKED,
                    event -> {
                        if (channelName.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()) {
                            final BooleanProperty labelScope = getChannelFX().getLabelScopeSetProperty();
                            for (RegularFader<?> f : getScopeSetGroup()) {
                                if (f != null) {
                                    f.getChannelFX().getLabelScopeSetProperty().set(labelScope.get());
                                }
                            }
                        }
                    });
        }

        if (mute != null) {
            mute.addEventHandler(
                    MouseEvent.MOUSE_CLICKED,
                    event -> {
                        if (mute.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()) {
                            final BooleanProperty muteScope = getChannelFX().getMuteScopeSetProperty();
                            for (RegularFader<?> f : getScopeSetGroup()) {
                                if (f != null) {
                                    f.getChannelFX().getMuteScopeSetProperty().set(muteScope.get());
                                }
                            }
                        }
                    });
        }

        // Run on each switch into snapshot mode, after the built-in handlers.
        if (additionalSnapshotEvents != null) {
            additionalSnapshotEvents.accept(this);
        }
    }

    /**
     * Removes handlers from every layer, including ones added by subclasses and callbacks; whoever
     * calls it must reinstall the needed set.
     */
    private void removeListeners() {
        for (final DrawableLayer drawableLayer : getLayers().values()) {
            drawableLayer.removeEventHandlers();
        }
    }

    /**
     * Wraps the visible cursor, mute and name targets with their scope-set flags through
     * SnapshotComponentWrapper, clearing any earlier wrap first. Without a container the work
     * waits until the container property changes to a non-null value, and the listener then
     * removes itself. Called directly, that removal has no effect, because JavaFX ignores removing
     * a listener that was never added.
     */
    @Override
    protected void wrapSnapshotComponents() {
        unwrapSnapshotComponents();
        if (getChannelFX() == null) {
            return;
        }
        final InvalidationListener containerListener =
                new InvalidationListener() {
                    @Override
                    public void invalidated(Observable observable) {
                        if (getContainer() != null) {
                            final DrawableLayer cursor = getLayer("cursor");
                            if (cursor != null && cursor.isVisible()) {
                                SnapshotComponentWrapper.unwrap(cursor.getEventsTarget());
                                final BooleanProperty levelScopeSetProperty = getChannelFX().getLevelScopeSetProperty();
                                if (levelScopeSetProperty != null) {
                                    SnapshotComponentWrapper.wrap(
                                            false, getVirtualDeviceFX(), levelScopeSetProperty, getContainer(), cursor.getEventsTarget());
                                }
                            }

                            final DrawableLayer mute = getLayer("mute");
                            if (mute != null && mute.isVisible()) {
                                SnapshotComponentWrapper.unwrap(mute.getEventsTarget());
                                final BooleanProperty muteScopeSetProperty = getChannelFX().getMuteScopeSetProperty();
                                if (muteScopeSetProperty != null) {
                                    SnapshotComponentWrapper.wrap(
                                            false, getVirtualDeviceFX(), muteScopeSetProperty, getContainer(), mute.getEventsTarget());
                                }
                            }

                            final DrawableLayer channelName = getLayer("channel_name");
                            if (channelName != null && channelName.isVisible()) {
                                SnapshotComponentWrapper.unwrap(channelName.getEventsTarget());
                                final BooleanProperty labelScopeSetProperty = getChannelFX().getLabelScopeSetProperty();
                                if (labelScopeSetProperty != null) {
                                    SnapshotComponentWrapper.wrap(
                                            false, getVirtualDeviceFX(), labelScopeSetProperty, getContainer(), channelName.getEventsTarget());
                                }
                            }
                            containerProperty().removeListener(this);
                        }
                    }
                };
        if (getContainer() != null) {
            containerListener.invalidated(null);
        } else {
            containerProperty().addListener(containerListener);
        }
    }

    /**
     * Unwraps each of the three targets whose layer exists, visible or not.
     */
    @Override
    protected void unwrapSnapshotComponents() {
        final DrawableLayer cursor = getLayer("cursor");
        final DrawableLayer mute = getLayer("mute");
        final DrawableLayer channelName = getLayer("channel_name");

        if (cursor != null) {
            SnapshotComponentWrapper.unwrap(cursor.getEventsTarget());
        }
        if (mute != null) {
            SnapshotComponentWrapper.unwrap(mute.getEventsTarget());
        }
        if (channelName != null) {
            SnapshotComponentWrapper.unwrap(channelName.getEventsTarget());
        }
    }

    /**
     * Also true when the fader has no scope flags, since the loop never finds one turned off.
     */
    public boolean isAllScopeSetEnabled() {
        final List<BooleanProperty> snapshotProperties = getScopeSetProperties();

        for (BooleanProperty p : snapshotProperties) {
            if (!p.get()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combines the layer-based flags from getSpecificScopeSetProperties with the channel's flags
     * that are not among its standard ones. For example, mute, label and level flags plus one
     * extra channel flag give four entries.
     */
    public List<BooleanProperty> getScopeSetProperties() {
        final List<BooleanProperty> standard = getChannelFX().getStandardScopeSetProperties();
        final List<BooleanProperty> specific = getSpecificScopeSetProperties();
        final List<BooleanProperty> additional = getChannelFX().getAllScopeSetProperties();

        additional.removeAll(standard);

        specific.addAll(additional);
        return specific;
    }

    /**
     * Adds mute, label and level flags in that order, each only when its layer exists.
     */
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        final DrawableLayer cursor = getLayer("cursor");
        final DrawableElement mute = getLayer("mute");
        final DrawableLayer channelName = getLayer("channel_name");

        final ChannelFX channelFX = getChannelFX();

        final BooleanProperty muteScope = channelFX.getMuteScopeSetProperty();
        final BooleanProperty labelScope = channelFX.getLabelScopeSetProperty();
        final BooleanProperty levelScope = channelFX.getLevelScopeSetProperty();

        final List<BooleanProperty> snapshotProperties = new LinkedList<>();

        if (mute != null) {
            snapshotProperties.add(muteScope);
        }
        if (channelName != null) {
            snapshotProperties.add(labelScope);
        }
        if (cursor != null) {
            snapshotProperties.add(levelScope);
        }
        return snapshotProperties;
    }

    /**
     * Gives both FaderLevels the current channel and moves their listeners. Each listener leaves
     * the level before setChannelFX, is added again afterwards, and is run once so text and cursor
     * match at once. After that, every wrapper is unbound and bound again to the new channel; with
     * no channel they stay unbound, holding their last values.
     */
    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        final ChannelFX channelFX = getChannelFX();

        FaderLevel visualizedLevel = getVisualizedLevel();
        if (visualizedLevel != null) {

            if (visualizedLevelListener == null) {
                visualizedLevelListener = observable -> computeLevelText();
            }

            if (visualizedLevel.getLevelProperty() != null) {
                visualizedLevel.gainConfigurationProperty().removeListener(visualizedLevelListener);
                visualizedLevel.getLevelProperty().removeListener(visualizedLevelListener);
            }

            visualizedLevel.setChannelFX(channelFX);

            if (visualizedLevel.getLevelProperty() != null) {
                visualizedLevel.gainConfigurationProperty().addListener(visualizedLevelListener);
                visualizedLevel.getLevelProperty().addListener(visualizedLevelListener);
                visualizedLevelListener.invalidated(null);
            }
        }

        final FaderLevel editedLevel = getEditedLevel();
        if (editedLevel != null) {

            final boolean partOfMS = channelFX != null && getMultiselection() != null && channelFX.isPartOfMultiselection();

            if (editedLevelListener == null) {
                editedLevelListener = observable -> computeCursorPosition();
            }

            if (partOfMS) {
                // Created once and shared: it does nothing while the multiselection is disabled.
                // For a channel outside the selection it only forwards changes during a scroll
                // session. For a selected channel it flags that levels must be stored again,
                // unless the change came from the multiselection. When the user is moving it, it
                // sends a relative move to the others.
                if (dbLevelListener == null) {
                    dbLevelListener =
                            (observable, oldValue, newValue) -> {
                                final Multiselection multiselection = getMultiselection();
                                if (multiselection == null || !multiselection.isEnabled()) {
                                    return;
                                }
                                final MultiselectionService multiselectionService = multiselection.getMultiselectionService();
                                final FaderLevelMode editingMode = getEditingMode();
                                final T ch = getChannelFX();
                                final List<ChannelFX> selectionList = multiselectionService.getSelectedChannels(multiselection, editingMode);
                                if (selectionList == null || !selectionList.contains(ch)) {
                                    if (startScroll) {
                                        multiselection.scrollAction(ch, editingMode);
                                    }
                                    return;
                                }
                                if (!isMovingFromMultiselection()) {
                                    multiselection.setRequiresDeltaComputing(true);
                                }
                                if (isMovingFromUser()) {
                                    multiselectionService.setRelativeLevel(multiselection, ch, editingMode);
                                }
                            };
                }
                // A selected channel asks the multiselection to restore its selection state onto
                // this fader.
                if (channelFX.isMultiselectionSelected()) {
                    getMultiselection().restoreMultiselection(this);
                }
            }

            if (editedLevel.getLevelProperty() != null) {
                editedLevel.gainConfigurationProperty().removeListener(editedLevelListener);
                editedLevel.getLevelProperty().removeListener(editedLevelListener);
                // Removed whenever it exists and added back only while the channel is part of a
                // multiselection, so leaving the multiselection drops it.
                if (dbLevelListener != null) {
                    editedLevel.getLevelProperty().removeListener(dbLevelListener);
                }
            }

            editedLevel.setChannelFX(channelFX);

            if (editedLevel.getLevelProperty() != null) {
                editedLevel.gainConfigurationProperty().addListener(editedLevelListener);
                editedLevel.getLevelProperty().addListener(editedLevelListener);
                editedLevelListener.invalidated(null);
                if (partOfMS) {
                    editedLevel.getLevelProperty().addListener(dbLevelListener);
                }
            }
        }

        invertedPhase.unbind();
        snapshotEnabled.unbind();
        maxLevelMeter.unbind();
        multiselectionSelected.unbind();
        realLevel.unbind();

        if (channelFX != null) {

            invertedPhase.set(channelFX.isPhase());
            invertedPhase.bind(channelFX.phaseProperty());

            final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            if (virtualDeviceFX != null) {

                // The handler set follows the device's edit-scope-set flag; binding it may fire
                // the hook at once, which swaps handlers.
                snapshotEnabled.set(virtualDeviceFX.getSnapshotService().isEditScopeSet());
                snapshotEnabled.bind(virtualDeviceFX.getSnapshotService().editScopeSetProperty());
            }

            maxLevelMeter.set(channelFX.getMaxLevelMeter());
            maxLevelMeter.bind(channelFX.maxLevelMeterProperty());

            realLevel.bind(channelFX.realLevelProperty());

            // The selection flag follows the channel only for multiselection members, and the
            // overlay is updated right after binding.
            if (channelFX.isPartOfMultiselection()) {
                multiselectionSelected.set(channelFX.isMultiselectionSelected());
                multiselectionSelected.bind(channelFX.multiSelectionSelectedProperty());
                onMSSelectedChanged();
            }
        }
    }

    /**
     * Ignored while disabled or while click protection blocks clicks; members of a multiselection
     * use the multiselection path.
     */
    public void muteAction(final MouseEvent event) {
        if (isDisabled()) {
            return;
        }

        if (!ClickProtectionManager.getInstance().isClickEnabled()) {
            return;
        }

        if (getChannelFX().isPartOfMultiselection() && getMultiselection() != null) {
            MSmuteAction(event);
        } else {
            simpleMuteAction(event);
        }
    }

    private void resetMaxAction(final MouseEvent event) {
        if (getChannelFX().isPartOfMultiselection() && getMultiselection() != null) {
            MSresetMax(event);
        } else {
            simpleResetMaxAction(event);
        }
    }

    /**
     * Ignored while disabled, like mute and drag.
     */
    protected void resetToDefault() {
        if (isDisabled()) {
            return;
        }

        if (getChannelFX().isPartOfMultiselection() && getMultiselection() != null) {
            MSresetToDefault();
        } else {
            simpleResetToDefault();
        }
    }

    /**
     * Either text may be absent; each present one gets the new font.
     */
    private void onCursorFontChanged() {
        final DrawableText text = getLevelDrawableText();
        final DrawableText ghost = getGhostLevelDrawableText();
        if (text != null) {
            text.setFont(getCursorFont());
        }
        if (ghost != null) {
            ghost.setFont(getCursorFont());
        }
    }

    /**
     * The dark overlay follows the disabled state.
     */
    @Override
    protected void onDisabledChanged() {
        super.onDisabledChanged();

        final boolean disabled = isDisabled();

        getLayer("disabled").setVisible(disabled);

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * The name backing follows the name, when it exists; both sit on the background canvas.
     */
    protected void onChannelNameVisibleChanged() {
        final DrawableLayer channelBack = getLayer("channel_back");
        if (channelBack != null) {
            channelBack.setVisible(isChannelNameVisible());
        }
        getLayer("channel_name").setVisible(isChannelNameVisible());

        if (getContainer() != null) {
            getContainer().requestBackgroundRefresh();
        }
    }

    protected void onSourceNameVisibleChanged() {
        getLayer("source_name").setVisible(isSourceNameVisible());

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Shows at most 30 characters of the source name, as StringUtils.limitString allows.
     */
    private void onSourceNameChanged() {
        final DrawableText sourceName = (DrawableText) getLayer("source_name").getElements()[0];
        sourceName.setText(StringUtils.limitString(getSourceName(), 30));

        if (getContainer() != null) {
            getContainer().requestBackgroundRefresh();
        }
    }

    /**
     * Rewrites the peak label and submits a foreground refresh through RunOnce. Its id is the
     * container's hash code, so all faders in one container submit under the same id.
     */
    private void onMaxLevelMeterChanged() {
        final DrawableText peakLabel = (DrawableText) getStyleableElement("peak_label", 0);
        if (peakLabel == null) {
            return;
        }

        final String text = LevelMeterPeakRepo.format(getMaxLevelMeter());

        peakLabel.setText(text);

        final GUIComponent container = getContainer();
        if (container != null) {
            RunOnceSingleton.getInstance()
                    .getRunOnce()
                    .reverseSubmit(
                            new RunOnceRunnable() {

                                @Override
                                public Integer getRunOnceRunnableId() {
                                    return container.hashCode();
                                }

                                @Override
                                public void run() {
                                    container.requestForegroundRefresh();
                                }
                            },
                            500);
        }
    }

    /**
     * Joins a multiselection: the group becomes its faders, the overlay takes the selection colour
     * at 30% alpha, and the channel is marked as a member. Handlers, bindings and cursor colour
     * are then rebuilt so the selection handlers and dbLevelListener take effect. The moving
     * listener is added only once.
     */
    public void initMultiselection(final Multiselection multiselection) {
        setScopeSetGroup(multiselection.getFaders());

        final DrawableShape selected = (DrawableShape) getStyleableElement("MSselected", 0);
        selected.setFill(multiselection.getSelectionColor().deriveColor(1.0, 1.0, 1.0, 0.3));

        setMultiselection(multiselection);

        final ChannelFX channelFX = getChannelFX();
        channelFX.setPartOfMultiselection(true);

        onSnapshotEnabledChanged();
        onChannelFXChanged();
        initCursor();

        if (movingListener == null) {
            movingListener =
                    (observable, oldValue, newValue) -> {
                        final Multiselection multiselect = getMultiselection();
                        if (!multiselect.isEnabled()) {
                            return;
                        }
                        final List<RegularFader<?>> fadersList = multiselect.getMultiselectionService().getSelectedFaders(multiselect, getEditingMode());
                        if (!fadersList.contains(this)) {
                            return;
                        }
                        for (final RegularFader<?> fader : fadersList) {
                            fader.setMovingFromMultiselection(newValue);
                        }
                    };
            movingFromUserProperty().addListener(movingListener);
        }
    }

    private void focusMultiselection() {
        MultiselectionService.setFocusedMultiselection(getMultiselection());
    }

    /**
     * Shift-click outside excluded elements toggles this channel in or out. Adding also passes
     * every group fader already marked selected to addToSelection again. A plain click selects
     * only this fader, unless it is already selected; nothing happens while the multiselection is
     * disabled.
     */
    protected void singleSelection(MouseEvent event) {
        final Multiselection multiselection = getMultiselection();
        final boolean multiselectionSelected = isMultiselectionSelected();
        final RegularFader<?>[] faders = multiselection.getFaders();
        final List<ChannelFX> selectionList = multiselection.getMultiselectionService().getSelectedChannels(multiselection, getEditingMode());
        final boolean inMultiselection = selectionList.contains(getChannelFX());

        if (!multiselection.isEnabled()) {
            return;
        }

        if (event.isShiftDown()) {
            if (checkExcludedElements(event)) {
                if (inMultiselection) {
                    multiselection.removeFromSelection(getChannelFX());
                } else {
                    Arrays.stream(faders)
                            .filter(
                                    fader -> {
                                        if (Objects.isNull(fader)) {
                                            return false;
                                        }
                                        if (Objects.isNull(fader.getChannelFX())) {
                                            return false;
                                        }
                                        final ChannelFX channelFX = fader.getChannelFX();
                                        return channelFX.isMultiselectionSelected();
                                    })
                            .forEach(multiselection::addToSelection);
                    multiselection.addToSelection(getChannelFX());
                }
            }
        } else {
            if (!multiselectionSelected) {
                multiselection.singleSelection(this);
            }
        }
    }

    /**
     * Any press on the back layer while the channel allows multiselection focuses it and updates
     * the selection.
     */
    private void setMSListeners() {
        final DrawableElement back = getLayer("back");

        back.addEventHandler(
                MouseEvent.MOUSE_PRESSED,
                event -> {
                    if (getChannelFX() == null) {
                        return;
                    }
                    if (back.intersectsEvent(event) && getChannelFX().isMultiselectionEnabled()) {
                        focusMultiselection();
                        singleSelection(event);
                    }
                });
    }

    /**
     * Shows the overlay when selected, if the layer exists, and redraws the background, where
     * assignLayersToCanvas placed it.
     */
    private void onMSSelectedChanged() {
        final DrawableLayer selected = getLayer("MSselected");
        if (selected == null) {
            return;
        }
        selected.setVisible(isMultiselectionSelected());

        if (getContainer() != null) {
            getContainer().requestBackgroundRefresh();
        }
    }

    /**
     * Ignored during a user move. The selection is updated first, and the target state is the
     * opposite of this fader's own. Alt mutes group faders that have a visible mute. A selected
     * channel applies it to all selected channels. Otherwise the other faders leave the
     * multiselection and only this one changes.
     */
    protected void MSmuteAction(final MouseEvent event) {
        if (isMovingFromUser()) {
            return;
        }

        singleSelection(event);

        final Multiselection multiselection = getMultiselection();
        final RegularFader<?>[] faders = multiselection.getFaders();
        final List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);
        final boolean muted = !isMuted();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f != null && f.hasMute() && f.getLayer("mute").isVisible()) {
                    f.setMute(muted);
                }
            }
        } else if (selectionList.contains(getChannelFX())) {
            for (ChannelFX c : selectionList) {
                if (c.equals(this)) {
                    continue;
                }
                c.setMute(muted);
            }
            setMute(muted);
        } else {
            for (RegularFader<?> f : faders) {
                if (f != this && f != null) {
                    final ChannelFX channelFX = f.getChannelFX();
                    multiselection.getMultiselectionService().removeFromMultiselection(channelFX);
                }
            }
            setMute(muted);
        }
    }

    /**
     * A selected channel sets 0.0 for the whole selection through setAbsoluteLevel. Otherwise the
     * other faders leave the multiselection and this one resets to its configured default, which
     * can differ from 0.0.
     */
    private void MSresetToDefault() {
        final Multiselection multiselection = getMultiselection();
        final RegularFader<?>[] faders = multiselection.getFaders();
        final MultiselectionService multiselectionService = multiselection.getMultiselectionService();
        final FaderLevelMode editingMode = getEditingMode();
        final List<ChannelFX> selectionList = multiselectionService.getSelectedChannels(multiselection, editingMode);
        if (selectionList.contains(getChannelFX())) {
            multiselectionService.setAbsoluteLevel(multiselection, getChannelFX(), editingMode, 0.0);
        } else {
            for (RegularFader<?> f : faders) {
                if (f != this && f != null) {
                    multiselectionService.removeFromMultiselection(f.getChannelFX());
                }
            }
            simpleResetToDefault();
        }
    }

    /**
     * Same selection logic as MSmuteAction, but it resets peak meters: the group on Alt, the whole
     * selection when this channel is in it, and otherwise only this channel after dropping the
     * others.
     */
    private void MSresetMax(final MouseEvent event) {
        if (isMovingFromUser()) {
            return;
        }

        singleSelection(event);

        final Multiselection multiselection = getMultiselection();
        final RegularFader<?>[] faders = multiselection.getFaders();
        final List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);

        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f != null) {
                    f.getChannelFX().resetMaxLevelMeter();
                }
            }
        } else if (selectionList.contains(getChannelFX())) {
            for (ChannelFX c : selectionList) {
                if (c.equals(this)) {
                    continue;
                }
                c.resetMaxLevelMeter();
            }
            getChannelFX().resetMaxLevelMeter();
        } else {
            for (RegularFader<?> f : faders) {
                if (f != this && f != null) {
                    multiselection.getMultiselectionService().removeFromMultiselection(f.getChannelFX());
                }
            }
            getChannelFX().resetMaxLevelMeter();
        }
    }

    /**
     * Returns the fader after this one in the group. In group [A, B, C], B gives C and C gives
     * null; a null group also gives null.
     */
    private RegularFader<?> getNextFader() {

        final RegularFader<?>[] scopeSetGroup = getScopeSetGroup();
        if (scopeSetGroup == null) {
            return null;
        }
        int i = 0;
        while (i < scopeSetGroup.length && scopeSetGroup[i] != this) {
            ++i;
        }
        if (i < scopeSetGroup.length - 1) {
            ++i;
            return scopeSetGroup[i];
        }
        return null;
    }

    /**
     * Returns the fader before this one in the group. In group [A, B, C], B gives A and A gives
     * null.
     */
    private RegularFader<?> getPrevFader() {

        final RegularFader<?>[] scopeSetGroup = getScopeSetGroup();
        if (scopeSetGroup == null) {
            return null;
        }
        int i = 0;
        while (i < scopeSetGroup.length && scopeSetGroup[i] != this) {
            ++i;
        }
        if (i > 0) {
            --i;
            return scopeSetGroup[i];
        }
        return null;
    }

    /**
     * False as soon as the event hits an excluded element that is not among the given exceptions;
     * null entries are skipped.
     */
    public boolean checkExcludedElements(final MouseEvent event, final DrawableElement... excluded) {
        for (final DrawableElement el : getExcludedElements()) {
            if (el == null) {
                continue;
            }
            if (ArraysUtils.contains(excluded, el)) {
                continue;
            }
            if (el.intersectsEvent(event)) {
                return false;
            }
        }
        return true;
    }

    /**
     * For scroll events the cursor is always treated as an exception, so scrolling over the cursor
     * still steps the level.
     */
    public boolean checkExcludedElements(final ScrollEvent event, final DrawableElement... excluded) {
        final ObservableSet<DrawableElement> excludedElements = getExcludedElements();

        final DrawableLayer cursor = getLayer("cursor");
        for (DrawableElement el : excludedElements) {
            if (!ArraysUtils.contains(excluded, el) && el.intersectsEvent(event) && !Objects.equals(el, cursor)) {
                return false;
            }
        }

        return true;
    }

    public ContextMenu getContextMenu() {
        return contextMenu;
    }

    /**
     * The cursor layer's second element is its text; the ghost layer, being a copy, has its text
     * at the same index.
     */
    protected DrawableText getLevelDrawableText() {
        return (DrawableText) getLayer("cursor").getElements()[1];
    }

    protected DrawableText getGhostLevelDrawableText() {
        return (DrawableText) getLayer("ghost_cursor").getElements()[1];
    }

    /**
     * Alt mutes every group fader whose mute layer is visible. Otherwise this fader toggles only
     * while its own mute layer is visible.
     */
    protected void simpleMuteAction(final MouseEvent event) {
        final boolean muted = !isMuted();

        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f != null && f.getLayer("mute").isVisible()) {
                    f.setMute(muted);
                }
            }
        } else if (getLayer("mute").isVisible()) {
            setMute(muted);
        }
    }

    /**
     * A double-click resets the peak of every fader in the group; a single click resets only this
     * channel.
     */
    protected void simpleResetMaxAction(final MouseEvent event) {
        if (event.getClickCount() == 2 && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f != null) {
                    f.getChannelFX().resetMaxLevelMeter();
                }
            }

        } else {
            getChannelFX().resetMaxLevelMeter();
        }
    }

    /**
     * TRIM and GAIN take the default from their channel configuration; any other mode sets 0.0.
     */
    private void simpleResetToDefault() {
        double defValue = 0.0d;
        final FaderLevelMode editingMode = getEditingMode();
        switch (editingMode) {
            case TRIM:
                defValue = getChannelFX().getTrimConfiguration().getDefaultValue();
                break;
            case GAIN:
                defValue = getChannelFX().getLevelConfiguration().getDefaultValue();
                break;

            default:
                break;
        }
        setDbLevel(defValue);
    }

    /**
     * The scale stays shown throughout a user move, whatever the argument; the channel name is
     * hidden whenever the scale shows.
     */
    public void showScale(boolean show) {
        if (isMovingFromUser()) {
            show = true;
        }

        getLayer("channel_name").setVisible(!show);
        getLayer("scale").setVisible(show);

        final GUIComponent container = getContainer();
        if (container != null) {
            container.requestForegroundRefresh();
            container.requestBackgroundRefresh();
        }
    }

    /**
     * Formats the visualized level with its configuration's cursor formatter. When negative
     * infinity is enabled and the value is at or below the lower limit, it shows the minus sign
     * and infinity symbol instead; with lower limit -60, a value of -60 shows the symbol. It stops
     * quietly when anything is missing.
     */
    protected void computeLevelText() {
        final DrawableText levelDrawableText = getLevelDrawableText();
        if (levelDrawableText == null) {
            return;
        }

        final FaderLevel visualizedLevel = getVisualizedLevel();
        if (visualizedLevel == null) {
            return;
        }

        final ObservableDoubleValue levelProperty = visualizedLevel.getLevelProperty();
        if (levelProperty == null) {
            return;
        }

        final GainConfiguration config = visualizedLevel.getGainConfiguration();
        if (config == null) {
            return;
        }

        final double v = getVisualizedDbPadFromLevel(levelProperty.get());

        final String s;
        if (config.isShowNegativeInfinity() && v <= config.getLowerGainLimit()) {
            s = "\u2212\u221e";
        } else {
            s = config.getCursorFormatter().format(v);
        }

        levelDrawableText.setText(s);

        final GUIComponent container = getContainer();
        if (container != null) {
            container.requestForegroundRefresh();
        }
    }

    /**
     * Formats the real level like computeLevelText does, with the visualized configuration; it
     * does not redraw, because onRealLevelChanged does.
     */
    protected void computeGhostLevelText() {
        final DrawableText ghostLevel = getGhostLevelDrawableText();
        if (ghostLevel == null) {
            return;
        }

        final FaderLevel visualizedLevel = getVisualizedLevel();
        if (visualizedLevel == null) {
            return;
        }

        final GainConfiguration config = visualizedLevel.getGainConfiguration();
        if (config == null) {
            return;
        }

        final double v = getVisualizedDbPadFromLevel(getRealLevel());

        final String s;
        if (config.isShowNegativeInfinity() && v <= config.getLowerGainLimit()) {
            s = "\u2212\u221e";
        } else {
            s = config.getCursorFormatter().format(v);
        }

        ghostLevel.setText(s);
    }

    /**
     * Turns a candidate layer Y into a level. The cursor centre is shifted, the mask is shrunk by
     * half the cursor height at each end, and z is flipped so the top gives the upper limit. With
     * mask 0 to 400 and cursor height 20, the centre runs from 10 to 390; a centre of 200 gives z
     * 200, the midpoint, so limits -60 to 10 give -25 dB in LINEAR mode.
     */
    protected void computeCursorValue(final double y) {
        final DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];

        final DrawableLayer cursor = getLayer("cursor");

        final DrawableShape cursorShape = (DrawableShape) cursor.getElements()[0];

        double maskStart = mask.getYLevel();

        final double maskHeight = mask.getOriginalHeight() * mask.getScaleYLevel();

        double maskEnd = maskStart + maskHeight;

        double pos = y * cursor.getScaleYLevel();

        final Rectangle2D bounds = cursorShape.getBounds();

        pos += bounds.getMinY() * cursorShape.getScaleYLevel();
        pos += bounds.getHeight() * cursorShape.getScaleYLevel() / 2.0;

        maskStart += bounds.getHeight() * cursorShape.getScaleYLevel() / 2.0;
        maskEnd -= bounds.getHeight() * cursorShape.getScaleYLevel() / 2.0;

        final double z = (maskStart + maskEnd - pos);

        final GainConfiguration config = getEditedLevel().getGainConfiguration();
        if (config == null) {
            return;
        }

        final double r;
        switch (config.getGainScaleMode()) {
            case LINEAR:
                final double startRange = config.getLowerGainLimit();
                final double endRange = config.getUpperGainLimit();
                r = MathUtils.map(z, maskStart, maskEnd, startRange, endRange);
                break;
            default:
                // Non-linear mode maps in the 10^(dB/200) domain and converts back with 200·log10.
                // With limits -60 and 10 the ends are about 0.501 and 1.122, and their midpoint
                // 0.812 gives about -18.1 dB.
                final double startRange1 = StrictMath.pow(10, config.getLowerGainLimit() / 10 / 20);
                final double endRange1 = StrictMath.pow(10, config.getUpperGainLimit() / 10 / 20);
                final double map = MathUtils.map(z, maskStart, maskEnd, startRange1, endRange1);
                r = 20 * StrictMath.log10(map) * 10;
                break;
        }

        // The level property's listener then repositions the cursor from the stored value, which
        // holds it inside the limits.
        setDbLevel(r);

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Inverse of computeCursorValue: the level is clamped to the limits, mapped to a centre
     * position, flipped, and turned back into the layer's top offset. With limits -60 to 10, a
     * level of 20 is clamped to 10 and puts the cursor at the top of the mask.
     */
    protected void computeCursorPosition() {
        final DrawableLayer cursor = getLayer("cursor");
        if (cursor == null || getEditedLevel() == null || getEditedLevel().getLevelProperty() == null) {
            return;
        }
        double r = getEditedLevel().getLevelProperty().get();

        final GainConfiguration config = getEditedLevel().getGainConfiguration();
        if (config == null) {
            return;
        }

        if (r > config.getUpperGainLimit()) {
            r = config.getUpperGainLimit();
        }
        if (r < config.getLowerGainLimit()) {
            r = config.getLowerGainLimit();
        }

        final DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];
        final DrawableShape cursorShape = (DrawableShape) cursor.getElements()[0];
        final Rectangle2D bounds = cursorShape.getBounds();

        final double maskStart = mask.getYLevel();
        final double maskHeight = mask.getOriginalHeight() * mask.getScaleYLevel();
        final double maskEnd = maskStart + maskHeight;
        final double curStart = maskStart + bounds.getHeight() * cursorShape.getScaleYLevel() / 2.0;
        final double curEnd = maskEnd - bounds.getHeight() * cursorShape.getScaleYLevel() / 2.0;

        final double z;

        switch (config.getGainScaleMode()) {
            case LINEAR:
                final double startRange = config.getLowerGainLimit();
                final double endRange = config.getUpperGainLimit();
                z = MathUtils.map(r, startRange, endRange, curStart, curEnd);
                break;
            default:
                final double startRange1 = StrictMath.pow(10, config.getLowerGainLimit() / 10 / 20);
                final double endRange1 = StrictMath.pow(10, config.getUpperGainLimit() / 10 / 20);
                final double v = StrictMath.pow(10, r / 10 / 20);
                z = MathUtils.map(v, startRange1, endRange1, curStart, curEnd);
                break;
        }
        final double y = curStart + curEnd - z;
        double pos = y - cursorShape.getBounds().getHeight() * cursorShape.getScaleYLevel() / 2.0;
        pos -= bounds.getMinY() * cursorShape.getScaleYLevel();

        pos /= cursor.getScaleYLevel();
        cursor.setY(pos);

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    /**
     * Places the ghost cursor with the same mapping, using the real level and the edited level's
     * configuration; the ghost layer's own shape gives the bounds, and onRealLevelChanged does the
     * redraw.
     */
    protected void computeGhostCursorPosition() {
        final DrawableLayer cursor = getLayer("ghost_cursor");
        if (cursor == null || getEditedLevel() == null) {
            return;
        }
        double r = getRealLevel();

        final GainConfiguration config = getEditedLevel().getGainConfiguration();
        if (config == null) {
            return;
        }

        if (r > config.getUpperGainLimit()) {
            r = config.getUpperGainLimit();
        }
        if (r < config.getLowerGainLimit()) {
            r = config.getLowerGainLimit();
        }

        final DrawableRect mask = (DrawableRect) getLayer("mask").getElements()[0];
        final DrawableShape cursorShape = (DrawableShape) cursor.getElements()[0];
        final Rectangle2D bounds = cursorShape.getBounds();

        final double maskStart = mask.getYLevel();
        final double maskHeight = mask.getOriginalHeight() * mask.getScaleYLevel();
        final double maskEnd = maskStart + maskHeight;
        final double curStart = maskStart + bounds.getHeight() * cursorShape.getScaleYLevel() / 2.0;
        final double curEnd = maskEnd - bounds.getHeight() * cursorShape.getScaleYLevel() / 2.0;

        final double z;

        switch (config.getGainScaleMode()) {
            case LINEAR:
                final double startRange = config.getLowerGainLimit();
                final double endRange = config.getUpperGainLimit();
                z = MathUtils.map(r, startRange, endRange, curStart, curEnd);
                break;
            default:
                final double startRange1 = StrictMath.pow(10, config.getLowerGainLimit() / 10 / 20);
                final double endRange1 = StrictMath.pow(10, config.getUpperGainLimit() / 10 / 20);
                final double v = StrictMath.pow(10, r / 10 / 20);
                z = MathUtils.map(v, startRange1, endRange1, curStart, curEnd);
                break;
        }
        final double y = curStart + curEnd - z;
        double pos = y - cursorShape.getBounds().getHeight() * cursorShape.getScaleYLevel() / 2.0;
        pos -= bounds.getMinY() * cursorShape.getScaleYLevel();

        pos /= cursor.getScaleYLevel();
        cursor.setY(pos);
    }

    /**
     * Removes all handlers, drops this fader from the multiselection mapping, and clears the
     * multiselection and the group; the group becomes null, not the empty default. The snapshot
     * binding is released before the superclass disposes.
     */
    @Override
    public void dispose() {
        removeListeners();
        final Multiselection multiselection = getMultiselection();
        if (multiselection != null) {
            multiselection.getMultiselectionService().removeFaderMapping(this);
        }
        setMultiselection(null);
        setScopeSetGroup(null);
        snapshotEnabled.unbind();
        super.dispose();
    }

    /**
     * NONE and any other mode give no level, which hides the cursor and blocks every level change.
     */
    private FaderLevel getFaderLevelFromMode(final FaderLevelMode mode) {
        switch (mode) {
            case TRIM:
                return trimLevel;
            case GAIN:
                return gainLevel;
            default:
                return null;
        }
    }

    /**
     * The selection overlay goes to the background and the disabled overlay to the foreground
     * before the superclass assigns the remaining layers.
     */
    @Override
    public void assignLayersToCanvas(
            final CanvasElementsList backgroundElements,
            final CanvasElementsList realtimeElements,
            final CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "MSselected"); //background
        foregroundElements.addLayers(this, "disabled");
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }

    /**
     * Faders without a mute layer ignore mute changes.
     */
    @Override
    public void onMuteChanged() {
        if (!hasMute()) {
            return;
        }

        super.onMuteChanged();
    }
}
