/*
 * Exposes one slot's user name and installed module as JavaFX read-only properties for the UI. The
 * name is bound to the slot's stored name value and shows the default name while that value is an
 * empty string; nameDefault compares the shown name with the default. When a module status
 * property is given, its integer code is decoded into an I/O, MADI or network slot type according
 * to the slot number. Two label bindings join the name and the module description, using the input
 * or output description for I/O slots. Instances come only from the package-private constructor,
 * which AceSlotsNamesFacade calls.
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

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSlotNameFacade {

	/**
	 * Key of the name entry in the per-slot values map; the constructor needs this entry, because
	 * the bindings below read nameValue straight away.
	 */
	private static final String VALUE = "value";

	private final int number;
	private final String defaultName;

	private final VirtualDeviceFX virtualDeviceFX;
	private final ValueFX nameValue;
	private final PropertyFX moduleProperty;

	private final ReadOnlyStringWrapper name;
	private final ReadOnlyObjectWrapper<AceData.SlotType> module;
	private final ReadOnlyStringWrapper slotNameIn; // name (MADI4i)
	private final ReadOnlyStringWrapper slotNameOut; // name (MADI1o)

	private final BooleanBinding nameDefault;


	AceSlotNameFacade(VirtualDeviceFX virtualDeviceFX, int number, String defaultName, Map<String, ValueFX> valuesMap, PropertyFX moduleProperty) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.number = number;
		this.defaultName = defaultName;

		nameValue = valuesMap.get(VALUE);
		name = new ReadOnlyStringWrapper();
		name.bind(Bindings.createStringBinding(() -> {
			String name = nameValue.getValue(String.class);
			// Only an exact empty string falls back to the default, so a null value is passed
			// through unchanged.
			if (Objects.equals(name, "")) {
				return this.defaultName;
			} else {
				return name;
			}
		}, nameValue.valueProperty()));
		// True both while the stored value is empty and when the stored text equals the default,
		// e.g. "AES3" typed for slot 0.
		nameDefault = nameProperty().isEqualTo(this.defaultName);

		// Starts as IOSlot.EMPTY and keeps that value when moduleProperty is null, so the label
		// bindings still have a slot type to describe.
		module = new ReadOnlyObjectWrapper(AceData.IOSlot.EMPTY);
		this.moduleProperty = moduleProperty;
		if (moduleProperty != null) {
			module.bind(Bindings.createObjectBinding(() -> {
				final Integer code = moduleProperty.getValue(Integer.class);
				AceData.SlotType slotType = null;
				// Slot numbers 0-1 decode I/O codes and 2-5 decode MADI codes; 6 and any other
				// number fall through to network codes, e.g. slot 3 uses MADISlot.getFromCode.
				switch (getNumber()) {
					case AceSlotsNamesFacade.NUM_HW_IO_SLOT1:
					case AceSlotsNamesFacade.NUM_HW_IO_SLOT2:
						slotType = AceData.IOSlot.getFromCode(code);
						break;
					case AceSlotsNamesFacade.NUM_MADI1:
					case AceSlotsNamesFacade.NUM_MADI2:
					case AceSlotsNamesFacade.NUM_MADI3:
					case AceSlotsNamesFacade.NUM_MADI4:
						slotType = AceData.MADISlot.getFromCode(code);
						break;
					case AceSlotsNamesFacade.NUM_NET1:
					default:
						slotType = AceData.NetworkSlot.getFromCode(code);
				}
				return slotType;
			}, moduleProperty.valueProperty()));
		}
		slotNameIn = new ReadOnlyStringWrapper();
		// Example: name "Stage" on an I/O module gives "Stage (" plus the input description plus
		// ")"; other module types use the same description in both directions.
		slotNameIn.bind(Bindings.createStringBinding(() -> {
			final String name = getName();
			final AceData.SlotType slotType = getModule();
			String description = "";
			if (slotType instanceof AceData.IOSlot) {
				AceData.IOSlot ioSlot = (AceData.IOSlot) slotType;
				description = ioSlot.getInputDescription();
			} else {
				description = slotType.getDescription();
			}
			return name + " (" + description + ")";
		}, nameProperty(), moduleProperty()));
		slotNameOut = new ReadOnlyStringWrapper();
		slotNameOut.bind(Bindings.createStringBinding(() -> {
			String name = getName();
			final AceData.SlotType slotType = getModule();
			String description = "";
			if (slotType instanceof AceData.IOSlot) {
				AceData.IOSlot ioSlot = (AceData.IOSlot) slotType;
				description = ioSlot.getOutputDescription();
			} else {
				description = slotType.getDescription();
			}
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
	 * Writes the underlying value; the name property follows through its binding, so setting ""
	 * shows the default name again.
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

	public AceData.SlotType getModule() {
		return module.get();
	}

	public ReadOnlyObjectProperty<AceData.SlotType> moduleProperty() {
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
