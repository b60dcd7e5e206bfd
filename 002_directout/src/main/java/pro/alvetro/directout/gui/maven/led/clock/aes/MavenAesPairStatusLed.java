/*
 * Drives a lock/sync LED for one AES pair on one hardware slot of a Maven device. The constructor
 * stores the slot index and pair number as named control parameters. linkToProperties reads them
 * back, resolves that slot's facade, and keeps the slot's module type property and the pair's sync
 * status property. updateStatus turns those two values into a LockSyncStatus. linkToProperties has
 * to run first, because until it sets the module property updateStatus can only report INVISIBLE.
 */
package pro.alvetro.directout.gui.maven.led.clock.aes;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.ASMData.SyncStatus;
import pro.alvetro.directout.controller.json.maven.MavenData.IOSlot;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAesPairStatusLed extends DefaultLockSyncLed {

    /**
     * Parameter keys. The constructor uses them to store the slot index and pair, and
     * linkToProperties uses them to read the values back.
     */
    public static final String PARAMETER_INDEX = "slotIdx";
    public static final String PARAMETER_PAIR = "pair";

    @DefaultListenable
    private ReadOnlyObjectProperty<SyncStatus> syncStatus;
    @DefaultListenable
    private ReadOnlyObjectProperty<SlotType> module;


    public MavenAesPairStatusLed(VirtualDeviceFX virtualDeviceFX, int slotIdx, int pair) {
        // The slot index and pair travel only as named parameters, so they are not kept in fields
        // of their own.
        super(virtualDeviceFX,
                7D,
                new DefaultControlParameter(PARAMETER_INDEX, slotIdx),
                new DefaultControlParameter(PARAMETER_PAIR, pair)
        );
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // The stored values were autoboxed from int in the constructor, so these casts unbox them
        // back to the same numbers.
        final int idx = (int) getParameters().get(PARAMETER_INDEX);
        final int pair = (int) getParameters().get(PARAMETER_PAIR);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        int NUM_SLOTS = MavenType.getConstants(virtualDeviceFX).SLOTs();

        // A slot index at or beyond the device's slot count leaves both properties null, so the
        // LED stays INVISIBLE. For example, with 4 slots an index of 4 returns here.
        if(idx >= NUM_SLOTS) return;

        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);

        // The module type decides whether the pair status means anything at all. The sync status
        // is looked up per pair on the same slot facade.
        this.module = slotFacade.moduleProperty();
        this.syncStatus = slotFacade.pairSyncStatusProperty(pair);
    }

    public void updateStatus() {
        // A null module means linkToProperties has not run yet or returned early for an
        // out-of-range slot.
        if (this.module == null) {
            setStatus(LockSyncStatus.INVISIBLE);
            return;
        }
        // Assumes the slot's module value is an IOSlot. Any other SlotType implementation fails
        // this cast.
        IOSlot currentModule = (IOSlot) this.module.get();

        // Only the two AES4 module types carry pair sync information. Any other module, including
        // a null value, shows DISABLED.
        if (!Objects.equals(currentModule, IOSlot.AES4_IO) && !Objects.equals(currentModule, IOSlot.AES4_SRC_IO)) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        SyncStatus currentSyncStatus = (SyncStatus) this.syncStatus.get();

        // Maps the three device sync states one to one onto LED states. Any other value leaves the
        // status that was set before.
        switch (currentSyncStatus) {
            case NO_LOCK:
                setStatus(LockSyncStatus.NO_LOCK);
                break;
            case LOCK:
                setStatus(LockSyncStatus.LOCK);
                break;
            case SYNC:
                setStatus(LockSyncStatus.SYNC);
                break;
        }
    }

}
