/*
 * Builds a window-modal stage where the user picks one or more active measurements from every
 * measurement manager and imports their average into an equalizer's custom filter. Clicking a
 * row's LED adds or removes the measurement in selectedMeasurementsMap. A listener on that map
 * shows or hides the measurement's curve and recomputes the average through
 * CurveAverageCalculator; the first two result lists feed the plotted result curve. Point data is
 * copied when the table is built, and interpolators and curves are cached per measurement on first
 * use. Confirm asks how to import, then passes the averaged frequencies and magnitudes plus the
 * inversion flag to the custom filter facade.
 */
package pro.alvetro.components.presentation.stagecomponent.managers.average;

import com.tobiasdiez.easybind.EasyBind;
import com.tobiasdiez.easybind.optional.OptionalBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.Separator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.measurement.manager.MeasurementManagers;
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
import pro.alvetro.components.presentation.stagecomponent.managers.controls.ManagerMeasurementToggleButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ArraysUtils;

public class GlobalManagerStage extends AlvetroStage {

    private static final String CONFIRM = "Confirm";
    private static final String CANCEL = "Cancel";
    private static final String SELECT = "Select one or the average of many measurements";
    private static final double TABLE_HEIGHT = 370;

    private final TableView<Measurement> measurementTable;
    private final Button confirmButton;
    private final Button cancelButton;
    private final VBox leftVBox;
    private final Equalizer equalizer;
    private final RegularPlot plot;
    private final OnOffLed invertedLed;
    private final OnOffLed weightedLed;
    /**
     * Selection set: a key is present exactly while its measurement is selected, and the value is
     * always true. The row LEDs, the plot listener and the confirm button all react to its
     * changes.
     */
    private final ObservableMap<Measurement, Boolean> selectedMeasurementsMap;
    /**
     * Per-measurement copies of the first four point lists, filled once in initTable. Measurements
     * whose points were null get no entry.
     */
    private final Map<Measurement, List<List<Double>>> functionDataMap;
    /**
     * Interpolators built on first selection and kept after deselection, so selecting the
     * measurement again reuses them.
     */
    private final Map<Measurement, CurveInterpolator[]> interpolatorMap;
    /**
     * Plot curves cached the same way, so removing and re-adding a measurement moves the same
     * curve object.
     */
    private final Map<Measurement, PlotCurve> curveMap;
    private final MagnitudeCurve resultingCurve;
    /**
     * Latest average, with frequencies at index 0 and averaged magnitudes at index 1. Each
     * recompute replaces it.
     */
    private List<List<Double>> averagedPoints;
    /**
     * Shared by every instance; the confirm handler matches the dialog result against these by
     * equality.
     */
    private static final ButtonType cancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);
    private static final ButtonType activeFilter = new ButtonType("Active", ButtonBar.ButtonData.RIGHT);
    private static final ButtonType bypassFilter = new ButtonType("Bypass", ButtonBar.ButtonData.RIGHT);

    public GlobalManagerStage(Equalizer equalizer) {
        this.setTitle("Import From Traces");
        this.setResizable(false);
        this.initModality(Modality.WINDOW_MODAL);
        // The owner is the equalizer's window, so the equalizer must already sit in a scene
        // attached to a window.
        this.initOwner(equalizer.getScene().getWindow());
        selectedMeasurementsMap = FXCollections.observableHashMap();
        functionDataMap = new HashMap<>();
        interpolatorMap = new HashMap<>();
        curveMap = new HashMap<>();
        this.equalizer = equalizer;
        measurementTable = new TableView<>();
        invertedLed = new OnOffLed( 20 );
        weightedLed = new OnOffLed( 20 );

        confirmButton = new Button( CONFIRM );
        cancelButton = new Button( CANCEL );

        confirmButton.setDefaultButton( true );
        cancelButton.setCancelButton( true );

        // Inverted starts on, so the plotted and imported average is negated until the user turns
        // it off.
        invertedLed.setSelected( true );

        leftVBox = new VBox();
        leftVBox.setSpacing( 10.0 );
        leftVBox.setAlignment( Pos.CENTER );
        leftVBox.setPadding( new Insets( 10 ) );
        final HBox hBox = new HBox( new Label( SELECT ) );
        hBox.setAlignment( Pos.CENTER_LEFT );
        leftVBox.getChildren().add( hBox );

        plot = new RegularPlot();
        resultingCurve = new MagnitudeCurve();

        // Order matters here. initTable fills functionDataMap, which initPlot's listener reads,
        // and initButtons adds its row below the table in leftVBox.
        initTable();
        initPlot();
        initButtons();

        HBox container = new HBox( 5, leftVBox, new Separator( Orientation.VERTICAL ), plot );
        setScene( new Scene( container ) );
    }

    private void initTable() {
        GUIHelper.setPrefHeight( measurementTable, TABLE_HEIGHT );
        GUIHelper.bindTableWidthToColumns( measurementTable );
        final TableColumn<Measurement, Label> sourceColumn = new TableColumn<>( "Source" );

        // Initialize description column
        sourceColumn.setCellValueFactory( param -> {

            final Label result = new Label();
            // The text is refreshed when the measurement's description property fires, but the
            // value shown is read from its manager.
            result.textProperty().bind(Bindings.createStringBinding(() -> {
                final MeasurementManager manager = param.getValue().getMeasurementManager();
                return manager.getDescription();
            }, param.getValue().descriptionProperty()));
            result.setTextOverrun( OverrunStyle.CENTER_ELLIPSIS );
            return new SimpleObjectProperty<>( result );
        } );

        sourceColumn.setSortable( false );
        sourceColumn.setResizable( false );
        sourceColumn.setReorderable( false );
        GUIHelper.setColumnWidth( sourceColumn, 290.0 );

        final TableColumn<Measurement, String> measurementColumn = new TableColumn<>( "Measurement" );
        measurementColumn.setCellValueFactory( param -> {

            final SimpleStringProperty result = new SimpleStringProperty();
            // The name is shown upper-cased, with " (Live)" appended for live measurements. Only
            // nameProperty is a dependency of this binding.
            result.bind(Bindings.createStringBinding(() -> {
                String nameLabel = param.getValue().getName();
                nameLabel = nameLabel.toUpperCase( Locale.ROOT);
                if ( param.getValue().isLive() )
                    nameLabel += " (Live)";
                return nameLabel;
            }, param.getValue().nameProperty()));

            return result;
        } );

        measurementColumn.setSortable( false );
        measurementColumn.setResizable( false );
        measurementColumn.setReorderable( false );
        GUIHelper.setColumnWidth( measurementColumn, 190.0 );

        final TableColumn<Measurement, Node> selectColumn = new TableColumn<>( "Select" );
        selectColumn.setCellValueFactory( param -> {

            final Measurement measurement = param.getValue();
            final OnOffLed onOffLed = new OnOffLed( 20 );
            onOffLed.setOnMouseClicked( event -> {

                // A click only toggles map membership; the LED state follows through the binding
                // below, not from this handler.
                if ( selectedMeasurementsMap.containsKey( measurement ) )
                    selectedMeasurementsMap.remove( measurement );
                else
                    selectedMeasurementsMap.put( measurement, true );
            });

            // The LED is lit while the map holds this measurement as a key.
            final OptionalBinding<Boolean> selectedBinding = EasyBind.valueAt(selectedMeasurementsMap, measurement);
            onOffLed.selectedProperty().bind(selectedBinding.isPresent());

            HBox hBox = new HBox(onOffLed);
            hBox.setAlignment(Pos.CENTER);

            // Live rows get their toggle button and a spacer in front of the LED. The LED is
            // disabled while the toggle is off and starts disabled for an inactive measurement.
            if ( measurement.isLive() ) {

                final ManagerMeasurementToggleButton toggleBtn = new ManagerMeasurementToggleButton(measurement);
                hBox.getChildren().add( 0, toggleBtn );
                hBox.getChildren().add( 1, GUIHelper.createSpacingH( 7.5 ) );
                toggleBtn.selectedProperty().addListener((observable, oldValue, newValue) -> {
                    Boolean selected = (Boolean) newValue;
                    // A null new value leaves the LED's disabled state as it was.
                    if (selected == null)
                        return;
                    onOffLed.setDisable(!selected);
                });

                onOffLed.setDisable( !measurement.isActive() );
            }

            return new SimpleObjectProperty<>( hBox );
        } );

        selectColumn.setStyle("-fx-alignment: center");
        selectColumn.setSortable( false );
        selectColumn.setResizable( false );
        selectColumn.setReorderable( false );
        GUIHelper.setColumnWidth( selectColumn, 70.0 );

        measurementTable.getColumns().addAll(sourceColumn, measurementColumn, selectColumn);

        MeasurementManagers measurementManagers = MeasurementManagers.getInstance();
        ObservableList<MeasurementManager> managers = measurementManagers.getManagers();

        for ( MeasurementManager manager : managers ) {
            // Only measurements active at this moment are added. addAll copies the filtered
            // elements into the table's items.
            measurementTable.getItems().addAll( manager.getTransferFunctionObservableList().filtered( Measurement::isActive) );
        }

        for ( Measurement item : measurementTable.getItems() ) {
            final List<List<Double>> points = item.getPoints();
            if ( points == null )
                continue;
            // Copies of the frequency, magnitude, phase and coherence lists, as
            // getInterpolatorsFromSelectedMeasurements reads them. Every point set kept here must
            // hold at least four lists.
            List<List<Double>> tmp = new ArrayList<>();
            tmp.add( new ArrayList<>(points.get( 0 )) );
            tmp.add( new ArrayList<>(points.get( 1 )) );
            tmp.add( new ArrayList<>(points.get( 2 )) );
            tmp.add( new ArrayList<>(points.get( 3 )) );
            functionDataMap.put(item, tmp);
        }

        leftVBox.getChildren().add( measurementTable );
    }

    private void initPlot() {
        plot.setPrefSize( 560, 450 );
        plot.setLeftAxis( new EqualizerGainAxis() );
        plot.setBottomAxis( new EqualizerFrequencyAxis() );
        plot.getStaticCurves().add( resultingCurve );
        resultingCurve.setFunctionDefinition( new SeriesFunctionDefinition( PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE ) {
            @Override
            public Iterator<FunctionValue> pointsIterator(Plot plot, PlotAxisType ordinateAxisType ) {

                return new SeriesFunctionIterator( this, plot, getAbscissaType(), ordinateAxisType ) {
                    @Override
                    public FunctionValue next() {
                        // The sign is read on every iteration, so toggling invertedLed needs only
                        // an update of the definition. With it on, a 3 dB point plots at -3 dB.
                        double inv = (invertedLed.isSelected()) ? -1 : 1;
                        FunctionValue value = super.next();
                        value.put( PlotAxisType.MAGNITUDE,
                                value.get( PlotAxisType.MAGNITUDE ) * inv );
                        return value;
                    }
                };
            }
        } );
        final DrawingParameters parameters = resultingCurve.getDrawingParameters(PlotAxisType.MAGNITUDE);
        parameters.setLineWidth( 2 );

        final MapChangeListener<Measurement, Boolean> listener = change -> {
            final Measurement key = change.getKey();
            // One curve per measurement, built once from its frequencies and magnitudes, with its
            // line colour bound to the measurement's colour.
            PlotCurve curve = curveMap.computeIfAbsent( key, measurement -> {
                final MagnitudeCurve curve1 = new MagnitudeCurve();
                List<List<Double>> points = functionDataMap.get( measurement );
                curve1.setFunctionDefinition(new SeriesFunctionDefinition( PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE, new FunctionData( points.get(0) ,points.get(1) ) ) );
                DrawingParameters drawingParameters = curve1.getDrawingParameters( PlotAxisType.MAGNITUDE );
                drawingParameters.lineFillProperty().bind( measurement.colorProperty() );
                return curve1;
            });
            if ( change.wasAdded() )
                plot.getStaticCurves().add( 0, curve );
            if ( change.wasRemoved() )
                plot.getStaticCurves().remove( curve );

            // Every change recomputes the average over the whole current selection. An empty
            // selection yields two empty lists, which empties the result curve.
            final CurveInterpolator[][] interpolators = getInterpolatorsFromSelectedMeasurements();
            averagedPoints = new CurveAverageCalculator( weightedLed.isSelected(), interpolators ).getAveragedPoints();
            resultingCurve.getFunctionDefinition().setData( new FunctionData( averagedPoints.get( 0 ), averagedPoints.get( 1 ) ) );
        };

        selectedMeasurementsMap.addListener( listener );
        // Replays entries already in the map as additions through a synthetic change, because the
        // listener only sees changes made after it is attached.
        for ( Measurement measurement : selectedMeasurementsMap.keySet() ) {

            listener.onChanged(new MapChangeListener.Change<>(selectedMeasurementsMap) {
                @Override
                public boolean wasAdded() {
                    return true;
                }

                @Override
                public boolean wasRemoved() {
                    return false;
                }

                @Override
                public Measurement getKey() {
                    return measurement;
                }

                @Override
                public Boolean getValueAdded() {
                    return true;
                }

                @Override
                public Boolean getValueRemoved() {
                    return null;
                }
            });
        }
    }

    private void initButtons() {
        BorderPane borderPane = new BorderPane();

        HBox invertedBox = new HBox( 10, new Label( "Inverted" ), invertedLed, GUIHelper.createSpacingV( 10 ), new Label( "Coherence Weighted" ), weightedLed );
        invertedBox.setAlignment(Pos.CENTER_LEFT);
        // Inversion is applied while points are iterated, so only a refresh is needed. Weighting
        // changes the averages themselves, so its listener rebuilds them.
        invertedLed.selectedProperty().addListener( (InvalidationListener) observable -> resultingCurve.getFunctionDefinition().update() );
        weightedLed.selectedProperty().addListener( (InvalidationListener) observable -> {

            final CurveInterpolator[][] interpolators = getInterpolatorsFromSelectedMeasurements();
            averagedPoints = new CurveAverageCalculator( weightedLed.isSelected(), interpolators ).getAveragedPoints();
            resultingCurve.getFunctionDefinition().setData( new FunctionData( averagedPoints.get( 0 ), averagedPoints.get( 1 ) ) );
        } );

        HBox buttonsBox = new HBox(5, confirmButton, cancelButton);
        buttonsBox.setAlignment(Pos.CENTER_RIGHT);

        GUIHelper.setPrefWidth(confirmButton, 110.0);
        GUIHelper.setPrefWidth(cancelButton, 110.0);

        // Confirm stays disabled with nothing selected. Any selection has already run the
        // listener, so averagedPoints is set whenever confirm can fire.
        confirmButton.disableProperty().bind(Bindings.size(selectedMeasurementsMap).isEqualTo(0));
        confirmButton.setOnAction( event -> {

            EqualizerCustomFilterFacade customFilterFacade = equalizer.getEqualizerFacade().getCustomFilterFacade();
            Alert importCustomAs = GUICommandInvoker.buildAlert("Import", "", "Import custom as", Alert.AlertType.CONFIRMATION, cancel, activeFilter, bypassFilter);
            // Bypass disables and Active enables the equalizer's custom layer before the points
            // and inversion flag are set. The stage closes however the dialog ends.
            Optional<ButtonType> result = importCustomAs.showAndWait();
            if ( result.isPresent() ) {

                ButtonType buttonType = result.get();
                if (Objects.equals(bypassFilter, buttonType)) {
                    equalizer.getEqualizerFacade().setCustomLayerEnabled(false);
                }
                if (Objects.equals(activeFilter, buttonType)) {
                    equalizer.getEqualizerFacade().setCustomLayerEnabled(true);
                }
                customFilterFacade.setPoints( averagedPoints.get( 0 ), averagedPoints.get( 1 ) );
                customFilterFacade.setInverted( invertedLed.isSelected() );
            }
            close();
        } );

        cancelButton.setOnAction(event -> close());

        borderPane.setLeft( invertedBox );
        borderPane.setRight( buttonsBox );

        leftVBox.getChildren().add( borderPane );
    }

    private CurveInterpolator[][] getInterpolatorsFromSelectedMeasurements() {
        // Rows follow the hash map's key order, not the order of selection. Each preallocated row
        // is replaced by the cached array.
        final CurveInterpolator[][] interpolators = new CurveInterpolator[ selectedMeasurementsMap.size() ][3];
        int i = 0;
        for (Measurement measurement : selectedMeasurementsMap.keySet() ) {

            final CurveInterpolator[] interpolator = interpolatorMap.computeIfAbsent( measurement, measure -> {
                final List<List<Double>> points = functionDataMap.get( measure );
                final double[] freqs = ArraysUtils.toDoubleArray( points.get( 0 ) );
                final double[] mags = ArraysUtils.toDoubleArray( points.get( 1 ) );
                final double[] phas = ArraysUtils.toDoubleArray( points.get( 2 ) );
                final double[] coes = ArraysUtils.toDoubleArray( points.get( 3 ) );

                // Fill values 0, 0 and 1 and the 10–32000 range match what CurveAverageCalculator
                // uses for non-spectrum measurements. Out-of-range coherence therefore counts as
                // 1, a weight of 100 when several measurements are averaged.
                final LinearCurveInterpolator magsInterpolator = new LinearCurveInterpolator( 0, true, 10, 32000 );
                final LinearCurveInterpolator phasInterpolator = new LinearCurveInterpolator( 0, true, 10, 32000 );
                final LinearCurveInterpolator coesInterpolator = new LinearCurveInterpolator( 1, true, 10, 32000 );

                // removeInvalidPoints edits these arrays in place, zeroing values of 900000 and
                // above before they are interpolated.
                magsInterpolator.setPoints( freqs, CurveAverageCalculator.removeInvalidPoints(mags) );
                phasInterpolator.setPoints( freqs, CurveAverageCalculator.removeInvalidPoints(phas) );
                coesInterpolator.setPoints( freqs, CurveAverageCalculator.removeInvalidPoints(coes) );

                return new CurveInterpolator[] {
                    magsInterpolator, phasInterpolator, coesInterpolator
                };
            });

            interpolators[i] = interpolator;
            i++;
        }
        return interpolators;
    }
}
