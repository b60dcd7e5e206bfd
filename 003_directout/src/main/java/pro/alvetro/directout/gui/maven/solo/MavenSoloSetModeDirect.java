/*
 * Clicking asks the solo facade to set the path's mode with false. updateStatus mirrors the
 * facade: while the solo bus is off the LED is disabled but shown selected, the opposite of the
 * BUS LED's unselected state in that case; otherwise it is selected exactly when the path's mode
 * is DIRECT.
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

/**
 * LED that switches one monitoring path to DIRECT solo mode and mirrors MavenSoloSetModeBus. The
 * path is passed only as the "path" control parameter and read back in linkToProperties.
 */
public class MavenSoloSetModeDirect extends DefaultOnOffLed {
    private MavenSoloFacade soloFacade;
    private MavenSoloFacade.MonitoringPath path;

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenSoloFacade.SoloSetMode> modeProperty;


    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusEnabled;

    public MavenSoloSetModeDirect(VirtualDeviceFX virtualDeviceFX, MavenSoloFacade.MonitoringPath path) {
        super(virtualDeviceFX, 65, 25, new DefaultControlParameter("path", path));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        removeStandardTextListener();
        setShowText(true);
        setText("DIRECT");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        // The cast relies on the constructor having stored a MonitoringPath under "path"; it has
        // to run before modeProperty is looked up.
        path = (MavenSoloFacade.MonitoringPath) getParameters().get("path");
        modeProperty = soloFacade.getSoloModePropertyForPath(path);
        soloBusEnabled = soloFacade.soloBusEnableProperty();

        // The handler reads the field path, so it uses whatever path linkToProperties last stored.
        setOnMouseClicked(event -> soloFacade.setSoloModeForPath(path, false));
    }

    public void updateStatus() {
        if (!soloBusEnabled.get()) {
            setDisable(true);
            // Example: solo bus off and mode BUS still leave this LED disabled and selected,
            // because the mode is not read in this branch.
            setSelected(true);
        } else {
            setDisable(false);
            MavenSoloFacade.SoloSetMode currentMode = modeProperty.get();
            // A null mode compares unequal to DIRECT without throwing, leaving the LED unselected.
            boolean selected = Objects.equals(currentMode, MavenSoloFacade.SoloSetMode.DIRECT);
            setSelected(selected);
        }
    }
}
