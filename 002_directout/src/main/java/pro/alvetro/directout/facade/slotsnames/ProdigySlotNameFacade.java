/*
 * Models one slot on a naming form. It exposes a display name taken from the slot's "value" entry,
 * falling back to the default when that text is empty, plus a module type decoded from an integer
 * code. A "name (description)" label combines the two, and all of these are JavaFX bindings. A
 * listener on the device's coredVersion status can rebind the name. On versions matching the
 * old-version pattern, input slots mirror the name of the output slot with the same number, taken
 * from the shared ProdigySlotsNamesFacade. On other versions the name goes back to the slot's own
 * stored value.
 */
package pro.alvetro.directout.facade.slotsnames;

import java.util.Map;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Slots Names Form Facade.
 */
public class ProdigySlotNameFacade {
    /**
     * Map key of the ValueFX holding the user-entered name.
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

    ProdigySlotNameFacade(final VirtualDeviceFX virtualDeviceFX,
                          final int number,
                          final String defaultName,
                          final Map<String, ValueFX> valuesMap,
                          final PropertyFX moduleProperty) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.number = number;
        this.defaultName = defaultName;

        // A missing "value" entry leaves this null, and the next binding fails at construction.
        nameValue = valuesMap.get(VALUE);

        name = new ReadOnlyStringWrapper();
        // Initial binding; coredVersionChanged may later replace it. An empty stored string yields
        // the default name.
        name.bind(Bindings.createStringBinding(() -> {
            String name = nameValue.getValue(String.class);

            if (Objects.equals(name, "")) {
                return this.defaultName;
            } else {
                return name;
            }

        }, nameValue.valueProperty()));

        // Compares the visible name, so it keeps working after the name is rebound to an output
        // slot.
        nameDefault = nameProperty().isEqualTo(this.defaultName);

        // Remains IOSlot.EMPTY when no module property is given.
        module = new ReadOnlyObjectWrapper<>(ProdigyData.IOSlot.EMPTY);
        this.moduleProperty = moduleProperty;
        if (moduleProperty != null) {
            module.bind(Bindings.createObjectBinding(() -> {
                // The code is unboxed to int, so a null Integer here would throw a
                // NullPointerException.
                int code = moduleProperty.getValue(Integer.class);

                final int ordinal = getNumber();
                // Slots below 8 decode as IOSlot, 8 to 9 as MADISlot, and 10 to 15 as NetworkSlot.
                // For example, slot 9 with code c gives MADISlot.getFromCode(c).
                if (ordinal < 8) {
                    return ProdigyData.IOSlot.getFromCode(code);
                } else if (ordinal < 10) {
                    return ProdigyData.MADISlot.getFromCode(code);
                } else if (ordinal < 16) {
                    return ProdigyData.NetworkSlot.getFromCode(code);
                }

                // Slot numbers 16 and above always report EMPTY, whatever the code.
                return ProdigyData.IOSlot.EMPTY;
            }, moduleProperty.valueProperty()));
        }

        fullSlotName = new ReadOnlyStringWrapper();
        // Recomputes whenever the name or the module changes.
        fullSlotName.bind(Bindings.createStringBinding(() -> {
            String name = getName();
            ASMData.SlotType module = getModule();
            String moduleDesc = module.getDescription();

            return String.format("%s (%s)", name, moduleDesc);

        }, nameProperty(), moduleProperty()));

        // Only registers a listener; the constructor's binding stays in place until coredVersion
        // next changes.
        coredVersionChanged();
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name.get();
    }

    /**
     * Writes the slot's own stored value. For an input slot mirroring its output slot, the
     * displayed name does not follow this write until the binding is restored.
     */
    public void setName(String name) {
        nameValue.setValue(name);
    }

    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }

    public ValueFX getNameValue() {
        return nameValue;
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

    public String getFullSlotName() {
        return fullSlotName.get();
    }

    public ReadOnlyStringProperty fullSlotNameProperty() {
        return fullSlotName.getReadOnlyProperty();
    }

    // Older cored versions keep input slot names in the matching output slot name.
    private void coredVersionChanged() {
        // The listener only reacts to later invalidations; a version already set before
        // construction does not trigger it.
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        coredVersion.valueProperty().addListener((Observable observable) -> {
            String value = coredVersion.getValue(String.class);

            // Matches the trimmed text in full against v0.x.y, v1.x.y, v2.0 to v2.3 with any
            // patch, or exactly v2.4.0. So "v2.3.9" counts as old while "v2.4.1" and "v3.0.0" do
            // not.
            boolean oldCored = value.trim().matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)|(v2\\.4\\.0)");
            // A slot counts as an input when its value's target class name contains "input".
            boolean input = nameValue.getTargetClass().contains("input");

            final String defaultName = this.defaultName;
            if (oldCored && input) {
                ProdigySlotsNamesFacade prodigySlotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
                // The shared facade's output list is indexed by this slot's number to find the
                // output slot whose name it mirrors.
                ProdigySlotNameFacade slotNameFacadeOut = prodigySlotsNamesFacade.getSlotNamesOut().get(number);
                // Calling bind again replaces the current binding. The input name now tracks the
                // output slot's display name, falling back to this slot's default.
                name.bind(Bindings.createStringBinding(() -> {
                    String name = slotNameFacadeOut.getName();

                    if (Objects.equals(name, "")) {
                        return defaultName;
                    } else {
                        return name;
                    }

                }, slotNameFacadeOut.nameProperty()));
            } else {
                // Restores binding to this slot's own stored value, so a later move to a newer
                // version undoes the mirroring.
                name.bind(Bindings.createStringBinding(() -> {
                    String name = nameValue.getValue(String.class);
                    if (Objects.equals(name, "")) {
                        return defaultName;
                    } else {
                        return name;
                    }
                }, nameValue.valueProperty()));
            }
        });
    }
}
