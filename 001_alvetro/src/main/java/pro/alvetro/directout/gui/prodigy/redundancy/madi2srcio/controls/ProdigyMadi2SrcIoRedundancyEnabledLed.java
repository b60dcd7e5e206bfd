/*
 * Clickable LED that switches MADI redundancy on and off for the bound module facade.
 * relinkToProperties stores the facade and its redundancy-mode property. updateStatus lights the
 * LED for any mode other than PRIORITY_OFF, and the click handler writes the opposite state back
 * through the facade.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyEnabledLed extends DefaultOnOffLed implements RebindableControl<ProdigyMadi2ModuleFacade> {

    private ProdigyMadi2ModuleFacade moduleFacade;
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyData.MadiRedundancy> redundancyMode;

    public ProdigyMadi2SrcIoRedundancyEnabledLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 35);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

        // A click on a module in PRIORITY_OFF sets PRIORITY_XOR. A click in any other mode, such
        // as PRIORITY_MADI1, sets PRIORITY_OFF.
        this.setOnMouseClicked(event -> {
            if (moduleFacade == null) {
                return;
            }
            ProdigyData.MadiRedundancy currentMode = moduleFacade.getRedMode();
            if (Objects.equals(currentMode, ProdigyData.MadiRedundancy.PRIORITY_OFF)) {
                // Turning redundancy on is skipped when the LED's scene has no window; turning it
                // off has no such check.
                Window window = getScene().getWindow();

                if (window == null) {
                    return;
                }

                moduleFacade.setRedMode(ProdigyData.MadiRedundancy.PRIORITY_XOR);
            } else {
                moduleFacade.setRedMode(ProdigyData.MadiRedundancy.PRIORITY_OFF);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
        if (redundancyMode == null) {
            setDisable(true);
            return;
        }

        setDisable(false);
        ProdigyData.MadiRedundancy currentMode = redundancyMode.get();
        // A property that holds null also counts as on, since Objects.equals(null, PRIORITY_OFF)
        // is false.
        boolean selected = !Objects.equals(currentMode, ProdigyData.MadiRedundancy.PRIORITY_OFF);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(ProdigyMadi2ModuleFacade moduleFacade) {
        // Kept so the click handler always uses the current facade and does nothing after
        // unbinding.
        this.moduleFacade = moduleFacade;
        if (moduleFacade == null) {
            redundancyMode = null;
            return;
        }
        redundancyMode = moduleFacade.redModeProperty();
    }
}
