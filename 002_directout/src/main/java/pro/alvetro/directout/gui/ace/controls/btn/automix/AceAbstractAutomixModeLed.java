/*
 * Base for an on/off LED that stands for one automix mode. It is lit when the device's current
 * automix mode equals the mode it was built with, and a click asks the automix groups facade to
 * switch to that mode. The label and reference mode travel through the constructor as named
 * control parameters and are read back in setup and linkToProperties. linkToProperties must run
 * before updateStatus, since updateStatus reads the mode property and reference mode that
 * linkToProperties stores.
 */
package pro.alvetro.directout.gui.ace.controls.btn.automix;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.gui.ace.home.pane.dsp.automix.AceAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceAbstractAutomixModeLed extends DefaultOnOffLed {

    private static final double HEIGHT_DEFAULT = 25.0;

    private static final String PARAMETER_TEXT = "text";

    private static final String PARAMETER_MODE = "mode";

    private AutomixGroupsFacade.Mode refMode;

    @DefaultListenable
    private ReadOnlyObjectProperty<AutomixGroupsFacade.Mode> mode;

    public AceAbstractAutomixModeLed(VirtualDeviceFX virtualDeviceFX, String text, AutomixGroupsFacade.Mode refMode) {
        super(
                virtualDeviceFX,
                AceAutomixGroupPanel.WIDTH_CONTROLS.doubleValue(),
                HEIGHT_DEFAULT,
                new DefaultControlParameter(PARAMETER_TEXT, text),
                new DefaultControlParameter(PARAMETER_MODE, refMode));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // The label is read back under the key the constructor stored it with, and the cast relies
        // on the constructor having put a String there.
        String text = (String) getParameters().get(PARAMETER_TEXT);

        removeStandardTextListener();
        setShowText(true);
        setText(text);
        setFont(FontManager.getFont("Arial", 12));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();

        this.mode = groupsFacade.modeProperty();
        // refMode is only assigned here, from the parameter given to the constructor; the click
        // handler below reads this field when the click happens.
        this.refMode = (AutomixGroupsFacade.Mode) getParameters().get(PARAMETER_MODE);

        // The click only requests the mode change; the lit state changes only through
        // updateStatus, not here.
        setOnMouseClicked(event -> groupsFacade.setMode(refMode));
    }

    public void updateStatus() {

        AutomixGroupsFacade.Mode currentMode = mode.get();
        // Objects.equals tolerates a null mode. For example, a current mode of GAIN with a refMode
        // of CONTRIBUTION gives false, so this LED is dark.
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }
}
