/*
 * An on/off LED captioned DIRECT that selects direct solo mode for one monitoring path, the
 * counterpart of the SOLO BUS LED. The path is passed as the "path" control parameter and read
 * back in linkToProperties, which also links the facade's mode and bus-enable properties. A click
 * requests direct mode, and updateStatus sets disabled and selected state from those properties.
 */
package pro.alvetro.directout.gui.ace.solo;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSoloSetModeDirect extends DefaultOnOffLed {
    private AceSoloFacade soloFacade;
    private AceSoloFacade.MonitoringPath path;

    @DefaultListenable
    private ReadOnlyObjectProperty<AceSoloFacade.SoloSetMode> modeProperty;


    @DefaultListenable
    private ReadOnlyBooleanProperty soloBusEnabled;

    public AceSoloSetModeDirect(VirtualDeviceFX virtualDeviceFX, AceSoloFacade.MonitoringPath path) {
        // The path is kept only as the "path" parameter; neither field is set here.
        super(virtualDeviceFX, 65, 25, new DefaultControlParameter("path", path));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The default text listener is removed before the fixed caption is set and shown.
        removeStandardTextListener();
        setShowText(true);
        setText("DIRECT");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        path = (AceSoloFacade.MonitoringPath) getParameters().get("path");
        modeProperty = soloFacade.getSoloModePropertyForPath(path);
        soloBusEnabled = soloFacade.soloBusEnableProperty();

        // Passes false to request direct mode; the lit state comes from modeProperty in
        // updateStatus, not from the click.
        setOnMouseClicked(event -> soloFacade.setSoloModeForPath(path, false));
    }

    public void updateStatus() {
        // When the solo bus is disabled this LED stays lit but disabled, so the pair shows DIRECT
        // on and SOLO BUS off.
        if (!soloBusEnabled.get()) {
            setDisable(true);
            setSelected(true);
        } else {
            setDisable(false);
            AceSoloFacade.SoloSetMode currentMode = modeProperty.get();
            // A null mode compares unequal, leaving the LED unselected while the bus is enabled.
            boolean selected = Objects.equals(currentMode, AceSoloFacade.SoloSetMode.DIRECT);
            setSelected(selected);
        }
    }
}
