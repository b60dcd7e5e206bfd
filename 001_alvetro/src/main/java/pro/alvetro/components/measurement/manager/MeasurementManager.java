/*
 * Base for sources of measurements. It holds a name and description as properties and two
 * observable lists, spectrum and transfer function, that subclasses fill. Managers order
 * themselves by name.
 */
package pro.alvetro.components.measurement.manager;

import javafx.beans.Observable;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.measurement.Measurement;

public abstract class MeasurementManager implements Comparable<MeasurementManager> {

    protected SimpleStringProperty name = new SimpleStringProperty();
    protected SimpleStringProperty description = new SimpleStringProperty();

    /**
     * The extractor makes each list watch every element's active property, so toggling active is
     * reported to list listeners as an update change even though no element was added or removed.
     */
    protected ObservableList<Measurement> spectrumObservableList = FXCollections.observableArrayList(measurement -> new Observable[]{
            measurement.activeProperty()});
    protected ObservableList<Measurement> transferFunctionObservableList = FXCollections.observableArrayList(measurement -> new Observable[]{
            measurement.activeProperty()});

    /**
     * Fills the name and the measurement lists; subclasses call it from their constructor.
     */
    protected abstract void init();

    public ObservableList<Measurement> getSpectrumObservableList() {
        return spectrumObservableList;
    }

    public ObservableList<Measurement> getTransferFunctionObservableList() {
        return transferFunctionObservableList;
    }

    /**
     * Orders by name, which is what the registry's sorted view uses. A null name on either side
     * throws NullPointerException.
     */
    @Override
    public int compareTo(@NotNull MeasurementManager o) {
        return getName().compareTo(o.getName());
    }

    public String getName() {
        return name.get();
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getDescription() {
        return description.get();
    }

    public SimpleStringProperty descriptionProperty() {
        return description;
    }

    public void setDescription(String description) {
        this.description.set(description);
    }
}
