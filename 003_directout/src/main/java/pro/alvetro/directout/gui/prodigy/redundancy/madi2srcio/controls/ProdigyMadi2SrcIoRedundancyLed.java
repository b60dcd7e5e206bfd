/*
 * One selectable LED per MadiRedundancy mode for the MADI2 or MADI4 group of a module facade; the
 * mode it stands for is held in refMode. It lights while the facade's current mode equals refMode,
 * and it is disabled while no facade is bound. A click only ever sets refMode and never switches
 * back, so clicking a lit LED sends the same mode again.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.controller.json.ASMData.MadiRedundancy;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyLed extends DefaultOnOffLed implements RebindableControl<BasicMadi2ModuleFacade> {

    private static final String PARAMETER_REF_MODE = "refMode";
    public static final String PARAMETER_MADI4 = "isMadi4";
    private BasicMadi2ModuleFacade moduleFacade;
    private boolean isMadi4;

    private MadiRedundancy refMode;

    @DefaultListenable
    private ReadOnlyObjectProperty<MadiRedundancy> redundancyMode;

    public ProdigyMadi2SrcIoRedundancyLed(VirtualDeviceFX virtualDeviceFX, MadiRedundancy refMode) {
        this(virtualDeviceFX, refMode, false);
    }

    public ProdigyMadi2SrcIoRedundancyLed(VirtualDeviceFX virtualDeviceFX, MadiRedundancy refMode, boolean isMadi4) {
        super(virtualDeviceFX, 25.0, new DefaultControlParameter(PARAMETER_REF_MODE, refMode),
                new DefaultControlParameter(PARAMETER_MADI4, isMadi4));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Must be read before relinkToProperties, which uses it to choose the MADI2 or MADI4 mode
        // property.
        isMadi4 = (Boolean) getParameters().get(PARAMETER_MADI4);
        setOnMouseClicked(event -> {
            if (moduleFacade == null) {
                return;
            }
            if (isMadi4) {
                moduleFacade.setMadi4RedMode(refMode);
            } else {
                moduleFacade.setMadi2RedMode(refMode);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Copied from the constructor parameter; until this runs refMode is null, and a click
        // would pass null to the facade setter.
        refMode = (MadiRedundancy) getParameters().get(PARAMETER_REF_MODE);
    }

    public void updateStatus() {
        if (redundancyMode == null) {
            setDisable(true);
            return;
        } else {
            setDisable(false);
        }

        MadiRedundancy currentMode = redundancyMode.get();
        // When the LEDs on one group are built for different modes, at most one of them matches,
        // which gives radio-button behaviour.
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(BasicMadi2ModuleFacade moduleFacade) {
        this.moduleFacade = moduleFacade;

        if (moduleFacade == null) {
            redundancyMode = null;
            return;
        }

        if (isMadi4) {
            redundancyMode = moduleFacade.madi4RedModeProperty();
        } else {
            redundancyMode = moduleFacade.madi2RedModeProperty();
        }
    }
}
