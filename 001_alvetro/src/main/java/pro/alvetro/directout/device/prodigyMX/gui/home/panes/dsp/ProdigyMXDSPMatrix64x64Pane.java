/*
 * Shows a 64x64 DSP matrix mixer. A tab selector splits the matrix busses into four blocks, and
 * the bus picked in the active block drives two master faders with their labels and 64 compact
 * source faders. The constructor loads the FXML layout with this object as both root and
 * controller, so initialize builds the controls into arrays allocated just before. Every change of
 * selectedMaster, and every added bus-group entry, ends in updateStatus, which rebinds the labels,
 * faders, sources and both multiselections to the selected bus's group. Right-clicking a block tab
 * offers spilling that block's sixteen masters as floating masters, and delete disposes the
 * created controls.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.stagecomponent.parallelchoice.IndexesSelectionGroups;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.TabInfoHolder;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXAdditionalParameter;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXBusGroupType;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXMatrixBusGroup;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspMatrixMasterFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.readonly.ProdigyMXMatrixMasterLabel;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXDSPMatrixSourceCompactFader;
import pro.alvetro.directout.device.prodigyMX.gui.fader.ProdigyMXMatrixSourceCompactFaderContainer;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.gui.generic.togglebtn.Matrix64PhaseToggleButton;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDSPMatrix64x64Pane extends RefsTabStackPane {

    private final ProdigyMXHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private final ProdigyMXMatrix64x64Facade matrixFacade;
    /**
     * Bound to the selected-master property of whichever bus-selector tab was set up last; its
     * invalidation is what refreshes the whole pane.
     */
    private final ObjectProperty<ProdigyMXMatrix64x64BusFacade> selectedMaster;
    private final BooleanProperty showSourcesGain;
    /**
     * Kept in a field so the same listener instance is registered on the facade's bus-group map.
     */
    private final MapChangeListener<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> bussingListener;
    /**
     * Rebuilt from scratch by updateMasterGroups, one group of bus numbers per bus group.
     */
    private final IndexesSelectionGroups masterGroups;
    private UtilityTabSelector masterBusTabSelector;
    /**
     * Index 0 shows the group's gain bus, index 1 the PAN bus of a stereo group or nothing for
     * other group types.
     */
    private final ProdigyMXDspMatrixMasterFaderWithPlugins[] masterFadersWithPlugins;
    private final RegularFader<ProdigyMXMatrixMasterChannelFX>[] masterFaders;
    /**
     * Index i shows the source at position i of the selected gain bus's source list, or no channel
     * when that list is shorter.
     */
    private final ProdigyMXMatrixSourceCompactFaderContainer[] sourceFaderContainers;
    private final ProdigyMXDSPMatrixSourceCompactFader[] sourceFaders;
    private final ProdigyMXMatrixMasterLabel[] masterLabels;
    private OutputMultiselection mastersMultiselection;
    private InputMultiselection sourcesMultiselection;
    private LicenseDisablePane theDisablePane;
    @FXML private StackPane masterBusTabPane;
    @FXML private StackPane tabContainer;
    @FXML private StackPane masterLabelPane;
    @FXML private StackPane faderPane;
    @FXML private StackPane phasePane;
    @FXML private HBox upperSourcesBox;
    @FXML private HBox lowerSourcesBox;
    @FXML private StackPane sourcesPane;
    @FXML private Button sourcesGainBtn;
    @FXML private GridPane grid;
    /**
     * One menu per bus block, indexed by the block number stored as the tab's additional index.
     */
    private ContextMenu[] spillContextMenus;

    @SuppressWarnings("unchecked")
    public ProdigyMXDSPMatrix64x64Pane(ProdigyMXHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        final ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        this.matrixFacade = dspFacade.getMatrix64x64Facade();
        // Overriding invalidated makes any change, including one arriving through a binding, call
        // updateStatus; updateStatus ignores null, so clearing the selection leaves the controls
        // as they were.
        this.selectedMaster = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ProdigyMXDSPMatrix64x64Pane.this.updateStatus();
            }
        };
        // Only changes that report an added entry trigger a rebuild; a map replacement reports
        // both added and removed, so it counts, while a pure removal does not.
        this.bussingListener = change -> {
            if(change.wasAdded()) updateMasterGroups();
        };
        this.showSourcesGain = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };

        // Registered before the FXML load; updateStatus returns early until a bus selector binds
        // selectedMaster, so an early change cannot reach the not-yet-created multiselections.
        matrixFacade.getBusGroups().addListener(bussingListener);
        this.masterGroups = new IndexesSelectionGroups();
        // These arrays must exist before fxmlLoader.load(), because load calls initialize, which
        // fills them.
        this.masterFadersWithPlugins = new ProdigyMXDspMatrixMasterFaderWithPlugins[2];
        this.masterFaders = new RegularFader[2];
        this.masterLabels = new ProdigyMXMatrixMasterLabel[2];
        this.sourceFaderContainers = new ProdigyMXMatrixSourceCompactFaderContainer[64];
        this.sourceFaders = new ProdigyMXDSPMatrixSourceCompactFader[64];

        final FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("layouts/dsp/matrix64/Matrix64x64Pane.fxml")
        );
        // With this object as controller and root, the @FXML fields are injected and initialize
        // runs inside load().
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // An IOException is only logged, so construction continues and returns a pane whose
            // @FXML fields and controls were never set up.
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        initSnapshot();
    }

    @FXML
    private void initialize() {
        phasePane.getChildren().setAll(
                new Matrix64PhaseToggleButton(virtualDeviceFX)
        );

        sourcesGainBtn.textProperty().bind(
                Bindings.when(showSourcesGainProperty())
                        .then("Hide Sources Gain")
                        .otherwise("Show Sources Gain")
        );
        // Flips showSourcesGain, which also flips the button text through the binding above and
        // the controlsEnabled binding of every source container.
        sourcesGainBtn.setOnAction(event -> {
            boolean toSet = !isShowSourcesGain();
            setShowSourcesGain(toSet);
        });

        // Master Labels initialization
        final VBox vBox = new VBox(2.5);
        vBox.setAlignment(Pos.CENTER);
        for(int i = 0; i < masterLabels.length; i++) {
            final ProdigyMXMatrixMasterLabel label = new ProdigyMXMatrixMasterLabel();
            masterLabels[i] = label;
            vBox.getChildren().add(
                    new StackPane(label)
            );
        }
        // The two master labels are stacked vertically inside one read-only button 125 by 55.
        final ReadOnlyButton readOnlyButton = new ReadOnlyButton(null, 125, 55);
        readOnlyButton.setGraphic(vBox);
        masterLabelPane.getChildren().setAll(readOnlyButton);

        // masters faders initialization
        final HBox masterContainer = new HBox(5);
        masterContainer.setAlignment(Pos.CENTER);
        faderPane.getChildren().setAll(masterContainer);
        final GUIComponent[] masterComponents = new GUIComponent[masterFaders.length];
        for(int i = 0; i < masterFaders.length; i++) {
            final ProdigyMXDspMatrixMasterFaderWithPlugins faderWithPlugins = new ProdigyMXDspMatrixMasterFaderWithPlugins(virtualDeviceFX);
            final RegularFader<ProdigyMXMatrixMasterChannelFX> fader = faderWithPlugins.getFader();
            // A fader is visible only while it has a channel, so the second fader disappears when
            // updateStatus gives it null for a non-stereo group.
            fader.visibleProperty().bind(
                    Bindings.createBooleanBinding(() -> {
                        final ProdigyMXMatrixMasterChannelFX channelFX = fader.getChannelFX();
                        return !Objects.isNull(channelFX);
                    }, fader.channelFXProperty())
            );
            faderWithPlugins.visibleProperty().bind(fader.visibleProperty());
            // Binding managed too means a hidden fader takes no room in the HBox instead of
            // leaving a gap.
            faderWithPlugins.managedProperty().bind(fader.visibleProperty());
            masterFadersWithPlugins[i] = faderWithPlugins;
            masterFaders[i] = fader;
            masterComponents[i] = fader.getContainer();
            masterContainer.getChildren().add(faderWithPlugins);
        }

        // Source faders initialization
        final Panpot[] panpots = new Panpot[64]; // will be filled on the fly
        final int N_PER_BLOCK = 8;
        final GUIComponent[] sourceComponents = new GUIComponent[sourceFaders.length];
        for(int sourceIdx = 0; sourceIdx < 64; sourceIdx++) {
            // Every container receives the same panpots array, which this loop fills one slot per
            // iteration, so when container k is built only slots 0 to k-1 are set.
            final ProdigyMXMatrixSourceCompactFaderContainer container =
                    new ProdigyMXMatrixSourceCompactFaderContainer(virtualDeviceFX, panpots);

            container.controlsEnabledProperty().bind(showSourcesGainProperty());
            // Sources are shaded in alternating blocks of eight: index 13 gives block 13 / 8 = 1,
            // which is odd, so it gets the darker color, while index 16 gives block 2 and the
            // lighter one.
            final int block = sourceIdx / N_PER_BLOCK;

            if(block % 2 == 0) {
                container.setLighterInputColor();
            } else {
                container.setDarkerInputColor();
            }

            sourceFaderContainers[sourceIdx] = container;
            final ProdigyMXDSPMatrixSourceCompactFader fader = container.getFader();
            sourceFaders[sourceIdx] = fader;
            sourceComponents[sourceIdx] = fader.getContainer();
            panpots[sourceIdx] = container.getPanpot();

            // Sources 0 to 31 go in the upper row, 32 to 63 in the lower.
            if(sourceIdx < 32) {
                upperSourcesBox.getChildren().add(container);
            } else {
                lowerSourcesBox.getChildren().add(container);
            }
        }


        // Both multiselections start with every fader component; updateStatus later narrows the
        // channels and faders they act on.
        this.mastersMultiselection = new OutputMultiselection(home, null, masterComponents);
        this.sourcesMultiselection = new InputMultiselection(home, null , sourceComponents);
        sourcesMultiselection.setRectangleContainer(sourcesPane);

        theDisablePane = new LicenseDisablePane(virtualDeviceFX);
        // Placed at column 1, row 0, spanning two columns and one row of the grid.
        grid.add(theDisablePane, 1,0,2,1);

        initBusSelector();

        // disable for system builds up to v2.7.x
        new DisablePaneLicenseCored(virtualDeviceFX, "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)", this, "DSP feature requires a newer system build.\nUpdates available at www.devicemaker.example", false);
    }

    private void initBusSelector() {
        final ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        final ObservableList<ProdigyMXMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        // Chunks of size/4: 64 busses give four lists of 16, one per tab; a size not divisible by
        // four yields a fifth, shorter chunk, and fewer than four busses gives a chunk size of
        // zero, which Lists.partition rejects.
        final List<List<ProdigyMXMatrix64x64BusFacade>> partitions = Lists.partition(matrixBusses, matrixBusses.size()/4);
        this.masterBusTabSelector = new UtilityTabSelector(tabContainer);

        final TabInfo tabInfo = TabInfo.create(
                ProdigyMXTabNames.Dsp.MatMix64.BUSSES_1_16,
                ProdigyMXMatrixBusSelector.class,
                (tInfo, busSelector) -> {
                    busSelector.setMatrixFacade(matrixFacade);
                    final List<ProdigyMXMatrix64x64BusFacade> items = partitions.get(0);
                    busSelector.setItems(items);
                    // Each tab callback rebinds selectedMaster, and bind replaces any earlier
                    // binding, so only the last set-up selector drives the pane.
                    selectedMaster.bind(busSelector.selectedMasterProperty());
                    // License validity is checked per block, and the same property both enables
                    // this selector and is handed to the shared license disable pane.
                    final ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(0);
                    busSelector.enabledProperty().bind(validProperty);
                    theDisablePane.changeBindings(validProperty);
                }
        );
        // The additional index records the block number so the right-click handler below can pick
        // the matching spill menu.
        tabInfo.setAdditionalIndexes(new int[] {0});
        masterBusTabSelector.addTab(tabInfo);

        final TabInfo tabInfo1 = TabInfo.create(
                ProdigyMXTabNames.Dsp.MatMix64.BUSSES_17_32,
                ProdigyMXMatrixBusSelector.class,
                (tInfo, busSelector) -> {
                    busSelector.setMatrixFacade(matrixFacade);
                    final List<ProdigyMXMatrix64x64BusFacade> items = partitions.get(1);
                    busSelector.setItems(items);
                    selectedMaster.bind(busSelector.selectedMasterProperty());
                    final ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(1);
                    busSelector.enabledProperty().bind(validProperty);
                    theDisablePane.changeBindings(validProperty);
                }
        );
        tabInfo1.setAdditionalIndexes(new int[] {1});
        masterBusTabSelector.addTab(tabInfo1);

        final TabInfo tabInfo2 = TabInfo.create(
                ProdigyMXTabNames.Dsp.MatMix64.BUSSES_33_48,
                ProdigyMXMatrixBusSelector.class,
                (tInfo, busSelector) -> {
                    busSelector.setMatrixFacade(matrixFacade);
                    final List<ProdigyMXMatrix64x64BusFacade> items = partitions.get(2);
                    busSelector.setItems(items);
                    selectedMaster.bind(busSelector.selectedMasterProperty());
                    final ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(2);
                    busSelector.enabledProperty().bind(validProperty);
                    theDisablePane.changeBindings(validProperty);
                }
        );
        tabInfo2.setAdditionalIndexes(new int[] {2});
        masterBusTabSelector.addTab(tabInfo2);

        final TabInfo tabInfo3 = TabInfo.create(
                ProdigyMXTabNames.Dsp.MatMix64.BUSSES_49_64,
                ProdigyMXMatrixBusSelector.class,
                (tInfo, busSelector) -> {
                    busSelector.setMatrixFacade(matrixFacade);
                    final List<ProdigyMXMatrix64x64BusFacade> items = partitions.get(3);
                    busSelector.setItems(items);
                    selectedMaster.bind(busSelector.selectedMasterProperty());
                    final ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(3);
                    busSelector.enabledProperty().bind(validProperty);
                    theDisablePane.changeBindings(validProperty);
                }
        );
        tabInfo3.setAdditionalIndexes(new int[] {3});
        masterBusTabSelector.addTab(tabInfo3);

        masterBusTabSelector.selectFirstTab();
        masterBusTabPane.getChildren().setAll(masterBusTabSelector);

        // Four menus cover 64 busses, sixteen each.
        this.spillContextMenus = new ContextMenu[4];
        for( int i = 0; i < spillContextMenus.length; i++) {
            final ContextMenu contextMenu = new ContextMenu();
            // Block i starts at bus i*16: block 2 gives offset 32, the label "Create Floating
            // Masters 33-48", and sublist(32, 48).
            final int offset = i * 16;
            final MenuItem spillItem = new MenuItem("Create Floating Masters " + (offset + 1) + "-" + (offset + 16));
            spillItem.setOnAction(event -> {
                // Slices the full bus list rather than the partitions, so the block size of
                // sixteen is fixed here independently of size/4.
                final List<ProdigyMXMatrix64x64BusFacade> sublist = matrixBusses.subList(offset, offset + 16);
                final List<ChannelFX> masters = sublist.stream()
                        .<ChannelFX>map(ProdigyMXMatrix64x64BusFacade::getMaster)
                        .toList();
                // The floating masters are parented to this device's home stage, found in the
                // service's device-to-stage map.
                final Window homeStage =
                        AlvetroService.getInstance().getDeviceStageHashMap().get(virtualDeviceFX);
                SpillUtils.spillChannels(homeStage, masters.toArray(new ChannelFX[0]));
            });
            contextMenu.getItems().add(spillItem);
            spillContextMenus[i] = contextMenu;
        }

        // Adds custom context menu handler for UtilityTabSelector
        final TabInfoHolder tabInfoHolder = masterBusTabSelector.getTabInfoHolder();
        final Set<ToggleButton> buttons = tabInfoHolder.getButtons();
        for(ToggleButton button : buttons) {
            final TabInfo tabInfo4 = tabInfoHolder.getByButton(button);
            // The block comes from the index stored with setAdditionalIndexes, not from the
            // iteration order of the button set, which need not match tab order.
            final int block = tabInfo4.getAdditionalIndexes()[0];
            button.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
                // Only the secondary button opens the menu; other presses pass through untouched.
                if(!Objects.equals(event.getButton(), MouseButton.SECONDARY)) return;
                // Consuming the press stops it from reaching handlers that would otherwise also
                // act on the right-click.
                event.consume();
                final ContextMenu contextMenu = spillContextMenus[block];
                contextMenu.show(button, event.getScreenX(),event.getScreenY());
            });
        }
    }

    /**
     * Rebuilds every master group from the current bus-group map, then refreshes the pane so the
     * selected master's display matches the new grouping.
     */
    private void updateMasterGroups() {
        masterGroups.clear();
        final ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        for(ProdigyMXMatrixBusGroup busGroup : busGroups.values()) {
            final ObservableMap<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade> additionalParameters = busGroup.getAdditionalParameters();
            // One slot for the gain bus plus one per additional parameter: a group with gain bus 5
            // and a single additional bus 6 becomes [5, 6].
            final Integer[] ints = new Integer[additionalParameters.size() + 1];
            int i = 0;
            ints[i++] = busGroup.getGainBus().getBusNumber();
            for(ProdigyMXMatrix64x64BusFacade busFacade : additionalParameters.values()) {
                ints[i++] = busFacade.getBusNumber();
            }
            masterGroups.addGroup(ints);
        }
        updateStatus();
    }

    /**
     * Rebinds the whole pane to the bus group of the selected master: labels and master faders
     * first, then the source containers, then both multiselections, which read the channels the
     * faders were just given.
     */
    private void updateStatus() {
        final ProdigyMXMatrix64x64BusFacade selectedMaster = this.selectedMaster.get();
        if(Objects.isNull(selectedMaster)) return;
        // Clearing first drops selections that referred to the previous group's channels.
        mastersMultiselection.clear();
        sourcesMultiselection.clear();

        final ObservableMap<ProdigyMXMatrix64x64BusFacade, ProdigyMXMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
        // The map is keyed by bus facade, so the selected master must be a key; a null group would
        // fail on getGainBus below.
        final ProdigyMXMatrixBusGroup busGroup = busGroups.get(selectedMaster);

        // update labels
        final ProdigyMXMatrix64x64BusFacade gainBusFacade = busGroup.getGainBus();
        masterLabels[0].changeBindings(gainBusFacade);
        final ProdigyMXMatrixMasterChannelFX master = gainBusFacade.getMaster();
        masterFadersWithPlugins[0].setChannelFX(master);

        final ProdigyMXBusGroupType type = busGroup.getType();
        ProdigyMXMatrixMasterChannelFX rightChannel = null;
        ProdigyMXMatrix64x64BusFacade panBusFacade = null;
        // Only a stereo group has a second master: its PAN bus supplies the right channel. For any
        // other type both stay null, which hides fader 1 and binds label 1 to null.
        if(Objects.equals(type, ProdigyMXBusGroupType.STEREO)) {
            panBusFacade = busGroup.getAdditionalParameters().get(ProdigyMXAdditionalParameter.PAN);
            // right channel
            rightChannel = panBusFacade.getMaster();
        }
        masterLabels[1].changeBindings(panBusFacade);
        masterFadersWithPlugins[1].setChannelFX(rightChannel);

        // Update source pane
        final List<ProdigyMXMatrixSourceChannelFX> sources = busGroup.getGainBus().getSources();
        for(int i = 0; i < sourceFaderContainers.length; i++) {
            final ProdigyMXMatrixSourceCompactFaderContainer container = sourceFaderContainers[i];
            // Containers beyond the source count get a null channel; with 40 sources, containers
            // 40 to 63 are cleared.
            if(i >= sources.size()) {
                container.setChannelFX(null);
            } else {
                final ProdigyMXMatrixSourceChannelFX sourceChannelFX = sources.get(i);
                container.setChannelFX(sourceChannelFX);
            }
        }

        // Update multiselections
        final ChannelFX[] nonNullChannels = Arrays.stream(masterFaders)
                .filter(fader -> {
                    final ProdigyMXMatrixMasterChannelFX theChannel = fader.getChannelFX();
                    return !Objects.isNull(theChannel);
                })
                .map(RegularFader::getChannelFX)
                .toArray(ChannelFX[]::new);
        // Filtered with the same test and order as nonNullChannels, so channel j and fader j
        // always belong together; a mono group gives arrays of length 1.
        final RegularFader<?>[] nonNullFaders = Arrays.stream(masterFaders)
                .filter(fader -> {
                    final ProdigyMXMatrixMasterChannelFX theChannel = fader.getChannelFX();
                    return !Objects.isNull(theChannel);
                })
                .toArray(RegularFader[]::new);
        mastersMultiselection.setChannels(nonNullChannels);
        mastersMultiselection.setFaders(nonNullFaders);

        // Unlike the masters, all 64 source faders are passed, with null channels kept in place,
        // so array positions match source indices.
        final RegularFader<?>[] faders = new RegularFader[sourceFaders.length];
        final ChannelFX[] channels = new ChannelFX[sourceFaders.length];
        for(int i = 0; i< sourceFaders.length; i++) {
            final ProdigyMXDSPMatrixSourceCompactFader fader = sourceFaders[i];
            faders[i] =	fader;
            channels[i] = fader.getChannelFX();
        }
        sourcesMultiselection.setChannels(channels);
        sourcesMultiselection.setFaders(faders);
    }

    public BooleanProperty showSourcesGainProperty() {
        return showSourcesGain;
    }

    public boolean isShowSourcesGain() {
        return showSourcesGain.get();
    }

    public void setShowSourcesGain(boolean showSourcesGain) {
        this.showSourcesGain.set(showSourcesGain);
    }

    private void initSnapshot() {
    }

    @Override
    protected void delete() {
        // Disposes every fader, container and multiselection created in initialize; it needs
        // initialize to have run, since the arrays and multiselections are filled there.
        super.delete();
        for(ProdigyMXDspMatrixMasterFaderWithPlugins fader : masterFadersWithPlugins) {
            fader.dispose();
        }
        for(ProdigyMXMatrixSourceCompactFaderContainer fader : sourceFaderContainers) {
            fader.dispose();
        }
        this.mastersMultiselection.dispose();
        this.sourcesMultiselection.dispose();
        this.spillContextMenus = null;
    }
}
