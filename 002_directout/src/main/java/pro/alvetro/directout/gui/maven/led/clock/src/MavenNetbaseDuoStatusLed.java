/*
 * Maven variant of the Netbase Duo status LED. Module and slot facades are resolved through the
 * network module at moduleIdx. After the base linking, linkToProperties stores the network
 * module's type property, derives the clock sync source name for this module, and stores the
 * clock's current sync source property. The LED is hidden unless the module is a Netbase Duo,
 * disabled when the module slot is empty, and shown as master while the clock's sync source equals
 * this module's source.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
import pro.alvetro.directout.controller.json.maven.MavenData.SyncSource;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoStatusLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoStatusLed extends NetbaseDuoStatusLed {

    @DefaultListenable
    protected ReadOnlyObjectProperty<SlotType> networkModule;
    @DefaultListenable
    protected ReadOnlyObjectProperty<SyncSource> syncSource;

    /**
     * Computed once in linkToProperties and compared in isModuleMasterCondition. It is not
     * observed for changes.
     */
    protected SyncSource mySource;

    public MavenNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);
        this.networkModule = networkFacade.moduleProperty();
        // The source name uses the one-based module number, so moduleIdx 0 gives NETWORK1. valueOf
        // throws IllegalArgumentException if no constant has that name.
        mySource = SyncSource.valueOf("NETWORK" + (moduleIdx + 1));

        MavenClockFacade clockFacade = theFacade.getClockFacade();
        this.syncSource = clockFacade.syncSourceStatusProperty();
    }

    @Override
    protected BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade();
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // Resolves the same Netbase Duo module facade as getModuleFacade, then picks the slot at
        // slotIdx.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }

    @Override
    protected boolean isHiddenCondition() {
        NetworkSlot slot = (NetworkSlot) this.networkModule.get();
        return !slot.isNetbaseDuo();
    }

    @Override
    protected boolean isDisabledCondition() {
        NetworkSlot slot = (NetworkSlot) this.networkModule.get();
        // Only the EMPTY module type disables the LED. Other non-Duo modules are already hidden by
        // isHiddenCondition.
        return Objects.equals(slot, NetworkSlot.EMPTY);
    }

    @Override
    protected boolean isModuleMasterCondition() {
        SyncSource currentSyncSource = (SyncSource) this.syncSource.get();
        // True only while the clock reports exactly this module's source. A null source gives
        // false.
        return Objects.equals(currentSyncSource, mySource);
    }
}
