/*
 * Exposes one hardware I/O slot's per-pair sync status, source flag and output-dark flag as
 * read-only JavaFX properties, each built from a device property named after the slot and pair
 * number. The constructor looks up four pairs of each kind and binds a wrapper to each property it
 * finds. Where a lookup returns null, the wrapper keeps its unbound default (NO_LOCK or false).
 * The inherited slot sync status is then bound across all pair wrappers, and the valid-channel
 * bindings are set up last. Setters write straight to the device properties, and the read-only
 * wrappers follow through their bindings.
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

import pro.alvetro.directout.controller.json.ASMData.SyncStatus;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.facade.maven.BasicMavenFacade.Slot;
import pro.alvetro.directout.utils.MavenLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class MavenHwSlotFacade extends MavenSlotFacade{

    /**
     * Raw device properties indexed by pair 0–3. An entry stays null when the device has no
     * property of that name.
     */
    private final PropertyFX[] pairSyncStatusProperties = new PropertyFX[4];
    private final PropertyFX[] pairSrcProperties        = new PropertyFX[4];
    private final PropertyFX[] pairOutDarkProperties    = new PropertyFX[4];

    /**
     * Read-only wrappers indexed by pair 0–3. Every entry is filled by the constructor, so the
     * wrappers exist even when the matching device property does not.
     */
    private final ReadOnlyObjectWrapper<SyncStatus>[] pairSyncStatusWrappers = new ReadOnlyObjectWrapper[4];
    private final ReadOnlyBooleanWrapper[]            pairSrcWrappers        = new ReadOnlyBooleanWrapper[4];
    private final ReadOnlyBooleanWrapper[]            pairOutDarkWrappers    = new ReadOnlyBooleanWrapper[4];

    public MavenHwSlotFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx, "slot" + (idx + 1));

        for (int pair = 0; pair < 4; ++pair) {
            // Sync comes from the status properties, while Src and AesOutDark below come from
            // getProperty. For example, idx 0 and pair 0 look up "slot1Sync1", "slot1Src1" and
            // "slot1AesOutDark1".
            PropertyFX pairSyncStatusProperty = this.virtualDeviceFX.getStatusProperty("slot" + (idx + 1) + "Sync" + (pair + 1));
            pairSyncStatusProperties[pair] = pairSyncStatusProperty;
            ReadOnlyObjectWrapper<SyncStatus> pairSyncWrapper = new ReadOnlyObjectWrapper<>(SyncStatus.NO_LOCK);
            if (pairSyncStatusProperty != null) {
                pairSyncWrapper.bind(Bindings.createObjectBinding(
                        ()->{
                            // The stored integer code is decoded into a SyncStatus each time the
                            // device property's value changes.
                            Integer code = pairSyncStatusProperty.getValue(Integer.class);
                            return SyncStatus.getFromCode(code);
                        },
                        pairSyncStatusProperty.valueProperty()));
            }
            pairSyncStatusWrappers[pair] = pairSyncWrapper;

            PropertyFX pairSrcProperty = this.virtualDeviceFX.getProperty("slot" + (idx + 1) + "Src" + (pair + 1));
            pairSrcProperties[pair] = pairSrcProperty;
            ReadOnlyBooleanWrapper pairSrcWrapper = new ReadOnlyBooleanWrapper(false);
            if (pairSrcProperty != null) {
                pairSrcWrapper.bind(Bindings.createBooleanBinding(() -> pairSrcProperty.getValue(Boolean.class), pairSrcProperty.valueProperty()));
            }
            pairSrcWrappers[pair] = pairSrcWrapper;

            PropertyFX pairOutDarkProperty = this.virtualDeviceFX.getProperty("slot" + (idx + 1) + "AesOutDark" + (pair + 1));
            pairOutDarkProperties[pair] = pairOutDarkProperty;
            ReadOnlyBooleanWrapper pairOutDarkWrapper = new ReadOnlyBooleanWrapper(false);
            if (pairOutDarkProperty != null) {
                pairOutDarkWrapper.bind(Bindings.createBooleanBinding(() -> pairOutDarkProperty.getValue(Boolean.class), pairOutDarkProperty.valueProperty()));
            }
            pairOutDarkWrappers[pair] = pairOutDarkWrapper;
        }

        // The slot status is the best status reported by any of its pairs
        syncStatus.bind(Bindings.createObjectBinding(()->{
            // SYNC ranks above LOCK, and anything else yields NO_LOCK. Pairs NO_LOCK, LOCK, SYNC,
            // NO_LOCK give SYNC, and pairs LOCK, NO_LOCK, NO_LOCK, NO_LOCK give LOCK. The whole
            // wrapper array is the dependency list, so a change in any pair recomputes the result.
            boolean sync = false;
            boolean lock = false;
            for (ReadOnlyObjectWrapper<SyncStatus> pair : pairSyncStatusWrappers) {
                SyncStatus pairStatus = pair.get();
                if      (Objects.equals(pairStatus, SyncStatus.SYNC))       sync = true;
                else if (Objects.equals(pairStatus, SyncStatus.LOCK))                 lock = true;
            }
            if (sync)       return SyncStatus.SYNC;
            else if (lock)                return SyncStatus.LOCK;
            else                          return SyncStatus.NO_LOCK;
        }, (Observable[]) pairSyncStatusWrappers));

        // Runs after every pair wrapper and the slot sync binding have been created.
        bindInputValidChannels();
        bindOutputValidChannels();
    }

    /**
     * Pair is a zero-based index from 0 to 3. Any other value throws
     * ArrayIndexOutOfBoundsException here and in the other per-pair accessors.
     */
    public ReadOnlyObjectProperty<SyncStatus> pairSyncStatusProperty(int pair) {
        ReadOnlyObjectWrapper<SyncStatus> wrapper = pairSyncStatusWrappers[pair];
        return wrapper.getReadOnlyProperty();
    }

    public SyncStatus getPairSyncStatusProperty(int pair) {
        ReadOnlyObjectWrapper<SyncStatus> wrapper = pairSyncStatusWrappers[pair];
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
     * Writes to the device property, not the wrapper. isPairSrc and pairSrcProperty reflect the
     * new value once the property's valueProperty changes.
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

    public void setPairOutDark(int pair, boolean outDark) {
        PropertyFX outDarkProperty = pairOutDarkProperties[pair];
        outDarkProperty.setValue(outDark);
    }

    @Override
    protected SlotType getSlotTypeFromCode(int code) {
        return MavenData.IOSlot.getFromCode(code);
    }

    @Override
    protected Slot getTheSlot() {
        // Maps the zero-based slot index to a one-based constant name: idx 0 gives HW_SLOT1.
        // valueOf throws IllegalArgumentException when Slot has no constant of that name.
        return Slot.valueOf("HW_SLOT" + (1 + idx));
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigIn(SlotType slotType) {
        // The cast expects slotType to be a MavenData.IOSlot, which is the type
        // getSlotTypeFromCode returns in this class.
        return MavenLevelConfigurationHelper.computeSlotLevelConfigurationIn((MavenData.IOSlot) slotType);
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigOut(SlotType slotType) {
        return MavenLevelConfigurationHelper.computeSlotLevelConfigurationOut((MavenData.IOSlot) slotType);
    }

    public ComponentDomainElementFX<?> getPairSyncComponentDomainElementFX(int pair) {
        // Returns the raw property cast to a domain element, or null when that pair's property was
        // not found.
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
        // Recomputed whenever moduleProperty changes. Output-only analogue modules and EMPTY
        // report 0 input channels, and every module with inputs reports 8.
        return Bindings.createIntegerBinding(()->{
           switch ((MavenData.IOSlot)getModule()) {
               case EMPTY:
               case AN8_O_ESS:
               case AN8_O_AKM:
               case AN8_O_CIRRUS:
                   return 0;

               case AES4_IO:
               case AES4_SRC_IO:
               case AES4_SRC_IO_2:
               case AN8_I_ESS:
               case AN8_I_AKM:
               case AN8_IO_ESS:
               case AN8_IO_AKM:
               case AN8_IO_HYBRID:
               case AN8_IO_CIRRUS:
               case MIC_HD_I_ESS:
               case MIC_HD_I_AKM:
               case MIC_HD_IO_ESS:
               case MIC_HD_IO_AKM:
               case MIC_HD_IO_HYBRID:
               case MIC_HD_IO_CIRRUS:
               case MIC8_LINE_I_ESS:
               case MIC8_LINE_I_AKM:
               case MIC8_LINE_IO_ESS:
               case MIC8_LINE_IO_AKM:
               case MIC8_LINE_IO_HYBRID:
               case MIC8_LINE_IO_CIRRUS:
                   return 8;
           }

           // Reached only when the module is an IOSlot constant that no case above lists.
           throw new IncompatibleClassChangeError();
        }, moduleProperty());
    }

    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        // Mirrors the input binding. Input-only modules and EMPTY report 0 output channels, and
        // every module with outputs reports 8.
        return Bindings.createIntegerBinding(()->{
            switch ((MavenData.IOSlot) getModule()) {
                case EMPTY:
                case AN8_I_ESS:
                case AN8_I_AKM:
                case MIC_HD_I_ESS:
                case MIC_HD_I_AKM:
                case MIC8_LINE_I_ESS:
                case MIC8_LINE_I_AKM:
                    return 0;

                case AES4_IO:
                case AES4_SRC_IO:
                case AES4_SRC_IO_2:
                case AN8_O_ESS:
                case AN8_O_AKM:
                case AN8_IO_ESS:
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_O_CIRRUS:
                case AN8_IO_CIRRUS:
                case MIC_HD_IO_ESS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_CIRRUS:
                case MIC8_LINE_IO_ESS:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_CIRRUS:
                    return 8;
            }
            throw new IncompatibleClassChangeError();
        }, moduleProperty());
    }

}
