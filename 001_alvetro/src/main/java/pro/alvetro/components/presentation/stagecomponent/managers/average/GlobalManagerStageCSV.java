/*
 * Shows a modal preview of a frequency/magnitude CSV file and, on confirmation, loads its points
 * into the equalizer's custom filter. The constructor parses the file once to plot it; the plot's
 * iterator flips the magnitude sign whenever the "Inverted" led is on, and toggling the led
 * triggers a redraw. Confirm asks whether to import as an active or a bypassed custom layer,
 * parses the file again and hands the points and the led state to the custom filter facade. The
 * stage closes after the import dialog, whatever button was chosen there.
 */
package pro.alvetro.components.presentation.stagecomponent.managers.average;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerFrequencyAxis;
import pro.alvetro.components.presentation.equalizer.axis.EqualizerGainAxis;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.RegularPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.mono.MagnitudeCurve;
import pro.alvetro.components.presentation.plot.definition.FunctionData;
import pro.alvetro.components.presentation.plot.definition.iterator.SeriesFunctionIterator;
import pro.alvetro.components.presentation.plot.definition.series.SeriesFunctionDefinition;
import pro.alvetro.components.presentation.plot.interpolator.CurveInterpolator;
import pro.alvetro.components.presentation.plot.interpolator.LinearCurveInterpolator;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ArraysUtils;

public class GlobalManagerStageCSV extends AlvetroStage {

    protected static final String CONFIRM = "Confirm";
    protected static final String CANCEL = "Cancel";

    protected final Button confirmButton, cancelButton;
    protected final Equalizer equalizer;
    protected final RegularPlot plot;
    protected final OnOffLed invertedLed;
    protected final VBox container;
    /**
     * Keys are the measurements whose interpolators are built; values are not read in this class.
     */
    private final ObservableMap<Measurement, Boolean> selectedMeasurementsMap;
    /**
     * Per measurement, the lists at indexes 0 to 3 are consumed as frequencies, magnitudes, phas
     * and coes by the interpolator builder.
     */
    private final Map<Measurement, List<List<Double>>> functionDataMap;
    /**
     * Cache filled lazily by getInterpolatorsFromSelectedMeasurements, so each measurement's
     * interpolators are built at most once.
     */
    private final Map<Measurement, CurveInterpolator[]> interpolatorMap;
    private final Map<Measurement, PlotCurve> curveMap;
    private final MagnitudeCurve resultingCurve;
    private File target;

    public GlobalManagerStageCSV(Equalizer equalizer, File target) throws IOException {
        this.setTitle("Import From CSV");
        this.setResizable(false);
        // Window-modal with the equalizer's window as owner, so the owner window is blocked while
        // the preview is open.
        this.initModality(Modality.WINDOW_MODAL);
        this.initOwner(equalizer.getScene().getWindow());
        this.selectedMeasurementsMap = FXCollections.observableHashMap();
        this.functionDataMap = new HashMap<>();
        this.interpolatorMap = new HashMap<>();
        this.curveMap = new HashMap<>();
        this.equalizer = equalizer;
        this.target = target;
        this.invertedLed = new OnOffLed(20);
        this.confirmButton = new Button(CONFIRM);
        this.cancelButton = new Button(CANCEL);
        this.confirmButton.setDefaultButton(true);
        this.cancelButton.setCancelButton(true);
        // The led starts selected, so the preview first shows the magnitudes inverted and an
        // import without touching the led sets the filter inverted.
        this.invertedLed.setSelected(true);
        this.plot = new RegularPlot();
        this.resultingCurve = new MagnitudeCurve();
        this.container = new VBox(5, plot, new Separator(Orientation.HORIZONTAL));
        // initPlot must run before initButtons: the plot's curve definition must exist before the
        // led listener can update it, and initButtons appends the control row below the plot and
        // separator.
        this.initPlot();
        this.initButtons();
        this.setScene(new Scene(container));
    }

    /**
     * Throws IOException if the file cannot be opened or read, which aborts the constructor before
     * a scene is set.
     */
    private void initPlot() throws IOException {
        plot.setPrefSize(560, 450);
        plot.setLeftAxis(new EqualizerGainAxis());
        plot.setBottomAxis(new EqualizerFrequencyAxis());
        plot.getStaticCurves().add(resultingCurve);
        CsvMapper mapper = new CsvMapper();
        // The schema is derived from PointsHolder's properties; the first row is skipped because
        // it is the header line and would otherwise be parsed as a data row.
        CsvSchema schema = mapper.schemaFor(PointsHolder.class).withSkipFirstDataRow(true);
        List<PointsHolder> holders;
        try (FileInputStream fis = new FileInputStream(target)) {
            MappingIterator<PointsHolder> it = mapper.readerFor(PointsHolder.class).with(schema).readValues(fis);
            holders = it.readAll();
        }
        List<Double> freqs = new ArrayList<>();
        List<Double> mags = new ArrayList<>();
        for(PointsHolder holder : holders) {
            double freq = holder.getFrequency();
            double mag = holder.getMagnitude();
            freqs.add(freq);
            mags.add(mag);
        }
        // The anonymous definition only changes iteration; storage of the points is left to the
        // superclass, with data supplied below.
        resultingCurve.setFunctionDefinition(new SeriesFunctionDefinition(PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE) {
            @Override
            public Iterator<FunctionValue> pointsIterator(Plot plot, PlotAxisType ordinateAxisType) {
                // A new iterator is created for each pass, and it reads the led at each point, so
                // a redraw picks up the current led state.
                return new SeriesFunctionIterator(this, plot, getAbscissaType(), ordinateAxisType) {
                    @Override
                    public FunctionValue next() {
                        // flip the magnitude sign while the "Inverted" led is on
                        double inv = invertedLed.isSelected() ? -1d : 1d;
                        FunctionValue value = super.next();
                        // For example, a file row with magnitude 3.5 is plotted at -3.5 while the
                        // led is on and at 3.5 when it is off.
                        value.put(PlotAxisType.MAGNITUDE, value.get(PlotAxisType.MAGNITUDE) * inv);
                        return value;
                    }
                };
            }
        });
        // A line width of 2 makes the resulting curve stand out on the plot.
        DrawingParameters parameters = resultingCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        parameters.setLineWidth(2d);
        MagnitudeCurve magnitudeCurve = new MagnitudeCurve();
        List<List<Double>> points = new ArrayList<>();
        points.add(0, freqs);
        points.add(1, mags);
        magnitudeCurve.setFunctionDefinition(new SeriesFunctionDefinition(PlotAxisType.FREQUENCY,
                PlotAxisType.MAGNITUDE,
                new FunctionData(points.get(0), points.get(1))));
        // The data is attached after the definition is installed; the plotted curve draws from the
        // same parsed frequency and magnitude lists.
        resultingCurve.getFunctionDefinition().setData(new FunctionData(points.get(0), points.get(1)));
    }

    private void initButtons() {
        BorderPane borderPane = new BorderPane();
        HBox invertedBox = new HBox(10, new Label("Inverted"), invertedLed);
        invertedBox.setAlignment(Pos.CENTER_LEFT);
        // The listener ignores the new value and just asks the definition to update, so the plot
        // re-iterates with the new sign.
        invertedLed.selectedProperty().addListener((observable) -> resultingCurve.getFunctionDefinition().update());
        HBox buttonsBox = new HBox(5, confirmButton, cancelButton);
        buttonsBox.setAlignment(Pos.CENTER_RIGHT);
        GUIHelper.setPrefWidth(confirmButton, 110d);
        GUIHelper.setPrefWidth(cancelButton, 110d);
        confirmButton.setOnAction(event -> {
            EqualizerCustomFilterFacade customFilterFacade = equalizer.getEqualizerFacade().getCustomFilterFacade();
            // The three static ButtonTypes are the only choices; closing the alert or pressing
            // Cancel imports nothing.
            Alert importCustomAs = GUICommandInvoker.buildAlert("Import", "",
                    "Import custom as", Alert.AlertType.CONFIRMATION, cancel, activeFilter, bypassFilter);
            Optional<ButtonType> result = importCustomAs.showAndWait();
            if(result.isPresent()) {
                ButtonType buttonType = result.get();
                // Bypass imports the points with the custom layer disabled; Active below does the
                // same with it enabled.
                if(Objects.equals(bypassFilter, buttonType)) {
                    equalizer.getEqualizerFacade().setCustomLayerEnabled(false);
                    try {
                        importFromCSV(target);
                        // The points are stored with the file's sign, and inversion is passed
                        // separately as the led's current state.
                        customFilterFacade.setInverted(invertedLed.isSelected());
                    } catch (Exception e) {
                        // A failed import is only printed, and the stage still closes below.
                        e.printStackTrace();
                    }
                }
                if(Objects.equals(activeFilter, buttonType)) {
                    equalizer.getEqualizerFacade().setCustomLayerEnabled(true);
                    try {
                        importFromCSV(target);
                        customFilterFacade.setInverted(invertedLed.isSelected());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after any outcome of the alert, including a failed import.
            this.close();
        });
        cancelButton.setOnAction(event -> this.close());
        borderPane.setLeft(invertedBox);
        borderPane.setRight(buttonsBox);
        borderPane.setPadding(new Insets(5d));
        container.getChildren().add(borderPane);
    }

    /**
     * Returns one row per selected measurement, each holding the magnitude, phas and coes
     * interpolators in that order; row order follows the hash map's key iteration. Each row is the
     * cached array itself, so every call returns the same three instances per measurement.
     */
    private CurveInterpolator[][] getInterpolatorsFromSelectedMeasurements() {
        CurveInterpolator[][] interpolators = new CurveInterpolator[selectedMeasurementsMap.size()][3];
        int i = 0;
        for(Measurement measurement : selectedMeasurementsMap.keySet()) {
            // Requires functionDataMap to hold four lists for every selected measurement; a
            // missing entry or a shorter list makes the builder fail.
            CurveInterpolator[] interpolator = interpolatorMap.computeIfAbsent(measurement, measure -> {
                List<List<Double>> points = functionDataMap.get(measure);
                double[] freqs = ArraysUtils.toDoubleArray(points.get(0));
                double[] mags = ArraysUtils.toDoubleArray(points.get(1));
                double[] phas = ArraysUtils.toDoubleArray(points.get(2));
                double[] coes = ArraysUtils.toDoubleArray(points.get(3));
                // The magnitude and phas interpolators get 0 as their first argument and the coes
                // interpolator gets 1, and all share the 10 and 32e3 bounds.
                LinearCurveInterpolator magsInterpolator = new LinearCurveInterpolator(0d, true, 10d, 32e3d);
                LinearCurveInterpolator phasInterpolator = new LinearCurveInterpolator(0d, true, 10d, 32e3d);
                LinearCurveInterpolator coesInterpolator = new LinearCurveInterpolator(1d, true, 10d, 32e3d);
                // Invalid points are filtered from each value array before it is paired with the
                // full frequency array.
                magsInterpolator.setPoints(freqs, CurveAverageCalculator.removeInvalidPoints(mags));
                phasInterpolator.setPoints(freqs, CurveAverageCalculator.removeInvalidPoints(phas));
                coesInterpolator.setPoints(freqs, CurveAverageCalculator.removeInvalidPoints(coes));
                return new CurveInterpolator[]{magsInterpolator, phasInterpolator, coesInterpolator};
            });
            interpolators[i] = interpolator;
            i++;
        }
        return interpolators;
    }

    /**
     * Parses the file again instead of reusing the preview lists, so the filter receives what the
     * file holds at import time. A null target is logged and ignored.
     */
    private void importFromCSV(File target) throws Exception {
        if(target == null) {
             LogManager.getLogger().debug("Something went wrong or user cancelled the operation.");
             return;
        }
        String fileName = target.getName();
        CsvMapper mapper = new CsvMapper();
        CsvSchema schema = mapper.schemaFor(PointsHolder.class).withSkipFirstDataRow(true);
        List<PointsHolder> holders;
        try (FileInputStream fis = new FileInputStream(target)) {
            MappingIterator<PointsHolder> it = mapper.readerFor(PointsHolder.class).with(schema).readValues(fis);
            holders = it.readAll();
        }
        List<Double> freqs = new ArrayList<>();
        List<Double> mags = new ArrayList<>();
        for(PointsHolder holder : holders) {
            double freq = holder.getFrequency();
            double mag = holder.getMagnitude();
            freqs.add(freq);
            mags.add(mag);
        }
        // Points go to the facade in file row order, one frequency per magnitude, with no sign
        // applied.
        equalizer.getEqualizerFacade().getCustomFilterFacade().setPoints(freqs, mags);
        LogManager.getLogger().debug("Custom filter correctly imported from '" + fileName + "' file.");
    }

    /**
     * Columns other than FREQUENCY and MAGNITUDE are ignored rather than failing the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class PointsHolder {
        /**
         * Holds one CSV row; Jackson fills it through the setters below.
         */
        double frequency, magnitude;

        /**
         * The annotation binds this property to the FREQUENCY column name in the schema.
         */
        @JsonProperty("FREQUENCY")
        public double getFrequency() {
            return frequency;
        }

        public void setFrequency(double frequency) {
            this.frequency = frequency;
        }

        /**
         * The annotation binds this property to the MAGNITUDE column name in the schema.
         */
        @JsonProperty("MAGNITUDE")
        public double getMagnitude() {
            return magnitude;
        }

        public void setMagnitude(double magnitude) {
            this.magnitude = magnitude;
        }
    }

    /**
     * Static, so every instance of the stage compares the alert result against these same
     * ButtonType objects.
     */
    private static final ButtonType cancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);
    /**
     * Active and Bypass both use RIGHT button data, so the button bar lays them out on its right
     * side.
     */
    private static final ButtonType activeFilter = new ButtonType("Active", ButtonBar.ButtonData.RIGHT);
    private static final ButtonType bypassFilter = new ButtonType("Bypass", ButtonBar.ButtonData.RIGHT);

}
