/*
 * Sync-source LED for a slot of a MADI netbase network module on this device. The module facade
 * comes from the network facade for moduleIdx. linkToProperties keeps the parent's linking and
 * then stores the module-type property read by isHiddenCondition. The disabled state is a live
 * binding to the clock's sync-source status, so the LED enables itself only while this module is
 * the source.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.MadiNetbaseSyncSourceLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseSyncSourceLed extends MadiNetbaseSyncSourceLed {

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SlotType> networkModule;

    public MavenMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);
        networkModule = networkFacade.moduleProperty();
    }

    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade();
    }

    @Override
    protected ObservableBooleanValue disabledCondition(VirtualDeviceFX virtualDeviceFX) {
        // Name built from the 1-based module number, so moduleIdx 0 gives NETWORK1; valueOf throws
        // if no constant has that name.
        MavenData.SyncSource mySource = MavenData.SyncSource.valueOf("NETWORK" + (moduleIdx + 1));
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        // The binding recomputes whenever the sync-source status changes, and yields true
        // (disabled) whenever it differs from this module's source.
        return Bindings.notEqual(clockFacade.syncSourceStatusProperty(), mySource);
    }

    @Override
    protected boolean isHiddenCondition() {
        MavenData.NetworkSlot slot = (MavenData.NetworkSlot) networkModule.get();

        // The EMPTY check comes first, so the slot tests are not reached for an empty module. Only
        // slot indices 0 and 1 exist on a netbase that is not MADI4. Example: on such a module,
        // slotIdx 2 or 3 is hidden and slotIdx 0 or 1 is shown.
        return Objects.equals(slot, MavenData.NetworkSlot.EMPTY) ||
                !slot.isMadiNetbase() ||
                (!slot.isMadi4Netbase() && slotIdx >= 2);
    }

}
