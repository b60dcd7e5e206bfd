/*
 * Base for an LED that stands for one automix group mode and lights when the groups' current mode
 * equals it. The label text and the mode are handed to the parent as named parameters. setup reads
 * back the text; linkToProperties reads back the mode, takes the mode property from the groups
 * facade and makes a click switch the groups to this mode. updateStatus compares the two to set
 * the selected state.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.button;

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

    private static final double HEIGHT_DEFAULT = 25D;
    /**
     * Keys under which the constructor stores text and mode in the parameter map; setup and
     * linkToProperties read them back by the same keys.
     */
    private static final String PARAMETER_TEXT = "text";
    private static final String PARAMETER_MODE = "mode";

    /**
     * The mode this LED represents, read from the parameters in linkToProperties and null before
     * that call.
     */
    private AutomixGroupsFacade.Mode refMode;

    // ------------------------------------------------------------------------------------------ Listenable
    @SuppressWarnings("unused")
    @DefaultListenable
    private ReadOnlyObjectProperty<AutomixGroupsFacade.Mode> mode;

//    ==================================================================================================================
//    PUBLIC
//    ==================================================================================================================

    public AbstractAutomixModeLed(VirtualDeviceFX virtualDeviceFX,
                                  String text,
                                  AutomixGroupsFacade.Mode refMode) {
        // Width is taken from the automix group panel's shared control width, so each mode LED
        // matches the panel's controls.
        super(virtualDeviceFX,
                ProdigyMPAutomixGroupPanel.WIDTH_CONTROLS.doubleValue(),
                HEIGHT_DEFAULT,
                new DefaultControlParameter(PARAMETER_TEXT, text),
                new DefaultControlParameter(PARAMETER_MODE, refMode)
        );

    }

//    ==================================================================================================================
//    PRIVATE
//    ==================================================================================================================

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        String text = (String) getParameters().get(PARAMETER_TEXT);

        removeStandardTextListener();

        setShowText(true);
        setText(text);
        setFont(FontManager.getFont("Arial", 12D));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        mode = groupsFacade.modeProperty();
        refMode = (AutomixGroupsFacade.Mode) getParameters().get(PARAMETER_MODE);

        // A click only asks the facade to change the groups' mode; the LED's own lit state is set
        // in updateStatus from the facade's mode.
        setOnMouseClicked(event -> groupsFacade.setMode(refMode));
    }

    public void updateStatus() {
        // linkToProperties must run first, since mode is null until then; Objects.equals also
        // counts a null current mode as matching a null refMode.
        AutomixGroupsFacade.Mode currentMode = mode.get();
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }
}
