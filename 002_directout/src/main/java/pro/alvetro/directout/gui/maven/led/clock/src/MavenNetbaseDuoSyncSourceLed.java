/*
 * Maven variant of the Netbase Duo sync source LED. It resolves its module facade through the
 * network module at moduleIdx and stores that module's type property for the hidden check. The
 * disabled state is a live binding on the clock facade's sync source status, built fresh each time
 * disabledCondition is called. That binding is true whenever the clock's source is not this
 * module's NETWORK constant.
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
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoSyncSourceLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoSyncSourceLed extends NetbaseDuoSyncSourceLed {

    @DefaultListenable
    private ReadOnlyObjectProperty<SlotType> networkModule;


    public MavenNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);

        // isHiddenCondition reads this property, so it needs linking to have run.
        this.networkModule = networkFacade.moduleProperty();
    }

    @Override
    protected BasicNetbaseDuoModuleFacade getModuleFacade(VirtualDeviceFX virtualDeviceFX) {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade();
    }

    @Override
    protected boolean isHiddenCondition() {
        NetworkSlot slot = (NetworkSlot) this.networkModule.get();
        // Hidden for an empty module slot or any module that is not a Netbase Duo. The EMPTY test
        // comes first and short-circuits the second.
        return Objects.equals(slot, NetworkSlot.EMPTY)
                || !slot.isNetbaseDuo();
    }

    @Override
    protected ObservableBooleanValue disabledCondition(VirtualDeviceFX virtualDeviceFX) {
        // The one-based module number forms the source name, so moduleIdx 2 gives NETWORK3.
        SyncSource mySource = SyncSource.valueOf("NETWORK" + (moduleIdx + 1));
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        // The binding re-evaluates whenever the clock's sync source status changes. The LED stays
        // disabled while any other source is reported.
        return Bindings.notEqual(clockFacade.syncSourceStatusProperty(), mySource);
    }

}
