/*
 * Wraps one slot's user-visible name and detected module type as read-only JavaFX properties. The
 * name is bound to a device ValueFX and falls back to a default when the stored string is empty.
 * The module is decoded from an integer status code into a slot-type enum, with the decoding table
 * chosen by the slot's position. fullSlotName combines the name and module for display. A listener
 * on the device's cored version can later rebind an input slot's name to the output slot with the
 * same number, taken from ProdigySlotsNamesFacade's lists.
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

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySlotNameFacade {

    private final static String VALUE = "value";

    private final int number;
    private final String defaultName;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * This is the "value" entry of this slot's value map, and setName writes here.
     */
    private final ValueFX nameValue;
    private final PropertyFX moduleProperty;

    private final ReadOnlyStringWrapper name;
    private final ReadOnlyObjectWrapper<ProdigyData.SlotType> module;

    private final ReadOnlyStringWrapper fullSlotName;
    private final BooleanBinding nameDefault;

    ProdigySlotNameFacade( VirtualDeviceFX virtualDeviceFX, int number,
                          String defaultName,
                          Map<String, ValueFX> valuesMap,
                          PropertyFX moduleProperty) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.number = number;
        this.defaultName = defaultName;
        nameValue = valuesMap.get(VALUE);
        name = new ReadOnlyStringWrapper();
        // An empty stored string shows defaultName instead; any other string is shown as stored.
        name.bind(Bindings.createStringBinding(()->{
            String name = nameValue.getValue(String.class);
            if (Objects.equals(name, "")) return this.defaultName;
            return name;
        }, nameValue.valueProperty()));
        // Compares the displayed name rather than the raw value, so this is also true when the
        // user stored the default text itself.
        this.nameDefault = nameProperty().isEqualTo(this.defaultName);

        // Starts as IOSlot.EMPTY and stays that way when no module status property is supplied.
        module = new ReadOnlyObjectWrapper<>(ProdigyData.IOSlot.EMPTY);
        this.moduleProperty = moduleProperty;
        if (moduleProperty != null) {
            module.bind(Bindings.createObjectBinding(()-> {
                int code = moduleProperty.getValue(Integer.class);
                int ordinal = getNumber();
                // The slot position picks the decoding table: 0–7 use IO, 8–9 use MADI, 10–15 use
                // network, and anything higher gives EMPTY. This matches the slot order in
                // ProdigySlotsNamesFacade; for example, slot 9 decodes its code through MADISlot.
                if (ordinal < 8) return ProdigyData.IOSlot.getFromCode(code);
                if (ordinal < 10) return ProdigyData.MADISlot.getFromCode(code);
                if (ordinal < 16) return ProdigyData.NetworkSlot.getFromCode(code);
                return ProdigyData.IOSlot.EMPTY;
            }, moduleProperty.valueProperty()));
        }

        fullSlotName = new ReadOnlyStringWrapper();
        // Depends on both name and module, so a change to either one refreshes the text, which has
        // the form name + " (" + description + ")".
        fullSlotName.bind(Bindings.createStringBinding(()-> {
            String name = getName();
            ProdigyData.SlotType module = getModule();
            String moduleDesc = module.getDescription();
            return name + " (" + moduleDesc + ")";
        }, nameProperty(), moduleProperty()));

        // Runs last, after name is bound, because the listener it installs rebinds that same
        // property.
        coredVersionChanged();

    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) { this.nameValue.setValue(name); }

    public ReadOnlyStringProperty nameProperty() { return name.getReadOnlyProperty(); }

    public ValueFX getNameValue() { return nameValue; }

    public String getDefaultName() { return defaultName; }

    public BooleanBinding nameDefault() { return nameDefault; }

    public boolean isDefaultName() { return nameDefault().get(); }

    public ProdigyData.SlotType getModule() { return module.get(); }

    public void setModule(ProdigyData.IOSlot module) {
        // Slots without a module status property ignore this call.
        if (this.moduleProperty == null) return;
        this.moduleProperty.setValue(module);
    }

    public ReadOnlyObjectProperty<ProdigyData.SlotType> moduleProperty() {
        return module.getReadOnlyProperty();
    }

    public String getFullSlotName() { return fullSlotName.get(); }

    public ReadOnlyStringProperty fullSlotNameProperty() { return fullSlotName.getReadOnlyProperty(); }

    // Older cored versions keep input slot names in the output slot names, so the name is rebound accordingly.
    private void coredVersionChanged() {
        PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
        // Reacts only to later changes of the version, not to the value present at construction,
        // so until the first change the name stays bound to nameValue.
        coredVersion.valueProperty().addListener(observable->{
            String value = coredVersion.getValue(String.class);
            // Matches every v0.x.y and v1.x.y version, v2.0 through v2.3 with any patch, and
            // exactly v2.4.0. For example, "v2.3.9" counts as old and "v2.4.1" does not.
            boolean oldCored = value
                    .trim()
                    .matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)|(v2\\.4\\.0)");
            boolean input = nameValue.getTargetClass().contains("input");
            String defaultName = this.defaultName;

            // On old versions an input slot mirrors the output slot with the same number, keeping
            // the empty-to-default fallback with this slot's own default. Calling bind replaces
            // the earlier binding, so each version change switches cleanly between the two
            // sources.
            if (oldCored && input) {
                // Looked up when the event fires, so it relies on the cache already holding the
                // facade for this device.
                ProdigySlotsNamesFacade prodigySlotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
                ProdigySlotNameFacade slotNameFacadeOut = prodigySlotsNamesFacade.getSlotNamesOut().get(number);

                name.bind(Bindings.createStringBinding(()->{
                    String name = slotNameFacadeOut.getName();
                    if (Objects.equals(name, "")) return defaultName;
                    return name;
                }, slotNameFacadeOut.nameProperty()));
            } else {
                name.bind(Bindings.createStringBinding(()->{
                    String name = nameValue.getValue(String.class);
                    if (Objects.equals(name, "")) return defaultName;
                    return name;
                }, nameValue.valueProperty()));
            }
        });
    }

}
