/*
 * Builds and runs the PA tuning tab for one virtual device: a master-output fader grid, pink-noise
 * and measurement-mic input faders, and a pane that shows the delay, EQ or dynamics editor for
 * whichever plugin was picked last. The constructor loads the FXML with this object as both root
 * and controller, runs doBuild and then binds status to the PA tuning facade. Each later non-OFF
 * status value disposes the output-side widgets and runs doBuild again on the FX thread, while OFF
 * only raises a dimming overlay. Plugin clicks on faders go through toggleGroupPlugin or
 * onPluginChanged, which pick the editor, the channel name label and lastPluginType. delete
 * disposes everything that was built and unbinds status.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.patuning;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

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
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.WindowEvent;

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
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.controller.json.ace.AceData;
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
import pro.alvetro.directout.domain.PluginBundle;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.gui.generic.togglebtn.Matrix64PhaseToggleButton;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AcePATuningPATab extends RefsTabStackPane {

  private final AceHome home;
  private final VirtualDeviceFX virtualDeviceFX;

  /**
   * Starts at PA8 and is bound to the facade status in init, so the tab follows the device; its
   * invalidated override is what hides, shows or rebuilds the layout.
   */
  private ObjectProperty<AcePATuningFacade.Status> status;

  /**
   * Holds the two pink-noise faders and the mic fader built in doBuild; it is disposed only in
   * delete.
   */
  private FaderWithPlugins[] fadersWithPluginsIn;
  /**
   * One entry per DSP output, in output order; disposed and rebuilt on every non-OFF status
   * change.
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
   * One LINK button per pair of outputs; they start hidden and are shown or hidden together by the
   * Channel Link button.
   */
  private Button[] linkBtns;
  private final BooleanProperty linkVisible;
  private final StringProperty channelLabel;
  /**
   * Null until a plugin has been shown; clicking a master fader opens that channel's plugin of
   * this type, and DELAY is used while it is null.
   */
  private AceData.PluginType lastPluginType;
  private AcePATuningGroupsEQSection groupsEQSection;
  private AcePATuningGroupsDelaySection groupDelaySection;

  public AcePATuningPATab(AceHome home) {
    this.home = home;
    this.virtualDeviceFX = home.getVirtualDeviceFX();
    this.linkVisible = new SimpleBooleanProperty(false);
    this.channelLabel = new SimpleStringProperty("-");
    this.status = new SimpleObjectProperty<>(AcePATuningFacade.Status.PA8) {
      @Override
      protected void invalidated() {
        super.invalidated();
        // Calling get() here revalidates the lazily evaluated property, so the next status change
        // fires invalidated again.
        AcePATuningFacade.Status currentStatus = get();
        linkVisible.set(false);
        // OFF only dims the tab with the overlay and keeps the existing faders; there is no
        // rebuild until another status arrives.
        if (currentStatus == AcePATuningFacade.Status.OFF) {
          disablePane.setVisible(true);
          return;
        }
        disablePane.setVisible(false);
        // The rebuild is queued on the FX thread because the bound status can change from outside
        // it; each widget is disposed before doBuild replaces it.
        ThreadHelper.moveToFXThread(() -> {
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
          linkBtns = null;
          doBuild();
        });
      }
    };

    // With this object as both controller and root, load injects the @FXML fields and calls
    // initialize before doBuild uses pluginPane, disablePane and grid.
    FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/PATuningOutputPATab.fxml"));
    fxmlLoader.setController(this);
    fxmlLoader.setRoot(this);
    try {
      fxmlLoader.load();
      doBuild();
      // The status binding comes after the first build, so the invalidated override only reacts to
      // later status values.
      init();

    } catch (Exception e) {
      // A failure in loading or building is only logged, so the tab can stay partly built.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @FXML
  private void initialize() {
    // The label follows channelLabel, which bindChannelLabel points at the selected channel or
    // sets to "-".
    channelNameLabel.textProperty().bind(this.channelLabel);

  }

  private void init() {

    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
    status.bind(paTuningFacade.statusProperty());
  }

  /**
   * Builds the output grid, the input row and the plugin editors from the facade's current
   * configuration. It stops early if there is no output groups configuration, and stops after
   * placing the PA group fader if there are no DSP outputs. In both cases the later sections are
   * never created.
   */
  private void doBuild() {
    setPadding(new Insets(10, 0, 10, 0));
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
    AcePATuningFacade.OutputGroupsConfiguration groupsConfig = paTuningFacade.getGroupsConfigurationOutput();
    if (Objects.isNull(groupsConfig)) {
      return;
    }
    VBox fadersBox = new VBox(20.0);
    fadersBox.setAlignment(Pos.TOP_CENTER);
    AceDspFacade dspFacade = theFacade.getDspFacade();

    List<FaderWithPlugins<?>> withPluginsInTmp = new ArrayList<>();
    List<FaderWithPlugins<?>> withPluginsOutTmp = new ArrayList<>();

    List<RegularFader<?>> fadersIn = new ArrayList<>();
    List<RegularFader<?>> fadersOut = new ArrayList<>();

    List<GUIComponent> componentsIn = new ArrayList<>();
    List<GUIComponent> componentsOut = new ArrayList<>();

    List<AceSummingBusFaderWithPlugins> pinkNoiseFaders = new ArrayList<>();
    // A one-element array so the Match Level handler can capture it before the mic fader is
    // created further down.
    AceSummingBusFaderWithPlugins[] smaartMicFader = new AceSummingBusFaderWithPlugins[1];

    // Zerowy GridPane opisuja wyjscia PAGROUP - MASTER
    final GridPane grid = new GridPane();
    grid.setHgap(5.0);
    // Row 0 is a fixed 25 px strip for the LINK buttons; row 1 grows and bottom-aligns the faders.
    grid.getRowConstraints().addAll(
        new RowConstraints(25, 25, 25, Priority.NEVER, VPos.CENTER, true),
        new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.BOTTOM, true)
    );
    Label label = new Label("MASTER  OUTPUTS");
    label.setRotate(270);
    label.setFont(FontManager.getFont("Arial Bold", 18));
    Group group = new Group(label);

    GridPaneUtilities.replaceNode(grid, group, 0, 1);

    List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
    int[] idxArray = groupsConfig.getGroupChannels();
    // The first entry of the configured group channel indices selects the group channel shown as
    // the PA group fader in column 1.
    int paGroupIdx = idxArray[0];
    AceGroupChannelFX paGroupChannel = groupChannels.get(paGroupIdx);
    paGroupFader = new AceGroupFaderWithPlugins(virtualDeviceFX, new AcePATuningGroupFader(paGroupChannel));
    paGroupFader.getFader().setContextMenuEnabled(false);
    paGroupFader.setHasFloatingObjects(false);
    // Plugin clicks on the group fader open the group delay or group EQ sections instead of the
    // per-output editors.
    paGroupFader.setOnPluginClicked(this::toggleGroupPlugin);

    GridPaneUtilities.replaceNode(grid, paGroupFader, 1, 1);

    int outputNum = paTuningFacade.getDspOutNum();
    // This guard also keeps componentsOut.get(0) further down from running on an empty list.
    if (outputNum <= 0) {
      return;
    }

    AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
    ObservableList<AceMatrix64x64BusFacade> busses = matrix64x64Facade.getMatrixBusses();

    // Output faders start in column 2 after the label and group columns, and the same value is the
    // width of a LINK pair.
    final int OFFSET = 2;
    List<Button> tmp = new ArrayList<>();
    for (int outIdx = 0; outIdx < outputNum; outIdx++) {
      AceMatrix64x64BusFacade busFacade = busses.get(outIdx);

      AceMatrixMasterChannelFX master = busFacade.getMaster();

      AceMatrixMasterFaderWithPlugins masterOutFader
          = new AceMatrixMasterFaderWithPlugins(virtualDeviceFX, new AcePATuningMatrixMasterFader(master));

      // The fader's existing click handler is kept and called first, so its default behaviour
      // survives the override.
      Consumer<RegularFader<AceMatrixMasterChannelFX>> defaultOnMouseClicked = masterOutFader.getFader().getOnMouseClicked();
      masterOutFader.getFader().setOnMouseClicked(fader -> {
        AceMatrixMasterChannelFX channelFX = fader.getChannelFX();
        if (channelFX == null) {
          return;
        }
        defaultOnMouseClicked.accept(fader);
        // Example: after a dynamics plugin was shown, clicking another output looks through that
        // channel's plugins for its DYNAMIC one and opens it, so the same kind of editor stays
        // open.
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

        // If the channel has no plugin of that type, the editor and selection are left unchanged.
        if (insertPointFacade == null) {
          return;
        }

        // false here so the multiselection is not cleared and reset by a plain fader click.
        onPluginChanged(PluginBundle.build(insertPointFacade.getReference(), fader.getChannelFX()), false);
      });

      masterOutFader.setHasFloatingObjects(false);
      masterOutFader.getFader().setContextMenuEnabled(false);
      // The solo click behaviour for insert points runs before the editor switches, and true makes
      // this master channel the only selection.
      Consumer<AceInsertPointFacade> defaultPluginClick = AceSoloHelper.getInsertPointSoloClickListener(this.virtualDeviceFX, masterOutFader);
      masterOutFader.setOnPluginClicked(insertPointFacade -> {
        defaultPluginClick.accept(insertPointFacade);

        PluginBundle bundle = PluginBundle.build(insertPointFacade.getReference(), master);
        onPluginChanged(bundle, true);
      });
      withPluginsOutTmp.add(masterOutFader);
      fadersOut.add(masterOutFader.getFader());
      componentsOut.add(masterOutFader.getFader().getContainer());

      GridPaneUtilities.replaceNode(grid, masterOutFader, outIdx + OFFSET, 1);

      // Link button spanning each pair of outputs
      if (outIdx % OFFSET == 0) {
        Button button = new Button("LINK");
        tmp.add(button);
        button.setOnAction(event -> {
          AceLinkOptionsPane linkPane = new AceLinkOptionsPane(master);
          PopOver pop = GUIHelper.createAlvetroPopOver(linkPane);

          pop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
          // Each popup builds a new options pane and deletes it when hidden.
          pop.setOnHidden((WindowEvent windowEvent) -> linkPane.delete());
          pop.show(button);
          pop.setAnimated(false);
        });

        GUIHelper.setPrefSize(button, 127.2, 22.0);
        GridPaneUtilities.replaceNode(grid, new StackPane(button), outIdx + OFFSET, 0, OFFSET, 1);
      }
    }

    linkBtns = tmp.toArray(new Button[0]);
    for (Button btn: linkBtns) {
      btn.setVisible(false);
    }

    // All three fader grids are scaled to 0.91 and wrapped in a Group, so the scaled size is what
    // the layout sees.
    grid.setScaleX(0.91);
    grid.setScaleY(0.91);
    fadersBox.getChildren().add(new Group(grid));

    HBox bottomBox = new HBox();
    bottomBox.setAlignment(Pos.CENTER_LEFT);

    fadersBox.getChildren().add(bottomBox);

    final GridPane grid1 = new GridPane();
    grid1.setHgap(5.0);
    grid1.getRowConstraints().addAll(
        new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.BOTTOM, true)
    );

    Label label1 = new Label("PINK  NOISE ");
    label1.setRotate(270);
    label1.setFont(FontManager.getFont("Arial Bold", 18));
    Group group1 = new Group(label1);

    GridPaneUtilities.replaceNode(grid1, group1, 0, 0);

    // Summing busses 0 and 1 become the pink-noise faders and bus 2 the mic fader.
    // changePluginsNumber(0) gives these input faders no plugin slots.
    final int NUM_PN_IN = 2;
    List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
    for (int i = 0; i < NUM_PN_IN; i++) {
      AceSummingBusChannelFX channelFX = summingBusses.get(i);
      AceSummingBusFaderWithPlugins faderWithPlugins = new AceSummingBusFaderWithPlugins(virtualDeviceFX, new AcePATuningSummingBusFader(channelFX));
      faderWithPlugins.getFader().setContextMenuEnabled(false);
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

    this.grid.getChildren().add(GUIHelper.createSpacingH(61.1));

    Button button = new Button("← Match Level");

    // Matches the second pink-noise fader to the mic fader. smaartMicFader[0] is read when the
    // button is clicked, after it has been filled.
    button.setOnAction(event -> matchPinkNoiseLevel(pinkNoiseFaders.get(1), smaartMicFader[0]));
    StackPane stackPane = new StackPane(button);
    GUIHelper.setPrefWidth(stackPane, 188.3);
    bottomBox.getChildren().addAll(stackPane);

    this.grid.getChildren().add(GUIHelper.createSpacingH(61.1));

    final GridPane grid2 = new GridPane();
    grid2.setHgap(5.0);
    grid2.getRowConstraints().addAll(
        new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.BOTTOM, true)
    );

    List<AceSummingBusChannelFX> summingBusses1 = dspFacade.getSummingBusses();
    AceSummingBusChannelFX channelFX = summingBusses1.get(2);
    AceSummingBusFaderWithPlugins faderWithPlugins = new AceSummingBusFaderWithPlugins(virtualDeviceFX, new AcePATuningSummingBusFader(channelFX));
    faderWithPlugins.getFader().setContextMenuEnabled(false);
    faderWithPlugins.changePluginsNumber(0);
    faderWithPlugins.setInputChannelStyle();

    withPluginsInTmp.add(faderWithPlugins);
    fadersIn.add(faderWithPlugins.getFader());
    componentsIn.add(faderWithPlugins.getFader().getContainer());

    smaartMicFader[0] = faderWithPlugins;

    GridPaneUtilities.replaceNode(grid2, faderWithPlugins, 0, 0);

    grid2.setScaleX(0.91);
    grid2.setScaleY(0.91);
    bottomBox.getChildren().add(new Group(grid2));

    fadersWithPluginsIn = withPluginsInTmp.toArray(new FaderWithPlugins[0]);
    fadersWithPluginsOut = withPluginsOutTmp.toArray(new FaderWithPlugins[0]);
    // Multiselection covers only the output faders, and its rectangle selection is drawn inside
    // fadersBox.
    multiselection = new OutputMultiselection(home, fadersOut.toArray(new RegularFader[0]), componentsOut.get(0),
        componentsOut.toArray(new GUIComponent[0]));
    multiselection.setRectangleContainer(fadersBox);

    GridPaneUtilities.replaceNode(this.grid, fadersBox, 0, 0);

    Button button1 = new Button("Channel Link");
    GUIHelper.setPrefWidth(button1, 100.0);
    button1.setOnAction(event -> {
      // Shows or hides every LINK button together and keeps the toggle blinking orange while they
      // are shown.
      boolean toSet = !linkVisible.get();
      linkVisible.set(toSet);

      for (Button btn: linkBtns) {
        btn.setVisible(linkVisible.get());
      }

      if (toSet) {
        GUIHelper.setBlinking(button1, GUIHelper.HighlightColor.ORANGE);
      } else GUIHelper.stopBlinking(button1);
    });
    StackPane stackPane1 = new StackPane(button1);
    // Unmanaged with fixed coordinates, the button is placed over fadersBox without taking a slot
    // in the VBox.
    stackPane1.setManaged(false);
    stackPane1.setLayoutX(690);
    stackPane1.setLayoutY(13);
    fadersBox.getChildren().add(stackPane1);

    Matrix64PhaseToggleButton button2 = new Matrix64PhaseToggleButton(this.virtualDeviceFX);
    button2.setText("Polarity");
    GUIHelper.setPrefWidth(button2, 100.0);
    StackPane stackPane2 = new StackPane(button2);
    stackPane2.setManaged(false);
    stackPane2.setLayoutX(690);
    stackPane2.setLayoutY(261);
    fadersBox.getChildren().add(stackPane2);

    // Open channel strip
    Label label2 = new Label("Open Channel Strip");

    Button button3 = new Button("Selected Channel");
    button3.setOnAction(event -> LayoutManager.openWindow(AceSelectedDspChannelBuildingElement.getInstance(this.virtualDeviceFX), this.getScene().getWindow()));

    VBox vBox = new VBox(2.5, label2, button3);
    vBox.setAlignment(Pos.BOTTOM_CENTER);
    bottomBox.getChildren().addAll(GUIHelper.createSpacingH(70.0), vBox);

    equalizerStageContent = new AceEqualizerStageContent(virtualDeviceFX);

    // The EQ stage starts with no content or component; toggleEqualizer gives it a facade when an
    // EQ plugin is chosen.
    equalizerStageContent.setContent(null, ChildStageContent.ContentPos.TOP);
    equalizerStageContent.setChildWindowComponent(null);
    equalizerStageContent.setFixedGUI(true);

    AcePATuningFacade.Status currentStatus = status.get();
    // PA4 gives a delay section for one console; every other status gives two.
    int consoles = currentStatus == AcePATuningFacade.Status.PA4 ? 1 : 2;
    delaySection = new AcePATuningMasterOutDelaySection(virtualDeviceFX, consoles);
    dynamicPanel = new AcePATuningDynamicPanel(virtualDeviceFX);

    disablePane.setStyle("-fx-background-color: black; -fx-opacity: 0.55;");

    AcePATuningFacade.OutputGroupsConfiguration currentOutConfig = paTuningFacade.getGroupsConfigurationOutput();
    groupsEQSection = new AcePATuningGroupsEQSection(virtualDeviceFX, currentOutConfig);
    groupDelaySection = new AcePATuningGroupsDelaySection(virtualDeviceFX, currentOutConfig);
    // The master-out delay section is the editor shown after each build.
    toggleDelay();

    // The channel name is hidden until a non-delay plugin is chosen in onPluginChanged.
    this.channelNameLabel.setVisible(false);
  }

  /**
   * Moves the pink-noise fader by the gap between the two meters. Example: fader at -10 dB, mic
   * meter -20, pink meter -15 gives -10 + (-20) - (-15) = -15 dB. This assumes the meter and fader
   * levels share a dB scale.
   */
  private void matchPinkNoiseLevel(AceSummingBusFaderWithPlugins pinkNoiseFaderChange, AceSummingBusFaderWithPlugins smaartMicFader) {
    RegularFader<?> pinkNoiseFader = pinkNoiseFaderChange.getFader();

    ChannelFX smaartMicChannel = smaartMicFader.getFader().getChannelFX();
    double smaartMicMeter = smaartMicChannel.getLevelMeter();

    ChannelFX pinkNoiseChannel = pinkNoiseFader.getChannelFX();
    double pinkNoiseMeter = pinkNoiseChannel.getLevelMeter();

    double targetLevel = pinkNoiseFader.getDbLevel() + smaartMicMeter - pinkNoiseMeter;
    pinkNoiseFader.setDbLevel(targetLevel);
  }

  private void toggleEqualizer(EqualizerFacade equalizerFacade) {
    showPluginContent(equalizerStageContent);
    equalizerStageContent.setChildWindowComponent(equalizerFacade);
  }

  private void toggleDelay() {
    // If the delay section is already the only child, the pane is left as it is.
    if (pluginPane.getChildren().size() == 1 && pluginPane.getChildren().get(0) == delaySection) {
      return;
    }

    showPluginContent(delaySection);
  }

  private void toggleDynamic(DynamicFacade dynamicFacade) {
    showPluginContent(dynamicPanel);
    dynamicPanel.setDynamicFacade(dynamicFacade);
  }

  private void showPluginContent(Region node) {
    // Leaves the pane alone when the node is already its only child. Otherwise setAll replaces
    // whatever editor was shown.
    if (pluginPane.getChildren().size() == 1 && pluginPane.getChildren().get(0) == node) {
      return;
    }
    pluginPane.getChildren().setAll(node);
    StackPane.setAlignment(node, Pos.TOP_CENTER);
  }

  /**
   * Handles plugin clicks from the PA group fader. Delay shows the group delay section and an EQ
   * shows the group EQ tab matching the plugin number. Each sets lastPluginType, so a later
   * master-fader click opens the same kind of plugin on that output. Other plugin types only hide
   * the name label.
   */
  public void toggleGroupPlugin(AceDspPlugin plugin) {
    this.channelNameLabel.setVisible(false);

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
   * Resolves the referenced plugin through the DSP facade and does nothing if none is found. Types
   * outside the switch still update the label visibility, lastPluginType and the channel binding,
   * but leave the editor unchanged. With selectChannel true, the selection is reduced to the
   * bundle's channel.
   */
  public void onPluginChanged(PluginBundle bundle, boolean selectChannel) {
    PluginReference reference = bundle.getReference();

    PluginFacade<?> pluginFacade = extractPluginFacade(reference);
    if (pluginFacade == null) {
      return;
    }

    AceData.PluginType pluginType = AceData.PluginType.getFromCode(reference.getType());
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

    // The name label is shown for every plugin type except delay.
    this.channelNameLabel.setVisible(pluginType != AceData.PluginType.DELAY);
    this.lastPluginType = pluginType;

    ChannelFX channelFX = bundle.getChannelFX();
    bindChannelLabel(channelFX);

    if (multiselection != null && selectChannel) {
      multiselection.clear();
      //noinspection unchecked,rawtypes
      multiselection.addToSelection(channelFX);
    }
  }

  /**
   * Binding replaces any earlier binding, so the label follows only the newest channel; a null
   * channel unbinds it and shows "-".
   */
  private void bindChannelLabel(ChannelFX channelFX) {
    if (channelFX == null) {
      this.channelLabel.unbind();
      this.channelLabel.set("-");
      return;
    }

    this.channelLabel.bind(channelFX.labelProperty());
  }

  private PluginFacade<?> extractPluginFacade(PluginReference reference) {
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceDspFacade dspFacade = theFacade.getDspFacade();
    return dspFacade.getPluginFacadeFromReference(reference);
  }

  @Override
  protected void delete() {
    // Unlike the status rebuild, this also disposes the input faders and both group sections, then
    // clears the references.
    super.delete();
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
    if(groupsEQSection != null)
    {
      groupsEQSection.dispose();
      groupsEQSection = null;
    }
    if(groupDelaySection != null)
    {
      groupDelaySection.dispose();
      groupDelaySection = null;
    }
    linkBtns = null;
    // Unbinding stops later facade status changes from rebuilding a deleted tab.
    status.unbind();
  }
}
