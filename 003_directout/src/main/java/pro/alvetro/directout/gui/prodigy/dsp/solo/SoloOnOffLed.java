/*
 * Base for solo-section LED buttons that show a fixed label. The constructor stores the label as a
 * "text" parameter, and setup reads it back and sets it as the control text after removing the
 * standard text listener.
 */
package pro.alvetro.directout.gui.prodigy.dsp.solo;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SoloOnOffLed extends DefaultOnOffLed {

    /**
     * Height that subclasses use when no height is given.
     */
    protected static final double DEFAULT_HEIGHT = 25;

    public SoloOnOffLed(VirtualDeviceFX virtualDeviceFX, double width, double height, String text) {
        super(virtualDeviceFX, width, height, new DefaultControlParameter("text", text));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        // The cast relies on the constructor having stored a String under "text".
        String text = (String) getParameters().get("text");
        removeStandardTextListener();
        setText(text);
    }

}
