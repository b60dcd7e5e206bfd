/*
 * Base for the demo buttons: fixes their width at 70 and their label labels. In setup it turns on
 * a bold 13 pt text display in white selection fill, so that subclasses control the label through
 * setText.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class BasicDemoButton extends DefaultOnOffLed {

    /**
     * Shared by every demo button; each subclass chooses only the height.
     */
    protected static final double BUTTON_WIDTH = 70.0;
    protected static final String EXPIRED = "Expired!";
    protected static final String RUNNING = "Running";
    protected static final String DEMO = "DEMO";

    public BasicDemoButton(VirtualDeviceFX virtualDeviceFX, double height, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, BUTTON_WIDTH, height, parameters);
    }

    /**
     * removeStandardTextListener runs first so that the label stays whatever updateStatus last
     * set.
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        getText().setFont(FontManager.getFont("Arial Bold", 13.0));
        getText().setSelectionFill(ColorManager.white);
    }



}
