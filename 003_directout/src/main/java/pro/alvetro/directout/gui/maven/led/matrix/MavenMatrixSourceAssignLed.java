/*
 * An on/off LED that shows and toggles whether a matrix source compact fader is assigned. The
 * fader is passed in as a named control parameter. linkToProperties reads the fader back, installs
 * a click handler that forwards to its assignedAction, and takes its assignedProperty.
 * updateStatus then shows the LED disabled and unselected until that property is linked, and
 * otherwise selected exactly when it is true.
 */
package pro.alvetro.directout.gui.maven.led.matrix;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.gui.maven.fader.MavenDSPMatrixSourceCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixSourceAssignLed extends DefaultOnOffLed {

    /**
     * Key under which the constructor stores the fader and linkToProperties reads it back.
     */
    private static final String PARAMETER_FADER = "fader";

    @DefaultListenable
    private ReadOnlyBooleanProperty assigned;

    public MavenMatrixSourceAssignLed(double size, MavenDSPMatrixSourceCompactFader fader) {
        super(null, size, new DefaultControlParameter(PARAMETER_FADER, fader));
    }
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenDSPMatrixSourceCompactFader theFader = (MavenDSPMatrixSourceCompactFader) getParameters().get(PARAMETER_FADER);
        setOnMouseClicked(event -> {
            // Clicks are ignored while assigned is null, so the fader's assignedAction only runs
            // once the property is linked.
            if(assigned == null) return;
            theFader.assignedAction(event);
        });

        assigned = theFader.assignedProperty();
    }

    @Override
    public void updateStatus() {
        // Not linked: the LED is forced off and made unclickable.
        if (Objects.isNull(assigned)) {
            setSelected(false);
            setDisable(true);
        } else {
            setDisable(false);
            boolean selected = assigned.get();
            setSelected(selected);
        }
    }
}
