/*
 * Builds the JavaFX control panel for a custom equalizer filter and handles its CSV import and
 * export. The panel's spinners, sliders, LEDs and smoothing combo box are split across two grids,
 * and a swap button puts one or the other in the fourth slot of a vertical box. Three buttons open
 * a trace-import stage, pick a CSV file and hand it to a CSV import stage, or write the filter's
 * frequency and magnitude points to a CSV file. The folder of the last CSV used is kept in
 * preferences and reused as the file chooser's starting directory. build must run before
 * onExpandedChanged, getSecond or changeBindings(EqualizerCustomFilterFacade) is used, because
 * they rely on the fields it fills.
 */
package pro.alvetro.directout.gui.prodigy.dsp.equalizer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.SequenceWriter;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.geometry.HPos;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.Slider;
import javafx.scene.control.Spinner;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditorHelper;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.CustomBypassPlotLed;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.CustomInvertedLed;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.CustomPlotOnOffLed;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.combobox.CustomSmoothingComboBox;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.led.HighLimitActiveLed;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.led.LowLimitActiveLed;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider.CustomContributionSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider.CustomGainSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider.CustomHighEdgeCorrectionSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider.CustomHighFrequencySlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider.CustomLowEdgeCorrectionSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider.CustomLowFrequencySlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.slider.CustomMaxBoostSlider;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner.CustomContributionSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner.CustomGainSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner.CustomHighEdgeCorrectionSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner.CustomHighFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner.CustomLowEdgeCorrectionSpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner.CustomLowFrequencySpinner;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.spinner.CustomMaxBoostSpinner;
import pro.alvetro.components.presentation.equalizer.controls.panels.FilterControlPanel;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.managers.average.GlobalManagerStage;
import pro.alvetro.components.presentation.stagecomponent.managers.average.GlobalManagerStageCSV;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

public class CustomFilterControlPanel extends FilterControlPanel {
    /**
     * Preferred size given to each control grid in createPane, and the preferred width shared by
     * the three action buttons.
     */
    private static final double GRID_WIDTH = 530d;
    private static final double GRID_HEIGHT = 140d;
    private static final double BUTTON_WIDTH = 135d;

    /**
     * Alert texts shown when an import or export click throws.
     */
    private static final String ALERT_ERROR_TITLE = "Error";
    private static final String ALERT_ERROR_EXPORT_BODY = "Something went wrong during the exportation.";
    private static final String ALERT_ERROR_IMPORT_BODY = "Something went wrong during the importation.";

    /**
     * Each of these labels is used as button text, file chooser title and alert header.
     */
    private static final String IMPORT_FROM_CSV = "Import from CSV";
    private static final String EXPORT_TO_CSV = "Export to CSV";

    /**
     * Shared preferences access; here it only stores and returns the folder of the last CSV file
     * chosen.
     */
    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

    /**
     * Loaded once, when the class initializes, through Equalizer's class loader and scaled into a
     * 20 by 20 box with its aspect ratio kept and smoothing on. requireNonNull makes class
     * initialization fail if the image resource cannot be found.
     */
    private static final Image SWAP_IMAGE =
            new Image(Objects.requireNonNull(Equalizer.class.getClassLoader()
                    .getResourceAsStream("images/swap.png")), 20, 20, true, true);

    /**
     * The controls below are created in build, and changeBindings(EqualizerCustomFilterFacade)
     * points each one at a filter facade.
     */
    private CustomSmoothingComboBox customSmoothingComboBox;
    private CustomContributionSpinner customContributionSpinner;
    private CustomContributionSlider customContributionSlider;
    private CustomGainSpinner customGainSpinner;
    private CustomGainSlider customGainSlider;
    private CustomMaxBoostSpinner customMaxBoostSpinner;
    private CustomMaxBoostSlider customMaxBoostSlider;
    private CustomLowFrequencySpinner customLowFrequencySpinner;
    private CustomLowFrequencySlider customLowFrequencySlider;
    private CustomHighFrequencySpinner customHighFrequencySpinner;
    private CustomHighFrequencySlider customHighFrequencySlider;
    private CustomLowEdgeCorrectionSpinner customLowEdgeCorrectionSpinner;
    private CustomLowEdgeCorrectionSlider customLowEdgeCorrectionSlider;
    private CustomHighEdgeCorrectionSpinner customHighEdgeCorrectionSpinner;
    private CustomHighEdgeCorrectionSlider customHighEdgeCorrectionSlider;
    private CustomInvertedLed customInvertedLed;
    private CustomPlotOnOffLed customPlotOnOffLed;
    private LowLimitActiveLed lowLimitActiveLed;
    private HighLimitActiveLed highLimitActiveLed;

    /**
     * mainVbox holds four children, and index 3 is always either first or second, which the swap
     * handler and onExpandedChanged rely on.
     */
    private VBox mainVbox;
    private GridPane first;
    private GridPane second;
    private Button swapButton;
    /**
     * True while first is the grid at index 3, and false while second is.
     */
    private boolean toggle;

    private static final ButtonType cancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);
    private static final ButtonType activeFilter = new ButtonType("Active", ButtonBar.ButtonData.RIGHT);
    private static final ButtonType bypassFilter = new ButtonType("Bypass", ButtonBar.ButtonData.RIGHT);

    private CustomBypassPlotLed customBypassPlotLed;

    /**
     * Both listeners call onExpandedChanged with the current value of both properties, so a change
     * to either one re-evaluates the layout with the full state.
     */
    public CustomFilterControlPanel(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        super(virtualDeviceFX, equalizer);
        equalizer.expandedProperty().addListener(new InvalidationSetter(observable -> onExpandedChanged(equalizer.isExpanded(), equalizer.isControlsWhenExpanded())));
        equalizer.controlsWhenExpandedProperty().addListener(new InvalidationSetter(observable -> onExpandedChanged(equalizer.isExpanded(), equalizer.isControlsWhenExpanded())));
    }

    /**
     * Shows the swap button unless the equalizer is expanded without controls. If controls stay
     * visible when expanded, the grid shown is left as it is. Otherwise the panel goes back to
     * first and toggle is reset, so the next swap shows second. For example, expanded true and
     * controlsWhenExpanded false hides the button and forces first in. The size check either
     * replaces slot 3 or appends first if the box has fewer children.
     */
    private void onExpandedChanged(boolean isExpanded, boolean isControlsWhenExpanded) {
        swapButton.setVisible(!isExpanded || isControlsWhenExpanded);
        if (isControlsWhenExpanded) {
            return;
        }

        toggle = true;
        if (mainVbox.getChildren().size() == 4) {
            mainVbox.getChildren().set(3, first);
        } else {
            mainVbox.getChildren().add(first);
        }
    }

    @Override
    public Node build(VirtualDeviceFX virtualDeviceFX, Equalizer equalizer) {
        customPlotOnOffLed = new CustomPlotOnOffLed(virtualDeviceFX);
        customBypassPlotLed = new CustomBypassPlotLed();

        HBox plotBox = new HBox(customBypassPlotLed, customPlotOnOffLed);
        plotBox.setAlignment(Pos.CENTER);

        // Smoothing pane: Smoothing label with the ComboBox on the right, bottom hidden.
        // Plot LEDs are on top.

        customSmoothingComboBox = new CustomSmoothingComboBox(virtualDeviceFX);
        // The throwaway Spinner and Slider only satisfy createControlsPane's signature. The right
        // side is then replaced by the combo box, and the bottom is both hidden and unmanaged so
        // it takes up no layout space. Hiding it alone would leave a gap.
        BorderPane smoothing = createControlsPane(new Label("Smoothing"), new Spinner(), new Slider());

        smoothing.setRight(new StackPane(customSmoothingComboBox));
        smoothing.getBottom().setVisible(false);
        smoothing.getBottom().setManaged(false);

        smoothing.setTop(plotBox);

        customContributionSpinner = new CustomContributionSpinner(virtualDeviceFX);
        customContributionSlider = new CustomContributionSlider(virtualDeviceFX);
        customInvertedLed = new CustomInvertedLed(virtualDeviceFX);

        BorderPane contribution = createControlsPane(new Label("Contribution"), customContributionSpinner, customContributionSlider);

        // The contribution spinner is placed in this HBox next to the inverted LED. JavaFX
        // detaches a node from any former parent when it is added to a new one, so the spinner
        // appears only here.
        HBox contributionBox = new HBox(5d, customInvertedLed, customContributionSpinner);
        contributionBox.setAlignment(Pos.CENTER);
        contribution.setRight(contributionBox);

        customGainSpinner = new CustomGainSpinner(virtualDeviceFX);
        customGainSlider = new CustomGainSlider(virtualDeviceFX);

        BorderPane gain = createControlsPane(new Label("Gain"), customGainSpinner, customGainSlider);

        customMaxBoostSpinner = new CustomMaxBoostSpinner(virtualDeviceFX);
        customMaxBoostSlider = new CustomMaxBoostSlider(virtualDeviceFX);

        BorderPane maxBoost = createControlsPane(new Label("Max Boost"), customMaxBoostSpinner, customMaxBoostSlider);

        // Unlike the other controls, the frequency spinners and sliders also receive the
        // equalizer.
        customLowFrequencySpinner = new CustomLowFrequencySpinner(virtualDeviceFX, equalizer);
        customLowFrequencySlider = new CustomLowFrequencySlider(virtualDeviceFX, equalizer);

        BorderPane pane = createControlsPane(new Label("Low Frequency"), customLowFrequencySpinner, customLowFrequencySlider);

        customHighFrequencySpinner = new CustomHighFrequencySpinner(virtualDeviceFX, equalizer);
        customHighFrequencySlider = new CustomHighFrequencySlider(virtualDeviceFX, equalizer);

        BorderPane pane1 = createControlsPane(new Label("High Frequency"), customHighFrequencySpinner, customHighFrequencySlider);

        customLowEdgeCorrectionSpinner = new CustomLowEdgeCorrectionSpinner(virtualDeviceFX);
        customLowEdgeCorrectionSlider = new CustomLowEdgeCorrectionSlider(virtualDeviceFX);

        BorderPane lowEdgeCorrectionFactor = createControlsPane(
                new Label("Low Edge Correction"),
                customLowEdgeCorrectionSpinner,
                customLowEdgeCorrectionSlider
        );

        customHighEdgeCorrectionSpinner = new CustomHighEdgeCorrectionSpinner(virtualDeviceFX);
        customHighEdgeCorrectionSlider = new CustomHighEdgeCorrectionSlider(virtualDeviceFX);

        BorderPane highEdgeCorrectionFactor = createControlsPane(
                new Label("High Edge Correction"),
                customHighEdgeCorrectionSpinner,
                customHighEdgeCorrectionSlider
        );

        Button smaartImportButton = new Button("Import From Traces");
        GUIHelper.setPrefWidth(smaartImportButton, BUTTON_WIDTH);
        // Each click builds and shows a new GlobalManagerStage.
        smaartImportButton.setOnAction(event -> new GlobalManagerStage(equalizer).show());

        Button csvImportButton = new Button(IMPORT_FROM_CSV);
        GUIHelper.setPrefWidth(csvImportButton, BUTTON_WIDTH);
        // A null file means the chooser was cancelled, and then nothing opens. Any exception,
        // including one thrown while the chooser is shown, is reported in an error alert and
        // logged instead of propagating to the event thread.
        csvImportButton.setOnAction(event -> {
            try {
                File target = getFilterFromCsv();
                if(target != null)
                    new GlobalManagerStageCSV(equalizer, target).show();
            } catch (Exception e) {
                GUICommandInvoker.buildAlert(
                        IMPORT_FROM_CSV, ALERT_ERROR_TITLE, ALERT_ERROR_IMPORT_BODY, Alert.AlertType.ERROR, ButtonType.OK)
                    .show();
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });

        Button csvExportButton = new Button(EXPORT_TO_CSV);
        GUIHelper.setPrefWidth(csvExportButton, BUTTON_WIDTH);
        // Failures in the chooser, the point lookup or the file write end up in the same
        // alert-and-log path. A cancelled chooser just returns.
        csvExportButton.setOnAction(event -> {
            try {
                exportToCSV();
            } catch (Exception e) {
                GUICommandInvoker.buildAlert(
                    EXPORT_TO_CSV, ALERT_ERROR_TITLE, ALERT_ERROR_EXPORT_BODY, Alert.AlertType.ERROR, ButtonType.OK)
                .show();
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });

        // Each button is wrapped in a StackPane that is set to grow, so the spare row width is
        // shared between the three wrappers and each button stays centered in its share.
        final HBox buttonPane = new HBox(7.5d);
        HBox.setHgrow(buttonPane, Priority.ALWAYS);
        buttonPane.setAlignment(Pos.CENTER);
        buttonPane.getChildren().addAll(
                new StackPane(smaartImportButton),
                new StackPane(csvImportButton),
                new StackPane(csvExportButton)
        );
        buttonPane.getChildren().forEach(node -> HBox.setHgrow(node, Priority.ALWAYS));

        swapButton = new Button("", new ImageView(SWAP_IMAGE));

        // Both grids get the same two-column, four-row constraints, and only rows 2 and 3 are
        // filled.
        first = createPane();
        second = createPane();


        first.add(maxBoost, 0, 2);
        first.add(smoothing, 1, 2);
        first.add(contribution, 0, 3);
        first.add(gain, 1, 3);

        second.add(pane, 0, 2);
        second.add(lowEdgeCorrectionFactor, 0, 3);

        // This overlay spans rows 2 and 3 of column 0, over the low frequency and low edge
        // correction panes. With pickOnBounds off, clicks on its empty area reach the controls
        // underneath.
        StackPane ecfPane = new StackPane();
        ecfPane.setPickOnBounds(false);
        second.add(ecfPane, 0, 2, 1, 2);

        // This cover is mouse transparent, so it never takes clicks. It is visible only while the
        // low limit LED is off, and its background comes from the looked-up color named in the
        // style.
        StackPane ecfDisablePane = new StackPane();
        ecfDisablePane.setMouseTransparent(true);
        ecfDisablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        ecfPane.getChildren().add(ecfDisablePane);

        // Unmanaged means the StackPane neither centers nor resizes the LED. autosize therefore
        // sets its size, and the layout coordinates place it at x 30 and y -10 in the overlay,
        // just above the pane's top edge.
        lowLimitActiveLed = new LowLimitActiveLed(virtualDeviceFX);
        lowLimitActiveLed.setManaged(false);

        ecfPane.getChildren().add(lowLimitActiveLed);

        lowLimitActiveLed.autosize();
        lowLimitActiveLed.setLayoutX(30d);
        lowLimitActiveLed.setLayoutY(-10d);

        ecfDisablePane.visibleProperty().bind(lowLimitActiveLed.selectedProperty().not());


        second.add(pane1, 1, 2);
        second.add(highEdgeCorrectionFactor, 1, 3);

        // The same overlay arrangement as the low side, spanning rows 2 and 3 of column 1, over
        // the high frequency and high edge correction panes.
        StackPane ecfPane1 = new StackPane();
        ecfPane1.setPickOnBounds(false);
        second.add(ecfPane1, 1, 2, 1, 2);

        StackPane ecfDisablePane1 = new StackPane();
        ecfDisablePane1.setMouseTransparent(true);
        ecfDisablePane1.setStyle("-fx-background-color: -fx-transparent-background;");
        ecfPane1.getChildren().add(ecfDisablePane1);


        // Positioned like the low limit LED, but at x 60 in its own overlay.
        highLimitActiveLed = new HighLimitActiveLed(virtualDeviceFX);
        highLimitActiveLed.setManaged(false);

        ecfPane1.getChildren().add(highLimitActiveLed);

        highLimitActiveLed.autosize();
        highLimitActiveLed.setLayoutX(60d);
        highLimitActiveLed.setLayoutY(-10d);

        // While the high limit LED is selected, the cover is hidden.
        ecfDisablePane1.visibleProperty().bind(highLimitActiveLed.selectedProperty().not());


        // Child order: 0 is the button row, 1 is a 5-pixel spacer, 2 is the separator with the
        // swap button stacked on top of it, and 3 is the active grid.
        mainVbox = new VBox();
        mainVbox.setAlignment(Pos.CENTER);
        mainVbox.getChildren().addAll(
                buttonPane,
                GUIHelper.createSpacingV(5d),
                new StackPane(new Separator(Orientation.HORIZONTAL), swapButton),
                first
        );

        // Matches first being the initial child at index 3.
        toggle = true;

        // Switches the last child between the first and second control grids.
        swapButton.setOnAction(event -> {
            toggle = !toggle;
            if (toggle) {
                mainVbox.getChildren().set(3, first);
            } else {
                mainVbox.getChildren().set(3, second);
            }
        });

        return mainVbox;
    }

    /**
     * Returns the picked file, or null if the dialog is cancelled. The dialog's owner comes from
     * getScene().getWindow(), so the panel must be attached to a scene that has a window.
     */
    private File getCSVImportTarget() {
        FileChooser fileChooser = new FileChooser();

        fileChooser.setInitialDirectory(getInitialDirectory());

        fileChooser.setTitle(IMPORT_FROM_CSV);
        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Comma Separated Values", "*.csv")
        );

        Window window = getScene().getWindow();
        return fileChooser.showOpenDialog(window);
    }

    /**
     * Falls back to the user's home folder when no path is stored or the stored path is no longer
     * a directory. For example, if the saved folder has since been deleted, isDirectory is false
     * and the chooser opens at home.
     */
    private File getInitialDirectory() {
        String lastCsvPath = preferencesFacade.getLastCsvPath();
        if (lastCsvPath != null) {

            File theDirectory = new File(lastCsvPath);

            if (theDirectory.isDirectory())
                return theDirectory;
        }
        return new File(System.getProperty("user.home"));
    }

    /**
     * Proposes a file name built from the equalizer's label, passed through StringUtils.fullTrim
     * with a space argument. Returns null on cancel, and like the import chooser it needs the
     * panel to be in a window.
     */
    private File getCSVExportDestination() {
        FileChooser fileChooser = new FileChooser();

        fileChooser.setInitialDirectory(getInitialDirectory());

        fileChooser.setTitle(EXPORT_TO_CSV);

        String currentChannelLabel = getEqualizer().getEqualizerFacade().getLabel();
        String trim = StringUtils.fullTrim(currentChannelLabel, " ");
        fileChooser.setInitialFileName(trim);

        fileChooser.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Comma Separated Values", "*.csv")
        );

        Window window = getScene().getWindow();
        return fileChooser.showSaveDialog(window);
    }

    /**
     * Reads one PointsHolder per CSV row, after skipping the first line as a header, into two
     * parallel lists in which index i pairs frequency i with magnitude i. Both lists go to the
     * custom filter facade in one setPoints call. A file with only a header yields two empty
     * lists. A null file is logged and ignored.
     */
    private void importFromCSV(File target) throws Exception {
        if (target == null) {
            LogManager.getLogger().debug("Something went wrong or user cancelled the operation.");
            return;
        }

        String fileName = target.getName();

        CsvMapper mapper = new CsvMapper();
        // The schema takes its column names from PointsHolder's JsonProperty annotations. Because
        // the first data row is skipped, a header line is dropped rather than matched by name.
        CsvSchema schema = mapper.schemaFor(PointsHolder.class).withSkipFirstDataRow(true);
        FileInputStream fis = new FileInputStream(target);
        MappingIterator<PointsHolder> it = mapper.readerFor(PointsHolder.class).with(schema).readValues(fis);
        List<PointsHolder> holders = it.readAll();
        List<Double> freqs = new ArrayList<>();
        List<Double> mags = new ArrayList<>();
        for (PointsHolder holder : holders) {
            double freq = holder.getFrequency();
            double mag = holder.getMagnitude();
            freqs.add(freq);
            mags.add(mag);
        }
        getEqualizer().getEqualizerFacade().getCustomFilterFacade().setPoints(freqs, mags);

        LogManager.getLogger().debug("Custom filter correctly imported from '" + fileName + "' file.");
    }

    /**
     * Shows the import chooser and, if a file was picked, remembers its parent folder before
     * returning it, so the next chooser starts there.
     */
    private File getFilterFromCsv() {
        File target = getCSVImportTarget();
        if (target == null) {
            LogManager.getLogger().debug("Something went wrong or user cancelled the operation.");
            return null;
        }
        
        // The folder is saved before the file is opened, so it is remembered even if the later
        // import fails.
        preferencesFacade.setLastCsvPath(target.getParentFile().getAbsolutePath());
        
        return target;
    }

    /**
     * Writes the facade's current points to the chosen file: a header row, then one row per point.
     * For example, three points give four lines. A cancelled chooser writes nothing and leaves the
     * stored folder unchanged.
     */
    private void exportToCSV() throws Exception {
        File destination = getCSVExportDestination();
        if (destination == null) {
            LogManager.getLogger().debug("Something went wrong or user cancelled the operation.");
            return;
        }
        
        preferencesFacade.setLastCsvPath(destination.getParentFile().getAbsolutePath());

        String filename = destination.getName();
        // getPoints returns two lists: index 0 holds frequencies and index 1 holds magnitudes.
        // Magnitudes are read at each frequency index, so the magnitude list needs at least as
        // many entries as the frequency list.
        List<List<Double>> totalPoints =
                getEqualizer().getEqualizerFacade().getCustomFilterFacade().getPoints();
        List<Double> freqs = totalPoints.get(0);
        List<Double> mags = totalPoints.get(1);

        CsvMapper mapper = new CsvMapper();
        CsvSchema schema = mapper.schemaFor(PointsHolder.class).withSkipFirstDataRow(true);
        List<PointsHolder> toSerialize = new ArrayList<>();
        for (int i = 0; i < freqs.size(); i++) {
            Double freq = freqs.get(i);
            Double mag = mags.get(i);
            PointsHolder holder = new PointsHolder();
            holder.setFrequency(freq);
            holder.setMagnitude(mag);
            toSerialize.add(holder);
        }
        FileOutputStream fos = new FileOutputStream(destination);
        // withUseHeader(true) writes the schema's column names as the first line, which is the
        // line the import path skips.
        SequenceWriter sw = mapper.writer(schema.withUseHeader(true)).withDefaultPrettyPrinter().writeValues(fos);
        sw.write(toSerialize);
        sw.close();

        LogManager.getLogger().debug("Custom filter correctly exported to '" + filename + "' file.");
    }

    /**
     * Two columns, the first aligned left and the second right, and four rows centered vertically.
     * All of them grow, so the panes fill the grid's preferred size. With pickOnBounds off, empty
     * grid areas do not block clicks on nodes behind the grid.
     */
    private GridPane createPane() {
        GridPane gridPane = new GridPane();
        gridPane.getColumnConstraints().setAll(
                new ColumnConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, HPos.LEFT, true),
                new ColumnConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, HPos.RIGHT, true));
        gridPane.getRowConstraints().setAll(
                new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.CENTER, true),
                new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.CENTER, true),
                new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.CENTER, true),
                new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.CENTER, true)
        );
        GUIHelper.setPrefSize(gridPane, GRID_WIDTH, GRID_HEIGHT);
        gridPane.setPickOnBounds(false);
        return gridPane;
    }

    /**
     * Returns null until build has run.
     */
    public GridPane getSecond() {
        return second;
    }

    /**
     * Leaves the helper unchanged. This panel's controls are bound only through
     * changeBindings(EqualizerCustomFilterFacade).
     */
    @Override
    public void addToEditorHelper(FilterEditorHelper editorHelper) {
    }

    /**
     * This Filter overload does nothing, so calling it leaves every control on its current
     * bindings.
     */
    @Deprecated
    @Override
    public void changeBindings(Filter filter) {
    }

    /**
     * Points every control created in build at the given facade, so it has to be called after
     * build. A control added in build that is not listed here keeps its old bindings when the
     * facade changes.
     */
    public void changeBindings(EqualizerCustomFilterFacade customFilterFacade) {
        customSmoothingComboBox.changeBindings(customFilterFacade);
        customContributionSpinner.changeBindings(customFilterFacade);
        customContributionSlider.changeBindings(customFilterFacade);
        customInvertedLed.changeBindings(customFilterFacade);
        customGainSpinner.changeBindings(customFilterFacade);
        customGainSlider.changeBindings(customFilterFacade);
        customMaxBoostSpinner.changeBindings(customFilterFacade);
        customMaxBoostSlider.changeBindings(customFilterFacade);
        customLowFrequencySpinner.changeBindings(customFilterFacade);
        customLowFrequencySlider.changeBindings(customFilterFacade);
        customHighFrequencySpinner.changeBindings(customFilterFacade);
        customHighFrequencySlider.changeBindings(customFilterFacade);
        customLowEdgeCorrectionSpinner.changeBindings(customFilterFacade);
        customLowEdgeCorrectionSlider.changeBindings(customFilterFacade);
        customHighEdgeCorrectionSpinner.changeBindings(customFilterFacade);
        customHighEdgeCorrectionSlider.changeBindings(customFilterFacade);
        customPlotOnOffLed.changeBindings(customFilterFacade);
        customBypassPlotLed.changeBindings(customFilterFacade);

        lowLimitActiveLed.changeBindings(customFilterFacade);
        highLimitActiveLed.changeBindings(customFilterFacade);
    }

    /**
     * One CSV row. The JsonProperty names on the getters become the FREQUENCY and MAGNITUDE column
     * names, and ignoreUnknown lets rows with extra columns be read without an error.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class PointsHolder {

        double frequency;
        double magnitude;

        @JsonProperty("FREQUENCY")
        public double getFrequency() {
            return frequency;
        }

        public void setFrequency(double frequency) {
            this.frequency = frequency;
        }

        @JsonProperty("MAGNITUDE")
        public double getMagnitude() {
            return magnitude;
        }

        public void setMagnitude(double magnitude) {
            this.magnitude = magnitude;
        }
    }
}
