/*
 * Builds and maintains a PA-tuning overview: input-manager LEDs, input selectors with meters,
 * DSP-in, summing-bus and matrix-master meters, a MATMIX overlay and a signal-flow canvas drawn
 * behind the grid. Two facade properties drive it. The tuning status either shows a disabled cover
 * (OFF) or triggers a rebuild laid out for one console block (PA4) or two (otherwise). The
 * input-groups configuration sets row heights, the overlay height and which canvas is shown. A
 * status change disposes the registered faders, master-out sections and input-manager LEDs, clears
 * the grid and reruns doBuild on the FX thread; doBuild ends by calling applyRigSetup, which a
 * listener also runs on each configuration change.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.patuning;

import static java.util.Objects.isNull;
import static org.apache.commons.lang3.StringUtils.abbreviateMiddle;
import static pro.alvetro.components.presentation.util.manager.GUIHelper.openHomeAtSpecificTab;
import static pro.alvetro.components.presentation.util.manager.GridPaneUtilities.replaceNode;
import static pro.alvetro.domain.utils.ThreadHelper.moveToFXThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.led.AceLabeledLed;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in.AcePATuningAux1Selector;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in.AcePATuningAux2Selector;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in.AcePATuningAux3Selector;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in.AcePATuningAux4Selector;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in.AcePATuningInputSelector;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in.AcePATuningPinkNoiseSelector;
import pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.patuning.in.AcePATuningSmaartMicSelector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out.AcePATuningSmaartMeasurementSelector;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out.AcePATuningSmaartReferenceSelector;
import pro.alvetro.directout.gui.ace.controls.util.AceInputManagerNowActiveLabeled;
import pro.alvetro.directout.device.ace.gui.controls.util.tuning.AcePATuningInputManagerLed;
import pro.alvetro.directout.gui.ace.controls.util.tuning.AcePATuningMasterOutSection;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA41LRSFCanvas;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA42StereoCanvas;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA81LRSF2StereoCanvas;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA82LRSFCanvas;
import pro.alvetro.directout.gui.ace.skin.SignalFlowPA84StereoCanvas;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

/**
 * Tab pane that is itself the FXML root; layouts/OverviewTab.fxml supplies outerGrid, grid and
 * disablePane. doBuild fills grid by column: 0 for input-manager LEDs and input selectors, 1 for
 * DSP-in, aux-in and summing-bus meters, 3 for the MATMIX overlay, 5-6 for the master-out grid,
 * and 6 for the SMAART output selectors.
 */
public class AceOverviewPATab extends RefsTabStackPane {

    /**
     * Minimum fixed width of the input selection controls in pixels.
     */
    public static final double WIDTH_CONTROLS = 160;

    /**
     * Fixed height of the input selection controls in pixels.
     */
    private static final double HEIGHT_CONTROLS = 27.5;

    /**
     * Preferred width allocated to the master out sections in pixels.
     */
    public static final double WIDTH_MASTER_OUT_SECTION = 180;

    /**
     * Height of the horizontal meters in pixels.
     */
    public static final double HEIGHT_HORIZONTAL_METER = 2;

    /**
     * Row count treated as the PA4 layout: doBuild inserts four rows at indexes 4-7 when the grid
     * has this many or fewer, and removes them when it has more, so a 12-row grid becomes 16 rows
     * for PA8.
     */
    private static final double ROWS_PA4_MODE = 12;

    /**
     * Label for input manager section.
     */
    public static final String LABEL_INPUT_MANAGER = "INPUT MANAGER";

    /**
     * Text passed to the yellow DSP-in LEDs; each LED's text property is then bound to its flex
     * channel label.
     */
    private static final String LABEL_DSP_IN = "DSP IN";

    /**
     * Text passed to the red aux-in LEDs in column 1, whose text is then bound to the flex channel
     * label.
     */
    private static final String LABEL_AUX_IN = "AUX IN";

    /**
     * Text passed to the yellow LED above each matrix master meter; its text is then bound to the
     * master label.
     */
    private static final String LABEL_DSP_OUT = "DSP OUT";

    /**
     * The virtual device FX model associated with this tab.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Mirror of the facade's input-groups configuration, bound in init(). It starts at the PA8
     * default, so the first doBuild has a configuration to lay out before the binding exists.
     */
    private final ReadOnlyObjectWrapper<AcePATuningFacade.InputGroupsConfiguration> inputConfig;

    /**
     * Outer layout grid; it holds grid, and applyRigSetup puts the signal-flow canvas at its
     * column 1, row 0.
     */
    @FXML
    private GridPane outerGrid;

    /**
     * Main grid that doBuild refills; doBuild adds or removes its rows for PA4/PA8, and
     * applyRigSetup gives the console and aux rows fixed heights.
     */
    @FXML
    private GridPane grid;

    /**
     * Cover shown while the status is OFF and hidden for any other status.
     */
    @FXML
    private StackPane disablePane;

    /**
     * Tuning status, bound to the facade in init(); its invalidated() hook decides between showing
     * the cover and rebuilding the grid.
     */
    private ObjectProperty<AcePATuningFacade.Status> status;

    /**
     * Signal-flow canvas currently placed in outerGrid, or null; applyRigSetup replaces it on each
     * call.
     */
    private StackComponent<?> theCanvas;

    /**
     * Faders registered by doBuild so they can be unbound and disposed; null after teardown until
     * the next doBuild.
     */
    private Set<Fader<?>> allFaders;
    /**
     * Master-out sections stored by master index: 0-3 for the first console block, 4-7 for the
     * second.
     */
    private AcePATuningMasterOutSection[] masterOutSections;
    /**
     * Input-manager LEDs, four per console block, disposed on rebuild and in delete().
     */
    private AcePATuningInputManagerLed[] inputManagerLeds;

    /**
     * Kept so delete() can detach this exact listener from inputConfig.
     */
    private ChangeListener<AcePATuningFacade.InputGroupsConfiguration> rigSetupListener;
    /**
     * Pane holding the MATMIX overlay LED; applyRigSetup sets its preferred height. It is nulled
     * during teardown so a pane that is no longer shown is not resized.
     */
    private StackPane sumMatrixOverlayPane;

    /**
     * Loads the FXML with this object as both root and controller, builds once with the PA8
     * defaults, and then binds to the facade and starts listening for configuration changes. Any
     * exception in this sequence is logged and swallowed, which can leave the tab only partly
     * built.
     */
    public AceOverviewPATab(final AceHome home) {
        super();

        this.virtualDeviceFX = home.getVirtualDeviceFX();

        this.status = new SimpleObjectProperty<>(AcePATuningFacade.Status.PA8) {

            // Overriding invalidated() runs this hook on each invalidation of the property,
            // whether it is bound or not.
            @Override
            protected void invalidated() {
                super.invalidated();

                final AcePATuningFacade.Status status = get();

                // OFF only shows the cover; the current layout and its meters stay in place
                // underneath it.
                if (status == AcePATuningFacade.Status.OFF) {
                    disablePane.setVisible(true);
                } else {
                    // Any other status may change the number of console blocks, so everything
                    // doBuild created is torn down and then rebuilt.
                    disablePane.setVisible(false);

                    // Dropped here; doBuild creates a fresh overlay pane.
                    sumMatrixOverlayPane = null;

                    // Channel bindings are removed before dispose, so the faders no longer follow
                    // the selector sources.
                    if (allFaders != null) {
                        for (Fader<?> fader : allFaders) {
                            fader.channelFXProperty().unbind();
                            fader.dispose();
                        }
                        allFaders = null;
                    }

                    if (masterOutSections != null) {
                        for (AcePATuningMasterOutSection masterOutSection : masterOutSections) {
                            masterOutSection.dispose();
                        }
                        masterOutSections = null;
                    }

                    if (inputManagerLeds != null) {
                        for (AcePATuningInputManagerLed led : inputManagerLeds) {
                            led.dispose();
                        }
                        inputManagerLeds = null;
                    }

                    // Only the scene-graph work is moved to the FX thread; the disposals above run
                    // at once on whichever thread invalidated status.
                    moveToFXThread(() -> {
                        grid.getChildren().clear();

                        // The canvas lives in outerGrid, not grid, so clearing grid alone would
                        // leave it in place.
                        if (!isNull(theCanvas)) {
                            outerGrid.getChildren().remove(theCanvas);
                            theCanvas = null;
                        }

                        // doBuild ends with applyRigSetup, which places a new canvas for the
                        // current configuration.
                        doBuild();
                    });
                }
            }
        };
        // Seeded with the PA8 default to match the initial PA8 status.
        this.inputConfig = new ReadOnlyObjectWrapper<>(AcePATuningFacade.InputGroupsConfiguration.defaultOf(AcePATuningFacade.Status.PA8));

        // The layout is loaded through the class loader, so the path is resolved from the
        // classpath root.
        final FXMLLoader fxmlLoader = new FXMLLoader(
                this.getClass().getClassLoader().getResource("layouts/OverviewTab.fxml"));
        fxmlLoader.setController(this);
        // With setRoot(this) this pane becomes the root element, so the FXML is expected to use
        // fx:root.
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
            // The first build runs before init() binds anything, so it uses status PA8 and the
            // default PA8 configuration.
            doBuild();
            // Binding after the build means facade values reach the layout through the status hook
            // and through the listener added below.
            init();

            // The listener posts each new configuration to the FX thread before row constraints
            // and the canvas are touched.
            rigSetupListener = (observable, oldValue, newValue) ->
                    moveToFXThread(() -> applyRigSetup(newValue));

            // Added after init() has bound inputConfig, so the binding itself does not trigger it;
            // a ChangeListener fires only when the value changes.
            inputConfig.addListener(rigSetupListener);
        } catch (final Exception ex) {
            LogManager.getLogger().error(ex.getMessage(), ex);
        }
    }

    /**
     * Binds both mirrored properties to this device's PA-tuning facade. From then on the facade
     * supplies their values until delete() unbinds them.
     */
    private void init() {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();


        inputConfig.bind(paTuningFacade.groupsConfigurationInputProperty());
        status.bind(paTuningFacade.statusProperty());
    }

    /**
     * Fills grid for the current status: it adjusts the row constraints, places controls column by
     * column and finally applies the rig setup. Because cells are filled through replaceNode, it
     * can run again after the grid has been cleared; rebuilds call it on the FX thread.
     */
    private void doBuild() {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        // A new set for each build; the status hook has already disposed and nulled the previous
        // set.
        allFaders = new HashSet<>();

        final AcePATuningFacade.Status currentStatus = status.get();

        // OFF leaves the row constraints as they are.
        if (currentStatus != AcePATuningFacade.Status.OFF) {
            if (currentStatus == AcePATuningFacade.Status.PA8) {
                // This guard stops repeated PA8 builds from inserting rows again; with 12 rows,
                // the four inserts at 4-7 push the later rows down and give 16.
                if (grid.getRowConstraints().size() <= ROWS_PA4_MODE) {
                    grid.getRowConstraints().add(4, new RowConstraints());
                    grid.getRowConstraints().add(5, new RowConstraints());
                    grid.getRowConstraints().add(6, new RowConstraints());
                    grid.getRowConstraints().add(7, new RowConstraints());
                }
            } else {
                if (grid.getRowConstraints().size() > ROWS_PA4_MODE) {
                    // remove(4, 8) drops indexes 4 to 7, undoing the PA8 insert.
                    grid.getRowConstraints().remove(4, 8);
                }
            }
        }

        final AceDspFacade dspFacade = theFacade.getDspFacade();

        // Each console block has four rows: row+1 and row+3 carry two controls each, and the other
        // two are spacer rows that applyRigSetup sizes.
        final int START_ROW_CONSOLE = 0;
        final int SIZE_BLOCK_CONSOLE = 4;

        final List<AcePATuningInputManagerLed> tmp = new ArrayList<>();
        // Only PA4 gives one block; PA8 and any other status, OFF included, give two.
        final int numConsoles = currentStatus == AcePATuningFacade.Status.PA4 ? 1 : 2;
        for (int c = 0; c < numConsoles; c++) {
            // Console block 0 starts at row 0 and block 1 at row 4.
            final int row = START_ROW_CONSOLE + c * SIZE_BLOCK_CONSOLE;

            // first console: tune inputs 1-4
            // second console: tune inputs 5-8
            final int startIdx = c * 4;

            // First pair of input managers in this block; for example, block 1 uses indexes 4 and
            // 5.
            final AcePATuningInputManagerLed led1 = new AcePATuningInputManagerLed(virtualDeviceFX, startIdx);
            final AcePATuningInputManagerLed led2 = new AcePATuningInputManagerLed(virtualDeviceFX, startIdx + 1);

            tmp.add(led1);
            tmp.add(led2);

            // All four LEDs of a block open the tab for startIdx, so block 0 leads to inputs 1-4
            // and block 1 to inputs 5-8.
            led1.setOnMouseClicked(e -> openHomeAtSpecificTab(virtualDeviceFX, getSpecificInputManagerTab(startIdx)));

            led2.setOnMouseClicked(e -> openHomeAtSpecificTab(virtualDeviceFX, getSpecificInputManagerTab(startIdx)));

            // These labels are unmanaged, so the VBox ignores them for sizing, and they sit at
            // fixed offsets inside it: x 190, y 12 and 42.
            final AceInputManagerNowActiveLabeled labeled1 = new AceInputManagerNowActiveLabeled(virtualDeviceFX,
                    startIdx);
            labeled1.setManaged(false);
            labeled1.setLayoutX(190);
            labeled1.setLayoutY(12);

            final AceInputManagerNowActiveLabeled labeled2 = new AceInputManagerNowActiveLabeled(virtualDeviceFX,
                    startIdx + 1);
            labeled2.setManaged(false);
            labeled2.setLayoutX(190);
            labeled2.setLayoutY(42);

            final VBox vBox = new VBox(1, led1, led2, labeled1, labeled2);

            // Column 0 at row+1, for example row 1 for block 0 and row 5 for block 1.
            replaceNode(grid, vBox, 0, row + 1);

            {
                // Second pair, indexes startIdx+2 and startIdx+3, which goes in row+3.
                final AcePATuningInputManagerLed led11 = new AcePATuningInputManagerLed(virtualDeviceFX, startIdx + 2);
                final AcePATuningInputManagerLed led21 = new AcePATuningInputManagerLed(virtualDeviceFX, startIdx + 3);

                tmp.add(led11);
                tmp.add(led21);

                led11.setOnMouseClicked(e -> openHomeAtSpecificTab(virtualDeviceFX, getSpecificInputManagerTab(startIdx)));

                led21.setOnMouseClicked(e -> openHomeAtSpecificTab(virtualDeviceFX, getSpecificInputManagerTab(startIdx)));

                final AceInputManagerNowActiveLabeled labeled11 = new AceInputManagerNowActiveLabeled(virtualDeviceFX,
                        startIdx + 2);
                labeled11.setManaged(false);
                labeled11.setLayoutX(190);
                labeled11.setLayoutY(12);

                final AceInputManagerNowActiveLabeled labeled21 = new AceInputManagerNowActiveLabeled(virtualDeviceFX,
                        startIdx + 3);
                labeled21.setManaged(false);
                labeled21.setLayoutX(190);
                labeled21.setLayoutY(42);

                final VBox vBox1 = new VBox(1, led11, led21, labeled11, labeled21);

                replaceNode(grid, vBox1, 0, row + 3);
            }
        }

        // Four LEDs per block, 4 or 8 in all, in index order.
        inputManagerLeds = tmp.toArray(new AcePATuningInputManagerLed[0]);

        // The four aux selectors, used below by position: pair 0 uses slots 0 and 1, pair 1 uses
        // slots 2 and 3.
        final AcePATuningInputSelector[] auxControls = {new AcePATuningAux1Selector(virtualDeviceFX),
                new AcePATuningAux2Selector(virtualDeviceFX),
                new AcePATuningAux3Selector(virtualDeviceFX),
                new AcePATuningAux4Selector(virtualDeviceFX)};

        // Selector source numbers index this combined list, with input channels first and
        // generator channels after them; a source of -1 means no source.
        final List<AceInputChannelFX> allInputs = new ArrayList<>();
        allInputs.addAll(theFacade.getInputChannels());
        allInputs.addAll(theFacade.getGeneratorsChannels());

        // [!] static layout

        {
            // Aux rows follow the console blocks: they start at row 4 with one block and row 8
            // with two.
            final int START_ROW_AUX = START_ROW_CONSOLE + numConsoles * SIZE_BLOCK_CONSOLE;

            final int NUM_AUX_PAIRS = 2;
            final int SIZE_BLOCK_AUX = 2;

            for (int auxPair = 0; auxPair < NUM_AUX_PAIRS; auxPair++) {
                // Pair 1 starts two rows below pair 0; with two blocks, rows 8 and 10 hold the
                // labels and rows 9 and 11 the selectors.
                final int row = START_ROW_AUX + auxPair * SIZE_BLOCK_AUX;
                final int left = auxPair * 2;

                {
                    // left 0 gives "AUX 1 - 2" and left 2 gives "AUX 3 - 4".
                    final Label label = new Label("AUX " + (left + 1) + " - " + (left + 2));

                    replaceNode(grid, label, 0, row);
                }

                final VBox vBox;
                {
                    final AcePATuningInputSelector selector1 = auxControls[left];
                    GUIHelper.setPrefSize(selector1, WIDTH_CONTROLS, HEIGHT_CONTROLS);

                    // Registered in allFaders so the binding below can be undone on rebuild.
                    final MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
                    allFaders.add(fader);

                    // Recomputed whenever the selector source changes; it yields null when the
                    // selector reports -1.
                    fader.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
                        final int source = selector1.getSource();

                        if (source != -1) {
                            return allInputs.get(source);
                        } else {
                            return null;
                        }
                    }, selector1.sourceProperty()));

                    // The wrapping pane ties the fader to the device and is sized as a 160 x 2
                    // strip under the selector.
                    final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn = StackComponent.createPane(fader, this.virtualDeviceFX);
                    meterIn.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                    final VBox vBox1 = new VBox(selector1, meterIn);

                    final AcePATuningInputSelector selector2 = auxControls[left + 1];
                    GUIHelper.setPrefSize(selector2, WIDTH_CONTROLS, HEIGHT_CONTROLS);

                    final MicroHorizontalCompactFader fader1 = new MicroHorizontalCompactFader();

                    allFaders.add(fader1);

                    fader1.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
                        final int source = selector2.getSource();

                        if (source != -1) {
                            return allInputs.get(source);
                        } else {
                            return null;
                        }
                    }, selector2.sourceProperty()));

                    final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn1 = StackComponent.createPane(fader1, this.virtualDeviceFX);
                    meterIn1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                    final VBox vBox2 = new VBox(selector2, meterIn1);

                    // Both selector-and-meter pairs are stacked with 1 px spacing in column 0 at
                    // row+1.
                    vBox = new VBox(1, vBox1, vBox2);
                    vBox.setAlignment(Pos.CENTER_LEFT);
                }

                replaceNode(grid, vBox, 0, row + 1);
            }
        }

        {
            // Pink noise and SMAART mic use the four rows after the aux block, starting at row 8
            // with one console block and row 12 with two.
            final int START_ROW_OTHER = START_ROW_CONSOLE + numConsoles * SIZE_BLOCK_CONSOLE + 4;

            final Label label = new Label("Pink Noise");

            final VBox vBox;
            {
                // Same selector-and-meter pattern as the aux inputs, with the source resolved
                // through allInputs.
                final AcePATuningPinkNoiseSelector selector = new AcePATuningPinkNoiseSelector(virtualDeviceFX);
                GUIHelper.setPrefSize(selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);

                final MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
                allFaders.add(fader);

                fader.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
                    final int source = selector.getSource();

                    if (source != -1) {
                        return allInputs.get(source);
                    } else {
                        return null;
                    }
                }, selector.sourceProperty()));

                final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn = StackComponent.createPane(fader, this.virtualDeviceFX);
                meterIn.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                final VBox vBox1 = new VBox(selector, meterIn);

                vBox = new VBox(1, label, vBox1);
            }

            // The label and selector go in START_ROW_OTHER+1; the SMAART mic box goes two rows
            // lower.
            replaceNode(grid, vBox, 0, START_ROW_OTHER + 1);

            //      SMAART Mic

            final Label label1 = new Label("SMAART Mic");

            final VBox vBox1;
            {
                final AcePATuningSmaartMicSelector selector = new AcePATuningSmaartMicSelector(virtualDeviceFX);
                GUIHelper.setPrefSize(selector, WIDTH_CONTROLS, HEIGHT_CONTROLS);

                final MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
                allFaders.add(fader);

                fader.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
                    final int source = selector.getSource();

                    if (source != -1) {
                        return allInputs.get(source);
                    } else {
                        return null;
                    }
                }, selector.sourceProperty()));

                final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterIn = StackComponent.createPane(fader, this.virtualDeviceFX);
                meterIn.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                final VBox vBox2 = new VBox(selector, meterIn);

                vBox1 = new VBox(1, label1, vBox2);
            }

            replaceNode(grid, vBox1, 0, START_ROW_OTHER + 3);
        }

        // [!] API

        final ObservableList<Integer> dspInIndexes = paTuningFacade.getDspInIndexes();
        // dspInIndexes maps display slots to flex channel indexes: console inputs take slots 0-3
        // or 0-7, and aux inputs follow them.
        final List<AceFlexChannelFX> flexChannels = dspFacade.getFlexChannels();

        // DSP IN
        {
            // Column 1 mirrors column 0: each console block shows four DSP-in meters, at row+1 and
            // row+3.
            for (int c = 0; c < numConsoles; c++) {
                final int row = START_ROW_CONSOLE + c * SIZE_BLOCK_CONSOLE;

                // first console: tune inputs 1-4
                // second console: tune inputs 5-8
                final int startIdx = c * 4;

                // With fewer slots than startIdx, for example an empty list, this half of the
                // block builds nothing.
                if (startIdx < dspInIndexes.size()) { // skip EMPTY
                    final VBox vBox;
                    {
                        final AceLabeledLed led1 = new AceLabeledLed(virtualDeviceFX, LABEL_DSP_IN, WIDTH_CONTROLS,
                                HEIGHT_CONTROLS, Led.yellow);

                        // Two-step lookup: slot startIdx gives a flex channel index, which selects
                        // the channel whose meter and label are shown.
                        final AceFlexChannelFX channel1 = flexChannels.get(dspInIndexes.get(startIdx));
                        final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut1 = StackComponent.createPane(new MicroHorizontalCompactFader(channel1), virtualDeviceFX);

                        // From here on the LED text follows the flex channel's label.
                        led1.getText().textProperty().bind(channel1.labelProperty());
                        // The pane's skin is the fader it was created with; registering it lets
                        // teardown dispose it.
                        allFaders.add(meterOut1.getSkin());

                        meterOut1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                        final VBox vBox1 = new VBox(led1, meterOut1);

                        final AceLabeledLed led2 = new AceLabeledLed(virtualDeviceFX, LABEL_DSP_IN, WIDTH_CONTROLS,
                                HEIGHT_CONTROLS, Led.yellow);

                        final AceFlexChannelFX channel2 = flexChannels.get(dspInIndexes.get(startIdx + 1));
                        final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut2 = StackComponent.createPane(new MicroHorizontalCompactFader(channel2), virtualDeviceFX);

                        led2.getText().textProperty().bind(channel2.labelProperty());
                        allFaders.add(meterOut2.getSkin());

                        meterOut2.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                        final VBox vBox2 = new VBox(led2, meterOut2);

                        vBox = new VBox(1, vBox1, vBox2);
                        vBox.setAlignment(Pos.CENTER);

                        // Clicking either DSP-in LED opens the input tuning tab.
                        led1.setOnMouseClicked(
                                e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.IN_TUNING));
                        led2.setOnMouseClicked(
                                e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.IN_TUNING));
                    }

                    // Column 1, on the same row as the matching input-manager LEDs in column 0.
                    replaceNode(grid, vBox, 1, row + 1);
                }

                // Second half of the block: slots startIdx+2 and startIdx+3 at row+3.
                if (startIdx < dspInIndexes.size()) { // skip EMPTY
                    final VBox vBox;
                    {
                        final AceLabeledLed led1 = new AceLabeledLed(virtualDeviceFX, LABEL_DSP_IN, WIDTH_CONTROLS,
                                HEIGHT_CONTROLS, Led.yellow);

                        final AceFlexChannelFX channel1 = flexChannels.get(dspInIndexes.get(startIdx + 2));
                        final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut1 = StackComponent.createPane(new MicroHorizontalCompactFader(channel1), virtualDeviceFX);

                        led1.getText().textProperty().bind(channel1.labelProperty());
                        allFaders.add(meterOut1.getSkin());

                        meterOut1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                        final VBox vBox1 = new VBox(led1, meterOut1);

                        final AceLabeledLed led2 = new AceLabeledLed(virtualDeviceFX, LABEL_DSP_IN, WIDTH_CONTROLS,
                                HEIGHT_CONTROLS, Led.yellow);

                        final AceFlexChannelFX channel2 = flexChannels.get(dspInIndexes.get(startIdx + 3));
                        final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut2 = StackComponent.createPane(new MicroHorizontalCompactFader(channel2), virtualDeviceFX);

                        led2.getText().textProperty().bind(channel2.labelProperty());
                        allFaders.add(meterOut2.getSkin());

                        meterOut2.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                        final VBox vBox2 = new VBox(led2, meterOut2);

                        vBox = new VBox(1, vBox1, vBox2);
                        vBox.setAlignment(Pos.CENTER);

                        led1.setOnMouseClicked(
                                e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.IN_TUNING));
                        led2.setOnMouseClicked(
                                e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.IN_TUNING));
                    }

                    replaceNode(grid, vBox, 1, row + 3);
                }
            }
        }

        {
            final int START_ROW_AUX = START_ROW_CONSOLE + numConsoles * SIZE_BLOCK_CONSOLE;

            final int NUM_AUX_PAIRS = 2;
            final int SIZE_BLOCK_AUX = 2;

            for (int auxPair = 0; auxPair < NUM_AUX_PAIRS; auxPair++) {
                final int row = START_ROW_AUX + auxPair * SIZE_BLOCK_AUX;

                // Aux slots follow the console slots: with two blocks, pair 0 reads slots 8-9 and
                // pair 1 slots 10-11; with one block, slots 4-5 and 6-7.
                final int startIdx = numConsoles * SIZE_BLOCK_CONSOLE + auxPair * 2;

                if (startIdx < dspInIndexes.size()) { // skip EMPTY
                    final VBox vBox;
                    {
                        // Red LEDs mark aux inputs; in column 1 only row+1 of each aux pair
                        // carries meters.
                        final AceLabeledLed led1 = new AceLabeledLed(virtualDeviceFX, LABEL_AUX_IN, WIDTH_CONTROLS,
                                HEIGHT_CONTROLS, Led.red);

                        final AceFlexChannelFX channel1 = flexChannels.get(dspInIndexes.get(startIdx));
                        final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut1 = StackComponent.createPane(new MicroHorizontalCompactFader(channel1), virtualDeviceFX);

                        led1.getText().textProperty().bind(channel1.labelProperty());
                        allFaders.add(meterOut1.getSkin());

                        meterOut1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                        final VBox vBox1 = new VBox(led1, meterOut1);

                        final AceLabeledLed led2 = new AceLabeledLed(virtualDeviceFX, LABEL_AUX_IN, WIDTH_CONTROLS,
                                HEIGHT_CONTROLS, Led.red);

                        final AceFlexChannelFX channel2 = flexChannels.get(dspInIndexes.get(startIdx + 1));
                        final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut2 = StackComponent.createPane(new MicroHorizontalCompactFader(channel2), virtualDeviceFX);

                        led2.getText().textProperty().bind(channel2.labelProperty());
                        allFaders.add(meterOut2.getSkin());

                        meterOut2.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                        final VBox vBox2 = new VBox(led2, meterOut2);

                        vBox = new VBox(1, vBox1, vBox2);
                        vBox.setAlignment(Pos.CENTER);

                        led1.setOnMouseClicked(
                                e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.IN_TUNING));
                        led2.setOnMouseClicked(
                                e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.IN_TUNING));
                    }

                    replaceNode(grid, vBox, 1, row + 1);
                }
            }
        }

        {
            final int START_ROW_OTHER = START_ROW_CONSOLE + numConsoles * SIZE_BLOCK_CONSOLE + 4;

            // The bus list must hold at least three entries: 0 feeds the "PN to PA" LED, 1 "PN to
            // SMAART" and 2 "SMAART Mic".
            final List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();

            final VBox vBox;
            {
                // The orange summing-bus LEDs all open the PA tuning tab.
                final AceLabeledLed led1 = new AceLabeledLed(virtualDeviceFX, "PN to PA", WIDTH_CONTROLS,
                        HEIGHT_CONTROLS, Led.orange);
                led1.setOnMouseClicked(
                        e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.PA_TUNING));

                final AceSummingBusChannelFX channel1 = summingBusses.get(0);
                final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut1 = StackVirtualDeviceFXComponent.createPane(new MicroHorizontalCompactFader(channel1), virtualDeviceFX);
                allFaders.add(meterOut1.getSkin());

                meterOut1.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);
                // (!) Binding on label text
                led1.getText().textProperty().bind(channel1.labelProperty());

                final VBox vBox1 = new VBox(led1, meterOut1);

                final AceLabeledLed led2 = new AceLabeledLed(virtualDeviceFX, "PN to SMAART", WIDTH_CONTROLS,
                        HEIGHT_CONTROLS, Led.orange);
                led2.setOnMouseClicked(
                        e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.PA_TUNING));

                final AceSummingBusChannelFX channel2 = summingBusses.get(1);
                final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut2 = StackVirtualDeviceFXComponent.createPane(new MicroHorizontalCompactFader(channel2), virtualDeviceFX);
                allFaders.add(meterOut2.getSkin());

                // (!) Binding on label text
                led2.getText().textProperty().bind(channel2.labelProperty());
                meterOut2.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                final VBox vBox2 = new VBox(led2, meterOut2);

                vBox = new VBox(1, vBox1, vBox2);
                vBox.setAlignment(Pos.CENTER);
            }

            // Placed next to the pink-noise selector in column 0.
            replaceNode(grid, vBox, 1, START_ROW_OTHER + 1);

            final VBox vBox1;
            {
                final AceLabeledLed led = new AceLabeledLed(virtualDeviceFX, "SMAART Mic", WIDTH_CONTROLS,
                        HEIGHT_CONTROLS, Led.orange);
                led.setOnMouseClicked(
                        e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.PA_TUNING));

                final AceSummingBusChannelFX channel = summingBusses.get(2);
                final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut = StackVirtualDeviceFXComponent.createPane(new MicroHorizontalCompactFader(channel), virtualDeviceFX);
                allFaders.add(meterOut.getSkin());

                // (!) Binding on label text
                led.getText().textProperty().bind(channel.labelProperty());
                meterOut.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                final VBox vBox2 = new VBox(led, meterOut);
                vBox2.setAlignment(Pos.CENTER);

                vBox1 = vBox2;
            }

            // Placed next to the SMAART mic selector in column 0.
            replaceNode(grid, vBox1, 1, START_ROW_OTHER + 3);
        }

        // [!] static layout

        {
            // Rows used by consoles, aux and the pink-noise/SMAART block: 8 with one console
            // block, 12 with two.
            final int ROW_SPAN_HW_CONSOLE_AUX_IN = START_ROW_CONSOLE + numConsoles * SIZE_BLOCK_CONSOLE + 4;

            sumMatrixOverlayPane = new StackPane();
            // Column 3 from row 1, spanning 9 rows with one console block and 13 with two;
            // applyRigSetup later sets its actual height.
            replaceNode(grid, sumMatrixOverlayPane, 3, 1, 1, ROW_SPAN_HW_CONSOLE_AUX_IN + 1);
            // Top-aligned, so when the preferred height is shorter than the span the overlay stays
            // at the top of its cells.
            GridPane.setValignment(sumMatrixOverlayPane, VPos.TOP);

            final OnOffLed overlayLed = new OnOffLed();

            // The standard text and click listeners are removed before the custom text and click
            // handler below are installed.
            overlayLed.removeStandardTextListener();
            overlayLed.removeStandardClickListener();

            overlayLed.setOnMouseClicked(e -> openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.AceMode.PATuningMode.DSPSettings.MATMIX));

            overlayLed.setShowText(true);

            // These in/out counts are fixed text and change only with the number of console
            // blocks, not with the rig configuration.
            if (numConsoles < 2) {
                overlayLed.setText("MATMIX\n9 IN  / 4 OUT");
            } else {
                overlayLed.setText("MATMIX\n13 IN  / 8 OUT");
            }
            overlayLed.getText().setFont(FontManager.getFont("Arial Bold", 14));

            // The cast expects the LED shape to be a Rectangle. Binding its size to the pane makes
            // the LED fill the overlay, so the height set in applyRigSetup is the visible height.
            final Rectangle ledShape = (Rectangle) overlayLed.getLedShape();
            ledShape.widthProperty().bind(sumMatrixOverlayPane.widthProperty());
            ledShape.heightProperty().bind(sumMatrixOverlayPane.heightProperty());

            overlayLed.getLedShape().fillProperty().bind(Led.green);

            overlayLed.setTextFill(AceLabeledLed.TEXT_BLACK);

            sumMatrixOverlayPane.getChildren().setAll(overlayLed);
        }

        {
            // Each console block feeds four matrix masters, and each master uses two rows of a
            // nested grid: a label row, then a row with the meter and the section.
            final int NUM_MASTERS_OUT_PER_CONSOLE = 4;
            final int SIZE_BLOCK_MASTER = 2;

            // Holds 4 or 8 sections, filled below by masterIdx.
            masterOutSections = new AcePATuningMasterOutSection[NUM_MASTERS_OUT_PER_CONSOLE * numConsoles];

            final GridPane mastersOutGrid = new GridPane();
            // NEGATIVE_INFINITY is the USE_PREF_SIZE value, so the nested grid is capped at its
            // preferred height.
            mastersOutGrid.setMaxHeight(Double.NEGATIVE_INFINITY);
            mastersOutGrid.setAlignment(Pos.CENTER);
            // Column 0 is fixed at 160 px for the DSP-out LEDs; column 1 grows and right-aligns
            // the labels and sections.
            mastersOutGrid.getColumnConstraints().addAll(
                    new ColumnConstraints(WIDTH_CONTROLS, WIDTH_CONTROLS, WIDTH_CONTROLS, Priority.NEVER, HPos.CENTER, true),
                    new ColumnConstraints(-1, -1, Double.MAX_VALUE, Priority.ALWAYS, HPos.RIGHT, true));

            final AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
            final ObservableList<AceMatrix64x64BusFacade> busses = matrix64x64Facade.getMatrixBusses();

            for (int c = 0; c < numConsoles; c++) {
                // Block 1 starts at nested row 8, after block 0's four masters at two rows each.
                final int rowStart = c * 4 * SIZE_BLOCK_MASTER;

                for (int m = 0; m < NUM_MASTERS_OUT_PER_CONSOLE; m++) {
                    {
                        // idx and masterIdx hold the same value; for example, block 1 with m 2
                        // gives 6.
                        final int idx = c * NUM_MASTERS_OUT_PER_CONSOLE + m;

                        // Two row constraints per master, appended in order, so the nested grid
                        // ends with 8 or 16 rows.
                        mastersOutGrid.getRowConstraints().addAll(
                                new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.CENTER, true),
                                new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.CENTER, true));

                        // Label row r, content row r+1; master 5, for example, uses rows 10 and
                        // 11.
                        final int r = rowStart + m * SIZE_BLOCK_MASTER;

                        final int masterIdx = m + NUM_MASTERS_OUT_PER_CONSOLE * c;

                        {
                            final VBox vBox;
                            {
                                final AceLabeledLed led1 = new AceLabeledLed(virtualDeviceFX, LABEL_DSP_OUT,
                                        WIDTH_CONTROLS,
                                        HEIGHT_CONTROLS, Led.yellow);
                                led1.setOnMouseClicked(e -> openHomeAtSpecificTab(virtualDeviceFX,
                                        AceTabNames.AceMode.PATuningMode.PA_TUNING));

                                // Matrix bus idx must exist; its master channel feeds this meter
                                // and the LED text.
                                final AceMatrix64x64BusFacade bus = busses.get(idx);
                                final AceMatrixMasterChannelFX master = bus.getMaster();

                                final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meter = StackComponent.createPane(new MicroHorizontalCompactFader(master), virtualDeviceFX);

                                // (!) Binding on label text
                                led1.getText().textProperty().bind(master.labelProperty());
                                meter.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

                                final VBox vBox1 = new VBox(led1, meter);
                                vBox1.setAlignment(Pos.CENTER);

                                vBox = vBox1;
                            }

                            replaceNode(mastersOutGrid, vBox, 0, r + 1);
                        }

                        {
                            // Letter from the master index: 0 gives A and 7 gives H.
                            final char slotCh = (char) ('A' + masterIdx);

                            final Label label = new Label();

                            final AceMatrixMasterChannelFX master = matrix64x64Facade.getMatrixBusses().get(idx).getMaster();

                            // Rebuilt whenever the master label changes.
                            label.textProperty().bind(Bindings.createStringBinding(() -> {
                                final String text = "" + slotCh + " - " + master.getLabel() + " - HW OUTS";
                                // Shortened to at most 25 characters by replacing its middle with
                                // "..."; a label "Main" gives "A - Main - HW OUTS", 18 characters,
                                // which stays unchanged.
                                return abbreviateMiddle(text, "...", 25);
                            }, master.labelProperty()));

                            // The StackPane wrapper lets the label sit at the right edge of its
                            // cell.
                            final StackPane labeled = new StackPane(label);
                            labeled.setAlignment(Pos.CENTER_RIGHT);

                            replaceNode(mastersOutGrid, labeled, 1, r);
                        }

                        {
                            // Each section is 180 px wide and 45 px high, and the master index
                            // selects which master it controls.
                            final AcePATuningMasterOutSection masterOutSection = new AcePATuningMasterOutSection(virtualDeviceFX,
                                    masterIdx, WIDTH_MASTER_OUT_SECTION, 45);

                            // Stored by master index so teardown can dispose each section.
                            masterOutSections[masterIdx] = masterOutSection;

                            replaceNode(mastersOutGrid, masterOutSection, 1, r + 1);
                        }
                    }
                }
            }

            // The nested grid spans columns 5-6 from row 1 over 8 or 12 rows, so it ends just
            // above the SMAART reference box at START_ROW_OTHER+1.
            replaceNode(grid, mastersOutGrid, 5, 1, 2, ROW_SPAN_HW_CONSOLE_AUX_IN);
        }

        // Same value as the block-local constants above: 8 or 12.
        final int START_ROW_OTHER = START_ROW_CONSOLE + numConsoles * SIZE_BLOCK_CONSOLE + 4;

        {
            final Label label = new Label("SMAART Reference");

            final AcePATuningSmaartReferenceSelector meterOutSelector = new AcePATuningSmaartReferenceSelector(
                    virtualDeviceFX);
            GUIHelper.setPrefSize(meterOutSelector, WIDTH_CONTROLS, HEIGHT_CONTROLS);

            final MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
            allFaders.add(fader);

            // These selectors expose a channel property directly, so no index lookup through
            // allInputs is needed.
            fader.channelFXProperty().bind(meterOutSelector.theChannelProperty());

            final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meter =
                    StackComponent.createPane(fader, this.virtualDeviceFX);

            meter.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

            final VBox vBox1 = new VBox(1, label, meterOutSelector, meter);
            // The reference box is aligned bottom-right and the measurement box top-right, so both
            // lean toward the row between them.
            vBox1.setAlignment(Pos.BOTTOM_RIGHT);

            replaceNode(grid, vBox1, 6, START_ROW_OTHER + 1);
        }

        {
            final Label label = new Label("SMAART Measurement");

            final AcePATuningSmaartMeasurementSelector measurementSelector = new AcePATuningSmaartMeasurementSelector(
                    virtualDeviceFX);
            GUIHelper.setPrefSize(measurementSelector, WIDTH_CONTROLS, HEIGHT_CONTROLS);

            final MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
            allFaders.add(fader);

            fader.channelFXProperty().bind(measurementSelector.theChannelProperty());

            final StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meter =
                    StackComponent.createPane(fader, this.virtualDeviceFX);

            meter.setPrefSize(WIDTH_CONTROLS, HEIGHT_HORIZONTAL_METER);

            final VBox vBox1 = new VBox(1, label, measurementSelector, meter);
            vBox1.setAlignment(Pos.TOP_RIGHT);

            replaceNode(grid, vBox1, 6, START_ROW_OTHER + 3);
        }

        // Applies the configuration mirrored at this moment; in the constructor's build this is
        // still the PA8 default because init() has not bound it yet.
        applyRigSetup(inputConfig.get());
    }

    /**
     * Sizes the console and aux rows of grid, swaps in the signal-flow canvas for the
     * configuration and sets the MATMIX overlay height. It is called at the end of doBuild and,
     * through the FX thread, by the configuration listener.
     */
    private void applyRigSetup(
            final AcePATuningFacade.InputGroupsConfiguration config
    ) {
        // A null configuration leaves the layout untouched.
        if (isNull(config)) {
            return;
        }

        // The old canvas is removed first so canvases do not pile up in outerGrid.
        if (!isNull(theCanvas)) {
            outerGrid.getChildren().remove(theCanvas);
            theCanvas = null;
        }

        // Heights per console row, in groups of four: spacer 30, pair 60, middle spacer, pair 60.
        // LRSF blocks use 0 for the middle spacer, which collapses it; stereo blocks use 30.
        int[] rowHeights = null;

        // Each overlay height below equals the console row heights, plus 180 for the four aux
        // rows, plus 30; for one LRSF block, 150 + 180 + 30 = 360.
        double overlayHeight = -1;

        switch (config) {
            case PA4_1_CONSOLE_LRSF: {
                rowHeights = new int[] {
                        30,
                        60,
                        0,
                        60
                    };

                theCanvas = SignalFlowPA41LRSFCanvas.buildCanvas();

                overlayHeight = 4 * 60 + 3 * 30 + 30;
            }
            break;

            case PA4_2_STEREO_CONSOLES: {
                rowHeights = new int[] {
                        30,
                        60,
                        30,
                        60
                    };

                theCanvas = SignalFlowPA42StereoCanvas.buildCanvas();

                // One stereo block: 180 + 180 + 30 = 390.
                overlayHeight = 4 * 60 + 3 * 30 + 60;
            }
            break;

            case PA8_2_CONSOLES_LRSF: {
                rowHeights = new int[] {
                        30,
                        60,
                        0,
                        60,
                        30,
                        60,
                        0,
                        60
                    };

                theCanvas = SignalFlowPA82LRSFCanvas.buildCanvas();

                // Two LRSF blocks: 300 + 180 + 30 = 510.
                overlayHeight = 510;
            }
            break;

            case PA8_1_CONSOLE_LRSF_2_STEREO_CONSOLES: {
                rowHeights = new int[] {
                        30,
                        60,
                        0,
                        60,
                        30,
                        60,
                        30,
                        60
                    };

                theCanvas = SignalFlowPA81LRSF2StereoCanvas.buildCanvas();

                // One LRSF block and one stereo block: 150 + 180 + 180 + 30 = 540.
                overlayHeight = 540;
            }
            break;

            case PA8_4_STEREO_CONSOLES: {
                rowHeights = new int[] {
                        30,
                        60,
                        30,
                        60,
                        30,
                        60,
                        30,
                        60
                    };

                theCanvas = SignalFlowPA84StereoCanvas.buildCanvas();

                // Two stereo blocks: 360 + 180 + 30 = 570.
                overlayHeight = 570;
            }
            break;

            default:
                break;
        }

        final AcePATuningFacade.Status currentStatus = status.get();
        // Console rows in use: 4 for PA4 and 8 otherwise.
        final int expectedRows = currentStatus == AcePATuningFacade.Status.PA4 ? 4 : 8;

        // Taking the smallest of the three keeps the loop inside both the array and the grid; a
        // PA8 status with a PA4 configuration gives min(8, 4, 16) = 4.
        final int NUM_ROWS =
                Math.min(expectedRows, Math.min(rowHeights.length, grid.getRowConstraints().size()));

        // apply heights
        for (int i = 0; i < NUM_ROWS; i++) {
            final RowConstraints rowConstraints = grid.getRowConstraints().get(i);

            // Min, pref and max are set to one value so the row stays exactly that height.
            rowConstraints.setPrefHeight(rowHeights[i]);

            rowConstraints.setMinHeight(rowHeights[i]);
            rowConstraints.setMaxHeight(rowHeights[i]);
            rowConstraints.setValignment(VPos.CENTER);
            rowConstraints.setFillHeight(true);

            // With Priority.NEVER these rows take no extra height when the grid grows.
            rowConstraints.setVgrow(Priority.NEVER);
        }

        {
            // The four aux rows follow the console rows: a 30 px label row and a 60 px row with
            // two selectors, twice.
            final int[] auxRowHeights = {
                    30, // - AUX
                    60, // - 2 x 30
                    30, // - AUX
                    60
                };

            for (int i = 0; i < auxRowHeights.length; i++) {
                // Aux rows start right after the sized console rows, for example rows 8-11 when
                // NUM_ROWS is 8; the grid must have at least NUM_ROWS + 4 rows.
                final int rowIndex = NUM_ROWS + i;

                final RowConstraints rowConstraints = grid.getRowConstraints().get(rowIndex);

                rowConstraints.setPrefHeight(auxRowHeights[i]);

                rowConstraints.setMinHeight(auxRowHeights[i]);
                rowConstraints.setMaxHeight(auxRowHeights[i]);
                rowConstraints.setValignment(VPos.CENTER);
                rowConstraints.setFillHeight(true);

                rowConstraints.setVgrow(Priority.NEVER);
            }
        }

        if (!isNull(theCanvas)) {
            // The highest view order draws the canvas behind the other children of outerGrid.
            theCanvas.setViewOrder(Double.MAX_VALUE);
            outerGrid.add(theCanvas, 1, 0);
        }

        // Null while a rebuild is pending; doBuild's own call to this method then sets the height
        // on the new pane.
        if (!isNull(sumMatrixOverlayPane)) {
            sumMatrixOverlayPane.setPrefHeight(overlayHeight);
        }
    }

    /**
     * Returns the specific InputManager tab path (Home -> PATuningMode -> InputManager section -> specific tab)
     */
    public static TabKey[] getSpecificInputManagerTab(final int index) {
        try {
            // Sub-tab 0 covers input managers 1-4 and sub-tab 1 covers 5-8.
            final TabKey[] subTabs = {
                    AceTabNames.AceMode.PATuningMode.InputManager.INPUT_MANAGERS_1_4,
                    AceTabNames.AceMode.PATuningMode.InputManager.INPUT_MANAGERS_5_8
            };
            // Integer division truncates toward zero: index 5 gives 1, index 8 gives 2 and is
            // rejected, -1 gives 0 and maps to the 1-4 tab, and -4 gives -1 and is rejected.
            final int tabIndex = index / 4;
            if (tabIndex < 0 || tabIndex >= subTabs.length) {
                LogManager.getLogger().warn("No InputManager tab found for index: " + index);
                // When no tab matches, callers get null rather than an empty path.
                return null;
            }
            // The path runs from the top: the input manager page first, then its sub-tab.
            return new TabKey[]{
                    AceTabNames.AceMode.PATuningMode.INPUT_MANAGER,
                    subTabs[tabIndex]
            };
        } catch (Exception e) {
            // Any exception is logged and also turned into a null result.
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Tears down listeners, bindings and disposable children. It repeats the status hook's
     * teardown and also unbinds both facade properties.
     */
    @Override
    protected void delete() {
        super.delete();

        // Detached first so no later configuration change queues applyRigSetup for this tab.
        if (rigSetupListener != null) {
            inputConfig.removeListener(rigSetupListener);
            rigSetupListener = null;
        }

        // After unbinding, inputConfig keeps the last value it mirrored.
        inputConfig.unbind();

        // Same fader teardown as the status hook: unbind the channel first, then dispose.
        if (allFaders != null) {
            for (Fader<?> fader : allFaders) {
                fader.channelFXProperty().unbind();
                fader.dispose();
            }
            allFaders = null;
        }

        sumMatrixOverlayPane = null;

        // Sections are disposed through the stored array, because the nested grid holding them is
        // not kept in a field.
        if (masterOutSections != null) {
            for (AcePATuningMasterOutSection masterOutSection : masterOutSections) {
                masterOutSection.dispose();
            }
            masterOutSections = null;
        }

        if (inputManagerLeds != null) {
            for (AcePATuningInputManagerLed led : inputManagerLeds) {
                led.dispose();
            }
            inputManagerLeds = null;
        }

        // Unbound last, after the disposals, so status stops following the facade.
        status.unbind();
    }
}
