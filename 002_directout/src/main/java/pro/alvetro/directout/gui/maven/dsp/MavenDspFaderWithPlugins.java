/*
 * Renders a DSP channel strip: a regular fader with four insert-point plugin slots above it, plus
 * overlays for channel-link brackets, a spill outline, and temporary pick-off or meter-source
 * selection panels. init builds the observable flags and one placeholder StackPane per slot, and
 * initListeners wires the context menu, click, focus and mute-all handling. onChannelFXChanged
 * binds the flags to the current channel, rebuilds every slot and attaches the weak list listeners
 * that initListeners creates. Later slot updates and link-map changes arrive at onPluginChanged
 * and the on*LinkedChanged methods, which tear down and rebuild the bracket wrappers. The mode
 * properties' invalidated hooks add or remove the overlay nodes.
 */
package pro.alvetro.directout.gui.maven.dsp;

import java.util.ArrayList;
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
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.solo.MavenSoloHelper;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspFaderFactory;
import pro.alvetro.directout.gui.maven.dsp.link.MavenLinkOptionsPane;
import pro.alvetro.directout.gui.maven.dsp.plugins.base.MavenDspPluginContainer;
import pro.alvetro.directout.gui.maven.dsp.plugins.empty.MavenDspEmptyPlugin;
import pro.alvetro.directout.gui.maven.stage.group.assignment.MavenGroupAssignmentBuildingElement;
import pro.alvetro.directout.gui.maven.util.MavenSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Abstract strip over a MavenDspChannelFX. Subclasses pick the channel kind, and the factory
 * builds the matching subclass for the meter-source popover.
 */
public abstract class MavenDspFaderWithPlugins<T extends MavenDspChannelFX> extends FaderWithPlugins<T> {
    private static final double ARROW_LENGTH = 40.0;
    private static final Color ARROW_COLOR = ColorManager.enabledBlue;

    /**
     * Mirrors the channel's meter source through a binding made in onChannelFXChanged. Writes go
     * to the channel, not to this wrapper.
     */
    private ReadOnlyIntegerWrapper meterSource;
    /**
     * Adding or removing spillRectangle from the children is driven only by this property's
     * invalidated hook.
     */
    private BooleanProperty spilled;
    private ReadOnlyBooleanWrapper pickOffMode;
    private ReadOnlyBooleanWrapper meterSourceMode;
    private ReadOnlyBooleanWrapper levelLinked;
    private ReadOnlyBooleanWrapper muteLinked;
    private WeakListChangeListener<ReadOnlyBooleanProperty> weakPluginLinkedListener;
    private Node levelWrapper;
    private Node muteWrapper;
    /**
     * Bracket wrapper per plugin slot, or null when that slot shows no link bracket. It is indexed
     * like the slots 0..3.
     */
    private Node[] pluginWrappers;
    /**
     * When true, the meter-source panel gets an extra "0" target, value 5, from
     * createStartSelectionRectangle.
     */
    private final boolean meterSourceZero;
    private Consumer<MavenInsertPointFacade> onPluginClicked;
    private Consumer<Integer> onPickOffPointClicked;
    private Consumer<Integer> onMeterSourceClicked;
    private Rectangle spillRectangle;
    private final Region spacing;
    private Node pickOffContainer;
    private Node meterSourceContainer;
    /**
     * Pick-off value highlighted by the pick-off panel. It is read only when the panel is built,
     * so it must be set before pick-off mode turns on.
     */
    private int currentPickOffPoint;
    private MenuItem channelLink;

    private WeakListChangeListener<MavenInsertPointFacade> weakPluginListener;

    /**
     * Mouse-transparent regions on top of each slot's StackPane. Plugin link brackets are sized
     * against these instead of the swapped plugin node, so the anchor survives plugin rebuilds.
     */
    private List<Node> linkWrapperPlaceholders;

    /**
     * Produce the open-right and open-left bracket borders for the first and later members of a
     * linked group.
     */
    private Supplier<Region> leftNodeSupplier;
    private Supplier<Region> rightNodeSupplier;

    /**
     * Delegates with no channel yet, so the strip starts empty until a channel is assigned.
     */
    public MavenDspFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, RegularFader<T> fader,
                                    boolean meterSourceZero) {
        this(virtualDeviceFX, fader, null, meterSourceZero);
    }

    public MavenDspFaderWithPlugins(VirtualDeviceFX virtualDeviceFX, RegularFader<T> fader, T channelFX,
                                    boolean meterSourceZero) {
        // The 4 passed here is the slot count. pluginWrappers, the link loops and dispose all
        // assume exactly four slots.
        super(virtualDeviceFX, 4, fader, channelFX);
        this.meterSourceZero = meterSourceZero;
        spacing = GUIHelper.createSpacingV(0);
    }

    /**
     * Creates the observable flags and the static node structure. Each flag overrides invalidated,
     * so listeners fire only when the value actually changes. Setting pickOffMode to true twice
     * runs onPickOffModeChanged once.
     */
    @Override
    protected void init() {
        super.init();

        meterSource = new ReadOnlyIntegerWrapper();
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

        pluginWrappers = new Node[4];

        // The spill outline tracks the container size minus 2 px and is shifted up 1 px so its
        // stroke stays inside the container. It is mouse-transparent so clicks reach the plugins
        // and fader beneath it.
        spillRectangle = new Rectangle();
        spillRectangle.widthProperty().bind(container.widthProperty().subtract(2));
        spillRectangle.heightProperty().bind(container.heightProperty().subtract(2));

        spillRectangle.setTranslateY(-1);
        spillRectangle.setFill(Color.TRANSPARENT);
        spillRectangle.setPickOnBounds(false);
        spillRectangle.setMouseTransparent(true);
        spillRectangle.setStroke(ColorManager.orange);

        linkWrapperPlaceholders = new ArrayList<>(4);

        // Each slot becomes a StackPane whose index 0 holds the plugin node, starting as an empty
        // plugin, and index 1 the bracket anchor region. onPluginChanged and disposePlugin rely on
        // this layout.
        for (int i = 0; i < pluginsNumber; i++) {
            Region region = new Region();
            region.setMouseTransparent(true);
            GUIHelper.setPrefSize(region, 61.1, 35);
            container.getChildren().set(i, new StackPane(new MavenDspEmptyPlugin(), region));
            linkWrapperPlaceholders.add(region);
        }

        GUIHelper.setPrefWidth(this, 61.1);

        leftNodeSupplier = () -> {
            Region region = new Region();
            region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 0 2 2");
            return region;
        };
        rightNodeSupplier = () -> {
            Region region = new Region();
            region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 2 2 0");
            return region;
        };

        // Default click behaviour is soloing, for both the fader and the plugin slots. A later
        // setOnPluginClicked replaces the plugin handler.
        getFader().setOnMouseClicked(MavenSoloHelper.getDSPFaderSoloClickListener(virtualDeviceFX, this));

        setOnPluginClicked(MavenSoloHelper.getInsertPointSoloClickListener(virtualDeviceFX, this));

    }

    /**
     * Builds all listeners and menu items for this strip. Each listener is kept strongly through
     * storeStrongReference and registered only through a weak wrapper, so the observed models do
     * not retain this node, while the strong copy keeps the listener from being collected.
     */
    protected void initListeners() {
        // Reacts only to update changes, meaning an existing insert point's properties changed.
        // Additions, removals and replacements pass through the loop without any action. Each
        // updated index rebuilds its slot.
        ListChangeListener<MavenInsertPointFacade> pluginsListener = change -> {
            while (change.next()) {
                if (change.wasUpdated()) {
                    for (int i = change.getFrom(); i < change.getTo(); i++) {
                        MavenInsertPointFacade insertPointFacade = change.getList().get(i);
                        onPluginChanged(i, insertPointFacade);
                    }
                }
            }
        };
        storeStrongReference(pluginsListener);
        weakPluginListener = new WeakListChangeListener<>(pluginsListener);

        // Same pattern for the per-slot linked flags. Example: an update over range [2,3) calls
        // onPluginLinkedChanged(2, current value of element 2).
        ListChangeListener<ReadOnlyBooleanProperty> pluginsLinkedListener = change -> {
            while (change.next()) {
                if (change.wasUpdated()) {
                    for (int i = change.getFrom(); i < change.getTo(); i++) {
                        onPluginLinkedChanged(i, change.getList().get(i).get());
                    }
                }
            }
        };
        storeStrongReference(pluginsLinkedListener);
        weakPluginLinkedListener = new WeakListChangeListener<>(pluginsLinkedListener);

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenLinkFacade linkFacade = facade.getLinkFacade();
        // Fires for every channel's link-enable change but acts only when the key is this strip's
        // channel. It then refreshes the level and mute brackets and all four slot brackets from
        // the channel's current state.
        MapChangeListener<MavenDspChannelFX, MavenDspChannelFX> linksEnabledMapChangeListener = change -> {
            if ((change.getKey()).equals(getChannelFX())) {
                onLevelLinkedChanged();
                onMuteLinkedChanged();
                for (int i = 0; i < 4; i++) {
                    onPluginLinkedChanged(i, getChannelFX().isPluginLinked(i));
                }
            }
        };
        storeStrongReference(linksEnabledMapChangeListener);
        linkFacade.getLinksEnabled().addListener(new WeakMapChangeListener<>(linksEnabledMapChangeListener));

        // This local menu item shadows the meterSource field inside this method.
        MenuItem meterSource = new MenuItem("Select Meter Source");
        meterSource.setOnAction(event -> {
            T channelFX = getChannelFX();
            if (channelFX == null) {
                return;
            }
            // Opens a second strip for the same channel in meter-source mode inside a popover,
            // with its context menu disabled. A click on one of its targets closes the popover at
            // once and writes the chosen value to this channel, which flows back to meterSource
            // through the binding.
            MavenDspFaderWithPlugins<T> fader = MavenDspFaderFactory.createFader(getChannelFX());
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
        channelLink = new MenuItem("Channel Link");
        // The pane is deleted when the popover hides, so each opening builds a fresh pane.
        channelLink.setOnAction(event -> {
            T channelFX = getChannelFX();
            MavenLinkOptionsPane linkOptionsPane = new MavenLinkOptionsPane(channelFX);
            PopOver pop = GUIHelper.createAlvetroPopOver(linkOptionsPane);
            pop.setOnHidden(event1 -> linkOptionsPane.delete());
            pop.show(this);
            pop.setAnimated(false);
        });
        MenuItem groupAssign = new MenuItem("Group Assign");
        groupAssign.setOnAction(event -> {
            List<ChannelFX> channels = MultiselectionService.getAllChannels();
            LayoutManager.openWindow(new MavenGroupAssignmentBuildingElement(virtualDeviceFX, channels), getScene().getWindow());
        });
        // Only flex-channel strips get this item. It relabels every other selected channel from
        // its patched source, then renames this strip through the fader rather than through the
        // channel.
        if (this instanceof MavenFlexChannelFaderWithPlugins) {
            MenuItem labelFromSource = new MenuItem("Label From Source");
            labelFromSource.setOnAction(event -> {
                Multiselection multiselection = fader.getMultiselection();
                if (multiselection != null) {
                    List<ChannelFX> selectedChannels = multiselection.getMultiselectionService().getSelectedChannels(multiselection, fader.getEditingMode());
                    for (ChannelFX selectedChannel : selectedChannels) {
                        if (selectedChannel == getChannelFX()) {
                            continue;
                        }
                        String label = MavenSourceLabelSelectorHelper.getPatchedSourceLabel(selectedChannel);
                        selectedChannel.setLabel(label);
                    }
                    String label = MavenSourceLabelSelectorHelper.getPatchedSourceLabel(getChannelFX());
                    fader.setChannelName(label);
                }
            });
            fader.getAdditionalMenuItems().add(labelFromSource);
        }
        fader.getAdditionalMenuItems().add(meterSource);
        fader.getAdditionalMenuItems().add(channelLink);
        fader.getAdditionalMenuItems().add(groupAssign);
        channelLink.setUserData(ProdigyTooltipHelper.createConfigTooltip());
        groupAssign.setUserData(ProdigyTooltipHelper.createConfigTooltip());
        // Recomputes item states each time the menu is requested. Channel Link starts enabled. For
        // an unlinked channel it is disabled when there is no following channel of the same kind
        // to link with, or when that next channel is already linked.
        fader.setOnContextMenuRequested(tRegularFader -> {
            MavenLinkFacade linkHelper = facade.getLinkFacade();
            T channelFX = getChannelFX();

            channelLink.setDisable(false);
            if (!linkHelper.isLinkEnabled(channelFX)) {
                MavenDspFacade dspFacade = facade.getDspFacade();
                int i;
                List<MavenDspChannelFX> allChannels = new ArrayList<>();
                if (channelFX instanceof MavenFlexChannelFX) {
                    allChannels.addAll(dspFacade.getFlexChannels());
                } else if (channelFX instanceof MavenSummingBusChannelFX) {
                    allChannels.addAll(dspFacade.getSummingBusses());
                } else if (channelFX instanceof MavenMatrixMasterChannelFX matrixMasterChannel) {
                    allChannels.addAll(dspFacade.getMatrixMasters());
                    int matrixIdx = matrixMasterChannel.getNumber();
                    channelLink.setDisable(matrixIdx % 2 != 0);
                }
                // Example: flex channels [A, B, C]. For C, i = 2 equals size - 1, so Channel Link
                // is disabled and the handler returns before the settings-mode step. For a channel
                // of none of the three kinds the list is empty, so i = -1 equals size - 1 = -1 and
                // the same early return occurs.
                i = allChannels.indexOf(channelFX);
                if (i == allChannels.size() - 1) {
                    channelLink.setDisable(true);
                    return;
                }
                MavenDspChannelFX next = allChannels.get(i + 1);
                if (linkHelper.isLinkEnabled(next)) {
                    channelLink.setDisable(true);
                }
            }
            // In SHOW settings mode, Group Assign and Channel Link are disabled and their
            // configuration tooltips are installed once the menu is shown. In other modes those
            // tooltips are removed again on show.
            PropertyFX settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
            Integer code = settingsModeProperty.getValue(Integer.class);
            ASMData.SettingsMode fromCode = ASMData.SettingsMode.getFromCode(code);
            boolean isShow = Objects.equals(fromCode, ASMData.SettingsMode.SHOW);
            groupAssign.setDisable(isShow);
            if (isShow) {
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
        // With selected-channel protection on, a single click is ignored and a double click is
        // needed to make this the selected DSP channel. Nothing happens if no home is registered
        // for the device.
        setEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            boolean isProtected = preferencesFacade.isDoSelectedChannelProtection();
            if (isProtected && event.getClickCount() < 2) {
                return;
            }
            BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            if (Objects.isNull(home)) {
                return;
            }
            home.setSelectedDspChannel(getChannelFX());
        });
        // Losing focus hides the fader scale. Gaining focus leaves it as it is.
        focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (! newValue) {
                fader.showScale(false);
            }
        });
        ObservableMap<VirtualDeviceFX, DeviceHome> deviceHomeHashMap = AlvetroService.getInstance().getDeviceHomeHashMap();
        // Tracks the home entry for this device, which may appear in the map after this strip is
        // built.
        ObjectBinding<DeviceHome> myDeviceHomeObservable = Bindings.valueAt(deviceHomeHashMap, virtualDeviceFX);

        // Attaches the mute-all trigger listener once a BasicMavenHome exists, then removes itself
        // so the trigger is not subscribed twice. A true trigger paints mute red, and false paints
        // it gray.
        InvalidationListener deviceHomeListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                DeviceHome deviceHome = myDeviceHomeObservable.get();
                if (Objects.isNull(deviceHome)) {
                    return;
                }
                if (deviceHome instanceof BasicMavenHome mavenHome) {
                    ReadOnlyBooleanProperty muteAllTrigger = mavenHome.getDspMuteAllTrigger();
                    InvalidationListener muteAllTriggerStrong = source -> {
                        if (muteAllTrigger.get()) {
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
        // Runs once immediately to cover a home that is already registered. The observable
        // argument is unused, so passing null is fine here.
        deviceHomeListener.invalidated(null);
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllDsp");
        // When device-wide DSP mute-all switches off, the fader redraws its own mute state. In
        // every case the channel is told to recompute its meter source.
        InvalidationListener muteAllPropertyList = observable -> {
            Boolean isMute = muteAllProperty.getValue(Boolean.class);
            if (! isMute) {
                fader.onMuteChanged();
            }
            T channelFX = (T) getChannelFX();
            if (channelFX != null) {
                ((MavenDspChannelFX) channelFX).onMeterSourceChanged();
            }
        };
        storeStrongReference(muteAllPropertyList);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllPropertyList));
    }

    /**
     * Read-only view of the bound meter source, for observers outside this class.
     */
    public ReadOnlyIntegerProperty meterSourceProperty() {
        return meterSource.getReadOnlyProperty();
    }

    /**
     * Writes through to the channel, so the value returned by getMeterSource changes only after
     * the channel's property updates.
     */
    public void setMeterSource(int meterSource) {
        ((MavenDspChannelFX) getChannelFX()).setMeterSource(meterSource);
    }

    public int getMeterSource() {
        return meterSource.get();
    }

    /**
     * Writable property: binding or setting it adds or removes the orange spill outline.
     */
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

    /**
     * Private so that pick-off mode is entered only through setPickOffModeEnabled, which stores
     * the point to highlight first.
     */
    private void setPickOffMode(boolean pickOffMode) {
        this.pickOffMode.set(pickOffMode);
    }

    public boolean isPickOffMode() {
        return pickOffMode.get();
    }

    /**
     * Stores the point before switching the mode on, because the panel reads currentPickOffPoint
     * while it is being built. If pick-off mode is already on, the mode does not change, so the
     * panel is not rebuilt.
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

    /**
     * Turning this on builds the meter-source selection panel over the strip, and turning it off
     * removes the panel.
     */
    public void setMeterSourceMode(boolean meterSourceMode) {
        this.meterSourceMode.set(meterSourceMode);
    }

    public boolean isMeterSourceMode() {
        return meterSourceMode.get();
    }

    /**
     * Returns the writable wrapper, not a read-only view. While a channel is set, the wrapper is
     * bound and a direct set would fail.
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

    /**
     * Returns the writable wrapper, which is bound to the channel's mute-linked flag while a
     * channel is set.
     */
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
     * Builds the extra "0" target, which selects meter source value 5. Its click is always wired
     * to onMeterSourceClicked whatever the mode, and it is green only when the channel's meter
     * source is 5. Input style puts the box above a downward arrow, and other styles put it below
     * an upward arrow.
     */
    private Node createStartSelectionRectangle() {
        final int value = 5;
        double startY;
        double endY;
        double translateY;

        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            startY = 0.0d;
            endY = 16d;
            translateY = -3;
        } else {
            startY = 16d;
            endY = 0.0d;
            translateY = 3;
        }

        Arrow arr = new Arrow(0.0d, startY, 0.0d, endY);
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);

        Rectangle rect = new Rectangle(15, 15);
        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);
        rect.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && onMeterSourceClicked != null) {
                onMeterSourceClicked.accept(value);
            }
        });

        Text txt = new Text("0");
        txt.setTextAlignment(TextAlignment.CENTER);
        txt.setMouseTransparent(true);
        txt.setTranslateY(translateY);

        // Needs a channel: getChannelFX() is dereferenced here without a null check.
        if (value == getChannelFX().getMeterSource()) {
            rect.setFill(ColorManager.green);
            txt.setFill(Color.BLACK);
        } else {
            rect.setFill(ColorManager.darkerGray);
            txt.setFill(Color.WHITE);
        }

        StackPane stackPane = new StackPane(rect, txt);
        VBox box;
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            stackPane.setTranslateY(5);
            box = new VBox(2.0d,
                    stackPane,
                    arr);
        } else {
            stackPane.setTranslateY(-5);
            box = new VBox(2.0d,
                    arr,
                    stackPane);
        }
        box.setAlignment(Pos.BOTTOM_CENTER);
        return box;
    }

    /**
     * Builds the target for value 0, labelled "F" in input style and "4" otherwise. A click is
     * wired only in pick-off or meter-source mode, and pick-off takes precedence when both are on.
     * The target is green when the value matches the active mode's current choice.
     */
    private Node createEndSelectionRectangle() {
        final int value = 0;
        double startY;
        double endY;
        double translateY;
        String text;
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            startY = 0.0d;
            endY = 16d;
            translateY = -3;
            text = "F";
        } else {
            startY = 16d;
            endY = 0.0d;
            translateY = 3;
            text = "4";
        }

        Arrow arr = new Arrow(0.0d, startY, 0.0d, endY); //create arrow object
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);

        Rectangle rect = new Rectangle(15, 15);

        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);
        if (isPickOffMode()) {
            rect.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && onPickOffPointClicked != null) {
                    onPickOffPointClicked.accept(value);
                }
            });
        } else if (isMeterSourceMode()) {
            rect.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && onMeterSourceClicked != null) {
                    onMeterSourceClicked.accept(value);
                }
            });
        }

        Text txt = new Text(text);
        txt.setTextAlignment(TextAlignment.CENTER);
        txt.setMouseTransparent(true);
        txt.setTranslateY(translateY);

        // Pick-off is checked first, so the channel's meter source is not consulted while pick-off
        // mode is on.
        if ((isPickOffMode() && value == currentPickOffPoint) || (isMeterSourceMode() && value == getChannelFX().getMeterSource())) {
            rect.setFill(ColorManager.green);
            txt.setFill(Color.BLACK);
        } else {
            rect.setFill(ColorManager.darkerGray);
            txt.setFill(Color.WHITE);
        }

        VBox box;
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            box = new VBox(2.0d,
                    arr,
                    new StackPane(rect, txt));
        } else {
            box = new VBox(2.0d,
                    new StackPane(rect, txt),
                    arr);
        }
        box.setAlignment(Pos.TOP_CENTER);
        return box;
    }

    /**
     * Builds a numbered target with a 36 px arrow drawn behind it, sized to span the gap between
     * slots. The value is bound into the click handler for whichever mode is active.
     */
    private Node createSelectionRectangle(String text, final int value) {

        double startY;
        double endY;
        double translateY;
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            startY = 0.0d;
            endY = 36d;
            translateY = -3;
        } else {
            startY = 36d;
            endY = 0.0d;
            translateY = 3;
        }

        Arrow arr = new Arrow(0.0d, startY, 0.0d, endY); //create arrow object
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);

        Rectangle rect = new Rectangle(15, 15);

        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);

        if (isPickOffMode()) {
            rect.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && onPickOffPointClicked != null) {
                    onPickOffPointClicked.accept(value);
                }
            });
        } else if (isMeterSourceMode()) {
            rect.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && onMeterSourceClicked != null) {
                    onMeterSourceClicked.accept(value);
                }
            });
        }

        Text txt = new Text(text);
        txt.setTextAlignment(TextAlignment.CENTER);
        txt.setFill(Color.WHITE);
        txt.setMouseTransparent(true);
        txt.setTranslateY(translateY);

        // Pick-off highlights in light blue and keeps white text. Meter-source mode highlights in
        // green with black text. With neither mode on, the rectangle keeps its default fill.
        if (isPickOffMode()) {
            if (value == currentPickOffPoint) {
                rect.setFill(ColorManager.lightBlue);
            } else {
                rect.setFill(ColorManager.darkerGray);
            }
        } else if (isMeterSourceMode()) {
            if (value == getChannelFX().getMeterSource()) {
                rect.setFill(ColorManager.green);
                txt.setFill(Color.BLACK);
            } else {
                rect.setFill(ColorManager.darkerGray);
                txt.setFill(Color.WHITE);
            }
        }

        return new StackPane(
                arr,
                rect,
                txt
        );
    }

    /**
     * Lays out one target per slot, 35 px apart. Input style, top to bottom: labels 1, 2, 3, 4
     * carry values 4, 3, 2, 1, then a 238 px gap and "F" with value 0. Other styles: "4" with
     * value 0, then "3", "2", "1" with values 1, 2, 3, then "F" with value 4.
     */
    private VBox createPickOffContainer() {
        VBox box = new VBox(35);

        box.setAlignment(Pos.TOP_CENTER);
        if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
            box.setPadding(new Insets(35, 0, 0, 0));
            int j = 4;
            for (int i = 1; i <= 4; i++) {
                box.getChildren().add(createSelectionRectangle(Integer.toString(i), j--));
            }
            box.getChildren().addAll(GUIHelper.createSpacingV(238), createEndSelectionRectangle());
        } else {
            // In this branch the container itself is padded and turned gray. The mode-off handlers
            // undo both changes by resetting padding and style.
            container.setPadding(new Insets(38, 0, 0, 0));
            container.setStyle("-fx-background-color: " + ColorManager.toCSSString(ColorManager.gray));
            box.getChildren().addAll(createEndSelectionRectangle());
            int j = 1;
            // j starts at 1 and increments after each use. i = 3, 2, 1 gives values 1, 2, 3, and j
            // is 4 when "F" is added.
            for (int i = 3; i > 0; i--) {
                box.getChildren().add(createSelectionRectangle(Integer.toString(i), j++));
            }
            box.getChildren().add(createSelectionRectangle("F", j));
        }
        box.setPickOnBounds(false);

        return box;
    }

    /**
     * Reuses the pick-off layout and, when meterSourceZero is set, adds the value-5 "0" target. In
     * input style it goes first, with the box padding moved onto the container. In other styles it
     * goes last, after a 238 px gap.
     */
    private Node createMeterSourceContainer() {
        VBox b;
        b = createPickOffContainer();
        if (meterSourceZero) {
            if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
                b.getChildren().add(0, createStartSelectionRectangle());
                b.setPadding(new Insets(0));
                container.setPadding(new Insets(38, 0, 0, 0));
            } else {
                b.getChildren().addAll(
                        GUIHelper.createSpacingV(238),
                        createStartSelectionRectangle()
                );
            }
        }
        return b;
    }

    /**
     * Entering the mode aligns everything to the top with 40 px slot spacing and adds a freshly
     * built panel. Leaving it restores bottom alignment, 1 px spacing, zero padding and an empty
     * style, then removes the panel.
     */
    protected void onPickOffModeChanged() {
        if (isPickOffMode()) {
            container.setAlignment(Pos.TOP_CENTER);
            setAlignment(Pos.TOP_CENTER);
            container.setSpacing(40);
            pickOffContainer = createPickOffContainer();
            getChildren().add(pickOffContainer);
        } else {
            container.setAlignment(Pos.BOTTOM_CENTER);
            setAlignment(Pos.BOTTOM_CENTER);
            container.setPadding(new Insets(0));
            container.setSpacing(1);
            container.setStyle("");
            getChildren().remove(pickOffContainer);
        }
    }

    /**
     * Like pick-off mode, but also takes the spacing region out of the container while the panel
     * is shown. On exit, spacing is reinserted at index 5 only if it is absent, so repeated exits
     * do not add it twice.
     */
    private void onMeterSourceModeChanged() {
        if (isMeterSourceMode()) {
            container.setAlignment(Pos.TOP_CENTER);
            setAlignment(Pos.TOP_CENTER);
            container.setSpacing(40);
            container.getChildren().remove(spacing);
            meterSourceContainer = createMeterSourceContainer();
            getChildren().add(meterSourceContainer);
        } else {
            container.setAlignment(Pos.BOTTOM_CENTER);
            setAlignment(Pos.BOTTOM_CENTER);
            container.setPadding(new Insets(0));
            container.setSpacing(1);
            container.setStyle("");
            if (!container.getChildren().contains(spacing)) {
                container.getChildren().add(5, spacing);
            }
            getChildren().remove(meterSourceContainer);
        }
    }

    /**
     * Order matters here. Detach from the old channel, unbind, and clear every bracket first,
     * because the slots may still show the previous channel's links. Then bind to the new channel,
     * rebuild each slot, and only then attach listeners so later updates go to the new lists.
     */
    @Override
    protected void onChannelFXChanged(T oldChannelFX, T newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        if (oldChannelFX != null) {
            oldChannelFX.getPluginsUnmodifiable().removeListener(weakPluginListener);
            oldChannelFX.getPluginsLinkedUnmodifiable().removeListener(weakPluginLinkedListener);
        }

        meterSource.unbind();
        levelLinked.unbind();
        muteLinked.unbind();

        // These resets run while unbound, so the invalidated hooks remove any level or mute
        // bracket left from the old channel.
        setLevelLinked(false);
        setMuteLinked(false);
        for (int i = 0; i < 4; i++) {
            onPluginLinkedChanged(i, false);
        }

        if (newChannelFX != null) {
            meterSource.bind(newChannelFX.meterSourceProperty());
            levelLinked.bind(newChannelFX.levelLinkedProperty());
            muteLinked.bind(newChannelFX.muteLinkedProperty());
            // Called explicitly because binding to a value that is already false fires no
            // invalidation. The brackets must still be recomputed against the new channel's link
            // group.
            onLevelLinkedChanged();
            onMuteLinkedChanged();

            ObservableList<MavenInsertPointFacade> plugins = newChannelFX.getPluginsUnmodifiable();
            ObservableList<ReadOnlyBooleanProperty> pluginsLinked = newChannelFX.getPluginsLinkedUnmodifiable();
            // Assumes the linked-flag list has at least as many entries as the plugin list, since
            // both are indexed with the same i.
            for (int i = 0; i < plugins.size(); i++) {
                onPluginChanged(i, plugins.get(i));
                onPluginLinkedChanged(i, pluginsLinked.get(i).get());
            }
            plugins.addListener(weakPluginListener);
            pluginsLinked.addListener(weakPluginLinkedListener);
        }
    }

    private void onSpilledChanged() {
        if (isSpilled()) {
            getChildren().add(spillRectangle);
        } else {
            getChildren().remove(spillRectangle);
        }
    }

    /**
     * Replaces only index 0 of the slot's StackPane, so the bracket anchor at index 1 stays on
     * top. The previous plugin is deleted first. The click handler reads onPluginClicked at click
     * time, so a handler set later still applies to existing plugins.
     */
    private void onPluginChanged(int idx, MavenInsertPointFacade insertPointFacade) {
        disposePlugin(idx);
        StackPane pane = (StackPane) container.getChildren().get(idx);
        MavenDspChannelFX channelFX = (MavenDspChannelFX) getChannelFX();
        MavenDspPluginContainer newPlugin = new MavenDspPluginContainer(channelFX, idx, insertPointFacade);
        newPlugin.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (onPluginClicked != null) {
                onPluginClicked.accept(newPlugin.getInsertPointFacade());
            }
        });
        newPlugin.channelStyleProperty().bind(channelStyleProperty());
        pane.getChildren().set(0, newPlugin);
    }

    public void setOnPluginClicked(Consumer<MavenInsertPointFacade> onPluginClicked) {
        this.onPluginClicked = onPluginClicked;
    }

    public void setOnPickOffPointClicked(Consumer<Integer> onPickOffPointClicked) {
        this.onPickOffPointClicked = onPickOffPointClicked;
    }

    public void setOnMeterSourceClicked(Consumer<Integer> onMeterSourceClicked) {
        this.onMeterSourceClicked = onMeterSourceClicked;
    }

    /**
     * Removes any existing level bracket, then adds one only if the channel's link is enabled and
     * its level is linked. The first channel of the ordered group gets a bracket open to the right
     * that extends right, and the others get one open to the left that extends left, so adjacent
     * strips form one joined frame.
     */
    private void onLevelLinkedChanged() {
        if (levelWrapper != null) {
            getChildren().remove(levelWrapper);
            levelWrapper = null;
        }

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenLinkFacade linkFacade = facade.getLinkFacade();
        MavenDspChannelFX channelFX = getChannelFX();
        if (linkFacade.isLinkEnabled(channelFX) && isLevelLinked()) {
            List<MavenDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if (linkedGroup.indexOf(channelFX) == 0) {
                levelWrapper = GUIComponentWrapper.wrapAndAddToParent(
                        () -> {
                            Region region = new Region();
                            region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 0 2 2");
                            return region;
                        },
                        ExtendBounds.toRight(), this, getLevelContainer()
                );
            } else {
                levelWrapper = GUIComponentWrapper.wrapAndAddToParent(
                        () -> {
                            Region region = new Region();
                            region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 2 2 0");
                            return region;
                        },
                        ExtendBounds.toLeft(), this, getLevelContainer()
                );
            }
        }
    }

    /**
     * Same bracket logic as the level bracket, applied to the fader's mute layer.
     */
    private void onMuteLinkedChanged() {
        if (muteWrapper != null) {
            getChildren().remove(muteWrapper);
            muteWrapper = null;
        }

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenLinkFacade linkFacade = facade.getLinkFacade();
        MavenDspChannelFX channelFX = getChannelFX();
        if (linkFacade.isLinkEnabled(channelFX) && isMuteLinked()) {
            List<MavenDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if (linkedGroup.indexOf(channelFX) == 0) {
                muteWrapper = GUIComponentWrapper.wrapAndAddToParent(
                        () -> {
                            Region region = new Region();
                            region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 0 2 2");
                            return region;
                        },
                        ExtendBounds.toRight(), this, getMuteContainer()
                );
            } else {
                muteWrapper = GUIComponentWrapper.wrapAndAddToParent(
                        () -> {
                            Region region = new Region();
                            region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 2 2 0");
                            return region;
                        },
                        ExtendBounds.toLeft(), this, getMuteContainer()
                );
            }
        }
    }

    /**
     * Same bracket logic per slot, using the shared suppliers and the slot's placeholder region as
     * anchor. idx must be 0..3, the size of pluginWrappers.
     */
    private void onPluginLinkedChanged(int idx, boolean linked) {
        if (pluginWrappers[idx] != null) {
            getChildren().remove(pluginWrappers[idx]);
            pluginWrappers[idx] = null;
        }

        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenLinkFacade linkFacade = facade.getLinkFacade();
        MavenDspChannelFX channelFX = getChannelFX();
        if (linkFacade.isLinkEnabled(channelFX) && linked) {
            List<MavenDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if (linkedGroup.indexOf(channelFX) == 0) {
                pluginWrappers[idx] = GUIComponentWrapper.wrapAndAddToParent(
                        leftNodeSupplier, ExtendBounds.toRight(), this, getPluginContainer(idx)
                );
            } else {
                pluginWrappers[idx] = GUIComponentWrapper.wrapAndAddToParent(
                        rightNodeSupplier, ExtendBounds.toLeft(), this, getPluginContainer(idx)
                );
            }
        }
    }

    /**
     * Brackets are anchored to the fader's "cursor" and "mute" layers' event targets, so their
     * bounds follow those layers.
     */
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
     * Deletes only real plugin containers. The initial empty plugin in each slot has nothing to
     * release.
     */
    private void disposePlugin(int idx) {
        StackPane pane = (StackPane) container.getChildren().get(idx);
        Node node = pane.getChildren().get(0);
        if (node instanceof MavenDspPluginContainer plugin) {
            plugin.delete();
        }
    }

    /**
     * Releases all four slot plugins after the base class cleanup.
     */
    @Override
    public void dispose() {
        super.dispose();
        for (int i = 0; i < 4; i++) {
            disposePlugin(i);
        }
    }
}
