package pro.alvetro.components.presentation.util;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Singleton to manage the title of the application. This ensures
 * that any element can request a change of the top level title if needed
 */
public class AlvetroTitleManager {

    private static final AlvetroTitleManager instance = new AlvetroTitleManager();

    private final StringProperty variableTextProperty;

    /**
     * Callers get only the read-only view and can change only the part after "alvetro".
     */
    private final ReadOnlyStringWrapper titleProperty = new ReadOnlyStringWrapper();

    /**
     * Constuctor
     */
    private AlvetroTitleManager() {

        // the text property which can be changed from the outside
        this.variableTextProperty = new SimpleStringProperty("");

        // bind the title to the initial text and the variable part text
        titleProperty.bind(Bindings.concat("alvetro", variableTextProperty));
    }

    /**
     * Get the instance of the single manager
     */
    public static AlvetroTitleManager getInstance() {
        return instance;
    }

    /**
     * Get read only property for the main title
     */
    public ReadOnlyStringProperty titleProperty() {
        // The initial value is "alvetro"; after setTitle("Demo") it reads "alvetro - Demo".
        return titleProperty.getReadOnlyProperty();
    }

    /**
     * Bind the given title to this manager, this method should be used if you have a title
     * which has the same life span as the element trying to make the title change.
     * In this case this method could be preferred method to update the title
     *
     * @param other the property to respect
     */
    public void bindTitle(StringProperty other) {
        // Unbind old binding
        if (variableTextProperty.isBound()) {
            // Drops the previous binding; other then drives the title until setTitle or another
            // bindTitle call.
            variableTextProperty.unbind();
        }

        // Bind new one
        variableTextProperty.bind(Bindings.concat(" - ", other));
    }

    /**
     * Directly set the title on this manager, this should be used when you have no live title (e.g. configuration name,...)
     * which needs to be synced with the main title.
     *
     * @param title the new title to be set
     */
    public void setTitle(String title) {
        // Unbind old binding
        if (variableTextProperty.isBound()) {
            // set() throws on a bound property, so any binding made by bindTitle is released
            // first. A null title gives " - null".
            variableTextProperty.unbind();
        }

        // Set new one
        variableTextProperty.set(" - " + title);
    }
}
