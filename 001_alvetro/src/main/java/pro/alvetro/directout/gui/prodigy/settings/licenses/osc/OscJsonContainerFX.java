/*
 * An observable JavaFX form of OscJsonContainer holding the bool type, two client flags and the
 * mapped parameter list. It starts at "Float", false, false and an empty list. load copies the
 * values in from a container and convert builds a new container from the current values. equals
 * and hashCode compare those four values, not the property objects.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.domain.data.osc.OscJsonContainer;
import pro.alvetro.domain.data.osc.OscJsonEntry;

public class OscJsonContainerFX {
    private StringProperty oscBoolType = new SimpleStringProperty("Float");
    private BooleanProperty ignoreForeignClients = new SimpleBooleanProperty(false);
    private BooleanProperty addClientsOnTheFly = new SimpleBooleanProperty(false);
    private ListProperty<OscJsonEntry> mappedParameters = new SimpleListProperty<>(FXCollections.observableArrayList());

    public OscJsonContainerFX() {
    }

    /**
     * A null container leaves every default in place.
     */
    public OscJsonContainerFX(OscJsonContainer oscJsonContainer) {
        this();

        if (oscJsonContainer != null) {
            load(oscJsonContainer);
        }
    }

    public StringProperty oscBoolTypeProperty() {
        return oscBoolType;
    }

    public String getOscBoolType() {
        return oscBoolType.get();
    }

    public void setOscBoolType(String oscBoolType) {
        this.oscBoolType.set(oscBoolType);
    }

    public BooleanProperty ignoreForeignClientsProperty() {
        return ignoreForeignClients;
    }

    public boolean isIgnoreForeignClients() {
        return ignoreForeignClients.get();
    }

    public void setIgnoreForeignClients(boolean ignoreForeignClients) {
        this.ignoreForeignClients.set(ignoreForeignClients);
    }

    public BooleanProperty addClientsOnTheFlyProperty() {
        return addClientsOnTheFly;
    }

    public boolean isAddClientsOnTheFly() {
        return addClientsOnTheFly.get();
    }

    public void setAddClientsOnTheFly(boolean addClientsOnTheFly) {
        this.addClientsOnTheFly.set(addClientsOnTheFly);
    }

    public ListProperty<OscJsonEntry> mappedParametersProperty() {
        return mappedParameters;
    }

    public ObservableList<OscJsonEntry> getMappedParameters() {
        return mappedParameters.get();
    }

    public void setMappedParameters(ObservableList<OscJsonEntry> mappedParameters) {
        this.mappedParameters.set(mappedParameters);
    }

    /**
     * The current values are read through the getters at call time, so later edits to this object
     * do not change fields already set on the returned container.
     */
    public OscJsonContainer convert() {
        OscJsonContainer oscJsonContainer = new OscJsonContainer();
        oscJsonContainer.setOscBoolType(getOscBoolType());
        oscJsonContainer.setIgnoreForeignClients(isIgnoreForeignClients());
        oscJsonContainer.setAddClientsOnTheFly(isAddClientsOnTheFly());
        oscJsonContainer.setMappedParameters(getMappedParameters());

        return oscJsonContainer;
    }

    /**
     * The mapped parameters are copied into a new observable list, so adding or removing entries
     * here leaves the container's own list unchanged.
     */
    public void load(OscJsonContainer oscJsonContainer) {
        setOscBoolType(oscJsonContainer.getOscBoolType());
        setIgnoreForeignClients(oscJsonContainer.getIgnoreForeignClients());
        setAddClientsOnTheFly(oscJsonContainer.getAddClientsOnTheFly());
        setMappedParameters(FXCollections.observableArrayList(oscJsonContainer.getMappedParameters()));
    }

    /**
     * Values are compared through the getters, so two instances with separate property objects but
     * equal contents are equal. The lists compare element by element in order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OscJsonContainerFX that = (OscJsonContainerFX) o;

        return Objects.equals(getOscBoolType(), that.getOscBoolType())
                && Objects.equals(isIgnoreForeignClients(), that.isIgnoreForeignClients())
                && Objects.equals(isAddClientsOnTheFly(), that.isAddClientsOnTheFly())
                && Objects.equals(getMappedParameters(), that.getMappedParameters());
    }

    @Override
    public int hashCode() {
        // Built from the same four values as equals, so equal instances hash alike.
        return Objects.hash(getOscBoolType(), isIgnoreForeignClients(), isAddClientsOnTheFly(), getMappedParameters());
    }
}
