/*
 * Base for a clickable LED that stands for one automix mode. It is lit when the groups facade's
 * current mode equals the mode it was built with, and clicking it asks the facade to switch to
 * that mode. The label text and the reference mode are passed as constructor parameters, and setup
 * and linkToProperties read them back by key, so the keys must match. linkToProperties must run
 * before updateStatus, since it assigns the mode property and refMode that the comparison uses.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix.ProdigyMPAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AbstractAutomixModeLed extends DefaultOnOffLed {

    private static final double HEIGHT_DEFAULT = 25.0;
    private static final String PARAMETER_TEXT = "text";
    private static final String PARAMETER_MODE = "mode";

    private AutomixGroupsFacade.Mode refMode;
    @DefaultListenable
    private ReadOnlyObjectProperty<AutomixGroupsFacade.Mode> mode;

    public AbstractAutomixModeLed(VirtualDeviceFX virtualDeviceFX, String text, AutomixGroupsFacade.Mode refMode) {
        super(virtualDeviceFX, ProdigyMPAutomixGroupPanel.WIDTH_CONTROLS, HEIGHT_DEFAULT,
                new DefaultControlParameter(PARAMETER_TEXT, text),
                new DefaultControlParameter(PARAMETER_MODE, refMode));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        String text = (String) getParameters().get(PARAMETER_TEXT);
        removeStandardTextListener();
        setShowText(true);
        setText(text);
        setFont(FontManager.getFont("Arial",12));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        mode = groupsFacade.modeProperty();
        refMode = (AutomixGroupsFacade.Mode) getParameters().get(PARAMETER_MODE);

        // The handler only requests the change. The LED lights once the facade's mode property
        // reports refMode and updateStatus runs.
        setOnMouseClicked(event -> groupsFacade.setMode(refMode));
    }

    @Override
    public void updateStatus() {
        AutomixGroupsFacade.Mode currentMode = mode.get();
        // Objects.equals keeps a null current mode from throwing, and a null mode simply leaves
        // the LED unlit.
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }
}
