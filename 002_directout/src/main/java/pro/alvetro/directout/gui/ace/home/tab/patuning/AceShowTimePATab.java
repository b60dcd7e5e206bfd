/*
 * Shows a PA tuning view: input group sections in a flow pane on top, and below them a row of
 * output group faders and matrix master faders plus a grid of eight master-out sections. All
 * content comes from the AcePATuningFacade of the virtual device. The whole view is torn down by
 * softClean and recreated by doBuild whenever the bound status property invalidates or either
 * groups configuration changes. After each build, the two multiselections are refilled with the
 * faders just created, and again whenever an input section's DSP fader list changes. delete()
 * removes the listeners, disposes the multiselections and unbinds the status.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginBundle;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.controls.util.AceGroupFaderWithSourcesSection;
import pro.alvetro.directout.gui.ace.controls.util.tuning.AcePATuningMasterOutSection;
import pro.alvetro.directout.gui.ace.dsp.AceMatrixMasterFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.directout.gui.ace.fader.AcePATuningGroupFader;
import pro.alvetro.directout.gui.ace.fader.AcePATuningMatrixMasterFader;
import pro.alvetro.directout.gui.ace.fader.group.AceGroupFaderWithPlugins;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceShowTimePATab extends RefsTabStackPane {

    /**
     * Horizontal and vertical gap, in pixels, between input sections in the flow pane.
     */
    private static final double GAP_SECTIONS = 5d;

    private final AceHome home;

    private VirtualDeviceFX virtualDeviceFX;
    /**
     * Bound to the facade status in init; any invalidation of it triggers a full softClean plus
     * doBuild, and OFF shows only the disable pane.
     */
    private ObjectProperty<AcePATuningFacade.Status> status;

    /**
     * One section per input group index from the input configuration; null when that configuration
     * is missing, while the status is OFF, or after softClean.
     */
    private AceGroupFaderWithSourcesSection[] inputSections;

    /**
     * Added to every input section's DSP fader list in doBuild and removed in softClean, so
     * disposed sections stop triggering refreshes.
     */
    private final ListChangeListener<FaderWithPlugins<?>> dspFadersListener;

    private InputMultiselection inputMultiselection;
    private OutputMultiselection outputMultiselection;

    /**
     * Shared by both groups-configuration properties so hardClean can remove it from each with the
     * same reference.
     */
    private InvalidationListener groupsConfigurationsListener;

    @FXML
    private StackPane disablePane;

    @FXML
    private FlowPane inFlowPane;

    @FXML
    private GridPane grid;

    @FXML
    private HBox outputBox;

    @FXML
    private Label inputLabel;
    @FXML
    private Label outputLabel;
    /**
     * Master output faders, the only faders handed to the output multiselection;
     * refreshOutputMultiselection expects this array to be non-null.
     */
    private FaderWithPlugins<?>[] matrixFadersWithPlugins;
    private FaderWithPlugins<?>[] groupFadersWithPlugins;
    private AcePATuningMasterOutSection[] masterOutSections;

    /**
     * The FXML load runs initialize() before doBuild, so the multiselections exist when doBuild
     * refreshes them. init() runs after that first build, so the initial build uses the default
     * PA8 status.
     */
    public AceShowTimePATab(final AceHome home) {
        this.home = home;

        this.virtualDeviceFX = home.getVirtualDeviceFX();

        // Rebuilds both multiselections on any change to an input section's DSP fader list; the
        // work is passed to ThreadHelper.moveToFXThread rather than run directly inside the change
        // callback.
        this.dspFadersListener = change -> ThreadHelper.moveToFXThread(() -> {
            refreshInputMultiselection();
            refreshOutputMultiselection();
        });

        // Overriding invalidated() makes a rebuild run on every invalidation, not only on a real
        // value change. Binding in init marks the property invalid, so a second build runs right
        // after the constructor's first one.
        this.status = new SimpleObjectProperty<>(AcePATuningFacade.Status.PA8) {
            @Override
            protected void invalidated() {
                super.invalidated();
                softClean();
                doBuild();
            }
        };

        // The tab itself is both controller and root, so @FXML fields are injected into this
        // instance and the FXML content becomes its children.
        final FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/ace/PATuningShowTimeTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        // A failed load or build is only logged, and init is then skipped, leaving the status
        // unbound and no configuration listeners attached.
        try {
            fxmlLoader.load();

            doBuild();
            init();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Both multiselections start with no channels, faders or components; the refresh methods
        // fill them after each build, and their selection rectangles are drawn in the FXML grid.
        this.inputMultiselection = new InputMultiselection(this.home, new RegularFader[0], null, new GUIComponent[0]);
        this.inputMultiselection.setRectangleContainer(this.grid);
        this.outputMultiselection = new OutputMultiselection(this.home, new RegularFader[0], null, new GUIComponent[0]);
        this.outputMultiselection.setRectangleContainer(this.grid);

        setPadding(new Insets(0,0,10,0));
        this.inputLabel.setFont(FontManager.getFont("Arial Bold", 18));
        this.outputLabel.setFont(FontManager.getFont("Arial Bold", 18));

        this.inFlowPane.setOrientation(Orientation.HORIZONTAL);
        this.inFlowPane.setHgap(GAP_SECTIONS);
        this.inFlowPane.setVgap(GAP_SECTIONS);
    }

    /**
     * Attaches the rebuild triggers; it must run after the first doBuild, since binding the status
     * already causes another rebuild.
     */
    private void init() {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        // Any change to the input or the output group configuration rebuilds the whole tab, not
        // just the side that changed.
        this.groupsConfigurationsListener = reference -> {
            softClean();
            doBuild();
        };

        paTuningFacade.groupsConfigurationInputProperty().addListener(this.groupsConfigurationsListener);
        paTuningFacade.groupsConfigurationOutputProperty().addListener(this.groupsConfigurationsListener);

        this.status.bind(paTuningFacade.statusProperty());
    }

    /**
     * Builds the whole content from the facade's current configurations. It assumes softClean has
     * run first, since it appends to inFlowPane and overwrites the section and fader arrays
     * without disposing old ones.
     */
    private void doBuild() {
        final AcePATuningFacade.Status currentStatus = status.get();
        // With status OFF, only the disable pane is shown. The arrays stay null from the preceding
        // softClean, and neither multiselection refresh runs.
        if (currentStatus == AcePATuningFacade.Status.OFF) {
            this.disablePane.setVisible(true);
            return;
        }
        this.disablePane.setVisible(false);

        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        {
            // A null input configuration skips the whole input side, leaving inputSections null,
            // which refreshInputMultiselection tolerates.
            final AcePATuningFacade.InputGroupsConfiguration inputConfig = paTuningFacade.getGroupsConfigurationInput();
            if (inputConfig != null) {
                final int[] arrayIdx = inputConfig.getGroupChannels();
                // The section count equals the number of group indices in the configuration; an
                // empty array produces no sections.
                this.inputSections = new AceGroupFaderWithSourcesSection[arrayIdx.length];

                for (int i = 0; i < inputSections.length; i++) {
                    final int group = arrayIdx[i];

                    // Clicks on DYNAMIC or IIR_EQUALIZER plugins of an input section open the
                    // input tuning tab and forward the bundle to it.
                    HashMap<AceData.PluginType, Consumer<PluginBundle>> pluginToConsumerMap = new HashMap<>();

                    Consumer<PluginBundle> bundleConsumer = input ->
                    {
                        GUIHelper.openHomeAtSpecificTab(virtualDeviceFX,
                                AceTabNames.AceMode.PATuningMode.IN_TUNING
                        );
                        // The tab is looked up only after the switch request; if home has no such
                        // tab yet, the click does nothing further.
                        AceInputTuningPATab tab = (AceInputTuningPATab) home.getTabIfPresent(AceInputTuningPATab.class);
                        if(tab == null) return;
                        tab.onPluginChanged(input, true);
                    };

                    pluginToConsumerMap.put(AceData.PluginType.DYNAMIC, bundleConsumer);
                    pluginToConsumerMap.put(AceData.PluginType.IIR_EQUALIZER, bundleConsumer);
                    // Each group index from the configuration selects the group channel that the
                    // section shows.
                    final AceGroupFaderWithSourcesSection section = new AceGroupFaderWithSourcesSection(virtualDeviceFX, group, false, false, pluginToConsumerMap);

                    inputSections[i] = section;

                    inFlowPane.getChildren().add(section);
                }

                // Listeners are attached only after every section exists, so a change fired by one
                // section refreshes a fully populated inputSections array.
                for (AceGroupFaderWithSourcesSection section : inputSections) {
                    if (section != null) {
                        section.getDspFadersUnmodifiable().addListener(this.dspFadersListener);
                    }
                }
            }
        }


        {
            // Unlike the input side, this configuration is used without a null check.
            final AcePATuningFacade.OutputGroupsConfiguration outputConfig = paTuningFacade.getGroupsConfigurationOutput();


            final List<FaderWithPlugins<?>> groupFadersWithPlugins = new ArrayList<>();
            final List<FaderWithPlugins<?>> matrixFadersWithPlugins = new ArrayList<>();

            //----------------------------------------------------
            // GROUP FADER WITH PLUGINS
            //--------------------------------------------------------------

            final AceDspFacade dspFacade = theFacade.getDspFacade();
            final AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
            final ObservableList<AceMatrix64x64BusFacade> busses = matrix64x64Facade.getMatrixBusses();

            // A local grid, separate from the FXML grid field used as the multiselection rectangle
            // container. Group faders fill its first columns and master faders the columns after
            // them.
            GridPane grid = new GridPane();
            // A single row that grows vertically and aligns its content to the bottom, so faders
            // of different heights share a common baseline.
            grid.getRowConstraints().setAll(new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.BOTTOM, true));
            grid.setHgap(5);

            final List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

            final int[] idxArray = outputConfig.getGroupChannels();

            // Each configured group index picks an entry from the DSP facade's group channel list,
            // and the fader is placed in column i of row 0.
            for (int i = 0; i < idxArray.length; i++) {
                final int groupIdx = idxArray[i];
                final AceGroupChannelFX channelFX = groupChannels.get(groupIdx);



                // Group output faders use DELAY and FIR_EQUALIZER callbacks that toggle the plugin
                // in the PA tuning tab. They are not added to the output multiselection.
                final AceGroupFaderWithPlugins groupFader = new AceGroupFaderWithPlugins(virtualDeviceFX, new AcePATuningGroupFader(channelFX));
                groupFader.setHasFloatingObjects(false);

                // Opens the PA tuning tab, then toggles the clicked plugin there; without that tab
                // present, the click only switches tabs.
                Consumer<AceDspPlugin> consumer = (plugin) -> {
                    GUIHelper.openHomeAtSpecificTab(virtualDeviceFX,
                            AceTabNames.AceMode.PATuningMode.PA_TUNING
                    );
                    AcePATuningPATab tab = (AcePATuningPATab) home.getTabIfPresent(AcePATuningPATab.class);
                    if(tab == null) return;
                    tab.toggleGroupPlugin(plugin);
                };

                HashMap<AceData.PluginType, Consumer<AceDspPlugin>> pluginToConsumerMap = new HashMap<>();
                pluginToConsumerMap.put(AceData.PluginType.DELAY, consumer);
                pluginToConsumerMap.put(AceData.PluginType.FIR_EQUALIZER, consumer);

                // Registers the shared consumer once per plugin type; HashMap iteration order does
                // not matter because each key is distinct.
                for (var entry : pluginToConsumerMap.entrySet()) {
                    AceData.PluginType key = entry.getKey();
                    Consumer<AceDspPlugin> value = entry.getValue();

                    groupFader.registerPluginCallable(key, value);
                }


                groupFadersWithPlugins.add(groupFader);

                groupFader.getFader().setContextMenuEnabled(false);
                // The column index is i, so the first configured group sits at column 0.
                GridPaneUtilities.replaceNode(
                        grid,
                        groupFader,
                        i,
                        0
                );
            }

            // The first outputNum matrix busses get a master fader, taken in bus order.
            final int outputNum = paTuningFacade.getDspOutNum();

            if(outputNum > 0) {
                for (int outIdx = 0; outIdx < outputNum; outIdx++) {
                    // Requires the bus list to hold at least outputNum entries.
                    final AceMatrix64x64BusFacade busFacade = busses.get(outIdx);
                    final AceMatrixMasterChannelFX master = busFacade.getMaster();

                    HashMap<AceData.PluginType, Consumer<PluginBundle>> pluginToConsumerMap = new HashMap<>();

                    // All four plugin types of a master fader forward the bundle to the PA tuning
                    // tab's onPluginChanged.
                    Consumer<PluginBundle> bundleConsumer = (plugin) -> {
                        GUIHelper.openHomeAtSpecificTab(virtualDeviceFX,
                                AceTabNames.AceMode.PATuningMode.PA_TUNING
                        );
                        AcePATuningPATab tab = (AcePATuningPATab) home.getTabIfPresent(AcePATuningPATab.class);
                        if(tab == null) return;
                        tab.onPluginChanged(plugin, true);
                    };

                    pluginToConsumerMap.put(AceData.PluginType.DELAY, bundleConsumer);
                    pluginToConsumerMap.put(AceData.PluginType.DYNAMIC, bundleConsumer);
                    pluginToConsumerMap.put(AceData.PluginType.FIR_EQUALIZER, bundleConsumer);
                    pluginToConsumerMap.put(AceData.PluginType.IIR_EQUALIZER, bundleConsumer);


                    final AceMatrixMasterFaderWithPlugins masterOutFader = new AceMatrixMasterFaderWithPlugins(virtualDeviceFX,
                            new AcePATuningMatrixMasterFader(master));
                    masterOutFader.setHasFloatingObjects(false);
                    masterOutFader.getFader().setContextMenuEnabled(false);

                    for (var entry : pluginToConsumerMap.entrySet()) {
                        AceData.PluginType type = entry.getKey();
                        Consumer<PluginBundle> consumer = entry.getValue();

                        masterOutFader.registerPluginCallable(type, consumer);
                    }


                    matrixFadersWithPlugins.add(masterOutFader);

                    // Master faders follow the group faders: with 2 groups and 3 outputs, groups
                    // take columns 0 and 1 and masters take columns 2, 3 and 4.
                    GridPaneUtilities.replaceNode(
                            grid,
                            masterOutFader,
                            outIdx + idxArray.length,
                            0
                    );
                }

                // setAll replaces whatever the box held from a previous build with the new fader
                // grid.
                outputBox.getChildren().setAll(grid);
            }

            // Eight master-out sections laid out in two columns of four, each with a caption label
            // above it.
            GridPane masterGrid = new GridPane();
            masterGrid.setHgap(10);
            masterGrid.setVgap(10);

            masterGrid.setAlignment(Pos.BOTTOM_CENTER);

            final double WIDTH_MASTER_OUT_SECTION = 180;
            final double HEIGHT_MASTER_OUT_SECTION = 45;
            final int NUM_MASTERS_OUT_PER_CONSOLE = 4;

            final List<AcePATuningMasterOutSection> sections = new ArrayList<>();
            // Uses busses 0 to 7 directly, so the bus list must hold at least eight entries.
            for (int masterIdx = 0; masterIdx < 8; masterIdx++) {
                // Fills column-major: masterIdx 5 gives row 5 % 4 = 1 and column 5 / 4 = 1, so
                // indices 0 to 3 form the first column and 4 to 7 the second.
                final int row = masterIdx % 4;
                final int col = masterIdx / 4;


                final AceMatrix64x64BusFacade bus = busses.get(masterIdx);
                final AceMatrixMasterChannelFX master = bus.getMaster();

                // Slot letter from the index: 0 gives A and 7 gives H.
                final char slotCh = (char)('A' + (char)masterIdx);

                final Label label = new Label();
                // The caption updates whenever the master label changes. abbreviateMiddle caps it
                // at 25 characters by replacing its middle with "...", so a long label keeps both
                // the slot letter and the HW OUTS suffix.
                label.textProperty().bind(Bindings.createStringBinding(()->{
                    final String text = slotCh + " - " + master.getLabel() + " - HW OUTS";
                    return StringUtils.abbreviateMiddle(text, "...", 25);
                }, master.labelProperty()));

                final AcePATuningMasterOutSection section = new AcePATuningMasterOutSection(virtualDeviceFX, masterIdx,
                        WIDTH_MASTER_OUT_SECTION,
                        HEIGHT_MASTER_OUT_SECTION,
                        false,  false);

                // Binding managed as well as visible makes the caption of an absent section take
                // no layout space.
                label.visibleProperty().bind(section.presentProperty());
                label.managedProperty().bind(section.presentProperty());

                sections.add(section);

                final VBox vBox = new VBox(2.5,
                        label,
                        section);
                vBox.setAlignment(Pos.TOP_RIGHT);

                GridPaneUtilities.replaceNode(
                        masterGrid,
                        vBox,
                        col,
                        row
                );
            }

            // Kept so softClean can dispose all eight sections on the next rebuild.
            this.masterOutSections = sections.toArray(new AcePATuningMasterOutSection[0]);

            outputBox.getChildren().add(masterGrid);
            outputBox.setSpacing(30);

            // Stored only after the build completes; refreshOutputMultiselection below reads the
            // matrix array and needs it non-null.
            this.matrixFadersWithPlugins = matrixFadersWithPlugins.toArray(new FaderWithPlugins[0]);
            this.groupFadersWithPlugins = groupFadersWithPlugins.toArray(new FaderWithPlugins[0]);
        }

        // Refills both multiselections with the faders just built; the listener on the input
        // sections only covers later changes.
        refreshInputMultiselection();
        refreshOutputMultiselection();
    }

    /**
     * Detaches and disposes everything doBuild created, but keeps the configuration listeners, the
     * status binding and the multiselections, so the tab can be rebuilt. outputBox is not emptied
     * here; the next doBuild replaces its children.
     */
    private void softClean() {
        if (this.inputMultiselection != null) {
            this.inputMultiselection.clear();
        }
        if (this.outputMultiselection != null) {
            this.outputMultiselection.clear();
        }

        // The listener is removed before dispose, so disposing a section cannot trigger a refresh
        // that still iterates it.
        if (this.inputSections != null) {
            for (AceGroupFaderWithSourcesSection section : inputSections) {
                if (section != null) {
                    section.getDspFadersUnmodifiable().removeListener(this.dspFadersListener);
                    section.dispose();
                }
            }
            this.inputSections = null;
        }

        if(!Objects.isNull(this.matrixFadersWithPlugins)) {
            for (FaderWithPlugins<?> fader : this.matrixFadersWithPlugins) {
                fader.dispose();
            }
            this.matrixFadersWithPlugins = null;
        }

        if(!Objects.isNull(this.groupFadersWithPlugins)) {
            for (FaderWithPlugins<?>  fader : this.groupFadersWithPlugins) {
                fader.dispose();
            }
            this.groupFadersWithPlugins = null;
        }

        // Input sections are removed from the flow pane after disposal because doBuild only
        // appends to it.
        this.inFlowPane.getChildren().clear();

        if(this.masterOutSections != null) {
            for (AcePATuningMasterOutSection section : this.masterOutSections) {
                section.dispose();
            }
            this.masterOutSections = null;
        }
    }

    /**
     * Final teardown for delete(). softClean runs first while the multiselections still exist, and
     * the facade is fetched before virtualDeviceFX is nulled at the end.
     */
    private void hardClean() {
        softClean();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        if (this.groupsConfigurationsListener != null) {
            paTuningFacade.groupsConfigurationInputProperty().removeListener(this.groupsConfigurationsListener);
            paTuningFacade.groupsConfigurationOutputProperty().removeListener(this.groupsConfigurationsListener);

            this.groupsConfigurationsListener = null;
        }

        if (this.inputMultiselection != null) {
            this.inputMultiselection.dispose();
            this.inputMultiselection = null;
        }

        if (this.outputMultiselection != null) {
            this.outputMultiselection.dispose();
            this.outputMultiselection = null;
        }

        // After this the tab cannot rebuild, since doBuild and init both obtain the facade from
        // virtualDeviceFX.
        this.virtualDeviceFX = null;
    }

    /**
     * Gathers the channel, fader and container of every DSP fader across all input sections and
     * hands them to the input multiselection.
     */
    private void refreshInputMultiselection()
    {
        final List<ChannelFX> channels = new ArrayList<>();
        final List<RegularFader<?>> faders = new ArrayList<>();
        final List<GUIComponent> containers = new ArrayList<>();

        // No input sections exist when the input groups configuration is missing
        if (inputSections != null) {
            for (AceGroupFaderWithSourcesSection section : inputSections) {
                if (section == null) {
                    continue;
                }
                for (FaderWithPlugins<?> dspFader : section.getDspFaders()) {
                    if (dspFader == null) {
                        continue;
                    }

                    // Faders lacking a channel or an inner fader are skipped, so the channels and
                    // faders arrays stay the same length and index-aligned.
                    if (dspFader.getChannelFX() != null && dspFader.getFader() != null) {
                        channels.add(dspFader.getChannelFX());
                        faders.add(dspFader.getFader());

                        // A null container is left out, so the components array can be shorter
                        // than the faders array.
                        GUIComponent container = dspFader.getFader().getContainer();
                        if (container != null) {
                            containers.add(container);
                        }
                    }
                }
            }
        }

        // Each setter receives a fresh array; with no sections, all three become empty.
        this.inputMultiselection.setChannels(channels.toArray(ChannelFX[]::new));
        this.inputMultiselection.setFaders(faders.toArray(RegularFader[]::new));
        this.inputMultiselection.setGUIComponents(containers.toArray(new GUIComponent[0]));
    }

    /**
     * Uses only the master output faders; group output faders are left out of output
     * multiselection. Unlike the input side, channel, fader and container are added without null
     * checks.
     */
    private void refreshOutputMultiselection()
    {
        final List<ChannelFX> channels = new ArrayList<>();
        final List<RegularFader<?>> faders = new ArrayList<>();
        final List<GUIComponent> containers = new ArrayList<>();

        // Throws if called before any build has set the array, or after softClean; doBuild calls
        // it only after assigning the array.
        for (FaderWithPlugins<?>  faderWithPlugins : this.matrixFadersWithPlugins) {
            if(faderWithPlugins == null) continue;

            channels.add(faderWithPlugins.getChannelFX());
            faders.add(faderWithPlugins.getFader());
            containers.add(faderWithPlugins.getFader().getContainer());
        }

        this.outputMultiselection.setChannels(channels.toArray(ChannelFX[]::new));
        this.outputMultiselection.setFaders(faders.toArray(RegularFader[]::new));
        this.outputMultiselection.setGUIComponents(containers.toArray(new GUIComponent[0]));
    }

    @Override
    protected void delete() {
        super.delete();

        hardClean();

        // Unbinding last stops further facade status changes from triggering rebuilds on a tab
        // whose device reference is already null.
        this.status.unbind();
    }
}
