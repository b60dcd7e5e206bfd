/*
 * Exposes one module slot of the device as read-only JavaFX properties. The numeric code in the
 * "_id" value is mapped to an Andiamo3Data.ModuleType, and the "_name" value is mirrored as a
 * string. Both properties are bound to their source ValueFX, so they update whenever the device
 * value changes. Writes go the other way: setModuleType changes the "_id" value, and the property
 * then picks up the change through its binding.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3ModuleTypeFacade {

	/**
	 * Public slot index constants; nothing in this class compares idx against them.
	 */
	public static final int IDX_MADI_1 = 4;
	public static final int IDX_MADI_2 = 5;
	public static final int IDX_NET = 6;
	
	private final VirtualDeviceFX virtualDeviceFX;
	private final int idx;
	private final ValueFX idStatusValue;
	private final ValueFX nameStatusValue;
	
	private final ReadOnlyObjectWrapper<Andiamo3Data.ModuleType> moduleTypeStatus;
	private final ReadOnlyStringWrapper nameStatus;
	
	Andiamo3ModuleTypeFacade(VirtualDeviceFX virtualDeviceFX, int idx, Map<String, ValueFX> moduleTypeValues) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.idx = idx;
		idStatusValue = moduleTypeValues.get("_id");
		// SC_IO_MM is only a fallback for a missing "_id" entry; once bound, the property shows
		// whatever getFromCode returns for the current code.
		moduleTypeStatus = new ReadOnlyObjectWrapper<>(Andiamo3Data.ModuleType.SC_IO_MM);
		if (idStatusValue != null) {
			moduleTypeStatus.bind(Bindings.createObjectBinding(() -> {
				Integer code = idStatusValue.getValue(Integer.class);
				return Andiamo3Data.ModuleType.getFromCode(code);
			}, idStatusValue.valueProperty()));
		}
		
		nameStatusValue = moduleTypeValues.get("_name");
		// "-" stays only when there is no "_name" entry; when bound, the device string passes
		// straight through.
		nameStatus = new ReadOnlyStringWrapper("-");
		if (nameStatusValue != null) {
			nameStatus.bind(Bindings.createStringBinding(() -> {
				return nameStatusValue.getValue(String.class);
			}, nameStatusValue.valueProperty()));
		}
	}

	public int getIdx() {
		return idx;
	}


	public ReadOnlyObjectProperty<Andiamo3Data.ModuleType> moduleTypeStatusProperty() {
		return moduleTypeStatus.getReadOnlyProperty();
	}
	
	public Andiamo3Data.ModuleType getModuleTypeStatus() {
		return moduleTypeStatus.get();
	}
	
	/**
	 * Writes the code into the device value, not the property. It needs an "_id" entry, because
	 * idStatusValue is null without one.
	 */
	public void setModuleType(Andiamo3Data.ModuleType moduleType) {
		idStatusValue.setValue(moduleType.getCode());
	}
	
	public ReadOnlyStringProperty nameStatusProperty() {
		return nameStatus.getReadOnlyProperty();
	}
	
	public String getNameStatus() {
		return nameStatus.get();
	}
}
