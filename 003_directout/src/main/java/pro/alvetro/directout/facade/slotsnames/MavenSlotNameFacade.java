/*
 * Exposes one slot's user name and installed module as JavaFX read-only properties for the UI. The
 * name is bound to the slot's stored name value and shows the default name while that value is an
 * empty string; nameDefault compares the shown name with the default. When a module status
 * property is given, its integer code is decoded into an I/O, MADI or network slot type according
 * to the slot number. A single label binding joins the name and the module description.
 * MavenSlotsNamesFacade builds instances through the package-private constructor.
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

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSlotNameFacade {

	private static final String VALUE = "value";

	private final int number;
	private final String defaultName;

	private final VirtualDeviceFX virtualDeviceFX;
	private final ValueFX nameValue;
	private final PropertyFX moduleProperty;

	private final ReadOnlyStringWrapper name;
	private final ReadOnlyObjectWrapper<MavenData.SlotType> module;
	private final ReadOnlyStringWrapper fullSlotName; // name (MADI4)

	private final BooleanBinding nameDefault;


	MavenSlotNameFacade(VirtualDeviceFX virtualDeviceFX, int number, String defaultName, Map<String, ValueFX> valuesMap, PropertyFX moduleProperty) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.number = number;
		this.defaultName = defaultName;

		// The per-slot map must hold an entry under "value", because the binding below reads it
		// straight away.
		nameValue = valuesMap.get(VALUE);
		name = new ReadOnlyStringWrapper();
		name.bind(Bindings.createStringBinding(() -> {
			String name = nameValue.getValue(String.class);
			// Only an exact empty string falls back to the default; a null value is passed through
			// unchanged.
			if (Objects.equals(name, "")) {
				return this.defaultName;
			} else {
				return name;
			}
		}, nameValue.valueProperty()));
		// True while the stored value is empty, and also when the stored text equals the default,
		// e.g. "Slot 1".
		nameDefault = nameProperty().isEqualTo(this.defaultName);

		// Remains IOSlot.EMPTY when no module status property exists for the slot.
		module = new ReadOnlyObjectWrapper(MavenData.IOSlot.EMPTY);
		this.moduleProperty = moduleProperty;
		if (moduleProperty != null) {
			module.bind(Bindings.createObjectBinding(() -> {
				final Integer code = moduleProperty.getValue(Integer.class);
				MavenData.SlotType slotType = null;
				// Slot numbers 0-1 decode I/O codes, 2-3 MADI codes and 4-5 network codes; any
				// other number is shown as EMPTY, e.g. slot 5 uses NetworkSlot.getFromCode.
				switch (getNumber()) {
					case MavenSlotsNamesFacade.NUM_HW_IO_SLOT1:
					case MavenSlotsNamesFacade.NUM_HW_IO_SLOT2:
						slotType = MavenData.IOSlot.getFromCode(code);
						break;
					case MavenSlotsNamesFacade.NUM_MADI1:
					case MavenSlotsNamesFacade.NUM_MADI2:
						slotType = MavenData.MADISlot.getFromCode(code);
						break;
					case MavenSlotsNamesFacade.NUM_NET1:
					case MavenSlotsNamesFacade.NUM_NET2:
						slotType = MavenData.NetworkSlot.getFromCode(code);
						break;
					default:
						slotType = MavenData.IOSlot.EMPTY;
				}
				return slotType;
			}, moduleProperty.valueProperty()));
		}
		fullSlotName = new ReadOnlyStringWrapper();
		// Example: name "Stage" gives "Stage (" plus the module description plus ")", recomputed
		// when either the name or the module changes.
		fullSlotName.bind(Bindings.createStringBinding(() -> {
			final String name = getName();
			final MavenData.SlotType slotType = getModule();
			String description = slotType.getDescription();
			return name + " (" + description + ")";
		}, nameProperty(), moduleProperty()));
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name.get();
	}

	/**
	 * The name property follows this write through its binding, so "" shows the default again.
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

	public MavenData.SlotType getModule() {
		return module.get();
	}

	public ReadOnlyObjectProperty<MavenData.SlotType> moduleProperty() {
		return module.getReadOnlyProperty();
	}

	public String getFullSlotName() { return fullSlotName.get(); }

	public ReadOnlyStringProperty fullSlotNameProperty() { return fullSlotName.getReadOnlyProperty(); }

	public ValueFX getNameValue() {
		return nameValue;
	}

	public PropertyFX getModuleProperty() {
		return moduleProperty;
	}
}
