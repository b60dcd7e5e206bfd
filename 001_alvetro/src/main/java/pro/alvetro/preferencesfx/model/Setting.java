/*
 * Pairs a formsfx element with the JavaFX property it edits. The factory methods build the field,
 * set its label and choose its control by value type. Category.createBreadcrumbs assigns the
 * breadcrumb, which is the storage key unless customKey replaces it. PreferencesFx calls
 * loadSettingValue at creation and saveSettingValue on save. A node-only setting has no value, so
 * both calls do nothing for it.
 */
package pro.alvetro.preferencesfx.model;

import com.dlsc.formsfx.model.structure.BooleanField;
import com.dlsc.formsfx.model.structure.DoubleField;
import com.dlsc.formsfx.model.structure.Element;
import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.IntegerField;
import com.dlsc.formsfx.model.structure.NodeElement;
import com.dlsc.formsfx.model.structure.SingleSelectionField;
import com.dlsc.formsfx.model.structure.StringField;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.util.StringConverter;

import pro.alvetro.preferencesfx.formsfx.view.controls.IntegerSliderControl;
import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleComboBoxControl;
import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleControl;
import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleDoubleControl;
import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleIntegerControl;
import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleTextControl;
import pro.alvetro.preferencesfx.util.AlvetroPriorityField;
import pro.alvetro.preferencesfx.util.StorageHandler;

/**
 * One line of a preferences page: a formsfx element and the property it edits. The field is bound
 * to the property, which changes when the field is persisted. Under its key the value is saved
 * to, and loaded from, a StorageHandler.
 */
public class Setting<E extends Element, P extends Property> {

    /**
     * This is also the field label and the last segment of the breadcrumb. It is null for a
     * node-only setting.
     */
    private final String description;
    private final E element;
    /**
     * Null only for a node-only setting; hasValue and both storage methods test for it.
     */
    private final P value;
    /**
     * The type of the value, or of the list elements for a list value; handed to the storage
     * handler on load.
     */
    private final Class<?> type;
    /**
     * Null when the setting takes no part in save ordering; PreferencesFx.orderByPriority groups
     * settings by its id.
     */
    private final AlvetroPriorityField priorityField;
    /**
     * Null until customKey is called, and while null, getKey falls back to the breadcrumb.
     */
    private String customKey;
    /**
     * Null until Category.createBreadcrumbs runs, so getKey is meaningful only after the setting
     * is placed in a category tree.
     */
    private String breadcrumb;

    private Setting(String description, E element, P value, Class<?> type, AlvetroPriorityField priorityField) {
        this.description = description;
        this.element = element;
        this.value = value;
        this.type = type;
        this.priorityField = priorityField;
    }

    public static Setting<BooleanField, BooleanProperty> of(String description, BooleanProperty property, SimpleControl<BooleanField, ?> control) {
        return of(description, property, control, null);
    }

    public static Setting<BooleanField, BooleanProperty> of(String description, BooleanProperty property, SimpleControl<BooleanField, ?> control, AlvetroPriorityField priorityField) {
        // Unlike the other typed factories, the boolean one takes its control from the caller.
        return new Setting<>(description, Field.ofBooleanType(property).label(description).render(control), property, Boolean.class, priorityField);
    }

    /**
     * A slider from min to max.
     */
    public static Setting<IntegerField, IntegerProperty> of(String description, IntegerProperty property, int min, int max) {
        // The slider variant carries no priority field, so it never joins save ordering.
        return new Setting<>(description, Field.ofIntegerType(property).label(description).render(new IntegerSliderControl(min, max)), property, Integer.class, null);
    }

    public static Setting<IntegerField, IntegerProperty> of(String description, IntegerProperty property, AlvetroPriorityField priorityField) {
        return new Setting<>(description, Field.ofIntegerType(property).label(description).render(new SimpleIntegerControl()), property, Integer.class, priorityField);
    }

    /**
     * A spinner whose arrows change the value by step.
     */
    public static Setting<DoubleField, DoubleProperty> of(String description, DoubleProperty property, double step) {
        return new Setting<>(description, Field.ofDoubleType(property).label(description).render(new SimpleDoubleControl(step)), property, Double.class, null);
    }

    public static Setting<StringField, StringProperty> of(String description, StringProperty property) {
        return new Setting<>(description, Field.ofStringType(property).label(description).render(new SimpleTextControl()), property, String.class, null);
    }

    /**
     * A combo box over items, showing each item through the converter.
     */
    public static <T> Setting<SingleSelectionField<T>, ObjectProperty<T>> of(String description, ObservableList<T> items, ObjectProperty<T> selection, Class<T> type, StringConverter<T> converter) {
        return of(description, items, selection, type, converter, null);
    }

    public static <T> Setting<SingleSelectionField<T>, ObjectProperty<T>> of(String description, ObservableList<T> items, ObjectProperty<T> selection, Class<T> type, StringConverter<T> converter, AlvetroPriorityField priorityField) {
        // The items are wrapped in a new list property for the field. The stored property is the
        // selection, and type is the item class handed to the storage handler.
        return new Setting<>(description, Field.ofSingleSelectionType(new SimpleListProperty<>(items), selection).label(description).render(new SimpleComboBoxControl<>(converter)), selection, type, priorityField);
    }

    /**
     * A field built and rendered by the caller, which edits property.
     */
    public static <F extends Field<F>, P extends Property> Setting<F, P> of(String description, F field, P property, Class<?> type, AlvetroPriorityField priorityField) {
        // Only the label is set here; the field's control and binding are left as the caller made
        // them.
        return new Setting<>(description, field.label(description), property, type, priorityField);
    }

    /**
     * A node shown across the whole line; it has no value.
     */
    public static Setting<NodeElement<Node>, Property> of(Node node) {
        // Description, value, type and priority are all null, so the setting has no key use, is
        // not stored, and is laid across both grid columns.
        return new Setting<>(null, NodeElement.of(node), null, null, null);
    }

    /**
     * Replaces the breadcrumb as key of this setting.
     */
    public Setting<E, P> customKey(String key) {
        customKey = key;
        return this;
    }

    public void saveSettingValue(StorageHandler storageHandler) {
        if (value != null) {
            // This writes the property's current value. In persistent binding mode that value
            // changes only after the field's persist, which is why PreferencesFx.saveSettings
            // persists first.
            storageHandler.saveObject(getKey(), value.getValue());
        }
    }

    public void loadSettingValue(StorageHandler storageHandler) {
        // A list property is loaded as an observable list, with type as its element class. In both
        // branches the current value is passed to the handler as the default, so the property can
        // keep it when nothing is stored. The raw casts are needed because type is held as
        // Class<?>.
        if (value instanceof ListProperty) {
            value.setValue(storageHandler.loadObservableList(getKey(), (ObservableList) value.getValue(), (Class) type));
        } else if (value != null) {
            value.setValue(storageHandler.loadObject(getKey(), value.getValue(), (Class) type));
        }
    }

    public String getKey() {
        // For example, a setting "Theme" in the untitled group of "Colors" under "Display" has the
        // key "Display#Colors#Theme", unless a custom key was set.
        return customKey != null ? customKey : breadcrumb;
    }

    public boolean hasValue() {
        return value != null;
    }

    public P valueProperty() {
        return value;
    }

    public E getElement() {
        return element;
    }

    public String getDescription() {
        return description;
    }

    public AlvetroPriorityField getPriorityField() {
        return priorityField;
    }

    /**
     * Package-private, so that only Category.createBreadcrumbs assigns it.
     */
    void setBreadcrumb(String breadcrumb) {
        this.breadcrumb = breadcrumb;
    }
}
