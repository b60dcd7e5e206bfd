/*
 * Builds the PA tuning tab: a row of master-output faders (one per DSP output, after a PA group
 * fader), a lower row of pink-noise and Smaart mic summing-bus faders with a match-level control,
 * and a plugin pane that shows a delay, equalizer or dynamics editor. The status property is bound
 * to the tuning facade's status. Each change to a status other than OFF disposes the built
 * components and runs doBuild again, while OFF only shows a dark overlay. Fader and plugin clicks
 * go through onPluginChanged or toggleGroupPlugin, which choose the editor through
 * showPluginContent and record lastPluginType so a later fader click reopens the same kind of
 * editor. delete tears everything down and detaches the systemBuild listener.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Group;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PopOver;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginBundle;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.cmb.tuning.AceMatchLevelTargetCmb;
import pro.alvetro.directout.gui.ace.controls.util.tuning.AcePATuningDynamicPanel;
import pro.alvetro.directout.gui.ace.controls.util.tuning.AcePATuningGroupsDelaySection;
import pro.alvetro.directout.gui.ace.controls.util.tuning.AcePATuningGroupsEQSection;
import pro.alvetro.directout.gui.ace.controls.util.tuning.AcePATuningMasterOutDelaySection;
import pro.alvetro.directout.gui.ace.dsp.AceMatrixMasterFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.AceSummingBusFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.link.AceLinkOptionsPane;
import pro.alvetro.directout.gui.ace.dsp.plugin.base.AceDspPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.delay.AceDspDelayPlugin;
import pro.alvetro.directout.gui.ace.dsp.plugin.equalizer.AceDspEqualizerPlugin;
import pro.alvetro.directout.gui.ace.fader.AcePATuningGroupFader;
import pro.alvetro.directout.gui.ace.fader.AcePATuningMatrixMasterFader;
import pro.alvetro.directout.gui.ace.fader.AcePATuningSummingBusFader;
import pro.alvetro.directout.gui.ace.fader.group.AceGroupFaderWithPlugins;
import pro.alvetro.directout.gui.ace.stage.equalizer.AceEqualizerStageContent;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp.AceSelectedDspChannelBuildingElement;
import pro.alvetro.directout.gui.generic.togglebtn.Matrix64PhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Tab pane whose content is loaded from an FXML layout with this instance as both root and
 * controller; everything outside the FXML is built in code by doBuild.
 */
public class AcePATuningPATab extends RefsTabStackPane {
    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Starts as PA8 and is bound to the facade status in init; the overridden invalidated() drives
     * the overlay and the rebuilds.
     */
    private ObjectProperty<AcePATuningFacade.Status> status;
    /**
     * Pink-noise and Smaart mic faders; a status rebuild replaces this array without disposing the
     * old entries, so only delete disposes them.
     */
    private FaderWithPlugins[] fadersWithPluginsIn;
    /**
     * Master-output faders, one per DSP output, in output order.
     */
    private FaderWithPlugins<?>[] fadersWithPluginsOut;
    private OutputMultiselection multiselection;
    private AceGroupFaderWithPlugins paGroupFader;

    private AceEqualizerStageContent equalizerStageContent;
    private AcePATuningMasterOutDelaySection delaySection;
    private AcePATuningDynamicPanel dynamicPanel;
    @FXML
    private GridPane grid;
    @FXML
    private StackPane pluginPane;

    @FXML
    private StackPane disablePane;
    @FXML
    private Label channelNameLabel;

    /**
     * One LINK button per pair of outputs; replaced on every build and hidden until Channel Link
     * is pressed.
     */
    private Button[] linkBtns;
    /**
     * Whether the LINK buttons are shown; reset to false on every status change and in delete.
     */
    private final BooleanProperty linkVisible;
    /**
     * Source for the channel name label; holds "-" when no channel is bound.
     */
    private final StringProperty channelLabel;
    /**
     * Kind of editor opened last; null until the first plugin click, and a master fader click then
     * falls back to DELAY.
     */
    private AceData.PluginType lastPluginType;
    private AcePATuningGroupsEQSection groupsEQSection;
    private AcePATuningGroupsDelaySection groupDelaySection;
    private StackPane matchLevelDumpPane;
    /**
     * Weak wrapper around the systemBuild listener; the strong lambda is kept alive through
     * storeStrongReference.
     */
    private WeakInvalidationListener systemBuildListener;

    public AcePATuningPATab(AceHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        linkVisible = new SimpleBooleanProperty(false);
        channelLabel = new SimpleStringProperty("-");
        // PA8 is only the value before binding; with any status other than PA4, doBuild sizes the
        // delay section for two consoles.
        status = new SimpleObjectProperty<AcePATuningFacade.Status>(AcePATuningFacade.Status.PA8) {


            @Override
            protected void invalidated() {
                super.invalidated();
                AcePATuningFacade.Status currentStatus = get();
                // The rebuilt LINK buttons start hidden, so the flag is reset to match them.
                linkVisible.set(false);
                if (currentStatus == AcePATuningFacade.Status.OFF) {
                    disablePane.setVisible(true);
                } else {
                    disablePane.setVisible(false);
                    // Teardown and rebuild run inside ThreadHelper.moveToFXThread, because JavaFX
                    // nodes must be changed on the application thread.
                    ThreadHelper.moveToFXThread(() -> {
                        // Each component is disposed and nulled before doBuild assigns a new one,
                        // so listeners of the old faders and editors do not stay attached next to
                        // the new ones.
                        if (!Objects.isNull(paGroupFader)) {
                            paGroupFader.dispose();
                            paGroupFader = null;
                        }
                        if (!Objects.isNull(fadersWithPluginsOut)) {
                            for (FaderWithPlugins<?> fader : fadersWithPluginsOut) {
                                fader.dispose();
                            }
                            fadersWithPluginsOut = null;
                        }
                        if (!Objects.isNull(multiselection)) {
                            multiselection.dispose();
                            multiselection = null;
                        }
                        if (!Objects.isNull(equalizerStageContent)) {
                            equalizerStageContent.dispose();
                            equalizerStageContent = null;
                        }
                        if (!Objects.isNull(delaySection)) {
                            delaySection.dispose();
                            delaySection = null;
                        }
                        if (!Objects.isNull(dynamicPanel)) {
                            dynamicPanel.dispose();
                            dynamicPanel = null;
                        }
                        if (!Objects.isNull(pluginPane)) {
                            pluginPane.getChildren().clear();
                        }
                        // doBuild creates a new set of LINK buttons, so the old array is dropped.
                        linkBtns = null;
                        doBuild();
                    });
                }
            }
        };
        // Loading with this as controller and root injects the @FXML fields and calls initialize
        // before doBuild runs; doBuild relies on disablePane, pluginPane and channelNameLabel
        // being set.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
                .getResource("layouts/ace/PATuningOutputPATab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
            // Build happens before init. Binding status in init invalidates it at once, so
            // invalidated() runs and, for any status other than OFF, queues a teardown and a
            // second build with the real status.
            doBuild();
            init();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // FXML calls this after injection; the label then follows channelLabel, including its "-"
        // placeholder.
        channelNameLabel.textProperty().bind(channelLabel);
    }

    /**
     * Ties the status property to the tuning facade; delete unbinds it again.
     */
    private void init() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        status.bind(paTuningFacade.statusProperty());
    }

    /**
     * Lays out the whole tab from the facade's current output group configuration and DSP output
     * count, and assigns the fader arrays, multiselection, editors and group sections that the
     * other methods use.
     */
    private void doBuild() {
        setPadding(new Insets(10, 0, 10, 0));
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        AcePATuningFacade.OutputGroupsConfiguration groupsConfig = paTuningFacade.getGroupsConfigurationOutput();
        // Without a groups configuration nothing is built; the FXML content stays as loaded.
        if (Objects.isNull(groupsConfig)) {
            return;
        }
        VBox fadersBox = new VBox(20);
        fadersBox.setAlignment(Pos.TOP_CENTER);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        List<FaderWithPlugins<?>> withPluginsInTmp = new ArrayList<>();
        List<FaderWithPlugins<?>> withPluginsOutTmp = new ArrayList<>();
        List<RegularFader<?>> fadersIn = new ArrayList<>();
        List<RegularFader<?>> fadersOut = new ArrayList<>();
        List<GUIComponent> componentsIn = new ArrayList<>();
        List<GUIComponent> componentsOut = new ArrayList<>();
        List<AceSummingBusFaderWithPlugins> pinkNoiseFaders = new ArrayList<>();
        // Four Smaart mic slots, filled by the Smaart mic loop further down; the match-level
        // handlers read this array only when clicked, so they see the filled slots.
        AceSummingBusFaderWithPlugins[] smaartMicFader = new AceSummingBusFaderWithPlugins[4];

        // This local grid holds the master outputs and hides the FXML field; the field is reached
        // as this.grid.
        GridPane grid = new GridPane();
        grid.setHgap(5);
        // Row 0 is a fixed 25 px strip for the LINK buttons, and row 1 grows and aligns the faders
        // to the bottom.
        grid.getRowConstraints().addAll(new RowConstraints(25.0, 25.0, 25.0, Priority.NEVER, VPos.CENTER, true),
                new RowConstraints(-1.0, -1.0, -1.0, Priority.ALWAYS, VPos.BOTTOM, true));

        Label label = new Label("MASTER  OUTPUTS");
        label.setRotate(270.0);
        label.setFont(FontManager.getFont("Arial Bold", 18.0));
        Group group = new Group(label);
        // Wrapping the rotated label in a Group makes the grid lay it out by its rotated bounds,
        // in column 0, row 1.
        GridPaneUtilities.replaceNode(grid, group, 0, 1);

        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        int[] idxArray = groupsConfig.getGroupChannels();
        // PA GROUP
        int paGroupIdx = idxArray[0];
        AceGroupChannelFX paGroupChannel = groupChannels.get(paGroupIdx);
        paGroupFader = new AceGroupFaderWithPlugins(virtualDeviceFX,
                new AcePATuningGroupFader(paGroupChannel));
        paGroupFader.getFader().setContextMenuEnabled(false);
        paGroupFader.setHasFloatingObjects(false);
        // Plugin clicks on the group fader open the group-level delay or EQ sections rather than a
        // per-channel editor.
        paGroupFader.setOnPluginClicked(this::toggleGroupPlugin);
        GridPaneUtilities.replaceNode(grid, paGroupFader, 1, 1);

        int outputNum = paTuningFacade.getDspOutNum();
        //check if dsp has no out channel
        if (outputNum <= 0)
            return;
        AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
        ObservableList<AceMatrix64x64BusFacade> busses = matrix64x64Facade.getMatrixBusses();
        // Columns 0 and 1 hold the label and the PA group, so output n goes into column n + 2; for
        // example output 3 goes into column 5.
        final int OFFSET = 2;
        List<Button> tmp = new ArrayList<>();
        for (int outIdx = 0; outIdx < outputNum; outIdx++) {
            AceMatrix64x64BusFacade busFacade = busses.get(outIdx);
            AceMatrixMasterChannelFX master = busFacade.getMaster();
            AceMatrixMasterFaderWithPlugins masterOutFader = new AceMatrixMasterFaderWithPlugins(virtualDeviceFX,
                    new AcePATuningMatrixMasterFader(master));
            // The fader's existing click handler is kept and called first, so its default
            // behaviour still runs before the editor is switched.
            Consumer<RegularFader<AceMatrixMasterChannelFX>> defaultOnMouseClicked = masterOutFader.getFader()
                    .getOnMouseClicked();
            masterOutFader.getFader().setOnMouseClicked(fader -> {
                AceMatrixMasterChannelFX channelFX = fader.getChannelFX();
                if (channelFX == null)
                    return;
                defaultOnMouseClicked.accept(fader);
                // Reopens the editor kind used last: the first insert point on this channel whose
                // reference type code maps to that kind is chosen. For example, after an FIR EQ
                // was opened on one output, clicking another output's fader opens that output's
                // FIR EQ.
                AceData.PluginType type = lastPluginType == null ? AceData.PluginType.DELAY : lastPluginType;

                AceInsertPointFacade insertPointFacade = null;
                for (AceInsertPointFacade facade : channelFX.getPluginsUnmodifiable()) {
                    PluginReference reference = facade.getReference();
                    int code = reference.getType();
                    AceData.PluginType fromCode = AceData.PluginType.getFromCode(code);
                    if (fromCode == type) {
                        insertPointFacade = facade;
                        break;
                    }
                }
                // A channel without a plugin of that kind leaves the plugin pane unchanged.
                if (insertPointFacade == null)
                    return;
                // selectChannel is false, so the multiselection is not cleared and refilled from
                // here.
                onPluginChanged(PluginBundle.build(insertPointFacade.getReference(), fader.getChannelFX()), false);
            });

            masterOutFader.setHasFloatingObjects(false);
            masterOutFader.getFader().setContextMenuEnabled(false);
            // Keeps the solo click listener from AceSoloHelper so plugin clicks still run it
            // before the editor is switched.
            Consumer<AceInsertPointFacade> defaultPluginClick = AceSoloHelper.getInsertPointSoloClickListener(virtualDeviceFX, masterOutFader);

            masterOutFader.setOnPluginClicked(insertPointFacade -> {
                defaultPluginClick.accept(insertPointFacade);
                PluginBundle bundle = PluginBundle.build(insertPointFacade.getReference(), master);
                // A plugin click opens its editor and also makes this channel the only selected
                // one.
                onPluginChanged(bundle, true);
            });

            withPluginsOutTmp.add(masterOutFader);
            fadersOut.add(masterOutFader.getFader());
            componentsOut.add(masterOutFader.getFader().getContainer());
            GridPaneUtilities.replaceNode(grid, masterOutFader, outIdx + OFFSET, 1);
            // One LINK button for each even output, spanning two columns; for example 5 outputs
            // give buttons over columns 2–3, 4–5 and 6–7, the last one over a single fader.
            if (outIdx % 2 == 0) {
                Button button = new Button("LINK");
                tmp.add(button);
                button.setOnAction(event -> {
                    // A new link pane is built on each press and deleted when the popover hides.
                    AceLinkOptionsPane linkPane = new AceLinkOptionsPane(master);
                    PopOver pop = GUIHelper.createAlvetroPopOver(linkPane);
                    pop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
                    pop.setOnHidden(e -> linkPane.delete());
                    pop.show(button);
                    pop.setAnimated(false);
                });
                GUIHelper.setPrefSize(button, 127.2, 22.0);

                GridPaneUtilities.replaceNode(grid, new StackPane(button), outIdx + OFFSET, 0, 2, 1);
            }
        }
        // The buttons are collected first, then all hidden; only the Channel Link button shows
        // them.
        linkBtns = tmp.toArray(new Button[0]);
        for (Button btn : linkBtns) {
            btn.setVisible(false);
        }
        // Scaling inside a Group keeps the layout bounds at the scaled size.
        grid.setScaleX(0.91);
        grid.setScaleY(0.91);
        fadersBox.getChildren().add(new Group(grid));

        HBox bottomBox = new HBox();
        bottomBox.setAlignment(Pos.CENTER_LEFT);
        fadersBox.getChildren().add(bottomBox);

        GridPane grid1 = new GridPane();
        grid1.setHgap(5);
        grid1.getRowConstraints().addAll(new RowConstraints(-1.0, -1.0, -1.0, Priority.ALWAYS, VPos.BOTTOM, true));

        Label label1 = new Label("PINK  NOISE ");
        label1.setRotate(270.0);
        label1.setFont(FontManager.getFont("Arial Bold", 18.0));
        Group group1 = new Group(label1);
        GridPaneUtilities.replaceNode(grid1, group1, 0, 0);

        // Summing busses 0 and 1 are the pink-noise inputs; the match-level handlers use the
        // second one.
        int NUM_PN_IN = 2;
        List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        for (int i = 0; i < NUM_PN_IN; i++) {
            AceSummingBusChannelFX channelFX = summingBusses.get(i);
            AceSummingBusFaderWithPlugins faderWithPlugins = new AceSummingBusFaderWithPlugins(virtualDeviceFX,
                    new AcePATuningSummingBusFader(channelFX));
            faderWithPlugins.getFader().setContextMenuEnabled(false);
            // No plugin slots are shown on the pink-noise and Smaart mic faders.
            faderWithPlugins.changePluginsNumber(0);
            faderWithPlugins.setInputChannelStyle();

            withPluginsInTmp.add(faderWithPlugins);
            fadersIn.add(faderWithPlugins.getFader());
            componentsIn.add(faderWithPlugins.getFader().getContainer());

            pinkNoiseFaders.add(faderWithPlugins);
            GridPaneUtilities.replaceNode(grid1, faderWithPlugins, i + 1, 0);
        }
        grid1.setScaleX(0.91);
        grid1.setScaleY(0.91);
        bottomBox.getChildren().add(new Group(grid1));
        // Horizontal spacers are added to the FXML grid, not to the local grids built here.
        this.grid.getChildren().add(GUIHelper.createSpacingH(61.1));

        // match level dump pane
        matchLevelDumpPane = new StackPane();
        bottomBox.getChildren().addAll(matchLevelDumpPane);

        // The device's systemBuild string decides between a single fixed Smaart mic and a
        // selectable one of four.
        PropertyFX systemBuildProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        InvalidationListener listenerStrong = observable -> {
            Pattern compile = Pattern.compile(REGEX_SMAART_MICS_4_SUPPORT);
            String currentSystemBuild = systemBuildProperty.getValue(String.class);
            Matcher matcher = compile.matcher(currentSystemBuild);
            // A match with the pattern means an older build without four-mic support. For example
            // "v12.4" matches the first alternative and gives the single-mic layout; a build that
            // does not match gets the target combo.
            boolean has4SmaartMicsSupport = !matcher.matches();

            // match level
            VBox vBox = new VBox(7.5);
            vBox.setAlignment(Pos.CENTER);
            GUIHelper.setPrefWidth(vBox, 188.3);
            Label label2 = new Label("Match Level with:");
            vBox.getChildren().add(label2);

            Button button = new Button("\u2190 Do Match Level");
            GUIHelper.setPrefWidth(button, 140);
            vBox.getChildren().add(button);
            // The combo's selected target code indexes smaartMicFader directly, codes 0 to 3 for
            // slots 0 to 3; with nothing selected the button does nothing.
            if (has4SmaartMicsSupport) {
                // show combo
                AceMatchLevelTargetCmb cmb = new AceMatchLevelTargetCmb(virtualDeviceFX);
                button.setOnAction(event -> {
                    MatchLevelTarget selectedItem = cmb.getSelectionModel().getSelectedItem();
                    if (selectedItem == null)
                        return;
                    int code = selectedItem.getCode();
                    matchPinkNoiseLevel(pinkNoiseFaders.get(1), smaartMicFader[code]);
                });
                vBox.getChildren().add(1, cmb);
            } else {
                // The older layout shows summing bus 2 read-only, which is the channel of
                // smaartMicFader[0] used by the button.
                List<AceSummingBusChannelFX> summingBusses2 = dspFacade.getSummingBusses();
                AceSummingBusChannelFX channelFX = summingBusses2.get(2);

                ReadOnlyButton roBtn = new ReadOnlyButton(virtualDeviceFX, channelFX.getLabel(), 140, 25);
                vBox.getChildren().add(1, roBtn);

                button.setOnAction(event -> matchPinkNoiseLevel(pinkNoiseFaders.get(1), smaartMicFader[0]));
            }
            // The match-level content is replaced as a whole each time the build string changes.
            ThreadHelper.moveToFXThread(() -> {
                matchLevelDumpPane.getChildren().setAll(vBox);
            });
        };
        // The weak wrapper holds the lambda only weakly, so this stored strong reference keeps it
        // from being garbage collected while the tab lives.
        storeStrongReference(listenerStrong);
        systemBuildListener = new WeakInvalidationListener(listenerStrong);
        systemBuildProperty.valueProperty().addListener(systemBuildListener);
        // Called once by hand so the match-level pane is filled right away, before any change to
        // systemBuild.
        systemBuildListener.invalidated(null);
        this.grid.getChildren().add(GUIHelper.createSpacingH(61.1));

        GridPane grid2 = new GridPane();
        grid2.setHgap(5);
        grid2.setScaleX(0.91);
        grid2.setScaleY(0.91);
        grid2.getRowConstraints().addAll(new RowConstraints(-1.0, -1.0, -1.0, Priority.ALWAYS, VPos.BOTTOM, true));

        // SMAART MICS
        PropertyFX systemBuildProperty1 = virtualDeviceFX.getStatusProperty("systemBuild");
        // True for older builds; mics 2 to 4 are disabled through it.
        BooleanBinding isOldSystemBinding = Bindings.createBooleanBinding(() -> {
            Pattern compile = Pattern.compile(REGEX_SMAART_MICS_4_SUPPORT);
            String currentSystemBuild = systemBuildProperty1.getValue(String.class);
            Matcher matcher = compile.matcher(currentSystemBuild);
            return matcher.matches();
        }, systemBuildProperty1.valueProperty());
        // Stored so the binding is kept reachable together with the controls bound to it.
        storeStrongReference(isOldSystemBinding);
        for (int i = 0; i < 4; i++) {
            List<AceSummingBusChannelFX> summingBusses1 = dspFacade.getSummingBusses();
            // Smaart mics use summing busses 2 to 5, right after the two pink-noise busses.
            int busIdx = 2 + i;
            AceSummingBusChannelFX channelFX = summingBusses1.get(busIdx);
            AceSummingBusFaderWithPlugins faderWithPlugins = new AceSummingBusFaderWithPlugins(virtualDeviceFX,
                    new AcePATuningSummingBusFader(channelFX));
            faderWithPlugins.getFader().setContextMenuEnabled(false);
            faderWithPlugins.changePluginsNumber(0);
            faderWithPlugins.setInputChannelStyle();

            withPluginsInTmp.add(faderWithPlugins);
            fadersIn.add(faderWithPlugins.getFader());
            componentsIn.add(faderWithPlugins.getFader().getContainer());
            smaartMicFader[i] = faderWithPlugins;
            GridPaneUtilities.replaceNode(grid2, faderWithPlugins, i, 0);
            // Mic 1 is always enabled; mics 2 to 4 follow the older-build binding on both the
            // fader and its container.
            if (i > 0) {
                faderWithPlugins.getFader().disabledProperty().bind(isOldSystemBinding);
                faderWithPlugins.disableProperty().bind(isOldSystemBinding);
            }
        }

        bottomBox.getChildren().add(new Group(grid2));

        fadersWithPluginsIn = withPluginsInTmp.toArray(new FaderWithPlugins[0]);
        fadersWithPluginsOut = withPluginsOutTmp.toArray(new FaderWithPlugins[0]);

        // Selection covers the master-output faders only, and the first output's container is
        // passed on its own; the earlier return makes sure there is at least one.
        multiselection = new OutputMultiselection(home, fadersOut.toArray(new RegularFader[0]),
                componentsOut.get(0), componentsOut.toArray(new GUIComponent[0]));
        multiselection.setRectangleContainer(fadersBox);
        GridPaneUtilities.replaceNode(this.grid, fadersBox, 0, 0);

        // CHANNEL LINK BTN
        Button button = new Button("Channel Link");
        GUIHelper.setPrefWidth(button, 100);
        // Flips linkVisible, shows or hides every LINK button to match, and blinks this button
        // orange while they are visible.
        button.setOnAction(event -> {
            boolean toSet = !linkVisible.get();
            linkVisible.set(toSet);
            for (Button btn : linkBtns) {
                btn.setVisible(linkVisible.get());
            }
            if (toSet) {
                GUIHelper.setBlinking(button, GUIHelper.HighlightColor.ORANGE);
            } else {
                GUIHelper.stopBlinking(button);
            }
        });
        StackPane stackPane = new StackPane(button);
        // Unmanaged nodes with fixed coordinates sit on top of the faders box without taking space
        // in the VBox layout; the polarity and channel strip controls below are placed the same
        // way.
        stackPane.setManaged(false);
        stackPane.setLayoutX(690.0);
        stackPane.setLayoutY(13.0);
        fadersBox.getChildren().add(stackPane);

        // POLARITY BTN

        Matrix64PhaseToggleButton button1 = new Matrix64PhaseToggleButton(virtualDeviceFX);
        button1.setText("Polarity");
        GUIHelper.setPrefWidth(button1, 100);
        StackPane stackPane1 = new StackPane(button1);
        stackPane1.setManaged(false);
        stackPane1.setLayoutX(690.0);
        stackPane1.setLayoutY(261.0);
        fadersBox.getChildren().add(stackPane1);

        // OPEN CHANNEL STRIP FOR SELECTED
        Text text = new Text("Open Channel Strip");
        text.setStyle("-fx-fill: -fx-high-contrast-text");
        Button button2 = new Button("Selected\nChannel");
        GUIHelper.setPrefSize(button2, 100, 45);
        // Opens the selected-channel strip window with this tab's window as owner, so the tab must
        // be in a scene when the button is pressed.
        button2.setOnAction(event -> LayoutManager.openWindow(
                AceSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX), getScene().getWindow()));
        VBox vBox = new VBox(2.5, text, button2);
        vBox.setAlignment(Pos.BOTTOM_CENTER);
        StackPane stackPane2 = new StackPane(vBox);
        stackPane2.setManaged(false);
        stackPane2.setLayoutX(645.0);
        stackPane2.setLayoutY(705.0);

        fadersBox.getChildren().add(stackPane2);

        // The equalizer content starts empty; toggleEqualizer sets its facade when an EQ plugin is
        // chosen.
        equalizerStageContent = new AceEqualizerStageContent(virtualDeviceFX);
        equalizerStageContent.setContent(null, ChildStageContent.ContentPos.TOP);
        equalizerStageContent.setChildWindowComponent(null);
        equalizerStageContent.setFixedGUI(true);

        AcePATuningFacade.Status currentStatus = status.get();
        // PA4 gives one console to the master-output delay section; every other status gives two.
        int consoles = currentStatus == AcePATuningFacade.Status.PA4 ? 1 : 2;
        delaySection = new AcePATuningMasterOutDelaySection(virtualDeviceFX, consoles);
        dynamicPanel = new AcePATuningDynamicPanel(virtualDeviceFX);

        // set style to disablePane
        disablePane.setStyle("-fx-background-color: black; -fx-opacity: 0.55;");
        // equalizers
        AcePATuningFacade.OutputGroupsConfiguration currentOutConfig = paTuningFacade.getGroupsConfigurationOutput();
        groupsEQSection = new AcePATuningGroupsEQSection(virtualDeviceFX, currentOutConfig);
        groupDelaySection = new AcePATuningGroupsDelaySection(virtualDeviceFX, currentOutConfig);
        // The delay section is the default editor after each build.
        toggleDelay();
        // Hidden for the default delay view, the same as onPluginChanged does for delay.
        channelNameLabel.setVisible(false);
    }

    private static void matchPinkNoiseLevel(AceSummingBusFaderWithPlugins pinkNoiseFader,
                                            AceSummingBusFaderWithPlugins smaartMicFader) {
        matchPinkNoiseLevel(pinkNoiseFader.getChannelFX(), smaartMicFader.getChannelFX());


    }

    /**
     * Shifts the pink-noise channel level by the difference of the two meters, so the pink-noise
     * meter comes to read what the mic meter reads. For example, level -10, pink-noise meter -20
     * and mic meter -14 give -10 + (-14) - (-20) = -4.
     */
    private static void matchPinkNoiseLevel(ChannelFX pinkNoiseChannel, ChannelFX smaartMicChannel) {
        double pinkNoiseMeter = pinkNoiseChannel.getLevelMeter();
        double smaartMicMeter = smaartMicChannel.getLevelMeter();

        double targetLevel = pinkNoiseChannel.getLevel() + smaartMicMeter - pinkNoiseMeter;
        pinkNoiseChannel.setLevel(targetLevel);
    }

    private void toggleEqualizer(EqualizerFacade equalizerFacade) {
        // The content is shown first, then given the facade; the same content object is reused for
        // every EQ.
        showPluginContent(equalizerStageContent);
        equalizerStageContent.setChildWindowComponent(equalizerFacade);
    }

    private void toggleDelay() {
        // Nothing happens when the delay section is already the only child of the plugin pane.
        if (pluginPane.getChildren().size() == 1 && pluginPane.getChildren().get(0) == delaySection)
            return;
        showPluginContent(delaySection);
    }

    private void toggleDynamic(DynamicFacade dynamicFacade) {
        showPluginContent(dynamicPanel);
        dynamicPanel.setDynamicFacade(dynamicFacade);
    }

    /**
     * The plugin pane always holds a single editor; asking for the one already shown is a no-op,
     * so the node is not removed and added again.
     */
    private void showPluginContent(Region node) {
        if (pluginPane.getChildren().size() == 1 && pluginPane.getChildren().get(0) == node)
            return;
        pluginPane.getChildren().setAll(node);
        StackPane.setAlignment(node, Pos.TOP_CENTER);
    }

    /**
     * Handles plugin clicks on the PA group fader: delay opens the group delay section, an
     * equalizer opens the group EQ section on the tab picked by the plugin's number, and any other
     * plugin type changes nothing but hiding the channel name.
     */
    public void toggleGroupPlugin(AceDspPlugin plugin) {
        channelNameLabel.setVisible(false);
        if (plugin instanceof AceDspDelayPlugin) {
            showPluginContent(groupDelaySection);
            lastPluginType = AceData.PluginType.DELAY;
        } else if (plugin instanceof AceDspEqualizerPlugin) {
            PluginFacade<?> pluginFacade = plugin.getPluginFacade();
            int number = pluginFacade.getNumber();
            groupsEQSection.selectTab(number);
            showPluginContent(groupsEQSection);
            lastPluginType = AceData.PluginType.FIR_EQUALIZER;
        }
    }

    /**
     * Opens the editor for a plugin reference and shows the owning channel's name. When no facade
     * is found for the reference, it returns before changing the pane, the label or the selection.
     * With selectChannel true, the channel becomes the only selected one.
     */
    public void onPluginChanged(PluginBundle bundle, boolean selectChannel) {
        PluginReference reference = bundle.getReference();
        PluginFacade<?> pluginFacade = extractPluginFacade(reference);
        if (pluginFacade == null)
            return;

        AceData.PluginType pluginType = AceData.PluginType.getFromCode(reference.getType());
        // DYNAMIC, DELAY, FIR_EQUALIZER and IIR_EQUALIZER have an editor; another type leaves the
        // pane as it was but still updates the label and lastPluginType below.
        switch (pluginType) {
            case DYNAMIC:
                toggleDynamic((DynamicFacade) pluginFacade);
                break;
            case DELAY:
                toggleDelay();
                break;

            case FIR_EQUALIZER:
            case IIR_EQUALIZER:
                toggleEqualizer((EqualizerFacade) pluginFacade);
                break;
        }


        // Delay editors here do not name a channel, so the label is shown for every type except
        // DELAY.
        channelNameLabel.setVisible(pluginType != AceData.PluginType.DELAY);
        // Recorded so a later master fader click opens the same kind of plugin on that channel.
        lastPluginType = pluginType;

        ChannelFX channelFX = bundle.getChannelFX();
        bindChannelLabel(channelFX);
        if (multiselection != null && selectChannel) {
            multiselection.clear();
            multiselection.addToSelection(channelFX);
        }
    }

    /**
     * Binds the label text to the channel's label property so renames show live; a null channel
     * unbinds it first, because setting a bound property throws, and then shows "-".
     */
    private void bindChannelLabel(ChannelFX channelFX) {
        if (channelFX == null) {
            channelLabel.unbind();
            channelLabel.set("-");
            return;
        }
        channelLabel.bind(channelFX.labelProperty());
    }

    /**
     * Looks up the facade through the DSP facade of this device; null is handled by
     * onPluginChanged.
     */
    private PluginFacade<?> extractPluginFacade(PluginReference reference) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        return dspFacade.getPluginFacadeFromReference(reference);
    }

    /**
     * Releases everything the builds created, including the pink-noise and Smaart mic faders and
     * the group sections that a status rebuild does not dispose.
     */
    @Override
    protected void delete() {
        super.delete();
        // Dropping the stored strong references lets the systemBuild listener and the older-build
        // binding be collected.
        getStrongReferencesSet().clear();
        linkVisible.set(false);
        if (!Objects.isNull(paGroupFader)) {
            paGroupFader.dispose();
            paGroupFader = null;
        }
        if (!Objects.isNull(fadersWithPluginsIn)) {
            for (FaderWithPlugins<?> fader : fadersWithPluginsIn) {
                fader.dispose();
            }
            fadersWithPluginsIn = null;
        }
        if (!Objects.isNull(fadersWithPluginsOut)) {
            for (FaderWithPlugins<?> fader : fadersWithPluginsOut) {
                fader.dispose();
            }
            fadersWithPluginsOut = null;
        }
        if (!Objects.isNull(multiselection)) {
            multiselection.dispose();
            multiselection = null;
        }
        if (!Objects.isNull(equalizerStageContent)) {
            equalizerStageContent.dispose();
            equalizerStageContent = null;
        }
        if (!Objects.isNull(delaySection)) {
            delaySection.dispose();
            delaySection = null;
        }
        if (!Objects.isNull(dynamicPanel)) {
            dynamicPanel.dispose();
            dynamicPanel = null;
        }
        if (!Objects.isNull(pluginPane)) {
            pluginPane.getChildren().clear();
        }

        if (groupsEQSection != null) {
            groupsEQSection.dispose();
            groupsEQSection = null;
        }

        if (groupDelaySection != null) {
            groupDelaySection.dispose();
            groupDelaySection = null;
        }
        // The weak listener is also removed from the property explicitly, so it cannot fire into
        // the torn-down tab.
        if (systemBuildListener != null) {
            PropertyFX systemBuildProperty = virtualDeviceFX.getStatusProperty("systemBuild");
            systemBuildProperty.valueProperty().removeListener(systemBuildListener);
            systemBuildListener = null;
        }

        linkBtns = null;
        // Unbinding ends the status-driven rebuilds after the tab is deleted.
        status.unbind();
    }

    /**
     * Match-level targets offered by the combo; each code is the index of a Smaart mic slot, 0 to
     * 3.
     */
    public enum MatchLevelTarget {
        SMAART_MIC_1(0),
        SMAART_MIC_2(1),
        SMAART_MIC_3(2),
        SMAART_MIC_4(3);
        /**
         * Maps each code to its constant, filled by the static block once the constants exist.
         */
        private static final Map<Integer, MatchLevelTarget> codes = new HashMap<>();
        private int code;

        static {
            for (MatchLevelTarget value : values()) {
                codes.put(value.getCode(), value);
            }
        }


        MatchLevelTarget(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Pattern for systemBuild values that count as older builds without four-mic support: "v"
     * followed by a version, where a match turns on the single-mic layout and disables mics 2 to
     * 4.
     */
    private final static String REGEX_SMAART_MICS_4_SUPPORT = "^v(?:(?:[0-9]|1\\d|2[0-5])(?:[.-].*)?|26\\.0?[0-7](?:[.-].*)?)$";
}
