package pro.alvetro.directout.device.ace;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AceSumMatrixPATab;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FxToolkit;

/**
 * The PA Tuning mode's MatMix tab lays out the shared matrix source strips with their assign LED
 * and number rows folded away, which needs the strip layout's six grid rows.
 */
class AcePATuningMatMixTest {

    @Test
    void matMixOpensInPATuningMode() throws Exception {
        DeviceHomes.start();
        DeviceHomes.startRecording();
        VirtualDeviceFX device = DeviceHomes.addDevice("Ace");
        AceHome home = (AceHome) DeviceHomes.openHome(device, DeviceHomes.buildRack(device));
        TabSelector paTuning = home.getPaTuningModeTabSelector();
        paTuning.selectTabFromKey(paTuning.getTabInfoHolder().getByClazz(AceSumMatrixPATab.class).getKey()).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        assertInstanceOf(AceSumMatrixPATab.class, paTuning.getSelectedTab());
        DeviceHomes.assertNoErrors();
    }
}
