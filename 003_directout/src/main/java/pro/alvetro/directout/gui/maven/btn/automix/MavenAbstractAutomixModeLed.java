/*
 * Base for LEDs that each stand for one automix mode of the automix groups. The constructor stores
 * the label and the represented mode as control parameters. setup shows that label in a 12 point
 * Arial font. linkToProperties looks up the groups facade, keeps its mode property and makes a
 * click set the facade to this LED's mode. updateStatus lights the LED when the facade's current
 * mode equals its own. linkToProperties must run before updateStatus, because mode and refMode are
 * only assigned there.
 */
package pro.alvetro.directout.gui.maven.btn.automix;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade.Mode;
import pro.alvetro.directout.gui.maven.home.pane.dsp.automix.MavenAutomixGroupPanel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenAbstractAutomixModeLed extends DefaultOnOffLed {


    private static final  double HEIGHT_DEFAULT = 25;

    private static final String PARAMETER_TEXT = "text";
    private static final String PARAMETER_MODE = "mode";


    /**
     * Mode this LED stands for. It is read back from the PARAMETER_MODE parameter in
     * linkToProperties rather than kept from the constructor argument.
     */
    private Mode refMode;
    @DefaultListenable
    private ReadOnlyObjectProperty<Mode> mode;

    public MavenAbstractAutomixModeLed(VirtualDeviceFX virtualDeviceFX, String text, Mode refMode) {
        super(virtualDeviceFX, MavenAutomixGroupPanel.WIDTH_CONTROLS.doubleValue(),
                HEIGHT_DEFAULT, new DefaultControlParameter(PARAMETER_TEXT, text),
                new DefaultControlParameter(PARAMETER_MODE, refMode));
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        String text = (String)getParameters().get(PARAMETER_TEXT);
        removeStandardTextListener();
        setShowText(true);
        setText(text);
        setFont(FontManager.getFont("Arial", 12));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AutomixGroupsFacade groupsFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
        mode = groupsFacade.modeProperty();
        refMode = (Mode)getParameters().get(PARAMETER_MODE);
        setOnMouseClicked(event -> {
            groupsFacade.setMode(refMode);
        });
    }

    public void updateStatus() {
        Mode currentMode = mode.get();
        // Objects.equals keeps a null current mode from throwing; a null mode then matches only a
        // null refMode.
        boolean selected = Objects.equals(currentMode, refMode);
        setSelected(selected);
    }





}
