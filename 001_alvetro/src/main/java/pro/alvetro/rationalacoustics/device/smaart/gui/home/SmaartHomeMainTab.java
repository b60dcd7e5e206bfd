/*
 * Builds the main Smaart home tab. The constructor loads an FXML layout with this pane as both
 * root and controller, and the loader then calls initialize. Initialize wires a password overlay,
 * signal generator controls, status labels, three plots, a measurement selector, the trace-file
 * action buttons and a trace-file table. Measurements, tabs and trace files come from per-device
 * singletons, so this tab reads and drives shared state rather than owning it. The init steps rely
 * on fields set by earlier steps, and resize and curve-list listeners submit deferred tasks that
 * resize the plots and set line widths on realtime curves.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.home;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.measurement.AlvetroTraceFile;
import pro.alvetro.components.measurement.data.ManagerData;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerFrequencyAxis;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerGainAxis;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerPhaseAxis;
import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.measurement.axis.CoherenceAxis;
import pro.alvetro.components.presentation.measurement.axis.LirLinAxis;
import pro.alvetro.components.presentation.measurement.axis.LirLogAxis;
import pro.alvetro.components.presentation.measurement.axis.LirMillisecondAxis;
import pro.alvetro.components.presentation.measurement.axis.SpectrumAxis;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.RegularPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.rationalacoustics.device.smaart.SmaartBundle;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.ApplicationVersionLabel;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.MachineNameLabel;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.MeasurementContainer;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.SignalGeneratorTypeCmb;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.SignalOnOffBtn;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.TabToggleButton;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.TraceFileToggleArea;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.fader.SmaartGainFader;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementsFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumTraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFilesFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionTraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs.TabFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.tabs.TabsFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartLoginHelper;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementManager;
import pro.alvetro.rationalacoustics.device.smaart.gui.measurement.SmaartTraceFileHelper;
import pro.alvetro.rationalacoustics.device.smaart.websocketclient.netty.TransferFunctionMeasurementLIREndpointSmaartWebSocketClient;

/**
 * Pane that is loaded from its own layout and acts as that layout's controller. Fields marked FXML
 * are injected during the constructor's load call, and the others are filled in by initialize and
 * the init methods it calls.
 */
public class SmaartHomeMainTab extends RefsTabStackPane {

    private static final Logger LOGGER = LogManager.getLogger(SmaartHomeMainTab.class);
    /**
     * Fixed texts for the alert dialogs and for log lines. WRONG_OR_CANCELLED is logged whenever
     * the trace helper returns false from capture, Smaart import or averaging.
     */
    private static final String CONFIRM = "Confirm?";
    private static final String WARNING = "WARNING!";
    private static final String NO_MEASUREMENT_WARNING = "No measurement selected.";
    private static final String INACTIVE_MEASUREMENT_WARNING = "Selected measurement is NOT active.";
    private static final String SELECT_TRACE_FILE_WARNING = "Select at least one trace file from the table.";
    private static final String DELETE_TRACES_TITLE = "Delete Trace File(s)";
    private static final String WRONG_OR_CANCELLED = "Save Trace File - something went wrong or user cancelled the operation.";
    // Dialog width
    public static final double DIALOG_WIDTH = 350;
    // Fader height
    private static final double FADER_H = 240.0;
    // Button width
    private static final double BUTTON_WIDTH = 82.5;
    // Set the darker gray background to the added plots.
    private static final Background DARKER = new Background(new BackgroundFill(ColorManager.transparentDarkerGray, null, null));

    // Init some alvetro manager
    private final SmaartHome home;
    /**
     * Device model passed to every control and singleton built here. It is taken from home before
     * the layout is loaded, because loading runs initialize, which reads it.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Per-device singletons fetched in initialize. They hold the measurement, tab and trace-file
     * lists that the controls here observe and change.
     */
    private MeasurementsFacade measurementsFacade;
    private TraceFilesFacade traceFilesFacade;
    private TabsFacade tabsFacade;
    private SmaartTraceFileHelper traceFileHelper;
    private SmaartMeasurementManager smaartMeasurementManager;

    // Generator
    private StackComponent<SmaartGainFader> generatorComponent;
    // Plots
    private Plot spectrumMeasurementPlot;
    /**
     * The two transfer-function plots are shown stacked in the canvas, impulse above magnitude,
     * and are sized together from the TF constants.
     */
    private Plot transferFunctionMeasurementPlot;
    private Plot transferFunctionImpulsePlot;
    // Buttons
    private Button captureTraceButton;
    /**
     * Kept as fields so that initTraceFilesTable can bind the disabled state of delete and average
     * to the table selection.
     */
    private Button deleteTraceButton;
    private Button averageButton;
    private Button importButton;
    private Button exportButton;
    /**
     * Declared for injection, but initTraceFilesTable assigns a new TableView and adds that to
     * traceFilesStackPane, so the table in use is the one built in code.
     */
    @FXML
    private TableView<TraceFileFacade> traceFilesTableView;
    // JavaFx
    @FXML
    private GridPane traceCommandGridPane;
    /**
     * Placeholder panes from the layout. Initialize and its helpers put code-built controls into
     * their grid cells or child lists.
     */
    @FXML
    private StackPane traceFilesStackPane;
    @FXML
    private StackPane tabsStackPane;
    @FXML
    private GridPane generatorAndInfoGridPane;
    @FXML
    private GridPane statusGridPane;
    @FXML
    private GridPane generatorGridPane;
    @FXML
    private BorderPane leftSide;
    @FXML
    private VBox canvasVBox;
    @FXML
    private BorderPane rightSide;
    /**
     * Injected from the layout and replaced in initMeasurementSection when the tabs facade has an
     * active tab. The table's items binding and captureTrace read whichever instance this field
     * holds at that point.
     */
    @FXML
    private MeasurementContainer measurementContainer;
    /**
     * Overlay whose visibility is bound to the login helper's authentication-required flag, so it
     * is never shown or hidden by hand.
     */
    @FXML
    private StackPane authenticationPane;
    @FXML
    private VBox authenticationBox;
    @FXML
    private TextField apiPasswordField;
    @FXML
    private Button submitBtn;
    /**
     * The single pending login listener. It is kept so that a repeated submit can remove the
     * previous one before adding its own.
     */
    private ChangeListener<Boolean> authenticationListener;
    // Plot size computation
    private static final double AUTOSIZE_MARGIN = 10.0;
    // Spectrum plot size
    private static final double SPECTRUM_WIDTH = 600.0;
    private static final double SPECTRUM_HEIGHT = 650.0;
    // Transfer function plot sizes
    private static final double TF_WIDTH = 560.0;
    private static final double TF_HEIGHT_IR = 200.0;
    private static final double TF_HEIGHT_TF = 450.0;
    /**
     * TF_HEIGHT is 200 + 450 = 650, so TF_GROUP_RATIO is 650 / 560 ≈ 1.161 and
     * SPECTRUM_GROUP_RATIO is 650 / 600 ≈ 1.083. Both are height-over-width ratios that
     * computePlotSizes keeps while fitting the plots into the canvas.
     */
    private static final double TF_HEIGHT = TF_HEIGHT_IR + TF_HEIGHT_TF;
    private static final double TF_GROUP_RATIO = TF_HEIGHT / TF_WIDTH;
    private static final double SPECTRUM_GROUP_RATIO = SPECTRUM_HEIGHT / SPECTRUM_WIDTH;

    /**
     * Both fields are set before load, since load calls initialize, which needs virtualDeviceFX;
     * home is used there for the scroll pane in initResizeRules.
     */
    public SmaartHomeMainTab(SmaartHome home) {
        super();
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.home = home;

        // The layout is resolved through the class loader, so the path is relative to the
        // classpath root, not to this package.
        var fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/SmaartHomeMainTab.fxml"));
        // With this pane as root and controller, the layout fills this pane and its FXML fields
        // are injected here, which requires the layout to use fx:root.
        fxmlLoader.setRoot(this);
        fxmlLoader.setResources(SmaartBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A load failure is rethrown unchecked, so a missing or broken layout aborts
            // construction of the tab.
            throw new RuntimeException(exception);
        }
    }

    /**
     * Called by the loader once the FXML fields are injected. The order of the steps matters: the
     * singletons come first, and later init methods read plots, buttons and the container set by
     * earlier ones.
     */
    @FXML
    private void initialize() {

        SmaartLoginHelper loginHelper = SmaartLoginHelper.getInstance(virtualDeviceFX);
        ReadOnlyBooleanProperty authenticationRequired = loginHelper.authenticationRequiredProperty();
        // Overlay visibility follows the helper's flag directly, so it appears again if the helper
        // later asks for authentication again.
        authenticationPane.visibleProperty().bind(authenticationRequired);
        // Submit stays disabled while the field is empty. The handler still checks for an empty
        // password because the Enter filter below calls it directly, whatever the button's state.
        submitBtn.disableProperty().bind(apiPasswordField.textProperty().isEmpty());
        // Enter in the field runs the submit handler with a null event. The handler never reads
        // its event, and it is looked up at key time, so this reaches the handler set just below.
        apiPasswordField.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if (Objects.equals(event.getCode(), KeyCode.ENTER)) {
                submitBtn.getOnAction().handle(null);
            }
        });
        submitBtn.setOnAction(event -> {
            final var password = apiPasswordField.getText();
            if (password.isEmpty()) {
                return;
            }
            // Removes a listener left by an earlier submit whose login never cleared the flag, so
            // at most one listener waits at a time. Only the latest password can then be stored.
            if (authenticationListener != null) {
                authenticationRequired.removeListener(authenticationListener);
            }
            authenticationListener = new ChangeListener<>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    // Reacts only to a true-to-false change, when authentication was required and
                    // the flag has cleared. Only then is this attempt's password stored, and the
                    // listener unregisters itself so later flag changes are ignored.
                    if (!newValue && oldValue) {
                        loginHelper.storePassword(password);
                        authenticationRequired.removeListener(this);
                    }
                }
            };
            // The listener is registered before login is called, so a flag change raised while
            // login runs is still seen.
            authenticationRequired.addListener(authenticationListener);
            loginHelper.login(password);
        });
        // Signal generator type selector
        SignalGeneratorTypeCmb signalTypeCmb = new SignalGeneratorTypeCmb(virtualDeviceFX);
        // The type selector and the on/off button replace placeholders in the generator grid. The
        // button is created with fixed 140 and 60 values.
        GridPaneUtilities.replaceNode(generatorGridPane, signalTypeCmb, 0, 0);
        // Signal generator on/off button
        SignalOnOffBtn signalOnOffBtn = new SignalOnOffBtn(virtualDeviceFX, 140.0, 60.0);
        GridPaneUtilities.replaceNode(generatorGridPane, signalOnOffBtn, 0, 1);
        // Signal generator gain fader
        ChannelTypeOutFX channelOut = virtualDeviceFX.getChannelTypeOutList().get(0);
        ChannelOutFX signalGeneratorGain = channelOut.getCompleteChannelOutList().get(0);
        generatorComponent = StackComponent.createPane(new SmaartGainFader(signalGeneratorGain), virtualDeviceFX);
        generatorComponent.setPrefHeight(FADER_H);
        // The skin is cast to SmaartGainFader, and delete relies on the same cast. Its ratio sets
        // the width so the fader keeps its proportions: with FADER_H 240 and a ratio of 4, the
        // preferred width is 60.
        double ratio = ((SmaartGainFader) generatorComponent.getSkin()).getRatio();
        generatorComponent.setPrefWidth(FADER_H / ratio);
        // Place the generator fader
        GridPaneUtilities.replaceNode(generatorAndInfoGridPane, generatorComponent, 1, 0, 1, 2);
        // Some virtual device labels
        MachineNameLabel machineNameLabel = new MachineNameLabel(virtualDeviceFX);
        GridPaneUtilities.replaceNode(statusGridPane, machineNameLabel, 0, 1);
        // Smaart non editable application version
        ApplicationVersionLabel applicationVersionLabel = new ApplicationVersionLabel(virtualDeviceFX);
        GridPaneUtilities.replaceNode(statusGridPane, applicationVersionLabel, 0, 4);
        // Get the global manager of measurements and tabs
        measurementsFacade = MeasurementsFacade.getInstance(virtualDeviceFX);
        tabsFacade = TabsFacade.getInstance(virtualDeviceFX);
        traceFilesFacade = TraceFilesFacade.getInstance(virtualDeviceFX);
        smaartMeasurementManager = SmaartMeasurementManager.getInstance(virtualDeviceFX);
        // Init the trace files helper after all the measurement facades
        traceFileHelper = SmaartTraceFileHelper.getInstance(virtualDeviceFX);
        // Prepare the plots
        initPlot();
        // Prepare the measurement selector
        initMeasurementSection();
        // Prepare action buttons
        initActionButtons();
        // Prepare the trace files table
        initTraceFilesTable();
        // Size the plots on tab and frame resize
        initResizeRules();
    }

    /**
     * Makes the tab fill the scroll pane viewport. It resizes the plots when the canvas changes
     * size and sets line widths on realtime curves whenever a plot's realtime curve list changes.
     */
    private void initResizeRules() {
        // The visible area inside the scroll pane's border, so the tab needs no scroll bars.
        var scrollPane = home.getContentScrollPane();
        // Width and height bindings are recomputed whenever the scroll pane's viewport bounds
        // change, so the preferred size always equals the visible area.
        prefHeightProperty().bind(Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds().getHeight(), scrollPane.viewportBoundsProperty()));
        prefWidthProperty().bind(Bindings.createDoubleBinding(() -> scrollPane.getViewportBounds().getWidth(), scrollPane.viewportBoundsProperty()));

        // A size change is not applied at once. Each one submits a run-once task with id hashCode
        // + 31 and the value 10, and that task recomputes both plot groups.
        InvalidationListener computePlotSizesListener = observable -> {
            RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                @Override
                public Integer getRunOnceRunnableId() {
                    // The offsets 31, 61, 71 and 97 give the four tasks submitted from this tab
                    // four different ids.
                    return SmaartHomeMainTab.this.hashCode() + 31;
                }

                @Override
                public void run() {
                    computePlotSizes();
                }
            }, 10);
        };
        // Width and height feed the same listener because computePlotSizes needs both values.
        canvasVBox.heightProperty().addListener(computePlotSizesListener);
        canvasVBox.widthProperty().addListener(computePlotSizesListener);

        // Realtime curve lists of the three plots. When a list changes, every curve in it has its
        // line width set again, so curves added later are drawn with the same width.
        var realtimeCurves = spectrumMeasurementPlot.getRealtimeCurves();
        var realtimeTFICurves = transferFunctionImpulsePlot.getRealtimeCurves();
        var realtimeTFMCurves = transferFunctionMeasurementPlot.getRealtimeCurves();
        InvalidationListener spectrumCurveSize = observable ->
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return SmaartHomeMainTab.this.hashCode() + 61;
                    }

                    @Override
                    public void run() {
                        for (var curve : realtimeCurves) {
                            // Spectrum curves are set to 2.5 on the SPECTRUM axis type only.
                            curve.getDrawingParameters(PlotAxisType.SPECTRUM).setLineWidth(2.5);
                        }
                    }
                }, 10);
        InvalidationListener realtimeTFICurveSize = observable ->
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return SmaartHomeMainTab.this.hashCode() + 71;
                    }

                    @Override
                    public void run() {
                        for (var curve : realtimeTFICurves) {
                            // Impulse curves are set to 2.5 on the LIR axis type.
                            curve.getDrawingParameters(PlotAxisType.LIR).setLineWidth(2.5);
                        }
                    }
                }, 10);
        InvalidationListener realtimeTFMspectrumCurveSize = observable ->
                RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        return SmaartHomeMainTab.this.hashCode() + 97;
                    }

                    @Override
                    public void run() {
                        for (var curve : realtimeTFMCurves) {
                            // Magnitude and coherence curves are set to 3.5, and the phase drawing
                            // parameters are left unchanged.
                            curve.getDrawingParameters(PlotAxisType.MAGNITUDE).setLineWidth(3.5);
                            curve.getDrawingParameters(PlotAxisType.COHERENCE).setLineWidth(3.5);
                        }
                    }
                }, 10);
        realtimeCurves.addListener(spectrumCurveSize);
        realtimeTFICurves.addListener(realtimeTFICurveSize);
        realtimeTFMCurves.addListener(realtimeTFMspectrumCurveSize);
    }

    /**
     * Fits each plot group into the canvas while keeping its ratio. For example, a 810 x 500
     * canvas gives 800 x 490 after the margin. Spectrum: 800 * 1.083 ≈ 867 is taller than 490, so
     * the height becomes 490 and the width 490 / 1.083 ≈ 452. TF: 800 * 1.161 ≈ 929 also
     * overflows, so the group becomes about 422 x 490.
     */
    private void computePlotSizes() {

        // The margin is subtracted from both sides of the canvas before fitting.
        double containerWidth = canvasVBox.getWidth() - AUTOSIZE_MARGIN;
        double containerHeight = canvasVBox.getHeight() - AUTOSIZE_MARGIN;

        double theWidth = containerWidth;
        double theHeight = containerWidth * SPECTRUM_GROUP_RATIO;
        // Fits by width first. If that makes the plot taller than the container, it fits by height
        // instead and narrows the width to keep the ratio.
        if (theHeight > containerHeight) {
            theHeight = containerHeight;
            theWidth = theHeight / SPECTRUM_GROUP_RATIO;
        }

        GUIHelper.setPrefSize(spectrumMeasurementPlot, theWidth, theHeight);

        // The TF group is fitted the same way with its own ratio, independently of the spectrum
        // result.
        theWidth = containerWidth;
        theHeight = containerWidth * TF_GROUP_RATIO;
        if (theHeight > containerHeight) {
            theHeight = containerHeight;
            theWidth = theHeight / TF_GROUP_RATIO;
        }
        // The group height is split 200:450 between impulse and transfer plots. A 490 px group
        // gives 490 * 200 / 650 ≈ 150.8 and 490 * 450 / 650 ≈ 339.2.
        GUIHelper.setPrefSize(transferFunctionImpulsePlot, theWidth, (theHeight * TF_HEIGHT_IR / TF_HEIGHT));
        GUIHelper.setPrefSize(transferFunctionMeasurementPlot, theWidth, (theHeight * TF_HEIGHT_TF / TF_HEIGHT));
    }

    /**
     * Creates the five trace buttons, all with the same preferred width, centred in cells of the
     * command grid. Delete and average get their disabled bindings later, in initTraceFilesTable,
     * which is why this must run first.
     */
    private void initActionButtons() {
        // Prepare capture button
        captureTraceButton = new Button("Capture");
        GUIHelper.setPrefWidth(captureTraceButton, BUTTON_WIDTH);
        captureTraceButton.setOnAction(event -> captureTrace());
        GridPaneUtilities.replaceNode(traceCommandGridPane, captureTraceButton, 0, 0);
        GridPane.setHalignment(captureTraceButton, HPos.CENTER);

        // Prepare delete button
        deleteTraceButton = new Button("Delete");
        GUIHelper.setPrefWidth(deleteTraceButton, BUTTON_WIDTH);
        deleteTraceButton.setOnAction(event -> deleteTraceFile());
        GridPaneUtilities.replaceNode(traceCommandGridPane, deleteTraceButton, 1, 0);
        GridPane.setHalignment(deleteTraceButton, HPos.CENTER);

        // Prepare average button
        averageButton = new Button("Average");
        GUIHelper.setPrefWidth(averageButton, BUTTON_WIDTH);
        averageButton.setOnAction(event -> averageFromTraces());
        GridPaneUtilities.replaceNode(traceCommandGridPane, averageButton, 2, 0);
        GridPane.setHalignment(averageButton, HPos.CENTER);

        // IMPORT
        importButton = new Button("Import");
        GUIHelper.setPrefWidth(importButton, BUTTON_WIDTH);
        importButton.setOnAction(event -> importTraceFile());
        GridPaneUtilities.replaceNode(traceCommandGridPane, importButton, 0, 1);
        GridPane.setHalignment(importButton, HPos.CENTER);

        // EXPORT
        exportButton = new Button("Export");
        GUIHelper.setPrefWidth(exportButton, BUTTON_WIDTH);
        exportButton.setOnAction(event -> exportTraceFile());
        GridPaneUtilities.replaceNode(traceCommandGridPane, exportButton, 1, 1);
        GridPane.setHalignment(exportButton, HPos.CENTER);
    }

    /**
     * Builds the trace table in code, fills it from the trace list matching the selected
     * measurement type and adds it to the stack pane. It also decides which plots the canvas
     * shows.
     */
    private void initTraceFilesTable() {
        traceFilesTableView = new TableView<>();
        GUIHelper.addStyleClass(traceFilesTableView, GUIHelper.AlvetroStyleClass.SMAART_TABLE);
        // Enable the buttons depending on the selection size
        var selectedItemsSize = Bindings.size(traceFilesTableView.getSelectionModel().getSelectedItems());
        // Average needs at least two selected rows and delete needs at least one. Capture, import
        // and export are not bound to the selection.
        averageButton.disableProperty().bind(selectedItemsSize.lessThan(2));
        deleteTraceButton.disableProperty().bind(selectedItemsSize.lessThan(1));
        // Set the width of the table
        traceFilesTableView.setPrefWidth(traceFilesStackPane.getPrefWidth());
        // A min and max of negative infinity equal JavaFX's USE_PREF_SIZE, so the table width is
        // pinned to its preferred width.
        traceFilesTableView.setMinWidth(Double.NEGATIVE_INFINITY);
        traceFilesTableView.setMaxWidth(Double.NEGATIVE_INFINITY);
        traceFilesTableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        // The binding has a side effect: on "spectrum" the canvas shows only the spectrum plot,
        // and on "tf" the impulse plot above the transfer plot. Any other type leaves the canvas
        // as it is and gives the table no items. Its dependencies are both trace lists and the
        // selected type, so adding or removing a trace also triggers it.
        traceFilesTableView.itemsProperty().bind(Bindings.createObjectBinding(() -> {
            var selectedType = measurementContainer.getSelectedMeasurementType();
            var isSpectrum = selectedType.equals("spectrum");
            var isTransfer = selectedType.equals("tf");
            if (isSpectrum) {
                canvasVBox.getChildren().setAll(spectrumMeasurementPlot);
                return traceFilesFacade.getSpectrumFacadeList();
            } else if (isTransfer) {
                canvasVBox.getChildren().setAll(transferFunctionImpulsePlot, transferFunctionMeasurementPlot);
                return traceFilesFacade.getTransferFunctionFacadeList();
            } else {
                return null;
            }
        }, traceFilesFacade.getSpectrumFacadeList(), traceFilesFacade.getTransferFunctionFacadeList(), measurementContainer.selectedMeasurementTypeProperty()));

        // 18 px are taken off the table width and each column gets 49.5% of the rest. For example,
        // a preferred width of 300 gives 282, two columns of 139.59 px each and about 2.8 px
        // unused.
        double totalWidth = traceFilesTableView.getPrefWidth() - 18.0;
        double filenameColPercentageVal = 49.5;
        double buttonColPercentageVal = 49.5;

        var filenameCol = new TableColumn<TraceFileFacade, String>("Filename");

        // Shows the trace's save name as a new property for each call, so the cell holds the name
        // read at that moment.
        filenameCol.setCellValueFactory(param -> new SimpleStringProperty(param.getValue().getTraceFile().getSaveName()));
        filenameCol.setSortable(false);
        filenameCol.setResizable(false);
        filenameCol.setReorderable(false);
        // Min, preferred and max are the same value, so the column has a fixed width, just like
        // the non-resizable flag.
        double filenameColWidth = totalWidth * filenameColPercentageVal / 100.0;
        filenameCol.setPrefWidth(filenameColWidth);
        filenameCol.setMinWidth(filenameColWidth);
        filenameCol.setMaxWidth(filenameColWidth);

        var buttonCol = new TableColumn<TraceFileFacade, TraceFileToggleArea<?>>("Plot");
        // Each row gets its own toggle area wired to the plots the trace can appear on: the
        // spectrum plot for spectrum traces and both TF plots otherwise. Rows that are not
        // spectrum traces are cast to TransferFunctionTraceFileFacade.
        buttonCol.setCellValueFactory(param -> {
            if (param.getValue().getTraceFile().isSpectrum()) {
                SpectrumTraceFileFacade traceFileFacade = (SpectrumTraceFileFacade) param.getValue();
                TraceFileToggleArea<SpectrumTraceFileFacade> toggleArea = new TraceFileToggleArea<>(virtualDeviceFX, new Plot[]{spectrumMeasurementPlot}, traceFileFacade);
                return new SimpleObjectProperty<>(toggleArea);
            } else {
                TransferFunctionTraceFileFacade traceFileFacade = (TransferFunctionTraceFileFacade) param.getValue();
                TraceFileToggleArea<TransferFunctionTraceFileFacade> toggleArea = new TraceFileToggleArea<>(virtualDeviceFX, new Plot[]{transferFunctionMeasurementPlot, transferFunctionImpulsePlot}, traceFileFacade);
                // Averaged transfer traces lose the impulse-plot toggle and its separator, so they
                // can only be shown on the transfer plot.
                if (traceFileFacade.getTraceFile().isAveraged()) {
                    toggleArea.removeImpulsePlotButton();
                    toggleArea.removeSeparator();
                }
                return new SimpleObjectProperty<>(toggleArea);
            }
        });
        buttonCol.setSortable(false);
        buttonCol.setResizable(false);
        buttonCol.setReorderable(false);
        double buttonColWidth = totalWidth * buttonColPercentageVal / 100.0;
        buttonCol.setPrefWidth(buttonColWidth);
        buttonCol.setMinWidth(buttonColWidth);
        buttonCol.setMaxWidth(buttonColWidth);

        // Set columns and add it to the scene
        traceFilesTableView.getColumns().setAll(filenameCol, buttonCol);
        // The table is added to the stack pane's children, after any nodes the layout put there.
        traceFilesStackPane.getChildren().add(traceFilesTableView);
    }

    /**
     * Creates the spectrum plot and the two transfer-function plots with their axes and preferred
     * sizes. It also keeps the impulse plot's vertical axis in step with the device's LIR scale.
     */
    private void initPlot() {

        // SPECTRUM
        spectrumMeasurementPlot = new RegularPlot();
        // The starting preferred sizes use the design constants, and computePlotSizes later
        // overrides them.
        spectrumMeasurementPlot.setPrefSize(SPECTRUM_WIDTH, SPECTRUM_HEIGHT);
        spectrumMeasurementPlot.setBottomAxis(new EqualizerFrequencyAxis());
        spectrumMeasurementPlot.setLeftAxis(new SpectrumAxis());
        spectrumMeasurementPlot.backgroundProperty().setValue(DARKER);

        // Transfer Function
        transferFunctionMeasurementPlot = new RegularPlot();
        transferFunctionMeasurementPlot.setPrefSize(TF_WIDTH, TF_HEIGHT_TF);
        transferFunctionMeasurementPlot.setBottomAxis(new EqualizerFrequencyAxis());
        transferFunctionMeasurementPlot.setLeftAxis(new EqualizerGainAxis());
        transferFunctionMeasurementPlot.setRightAxis(new EqualizerPhaseAxis());
        // Coherence is an extra axis on the transfer plot, next to the gain axis on the left and
        // phase on the right.
        transferFunctionMeasurementPlot.addAdditionalAxis(new CoherenceAxis());
        transferFunctionMeasurementPlot.backgroundProperty().setValue(DARKER);

        // Transfer function impulse
        transferFunctionImpulsePlot = new RegularPlot();
        transferFunctionImpulsePlot.setPrefSize(TF_WIDTH, TF_HEIGHT_IR);
        transferFunctionImpulsePlot.setBottomAxis(new LirMillisecondAxis());
        transferFunctionImpulsePlot.setLeftAxis(new LirLinAxis());
        transferFunctionImpulsePlot.backgroundProperty().setValue(DARKER);

        // Add listener on LIR scale to set the right axis
        PropertyFX lirScale = virtualDeviceFX.getProperty("lirScale");
        // Follows the device's lirScale property: LIN installs a new linear axis and LOG a
        // logarithmic one. The linear axis set above stays in place until this listener runs.
        lirScale.valueProperty().addListener(new InvalidationSetter(observable -> {
            // The property value is cast to String and mapped back to a scale through its
            // description.
            switch (TransferFunctionMeasurementLIREndpointSmaartWebSocketClient.Scale.getFromDescription((String) lirScale.getValue())) {

                case LIN -> transferFunctionImpulsePlot.setLeftAxis(new LirLinAxis());
                case LOG -> transferFunctionImpulsePlot.setLeftAxis(new LirLogAxis());
            }
        }));
    }

    /**
     * Builds the measurement container and a row of tab buttons only if the tabs facade already
     * has an active tab. Otherwise none of this is set up and the field keeps the container
     * injected from the layout.
     */
    private void initMeasurementSection() {
        // Make segmented button with all tabs
        SegmentedButton tabSegmentedButton = new SegmentedButton();
        // Prepare the measurement container
        if (!Objects.isNull(tabsFacade.getActiveTab())) {
            // The container receives all three plots, so measurements it selects can be drawn on
            // them.
            measurementContainer = new MeasurementContainer(virtualDeviceFX, measurementsFacade, tabsFacade, spectrumMeasurementPlot, transferFunctionMeasurementPlot, transferFunctionImpulsePlot);
            rightSide.setCenter(measurementContainer);

            // One toggle button per existing tab, in list order, so button index and list position
            // start out aligned.
            for (TabFacade tabFacade : tabsFacade.getTabList()) {
                tabSegmentedButton.getButtons().add(new TabToggleButton(virtualDeviceFX, tabsFacade, tabFacade));
            }
            tabsStackPane.getChildren().add(tabSegmentedButton);
            tabsStackPane.setAlignment(Pos.CENTER_LEFT);

            // Keeps the button row in step with the tab list. Added tabs are appended at the end,
            // and removed tabs are removed at the index given by their number. If that removal
            // throws, every button is cleared.
            ListChangeListener<TabFacade> tabsFacadeListener = c -> {
                while (c.next()) {
                    if (c.wasAdded()) {
                        for (var addedTab : c.getAddedSubList()) {
                            // New tab request
                            LOGGER.debug("Adding new tab: " + addedTab.getName());
                            tabSegmentedButton.getButtons().add(new TabToggleButton(virtualDeviceFX, tabsFacade, addedTab));
                        }
                    } else if (c.wasRemoved()) {
                        for (var removedTab : c.getRemoved()) {
                            try {
                                LOGGER.debug("Removing tab: " + removedTab.getName());
                                tabSegmentedButton.getButtons().remove(removedTab.getNumber());
                            } catch (Exception e) {
                                tabSegmentedButton.getButtons().clear();
                            }
                        }
                    }
                }
            };
            tabsFacade.getTabList().addListener(tabsFacadeListener);
            // On each active-tab change, the facade plots the measurements of the new active tab,
            // called with false.
            tabsFacade.activeTabProperty().addListener(observable -> measurementsFacade.plotGroupMeasurements(tabsFacade.getActiveTab(), false));
        }
    }

    /**
     * Copies the selected trace files out of the application. A single selection goes to a chosen
     * file path and several go into a chosen folder. An empty selection only shows an information
     * alert.
     */
    private void exportTraceFile() {
        // The selection is copied so that changes to the live selection while a dialog is open do
        // not affect this export.
        List<TraceFileFacade> selectedItems = new ArrayList<>(traceFilesTableView.getSelectionModel().getSelectedItems());
        int size = selectedItems.size();
        if (size != 0) {
            // Obtain all the selected files
            List<File> collect = selectedItems.stream()
                    .map(traceFileFacade -> new File(traceFileFacade.getTraceFile().getPath()))
                    .collect(Collectors.toList());
            // One file: a save dialog preset with the trace's save name, with a filter for its
            // type, and the file is copied to the exact path chosen, overwriting it. Several
            // files: a folder dialog, and each file keeps its own name.
            if (size == 1) {
                AlvetroTraceFile traceFile = selectedItems.get(0).getTraceFile();
                FileChooser fileChooser = new FileChooser();
                fileChooser.setTitle("Export Trace File");
                fileChooser.setInitialFileName(traceFile.getSaveName());
                fileChooser.setInitialDirectory(new File(FoldersUtils.getAlvetroActiveWorkDirectory()));
                StringPair extPair = traceFile.isSpectrum()
                        ? new StringPair("Alvetro Spectrum Trace", "*." + ManagerData.Extension.ALVETRO_SPECTRUM_EXT.getDescription())
                        : new StringPair("Alvetro Transfer Function Trace", "*." + ManagerData.Extension.ALVETRO_TRANSFER_EXT.getDescription());
                fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter(extPair.getKey(), extPair.getVal()));
                // A null destination means the dialog was closed without a choice, and then
                // nothing is copied.
                File destination = fileChooser.showSaveDialog(getScene().getWindow());
                try {
                    if (!Objects.isNull(destination)) {
                        for (File toExport : collect) {
                            Files.copy(toExport.toPath(), Path.of(destination.getPath()), StandardCopyOption.REPLACE_EXISTING);

                        }
                    }
                } catch (IOException e) {
                    // A failed copy is only logged. Because the catch is outside the loop, the
                    // first failure stops the copying.
                    LOGGER.error(e.getMessage(), e);
                }
            } else {
                // We have at least two files, choose a destination folder
                DirectoryChooser directoryChooser = new DirectoryChooser();
                directoryChooser.setTitle("Export - Select a Destination Folder");
                directoryChooser.setInitialDirectory(new File(FoldersUtils.getAlvetroActiveWorkDirectory()));
                File destination = directoryChooser.showDialog(getScene().getWindow());
                // Copy the files into the chosen folder
                try {
                    if (!Objects.isNull(destination)) {
                        for (File toExport : collect) {
                            // Each file is copied to the chosen folder under its current file
                            // name, replacing any file with that name.
                            Files.copy(toExport.toPath(), destination.toPath().resolve(toExport.getName()), StandardCopyOption.REPLACE_EXISTING);

                        }
                    }
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        } else {
            // Shown when nothing is selected; the command passed is a no-op, so the alert only
            // informs.
            GUICommandInvoker.showCustomWidthAlert(WARNING, "", SELECT_TRACE_FILE_WARNING,
                    () -> {}, Alert.AlertType.INFORMATION, DIALOG_WIDTH);
        }
    }

    /**
     * Lets the user pick several trace files and imports each by its extension. Native traces are
     * copied into the traces folder and Smaart exports are handed to the trace helper.
     */
    private void importTraceFile() {
        FileChooser fileChooser = new FileChooser();
        var wildcardDot = "*.";
        // Native Alvetro traces and Smaart exports of both types are accepted in one filter.
        String[] extensions = new String[]{
                wildcardDot + ManagerData.Extension.ALVETRO_SPECTRUM_EXT.getDescription(), wildcardDot + ManagerData.Extension.ALVETRO_TRANSFER_EXT.getDescription(),
                wildcardDot + ManagerData.Extension.SMAART_SPECTRUM_EXT.getDescription(), wildcardDot + ManagerData.Extension.SMAART_TRANSFER_EXT.getDescription()};
        // All four extensions go into one filter, so native traces and Smaart exports of both
        // types can be picked together.
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Trace Files", extensions));
        // Returns null when the dialog is cancelled, and then nothing is imported.
        List<File> files = fileChooser.showOpenMultipleDialog(getScene().getWindow());
        try {
            if (!Objects.isNull(files)) {
                for (File file : files) {
                    // The extension, meaning the text after the last dot, selects the import path
                    // below.
                    String ext = FilenameUtils.getExtension(file.getName());
                    ManagerData.Extension fromDescription = ManagerData.Extension.getFromDescription(ext);
                    switch (fromDescription) {
                        // Native traces are copied unchanged to TRACES_PATH concatenated with the
                        // file name, replacing a file of the same name.
                        case ALVETRO_SPECTRUM_EXT, ALVETRO_TRANSFER_EXT -> {
                            // A Alvetro trace is just copied into the traces folder
                            Files.copy(file.toPath(), Path.of(ManagerData.TRACES_PATH + file.getName()), StandardCopyOption.REPLACE_EXISTING);
                        }
                        case SMAART_SPECTRUM_EXT -> {
                            // Import a Smaart spectrum trace
                            if (!traceFileHelper.importSmaartTraceFile(file, true)) {
                                LOGGER.error(WRONG_OR_CANCELLED);
                            }
                        }
                        case SMAART_TRANSFER_EXT -> {
                            // Import a Smaart transfer function trace
                            if (!traceFileHelper.importSmaartTraceFile(file, false)) {
                                LOGGER.error(WRONG_OR_CANCELLED);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException from a copy ends the whole import, so files after the failing one are
            // skipped.
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Deletes the selected trace files after a confirmation dialog. The delete command runs only
     * if the user confirms, and an empty selection only shows an information alert.
     */
    private void deleteTraceFile() {
        List<TraceFileFacade> selectedItems = new ArrayList<>(traceFilesTableView.getSelectionModel().getSelectedItems());
        int size = selectedItems.size();
        if (size > 0) {
            // Ask for delete confirmation
            String message = selectedItems.size() == 1
                    ? "You're about to delete '" + selectedItems.get(0).getTraceFile().getSaveName() + "' file, continue?"
                    : "You're about to delete the selected files, continue?";
            // For each trace, the command first marks it as not plotted and removes its
            // measurement mapping. Only after that loop does it delete all the files in one call
            // to the helper.
            GUICommand deleteCommand = () -> {
                SmaartMeasurementConverter converter = SmaartMeasurementConverter.getInstance(virtualDeviceFX);
                for (var selectedItem : selectedItems) {
                    // Prepare Facade
                    selectedItem.setPlotted(false);
                    // And remove from plots!
                    Measurement measurement = converter.traceFileToMeasurement(selectedItem);
                    converter.removeTraceFileMapping(measurement);
                }
                traceFileHelper.traceFileDelete(selectedItems);
            };
            GUICommandInvoker.showCustomWidthAlert(DELETE_TRACES_TITLE, CONFIRM, message, deleteCommand, Alert.AlertType.CONFIRMATION, DIALOG_WIDTH);
        } else {
            GUICommandInvoker.showCustomWidthAlert(WARNING, "", SELECT_TRACE_FILE_WARNING,
                    () -> {}, Alert.AlertType.INFORMATION, DIALOG_WIDTH);
        }
    }

    /**
     * Captures a trace from the measurement selected in the container. This needs a selection and
     * an active measurement, and each missing condition shows its own alert.
     */
    private void captureTrace() {
        MeasurementFacade selectedItem = measurementContainer.getSelectedMeasurement();
        if (!Objects.isNull(selectedItem)) {
            if (selectedItem.isActive()) {
                // The helper returns false on failure or cancellation, which is only logged.
                boolean wasCaptured = traceFileHelper.captureTrace(selectedItem);
                if (!wasCaptured) {
                    LOGGER.error(WRONG_OR_CANCELLED);
                }
            } else {
                GUICommandInvoker.showCustomWidthAlert(WARNING, "", INACTIVE_MEASUREMENT_WARNING,
                        () -> {}, Alert.AlertType.INFORMATION, DIALOG_WIDTH);
            }
        } else {
            GUICommandInvoker.showCustomWidthAlert(WARNING, "", NO_MEASUREMENT_WARNING,
                    () -> {}, Alert.AlertType.INFORMATION, DIALOG_WIDTH);
        }
    }

    /**
     * Averages the selected traces into one. The measurement type comes from the first selected
     * trace alone, and the button binding enables this only with two or more rows selected.
     */
    private void averageFromTraces() {
        List<TraceFileFacade> selectedItems = new ArrayList<>(traceFilesTableView.getSelectionModel().getSelectedItems());
        boolean spectrum = selectedItems.get(0).getTraceFile().isSpectrum();
        Measurement.Type type = spectrum ? Measurement.Type.SPECTRUM : Measurement.Type.TRANSFER;
        int size = selectedItems.size();
        if (size > 0) {
            // The whole selection and the type go to the helper, and a false return is only
            // logged.
            boolean wasAveraged = traceFileHelper.averageFromTraceFiles(selectedItems, type);
            if (!wasAveraged) {
                LOGGER.error(WRONG_OR_CANCELLED);
            }
        } else {
            GUICommandInvoker.showCustomWidthAlert(WARNING, "", SELECT_TRACE_FILE_WARNING,
                    () -> {}, Alert.AlertType.INFORMATION, DIALOG_WIDTH);
        }
    }

    /**
     * Disposes the generator fader's skin through the same cast used in initialize.
     */
    public void delete() {
        ((SmaartGainFader) generatorComponent.getSkin()).dispose();
    }
}
