/*
 * On/off LED with a fixed LV COHERENCE label that shows and toggles the coherency detection
 * setting of an input manager. relinkToProperties binds the facade and its property; clicks and
 * updateStatus do nothing until a facade is bound.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerCoherencyDetectionButton extends DefaultOnOffLed implements RebindableControl<ProdigyInputManagerFacade> {

    private static final String TEXT = "LV COHERENCE";

    private ProdigyInputManagerFacade inputManagerFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty coherencyDetectionProperty;

    public InputManagerCoherencyDetectionButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 100, 25);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The standard text listener is removed before the fixed label is set.
        removeStandardTextListener();
        setShowText(true);
        setText(TEXT);
        setOnMouseClicked(event -> {
            if (inputManagerFacade == null) {
                return;
            }
            // Writes the inverse of the current setting, so an enabled detection becomes disabled
            // and a disabled one becomes enabled.
            inputManagerFacade.setCoherencyDetection(!inputManagerFacade.isCoherencyDetection());
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if (inputManagerFacade == null) {
            return;
        }
        // The selected state comes from the facade's getter, not from the cached property field.
        setSelected(inputManagerFacade.isCoherencyDetection());
    }

    @Override
    public void relinkToProperties(ProdigyInputManagerFacade object) {
        inputManagerFacade = object;
        // The parameter is dereferenced here, so a null facade throws NullPointerException rather
        // than being stored.
        coherencyDetectionProperty = object.coherencyDetectionProperty();
    }
}
