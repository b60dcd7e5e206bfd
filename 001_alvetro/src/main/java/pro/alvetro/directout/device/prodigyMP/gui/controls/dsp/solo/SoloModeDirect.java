/*
 * DIRECT half of the per-path pair with SoloModeBus; a click takes the given monitoring path out
 * of bus mode. It reads the path back from its path parameter and fetches the path's mode property
 * and the solo-bus enable flag for updateStatus.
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

public class SoloModeDirect extends DefaultOnOffLed {

  private ProdigyMPSoloFacade soloFacade;
  private MonitoringPath path;
  @DefaultListenable
  private ReadOnlyIntegerProperty modeProperty;
  @DefaultListenable
  private ReadOnlyBooleanProperty soloBusEnabled;
  public SoloModeDirect(VirtualDeviceFX virtualDeviceFX, MonitoringPath path) {
    super(virtualDeviceFX, 65.0, 25.0, new DefaultControlParameter[] {
        new DefaultControlParameter("path", path)
    });
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    removeStandardTextListener();
    setShowText(true);
    setText("DIRECT");
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);

    path = (MonitoringPath) getParameters().get("path");
    modeProperty = soloFacade.getSoloModePropertyForPath(path);
    soloBusEnabled = soloFacade.soloBusEnableProperty();

    setOnMouseClicked(event -> {
      // Passing false, where SoloModeBus passes true, selects direct mode for this path.
      soloFacade.setSoloModeForPath(path, false);
    });
  }

  @Override
  public void updateStatus() {
    // With the solo bus disabled the button stays lit but cannot be clicked. Otherwise it is lit
    // in mode 0, the opposite of SOLO BUS, which is lit in mode 1.
    if (!soloBusEnabled.get()) {
      setDisable(true);
      setSelected(true);
    } else {
      setDisable(false);
      setSelected(modeProperty.get() == 0);
    }
  }
}
