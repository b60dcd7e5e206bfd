/*
 * Shows and toggles the out-dark flag of one pair on one hardware slot, identified by the
 * "slotIdx" and "pair" parameters. linkToProperties fetches the flag from that slot's facade, but
 * only when the slot index is below the device's slot count. Otherwise the property stays null and
 * updateStatus disables the LED. A click writes the inverted flag through the slot facade, and
 * with Alt held it writes the same value to all four pairs of the slot.
 */
package pro.alvetro.directout.gui.maven.led.clock.aes;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAesOutDarkLed extends DefaultOnOffLed {

    public static final String PARAMETER_INDEX = "slotIdx";
    public static final String PARAMETER_PAIR = "pair";

    @DefaultListenable
    private ReadOnlyBooleanProperty outDark;

    public MavenAesOutDarkLed(VirtualDeviceFX virtualDeviceFX, int slotIdx, int pair) {
        super(virtualDeviceFX, 14,
                new DefaultControlParameter(PARAMETER_INDEX, slotIdx),
                new DefaultControlParameter(PARAMETER_PAIR, pair)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            // Clicks are ignored while the slot is out of range or not yet linked, and whenever
            // isReadOnly reports true.
            if (outDark == null) {
                return;
            }
            if (isReadOnly()) {
                return;
            }
            int idx = (int) getParameters().get(PARAMETER_INDEX);
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);
            // The target value comes from this LED's own pair, so an Alt-click copies its inverse
            // to every pair. If this pair is not dark, all four pairs of the slot are set dark,
            // whatever state each was in before.
            boolean toSet = !outDark.get();
            if (event.isAltDown()) {
                // Pairs are numbered 0 to 3.
                for (int pair = 0; pair < 4; pair++) {
                    slotFacade.setPairOutDark(pair, toSet);
                }
            } else {
                int pair = (int) getParameters().get(PARAMETER_PAIR);
                slotFacade.setPairOutDark(pair, toSet);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        int pair = (int) getParameters().get(PARAMETER_PAIR);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        int NUM_SLOTS = MavenType.getConstants(virtualDeviceFX).SLOTs();
        // A slot index at or beyond the device's slot count leaves outDark null, and updateStatus
        // turns that into a disabled LED. For example, index 4 on a device reporting 4 slots is
        // out of range.
        if (idx >= NUM_SLOTS) {
            return;
        }
        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);
        outDark = slotFacade.pairOutDarkProperty(pair);
        wrap(virtualDeviceFX, slotFacade.getPairOutDarkComponentDomainElementFX(pair));
    }

    @Override
    public void updateStatus() {
        if (outDark == null) {
            setDisable(true);
            return;
        } else {
            setDisable(false);
        }
        // The LED is lit while the pair's out-dark flag is true.
        boolean selected = outDark.get();
        setSelected(selected);
    }
}
