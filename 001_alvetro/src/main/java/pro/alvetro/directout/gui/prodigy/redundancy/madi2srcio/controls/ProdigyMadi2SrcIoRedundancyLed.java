/*
 * LED for one redundancy priority mode given at construction. relinkToProperties binds the
 * module's redundancy-mode property, and updateStatus lights the LED only when that mode equals
 * its own reference value. A click sends the reference value to the module through the facade.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyLed extends DefaultOnOffLed implements RebindableControl<ProdigyMadi2ModuleFacade> {

    private static final String PARAMETER_REF_MODE = "refMode";
    private ProdigyMadi2ModuleFacade moduleFacade;
    private ProdigyData.MadiRedundancy refMode;

    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyData.MadiRedundancy> redundancyMode;

    public ProdigyMadi2SrcIoRedundancyLed(VirtualDeviceFX virtualDeviceFX, ProdigyData.MadiRedundancy refMode) {
        super(virtualDeviceFX, 25, new DefaultControlParameter(PARAMETER_REF_MODE, refMode));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // A click always writes refMode, even when that mode is already active. There is no toggle
        // back to PRIORITY_OFF here.
        this.setOnMouseClicked(event -> {
            if (moduleFacade == null) {
                return;
            }
            moduleFacade.setRedMode(refMode);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Reads back the reference mode that the constructor put in the parameter map; refMode is
        // null until then.
        refMode = (ProdigyData.MadiRedundancy) getParameters().get(PARAMETER_REF_MODE);
    }

    public void updateStatus() {
        if (redundancyMode == null) {
            setDisable(true);
            return;
        }

        setDisable(false);
        ProdigyData.MadiRedundancy currentMode = redundancyMode.get();
        // For example, LEDs built with PRIORITY_XOR, PRIORITY_MADI1 and PRIORITY_MADI2 light at
        // most one of the three, and none while the mode is PRIORITY_OFF.
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(ProdigyMadi2ModuleFacade moduleFacade) {
        this.moduleFacade = moduleFacade;
        if (moduleFacade == null) {
            redundancyMode = null;
            return;
        }
        redundancyMode = moduleFacade.redModeProperty();
    }
}
