/*
 * One LED of a group that forces a single input source for MADI2 or MADI4 redundancy; each
 * instance stands for one ForceMadiRedundancy value, held in refMode. It lights while the facade's
 * force source equals refMode. A click sets refMode, or clears the force to FORCE_OFF if refMode
 * is already forced. setup reads isMadi4 and linkToProperties reads refMode; both must run before
 * relinkToProperties and the first click, or the MADI2 group and a null refMode are used.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.controller.json.ASMData.ForceMadiRedundancy;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyForceLed extends DefaultOnOffLed implements RebindableControl<BasicMadi2ModuleFacade> {

    private static final String PARAMETER_REF_MODE = "refMode";
    public static final String PARAMETER_MADI4 = "isMadi4";
    private BasicMadi2ModuleFacade moduleFacade;
    private boolean isMadi4;

    private ForceMadiRedundancy refMode;

    @DefaultListenable
    private ReadOnlyObjectProperty<ForceMadiRedundancy> forceSource;

    public ProdigyMadi2SrcIoRedundancyForceLed(VirtualDeviceFX virtualDeviceFX, ForceMadiRedundancy refMode) {
        this(virtualDeviceFX, refMode, false);
    }

    public ProdigyMadi2SrcIoRedundancyForceLed(VirtualDeviceFX virtualDeviceFX, ForceMadiRedundancy refMode, boolean isMadi4) {
        super(virtualDeviceFX, 25.0, new DefaultControlParameter(PARAMETER_REF_MODE, refMode),
                new DefaultControlParameter(PARAMETER_MADI4, isMadi4));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setShowText(true);
        // Read here because relinkToProperties relies on it to choose between the MADI2 and MADI4
        // force properties.
        isMadi4 = (Boolean) getParameters().get(PARAMETER_MADI4);
        setOnMouseClicked(event -> {
            if (moduleFacade == null) {
                return;
            }
            ForceMadiRedundancy currentForce;
            if (isMadi4) {
                currentForce = moduleFacade.getMadi4ForceSource();
            } else {
                currentForce = moduleFacade.getMadi2ForceSource();
            }

            // Toggle rule with refMode R: a current force of FORCE_OFF becomes R, a force of any
            // other value is replaced by R, and a force already at R goes back to FORCE_OFF.
            if (Objects.equals(currentForce, refMode)) {
                if (isMadi4) {
                    moduleFacade.setMadi4ForceSource(ForceMadiRedundancy.FORCE_OFF);
                } else {
                    moduleFacade.setMadi2ForceSource(ForceMadiRedundancy.FORCE_OFF);
                }
            } else {
                if (isMadi4) {
                    moduleFacade.setMadi4ForceSource(refMode);
                } else {
                    moduleFacade.setMadi2ForceSource(refMode);
                }
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The click handler reads this field at click time, so it sees the value set here even
        // though the handler was installed earlier in setup.
        refMode = (ForceMadiRedundancy) getParameters().get(PARAMETER_REF_MODE);
    }

    public void updateStatus() {
        if (forceSource == null) {
            setDisable(true);
            return;
        } else {
            setDisable(false);
        }

        ForceMadiRedundancy currentForce = forceSource.get();
        // When the LEDs of a group all have different refMode values, at most one of them can
        // match, so at most one is lit at a time.
        boolean selected = Objects.equals(currentForce, refMode);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(BasicMadi2ModuleFacade moduleFacade) {
        this.moduleFacade = moduleFacade;

        if (moduleFacade == null) {
            forceSource = null;
            return;
        }

        if (isMadi4) {
            forceSource = moduleFacade.madi4ForceSourceProperty();
        } else {
            forceSource = moduleFacade.madi2ForceSourceProperty();
        }
    }
}
