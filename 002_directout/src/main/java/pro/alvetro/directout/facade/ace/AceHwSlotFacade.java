/*
 * Facade for one hardware I/O slot, where idx is zero-based and the property names use idx + 1.
 * For each of four pairs it looks up a sync status property, a source flag and an AES output-dark
 * flag on the device. It wraps each one in a read-only wrapper with a default, bound to the device
 * property when that property exists. The slot's overall sync status is derived from the four pair
 * statuses. Valid input and output channel counts follow the installed module type. Slot type
 * decoding and gain configuration are delegated to AceData.IOSlot and AceLevelConfigurationHelper.
 */
package pro.alvetro.directout.facade.ace;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.AceLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class AceHwSlotFacade extends AceSlotFacade {

    /**
     * Indexed by pair 0 to 3, where pair p matches the name suffix p + 1; an entry is null when
     * the device has no such property.
     */
    private final PropertyFX[] pairSyncStatusProperties = new PropertyFX[4];
    private final PropertyFX[] pairSrcProperties = new PropertyFX[4];
    private final PropertyFX[] pairOutDarkProperties = new PropertyFX[4];

    /**
     * All four wrappers in each array are always created, even without a backing property, so the
     * pair getters return defaults (NO_LOCK or false) instead of failing.
     */
    private final ReadOnlyObjectWrapper<ASMData.SyncStatus>[] pairSyncStatusWrappers = new ReadOnlyObjectWrapper[4];
    private final ReadOnlyBooleanWrapper[] pairSrcWrappers = new ReadOnlyBooleanWrapper[4];
    private final ReadOnlyBooleanWrapper[] pairOutDarkWrappers = new ReadOnlyBooleanWrapper[4];

    public AceHwSlotFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        // The slot prefix is built from idx, for example idx 0 gives "slot1".
        super(virtualDeviceFX, idx, "slot" + (idx + 1));

        for (int pair = 0; pair < 4; pair++) {
            // Sync comes from the device's status properties, while Src and AesOutDark below come
            // from getProperty; for example idx 2, pair 0 looks up "slot3Sync1".
            PropertyFX pairSyncStatusProperty = this.virtualDeviceFX.getStatusProperty("slot" + (idx + 1) + "Sync" + (pair + 1));
            pairSyncStatusProperties[pair] = pairSyncStatusProperty;
            ReadOnlyObjectWrapper<ASMData.SyncStatus> pairSyncWrapper = new ReadOnlyObjectWrapper<>(ASMData.SyncStatus.NO_LOCK);
            if(pairSyncStatusProperty != null) {
                pairSyncWrapper.bind(Bindings.createObjectBinding(() -> {
                    Integer code = pairSyncStatusProperty.getValue(Integer.class);
                    return ASMData.SyncStatus.getFromCode(code);
                }, pairSyncStatusProperty.valueProperty()));
            }
            pairSyncStatusWrappers[pair] = pairSyncWrapper;

            PropertyFX pairSrcProperty = this.virtualDeviceFX.getProperty("slot" + (idx + 1) + "Src" + (pair + 1));
            pairSrcProperties[pair] = pairSrcProperty;
            ReadOnlyBooleanWrapper pairSrcWrapper = new ReadOnlyBooleanWrapper(false);
            if(pairSrcProperty != null) {
                pairSrcWrapper.bind(Bindings.createBooleanBinding(() -> pairSrcProperty.getValue(Boolean.class), pairSrcProperty.valueProperty()));
            }
            pairSrcWrappers[pair] = pairSrcWrapper;

            PropertyFX pairOutDarkProperty = this.virtualDeviceFX.getProperty("slot" + (idx + 1) + "AesOutDark" + (pair + 1));
            pairOutDarkProperties[pair] = pairOutDarkProperty;
            ReadOnlyBooleanWrapper pairOutDarkWrapper = new ReadOnlyBooleanWrapper(false);
            if(pairOutDarkProperty != null) {
                pairOutDarkWrapper.bind(Bindings.createBooleanBinding(() -> pairOutDarkProperty.getValue(Boolean.class), pairOutDarkProperty.valueProperty()));
            }
            pairOutDarkWrappers[pair] = pairOutDarkWrapper;
        }

        // Aggregates with priority SYNC over LOCK over NO_LOCK: pairs [LOCK, NO_LOCK, SYNC,
        // NO_LOCK] give SYNC, and [LOCK, NO_LOCK, NO_LOCK, NO_LOCK] give LOCK. Since all four
        // wrappers are dependencies, any pair change recomputes it.
        syncStatus.bind(Bindings.createObjectBinding(() -> {
            boolean sync = false;
            boolean lock = false;
            for (ReadOnlyObjectWrapper<ASMData.SyncStatus> pair : pairSyncStatusWrappers) {
                ASMData.SyncStatus pairStatus = pair.get();
                if(Objects.equals(pairStatus, ASMData.SyncStatus.SYNC)) {
                    sync = true;
                } else if(Objects.equals(pairStatus, ASMData.SyncStatus.LOCK)) {
                    lock = true;
                }
            }
            if(sync) {
                return ASMData.SyncStatus.SYNC;
            } else if(lock) {
                return ASMData.SyncStatus.LOCK;
            } else {
                return ASMData.SyncStatus.NO_LOCK;
            }
        }, pairSyncStatusWrappers));

        bindInputValidChannels();
        bindOutputValidChannels();
    }

    public ReadOnlyObjectProperty<ASMData.SyncStatus> pairSyncStatusProperty(int pair) {
        ReadOnlyObjectWrapper<ASMData.SyncStatus> wrapper = pairSyncStatusWrappers[pair];
        return wrapper.getReadOnlyProperty();
    }

    public ASMData.SyncStatus getPairSyncStatusProperty(int pair) {
        ReadOnlyObjectWrapper<ASMData.SyncStatus> wrapper = pairSyncStatusWrappers[pair];
        return wrapper.get();
    }

    public ReadOnlyBooleanProperty pairSrcProperty(int pair) {
        ReadOnlyBooleanWrapper wrapper = pairSrcWrappers[pair];
        return wrapper.getReadOnlyProperty();
    }

    public boolean isPairSrc(int pair) {
        ReadOnlyBooleanWrapper wrapper = pairSrcWrappers[pair];
        return wrapper.get();
    }

    /**
     * Writes the backing device property; the pair's wrapper follows through its binding.
     */
    public void setPairSrc(int pair, boolean active) {
        PropertyFX pairSrcProperty = pairSrcProperties[pair];
        pairSrcProperty.setValue(active);
    }

    public ReadOnlyBooleanProperty pairOutDarkProperty(int pair) {
        ReadOnlyBooleanWrapper wrapper = pairOutDarkWrappers[pair];
        return wrapper.getReadOnlyProperty();
    }

    public boolean isPairOutDark(int pair) {
        ReadOnlyBooleanWrapper wrapper = pairOutDarkWrappers[pair];
        return wrapper.get();
    }

    /**
     * With a backing property, the value is written there and the bound wrapper follows. Without
     * one, the wrapper is unbound, so it is set directly and the state is kept only locally.
     */
    public void setPairOutDark(int pair, boolean outDark) {
        PropertyFX outDarkProperty = pairOutDarkProperties[pair];
        if(!Objects.isNull(outDarkProperty)) {
            outDarkProperty.setValue(outDark);
        } else {
            ReadOnlyBooleanWrapper wrapper = pairOutDarkWrappers[pair];
            wrapper.set(outDark);
        }
    }

    @Override
    protected ASMData.SlotType getSlotTypeFromCode(int code) {
        return AceData.IOSlot.getFromCode(code);
    }

    @Override
    protected AceFacade.Slot getTheSlot() {
        // Maps idx to the enum constant name, for example idx 0 gives HW_SLOT1; valueOf throws
        // IllegalArgumentException if no constant has that name.
        return AceFacade.Slot.valueOf("HW_SLOT" + (idx + 1));
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType slotType) {
        // The cast relies on slotType coming from getSlotTypeFromCode, which yields AceData.IOSlot
        // values.
        return AceLevelConfigurationHelper.computeSlotLevelConfigurationIn((AceData.IOSlot) slotType);
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType slotType) {
        return AceLevelConfigurationHelper.computeSlotLevelConfigurationOut((AceData.IOSlot) slotType);
    }

    public ComponentDomainElementFX<?> getPairSyncComponentDomainElementFX(int pair) {
        return pairSyncStatusProperties[pair];
    }

    public ComponentDomainElementFX<?> getPairSrcComponentDomainElementFX(int pair) {
        return pairSrcProperties[pair];
    }

    public ComponentDomainElementFX<?> getPairOutDarkComponentDomainElementFX(int pair) {
        return pairOutDarkProperties[pair];
    }

    @Override
    protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        // Ignores the observables argument and depends only on moduleProperty. The slot at idx 1
        // has 4 channels and every other slot has 8. Input-only and I/O modules report that count,
        // while EMPTY and output-only modules report 0: idx 1 with AES4_IO gives 4, and idx 0 with
        // AN8_O_AKM gives 0. Because the switch expression has no default, the compiler requires
        // these cases to cover every IOSlot constant.
        return Bindings.createIntegerBinding(() -> {

            AceData.IOSlot currentModule = (AceData.IOSlot) getModule();
            int ch = (idx == 1) ? 4 : 8;

            return switch (currentModule) {
                case EMPTY, AN8_O_AKM, AN8_O_ESS -> 0;
                case AN8_I_AKM, AN8_I_ESS, MIC8_LINE_I_AKM, MIC8_LINE_I_ESS, MIC_HD_I_AKM, MIC_HD_I_ESS,
                        AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, MIC_HD_IO_AKM, MIC_HD_IO_HYBRID, MIC_HD_IO_ESS,
                        MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS, AES4_IO, AES4_SRC_IO -> ch;
            };
        }, moduleProperty());
    }

    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        // Mirror of the input binding: output-only and I/O modules get the slot's channel count,
        // while EMPTY and input-only modules get 0. For example, idx 3 with MIC_HD_IO_ESS gives 8,
        // and idx 1 with AN8_I_ESS gives 0.
        return Bindings.createIntegerBinding(() -> {

            AceData.IOSlot currentModule = (AceData.IOSlot) getModule();
            int ch = (idx == 1) ? 4 : 8;

            return switch (currentModule) {
                case EMPTY, AN8_I_AKM, AN8_I_ESS, MIC8_LINE_I_AKM, MIC8_LINE_I_ESS, MIC_HD_I_AKM, MIC_HD_I_ESS -> 0;
                case AN8_O_AKM, AN8_O_ESS, AN8_IO_AKM, AN8_IO_HYBRID, AN8_IO_ESS, MIC_HD_IO_AKM, MIC_HD_IO_HYBRID,
                        MIC_HD_IO_ESS, MIC8_LINE_IO_AKM, MIC8_LINE_IO_HYBRID, MIC8_LINE_IO_ESS, AES4_IO, AES4_SRC_IO -> ch;
            };
        }, moduleProperty());
    }
}
