/*
 * Maven variant of the MADI netbase sync source LED. It resolves its module facade through the
 * network module at moduleIdx and adds the module type property used for visibility. Unlike the
 * hidden check, the disabled state is not a field. It is a live binding built straight from the
 * clock facade each time disabledCondition is called, so it does not depend on the fields set in
 * linkToProperties.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
import pro.alvetro.directout.controller.json.maven.MavenData.SyncSource;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.MadiNetbaseSyncSourceLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseSyncSourceLed extends MadiNetbaseSyncSourceLed {

    @DefaultListenable
    private ReadOnlyObjectProperty<SlotType> networkModule;


    public MavenMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);

        // isHiddenCondition reads this property, so it needs this assignment to have happened.
        this.networkModule = networkFacade.moduleProperty();
    }

    @Override
    protected BasicMadi2ModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade();
    }

    @Override
    protected ObservableBooleanValue disabledCondition(VirtualDeviceFX virtualDeviceFX) {
        // Maps moduleIdx to its one-based clock source name. For example, moduleIdx 1 gives
        // NETWORK2.
        SyncSource mySource = SyncSource.valueOf("NETWORK" + (moduleIdx + 1));
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        // The binding re-evaluates whenever the clock's sync source status changes. It is true,
        // meaning disabled, while any other source is reported.
        return Bindings.notEqual(clockFacade.syncSourceStatusProperty(), mySource);
    }


    @Override
    protected boolean isHiddenCondition() {
        NetworkSlot slot = (NetworkSlot) this.networkModule.get();
        // && binds tighter than ||, so the last term is (not MADI4 and slotIdx >= 2). Slots 0 and
        // 1 show on any MADI netbase, and slots 2 and up only on a MADI4 netbase. For example, a
        // non-MADI4 netbase with slotIdx 2 is hidden. The EMPTY check comes first and
        // short-circuits the rest.
        return Objects.equals(slot, NetworkSlot.EMPTY)
                || !slot.isMadiNetbase()
                || !(slot.isMadi4Netbase()) && (slotIdx >= 2);
    }

}
