/*
 * Models one slot on a naming form. It exposes a display name read from the slot's "value" entry,
 * which falls back to the default name when the stored text is empty. It also exposes a module
 * type decoded from an integer code. Name and module are combined into two labels: one uses an
 * IOSlot's input description and the other its output description. Every derived value is a JavaFX
 * binding, so it follows its sources without a refresh call. The constructor builds name before
 * nameDefault and module before the labels because each later binding reads the earlier ones.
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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Slots Names Form Facade.
 */
public class AceSlotNameFacade {
    /**
     * Key used to find, in the slot's values map, the ValueFX that stores the user-entered name.
     */
    private static final String VALUE = "value";

    /**
     * Slot position; besides being exposed, it selects which AceData enum decodes the module code.
     */
    private final int number;
    private final String defaultName;

    private final VirtualDeviceFX virtualDeviceFX;
    private final ValueFX nameValue;
    private final PropertyFX moduleProperty;

    private final ReadOnlyStringWrapper name;
    private final ReadOnlyObjectWrapper<ASMData.SlotType> module;
    private final ReadOnlyStringWrapper slotNameIn;
    private final ReadOnlyStringWrapper slotNameOut;

    private final BooleanBinding nameDefault;

    AceSlotNameFacade(final VirtualDeviceFX virtualDeviceFX,
                      final int number,
                      final String defaultName,
                      final Map<String, ValueFX> valuesMap,
                      final PropertyFX moduleProperty) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.number = number;
        this.defaultName = defaultName;

        // With no "value" entry nameValue is null, and the constructor fails at the next binding
        // when it calls valueProperty().
        nameValue = valuesMap.get(VALUE);

        name = new ReadOnlyStringWrapper();
        // An empty stored string means the slot was never renamed, so the default is shown. Any
        // other value, including null, passes through unchanged because Objects.equals(null, "")
        // is false.
        name.bind(Bindings.createStringBinding(() -> {
            String name = nameValue.getValue(String.class);

            if (Objects.equals(name, "")) {
                return this.defaultName;
            } else {
                return name;
            }

        }, nameValue.valueProperty()));

        // True whenever the visible name equals the default, which also covers a user typing the
        // default text by hand.
        nameDefault = nameProperty().isEqualTo(this.defaultName);

        // Starts as IOSlot.EMPTY and stays so when no module property is given, since no binding
        // is then set.
        module = new ReadOnlyObjectWrapper<>(AceData.IOSlot.EMPTY);
        this.moduleProperty = moduleProperty;
        if (moduleProperty != null) {
            module.bind(Bindings.createObjectBinding(() -> {
                Integer code = moduleProperty.getValue(Integer.class);

                final int ordinal = getNumber();

                // Slot numbers below 2, negatives included, decode as IOSlot, 2 to 5 as MADISlot,
                // and 6 and up as NetworkSlot. For example, slot 4 with code c yields
                // MADISlot.getFromCode(c).
                if (ordinal < 2) {
                    return AceData.IOSlot.getFromCode(code);
                } else if (ordinal < 6) {
                    return AceData.MADISlot.getFromCode(code);
                } else {
                    return AceData.NetworkSlot.getFromCode(code);
                }
            }, moduleProperty.valueProperty()));
        }

        slotNameIn = new ReadOnlyStringWrapper();
        // Depends on both name and module, so it recomputes when either changes. A slot named
        // "Mic" holding an IOSlot reads "Mic (<input description>)".
        slotNameIn.bind(Bindings.createStringBinding(() -> {
            String name = getName();
            ASMData.SlotType module = getModule();
            String moduleDesc;
            // Only IOSlot separates input and output descriptions; every other slot type shows its
            // single description in both labels.
            if (module instanceof AceData.IOSlot moduleIn) {
                moduleDesc = moduleIn.getInputDescription();
            } else {
                moduleDesc = module.getDescription();
            }
            return String.format("%s (%s)", name, moduleDesc);

        }, nameProperty(), AceSlotNameFacade.this.moduleProperty()));

        slotNameOut = new ReadOnlyStringWrapper();
        // Same as slotNameIn, except that an IOSlot contributes its output description.
        slotNameOut.bind(Bindings.createStringBinding(() -> {
            String name = getName();
            ASMData.SlotType module = getModule();
            String moduleDesc;
            if (module instanceof AceData.IOSlot moduleIn) {
                moduleDesc = moduleIn.getOutputDescription();
            } else {
                moduleDesc = module.getDescription();
            }
            return String.format("%s (%s)", name, moduleDesc);

        }, nameProperty(), AceSlotNameFacade.this.moduleProperty()));

    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name.get();
    }

    /**
     * Writes through to the stored value; the name binding then recomputes, and writing "" brings
     * back the default name.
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

    public boolean isDefaultName() {
        return nameDefault().get();
    }

    public ASMData.SlotType getModule() {
        return module.get();
    }

    public ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty() {
        return module.getReadOnlyProperty();
    }

    public ReadOnlyStringProperty slotNameInProperty() {
        return slotNameIn.getReadOnlyProperty();
    }

    public String getSlotNameIn() {
        return slotNameIn.get();
    }

    public ReadOnlyStringWrapper slotNameOutProperty() {
        return slotNameOut;
    }

    public String getSlotNameOut() {
        return slotNameOut.get();
    }

    public ValueFX getNameValue() {
        return nameValue;
    }

    public PropertyFX getModuleProperty() {
        return moduleProperty;
    }
}
