/*
 * Shows one manager's measurements in two tables, spectrum and transfer function, with a pair of
 * toggles that shows one table at a time. The constructor loads the FXML layout with this panel as
 * both root and controller, and FXMLLoader calls initialize after injecting the grid, tables and
 * columns. initialize builds the toggles, places them in the grid, and sets cell factories that
 * render names, plot-control rows and inverted indicators. It then attaches the manager's two
 * observable lists as table items.
 */
package pro.alvetro.components.presentation.stagecomponent.managers;

import java.util.HashSet;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.stagecomponent.managers.controls.ManagerInvertedLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;

public class MeasurementManagerPanel extends StackPane {

    /**
     * Appended to a measurement's name in both name columns while the measurement is live.
     */
    private static final String LIVE = " (Live)";
    private static final String SPECTRUM = "Spectrum";
    private static final String TRANSFER = "Transfer";

    private final MeasurementManager manager;
    private final Plot plot;

    @FXML
    private GridPane grid;
    @FXML
    private TableView<Measurement> spectrumTable;
    @FXML
    private TableColumn<Measurement, String> spectrumMeasurementCol;
    @FXML
    private TableColumn<Measurement, Node> spectrumPlotCol;
    @FXML
    private TableView<Measurement> tfTable;
    @FXML
    private TableColumn<Measurement, String> tfMeasurementCol;
    @FXML
    private TableColumn<Measurement, Node> tfPlotCol;
    @FXML
    private TableColumn<Measurement, Node> tfInvertedCol;

    /**
     * Follow the selected row of each table through the binds set in initialize.
     */
    private final SimpleObjectProperty<Measurement> spectrumSelectedMeasurement;
    private final SimpleObjectProperty<Measurement> tfSelectedMeasurement;
    private final Set<Measurement> plottedMeasurements;

    private ToggleButton transferToggleButton;
    private ToggleButton spectrumToggleButton;

    public MeasurementManagerPanel(MeasurementManager manager, Plot plot) {
        this.manager = manager;
        this.plot = plot;
        this.spectrumSelectedMeasurement = new SimpleObjectProperty<>();
        this.tfSelectedMeasurement = new SimpleObjectProperty<>();
        this.plottedMeasurements = new HashSet<>();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().
                getResource("layouts/MeasurementManagerPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        // Any exception from loading is only logged, so construction still succeeds even when the
        // layout did not load and initialize did not complete.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        ToggleGroup toggleGroup = new ToggleGroup();

        transferToggleButton = new ToggleButton(TRANSFER);
        transferToggleButton.setToggleGroup(toggleGroup);
        GUIHelper.setPrefWidth(transferToggleButton, 110);

        spectrumToggleButton = new ToggleButton(SPECTRUM);
        spectrumToggleButton.setToggleGroup(toggleGroup);
        GUIHelper.setPrefWidth(spectrumToggleButton, 110);

        // keep one of the toggles selected at all times
        toggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                toggleGroup.selectToggle(oldValue);
            }
        });

        // Transfer is shown first; each table's visible property follows whether its own toggle is
        // the selected one.
        toggleGroup.selectToggle(transferToggleButton);
        spectrumTable.visibleProperty().bind(Bindings.equal(toggleGroup.selectedToggleProperty(), spectrumToggleButton));
        tfTable.visibleProperty().bind(Bindings.equal(toggleGroup.selectedToggleProperty(), transferToggleButton));

        VBox vBox = new VBox(1.0, transferToggleButton, spectrumToggleButton);
        vBox.setAlignment(Pos.CENTER);
        // The VBox holding both toggles is placed at position 0, 0 of the grid loaded from FXML.
        GridPaneUtilities.replaceNode(grid, vBox, 0, 0);

        spectrumSelectedMeasurement.bind(spectrumTable.getSelectionModel().selectedItemProperty());
        tfSelectedMeasurement.bind(tfTable.getSelectionModel().selectedItemProperty());

        spectrumMeasurementCol.setCellValueFactory(cellData -> {
            Measurement theMeasurement = cellData.getValue();
            SimpleStringProperty result = new SimpleStringProperty();
            // The label is recomputed whenever the name or the live flag changes: a live
            // measurement named Mic shows "Mic (Live)" and goes back to "Mic" when it stops being
            // live.
            result.bind(Bindings.createStringBinding(() -> {
                String nameLabel = theMeasurement.getName();
                if (theMeasurement.isLive()) {
                    nameLabel += LIVE;
                }
                return nameLabel;
            }, theMeasurement.nameProperty(), theMeasurement.liveProperty()));
            return result;
        });

        tfMeasurementCol.setCellValueFactory(cellData -> {
            SimpleStringProperty result = new SimpleStringProperty();
            Measurement theMeasurement = cellData.getValue();
            result.bind(Bindings.createStringBinding(() -> {
                String nameLabel = theMeasurement.getName();
                if (theMeasurement.isLive()) {
                    nameLabel += LIVE;
                }
                return nameLabel;
            }, theMeasurement.nameProperty(), theMeasurement.liveProperty()));
            return result;
        });

        spectrumPlotCol.setCellValueFactory(cellData -> {
            Measurement theMeasurement = cellData.getValue();
            // A new ManagerToggleArea is built each time the table asks for this cell's value,
            // with the panel's single plot as the only element of plots.
            ManagerToggleArea toggleArea = new ManagerToggleArea(theMeasurement, plot);
            return new SimpleObjectProperty<>(toggleArea);
        });

        tfPlotCol.setCellValueFactory(cellData -> {
            Measurement theMeasurement = cellData.getValue();
            ManagerToggleArea toggleArea = new ManagerToggleArea(theMeasurement, plot);
            return new SimpleObjectProperty<>(toggleArea);
        });

        tfInvertedCol.setCellValueFactory(cellData -> {
            Measurement theMeasurement = cellData.getValue();
            // Wrapping the indicator in a StackPane centres it in the cell.
            ManagerInvertedLed led = new ManagerInvertedLed(theMeasurement, plot);
            return new SimpleObjectProperty<>(new StackPane(led));
        });

        // Items are set last so the factories above are in place before any row is rendered.
        spectrumTable.setItems(manager.getSpectrumObservableList());
        tfTable.setItems(manager.getTransferFunctionObservableList());
    }

}
