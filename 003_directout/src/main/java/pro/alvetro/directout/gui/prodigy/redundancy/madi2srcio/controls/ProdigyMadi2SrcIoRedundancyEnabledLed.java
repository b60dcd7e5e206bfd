/*
 * A clickable LED that switches MADI redundancy on or off for either the MADI2 or the MADI4 group
 * of a module facade, chosen by the isMadi4 parameter. It is lit for any mode other than
 * PRIORITY_OFF. A click toggles between PRIORITY_OFF and PRIORITY_XOR through the facade setters.
 * setup must run before relinkToProperties, because relinking reads isMadi4 to pick which mode
 * property to watch.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.madi2srcio.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.stage.Window;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.controller.json.ASMData.MadiRedundancy;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadi2SrcIoRedundancyEnabledLed extends DefaultOnOffLed implements RebindableControl<BasicMadi2ModuleFacade> {

    public static final String PARAMETER_MADI4 = "isMadi4";
    private BasicMadi2ModuleFacade moduleFacade;
    private boolean isMadi4;

    @DefaultListenable
    private ReadOnlyObjectProperty<MadiRedundancy> redundancyMode;

    public ProdigyMadi2SrcIoRedundancyEnabledLed(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, false);
    }

    public ProdigyMadi2SrcIoRedundancyEnabledLed(VirtualDeviceFX virtualDeviceFX, boolean isMadi4) {
        super(virtualDeviceFX, 35.0, new DefaultControlParameter(PARAMETER_MADI4, isMadi4));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        // isMadi4 is copied here rather than in linkToProperties, which is empty; until setup runs
        // the field is false and the MADI2 properties are used.
        isMadi4 = (Boolean) getParameters().get(PARAMETER_MADI4);
        setOnMouseClicked(event -> {
            if (moduleFacade == null) {
                return;
            }
            MadiRedundancy currentMode;
            if (isMadi4) {
                currentMode = moduleFacade.getMadi4RedMode();
            } else {
                currentMode = moduleFacade.getMadi2RedMode();
            }
            // Any mode except PRIORITY_OFF counts as on, so a click from any other mode, not only
            // XOR, turns redundancy off.
            if (Objects.equals(currentMode, MadiRedundancy.PRIORITY_OFF)) {
                // Switching on is dropped when the scene has no window; switching off has no such
                // check.
                Window window = getScene().getWindow();
                if (window == null) {
                    return;
                }
                if (isMadi4) {
                    moduleFacade.setMadi4RedMode(MadiRedundancy.PRIORITY_XOR);
                } else {
                    moduleFacade.setMadi2RedMode(MadiRedundancy.PRIORITY_XOR);
                }
            } else {
                if (isMadi4) {
                    moduleFacade.setMadi4RedMode(MadiRedundancy.PRIORITY_OFF);
                } else {
                    moduleFacade.setMadi2RedMode(MadiRedundancy.PRIORITY_OFF);
                }
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
        if (redundancyMode == null) {
            setDisable(true);
            return;
        } else {
            setDisable(false);
        }

        MadiRedundancy currentMode = redundancyMode.get();
        // A null mode is not equal to PRIORITY_OFF, so it also lights the LED.
        boolean selected = !Objects.equals(currentMode, MadiRedundancy.PRIORITY_OFF);
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(BasicMadi2ModuleFacade moduleFacade) {
        // The facade is kept even when null, so the click handler can see there is nothing to
        // change and return early.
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
