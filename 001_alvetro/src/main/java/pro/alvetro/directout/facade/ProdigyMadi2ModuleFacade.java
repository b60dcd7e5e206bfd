/*
 * Exposes one MADI module of a virtual device as read-only JavaFX properties, each bound to a
 * ValueFX taken from the device's values map at this module's index. Three values report status
 * from the device. Redundancy mode and force source are also written back through setRedMode and
 * setForceSource, and those writes reach the matching property through its binding. A value
 * missing from the map leaves its property at a fixed default. The constructor also builds two
 * slot facades per module, or four when the device has an upper slot list.
 */
package pro.alvetro.directout.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

import lombok.Getter;
import pro.alvetro.directout.controller.json.ASMData.ForceMadiRedundancy;
import pro.alvetro.directout.controller.json.ASMData.MadiRedundancy;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2ModuleFacade {
    //---------------[ Static Class Constants ]-------------------//
    public static final String VAL_TC_MADI2_MODULE = "madi2_module";
    public static final String VAL_TC_MADI2_SLOT = "madi2_slot";

    public static final String VAL_TP_FW_VERSION_STATUS = "_fwVersion";

    public static final String VAL_TP_RED_MODE_STATUS = "_redundancyMode";
    public static final String VAL_TP_ONLINE_STATUS = "_online";
    public static final String VAL_TP_RED_MODE = "redundancyMode";
    public static final String VAL_TP_FORCE_SOURCE = "forceSource";
    //---------------[ Immutable Class Properties ]-----------------//
    @Getter
    private final int idx;

    /**
     * These are raw device values for this module. Each is null when the module map lacks its key,
     * and the property bound to it then keeps its default.
     */
    private final ValueFX fwVersionStatusValue;
    private final ValueFX redModeStatusValue;
    private final ValueFX onlineStatusValue;
    private final ValueFX redModeValue;
    private final ValueFX forceSourceValue;

    /**
     * Each wrapper is bound once in the constructor, so it changes only through its ValueFX.
     * Consumers get only the read-only side.
     */
    private final ReadOnlyStringWrapper fwVersionStatus;  // from Device
    private final ReadOnlyObjectWrapper<MadiRedundancy> redModeStatus;
    private final ReadOnlyBooleanWrapper onlineStatus;
    private final ReadOnlyObjectWrapper<MadiRedundancy> redMode;    // to Device

    private final ReadOnlyObjectWrapper<ForceMadiRedundancy> forceSource;   // to Device
    private final ArrayList<ProdigyMadi2SlotFacade> slotFacades;

//--Constructor----[ Initialize ]--------------------------------------------------------------

    @SuppressWarnings("unchecked")
    public ProdigyMadi2ModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {


        this.idx = idx;
        // The lookup needs the module list to exist and to hold an entry at idx; a missing key or
        // a short list throws.
        Map<String, ValueFX> moduleValues = virtualDeviceFX.getValuesMap().get(VAL_TC_MADI2_MODULE).get(idx);

        fwVersionStatusValue = moduleValues.get(VAL_TP_FW_VERSION_STATUS);
        // The value stays empty when the device has no firmware value.
        fwVersionStatus = new ReadOnlyStringWrapper("");
        if (fwVersionStatusValue != null)
            fwVersionStatus.bind(Bindings.createStringBinding(
                    () -> fwVersionStatusValue.getValue(String.class),
                    fwVersionStatusValue.valueProperty()));

        redModeStatusValue = moduleValues.get(VAL_TP_RED_MODE_STATUS);
        redModeStatus = new ReadOnlyObjectWrapper<>(MadiRedundancy.PRIORITY_OFF);
        if (redModeStatusValue != null)
            redModeStatus.bind(Bindings.createObjectBinding(
                    () -> {
                        // The stored integer becomes an enum through getFromCode, and the binding
                        // recomputes each time valueProperty changes.
                        Integer code = redModeStatusValue.getValue(Integer.class);
                        return MadiRedundancy.getFromCode(code);
                    },
                    redModeStatusValue.valueProperty()));

        onlineStatusValue = moduleValues.get(VAL_TP_ONLINE_STATUS);
        onlineStatus = new ReadOnlyBooleanWrapper(false);
        if (onlineStatusValue != null)
            onlineStatus.bind(Bindings.createBooleanBinding(
                    () -> onlineStatusValue.getValue(Boolean.class),
                    onlineStatusValue.valueProperty()));

        redModeValue = moduleValues.get(VAL_TP_RED_MODE);
        redMode = new ReadOnlyObjectWrapper<>(MadiRedundancy.PRIORITY_OFF);
        if (redModeValue != null)
            redMode.bind(Bindings.createObjectBinding(
                    () -> {
                        // This is the writable counterpart of redModeStatus. It reflects the value
                        // last written or received, not the reported status.
                        Integer code = redModeValue.getValue(Integer.class);
                        return MadiRedundancy.getFromCode(code);
                    },
                    redModeValue.valueProperty()));

        forceSourceValue = moduleValues.get(VAL_TP_FORCE_SOURCE);
        forceSource = new ReadOnlyObjectWrapper<>(ForceMadiRedundancy.FORCE_OFF);
        if (forceSourceValue != null)
            forceSource.bind(Bindings.createObjectBinding(
                    () -> {
                        Integer code = forceSourceValue.getValue(Integer.class);
                        return ForceMadiRedundancy.getFromCode(code);
                    },
                    forceSourceValue.valueProperty()));

        slotFacades = new ArrayList<>();
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        List<Map<String, ValueFX>> lowerSlotsList = valuesMap.get(VAL_TC_MADI2_SLOT);
        // Each module owns two consecutive entries of the lower slot list. For example, module 1
        // gives an OFFSET of 2 and reads entries 2 and 3, which become slots 0 and 1 here.
        int OFFSET = 2 * this.idx;
        for (int i = 0; i < 2; i++) {
            Map<String, ValueFX> slotValues = lowerSlotsList.get(i + OFFSET);
            slotFacades.add(new ProdigyMadi2SlotFacade(virtualDeviceFX, slotValues, i));
        }
        // Upper slots are optional. When present, the same two entries of this list become slots 2
        // and 3, so module 1 then ends with slots 0 to 3.
        List<Map<String, ValueFX>> upperSlotsList = valuesMap.get("madi4_slot");
        // Returning early skips only the upper slots, since every property is already set up.
        if (Objects.isNull(upperSlotsList)) return;
        for (int i = 0; i < 2; i++) {
            Map<String, ValueFX> slotValues = upperSlotsList.get(i + OFFSET);
            int jdx = i + 2;
            slotFacades.add(new ProdigyMadi2SlotFacade(virtualDeviceFX, slotValues, jdx));
        }
    }

    //-----[ Properties ]---------------------------------------------------------------------------
    public ReadOnlyStringProperty fwVersionStatusProperty() {
        return fwVersionStatus.getReadOnlyProperty();
    }

    public String getFwVersionStatus() {
        return fwVersionStatus.get();
    }

    public ReadOnlyObjectProperty<MadiRedundancy> redModeStatusProperty() {
        return redModeStatus.getReadOnlyProperty();
    }

    public MadiRedundancy getRedModeStatus() {
        return redModeStatus.get();
    }

    public ReadOnlyBooleanProperty onlineStatusProperty() {
        return onlineStatus.getReadOnlyProperty();
    }

    public boolean isOnlineStatus() {
        return onlineStatus.get();
    }

    public ReadOnlyObjectProperty<MadiRedundancy> redModeProperty() {
        return redMode.getReadOnlyProperty();
    }

    public MadiRedundancy getRedMode() {
        return redMode.get();
    }

    /**
     * Writes the enum's code into the device value. redMode then follows through its binding,
     * because a bound wrapper cannot be set directly. This requires the device to have a
     * redundancy mode value, since redModeValue is used without a null check.
     */
    public void setRedMode(MadiRedundancy redMode) {
        int value = redMode.getCode();
        redModeValue.setValue(value);
    }

    public ReadOnlyObjectProperty<ForceMadiRedundancy> forceSourceProperty() {
        return forceSource.getReadOnlyProperty();
    }

    public ForceMadiRedundancy getForceSource() {
        return forceSource.get();
    }

    /**
     * Works like setRedMode: it writes the code, the forceSource binding updates, and
     * forceSourceValue must exist.
     */
    public void setForceSource(ForceMadiRedundancy forceSource) {
        int value = forceSource.getCode();
        forceSourceValue.setValue(value);
    }

    /**
     * Hands out the raw writable element for components that work on it directly. It is null when
     * the device lacks that value.
     */
    public ValueFX getRedModeComponentDomainElementFX() {
        return redModeValue;
    }

    public ValueFX getForceSourceComponentDomainElementFX() {
        return forceSourceValue;
    }

    public ArrayList<ProdigyMadi2SlotFacade> getSlotFacades() {
        return slotFacades;
    }

    /**
     * The index follows slot numbering: 0 and 1 for lower slots, and 2 and 3 for upper slots when
     * present. A larger index throws.
     */
    public ProdigyMadi2SlotFacade getSlotFacade(int idx) {
        return getSlotFacades().get(idx);
    }
}
