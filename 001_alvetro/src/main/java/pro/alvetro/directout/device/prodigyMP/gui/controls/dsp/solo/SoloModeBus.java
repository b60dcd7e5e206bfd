/*
 * SOLO BUS half of a per-path pair with SoloModeDirect; a click puts the given monitoring path
 * into bus mode. The path is passed to the base class as the path parameter and read back in
 * linkToProperties. That method also fetches the path's mode property and the solo-bus enable
 * flag, both of which updateStatus reads.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.solo;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade.MonitoringPath;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SoloModeBus extends DefaultOnOffLed {

  private ProdigyMPSoloFacade soloFacade;
  private MonitoringPath path;
  @DefaultListenable
  private ReadOnlyIntegerProperty modeProperty;
  @DefaultListenable
  private ReadOnlyBooleanProperty soloBusEnabled;

  public SoloModeBus(VirtualDeviceFX virtualDeviceFX, MonitoringPath path) {
    super(virtualDeviceFX, 65.0, 25.0, new DefaultControlParameter[] {
        new DefaultControlParameter("path", path)
    });
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    removeStandardTextListener();
    setShowText(true);
    setText("SOLO BUS");
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
    soloBusEnabled = soloFacade.soloBusEnableProperty();
    path = (MonitoringPath) getParameters().get("path");
    modeProperty = soloFacade.getSoloModePropertyForPath(path);

    setOnMouseClicked(event -> {
      // Clicking a button that is already selected sets the same mode again; it does not toggle
      // back.
      soloFacade.setSoloModeForPath(path, true);
    });
  }

  @Override
  public void updateStatus() {
    
    // With the bus disabled the button is greyed out and unlit. Otherwise it is lit only in mode
    // 1, so mode 0 leaves it dark.
    if (!soloBusEnabled.get()) {
      setDisable(true);
      setSelected(false);
    } else {
      setDisable(false);
      setSelected(modeProperty.get() == 1);
    }
  }
}
