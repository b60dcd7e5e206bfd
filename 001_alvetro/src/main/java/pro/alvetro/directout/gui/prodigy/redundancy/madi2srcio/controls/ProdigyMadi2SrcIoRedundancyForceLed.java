/*
 * LED for one forced MADI source value given at construction. The reference value is stored as a
 * control parameter and read back in linkToProperties. relinkToProperties binds the module's
 * force-source property, updateStatus lights the LED only while that property equals the
 * reference, and a click toggles the force through the facade.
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

public class ProdigyMadi2SrcIoRedundancyForceLed extends DefaultOnOffLed implements RebindableControl<ProdigyMadi2ModuleFacade> {

    private static final String PARAMETER_REF_MODE = "refMode";
    private ProdigyMadi2ModuleFacade moduleFacade;
    private ProdigyData.ForceMadiRedundancy refMode;

    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyData.ForceMadiRedundancy> forceSource;

    public ProdigyMadi2SrcIoRedundancyForceLed(VirtualDeviceFX virtualDeviceFX, ProdigyData.ForceMadiRedundancy refMode) {
        super(virtualDeviceFX, 25, new DefaultControlParameter(PARAMETER_REF_MODE, refMode));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setShowText(true);

        // Clicking toggles the force. A click on the FORCE_MADI2 LED while FORCE_MADI1 is active
        // forces MADI2, and a second click sets FORCE_OFF.
        this.setOnMouseClicked(event -> {
            if (moduleFacade == null) {
                return;
            }
            final ProdigyData.ForceMadiRedundancy currentForce = moduleFacade.getForceSource();
            if (Objects.equals(currentForce, refMode)) {
                moduleFacade.setForceSource(ProdigyData.ForceMadiRedundancy.FORCE_OFF);
            } else {
                moduleFacade.setForceSource(refMode);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Fills refMode from the parameter map. The cast assumes the constructor stored a
        // ForceMadiRedundancy under this key.
        refMode = (ProdigyData.ForceMadiRedundancy) getParameters().get(PARAMETER_REF_MODE);
    }

    public void updateStatus() {
        if (forceSource == null) {
            setDisable(true);
            return;
        }

        setDisable(false);
        ProdigyData.ForceMadiRedundancy currentForce = forceSource.get();
        // LEDs built with different reference values are never lit together. While the force is
        // FORCE_OFF, neither FORCE_MADI1 nor FORCE_MADI2 is lit.
        boolean selected = Objects.equals(currentForce, refMode);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(ProdigyMadi2ModuleFacade moduleFacade) {
        // Stored for the click handler, which ignores clicks while no facade is bound.
        this.moduleFacade = moduleFacade;
        if (moduleFacade == null) {
            forceSource = null;
            return;
        }
        forceSource = moduleFacade.forceSourceProperty();
    }
}
