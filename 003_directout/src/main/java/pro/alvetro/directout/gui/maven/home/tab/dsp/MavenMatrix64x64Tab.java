/*
 * Builds the 64x64 matrix mixer tab: two master faders, 64 compact source faders in two rows of
 * 32, and a four-tab bus selector with 16 busses per tab. Each tab, when configured, binds
 * selectedMaster to its own bus selector. A change of that property, or a bus group added to the
 * facade's map, runs updateStatus. updateStatus finds the selected bus's group and feeds its gain
 * bus to master 0 and to the sources, and the pan bus of a stereo group to master 1. It then
 * refreshes both multiselections. DSP licenses, two per tab, enable each half of the bus selector
 * and drive the disable pane.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.MapChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.matrix.group.MavenAdditionalParameter;
import pro.alvetro.directout.facade.maven.matrix.group.MavenBusGroupType;
import pro.alvetro.directout.facade.maven.matrix.group.MavenMatrixBusGroup;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.label.MavenMatrixMasterLabel;
import pro.alvetro.directout.gui.maven.dsp.MavenMatrixMasterFaderWithPlugins;
import pro.alvetro.directout.gui.maven.fader.MavenDSPMatrixSourceCompactFader;
import pro.alvetro.directout.gui.maven.fader.MavenMatrixSourceCompactFaderContainer;
import pro.alvetro.directout.gui.maven.home.pane.dsp.matrix.MavenMatrixBusSelector;
import pro.alvetro.directout.gui.generic.togglebtn.Matrix64PhaseToggleButton;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrix64x64Tab extends RefsTabStackPane {

    private final BasicMavenHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private final MavenMatrix64x64Facade matrixFacade;

    /**
     * The bus picked in the tab configured last. Each tab rebinds it to its own selector, and
     * every invalidation runs updateStatus.
     */
    private final ObjectProperty<MavenMatrix64x64BusFacade> selectedMaster;
    /**
     * Starts true. It drives the toggle button's text and the controlsEnabled flag of every source
     * container.
     */
    private final BooleanProperty showSourcesGain;

    /**
     * Only additions to the bus group map refresh the view; removals are ignored.
     */
    private final MapChangeListener<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> bussingListener;

    private UtilityTabSelector masterBusTabSelector;

    /**
     * Index 0 shows the gain bus of the selected group. Index 1 shows the pan bus of a stereo
     * group, or nothing.
     */
    private final MavenMatrixMasterFaderWithPlugins[] masterFadersWithPlugins;
    private final RegularFader<MavenMatrixMasterChannelFX>[] masterFaders;

    private final MavenMatrixSourceCompactFaderContainer[] sourceFaderContainers;
    /**
     * Fader i is the fader of container i, so both arrays share one index per source.
     */
    private final MavenDSPMatrixSourceCompactFader[] sourceFaders;

    private final MavenMatrixMasterLabel[] masterLabels;

    private OutputMultiselection mastersMultiselection;
    private InputMultiselection sourcesMultiselection;
    private LicenseDisablePane theDisablePane;

    @FXML
    private StackPane masterBusTabPane;

    @FXML
    private StackPane tabContainer;

    @FXML
    private StackPane masterLabelPane;

    @FXML
    private StackPane faderPane;

    @FXML
    private StackPane phasePane;

    @FXML
    private HBox upperSourcesBox;

    @FXML
    private HBox lowerSourcesBox;

    @FXML
    private StackPane sourcesPane;

    @FXML
    private Button sourcesGainBtn;

    @FXML
    private GridPane grid;

    /**
     * One menu per tab, indexed by the tab's additional index, 0 to 3.
     */
    private ContextMenu[] spillContextMenus;

    @SuppressWarnings("unchecked")
    public MavenMatrix64x64Tab(BasicMavenHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // The facade is looked up before the layout loads because initialize and the tab callbacks
        // use matrixFacade.
        var theFacade = MavenFacade.getInstance(virtualDeviceFX);
        var dspFacade = theFacade.getDspFacade();
        this.matrixFacade = dspFacade.getMatrix64x64Facade();

        // Overriding invalidated makes every change refresh the masters and sources, including
        // changes pushed through a binding.
        selectedMaster = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                updateStatus();
            }
        };

        bussingListener = change -> {
            if (change.wasAdded()) {
                updateStatus();
            }
        };
        this.showSourcesGain = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };

        matrixFacade.getBusGroups().addListener(bussingListener);

        // These arrays must exist before load, because initialize fills them.
        masterFadersWithPlugins = new MavenMatrixMasterFaderWithPlugins[2];

        // Generic arrays cannot be created directly, so a raw array is used; this is why the
        // constructor suppresses unchecked warnings.
        masterFaders = new RegularFader[2];
        masterLabels = new MavenMatrixMasterLabel[2];

        sourceFaderContainers = new MavenMatrixSourceCompactFaderContainer[64];
        sourceFaders = new MavenDSPMatrixSourceCompactFader[64];

        // load injects the @FXML fields and calls initialize, which builds all controls and the
        // bus tabs. Only IOException is caught and logged.
        var fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dsp/matrix64/Matrix64x64Pane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        initSnapshot();
    }

    @FXML
    private void initialize() {
        phasePane.getChildren().setAll(new Matrix64PhaseToggleButton(virtualDeviceFX));

        // The text follows the property and a click flips it, so the button always names the
        // action it will perform next.
        sourcesGainBtn.textProperty().bind(Bindings.when(showSourcesGainProperty())
                .then("Hide Sources Gain")
                .otherwise("Show Sources Gain"));

        sourcesGainBtn.setOnAction(event -> {
            var toSet = !isShowSourcesGain();
            setShowSourcesGain(toSet);
        });

        // Both master labels stack in one box, which serves as the graphic of a 125 by 55
        // read-only button.
        VBox vBox = new VBox(2.5);
        vBox.setAlignment(Pos.CENTER);

        for (int i = 0; i < masterLabels.length; i++) {
            var label = new MavenMatrixMasterLabel();
            masterLabels[i] = label;
            vBox.getChildren().add(new StackPane(label));
        }

        var readOnlyButton = new ReadOnlyButton(null, 125, 55);
        readOnlyButton.setGraphic(vBox);

        masterLabelPane.getChildren().setAll(readOnlyButton);

        HBox masterContainer = new HBox(5);
        masterContainer.setAlignment(Pos.CENTER);
        faderPane.getChildren().setAll(masterContainer);

        GUIComponent[] masterComponents = new GUIComponent[masterFaders.length];

        for (int i = 0; i < masterFaders.length; i++) {
            var faderWithPluginsContainer = new MavenMatrixMasterFaderWithPlugins(virtualDeviceFX);
            RegularFader<MavenMatrixMasterChannelFX> fader = faderWithPluginsContainer.getFader();
            // A master fader shows only while it has a channel. The wrapper's visible and managed
            // flags follow it, so an unused right master is hidden and takes no layout space.
            fader.visibleProperty().bind(Bindings.createBooleanBinding(() -> !Objects.isNull(fader.getChannelFX()), fader.channelFXProperty()));
            faderWithPluginsContainer.visibleProperty().bind(fader.visibleProperty());
            faderWithPluginsContainer.managedProperty().bind(fader.visibleProperty());
            masterFadersWithPlugins[i] = faderWithPluginsContainer;
            masterFaders[i] = fader;
            // The fader containers are what the masters multiselection works on.
            masterComponents[i] = fader.getContainer();
            masterContainer.getChildren().add(faderWithPluginsContainer);
        }

        // One array is shared by reference with all 64 containers and filled as the loop runs.
        // Containers made early can therefore reach the panpots of later ones once those are set.
        var panpots = new Panpot[64];

        final int N_PER_BLOCK = 8;
        GUIComponent[] sourceComponents = new GUIComponent[sourceFaders.length];

        for (int i = 0; i < 64; i++) {
            var container = new MavenMatrixSourceCompactFaderContainer(virtualDeviceFX, panpots);
            container.controlsEnabledProperty().bind(showSourcesGainProperty());

            // Colors alternate every eight sources: i = 0..7 is block 0 (lighter), 8..15 is block
            // 1 (darker), 16..23 is block 2 (lighter), and so on.
            int block = i / N_PER_BLOCK;
            if (block % 2 == 0) {
                container.setLighterInputColor();
            } else {
                container.setDarkerInputColor();
            }

            sourceFaderContainers[i] = container;

            var fader = container.getFader();
            sourceFaders[i] = fader;

            sourceComponents[i] = fader.getContainer();

            panpots[i] = container.getPanpot();

            // Sources 0-31 go to the upper row and 32-63 to the lower row.
            if (i < 32) {
                upperSourcesBox.getChildren().add(container);
            } else {
                lowerSourcesBox.getChildren().add(container);
            }
        }

        // Only the component containers are given here; updateStatus supplies the channels and
        // faders later.
        mastersMultiselection = new OutputMultiselection(home, null, masterComponents);
        sourcesMultiselection = new InputMultiselection(home, null, sourceComponents);
        sourcesMultiselection.setRectangleContainer(sourcesPane);

        theDisablePane = new LicenseDisablePane(virtualDeviceFX);
        // The disable pane sits in column 1, row 0, spanning two columns. Each tab points it at
        // that tab's license state.
        grid.add(theDisablePane, 1, 0, 2, 1);

        // Runs last for two reasons: the tab callbacks use the disable pane, and a bound selection
        // triggers updateStatus, which needs the faders, labels and multiselections built above.
        initBusSelector();
    }

    private void initBusSelector() {
        var theFacade = MavenFacade.getInstance(virtualDeviceFX);
        var licensesFacade = theFacade.getLicensesFacade();

        final var matrixBusses = matrixFacade.getMatrixBusses();

        // Guava splits the busses into consecutive views of size / 4. With 64 busses that gives
        // four lists of 16 (1-16, 17-32, 33-48, 49-64), one per tab. A size not divisible by four
        // yields a fifth, shorter list that no tab uses. Fewer than four busses makes the size 0,
        // which partition rejects.
        final List<List<MavenMatrix64x64BusFacade>> partitions = Lists.partition(matrixBusses, matrixBusses.size() / 4);

        // Each tab holds 16 busses whose lower and upper 8 are licensed separately
        masterBusTabSelector = new UtilityTabSelector(tabContainer);
        var bus1To16Tab = TabInfo.create(MavenTabNames.Dsp.MatMix64.BUSSES_1_16, MavenMatrixBusSelector.class, (tInfo, busSelector) -> {
            busSelector.setMatrixFacade(matrixFacade);
            var items = partitions.get(0);
            busSelector.setItems(items);
            // Binding replaces any earlier tab's binding, so only this selector now drives
            // selectedMaster.
            selectedMaster.bind(busSelector.selectedMasterProperty());
            // The first tab uses DSP licenses 0 and 1; the other tabs continue with 2-3, 4-5 and
            // 6-7.
            var lower8Valid = licensesFacade.dspLicenseValidProperty(0);
            var upper8Valid = licensesFacade.dspLicenseValidProperty(1);
            busSelector.lower8EnabledProperty().bind(lower8Valid);
            busSelector.upper8EnabledProperty().bind(upper8Valid);
            var sourcesEnabled = new SimpleBooleanProperty(false);
            // Picks the license for the selected bus's half of its group of 16. Bus number 20
            // gives 20 % 16 = 4, which is below 8, so lower8Valid decides; 27 gives 11, so
            // upper8Valid decides. With no master selected the result is false. It recomputes when
            // either license or the selection changes.
            sourcesEnabled.bind(Bindings.createBooleanBinding(() -> {
                var currentMaster = selectedMaster.get();
                if (currentMaster == null) {
                    return false;
                }
                var busNumber = currentMaster.getBusNumber();
                var pos = busNumber % 16;
                if (pos < 8) {
                    return lower8Valid.get();
                } else {
                    return upper8Valid.get();
                }
            }, lower8Valid, upper8Valid, selectedMaster));
            // The disable pane is switched to follow this tab's result.
            theDisablePane.changeBindings(sourcesEnabled);
        });
        // The additional index is the tab's block number, used later to pick its spill menu.
        bus1To16Tab.setAdditionalIndexes(0);
        masterBusTabSelector.addTab(bus1To16Tab);

        var bus17To32Tab =
                TabInfo.create(MavenTabNames.Dsp.MatMix64.BUSSES_17_32, MavenMatrixBusSelector.class, (tInfo, busSelector) -> {
                    busSelector.setMatrixFacade(matrixFacade);
                    var items = partitions.get(1);
                    busSelector.setItems(items);
                    selectedMaster.bind(busSelector.selectedMasterProperty());
                    // Same setup as the first tab, with the second partition and licenses 2 and 3.
                    var lower8Valid = licensesFacade.dspLicenseValidProperty(2);
                    var upper8Valid = licensesFacade.dspLicenseValidProperty(3);
                    busSelector.lower8EnabledProperty().bind(lower8Valid);
                    busSelector.upper8EnabledProperty().bind(upper8Valid);
                    var sourcesEnabled = new SimpleBooleanProperty(false);
                    sourcesEnabled.bind(Bindings.createBooleanBinding(() -> {
                        var currentMaster = selectedMaster.get();
                        if (currentMaster == null) {
                            return false;
                        }
                        var busNumber = currentMaster.getBusNumber();
                        var pos = busNumber % 16;
                        if (pos < 8) {
                            return lower8Valid.get();
                        } else {
                            return upper8Valid.get();
                        }
                    }, lower8Valid, upper8Valid, selectedMaster));
                    theDisablePane.changeBindings(sourcesEnabled);
                });
        bus17To32Tab.setAdditionalIndexes(1);
        masterBusTabSelector.addTab(bus17To32Tab);

        var bus33To48Tab =
                TabInfo.create(MavenTabNames.Dsp.MatMix64.BUSSES_33_48, MavenMatrixBusSelector.class, (tInfo, busSelector) -> {
                    busSelector.setMatrixFacade(matrixFacade);
                    var items = partitions.get(2);
                    busSelector.setItems(items);
                    selectedMaster.bind(busSelector.selectedMasterProperty());
                    // Third partition, with licenses 4 and 5.
                    var lower8Valid = licensesFacade.dspLicenseValidProperty(4);
                    var upper8Valid = licensesFacade.dspLicenseValidProperty(5);
                    busSelector.lower8EnabledProperty().bind(lower8Valid);
                    busSelector.upper8EnabledProperty().bind(upper8Valid);
                    var sourcesEnabled = new SimpleBooleanProperty(false);
                    sourcesEnabled.bind(Bindings.createBooleanBinding(() -> {
                        var currentMaster = selectedMaster.get();
                        if (currentMaster == null) {
                            return false;
                        }
                        var busNumber = currentMaster.getBusNumber();
                        var pos = busNumber % 16;
                        if (pos < 8) {
                            return lower8Valid.get();
                        } else {
                            return upper8Valid.get();
                        }
                    }, lower8Valid, upper8Valid, selectedMaster));
                    theDisablePane.changeBindings(sourcesEnabled);
                });
        bus33To48Tab.setAdditionalIndexes(2);
        masterBusTabSelector.addTab(bus33To48Tab);

        var bus49To64Tab =
                TabInfo.create(MavenTabNames.Dsp.MatMix64.BUSSES_49_64, MavenMatrixBusSelector.class, (tInfo, busSelector) -> {
                    busSelector.setMatrixFacade(matrixFacade);
                    var items = partitions.get(3);
                    busSelector.setItems(items);
                    selectedMaster.bind(busSelector.selectedMasterProperty());
                    // Fourth partition, with licenses 6 and 7.
                    var lower8Valid = licensesFacade.dspLicenseValidProperty(6);
                    busSelector.lower8EnabledProperty().bind(lower8Valid);
                    var upper8Valid = licensesFacade.dspLicenseValidProperty(7);
                    busSelector.upper8EnabledProperty().bind(upper8Valid);
                    var sourcesEnabled = new SimpleBooleanProperty(false);
                    sourcesEnabled.bind(Bindings.createBooleanBinding(() -> {
                        var currentMaster = selectedMaster.get();
                        if (currentMaster == null) {
                            return false;
                        }
                        var busNumber = currentMaster.getBusNumber();
                        var pos = busNumber % 16;
                        if (pos < 8) {
                            return lower8Valid.get();
                        } else {
                            return upper8Valid.get();
                        }
                    }, lower8Valid, upper8Valid, selectedMaster));
                    theDisablePane.changeBindings(sourcesEnabled);
                });
        bus49To64Tab.setAdditionalIndexes(3);
        masterBusTabSelector.addTab(bus49To64Tab);

        // The first tab, busses 1-16, is the starting view.
        masterBusTabSelector.selectFirstTab();
        masterBusTabPane.getChildren().setAll(masterBusTabSelector);

        spillContextMenus = new ContextMenu[4];
        for (int i = 0; i < spillContextMenus.length; i++) {
            final var contextMenu = new ContextMenu();
            // Block i covers busses i*16+1 to i*16+16. For i = 2 the label reads 33-48 and the
            // sublist covers indexes 32 to 47.
            var offset = i * 16;
            var spillItem = new MenuItem("Create Floating Masters " + (offset + 1) + "-" + (offset + 16));
            spillItem.setOnAction(e -> {
                // The sublist is taken at click time, from the same bus list the tabs use.
                var sublist = matrixBusses.subList(offset, offset + 16);
                var masters = sublist.stream()
                        .map(MavenMatrix64x64BusFacade::getMaster)
                        .toList();
                var ownerWindow = getOwnerWindow();
                // If no window is found, the spill is skipped silently.
                if (ownerWindow != null) {
                    SpillUtils.spillChannels(ownerWindow, masters.toArray(new ChannelFX[0]));
                }
            });
            contextMenu.getItems().add(spillItem);
            spillContextMenus[i] = contextMenu;
        }

        var tabInfoHolder = masterBusTabSelector.getTabInfoHolder();
        var buttons = tabInfoHolder.getButtons();
        for (var button : buttons) {
            var tabInfo = tabInfoHolder.getByButton(button);
            var block = tabInfo.getAdditionalIndexes()[0];
            button.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
                // Only secondary-button presses open the menu. Other presses pass through
                // untouched for normal tab selection.
                if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) {
                    return;
                }
                // Consuming the press keeps it from reaching the tab button's other handlers.
                event.consume();
                var contextMenu = spillContextMenus[block];
                contextMenu.show(button, event.getScreenX(), event.getScreenY());
            });
        }
    }

    /**
     * Rebuilds the masters and sources for the selected bus. It returns early while nothing is
     * selected; otherwise it needs a group for that bus in the bus group map.
     */
    private void updateStatus() {
        MavenMatrix64x64BusFacade selectedMaster = this.selectedMaster.get();
        if (Objects.isNull(selectedMaster)) {
            return;
        }
        // Both multiselections are cleared before their channels are replaced.
        mastersMultiselection.clear();
        sourcesMultiselection.clear();

        var busGroups = matrixFacade.getBusGroups();
        var busGroup = busGroups.get(selectedMaster);

        var gainBusFacade = busGroup.getGainBus();
        masterLabels[0].changeBindings(gainBusFacade);
        // The gain bus drives the left master, its label and, below, the 64 sources.
        var master = gainBusFacade.getMaster();
        masterFadersWithPlugins[0].setChannelFX(master);

        var type = busGroup.getType();
        MavenMatrixMasterChannelFX rightChannel = null;
        MavenMatrix64x64BusFacade panBusFacade = null;
        // For a stereo group, the pan bus is taken from the PAN parameter and feeds the right
        // master. For any other type both stay null, which clears label 1 and hides fader 1
        // through its visibility binding.
        if (Objects.equals(type, MavenBusGroupType.STEREO)) {
            var additionalParameters = busGroup.getAdditionalParameters();
            panBusFacade = (MavenMatrix64x64BusFacade) additionalParameters.get(MavenAdditionalParameter.PAN);
            rightChannel = panBusFacade.getMaster();
        }
        masterLabels[1].changeBindings(panBusFacade);
        masterFadersWithPlugins[1].setChannelFX(rightChannel);

        var sources = busGroup.getGainBus().getSources();
        for (int i = 0; i < sourceFaderContainers.length; i++) {
            var container = sourceFaderContainers[i];
            // Containers past the end of the source list are cleared; with 48 sources, containers
            // 48 to 63 get null.
            if (i >= sources.size()) {
                container.setChannelFX(null);
            } else {
                var sourceChannelFX = sources.get(i);
                container.setChannelFX(sourceChannelFX);
            }
        }

        // Channels are read back from the faders after the wrappers were given theirs. Applying
        // the same filter over the same array keeps channels and faders aligned by index.
        ChannelFX[] nonNullChannels = Arrays.stream(masterFaders)
                .filter(masterFader -> {
                    var theChannel = masterFader.getChannelFX();
                    return !Objects.isNull(theChannel);
                })
                .map(Fader::getChannelFX)
                .toArray(ChannelFX[]::new);

        RegularFader<?>[] nonNullFaders = Arrays.stream(masterFaders)
                .filter(masterFader -> {
                    var theChannel = masterFader.getChannelFX();
                    return !Objects.isNull(theChannel);
                })
                .toArray(RegularFader<?>[]::new);

        mastersMultiselection.setChannels(nonNullChannels);
        mastersMultiselection.setFaders(nonNullFaders);

        // Unlike the masters, all 64 source faders are passed, including those with a null
        // channel, and channels[i] matches faders[i].
        RegularFader<?>[] faders = new RegularFader[sourceFaders.length];
        ChannelFX[] channels = new ChannelFX[sourceFaders.length];
        for (int i = 0; i < sourceFaders.length; i++) {
            MavenDSPMatrixSourceCompactFader fader = sourceFaders[i];
            faders[i] = fader;
            channels[i] = fader.getChannelFX();
        }
        sourcesMultiselection.setChannels(channels);
        sourcesMultiselection.setFaders(faders);
    }

    /**
     * Looks for a window in this order: the home's own scene window, then the window stored for
     * this device in the device-stage map, then the main stage if any stage is registered.
     * Otherwise it returns null.
     */
    private Window getOwnerWindow() {
        if (home.getScene() != null && home.getScene().getWindow() != null) {
            return home.getScene().getWindow();
        }
        var map = AlvetroService.getInstance().getDeviceStageHashMap();
        var window = (Window) map.get(virtualDeviceFX);
        if (window != null) {
            return window;
        }
        var repository = MainStageRepository.getInstance();
        if (repository.getStagesUnmodifiable().isEmpty()) {
            return null;
        }
        return repository.getMainStage();
    }

    /**
     * Bound to the sources gain button's text and to every source container's controlsEnabled.
     */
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
        // Disposes every master wrapper and source container, then both multiselections. All of
        // these are created in initialize, so this relies on the layout having loaded.
        super.delete();
        for (MavenMatrixMasterFaderWithPlugins fader : masterFadersWithPlugins) {
            fader.dispose();
        }
        for (MavenMatrixSourceCompactFaderContainer fader : sourceFaderContainers) {
            fader.dispose();
        }
        mastersMultiselection.dispose();
        sourcesMultiselection.dispose();
    }
}
