package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * One row (input) or column (output) of a patch grid: its id, which is its index in the full list, and its
 * shown name.
 */
public class GridElement {

    private final int id;
    private final StringProperty name = new SimpleStringProperty();

    public GridElement(int id) {
        this.id = id;
    }

    public GridElement(int id, String name) {
        this.id = id;
        this.name.set(name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name.get();
    }

    public StringProperty nameProperty() {
        return name;
    }
}
