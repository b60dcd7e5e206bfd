/*
 * Shows whether MADI redundancy is on for one MADI pair and switches it when clicked.
 * linkToProperties reads the pair index and binds a local mode wrapper to that pair's redundancy
 * facade, and updateStatus lights the LED for any mode other than PRIORITY_OFF. When clicked while
 * off, the handler shows a warning whose action sets PRIORITY_XOR. When clicked while on, it sets
 * PRIORITY_OFF and sets both EARS blocks of the pair to EARS_OFF. Clicks are ignored until
 * linkToProperties has created the wrapper.
 */
package pro.alvetro.directout.gui.ace.controls.led.settings.redundancy;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.stage.Window;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData.MadiRedundancy;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPortEnum;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPriority;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiRedundancyEnabledLed extends DefaultOnOffLed {

    private static final String PARAMETER_MADI_PAIR = "madiPair";

    /**
     * Copied from the parameters in linkToProperties; it stays 0 until then.
     */
    private int madiPair;

    @DefaultListenable
    private ReadOnlyObjectWrapper<MadiRedundancy> redundancyMode;

    public AceMadiRedundancyEnabledLed(VirtualDeviceFX virtualDeviceFX, int madiPair) {
        super(virtualDeviceFX, 35, new DefaultControlParameter(PARAMETER_MADI_PAIR, madiPair));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

        setOnMouseClicked(e->{
            // The wrapper exists only after linkToProperties has run, so earlier clicks do
            // nothing.
            if (redundancyMode == null) return;

            final MadiRedundancy currentMode = redundancyMode.get();

            boolean priorityOff = Objects.equals(currentMode, MadiRedundancy.PRIORITY_OFF);

            // Turning redundancy on goes through a confirmation dialog, while turning it off
            // happens at once.
            if (priorityOff) {
                Window window = getScene().getWindow();

                // Any pair other than 0 or 1 leaves target empty, so the message names no MADI
                // ports.
                String target = "";
                if (madiPair == 0) target = "MADI 1-2";
                else if (madiPair == 1) target = "MADI 3-4";

                // The mode change is placed in the lambda passed to showWarning, not run here, so
                // nothing is set by this call itself.
                GUICommandInvoker.showWarning(  window,
                        "Warning!",
                        "Enabling MADI redundancy will deactivate " + target + " from EARS.\nDo you want to proceed?",
                        () -> {
                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);
                    redundancyFacade.setMode(MadiRedundancy.PRIORITY_XOR);
                });
            } else {
                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);
                redundancyFacade.setMode(MadiRedundancy.PRIORITY_OFF);

                // Each pair holds two MADI ports, so two EARS blocks are switched off.
                for (int i = 0; i < 2; i++) {
                    // Blocks count from the MADI_1 code, two per pair: pair 1 gives MADI_1 code +
                    // 2 and then + 3.
                    int block = madiPair * 2 + i + EARSPortEnum.MADI_1.getCode();
                    AceEARSFacade earsFacade = theFacade.getEARSFacade(block);

                    earsFacade.setPriority(EARSPriority.EARS_OFF);
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The click handler and the facade lookup below both use this pair index.
        madiPair = (int)getParameters().get(PARAMETER_MADI_PAIR);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        MadiRedundancyFacade redundancyFacade = theFacade.getMadiRedundancyFacade(madiPair);

        redundancyMode = new ReadOnlyObjectWrapper<>(MadiRedundancy.PRIORITY_OFF);
        // The wrapper follows the facade's mode, so clicks that change the mode also update the
        // LED through this binding.
        redundancyMode.bind(redundancyFacade.modeProperty());
    }

    public void updateStatus() {
        final MadiRedundancy currentMode = redundancyMode.get();
        // Any mode other than PRIORITY_OFF counts as enabled.
        final boolean selected = !Objects.equals(currentMode, MadiRedundancy.PRIORITY_OFF);
        setSelected(selected);
    }
}
