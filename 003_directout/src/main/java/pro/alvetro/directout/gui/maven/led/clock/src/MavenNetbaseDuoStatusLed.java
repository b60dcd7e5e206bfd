/*
 * Drives a status LED for one Netbase Duo slot on a Maven network module, found by the module and
 * slot indices passed to the constructor. linkToProperties fetches the module's slot-type property
 * and the clock's sync-source status property. The three condition overrides read those fields, so
 * they rely on linkToProperties having run first. The module and slot facades are looked up again
 * through MavenFacadeHelper on each call.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoStatusLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoStatusLed extends NetbaseDuoStatusLed {
    /**
     * The sync source that this module stands for, set in linkToProperties and compared with the
     * clock's current source to decide master state.
     */
    protected MavenData.SyncSource mySource;

    public MavenNetbaseDuoStatusLed(final VirtualDeviceFX virtualDeviceFX,
                                    final int moduleIdx,
                                    final int slotIdx) {
        super(virtualDeviceFX,
                moduleIdx,
                slotIdx);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        final var theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final var networkFacade = theFacade.getNetworkFacade(moduleIdx);
        this.networkModule = networkFacade.moduleProperty();
        // sync sources are numbered from 1, module indices from 0
        mySource = MavenData.SyncSource.valueOf("NETWORK" + (moduleIdx + 1));
        final var clockFacade = theFacade.getClockFacade();
        // This is a clock-wide property, and each module's LED compares the same value against its
        // own mySource.
        this.syncSource = clockFacade.syncSourceStatusProperty();
    }

    @Override
    protected BasicNetbaseDuoModuleFacade getModuleFacade(final VirtualDeviceFX virtualDeviceFX) {
        final var mavenFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return mavenFacade.getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade();
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(final VirtualDeviceFX virtualDeviceFX) {
        final var mavenFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return mavenFacade
                .getNetworkFacade(moduleIdx)
                .getNetbaseDuoModuleFacade()
                .getSlotFacade(slotIdx);
    }

    @DefaultListenable
    protected ReadOnlyObjectProperty<MavenData.SlotType> networkModule;

    @Override
    protected boolean isHiddenCondition() {
        // Assumes the module property holds a MavenData.NetworkSlot; any other SlotType makes the
        // cast throw ClassCastException.
        final var slot = (MavenData.NetworkSlot) networkModule.get();
        return !slot.isNetbaseDuo();
    }

    @Override
    protected boolean isDisabledCondition() {
        final var slot = (MavenData.NetworkSlot) networkModule.get();
        // Disabled only when the module position holds NetworkSlot.EMPTY; whether the LED is
        // hidden is decided separately by isHiddenCondition.
        return Objects.equals(slot, MavenData.NetworkSlot.EMPTY);
    }

    @DefaultListenable
    protected ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;

    @Override
    protected boolean isModuleMasterCondition() {
        final MavenData.SyncSource currentSyncSource = syncSource.get();
        // For example, moduleIdx 1 gives NETWORK2, so the LED shows master only while syncSource
        // holds NETWORK2; a null status never counts as master.
        return Objects.equals(currentSyncSource, mySource);
    }
}
