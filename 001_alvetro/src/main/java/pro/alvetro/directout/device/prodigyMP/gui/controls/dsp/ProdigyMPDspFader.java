/*
 * Displays a DSP channel as a fader with four insert-point slots and keeps that display in step
 * with the channel and its link state. When a channel is set, onChannelFXChanged binds the
 * meter-source and level/mute link flags, rebuilds the slots from the channel's plugins and
 * attaches the weak list listeners created in initListeners. For slot updates to be tracked,
 * initListeners needs to run before a channel is assigned. Link state is drawn as border wrappers
 * spanning a linked pair: the first member of the ordered group is open to the right, the other
 * open to the left. Pick-off and meter-source modes add a column of clickable rectangles whose
 * values are reported through callbacks, and fader and slot clicks go to the solo handlers.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp;

import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.base.ProdigyMPDspPluginContainer;

import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.plugins.empty.ProdigyMPDspEmptyPlugin;
import pro.alvetro.directout.device.prodigyMP.gui.controls.sources.ProdigyMPSourceLabelSelectorHelper;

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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPSoloHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.link.ProdigyMPLinkOptionsPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.stage.group.ProdigyMPGroupBuildingElement;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Abstract; ProdigyMPFlexChannelFader is the only subclass singled out here, and it gains the
 * Label From Source menu item in initListeners.
 */
public abstract class ProdigyMPDspFader<T extends ProdigyMPDspChannelFX> extends FaderWithPlugins<T> {

    /**
     * A read-only mirror bound to the channel's meter source; writes go to the channel through
     * setMeterSource, since a bound property cannot be set directly.
     */
    private ReadOnlyIntegerWrapper meterSource;
    /**
     * Each real change runs onSpilledChanged, which adds or removes the orange outline.
     */
    private BooleanProperty spilled;
    /**
     * Public callers can only read it; setPickOffModeEnabled and setPickOffModeDisabled change it,
     * and each real change builds or removes the pick-off column.
     */
    private ReadOnlyBooleanWrapper pickOffMode;
    private ReadOnlyBooleanWrapper meterSourceMode;
    /**
     * Bound to the channel's link flags in onChannelFXChanged; an invalidation redraws the
     * matching border wrapper.
     */
    private ReadOnlyBooleanWrapper levelLinked;
    private ReadOnlyBooleanWrapper muteLinked;

    private Node levelWrapper;
    private Node muteWrapper;
    /**
     * Holds one link border per slot, null while that slot shows none; init sizes the array at 4,
     * so slot indexes must stay within 0 to 3.
     */
    private Node[] pluginWrappers;

    /**
     * When true, meter-source mode adds an extra rectangle labelled 0 that reports value 5.
     */
    private final boolean meterSourceZero;

    private Consumer<ProdigyMPInsertPointFacade> onPluginClicked;
    private Consumer<Integer> onPickOffPointClicked;
    private Consumer<Integer> onMeterSourceClicked;

    private Rectangle spillRectangle;

    private final Region spacing;
    private Node pickOffContainer;
    private Node meterSourceContainer;

    /**
     * The value highlighted in pick-off mode; it is stored before the mode turns on because the
     * rectangles read it while they are built.
     */
    private int currentPickOffPoint;

    /**
     * Transparent regions stacked over each slot; plugin link borders are anchored to them, so the
     * borders survive when the slot's plugin node is replaced.
     */
    private List<Node> linkWrapperPlaceholders;

    private static final double ARROW_LENGTH = 40;
    private static final Color ARROW_COLOR = ColorManager.enabledBlue;

    /**
     * Border styles for a linked slot: the left one is open on its right edge for the first
     * channel of a pair, and the right one is open on its left edge for the second.
     */
    private Supplier<Region> leftNodeSupplier;
    private Supplier<Region> rightNodeSupplier;
    /**
     * The weak wrappers let the channel's lists release this fader; the wrapped lambdas are also
     * passed to storeStrongReference so they stay reachable while the fader is in use.
     */
    private WeakListChangeListener<ProdigyMPInsertPointFacade> weakPluginListener;
    private WeakListChangeListener<ReadOnlyBooleanProperty> weakPluginLinkedListener;
    private MenuItem channelLink;

    public ProdigyMPDspFader(VirtualDeviceFX virtualDeviceFX, RegularFader<T> fader, boolean meterSourceZero) {
        this(virtualDeviceFX, fader, null, meterSourceZero);
    }

    public ProdigyMPDspFader(VirtualDeviceFX virtualDeviceFX, RegularFader<T> fader, T channelFX, boolean meterSourceZero) {
        super(virtualDeviceFX, 4, fader, channelFX);
        this.meterSourceZero = meterSourceZero;
        // The gap that meter-source mode takes out of the container and later puts back at index
        // 5.
        this.spacing = GUIHelper.createSpacingV(0);
    }

    @Override
    protected void init() {
        // The base init runs before the container and fader fields are used below.
        super.init();
        meterSource = new ReadOnlyIntegerWrapper();

        // These properties override invalidated, so setting a new value calls the matching
        // handler; setting the current value again does nothing, because JavaFX boolean properties
        // skip unchanged values.
        spilled = new SimpleBooleanProperty(false){
            @Override
            protected void invalidated() {
                onSpilledChanged();
            }
        };

        pickOffMode = new ReadOnlyBooleanWrapper(false){
            @Override
            protected void invalidated() {
                onPickOffModeChanged();
            }
        };

        meterSourceMode = new ReadOnlyBooleanWrapper(false){
            @Override
            protected void invalidated() {
                onMeterSourceModeChanged();
            }
        };

        levelLinked = new ReadOnlyBooleanWrapper(false){
            @Override
            protected void invalidated() {
                onLevelLinkedChanged();
            }
        };

        muteLinked = new ReadOnlyBooleanWrapper(false){
            @Override
            protected void invalidated() {
                onMuteLinkedChanged();
            }
        };

        pluginWrappers = new Node[4];

        spillRectangle = new Rectangle();
        // The bindings keep the outline 2 px smaller than the container as it resizes; it is mouse
        // transparent so clicks still reach the fader and slots underneath.
        spillRectangle.widthProperty().bind(container.widthProperty().subtract(2));
        spillRectangle.heightProperty().bind(container.heightProperty().subtract(2));
        spillRectangle.setTranslateY(-1);
        spillRectangle.setFill(Color.TRANSPARENT);
        spillRectangle.setPickOnBounds(false);
        spillRectangle.setMouseTransparent(true);
        spillRectangle.setStroke(ColorManager.orange);


        linkWrapperPlaceholders = new ArrayList<>(4);
        // Each container child i is replaced by a StackPane holding an empty plugin and a
        // placeholder region. The container must already hold that many children, and
        // onPluginChanged and disposePlugin later cast these children to StackPane and replace
        // only index 0.
        for(int i = 0; i < pluginsNumber; i++){
            Region region = new Region();
            region.setMouseTransparent(true);
            GUIHelper.setPrefSize(region, 61.1, 35);

            container.getChildren().set(i, new StackPane(new ProdigyMPDspEmptyPlugin(), region));
            linkWrapperPlaceholders.add(region);
        }

        // Same width as each placeholder region.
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

        // Fader clicks go to the solo handler; slot clicks reach the insert-point solo handler
        // through onPluginClicked, which onPluginChanged wires into every plugin container.
        getFader().setOnMouseClicked(ProdigyMPSoloHelper.getDSPFaderSoloClickListener(virtualDeviceFX, this));

        setOnPluginClicked(ProdigyMPSoloHelper.getInsertPointSoloClickListener(virtualDeviceFX, this));
    }

    protected void initListeners() {
        // wasUpdated is reported only for element updates, so additions, removals and replacements
        // in the plugin list are ignored here; each updated index in [from, to) has its slot
        // rebuilt.
        ListChangeListener<ProdigyMPInsertPointFacade> pluginsListener = c -> {
            while (c.next()){
                if(c.wasUpdated()){
                    for(int i = c.getFrom(); i < c.getTo(); i++){
                        ProdigyMPInsertPointFacade insertPointFacade = c.getList().get(i);
                        onPluginChanged(i, insertPointFacade);
                    }
                }
            }
        };
        storeStrongReference(pluginsListener);
        weakPluginListener = new WeakListChangeListener<>(pluginsListener);

        // Same pattern for the per-slot link flags: each updated index redraws that slot's border
        // using the flag's current value.
        ListChangeListener<ReadOnlyBooleanProperty> pluginsLinkedListener = c -> {
            while (c.next()){
                if(c.wasUpdated()){
                    for(int i = c.getFrom(); i < c.getTo(); i++){
                        onPluginLinkedChanged(i, c.getList().get(i).get());
                    }
                }
            }
        };
        storeStrongReference(pluginsLinkedListener);
        weakPluginLinkedListener = new WeakListChangeListener<>(pluginsLinkedListener);

        ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);

        MapChangeListener<ProdigyMPDspChannelFX, ProdigyMPDspChannelFX> linksEnabledMapChangeListener = change -> {
            // Only entries for this fader's channel matter; a change there redraws the level, mute
            // and all four slot borders, since each of them depends on isLinkEnabled.
            if (change.getKey().equals(getChannelFX())){
                onLevelLinkedChanged();
                onMuteLinkedChanged();
                for(int i = 0; i < 4; i++){
                    onPluginLinkedChanged(i, getChannelFX().isPluginLinked(i));
                }
            }
        };
        storeStrongReference(linksEnabledMapChangeListener);
        linkFacade.getLinksEnabled().addListener(new WeakMapChangeListener<>(linksEnabledMapChangeListener));

        // This local menu item shadows the meterSource field for the rest of initListeners.
        MenuItem meterSource = new MenuItem("Select Meter Source");

        meterSource.setOnAction(event -> {
            T channelFX = getChannelFX();
            if(channelFX == null){
                return;
            }

            // A second fader for the same channel is shown in a popover in meter-source mode, with
            // its context menu turned off. Choosing a rectangle hides the popover at once and
            // writes the chosen value, 0 to 5, to this channel.
            ProdigyMPDspFader<T> fader = ProdigyMPDspFaderFactory.createFader(getChannelFX());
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

        channelLink.setOnAction(event -> {
            // The options pane is deleted when the popover hides, so each opening builds a fresh
            // pane.
            ProdigyMPLinkOptionsPane linkOptionsPane = new ProdigyMPLinkOptionsPane(getChannelFX());
            PopOver pop = GUIHelper.createAlvetroPopOver(linkOptionsPane);
            pop.setOnHidden(event1 -> linkOptionsPane.delete());
            pop.show(this);
            pop.setAnimated(false);
        });

        // Menu order is Channel Link, then Label From Source on flex faders, then Select Meter
        // Source and Group Assign.
        fader.getAdditionalMenuItems().add(channelLink);

        MenuItem groupAssign = new MenuItem("Group Assign");
        groupAssign.setOnAction(event -> {
            List<ChannelFX> channels = MultiselectionService.getAllChannels();
            // Opens the group editor with every channel MultiselectionService reports, owned by
            // this fader's window; the fader must therefore be in a scene.
            LayoutManager.openWindow(new ProdigyMPGroupBuildingElement(virtualDeviceFX, channels), this.getScene().getWindow());
        });

        if(this instanceof ProdigyMPFlexChannelFader) {
            MenuItem labelFromSource = new MenuItem("Label From Source");
            labelFromSource.setOnAction(event -> {
                // Without a multiselection nothing happens. Every other selected channel gets its
                // patched source label, and this fader's own channel is renamed through the fader
                // instead.
                Multiselection multiselection = fader.getMultiselection();

                if (multiselection != null) {
                    List<ChannelFX> selectedChannels = multiselection.getMultiselectionService().getSelectedChannels(multiselection, fader.getEditingMode());
                    for (ChannelFX selectedChannel : selectedChannels) {
                        if (selectedChannel == getChannelFX()) {
                            continue;
                        }
                        selectedChannel.setLabel(ProdigyMPSourceLabelSelectorHelper.getPatchedSourceLabel(selectedChannel));
                    }
                    fader.setChannelName(ProdigyMPSourceLabelSelectorHelper.getPatchedSourceLabel(getChannelFX()));
                }
            });
            fader.getAdditionalMenuItems().add(labelFromSource);
        }

        fader.getAdditionalMenuItems().add(meterSource);

        fader.getAdditionalMenuItems().add(groupAssign);

        groupAssign.setUserData(ProdigyTooltipHelper.createConfigTooltip());

        fader.setOnContextMenuRequested(regularFader -> {
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
            T channelFX = getChannelFX();

            // Enablement is recomputed on every request, starting from enabled; the checks below
            // can only disable it again.
            channelLink.setDisable(false);

            // A link joins a channel with the next one of the same kind, so linking is
            // unavailable for the last channel or when the next one is already linked
            if(!linkHelper.isLinkEnabled(channelFX)) {
                // Example: with flex channels A, B, C and B unlinked, B's item is disabled if C is
                // already linked, and C's is disabled as the last one. A channel of any other type
                // leaves the list empty, so indexOf gives -1, which equals size - 1 and disables
                // the item.
                ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
                List<ProdigyMPDspChannelFX> allChannels = new ArrayList<>();

                if(channelFX instanceof ProdigyMPFlexChannelFX){
                    allChannels.addAll(dspFacade.getFlexChannels());
                } else if(channelFX instanceof ProdigyMPSummingBusChannelFX) {
                    allChannels.addAll(dspFacade.getSummingBusses());
                } else if(channelFX instanceof ProdigyMPMatrixMasterChannelFX) {
                    // Masters of all matrices are collected in matrix order; an odd master number
                    // disables linking outright, and the later checks cannot re-enable it.
                    for (int m = 0; m < dspFacade.getMatricesFlat().size(); m++) {
                        allChannels.addAll(dspFacade.getRawMatrixMasters(m));
                    }

                    int matrixIdx = ((ProdigyMPMatrixMasterChannelFX) channelFX).getNumber();
                    channelLink.setDisable(matrixIdx % 2 != 0);
                }

                int i = allChannels.indexOf(channelFX);
                if (i == allChannels.size() - 1) {
                    channelLink.setDisable(true);
                } else {
                    ProdigyMPDspChannelFX next = allChannels.get(i + 1);

                    if (linkHelper.isLinkEnabled(next)) {
                        channelLink.setDisable(true);
                    }
                }
            }

            // In show settings mode Group Assign and Channel Link are disabled and their tooltips
            // attached; in other modes the tooltips are removed. This is done in onShown, whose
            // handler is replaced on each request, because the items' nodes exist only once the
            // menu has been shown.
            boolean isShow = virtualDeviceFX.getProperty("settingsMode").getValue().equals(ASMData.SettingsMode.SHOW.getCode());
            groupAssign.setDisable(isShow);

            if(isShow) {
                channelLink.setDisable(true);
                fader.getContextMenu().setOnShown(event -> {
                    Tooltip.install(channelLink.getStyleableNode(), (Tooltip)channelLink.getUserData());
                    Tooltip.install(groupAssign.getStyleableNode(), (Tooltip)groupAssign.getUserData());
                });
            }
        else{
                fader.getContextMenu().setOnShown(event -> {
                    Tooltip.uninstall(channelLink.getStyleableNode(), (Tooltip) channelLink.getUserData());
                    Tooltip.uninstall(groupAssign.getStyleableNode(), (Tooltip) groupAssign.getUserData());
                });
            }




        });

        setEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            boolean isProtected = preferencesFacade.isDoSelectedChannelProtection();

            // With selected-channel protection on, single clicks are ignored and only a double
            // click selects the channel.
            if (isProtected && event.getClickCount() < 2) {
                return;
            }
            // The home is looked up per device; if no home is registered, nothing is selected.
            ProdigyMPHome home = (ProdigyMPHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            if (Objects.isNull(home)) {
                return;
            }

            home.setSelectedDspChannel(getChannelFX());
        });

        this.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Losing focus hides the fader scale.
            if(!newValue){
                fader.showScale(false);
            }
        });

        ObservableMap<VirtualDeviceFX, DeviceHome> deviceHomeHashMap = AlvetroService.getInstance().getDeviceHomeHashMap();
        // Bindings.valueAt tracks this device's entry in the home map, so the listener also fires
        // when the home is registered later.
        ObjectBinding<DeviceHome> myDeviceHomeObservable = Bindings.valueAt(deviceHomeHashMap, virtualDeviceFX);

        InvalidationListener deviceHomeListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                DeviceHome deviceHome = myDeviceHomeObservable.get();
                if(!Objects.isNull(deviceHome)){
                    if(deviceHome instanceof  ProdigyHome){
                        ProdigyHome prodigyHome = (ProdigyHome)deviceHome;
                        ReadOnlyBooleanProperty muteAllTrigger = prodigyHome.getMuteAllDspTrigger();

                        InvalidationListener muteAllTriggerStrong = source -> {
                            // A true trigger shows the mute as red, and false shows it as gray.
                            if(muteAllTrigger.get()){
                                ProdigyMPDspFader.this.fader.setMuteRed();
                            }else{
                                ProdigyMPDspFader.this.fader.setMuteGray();
                            }
                        };
                        storeStrongReference(muteAllTriggerStrong);
                        muteAllTrigger.addListener(new WeakInvalidationListener(muteAllTriggerStrong));
                        // Once a ProdigyHome is found and the trigger listener attached, this
                        // listener removes itself, so the trigger listener is attached only once.
                        myDeviceHomeObservable.removeListener(this);

                    }
                }
            }
        };

        storeStrongReference(deviceHomeListener);
        myDeviceHomeObservable.addListener(deviceHomeListener);
        // Called once directly to cover a home that was already registered before the listener was
        // added.
        deviceHomeListener.invalidated(null);

        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllDsp");

        InvalidationListener muteAllPropertyList = observable -> {
            // When mute-all turns off, the fader refreshes its own mute display; every change also
            // refreshes the channel's meter source.
            if(muteAllProperty.getValue().equals(false)){
                fader.onMuteChanged();
            }
        
            T channelFX = getChannelFX();
            if (channelFX != null) {
                channelFX.onMeterSourceChanged();
            }
        };

        storeStrongReference(muteAllPropertyList);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllPropertyList));
    }

    public ReadOnlyIntegerProperty meterSourceProperty(){
        return meterSource.getReadOnlyProperty();
    }

    public void setMeterSource(int meterSource){
        // Requires a channel; the field above then follows the new value through its binding.
        getChannelFX().setMeterSource(meterSource);
    }

    public int getMeterSource(){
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
     * Calling this again while already enabled only updates the stored point; the column is not
     * rebuilt because the mode value does not change.
     */
    public void setPickOffModeEnabled(int currentPickOffPoint){
        this.currentPickOffPoint = currentPickOffPoint;
        setPickOffMode(true);
    }

    public void setPickOffModeDisabled(){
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

    public ReadOnlyBooleanWrapper levelLinkedProperty() {
        return levelLinked;
    }

    public void setLevelLinked(boolean levelLinked) {
        this.levelLinked.set(levelLinked);
    }

    public boolean isLevelLinked(){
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
     * Builds the extra 0 rectangle used with meterSourceZero, which reports value 5. Unlike the
     * other rectangles, its click is wired whichever mode is active, and it is green when the
     * channel's meter source is 5. The arrow points down for input style and up otherwise, with
     * the box placed above or below it to match.
     */
    private Node createStartSelectionRectangle(){
        int value = 5;
        double startY;
        double endY;
        double translateY;

        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)){
            startY = 0;
            endY = 16;
            translateY = -3;
        } else{
            startY = 16;
            endY = 0;
            translateY = 3;
        }

        Arrow arr = new Arrow(0, startY, 0, endY);
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);

        Rectangle rect = new Rectangle(15, 15);
        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);

        rect.setOnMouseClicked(event -> {
            if(event.getButton().equals(MouseButton.PRIMARY) && onMeterSourceClicked != null){
                onMeterSourceClicked.accept(value);
            }
        });

        Text txt = new Text("0");
        txt.setTextAlignment(TextAlignment.CENTER);
        txt.setMouseTransparent(true);
        txt.setTranslateY(translateY);

        VBox box;
        if(value == ((ProdigyMPDspChannelFX)getChannelFX()).getMeterSource()){
            rect.setFill(ColorManager.green);
            txt.setFill(Color.BLACK);
        }else{
            rect.setFill(ColorManager.darkerGray);
            txt.setFill(Color.WHITE);
        }
        StackPane stackPane = new StackPane(rect, txt);
        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)){
            stackPane.setTranslateY(5);
            box = new VBox(2, stackPane, arr);
        }else{
            stackPane.setTranslateY(-5);
            box = new VBox(2, arr, stackPane);
        }

        box.setAlignment(Pos.BOTTOM_CENTER);
        return box;
    }

    /**
     * Builds the end rectangle, value 0, labelled F for input style and 4 otherwise. Its click
     * reports through the pick-off callback in pick-off mode, through the meter-source callback in
     * meter-source mode, and nowhere otherwise. It is green when 0 is the current pick-off point
     * or meter source.
     */
    private Node createEndSelectionRectangle(){
        int value = 0;
        double startY;
        double endY;
        double translateY;
        String txt1;


        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)){
            startY = 0;
            endY = 16;
            translateY = -3;
            txt1 = "F";
        } else{
            startY = 16;
            endY = 0;
            translateY = 3;
            txt1 = "4";
        }

        Arrow arr = new Arrow(0, startY, 0, endY);
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);

        Rectangle rect = new Rectangle(15, 15);
        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);

        if(isPickOffMode()) {
            rect.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && onPickOffPointClicked != null) {
                    onPickOffPointClicked.accept(value);
                }
            });
        }
        else if(isMeterSourceMode()) {
            rect.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && onMeterSourceClicked != null) {
                    onMeterSourceClicked.accept(value);
                }
            });
        }

        Text txt = new Text(txt1);
        txt.setTextAlignment(TextAlignment.CENTER);
        txt.setMouseTransparent(true);
        txt.setTranslateY(translateY);

        if((isPickOffMode() && value == currentPickOffPoint) || (isMeterSourceMode() && value == ((ProdigyMPDspChannelFX)getChannelFX()).getMeterSource())){
            rect.setFill(ColorManager.green);
            txt.setFill(Color.BLACK);
        }else{
            rect.setFill(ColorManager.darkerGray);
            txt.setFill(Color.WHITE);
        }

        VBox box;
        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)){
            box = new VBox(2, arr, new StackPane(rect, txt));
        } else{
            box = new VBox(2, new StackPane(rect, txt), arr);
        }

        box.setAlignment(Pos.TOP_CENTER);

        return box;
    }

    /**
     * Builds a slot rectangle that reports the given value, with an arrow of ARROW_LENGTH / 2 + 16
     * = 36 px. Pick-off mode marks the current point light blue and keeps white text; meter-source
     * mode marks the channel's meter source green with black text.
     */
    private Node createSelectionRectangle(String text, int value){
        double startY;
        double endY;
        double translateY;

        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)){
            startY = 0;
            endY = ARROW_LENGTH / 2 + 16;
            translateY = -3;
        } else{
            startY = ARROW_LENGTH / 2 + 16;
            endY = 0;
            translateY = 3;
        }

        Arrow arr = new Arrow(0, startY, 0, endY);
        arr.setStrokeWidth(2);
        arr.setFill(ARROW_COLOR);

        Rectangle rect = new Rectangle(15, 15);
        rect.setStroke(ColorManager.yellow);
        rect.setTranslateY(translateY);
        rect.setPickOnBounds(true);

        if(isPickOffMode()) {
            rect.setOnMouseClicked(event -> {
                if (event.getButton().equals(MouseButton.PRIMARY) && onPickOffPointClicked != null) {
                    onPickOffPointClicked.accept(value);
                }
            });
        }
        else if(isMeterSourceMode()) {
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

        if(isPickOffMode()){
            if(value == currentPickOffPoint){
                rect.setFill(ColorManager.lightBlue);
            } else{
                rect.setFill(ColorManager.darkerGray);
            }
        } else if(isMeterSourceMode()){
            if(value == ((ProdigyMPDspChannelFX)getChannelFX()).getMeterSource()){
                rect.setFill(ColorManager.green);
                txt.setFill(Color.BLACK);
            }else{
                rect.setFill(ColorManager.darkerGray);
                txt.setFill(Color.WHITE);
            }
        }

        return new StackPane(arr, rect, txt);
    }

    /**
     * Input style: labels 1 to 4 report values 4 to 1, then after a 238 px spacer F reports 0.
     * Other styles: 4 reports 0, then 3, 2 and 1 report 1, 2 and 3, and F reports 4 because j ends
     * at 4. So F means 0 for input style and 4 otherwise.
     */
    private VBox createPickOffContainer(){
        VBox box = new VBox(35);
        box.setAlignment(Pos.TOP_CENTER);

        if(getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)){
            box.setPadding(new Insets(35,0,0,0));
            for(int i = 1, j = 4; i <= 4; i++, j--){
                box.getChildren().add(createSelectionRectangle("" + i, j));
            }
            box.getChildren().addAll(GUIHelper.createSpacingV(238), createEndSelectionRectangle());
        } else{
            // For non-input styles the fader container, not the box, gets the top padding and gray
            // background; both mode-off handlers reset that padding and style.
            container.setPadding(new Insets(38,0,0,0));
            container.setStyle("-fx-background-color: " + ColorManager.toCSSString(ColorManager.gray));
            box.getChildren().addAll(createEndSelectionRectangle());
            int j = 1;
            for(int i = 3; i > 0; i--, j++){
                box.getChildren().add(createSelectionRectangle("" + i, j));
            }
            box.getChildren().add(createSelectionRectangle("F", j));
        }

        box.setPickOnBounds(false);

        return box;
    }

    private Node createMeterSourceContainer(){
        VBox box = createPickOffContainer();

        // For input style the 0 rectangle goes first and the top padding moves from the box to the
        // container; otherwise it goes last, after a 238 px spacer.
        if(meterSourceZero) {
            if (getChannelStyle().equals(FaderData.ChannelStyle.INPUT_STYLE)) {
                box.getChildren().add(0, createStartSelectionRectangle());
                box.setPadding(new Insets(0));
                container.setPadding(new Insets(38,0,0,0));
            } else {
                box.getChildren().addAll(GUIHelper.createSpacingV(238), createStartSelectionRectangle());
            }
        }

        return box;
    }

    /**
     * A new column is built each time the mode switches on; on switch off the container's
     * alignment, padding, spacing and style are reset and the column is removed.
     */
    protected void onPickOffModeChanged(){
        if(isPickOffMode()){
            container.setAlignment(Pos.TOP_CENTER);
            setAlignment(Pos.TOP_CENTER);
            container.setSpacing(ARROW_LENGTH);
            pickOffContainer = createPickOffContainer();
            getChildren().add(pickOffContainer);
        } else{
            container.setAlignment(Pos.BOTTOM_CENTER);
            setAlignment(Pos.BOTTOM_CENTER);
            container.setPadding(new Insets(0));
            container.setSpacing(1);
            container.setStyle("");
            getChildren().remove(pickOffContainer);
        }
    }

    private void onMeterSourceModeChanged(){
        if(isMeterSourceMode()){
            container.setAlignment(Pos.TOP_CENTER);
            setAlignment(Pos.TOP_CENTER);
            container.setSpacing(ARROW_LENGTH);
            container.getChildren().remove(spacing);
            meterSourceContainer = createMeterSourceContainer();
            getChildren().add(meterSourceContainer);
        } else{
            container.setAlignment(Pos.BOTTOM_CENTER);
            setAlignment(Pos.BOTTOM_CENTER);
            container.setPadding(new Insets(0));
            container.setSpacing(1);
            container.setStyle("");
            // The contains check stops spacing from being added twice; index 5 requires the
            // container to hold at least five children at this point.
            if(!container.getChildren().contains(spacing)) {
                container.getChildren().add(5, spacing);
            }
            getChildren().remove(meterSourceContainer);
        }
    }

    @Override
    protected void onChannelFXChanged(T oldChannelFX, T newChannelFX) {
        super.onChannelFXChanged(oldChannelFX, newChannelFX);

        // The fader leaves the old channel's lists and drops its bindings before anything is
        // rebuilt, and all four slot borders are cleared.
        if(oldChannelFX != null){
            oldChannelFX.getPluginsUnmodifiable().removeListener(weakPluginListener);
            oldChannelFX.getPluginsLinkedUnmodifiable().removeListener(weakPluginLinkedListener);
        }

        meterSource.unbind();
        levelLinked.unbind();
        muteLinked.unbind();

        for(int i = 0; i < 4; i++){
            onPluginLinkedChanged(i, false);
        }

        if(newChannelFX != null){
            meterSource.bind(newChannelFX.meterSourceProperty());
            levelLinked.bind(newChannelFX.levelLinkedProperty());
            muteLinked.bind(newChannelFX.muteLinkedProperty());
            // The border wrappers depend on the link map and on the channel's place in its linked
            // group, not only on the bound flags, so they are redrawn here explicitly.
            onLevelLinkedChanged();
            onMuteLinkedChanged();


            ObservableList<ProdigyMPInsertPointFacade> plugins = newChannelFX.getPluginsUnmodifiable();
            ObservableList<ReadOnlyBooleanProperty> pluginsLinked = newChannelFX.getPluginsLinkedUnmodifiable();

            // Every plugin index must have a matching link flag and be below 4; the listeners are
            // attached only after the slots are filled.
            for(int i = 0; i < plugins.size(); i++){
                onPluginChanged(i, plugins.get(i));
                onPluginLinkedChanged(i, pluginsLinked.get(i).get());
            }

            plugins.addListener(weakPluginListener);
            pluginsLinked.addListener(weakPluginLinkedListener);
        }
    }

    private void onSpilledChanged(){
        // This relies on the property invalidating only on a real change, so the outline is never
        // added twice.
        if(isSpilled()){
            getChildren().add(spillRectangle);
        }
        else{
            getChildren().remove(spillRectangle);
        }
    }

    private void onPluginChanged(int idx, ProdigyMPInsertPointFacade insertPointFacade){
        // The previous plugin container is deleted first; replacing only child 0 keeps the
        // placeholder at index 1, along with any border anchored to it.
        disposePlugin(idx);

        StackPane pane = (StackPane) container.getChildren().get(idx);
        ProdigyMPDspPluginContainer newPlugin = new ProdigyMPDspPluginContainer(getChannelFX(), idx, insertPointFacade);

        // The insert point is read from the plugin at click time and passed to onPluginClicked,
        // which is the insert-point solo handler unless it has been replaced.
        newPlugin.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if(onPluginClicked != null){
                onPluginClicked.accept(newPlugin.getInsertPointFacade());
            }
        });

        newPlugin.channelStyleProperty().bind(channelStyleProperty());

        pane.getChildren().set(0, newPlugin);
    }

    public void setOnPluginClicked(Consumer<ProdigyMPInsertPointFacade> onPluginClicked) {
        this.onPluginClicked = onPluginClicked;
    }

    public void setOnPickOffPointClicked(Consumer<Integer> onPickOffPointClicked) {
        this.onPickOffPointClicked = onPickOffPointClicked;
    }

    public void setOnMeterSourceClicked(Consumer<Integer> onMeterSourceClicked) {
        this.onMeterSourceClicked = onMeterSourceClicked;
    }

    private void onLevelLinkedChanged(){
        // Any previous border is removed first, so at most one level wrapper exists. With linking
        // enabled and the level linked, the first channel of the ordered group gets a border
        // extending right and any other channel one extending left, both anchored to the fader's
        // cursor layer.
        if(levelWrapper != null) {
            getChildren().remove(levelWrapper);
            levelWrapper = null;
        }

        ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
        T channelFX = getChannelFX();
        if(linkFacade.isLinkEnabled(channelFX) && isLevelLinked()){
            List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if(linkedGroup.indexOf(channelFX) == 0){
                levelWrapper = GUIComponentWrapper.wrapAndAddToParent(() -> {
                    Region region = new Region();
                    region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 0 2 2");
                    return region;
                } , ExtendBounds.toRight(), this, getLevelContainer());
            } else {
                levelWrapper = GUIComponentWrapper.wrapAndAddToParent(() -> {
                    Region region = new Region();
                    region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 2 2 0");
                    return region;
                }, ExtendBounds.toLeft(), this, getLevelContainer());
            }
        }
    }

    private void onMuteLinkedChanged(){
        // Same scheme as the level border, but anchored to the mute layer and driven by the mute
        // link flag.
        if(muteWrapper != null){
            getChildren().remove(muteWrapper);
            muteWrapper = null;
        }

        ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
        T channelFX = getChannelFX();
        if(linkFacade.isLinkEnabled(channelFX) && isMuteLinked()){
            List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if(linkedGroup.indexOf(channelFX) == 0){
                muteWrapper = GUIComponentWrapper.wrapAndAddToParent(() -> {
                    Region region = new Region();
                    region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 0 2 2");
                    return region;
                } , ExtendBounds.toRight(), this, getMuteContainer());
            } else {
                muteWrapper = GUIComponentWrapper.wrapAndAddToParent(() -> {
                    Region region = new Region();
                    region.setStyle("-fx-border-color: -alvetro-accent2; -fx-border-width: 2 2 2 0");
                    return region;
                }, ExtendBounds.toLeft(), this, getMuteContainer());
            }
        }
    }

    private void onPluginLinkedChanged(int idx, boolean linked){
        // Same scheme for each slot, using the shared suppliers and anchored to the slot's
        // placeholder; passing linked as false only clears the border.
        if(pluginWrappers[idx] != null){
            getChildren().remove(pluginWrappers[idx]);
            pluginWrappers[idx] = null;
        }

        ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
        T channelFX = getChannelFX();
        if(linkFacade.isLinkEnabled(channelFX) && linked){
            List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
            if(linkedGroup.indexOf(channelFX) == 0){
                pluginWrappers[idx] = GUIComponentWrapper.wrapAndAddToParent(leftNodeSupplier, ExtendBounds.toRight(), this, getPluginContainer(idx));
            } else {
                pluginWrappers[idx] = GUIComponentWrapper.wrapAndAddToParent(rightNodeSupplier, ExtendBounds.toLeft(), this, getPluginContainer(idx));
            }
        }
    }

    private Node getLevelContainer(){
        return fader.getLayer("cursor").getEventsTarget();
    }

    private Node getMuteContainer(){
        return fader.getLayer("mute").getEventsTarget();
    }

    private Node getPluginContainer(int idx){
        return linkWrapperPlaceholders.get(idx);
    }

    private void disposePlugin(int idx){
        // Only plugin containers are deleted; a slot still holding the empty placeholder plugin is
        // left alone.
        StackPane pane = (StackPane) container.getChildren().get(idx);
        Node node = pane.getChildren().get(0);

        if(node instanceof ProdigyMPDspPluginContainer){
            ProdigyMPDspPluginContainer plugin = (ProdigyMPDspPluginContainer) node;
            plugin.delete();
        }
    }

    @Override
    public void dispose() {
        // The base dispose runs first, then each of the four slots releases its plugin container.
        super.dispose();
        for(int i = 0; i < 4; i ++) {
            disposePlugin(i);
        }
    }
}
