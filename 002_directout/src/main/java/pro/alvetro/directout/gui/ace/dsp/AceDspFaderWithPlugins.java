/*
 * Shows a DSP channel as a column of four insert-point plugin slots above a fader, and redraws
 * parts of that column when channel state changes. init builds observable flags whose invalidated
 * hooks call the on...Changed handlers, and it lays out the slot placeholders. initListeners wires
 * the plugin lists, the link map, the context-menu items and the mute-all triggers; each listener
 * is kept alive with storeStrongReference and registered through a weak wrapper.
 * onChannelFXChanged moves those listeners and property bindings from the old channel to the new
 * one and rebuilds every slot and link bracket. The pick-off and meter-source modes overlay a
 * column of numbered squares whose clicks report a point number through the matching callback.
 */
package pro.alvetro.directout.gui.ace.dsp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.collections.WeakListChangeListener;
import javafx.collections.WeakMapChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.arrow.Arrow;
import pro.alvetro.components.presentation.util.guiwrapper.ExtendBounds;
import pro.alvetro.components.presentation.util.guiwrapper.GUIComponentWrapper;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginBundle;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.solo.AceSoloHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspFaderFactory;
import pro.alvetro.directout.gui.ace.dsp.link.AceLinkOptionsPane;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPluginContainer;
import pro.alvetro.directout.gui.ace.dsp.plugin.empty.AceDspEmptyPlugin;
import pro.alvetro.directout.gui.ace.stage.group.assignment.AceGroupAssignmentBuildingElement;
import pro.alvetro.directout.gui.ace.util.AceSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Parent class for DSP faders with plugins.
 */
public abstract class AceDspFaderWithPlugins<T extends AceDspChannelFX> extends FaderWithPlugins<T> {

    /**
     * Follows the channel's meter source through a binding made in onChannelFXChanged;
     * setMeterSource writes to the channel, and the new value reaches this wrapper through that
     * binding.
     */
    private ReadOnlyIntegerWrapper meterSource;
    /**
     * Setting this true adds the orange outline rectangle over the fader, and setting it false
     * removes it (see onSpilledChanged).
     */
    private BooleanProperty spilled;
    /**
     * When either mode flag turns on, a selection overlay of numbered squares is built and added;
     * when it turns off, the overlay is removed and the container layout is restored.
     */
    private ReadOnlyBooleanWrapper pickOffMode;
    private ReadOnlyBooleanWrapper meterSourceMode;
    /**
     * Bound to the channel's level and mute link flags while a channel is attached; each
     * invalidation redraws the link bracket around the level or mute area.
     */
    private ReadOnlyBooleanWrapper levelLinked;
    private ReadOnlyBooleanWrapper muteLinked;
    /**
     * Starts true and is passed to every new AceDspPluginContainer, so changing it rebuilds all
     * plugin slots.
     */
    private ReadOnlyBooleanWrapper hasFloatingObjects;

    /**
     * Weak wrapper around the listener on the channel's per-slot "linked" flags; the strong lambda
     * is held by storeStrongReference so the wrapper stays valid while the channel lists hold only
     * a weak reference to this fader.
     */
    private WeakListChangeListener<ReadOnlyBooleanProperty> weakPluginLinkedListener;
    /**
     * Maps a plugin type to the consumer handed to plugin containers of that type; any change to
     * the map rebuilds every slot so existing containers pick up the new consumer.
     */
    private ObservableMap<AceData.PluginType, Consumer<PluginBundle>> pluginToConsumerMap;
    /**
     * Bracket nodes currently drawn around the level, mute and plugin areas; each is kept so the
     * next redraw can remove it from this node's children first.
     */
    private Node levelWrapper;
    private Node muteWrapper;
    private Node[] pluginWrappers;
    /**
     * When true, the meter-source overlay gets an extra square labelled "0" whose click reports
     * the value 5.
     */
    private final boolean meterSourceZero;
    private Consumer<AceInsertPointFacade> onPluginClicked;
    private Consumer<Integer> onPickOffPointClicked;
    private Consumer<Integer> onMeterSourceClicked;
    private static final double ARROW_LENGTH = 40D;
    private static final Color ARROW_COLOR = ColorManager.enabledBlue;
    private Rectangle spillRectangle;
    /**
     * Vertical spacer that is removed from the container while meter-source mode is on and
     * reinserted at index 5 when the mode ends.
     */
    private final Region spacing;
    private Node pickOffContainer;
    private Node meterSourceContainer;
    /**
     * Point highlighted in the pick-off overlay; it has to be set before pick-off mode turns on,
     * because the overlay is built during that change.
     */
    private int currentPickOffPoint;
    private MenuItem channelLink;

    private MenuItem meterSourceMenuItem;
    private WeakListChangeListener<AceInsertPointFacade> weakPluginListener;

    /**
     * Creates the fader without a channel; a channel can be attached later through the base class.
     */
    public AceDspFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, RegularFader<T> fader, boolean meterSourceZero) {
        this(virtualDeviceFX, fader, null, meterSourceZero);
    }

    /**
     * Passes 4 as the slot count to the base class; the per-slot arrays and loops in this class
     * also assume four slots.
     */
    public AceDspFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, RegularFader<T> fader, T channelFX, boolean meterSourceZero) {
        super(virtualDeviceFX, 4, fader, channelFX);
        this.meterSourceZero = meterSourceZero;
        spacing = GUIHelper.createSpacingV(0D);
    }

    /**
     * Builds the observable flags, the slot placeholders and the link-bracket suppliers, and
     * attaches the solo click handlers to the fader and the plugin slots.
     */
    @Override
    protected void init() {
        super.init();

        meterSource = new ReadOnlyIntegerWrapper();
        // Anonymous subclasses override invalidated so that each change of value runs the matching
        // handler directly, without a separate listener.
        spilled = new SimpleBooleanProperty(false) {

            @Override
            protected void invalidated() {
                onSpilledChanged();
            }
        };
        pickOffMode = new ReadOnlyBooleanWrapper(false) {

            @Override
            protected void invalidated() {
                onPickOffModeChanged();
            }
        };
        meterSourceMode = new ReadOnlyBooleanWrapper(false) {

            @Override
            protected void invalidated() {
                onMeterSourceModeChanged();
            }
        };
        levelLinked = new ReadOnlyBooleanWrapper(false) {

            @Override
            protected void invalidated() {
                onLevelLinkedChanged();
            }
        };
        muteLinked = new ReadOnlyBooleanWrapper(false) {

            @Override
            protected void invalidated() {
                onMuteLinkedChanged();
            }
        };
        hasFloatingObjects = new ReadOnlyBooleanWrapper(true) {

            @Override
            protected void invalidated() {
                // Calls the superclass invalidated before rebuilding the plugin slots.
                super.invalidated();
                onHasFloatingObjectsChanged();
            }
        };
        pluginToConsumerMap = FXCollections.observableMap(new HashMap<>());
        // On any put or remove, every plugin of the current channel is rebuilt through
        // onPluginChanged; if no channel is attached, nothing happens.
        pluginToConsumerMap.addListener((MapChangeListener) new WeakMapChangeListener(change -> {
            T channelFX = (T) getChannelFX();
            if(channelFX == null) return;
            ObservableList<AceInsertPointFacade> plugins = channelFX.getPluginsUnmodifiable();
            for(int index=0; index<plugins.size(); ++index) {
                onPluginChanged(index, plugins.get(index));
            }
        }));
        // One bracket slot per plugin index, 0 to 3, filled and cleared by onPluginLinkedChanged.
        pluginWrappers = new Node[4];
        spillRectangle = new Rectangle();
        // The outline is 2 px smaller than the container in both directions and shifted up 1 px so
        // its stroke sits inside the column; it is mouse-transparent so clicks still reach the
        // fader and plugins.
        spillRectangle.widthProperty().bind(container.widthProperty().subtract(2));
        spillRectangle.heightProperty().bind(container.heightProperty().subtract(2));
        spillRectangle.setTranslateY(-1);
        spillRectangle.setFill(Color.TRANSPARENT);
        spillRectangle.setPickOnBounds(false);
        spillRectangle.setMouseTransparent(true);
        spillRectangle.setStroke(ColorManager.orange);
        // Each existing container child up to pluginsNumber is replaced by a StackPane holding an
        // empty plugin (child 0) and a transparent region (child 1). onPluginChanged later swaps
        // child 0, and the region becomes the anchor for that slot's link bracket. set needs those
        // children to exist already, because it replaces them and does not add.
        linkWrapperPlaceholders = new ArrayList<>(4);
        for(int i=0; i< pluginsNumber; ++i) {
            final Region region = new Region();
            region.setMouseTransparent(true);
            GUIHelper.setPrefSize(region, 61.1D, 35D);
            container.getChildren().set(i, new StackPane(new AceDspEmptyPlugin(), region));
            linkWrapperPlaceholders.add(region);
        }
        GUIHelper.setPrefWidth(this, 61.1D);
        // CSS border widths run top, right, bottom, left, so this bracket is open on its right
        // side; it is used for the first channel of a linked group and is extended to the right
        // toward its partner.
        leftNodeSupplier = () -> {
            Region region = new Region();
            region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 0 2 2");
            return region;
        };
        // Bracket open on its left side, used for the later channels of a linked group and
        // extended to the left.
        rightNodeSupplier = () -> {
            Region region = new Region();
            region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 2 2 0");
            return region;
        };
        getFader().setOnMouseClicked(AceSoloHelper.getDSPFaderSoloClickListener(virtualDeviceFX, this));
        setOnPluginClicked(AceSoloHelper.getInsertPointSoloClickListener(virtualDeviceFX, this));
    }

    /**
     * Registers all listeners and context-menu items; each listener is stored strongly and added
     * through a weak wrapper so that channel and device objects do not keep this fader alive.
     */
    protected void initListeners() {

        // Catch updates to plugins
        //
        final ListChangeListener<AceInsertPointFacade> pluginsListener = c -> {
            // Only update notifications are handled, and each index from getFrom up to getTo
            // (exclusive) is rebuilt; for example, an update covering 1 to 3 rebuilds slots 1 and
            // 2. Adds, removes and replacements are ignored here.
            while(c.next()) {
                if(c.wasUpdated()) {
                    for(int i=c.getFrom(); i<c.getTo(); ++i) {
                        AceInsertPointFacade insertPointFacade = c.getList().get(i);
                        onPluginChanged(i, insertPointFacade);
                    }
                }
            }
        };
        storeStrongReference(pluginsListener);
        weakPluginListener = new WeakListChangeListener<>(pluginsListener);
        final ListChangeListener<ReadOnlyBooleanProperty> pluginsLinkedListener = c -> {
            while (c.next()) {
                if(c.wasUpdated()) {
                    for(int i=c.getFrom(); i<c.getTo(); ++i) {
                        onPluginLinkedChanged(i, c.getList().get(i).get());
                    }
                }
            }
        };
        storeStrongReference(pluginsLinkedListener);
        weakPluginLinkedListener = new WeakListChangeListener<>(pluginsLinkedListener);

        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceLinkFacade linkFacade = theFacade.getLinkFacade();
        // Any change in the links-enabled map whose key is this channel redraws the level bracket,
        // the mute bracket and all four plugin brackets, because each of them depends on whether
        // linking is enabled.
        final MapChangeListener<AceDspChannelFX, AceDspChannelFX> linksEnabledMapChangeListener = change -> {
            if(change.getKey().equals(getChannelFX())) {
                onLevelLinkedChanged();
                onMuteLinkedChanged();
                for(int i=0; i<4; ++i) {
                    onPluginLinkedChanged(i, getChannelFX().isPluginLinked(i));
                }
            }
        };
        storeStrongReference(linksEnabledMapChangeListener);
        linkFacade.getLinksEnabled().addListener((MapChangeListener) new WeakMapChangeListener(linksEnabledMapChangeListener));

        // Opens a second fader for the same channel, created in meter-source mode with its context
        // menu off, inside a pop-over; clicking a point there hides the pop-over at once and
        // stores that point as this channel's meter source.
        meterSourceMenuItem = new MenuItem("Select Meter Source");
        meterSourceMenuItem.setOnAction(event -> {
            T channelFX = (T) getChannelFX();
            if (channelFX == null) return;
            AceDspFaderWithPlugins<T> fader = AceDspFaderFactory.createFader(getChannelFX());
            fader.setMeterSourceMode(true);
            fader.getFader().setContextMenuEnabled(false);
            PopOver pop = GUIHelper.createAlvetroPopOver(fader);
            pop.show(this);
            pop.setAnimated(false);
            fader.setOnMeterSourceClicked(integer -> {
                pop.hide(Duration.ZERO);
                setMeterSource(integer);
            });

        });

        // Shows the link options pane in a pop-over and calls delete on the pane once the pop-over
        // is hidden.
        channelLink = new MenuItem("Channel Link");
        channelLink.setOnAction(event -> {
            T channelFX = (T) getChannelFX();
            final AceLinkOptionsPane linkOptionsPane = new AceLinkOptionsPane(channelFX);
            final PopOver pop = GUIHelper.createAlvetroPopOver(linkOptionsPane);
            pop.setOnHidden(event1 -> {
                linkOptionsPane.delete();
            });
            pop.show(this);
            pop.setAnimated(false);
        });

        final MenuItem groupAssign = new MenuItem("Group Assign");
        groupAssign.setOnAction(event -> {
            List<ChannelFX> channels = MultiselectionService.getAllChannels();
            LayoutManager.openWindow(new AceGroupAssignmentBuildingElement(virtualDeviceFX, channels), getScene().getWindow());
        });

        // Only flex-channel faders get "Label From Source". Each selected channel other than this
        // one is relabelled through setLabel, and this channel is then renamed through the fader,
        // using the label of its own patched source.
        if(this instanceof AceFlexChannelFaderWithPlugins) {
            final MenuItem labelFromSource = new MenuItem("Label From Source");
            labelFromSource.setOnAction(event -> {
                Multiselection multiselection = fader.getMultiselection();
                if (multiselection != null) {
                    List<ChannelFX> selectedChannels = multiselection.getMultiselectionService().getSelectedChannels(multiselection, fader.getEditingMode());
                    for (ChannelFX selectedChannel : selectedChannels) {
                        if (selectedChannel == getChannelFX()) {
                            continue;
                        }
                        String label = AceSourceLabelSelectorHelper.getPatchedSourceLabel(selectedChannel);
                        selectedChannel.setLabel(label);
                    }
                    String label = AceSourceLabelSelectorHelper.getPatchedSourceLabel(getChannelFX());
                    fader.setChannelName(label);
                }
            });
            fader.getAdditionalMenuItems().add(labelFromSource);
        }
        fader.getAdditionalMenuItems().add(meterSourceMenuItem);
        fader.getAdditionalMenuItems().add(channelLink);
        fader.getAdditionalMenuItems().add(groupAssign);

        channelLink.setUserData(ProdigyTooltipHelper.createConfigTooltip());
        groupAssign.setUserData(ProdigyTooltipHelper.createConfigTooltip());
        // The enabled state of the menu items is worked out again each time the context menu is
        // requested, because channel kind, link state and settings mode can change between
        // requests.
        fader.setOnContextMenuRequested(regularFader -> {
            T channelFX = getChannelFX();
            meterSourceMenuItem.setDisable(false);
            // Meter-source selection is not offered for a summing bus shown in input style.
            if(channelFX instanceof AceSummingBusChannelFX && Objects.equals(getChannelStyle(), FaderData.ChannelStyle.INPUT_STYLE)) {
                meterSourceMenuItem.setDisable(true);
            }
            final AceLinkFacade linkHelper = theFacade.getLinkFacade();
            channelLink.setDisable(false);
            // An unlinked channel can start a link only with the channel right after it in the
            // same list, and only when that channel is not linked yet.
            if(!linkHelper.isLinkEnabled(channelFX)) {
                // Linking needs a following channel of the same kind that is not linked yet
                final AceDspFacade dspFacade = theFacade.getDspFacade();
                final List<AceDspChannelFX> allChannels = new ArrayList<>();
                if(channelFX instanceof AceFlexChannelFX) {
                    allChannels.addAll(dspFacade.getFlexChannels());
                } else if(channelFX instanceof AceSummingBusChannelFX) {
                    allChannels.addAll(dspFacade.getSummingBusses());
                } else if(channelFX instanceof AceMatrixMasterChannelFX) {
                    allChannels.addAll(dspFacade.getMatrixMasters());
                    final int matrixIdx = ((AceMatrixMasterChannelFX) channelFX).getNumber();
                    // Only even-numbered matrix masters can start a link; for example, number 3
                    // gives 3 % 2 = 1, so the item is disabled.
                    channelLink.setDisable(matrixIdx % 2 != 0);
                }
                // A channel of another kind leaves the list empty, so indexOf returns -1, which
                // equals size-1 = -1; the item is then disabled and the rest of the handler is
                // skipped.
                int i = allChannels.indexOf(channelFX);
                if(i == allChannels.size()-1) {
                    channelLink.setDisable(true);
                    return;
                }
                final AceDspChannelFX next = allChannels.get(i+1);
                if(linkHelper.isLinkEnabled(next)) {
                    channelLink.setDisable(true);
                }
            }
            // In SHOW settings mode, group assignment and channel linking are disabled and a
            // config tooltip is installed on both items; in any other mode, the tooltips are
            // uninstalled. This is done in onShown because the items' nodes are looked up only
            // once the menu is shown.
            final PropertyFX settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
            final Integer code = (Integer) settingsModeProperty.getValue(Integer.class);
            final ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
            final boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
            groupAssign.setDisable(isShow);
            if(isShow) {
                channelLink.setDisable(true);
                fader.getContextMenu().setOnShown(event -> {
                    Tooltip.install(channelLink.getStyleableNode(), (Tooltip) channelLink.getUserData());
                    Tooltip.install(groupAssign.getStyleableNode(), (Tooltip) groupAssign.getUserData());
                });
            } else {
                fader.getContextMenu().setOnShown(event -> {
                    Tooltip.uninstall(channelLink.getStyleableNode(), (Tooltip) channelLink.getUserData());
                    Tooltip.uninstall(groupAssign.getStyleableNode(), (Tooltip) groupAssign.getUserData());
                });
            }
        });

        // Clicking the column makes this channel the home's selected DSP channel. When
        // selected-channel protection is on, a single click is ignored and a double click is
        // needed; if the device has no home yet, the click does nothing.
        setEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            final boolean isProtected = preferencesFacade.isDoSelectedChannelProtection();
            if(isProtected && event.getClickCount() < 2) {
                return;
            }
            final AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            if(Objects.isNull(home)) return;
            home.setSelectedDspChannel((AceDspChannelFX) getChannelFX());
        });

        // Hide the scale when the fader loses focus
        focusedProperty().addListener((observable, oldValue, newValue) -> {
            if(!newValue) {
                fader.showScale(false);
            }
        });

        // Wait for the observableMap to have the virtual device before
        // adding the mute all trigger observer
        //
        final ObservableMap<VirtualDeviceFX, DeviceHome> deviceHomeHashMap = AlvetroService.getInstance().getDeviceHomeHashMap();
        // Bindings.valueAt tracks this device's entry in the home map. The listener is also called
        // once right away in case the home is already present. Once an AceHome is found, it
        // attaches the mute-all trigger listener and removes itself, so the trigger listener is
        // added only once.
        final ObjectBinding<DeviceHome> myDeviceHomeObservable = Bindings.valueAt(deviceHomeHashMap, virtualDeviceFX);
        final InvalidationListener deviceHomeListener = new InvalidationListener() {

            @Override
            public void invalidated(Observable observable) {
                final DeviceHome deviceHome = myDeviceHomeObservable.get();
                if(!Objects.isNull(deviceHome) && deviceHome instanceof AceHome) {
                    final AceHome aceHome = (AceHome) deviceHome;
                    final ReadOnlyBooleanProperty muteAllTrigger = aceHome.getDspMuteAllTrigger();
                    final InvalidationListener muteAllTriggerStrong = source -> {
                        // While the mute-all trigger is set, the mute shows red; otherwise it
                        // shows gray.
                        if(muteAllTrigger.get()) {
                            fader.setMuteRed();
                        } else {
                            fader.setMuteGray();
                        }
                    };
                    storeStrongReference(muteAllTriggerStrong);
                    muteAllTrigger.addListener(new WeakInvalidationListener(muteAllTriggerStrong));
                    myDeviceHomeObservable.removeListener(this);
                }
            }
        };
        storeStrongReference(deviceHomeListener);
        myDeviceHomeObservable.addListener(deviceHomeListener);
        deviceHomeListener.invalidated(null);

        final PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllDsp");
        // Each time the muteAllDsp value changes, the channel's meter source is refreshed; when
        // the new value is false, the fader also re-evaluates its own mute state.
        final InvalidationListener muteAllPropertyList = observable -> {
            final Boolean isMute = (Boolean) muteAllProperty.getValue(Boolean.class);
            if(!isMute) {
                fader.onMuteChanged();
            }
            T channelFX = (T) this.getChannelFX();
            if(channelFX != null) {
                channelFX.onMeterSourceChanged();
            }
        };
        storeStrongReference(muteAllPropertyList);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllPropertyList));
    }

    public ReadOnlyIntegerProperty meterSourceProperty() {
        return meterSource.getReadOnlyProperty();
    }

    /**
     * Writes to the channel, not to the wrapper: the wrapper is bound while a channel is attached,
     * and a bound JavaFX property rejects set.
     */
    public void setMeterSource(int meterSource) {
        ((AceDspChannelFX) getChannelFX()).setMeterSource(meterSource);
    }

    public int getMeterSource() {
        return meterSource.get();
    }

    public BooleanProperty spilledProperty() {
        return spilled;
    }

    public void setSpilled(boolean spilled) {
        this.spilled.set(spilled);
    }

    public boolean isSpilled() {
        return spilled.get();
    }

    public ReadOnlyBooleanProperty pickOffModeProperty() {
        return pickOffMode.getReadOnlyProperty();
    }

    private void setPickOffMode(boolean pickOffMode) {
        this.pickOffMode.set(pickOffMode);
    }

    public boolean isPickOffMode() {
        return pickOffMode.get();
    }

    /**
     * The point is stored before the mode flips so that the overlay built in onPickOffModeChanged
     * highlights it. Calling this while the mode is already on stores the point, but does not
     * rebuild the overlay, because setting true again causes no invalidation.
     */
    public void setPickOffModeEnabled(int currentPickOffPoint) {
        this.currentPickOffPoint = currentPickOffPoint;
        setPickOffMode(true);
    }

    public void setPickOffModeDisabled() {
        setPickOffMode(false);
    }

    public ReadOnlyBooleanProperty meterSourceModeProperty() {
        return meterSourceMode.getReadOnlyProperty();
    }

    public void setMeterSourceMode(boolean meterSourceMode) {
        this.meterSourceMode.set(meterSourceMode);
    }

    public boolean isMeterSourceMode() {
        return meterSourceMode.get();
    }

    /**
     * Returns the writable wrapper, but it stays bound to the channel while one is attached, so
     * setLevelLinked only works when no channel is set.
     */
    public ReadOnlyBooleanWrapper levelLinkedProperty() {
        return levelLinked;
    }

    public void setLevelLinked(boolean levelLinked) {
        this.levelLinked.set(levelLinked);
    }

    public boolean isLevelLinked() {
        return levelLinked.get();
    }

    public ReadOnlyBooleanWrapper muteLinkedProperty() {
        return muteLinked;
    }

    public void setMuteLinked(boolean muteLinked) {
        this.muteLinked.set(muteLinked);
    }

    public boolean isMuteLinked() {
        return muteLinked.get();
    }

    /**
     * Builds the extra "0" square used by meter-source mode when meterSourceZero is true. A click
     * reports the value 5, and the square turns green with black text when the channel's meter
     * source is already 5. In input style the square sits above the arrow and the arrow runs from
     * y 0 to 16; otherwise the order and the arrow's direction are reversed.
     */
    private Node createStartSelectionRectangle() {
        final int value = 5;
        final double startY;
        final double endY;
        final double translateY;
        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            startY = 0D;
            endY = 16D;
            translateY = -3D;
        } else {
            startY = 16D;
            endY = 0D;
            translateY = 3D;
        }
        final Arrow arr = new Arrow(0D, startY,0D, endY);
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);
        final Rectangle rect = new Rectangle(15D, 15D);
        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);
        rect.setOnMouseClicked(event -> {
            if(event.getButton().equals(MouseButton.PRIMARY) && onMeterSourceClicked != null) {
                onMeterSourceClicked.accept(value);
            }
        });
        final Text txt = new Text("0");
        txt.setTextAlignment(TextAlignment.CENTER);
        txt.setMouseTransparent(true);
        txt.setTranslateY(translateY);
        if(value == ((AceDspChannelFX) getChannelFX()).getMeterSource()) {
            rect.setFill(ColorManager.green);
            txt.setFill(Color.BLACK);
        } else {
            rect.setFill(ColorManager.darkerGray);
            txt.setFill(Color.WHITE);
        }
        final StackPane stackPane = new StackPane(rect, txt);
        final VBox box;
        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            stackPane.setTranslateY(5D);
            box = new VBox(2D, stackPane, arr);
        } else {
            stackPane.setTranslateY(-5D);
            box = new VBox(2D, arr, stackPane);
        }
        box.setAlignment(Pos.BOTTOM_CENTER);
        return box;
    }

    /**
     * Builds the end square, which reports 0 and is labelled "F" in input style and "4" otherwise.
     * The click target is chosen once, at creation: pick-off mode takes priority over meter-source
     * mode, and in neither mode the square gets no handler. It turns green with black text when
     * the active mode's current value is 0.
     */
    private Node createEndSelectionRectangle() {
        final int value = 0;
        final double startY;
        final double endY;
        final double translateY;
        final String text;
        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            startY = 0D;
            endY = 16D;
            translateY = -3D;
            text = "F";
        } else {
            startY = 16D;
            endY = 0D;
            translateY = 3D;
            text = "4";
        }
        final Arrow arr = new Arrow(0D, startY,0D, endY);
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);
        final Rectangle rect = new Rectangle(15D, 15D);
        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);
        if(isPickOffMode()) {
            rect.setOnMouseClicked(event -> {
                if(event.getButton().equals(MouseButton.PRIMARY) && onPickOffPointClicked != null) {
                    onPickOffPointClicked.accept(value);
                }
            });
        } else if(isMeterSourceMode()) {
            rect.setOnMouseClicked(event -> {
                if(event.getButton().equals(MouseButton.PRIMARY) && onMeterSourceClicked != null) {
                    onMeterSourceClicked.accept(value);
                }
            });
        }
        final Text txt = new Text(text);
        txt.setTextAlignment(TextAlignment.CENTER);
        txt.setMouseTransparent(true);
        txt.setTranslateY(translateY);
        if ((isPickOffMode() && value == currentPickOffPoint) || (isMeterSourceMode() && value == ((AceDspChannelFX) getChannelFX()).getMeterSource())) {
            rect.setFill(ColorManager.green);
            txt.setFill(Color.BLACK);
        } else {
            rect.setFill(ColorManager.darkerGray);
            txt.setFill(Color.WHITE);
        }
        final VBox box;
        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            box = new VBox(2D, arr, new StackPane(rect, txt));
        } else {
            box = new VBox(2D, new StackPane(rect, txt), arr);
        }
        box.setAlignment(Pos.TOP_CENTER);
        return box;
    }

    /**
     * Builds one numbered square with a 36 px arrow, which reports value on a primary click. In
     * pick-off mode the current point is filled light blue with white text; in meter-source mode
     * the current source is filled green with black text; every other square is dark gray.
     */
    private Node createSelectionRectangle(String text, int value) {
        final double startY;
        final double endY;
        final double translateY;

        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            startY = 0D;
            endY = 36D;
            translateY = -3D;
        } else {
            startY = 36D;
            endY = 0D;
            translateY = 3D;
        }

        final Arrow arr = new Arrow(0D, startY,0D, endY);
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);
        final Rectangle rect = new Rectangle(15D, 15D);
        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);
        if(isPickOffMode()) {
            rect.setOnMouseClicked(event -> {
                if(event.getButton().equals(MouseButton.PRIMARY) && onPickOffPointClicked != null) {
                    onPickOffPointClicked.accept(value);
                }
            });
        } else if(isMeterSourceMode()) {
            rect.setOnMouseClicked(event -> {
                if(event.getButton().equals(MouseButton.PRIMARY) && onMeterSourceClicked != null) {
                    onMeterSourceClicked.accept(value);
                }
            });
        }
        final Text txt = new Text(text);
        txt.setTextAlignment(TextAlignment.CENTER);
        txt.setFill(Color.WHITE);
        txt.setMouseTransparent(true);
        txt.setTranslateY(translateY);
        if(isPickOffMode()) {
            if(value == currentPickOffPoint) {
                rect.setFill(ColorManager.lightBlue);
            } else {
                rect.setFill(ColorManager.darkerGray);
            }
        } else if(isMeterSourceMode()) {
            if(value == ((AceDspChannelFX) getChannelFX()).getMeterSource()) {
                rect.setFill(ColorManager.green);
                txt.setFill(Color.BLACK);
            } else {
                rect.setFill(ColorManager.darkerGray);
                txt.setFill(Color.WHITE);
            }
        }
        return new StackPane(arr, rect, txt);
    }

    /**
     * Lays out the selection squares, 35 px apart. Input style: labels "1" to "4" report 4 down to
     * 1, followed by a 238 px gap and the "F" end square, which reports 0. Output style: the "4"
     * end square (0) comes first, then "3", "2" and "1" reporting 1, 2 and 3, and "F" reporting 4.
     * Output style also pads and recolours the fader's own container; the mode-off handlers undo
     * this.
     */
    private VBox createPickOffContainer() {

        final VBox box = new VBox(35);
        box.setAlignment(Pos.TOP_CENTER);

        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            box.setPadding(new Insets(35,0,0,0));
            for(int i=1, j=4; i<=4; ++i) {
                box.getChildren().add(createSelectionRectangle("" + i, j--));
            }
            box.getChildren().addAll(
                GUIHelper.createSpacingV(238D),
                createEndSelectionRectangle()
            );
        } else {
            container.setPadding(new Insets(38,0,0,0));
            container.setStyle("-fx-background-color: " + ColorManager.toCSSString(ColorManager.gray));
            box.getChildren().addAll(
                createEndSelectionRectangle()
            );
            int j = 1;
            for(int i=3; i>0; --i) {
                box.getChildren().add(createSelectionRectangle("" + i, j++));
            }
            box.getChildren().add(createSelectionRectangle("F", j));
        }

        box.setPickOnBounds(false);
        return box;
    }

    /**
     * Reuses the pick-off layout; since pick-off mode is off here, the squares send their clicks
     * to onMeterSourceClicked. With meterSourceZero, input style puts the "0" square at the top
     * and moves the 38 px top padding from the box to the container; output style appends a 238 px
     * gap and the "0" square at the bottom.
     */
    private Node createMeterSourceContainer() {
        final VBox box = createPickOffContainer();
        if(meterSourceZero) {
            if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
                box.getChildren().add(0, createStartSelectionRectangle());
                box.setPadding(new Insets(0D));
                container.setPadding(new Insets(38,0,0,0));
            } else {
                box.getChildren().addAll(
                    GUIHelper.createSpacingV(238D),
                    createStartSelectionRectangle()
                );
            }
        }
        return box;
    }

    /**
     * Entering the mode aligns the column to the top, widens the slot spacing to 40 and adds the
     * overlay as a child of this node. Leaving it restores bottom alignment and 1 px spacing,
     * clears the padding and style that createPickOffContainer may have set, and removes the
     * overlay.
     */
    protected void onPickOffModeChanged() {
        if(isPickOffMode()) {
            container.setAlignment(Pos.TOP_CENTER);
            setAlignment(Pos.TOP_CENTER);
            container.setSpacing(40);
            pickOffContainer = createPickOffContainer();
            getChildren().add(pickOffContainer);
        } else {
            container.setAlignment(Pos.BOTTOM_CENTER);
            setAlignment(Pos.BOTTOM_CENTER);
            container.setPadding(new Insets(0D));
            container.setSpacing(1D);
            container.setStyle("");
            getChildren().remove(pickOffContainer);
        }
    }

    /**
     * Works like onPickOffModeChanged, and also takes the spacer out of the container while the
     * mode is on. On exit the spacer goes back at index 5, which needs the container to hold at
     * least five children, and it is added only if missing, so it is never added twice.
     */
    private void onMeterSourceModeChanged() {
        if(isMeterSourceMode()) {
            container.setAlignment(Pos.TOP_CENTER);
            setAlignment(Pos.TOP_CENTER);
            container.setSpacing(40);
            container.getChildren().remove(spacing);
            meterSourceContainer = createMeterSourceContainer();
            getChildren().add(meterSourceContainer);
        } else {
            container.setAlignment(Pos.BOTTOM_CENTER);
            setAlignment(Pos.BOTTOM_CENTER);
            container.setPadding(new Insets(0D));
            container.setSpacing(1D);
            container.setStyle("");
            if(!container.getChildren().contains(spacing)) {
                container.getChildren().add(5, spacing);
            }
            getChildren().remove(meterSourceContainer);
        }
    }

    /**
     * Detaches the weak listeners from the old channel, unbinds the flags, and clears the level,
     * mute and four plugin brackets, so nothing drawn for the old channel remains. The new
     * channel's values are then bound and rendered before its lists get listeners. pluginsLinked
     * is read at the same indexes as plugins, so it must be at least as long.
     */
    @Override
    protected void onChannelFXChanged(T oldChannelFX, T newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        if(oldChannelFX != null) {
            oldChannelFX.getPluginsUnmodifiable().removeListener(weakPluginListener);
            oldChannelFX.getPluginsLinkedUnmodifiable().removeListener(weakPluginLinkedListener);
        }
        meterSource.unbind();
        levelLinked.unbind();
        muteLinked.unbind();
        setLevelLinked(false);
        setMuteLinked(false);
        for(int i=0; i<4; ++i) {
            onPluginLinkedChanged(i, false);
        }
        if(newChannelFX != null) {
            meterSource.bind(newChannelFX.meterSourceProperty());
            levelLinked.bind(newChannelFX.levelLinkedProperty());
            muteLinked.bind(newChannelFX.muteLinkedProperty());
            onLevelLinkedChanged();
            onMuteLinkedChanged();
            final ObservableList<AceInsertPointFacade> plugins = newChannelFX.getPluginsUnmodifiable();
            final ObservableList<ReadOnlyBooleanProperty> pluginsLinked = newChannelFX.getPluginsLinkedUnmodifiable();
            for(int i=0; i<plugins.size(); ++i) {
                onPluginChanged(i, plugins.get(i));
                onPluginLinkedChanged(i, pluginsLinked.get(i).get());
            }
            plugins.addListener(weakPluginListener);
            pluginsLinked.addListener(weakPluginLinkedListener);
        }
    }

    /**
     * The outline is added last among the children, so it draws over the column; the spilled
     * property runs this only when its value changes, so the outline is not added twice.
     */
    private void onSpilledChanged() {
        if(isSpilled()) {
            getChildren().add(spillRectangle);
        } else {
            getChildren().remove(spillRectangle);
        }
    }

    /**
     * Rebuilds slot idx. The old container is deleted first, and the consumer is looked up by the
     * plugin's type code; it stays null when the code has no PluginType or no consumer is
     * registered for that type. The new container sends clicks to onPluginClicked with its own
     * insert point and follows this fader's channel style. It replaces only child 0 of the slot,
     * so the placeholder region used as the bracket anchor stays on top.
     */
    private void onPluginChanged(int idx, AceInsertPointFacade insertPointFacade) {
        disposePlugin(idx);

        StackPane pane = (StackPane) container.getChildren().get(idx);
        final T channelFX = getChannelFX();
        final PluginReference reference = insertPointFacade.getReference();
        final int code = reference.getType();
        Consumer<PluginBundle> consumer = null;
        final AceData.PluginType fromCode = AceData.PluginType.getFromCode(code);
        if (fromCode != null) {
            consumer = pluginToConsumerMap.get(fromCode);
        }
        AceDspPluginContainer newPlugin = new AceDspPluginContainer(channelFX, idx, insertPointFacade, hasFloatingObjects(), consumer);
        newPlugin.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if(onPluginClicked != null) {
                onPluginClicked.accept(newPlugin.getInsertPointFacade());
            }
        });
        newPlugin.channelStyleProperty().bind(channelStyleProperty());
        pane.getChildren().set(0, newPlugin);
    }

    public void setOnPluginClicked(Consumer<AceInsertPointFacade> onPluginClicked) {
        this.onPluginClicked = onPluginClicked;
    }

    public void setOnPickOffPointClicked(Consumer<Integer> onPickOffPointClicked) {
        this.onPickOffPointClicked = onPickOffPointClicked;
    }

    public void setOnMeterSourceClicked(Consumer<Integer> onMeterSourceClicked) {
        this.onMeterSourceClicked = onMeterSourceClicked;
    }

    private Supplier<Region> leftNodeSupplier;
    private Supplier<Region> rightNodeSupplier;

    /**
     * Removes any earlier level bracket, then draws a new one only when linking is enabled for the
     * channel and the level is linked. The first channel of the ordered group gets the right-open
     * bracket extended to the right; every other member gets the left-open one extended to the
     * left, so two neighbours form one closed frame. The bracket is anchored on the fader's
     * "cursor" layer.
     */
    private void onLevelLinkedChanged() {
        if(levelWrapper != null) {
            getChildren().remove(levelWrapper);
            levelWrapper = null;
        }
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceLinkFacade linkFacade = theFacade.getLinkFacade();
        final T channelFX = getChannelFX();
        if(linkFacade.isLinkEnabled(channelFX) && isLevelLinked()) {
            final List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if(linkedGroup.indexOf(channelFX) == 0) {
                levelWrapper = GUIComponentWrapper.wrapAndAddToParent(() -> {
                    final Region region = new Region();
                    region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 0 2 2");
                    return region;
                }, ExtendBounds.toRight(), this, getLevelContainer());
            } else {
                levelWrapper = GUIComponentWrapper.wrapAndAddToParent(() -> {
                    final Region region = new Region();
                    region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 2 2 0");
                    return region;
                }, ExtendBounds.toLeft(), this, getLevelContainer());
            }
        }
    }

    /**
     * Same bracket logic as onLevelLinkedChanged, anchored on the fader's "mute" layer.
     */
    private void onMuteLinkedChanged() {
        if(muteWrapper != null) {
            getChildren().remove(muteWrapper);
            muteWrapper = null;
        }
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceLinkFacade linkFacade = theFacade.getLinkFacade();
        final T channelFX = getChannelFX();
        if(linkFacade.isLinkEnabled(channelFX) && isMuteLinked()) {
            final List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if(linkedGroup.indexOf(channelFX) == 0) {
                muteWrapper = GUIComponentWrapper.wrapAndAddToParent(() -> {
                    final Region region = new Region();
                    region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 0 2 2");
                    return region;
                }, ExtendBounds.toRight(), this, getMuteContainer());
            } else {
                muteWrapper = GUIComponentWrapper.wrapAndAddToParent(() -> {
                    final Region region = new Region();
                    region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 2 2 0");
                    return region;
                }, ExtendBounds.toLeft(), this, getMuteContainer());
            }
        }
    }

    /**
     * Same bracket logic for plugin slot idx, anchored on that slot's placeholder region; calling
     * it with false only removes the existing bracket.
     */
    private void onPluginLinkedChanged(int idx, boolean linked) {
        if(pluginWrappers[idx] != null) {
            getChildren().remove(pluginWrappers[idx]);
            pluginWrappers[idx] = null;
        }
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceLinkFacade linkFacade = theFacade.getLinkFacade();
        final T channelFX = getChannelFX();
        if(linkFacade.isLinkEnabled(channelFX) && linked) {
            final List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if(linkedGroup.indexOf(channelFX) == 0) {
                pluginWrappers[idx] = GUIComponentWrapper.wrapAndAddToParent(leftNodeSupplier, ExtendBounds.toRight(), this, getPluginContainer(idx));
            } else {
                pluginWrappers[idx] = GUIComponentWrapper.wrapAndAddToParent(rightNodeSupplier, ExtendBounds.toLeft(), this, getPluginContainer(idx));
            }
        }
    }

    /**
     * Rebuilds every plugin slot so that each new container receives the current floating-objects
     * flag; nothing happens without a channel.
     */
    private void onHasFloatingObjectsChanged() {
        final T channelFX = getChannelFX();
        if(channelFX == null) return;
        final ObservableList<AceInsertPointFacade> plugins = channelFX.getPluginsUnmodifiable();
        for(int i=0; i<plugins.size(); ++i) {
            onPluginChanged(i, plugins.get(i));
        }
    }

    public ReadOnlyBooleanWrapper hasFloatingObjectsProperty() {
        return hasFloatingObjects;
    }

    public boolean hasFloatingObjects() {
        return hasFloatingObjects.get();
    }

    public void setHasFloatingObjects(boolean hasFloatingObjects) {
        this.hasFloatingObjects.set(hasFloatingObjects);
    }

    /**
     * Putting a consumer into the observable map fires its listener, which rebuilds the slots, so
     * registration can happen after plugins are already shown.
     */
    public void registerPluginCallable(AceData.PluginType forType, Consumer<PluginBundle> consumer) {
        this.pluginToConsumerMap.put(forType, consumer);
    }
    private List<Node> linkWrapperPlaceholders;

    private Node getLevelContainer() {
        return fader.getLayer("cursor").getEventsTarget();
    }

    private Node getMuteContainer() {
        return fader.getLayer("mute").getEventsTarget();
    }

    private Node getPluginContainer(int idx) {
        return linkWrapperPlaceholders.get(idx);
    }

    /**
     * Only a real plugin container is deleted; the empty placeholder is left alone. The node stays
     * in the slot until onPluginChanged replaces it.
     */
    private void disposePlugin(int idx) {
        StackPane pane = (StackPane) container.getChildren().get(idx);
        Node node = pane.getChildren().get(0);
        if(node instanceof AceDspPluginContainer) {
            AceDspPluginContainer plugin = (AceDspPluginContainer) node;
            plugin.delete();
        }
    }

    /**
     * After the base class disposes, the plugin container in each of the four slots is deleted.
     */
    @Override
    public void dispose() {
        super.dispose();
        for(int i=0; i<4; ++i) {
            disposePlugin(i);
        }
    }

    public MenuItem getMeterSourceMenuItem() {
        return meterSourceMenuItem;
    }
}
