/*
 * A read-only button that reports the trigger status at the backup port of one EARS port. It shows
 * green BLDS, yellow Pilot Tone, or uncoloured N/A. setup reads the port and creates two
 * observable lists. linkToProperties fills them with the BLDS and AP status of every EARS facade,
 * in getEarsFacades order, and takes the port's backup port property. updateStatus reads the list
 * entry at the backup port's code, shifted by one when the port backs itself up and is a network A
 * port.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSStatusTriggerBackupReadOnlyBtn extends EARSStatusBtn {

  public static final String PARAMETER_PORT = "port";

  private MavenData.EARSPortEnum myPort;

  /**
   * Position i holds the status of the i-th facade from getEarsFacades; updateStatus treats that
   * position as a port code.
   */
  @DefaultListenable
  private ObservableList<ReadOnlyBooleanProperty> bldsProperties;

  @DefaultListenable
  private ObservableList<ReadOnlyBooleanProperty> apProperties;

  @DefaultListenable
  private ReadOnlyObjectProperty<MavenData.EARSPortEnum> port;

  public MavenEARSStatusTriggerBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

    GUIHelper.setPrefSize(this, 70, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);

    // The extractor makes a change inside any contained property fire a list update, not only
    // additions or removals.
    bldsProperties = FXCollections.observableArrayList(
        property -> new Observable[] { (ReadOnlyBooleanProperty) property }
    );
    apProperties = FXCollections.observableArrayList(
        property -> new Observable[] { (ReadOnlyBooleanProperty) property }
    );
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

    MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
    port = earsFacade.portProperty();

    // Each call appends another full set of properties, since the lists are created only once in
    // setup.
    List<MavenEARSFacade> earsFacades = theFacade.getEarsFacades();
    for (MavenEARSFacade aFacade : earsFacades) {
      bldsProperties.add(aFacade.bldsStatusProperty());
      apProperties.add(aFacade.apStatusProperty());
    }
  }

  public void updateStatus() {
    MavenData.EARSPortEnum backupPort = port.get();

    // When the backup port is this very port and it is a network A port, the next index is used.
    // For example, code 3 then reads index 4.
    int theIndex = backupPort.getCode();
    if (Objects.equals(backupPort, myPort) && myPort.isNetworkA()) {
      theIndex++;
    }

    // A null backup port fails at getCode(), and an index past the list end throws
    // IndexOutOfBoundsException.
    boolean isBLDS = bldsProperties.get(theIndex).get();
    boolean isAP = apProperties.get(theIndex).get();

    // BLDS is tested first, so it wins when both flags are true.
    if (isBLDS) {
      setGreen();
      setText("BLDS");
    }
    else if (isAP) {
      setYellow();
      setText("Pilot Tone");
    }
    else {
      removeColor();
      setText("N/A");
    }
  }
}
