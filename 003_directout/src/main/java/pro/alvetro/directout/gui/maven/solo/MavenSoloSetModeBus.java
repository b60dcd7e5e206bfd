/*
 * LED that selects BUS solo mode for one monitoring path. The path travels only as the "path"
 * control parameter, and linkToProperties reads it back to fetch that path's mode property and the
 * shared solo-bus enable flag; a click asks the solo facade to set the mode with true.
 * updateStatus derives the LED from those two properties: disabled and unselected while the solo
 * bus is off, otherwise selected exactly when the mode is BUS.
 */
package pro.alvetro.directout.gui.maven.solo;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloSetModeBus extends DefaultOnOffLed {

    private MavenSoloFacade soloFacade;
    private MavenSoloFacade.MonitoringPath path;

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenSoloFacade.SoloSetMode> modeProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusEnabled;

    public MavenSoloSetModeBus(VirtualDeviceFX virtualDeviceFX, MavenSoloFacade.MonitoringPath path) {
        // The DIRECT LED passes the same 65 and 25, so both buttons match.
        super(virtualDeviceFX, 65, 25, new DefaultControlParameter("path", path));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        removeStandardTextListener();
        setShowText(true);
        setText("SOLO BUS");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = facade.getSoloFacade();
        soloBusEnabled = soloFacade.soloBusEnableProperty();
        path = (MavenSoloFacade.MonitoringPath) getParameters().get("path");
        modeProperty = soloFacade.getSoloModePropertyForPath(path);
        // true selects BUS; the DIRECT LED passes false for the same path.
        setOnMouseClicked(event -> soloFacade.setSoloModeForPath(path, true));
    }

    public void updateStatus() {
        if (!soloBusEnabled.get()) {
            setDisable(true);
            setSelected(false);
        } else {
            setDisable(false);
            MavenSoloFacade.SoloSetMode currentMode = modeProperty.get();
            // Objects.equals lets a null mode pass without throwing; it simply leaves the LED
            // unselected.
            boolean selected = Objects.equals(currentMode, MavenSoloFacade.SoloSetMode.BUS);
            setSelected(selected);
        }
    }
}
