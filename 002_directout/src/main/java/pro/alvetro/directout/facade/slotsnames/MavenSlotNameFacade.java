/*
 * Models one slot on a naming form. It exposes a display name taken from the slot's "value" entry,
 * with the default name used when the stored text is empty. It also exposes a module type decoded
 * from an integer code, and a single "name (description)" label built from both. Each derived
 * value is a JavaFX binding, so it updates whenever the stored name or module code changes.
 * Construction order matters because nameDefault reads name and the label reads name and module.
 */
package pro.alvetro.directout.facade.slotsnames;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Slots Names Form Facade.
 */
public class MavenSlotNameFacade {
    /**
     * Map key of the ValueFX that holds the user-entered slot name.
     */
    private static final String VALUE = "value";

    private final int number;
    private final String defaultName;

    private final VirtualDeviceFX virtualDeviceFX;
    private final ValueFX nameValue;
    private final PropertyFX moduleProperty;

    private final ReadOnlyStringWrapper name;
    private final ReadOnlyObjectWrapper<ASMData.SlotType> module;
    private final ReadOnlyStringWrapper fullSlotName;

    private final BooleanBinding nameDefault;

    MavenSlotNameFacade(final VirtualDeviceFX virtualDeviceFX,
                        final int number,
                        final String defaultName,
                        final Map<String, ValueFX> valuesMap,
                        final PropertyFX moduleProperty) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.number = number;
        this.defaultName = defaultName;

        // A missing "value" entry leaves this null, and the binding below then fails at
        // construction.
        nameValue = valuesMap.get(VALUE);

        name = new ReadOnlyStringWrapper();
        // An empty stored string shows the default name; any other value, null included, is shown
        // as is.
        name.bind(Bindings.createStringBinding(() -> {
            String name = nameValue.getValue(String.class);

            if (Objects.equals(name, "")) {
                return this.defaultName;
            } else {
                return name;
            }

        }, nameValue.valueProperty()));

        // Also true when the user literally types the default text.
        nameDefault = nameProperty().isEqualTo(this.defaultName);

        // Stays IOSlot.EMPTY when no module property is supplied, because the binding is never
        // installed.
        module = new ReadOnlyObjectWrapper<>(MavenData.IOSlot.EMPTY);
        this.moduleProperty = moduleProperty;
        if (moduleProperty != null) {
            module.bind(Bindings.createObjectBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);

                final int ordinal = getNumber();

                // Slots below 2 decode as IOSlot, 2 to 3 as MADISlot, and 4 to 5 as NetworkSlot.
                // For example, slot 3 with code c gives MADISlot.getFromCode(c).
                if (ordinal < 2) {
                    return MavenData.IOSlot.getFromCode(code);
                } else if (ordinal < 4) {
                    return MavenData.MADISlot.getFromCode(code);
                } else if (ordinal < 6) {
                    return MavenData.NetworkSlot.getFromCode(code);
                }

                // Slot numbers 6 and above ignore the code and always report EMPTY.
                return MavenData.IOSlot.EMPTY;
            }, moduleProperty.valueProperty()));
        }

        fullSlotName = new ReadOnlyStringWrapper();
        // Recomputes on name or module changes; every slot type contributes the same single
        // description, giving e.g. "Mic (<description>)".
        fullSlotName.bind(Bindings.createStringBinding(() -> {
            String name = getName();
            ASMData.SlotType module = getModule();
            String moduleDesc = module.getDescription();

            return String.format("%s (%s)", name, moduleDesc);

        }, nameProperty(), moduleProperty()));
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name.get();
    }

    /**
     * Updates the stored value, and the name binding follows; passing "" restores the default.
     */
    public void setName(String name) {
        nameValue.setValue(name);
    }

    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }

    public String getDefaultName() {
        return defaultName;
    }

    public BooleanBinding nameDefault() {
        return nameDefault;
    }

    /**
     * Current value of the nameDefault binding.
     */
    public boolean isDefaultName() {
        return nameDefault().get();
    }

    public ASMData.SlotType getModule() {
        return module.get();
    }

    public ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty() {
        return module.getReadOnlyProperty();
    }

    public String getFullSlotName() {
        return fullSlotName.get();
    }

    public ReadOnlyStringProperty fullSlotNameProperty() {
        return fullSlotName.getReadOnlyProperty();
    }

    public ValueFX getNameValue() {
        return nameValue;
    }

    public PropertyFX getModuleProperty() {
        return moduleProperty;
    }
}
