/*
 * Exposes one slot's user name and installed module as JavaFX read-only properties for the UI. The
 * name is bound to the slot's stored name value and shows the default name while that value is an
 * empty string. The module code is decoded by slot number range, and a full label joins name and
 * description. A listener on the device's coredVersion status rebinds the name: for input slots on
 * versions up to v2.4.0 it mirrors the output facade with the same number from
 * ProdigySlotsNamesFacade, otherwise it restores the binding to the slot's own value.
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

	private static final String VALUE = "value";

	private final int number;
	private final String defaultName;

	private final VirtualDeviceFX virtualDeviceFX;
	private final ValueFX nameValue;
	private final PropertyFX moduleProperty;

	private final ReadOnlyStringWrapper name;
	private final ReadOnlyObjectWrapper<ProdigyData.SlotType> module;
	private final ReadOnlyStringWrapper fullSlotName;

	private final BooleanBinding nameDefault;


	ProdigySlotNameFacade(VirtualDeviceFX virtualDeviceFX, int number, String defaultName, Map<String, ValueFX> valuesMap, PropertyFX moduleProperty) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.number = number;
		this.defaultName = defaultName;

		// The per-slot map must hold an entry under "value", because the binding below and the
		// version listener both read it.
		nameValue = valuesMap.get(VALUE);
		name = new ReadOnlyStringWrapper();
		name.bind(Bindings.createStringBinding(() -> {
			String name = nameValue.getValue(String.class);
			if (Objects.equals(name, "")) {
				return this.defaultName;
			} else {
				return name;
			}
		}, nameValue.valueProperty()));
		nameDefault = nameProperty().isEqualTo(this.defaultName);

		module = new ReadOnlyObjectWrapper(ProdigyData.IOSlot.EMPTY);
		this.moduleProperty = moduleProperty;
		if (moduleProperty != null) {
			module.bind(Bindings.createObjectBinding(() -> {
				// The code is unboxed to an int, so the status value must be present whenever the
				// binding is evaluated.
				final int code = moduleProperty.getValue(Integer.class);
				final int slotNumber = getNumber();
				ProdigyData.SlotType slotType;
				// slots 0-7: I/O, 8-9: MADI, 10-15: network
				if (slotNumber < 8) {
					slotType = ProdigyData.IOSlot.getFromCode(code);
				} else if (slotNumber < 10) {
					slotType = ProdigyData.MADISlot.getFromCode(code);
				} else if (slotNumber < 16) {
					slotType = ProdigyData.NetworkSlot.getFromCode(code);
				} else {
					slotType = ProdigyData.IOSlot.EMPTY;
				}
				return slotType;
			}, moduleProperty.valueProperty()));
		}
		fullSlotName = new ReadOnlyStringWrapper();
		// Example: name "Stage" gives "Stage (" plus the module description plus ")".
		fullSlotName.bind(Bindings.createStringBinding(() -> {
			final String name = getName();
			final ProdigyData.SlotType slotType = getModule();
			String description = slotType.getDescription();
			return name + " (" + description + ")";
		}, nameProperty(), moduleProperty()));
		// Runs last so the listener can rebind a fully built name; until coredVersion first
		// changes, the name stays bound to this slot's own value.
		coredVersionChanged();
	}

	public int getNumber() {
		return number;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String name) {
		nameValue.setValue(name);
	}

	public ReadOnlyStringProperty nameProperty() {
		return name.getReadOnlyProperty();
	}

	public ValueFX getNameValue() { return nameValue; }

	public String getDefaultName() {
		return defaultName;
	}

	public BooleanBinding nameDefault() {
		return nameDefault;
	}

	public boolean isDefaultName() {
		return nameDefault().get();
	}

	public ProdigyData.SlotType getModule() {
		return module.get();
	}

	public ReadOnlyObjectProperty<ProdigyData.SlotType> moduleProperty() {
		return module.getReadOnlyProperty();
	}

	public String getFullSlotName() { return fullSlotName.get(); }

	public ReadOnlyStringProperty fullSlotNameProperty() { return fullSlotName.getReadOnlyProperty(); }

	private void coredVersionChanged() {
		// The device must provide a "coredVersion" status property, since the listener is added to
		// it without a check.
		final PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
		coredVersion.valueProperty().addListener(valueStr -> {
			String value = coredVersion.getValue(String.class);
			// Matches v0.x.y, v1.x.y, v2.0.x to v2.3.x and exactly v2.4.0 after trimming, e.g.
			// "v2.4.0" matches but "v2.4.1" and "v3.0.0" do not.
			final boolean oldCored = value.trim().matches("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-3]\\.\\d+)|(v2\\.4\\.0)");
			// A slot counts as input when the target class of its name value contains "input".
			final boolean input = this.nameValue.getTargetClass().contains("input");
			final String defaultName = this.defaultName; // local variable copy

			if (oldCored && input) {
				final ProdigySlotsNamesFacade prodigySlotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
				// Needs the output list to hold an entry at this slot's number, since it is
				// indexed by number directly.
				final ProdigySlotNameFacade slotNameFacadeOut = prodigySlotsNamesFacade.getSlotNamesOut().get(number);
				// Binding again replaces the earlier binding, so on old versions the input name
				// shows the output slot's name instead of its own stored value.
				name.bind(Bindings.createStringBinding(() -> {
					final String name = slotNameFacadeOut.getName();
					if (Objects.equals(name, "")) {
						return defaultName;
					} else {
						return name;
					}
				}, slotNameFacadeOut.nameProperty()));
			} else {
				// Restores the binding to this slot's own value, so a later version change undoes
				// any earlier mirroring.
				name.bind(Bindings.createStringBinding(() -> {
					final String name = nameValue.getValue(String.class);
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
