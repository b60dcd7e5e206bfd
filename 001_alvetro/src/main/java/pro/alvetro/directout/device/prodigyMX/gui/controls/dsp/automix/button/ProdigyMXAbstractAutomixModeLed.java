/*
 * Base LED for picking the automix groups' shared mode. The constructor stores a label and a
 * reference mode as parameters and sizes the LED to the panel's control width and a height of 25.
 * setup shows the label, and linkToProperties watches the groups' mode and makes a click switch to
 * the reference mode. updateStatus lights the LED whose reference mode equals the current mode.
 * Subclasses fix the label and mode, and some override how selection is coloured.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.button;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.automix.ProdigyMXAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAbstractAutomixModeLed extends DefaultOnOffLed {

    private static final double HEIGHT_DEFAULT = 25.0;

    private static final String PARAMETER_TEXT = "text";
    private static final String PARAMETER_MODE = "mode";

    private AutomixGroupsFacade.Mode refMode;

    @DefaultListenable
    private ReadOnlyObjectProperty<AutomixGroupsFacade.Mode> mode;

    public ProdigyMXAbstractAutomixModeLed(VirtualDeviceFX virtualDeviceFX, String text, AutomixGroupsFacade.Mode refMode) {
        super(virtualDeviceFX, ProdigyMXAutomixGroupPanel.WIDTH_CONTROLS.doubleValue(), HEIGHT_DEFAULT,
            new DefaultControlParameter(PARAMETER_TEXT, text),
            new DefaultControlParameter(PARAMETER_MODE, refMode)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        String text = (String) getParameters().get(PARAMETER_TEXT);
        removeStandardTextListener();
        setShowText(true);
        setText(text);
        setFont(FontManager.getFont("Arial", 12));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        AutomixGroupsFacade groupsFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
        mode = groupsFacade.modeProperty();

        // refMode and mode both stay null until this method runs, so updateStatus must come after
        // it.
        refMode = (AutomixGroupsFacade.Mode) getParameters().get(PARAMETER_MODE);

        setOnMouseClicked(event -> groupsFacade.setMode(refMode));
    }

    public void updateStatus() {
        AutomixGroupsFacade.Mode currentMode = mode.get();
        // Objects.equals handles a null current mode, which leaves every shown subclass's LED off
        // because each one passes a non-null constant.
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }
}
