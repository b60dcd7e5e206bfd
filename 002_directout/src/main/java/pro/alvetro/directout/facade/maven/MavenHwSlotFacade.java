/*
 * Exposes one hardware slot of the device as JavaFX observable state, with four pairs per slot.
 * For each pair the constructor looks up the sync-status, source and output-dark device properties
 * by names built from the slot and pair numbers, and binds a read-only wrapper to each one it
 * finds. It then derives the slot-wide sync status from the four pair wrappers and binds the valid
 * input and output channel counts to the installed module type. Setters write to the device
 * property itself, while getters read the wrappers, so a write shows up in the getters through the
 * binding. The overridden hooks give the base class slot-type decoding, slot identity and level
 * configuration for the IOSlot module types.
 */
package pro.alvetro.directout.facade.maven;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.utils.MavenLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class MavenHwSlotFacade extends MavenSlotFacade {

    /**
     * Indexed by pair 0 to 3. An entry stays null when the device has no property with the
     * expected name.
     */
    private final PropertyFX[] pairSyncStatusProperties = new PropertyFX[4];
    private final PropertyFX[] pairSrcProperties = new PropertyFX[4];
    private final PropertyFX[] pairOutDarkProperties = new PropertyFX[4];

    /**
     * Every entry is filled in the constructor. A wrapper whose property is missing stays unbound
     * at its default, NO_LOCK or false.
     */
    private final ReadOnlyObjectWrapper<ASMData.SyncStatus>[] pairSyncStatusWrappers = new ReadOnlyObjectWrapper[4];
    private final ReadOnlyBooleanWrapper[] pairSrcWrappers = new ReadOnlyBooleanWrapper[4];
    private final ReadOnlyBooleanWrapper[] pairOutDarkWrappers = new ReadOnlyBooleanWrapper[4];

    public MavenHwSlotFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        // idx is zero-based, so idx 0 gives the slot name "slot1".
        super(virtualDeviceFX, idx, "slot" + (idx+1));

        for (int pair = 0; pair < 4; pair++) {
            // Synchro properties
            PropertyFX pairSyncStatusProperty = this.virtualDeviceFX.getStatusProperty("slot" + (idx + 1) + "Sync" + (pair + 1));
            pairSyncStatusProperties[pair] = pairSyncStatusProperty;
            // Synchro wrappers
            ReadOnlyObjectWrapper<ASMData.SyncStatus> pairSyncWrapper = new ReadOnlyObjectWrapper<>(ASMData.SyncStatus.NO_LOCK);
            // Binding only when the property exists keeps the wrapper at NO_LOCK for a pair the
            // device does not report.
            if (pairSyncStatusProperty != null) {
                pairSyncWrapper.bind(Bindings.createObjectBinding(
                        () -> {
                            // The Integer code is read fresh on every recomputation and passed
                            // unchanged to getFromCode, which decides the status.
                            Integer code = pairSyncStatusProperty.getValue(Integer.class);
                            return ASMData.SyncStatus.getFromCode(code);
                        },
                        pairSyncStatusProperty.valueProperty()
                ));
            }
            pairSyncStatusWrappers[pair] = pairSyncWrapper;

            // Pair Src Properties
            PropertyFX pairSrcProperty = this.virtualDeviceFX.getProperty("slot" + (idx + 1) + "Src" + (pair + 1));
            pairSrcProperties[pair] = pairSrcProperty;
            // Pair Src Wrappers
            ReadOnlyBooleanWrapper pairSrcWrapper = new ReadOnlyBooleanWrapper(false);
            if (pairSrcProperty != null) {
                // The binding takes the property's Boolean and unboxes it into the wrapper.
                pairSrcWrapper.bind(Bindings.createBooleanBinding(
                        () -> pairSrcProperty.getValue(Boolean.class),
                        pairSrcProperty.valueProperty()
                ));
            }
            pairSrcWrappers[pair] = pairSrcWrapper;

            // out dark flag
            PropertyFX pairOutDarkProperty = this.virtualDeviceFX.getProperty("slot" + (idx + 1) + "AesOutDark" + (pair + 1));
            pairOutDarkProperties[pair] = pairOutDarkProperty;
            // out dark flag wrappers
            ReadOnlyBooleanWrapper pairOutDarkWrapper = new ReadOnlyBooleanWrapper(false);
            if (pairOutDarkProperty != null) {
                pairOutDarkWrapper.bind(Bindings.createBooleanBinding(
                        () -> pairOutDarkProperty.getValue(Boolean.class),
                        pairOutDarkProperty.valueProperty()
                ));
            }
            pairOutDarkWrappers[pair] = pairOutDarkWrapper;
        }

        // Priority rule: any pair in SYNC gives SYNC, otherwise any pair in LOCK gives LOCK,
        // otherwise NO_LOCK. For example, pairs [LOCK, NO_LOCK, SYNC, NO_LOCK] give SYNC, and
        // [NO_LOCK, LOCK, NO_LOCK, NO_LOCK] give LOCK. The pair wrappers are passed as
        // dependencies, so a change in any pair recomputes the slot status.
        syncStatus.bind(Bindings.createObjectBinding(
                () -> {
                    boolean sync = false;
                    boolean lock = false;
                    for (ReadOnlyObjectWrapper<ASMData.SyncStatus> wrapper: pairSyncStatusWrappers) {
                        ASMData.SyncStatus pairStatus = wrapper.get();
                        if (Objects.equals(pairStatus, ASMData.SyncStatus.SYNC)) {
                            sync = true;
                        } else if (Objects.equals(pairStatus, ASMData.SyncStatus.LOCK)) {
                            lock = true;
                        }
                    }
                    if (sync) {
                        return ASMData.SyncStatus.SYNC;
                    } else if (lock) {
                        return ASMData.SyncStatus.LOCK;
                    } else {
                        return ASMData.SyncStatus.NO_LOCK;
                    }
                },
                pairSyncStatusWrappers
        ));

        // These run last, after every wrapper exists. They pick up the overridden channel-binding
        // hooks below.
        bindInputValidChannels();
        bindOutputValidChannels();
    }

    /**
     * pair must be 0 to 3; any other index throws ArrayIndexOutOfBoundsException. Callers get the
     * read-only view, so they can observe the status but cannot rebind it.
     */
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
     * Requires that the device has the source property for this pair, because the value goes
     * straight to the stored PropertyFX. The wrapper then follows the change through its binding.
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
     * Like setPairSrc, this needs the output-dark property to exist for the pair and changes the
     * wrapper only through the property binding.
     */
    public void setPairOutDark(int pair, boolean outDark) {
        PropertyFX outDarkProperty = pairOutDarkProperties[pair];
        outDarkProperty.setValue(outDark);
    }

    @Override
    protected ASMData.SlotType getSlotTypeFromCode(int code) {
        // Decodes the module code as a MavenData.IOSlot. The level-configuration and channel hooks
        // below cast the slot type back to IOSlot.
        return MavenData.IOSlot.getFromCode(code);
    }

    @Override
    protected BasicMavenFacade.Slot getTheSlot() {
        // Maps idx 0 to HW_SLOT1. valueOf throws IllegalArgumentException if the Slot enum has no
        // constant for the computed name.
        return BasicMavenFacade.Slot.valueOf("HW_SLOT" + (idx+1));
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType slotType) {
        // The cast holds when slotType came from getSlotTypeFromCode above.
        return MavenLevelConfigurationHelper.computeSlotLevelConfigurationIn((MavenData.IOSlot) slotType);
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType slotType) {
        return MavenLevelConfigurationHelper.computeSlotLevelConfigurationOut((MavenData.IOSlot) slotType);
    }

    public ComponentDomainElementFX<?> getPairSyncComponentDomainElementFX(int pair) {
        // Casts the stored property, so a missing pair property returns null, and a property that
        // is not a ComponentDomainElementFX throws ClassCastException.
        return (ComponentDomainElementFX<?>) pairSyncStatusProperties[pair];
    }
    public ComponentDomainElementFX<?> getPairSrcComponentDomainElementFX(int pair) {
        return (ComponentDomainElementFX<?>) pairSrcProperties[pair];
    }
    public ComponentDomainElementFX<?> getPairOutDarkComponentDomainElementFX(int pair) {
        return (ComponentDomainElementFX<?>) pairOutDarkProperties[pair];
    }

    @Override
    protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        // The count is recomputed only when moduleProperty changes. EMPTY and the output-only
        // AN8_O modules give 0 inputs, and every input or I/O module gives 8. Because a switch
        // expression over an enum must be exhaustive, a new IOSlot constant has to be added here
        // before the code compiles.
        return Bindings.createIntegerBinding(
                () -> {
                    MavenData.IOSlot currentModule = (MavenData.IOSlot) getModule();
                    return switch (currentModule) {
                        case EMPTY,
                                AN8_O_AKM,
                                AN8_O_ESS,
                                AN8_O_CIRRUS -> 0;
                        case AN8_I_AKM,
                                AN8_I_ESS,
                                MIC8_LINE_I_AKM,
                                MIC8_LINE_I_ESS,
                                MIC_HD_I_AKM,
                                MIC_HD_I_ESS,
                                AN8_IO_AKM,
                                AN8_IO_HYBRID,
                                AN8_IO_ESS,
                                MIC_HD_IO_AKM,
                                MIC_HD_IO_HYBRID,
                                MIC_HD_IO_ESS,
                                MIC8_LINE_IO_AKM,
                                MIC8_LINE_IO_HYBRID,
                                MIC8_LINE_IO_ESS,
                                AN8_IO_CIRRUS,
                                MIC8_LINE_IO_CIRRUS,
                                MIC_HD_IO_CIRRUS,
                                AES4_IO,
                                AES4_SRC_IO_2,
                                AES4_SRC_IO -> 8;
                    };
                },
                moduleProperty()
        );
    }

    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        // Mirrors the input binding: EMPTY and the input-only modules give 0 outputs, while the
        // output and I/O modules give 8. For example, AN8_IO_AKM has 8 channels each way, and
        // AN8_I_AKM has 8 inputs and 0 outputs.
        return Bindings.createIntegerBinding(
                () -> {
                    MavenData.IOSlot currentModule = (MavenData.IOSlot) getModule();
                    return switch (currentModule) {
                        case EMPTY,
                                AN8_I_AKM,
                                AN8_I_ESS,
                                MIC8_LINE_I_AKM,
                                MIC8_LINE_I_ESS,
                                MIC_HD_I_AKM,
                                MIC_HD_I_ESS-> 0;
                        case AN8_O_AKM,
                                AN8_O_ESS,
                                AN8_IO_AKM,
                                AN8_IO_HYBRID,
                                AN8_IO_ESS,
                                MIC_HD_IO_AKM,
                                MIC_HD_IO_HYBRID,
                                MIC_HD_IO_ESS,
                                MIC8_LINE_IO_AKM,
                                MIC8_LINE_IO_HYBRID,
                                MIC8_LINE_IO_ESS,
                                AN8_O_CIRRUS,
                                AN8_IO_CIRRUS,
                                MIC8_LINE_IO_CIRRUS,
                                MIC_HD_IO_CIRRUS,
                                AES4_IO,
                                AES4_SRC_IO_2,
                                AES4_SRC_IO -> 8;
                    };
                },
                moduleProperty()
        );
    }
}
