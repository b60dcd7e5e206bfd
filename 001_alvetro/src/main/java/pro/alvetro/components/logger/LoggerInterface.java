/*
 * Builds the JavaFX log viewer: a table of the Logger singleton's events, plus filter controls. It
 * loads an FXML layout with itself as controller, then init wires the columns to event properties
 * and attaches listeners. Level, session, device-name and time-range filters each replace the
 * table's items with one list computed by the Logger, so filters do not combine. Switching
 * sessions changes the Logger's shared current directory and rebuilds the range slider. Note edits
 * in the table are written back through the Logger.
 */
package pro.alvetro.components.logger;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.RangeSlider;

import pro.alvetro.components.logger.event.AbstractEvent;
import pro.alvetro.components.logger.event.DeviceEvent;
import pro.alvetro.components.logger.event.LocalEvent;

public class LoggerInterface extends StackPane {
    private Locale currentLocale;
    /**
     * init reads columns by index, so the FXML must list them in the order timestamp, level,
     * description, note.
     */
    @FXML private TableView logView;
    @FXML private GridPane filteringGrid;
    @FXML private TextField deviceNameField;

    @FXML private Text beginSlice;
    @FXML private Text endSlice;

    @FXML private ComboBox levelSelector;
    private Logger logger;
    private LoggerSelector logSelector;
    /**
     * Replaced on every setSlicer call, so the previous instance has to be removed from
     * filteringGrid before a new one is made.
     */
    private RangeSlider timesliceSelector;

    public LoggerInterface(Locale currentLocale) {
        Parent pane = null;
        this.currentLocale = currentLocale;
        try {
            // setController(this) makes the loader inject the @FXML fields into this object. init
            // reads those fields, so it must run after load.
            FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/logger_interface.fxml"));
            fxmlLoader.setController(this);
            fxmlLoader.setResources(ResourceBundle.getBundle("StringsBundle", currentLocale));
            pane = fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        init();
        getChildren().add(pane);
    }

    public LoggerInterface() {
        Parent pane = null;
        // Defaults to English for the strings bundle.
        this.currentLocale = new Locale("en");
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/logger_interface.fxml"));
            fxmlLoader.setController(this);
            fxmlLoader.setResources(ResourceBundle.getBundle("StringsBundle", currentLocale));
            pane = fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        init();
        getChildren().add(pane);
    }


    private void init () {
        this.logger = Logger.getInstance();
        this.logSelector = LoggerSelector.getInstance();
        // Whole rows are selected rather than single cells, which is what selectItem relies on.
        logView.getSelectionModel().cellSelectionEnabledProperty().set(false);
        logView.setEditable(true);

        TableColumn<AbstractEvent, Timestamp> timeStampColumn = (TableColumn<AbstractEvent, Timestamp>) logView.getColumns().get(0);
        timeStampColumn.setCellValueFactory(new PropertyValueFactory<>("timestamp"));

        TableColumn<AbstractEvent, String> levelColumn = (TableColumn<AbstractEvent, String>) logView.getColumns().get(1);
        levelColumn.setCellValueFactory(new PropertyValueFactory<>("level"));

        TableColumn<AbstractEvent, String> descriptionColumn = (TableColumn<AbstractEvent, String>) logView.getColumns().get(2);
        descriptionColumn.setCellValueFactory(new PropertyValueFactory<>("description"));

        TableColumn<AbstractEvent, String> noteColumn = (TableColumn<AbstractEvent, String>) logView.getColumns().get(3);
        noteColumn.setCellValueFactory(new PropertyValueFactory<>("note"));
        noteColumn.setEditable(true);

        // The identity converter passes the typed text through unchanged as the new note.
        noteColumn.setCellFactory(TextFieldTableCell.forTableColumn(new StringConverter<String>() {
            @Override
            public String toString(String object) {
                return object;
            }

            @Override
            public String fromString(String string) {
                return string;
            }
        }));

        // Routes the edit by the row's concrete type to the matching collection, keyed by
        // uniqueId. Rows of any other AbstractEvent subtype are not saved.
        noteColumn.setOnEditCommit( event -> {
            if( event.getRowValue() instanceof DeviceEvent) {
               DeviceEvent deviceEvent = (DeviceEvent) event.getRowValue();
               logger.updateNoteDeviceEvent(deviceEvent.getUniqueId(), (String) event.getNewValue());
            } else if ( event.getRowValue() instanceof LocalEvent ) {
                LocalEvent localEvent = (LocalEvent) event.getRowValue();
                logger.updateNoteLocalEvent(localEvent.getUniqueId(), (String) event.getNewValue());
            }
        });

        setItemsByList(logger.getEventList());

        // Must follow the table setup; the slider range comes from the Logger's current event
        // list.
        setSlicer();

        // The display labels differ from the stored levels: "Error" maps to "SEVERE". "All" and
        // any unmatched value fall to the default branch and show every event.
        ObservableList<String> levels = FXCollections.observableArrayList("Info", "Warning", "Error", "All");
        levelSelector.setItems(levels);
        levelSelector.getSelectionModel().select("All");
        levelSelector.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> {
            switch (newValue.toString()) {
                case "Info":
                    List<AbstractEvent> infoLogs = logger.getByLevel("INFO");
                    setItemsByList(infoLogs);
                    break;
                case "Warning":
                    List<AbstractEvent> warningLogs = logger.getByLevel("WARNING");
                    setItemsByList(warningLogs);
                    break;
                case "Error":
                    List<AbstractEvent> errorLogs = logger.getByLevel("SEVERE");
                    setItemsByList(errorLogs);
                    break;
                default:
                    setItemsByList(logger.getEventList());
                    break;
            }
        });

        // Session names are shown formatted as "yyyy-MM-dd HH:mm". This combo is built in code and
        // placed at column 2, row 0 of the grid.
        List<String> logDirectories = logSelector.getLogDirectories();
        ObservableList<String> logDirs = FXCollections.observableArrayList(logDirectories);
        ComboBox<String> sessionSelectionCMB = new ComboBox<>(logDirs);
        String currentLogDir = logger.getCurrentLoggerDirectory();
        String formattedDirectoryName = LoggerSelector.getFormattedDirectoryName(currentLogDir);
        // Selection only succeeds if this formatted string equals one of the listed entries.
        sessionSelectionCMB.getSelectionModel().select( formattedDirectoryName );

        filteringGrid.add(sessionSelectionCMB, 2, 0);

        // The formatted name round-trips to the same directory name. Directory names are epoch
        // milliseconds at the start of a minute, and getUnformattedDirectoryName appends ":00"
        // before converting. Switching directories reloads the Logger's event list, so the slider
        // and the table are rebuilt from the new session.
        sessionSelectionCMB.getSelectionModel().selectedItemProperty().addListener((InvalidationListener) observable -> {
            String selectedDir = (String) sessionSelectionCMB.getSelectionModel().getSelectedItem();
            String unformattedDirectoryName = LoggerSelector.getUnformattedDirectoryName(selectedDir);
            logger.setLoggerDirectory(unformattedDirectoryName);
            // Without this removal, the new slider would be added on top of the old one in the
            // same grid cell.
            filteringGrid.getChildren().remove(timesliceSelector);
            setSlicer();
            setItemsByList(logger.getEventList());
        });

        // Fires when the field's action runs, for example on Enter. The Logger matches a
        // case-insensitive substring of the device name against device events only.
        deviceNameField.setOnAction(event -> {
            String deviceName = deviceNameField.getCharacters().toString();
            List<AbstractEvent> byDeviceName = logger.getByDeviceName(deviceName);
            filteringGrid.getChildren().remove(timesliceSelector);
            // The rebuilt slider spans the full event list, and moving it shows an interval of all
            // events, replacing the name-filtered rows.
            setSlicer();
            setItemsByList(byDeviceName);
        });


    }


    /**
     * This function accept a list containing AbstractEvent objects (DeviceEvent and LocalEvent).
     * The list is then fed into the TableView, thus the interface to visualize results.
     * @param list the events to display
     */
    private void setItemsByList(List<AbstractEvent> list) {
        // Gives the table its own list, so filtering never changes the Logger's event list. The
        // rows are still the same event objects.
        ObservableList<Object> objects = FXCollections.observableArrayList();
        objects.addAll(list);
        logView.setItems(objects);
    }


    /**
     * Show only the events that fall within the given time interval.
     * @param begin the begin of the interval, in milliseconds
     * @param end the end of the interval, in milliseconds
     */
    private void setSlicing(Double begin, Double end) {
        // Slider values are doubles; their fractional part is dropped to get whole milliseconds.
        Timestamp beginStamp = new Timestamp(begin.longValue());
        Timestamp endStamp = new Timestamp(end.longValue());
        // The interval is inclusive at both ends.
        setItemsByList(logger.getByInterval(beginStamp, endStamp));
    }

    /**
     * Given an AbstractEvent, this method automatically scrolls the TableView containing the logs
     * to the correct line, that will be selected.
     * @param event The event to be selected in the TableView
     */
    public void selectItem(AbstractEvent event) {
        // Matches by timestamp equality, not by object identity, and selects the first equal row.
        // Rows without a timestamp are skipped, and nothing is selected if no row matches.
        for ( int i = 0; i < logView.getItems().size(); i++ ) {
            AbstractEvent currentEvent = (AbstractEvent)logView.getItems().get(i);
            if (currentEvent.getTimestamp() != null) {
                if ( currentEvent.getTimestamp().equals(event.getTimestamp()) ) {
                    logView.getSelectionModel().select(i);
                    logView.scrollTo(i);
                    break;
                }
            }
        }
    }

    /**
     * Display a slider containing the range of time in which the logger is active.
     */
    private void setSlicer() {
        // getFirstAndListTimestamp returns null for an empty event list. The slider then gets a
        // zero-width range at the current time.
        Timestamp[] timestamps = logger.getFirstAndListTimestamp();
        long begin;
        long end;
        if(timestamps != null) {
            begin = timestamps[0].getTime();
            end = timestamps[1].getTime();
        } else {
            begin = System.currentTimeMillis();
            end = System.currentTimeMillis();
        }
        // Both knobs start at the range ends, so the whole range is selected at first.
        timesliceSelector = new RangeSlider(begin, end, begin, end);
        timesliceSelector.setShowTickLabels(false);
        StringConverter<Number> stringConverter = new StringConverter<Number>() {
            @Override
            public String toString(Number object) {
                long millis = object.longValue();
                // The label uses the hh pattern, which gives a 12-hour clock time without an AM/PM
                // marker.
                return new SimpleDateFormat("yyyy-MM-dd hh:mm").format(millis);
            }

            @Override
            public Double fromString(String string) {
                // The slider only renders labels, so parsing text back to a number is never needed
                // here.
                return null;
            }
        };
        // The FXML Text nodes are recoloured white here, not in the layout.
        beginSlice.setFill(Color.WHITE);
        endSlice.setFill(Color.WHITE);
        beginSlice.setText( stringConverter.toString(timesliceSelector.getLowValue()) );
        endSlice.setText( stringConverter.toString(timesliceSelector.getHighValue()) );
        timesliceSelector.setLabelFormatter(stringConverter);

        // Each knob move updates its label and refilters the table by the current interval. This
        // discards any level or device-name filter being shown.
        timesliceSelector.lowValueProperty().addListener((InvalidationListener) observable -> {
            beginSlice.setText( stringConverter.toString(timesliceSelector.getLowValue()) );
            setSlicing(timesliceSelector.getLowValue(), timesliceSelector.getHighValue());
        });

        timesliceSelector.highValueProperty().addListener((InvalidationListener) observable -> {
            endSlice.setText( stringConverter.toString(timesliceSelector.getHighValue()) );
            setSlicing(timesliceSelector.getLowValue(), timesliceSelector.getHighValue());
        });

        // Placed at column 3, row 1 of the grid. It is removed again by the session and
        // device-name handlers before they rebuild it.
        filteringGrid.add(timesliceSelector, 3, 1);
    }


}
