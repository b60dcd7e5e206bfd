/*
 * Drives a sync-source LED for one Netbase Duo slot on a Maven network module. linkToProperties
 * stores the module's slot-type property, which isHiddenCondition reads. disabledCondition instead
 * returns a live binding on the clock's sync-source status rather than reading a field.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoSyncSourceLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoSyncSourceLed extends NetbaseDuoSyncSourceLed {
    public MavenNetbaseDuoSyncSourceLed(final VirtualDeviceFX virtualDeviceFX,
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
        // isHiddenCondition reads this property, so it must be set before that method is used.
        this.networkModule = networkFacade.moduleProperty();
    }

    @Override
    protected BasicNetbaseDuoModuleFacade getModuleFacade(final VirtualDeviceFX virtualDeviceFX) {
        final var mavenFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        return mavenFacade.getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade();
    }

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SlotType> networkModule;

    @Override
    protected boolean isHiddenCondition() {
        final var slot = (MavenData.NetworkSlot) networkModule.get();
        // Hidden for an empty position or for any module that is not a Netbase Duo; the EMPTY
        // check runs first, so isNetbaseDuo is only asked of a non-empty slot.
        return Objects.equals(slot, MavenData.NetworkSlot.EMPTY) || !slot.isNetbaseDuo();
    }

    @Override
    protected ObservableBooleanValue disabledCondition(final VirtualDeviceFX virtualDeviceFX) {
        // Module indices start at 0 and source names at 1, so moduleIdx 0 becomes NETWORK1;
        // valueOf throws IllegalArgumentException if no constant has that name.
        final var mySource = MavenData.SyncSource.valueOf("NETWORK" + (moduleIdx + 1));
        final var theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final var clockFacade = theFacade.getClockFacade();
        // The binding stays true, and the LED stays disabled, while the clock's source is anything
        // other than this module's, null included; it turns false only when the status equals
        // mySource.
        return Bindings.notEqual(clockFacade.syncSourceStatusProperty(), mySource);
    }
}
