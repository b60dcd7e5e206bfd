/*
 * Status LED for a slot of a MADI2 network module on this device. linkToProperties keeps the
 * parent's linking, then stores three things: the module-type property, the clock's sync-source
 * status property, and this module's own SyncSource constant. The three condition overrides read
 * them. The LED is hidden unless the module is a MADI netbase, disabled when the module slot is
 * EMPTY, and treated as module master when the current sync source equals its own constant. Every
 * condition therefore needs linkToProperties to have run first.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoStatusLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcIoStatusLed extends Madi2SrcIoStatusLed {

    /**
     * The sync source that means this network module; it is compared against syncSource to decide
     * master state.
     */
    protected MavenData.SyncSource mySource;

    @DefaultListenable
    protected ReadOnlyObjectProperty<MavenData.SlotType> networkModule;
    @DefaultListenable
    protected ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;

    public MavenMadi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);
        networkModule = networkFacade.moduleProperty();
        // The 1-based module number picks the constant, so moduleIdx 0 gives NETWORK1. valueOf
        // throws IllegalArgumentException when no such constant exists.
        mySource = MavenData.SyncSource.valueOf("NETWORK" + (moduleIdx + 1));
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        syncSource = clockFacade.syncSourceStatusProperty();
    }

    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        // Shared by getSlotFacade below, so both resolve through the same network facade for
        // moduleIdx.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade();
    }

    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return getModuleFacade(virtualDeviceFX).getSlotFacade(slotIdx);
    }

    @Override
    protected boolean isHiddenCondition() {
        MavenData.NetworkSlot slot = (MavenData.NetworkSlot) networkModule.get();
        return !slot.isMadiNetbase();
    }

    @Override
    protected boolean isDisabledCondition() {
        MavenData.NetworkSlot slot = (MavenData.NetworkSlot) networkModule.get();
        // An EMPTY module disables the LED; it stays visible only if the hide check above passes.
        return Objects.equals(slot, MavenData.NetworkSlot.EMPTY);
    }

    @Override
    protected boolean isModuleMasterCondition() {
        MavenData.SyncSource currentSyncSource = syncSource.get();
        // True only while the clock reports this module's own source, for example NETWORK2 for
        // moduleIdx 1.
        return Objects.equals(currentSyncSource, mySource);
    }
}
