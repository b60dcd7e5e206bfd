/*
 * A read-only button that shows BLDS (green), Pilot Tone (yellow) or N/A for the port currently
 * set as recovery port of one EARS port. linkToProperties takes that recovery property and lists
 * every facade's BLDS and AP status in getEarsFacades order, and updateStatus indexes these lists
 * by port code. For a non-MADI port it also builds halfPortMap, which lets a port with no status
 * at its own index borrow the status of the following index.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;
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

public class MavenEARSStatusTriggerRecoveryReadOnlyBtn extends EARSStatusBtn {

  public static final String PARAMETER_PORT = "port";

  private MavenData.EARSPortEnum myPort;

  /**
   * Holds the port whose status is displayed; its code is the list index.
   */
  @DefaultListenable
  private ReadOnlyObjectProperty<MavenData.EARSPortEnum> recoveryPort;

  @DefaultListenable
  private ObservableList<ObservableBooleanValue> bldsProperties;

  @DefaultListenable
  private ObservableList<ObservableBooleanValue> apProperties;

  /**
   * Stays null for MADI ports, which is how updateStatus knows to skip the network fallback.
   */
  private Map<MavenData.EARSPortEnum, BooleanBinding> halfPortMap;

  public MavenEARSStatusTriggerRecoveryReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);

    GUIHelper.setPrefSize(this, 70, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);

    myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

    MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
    recoveryPort = earsFacade.portDRProperty();

    // The lists are created here rather than in setup, so each link starts from empty lists; the
    // extractor reports changes inside any element as list updates.
    bldsProperties = FXCollections.observableArrayList(
        property -> new Observable[] { (ObservableBooleanValue) property }
    );
    apProperties = FXCollections.observableArrayList(
        property -> new Observable[] { (ObservableBooleanValue) property }
    );

    for (MavenEARSFacade facade : theFacade.getEarsFacades()) {
      bldsProperties.add(facade.bldsStatusProperty());
      apProperties.add(facade.apStatusProperty());
    }

    // A port that is not MADI is handled as a network port, and only then is the map built.
    boolean portIsNet = !myPort.isMadi();
    // NET_1_A is the only port placed in the map.
    MavenData.EARSPortEnum[] tmp = { MavenData.EARSPortEnum.NET_1_A };

    if (portIsNet) {
      halfPortMap = new HashMap<>();

      List<MavenData.EARSPortEnum> availablePorts = Arrays.asList(MavenData.EARSPortEnum.values());

      for (MavenData.EARSPortEnum netAPort : tmp) {
        if (availablePorts.contains(netAPort)) {
          MavenEARSFacade netAFacade = theFacade.getEARSFacade(netAPort);

          ReadOnlyObjectProperty<MavenData.EARSPortEnum> backupPortProperty = netAFacade.portProperty();
          // The binding stays live: it is true exactly while NET_1_A's own backup port property
          // equals NET_1_A.
          BooleanBinding netIsHalfPort = Bindings.equal(backupPortProperty, netAPort);

          halfPortMap.put(netAPort, netIsHalfPort);
        }
      }
    }
  }

  public void updateStatus() {
    MavenData.EARSPortEnum port = recoveryPort.get();
    // A null recovery port throws at getCode(), and a code at or past the list size throws
    // IndexOutOfBoundsException below.
    int idx = port.getCode();

    boolean isBlds = bldsProperties.get(idx).get();
    boolean isAP = apProperties.get(idx).get();

    // The recovery port's own index is checked first, with BLDS ahead of pilot tone.
    if (isBlds) {
      setGreen();
      setText("BLDS");
    }
    else if (isAP) {
      setYellow();
      setText("Pilot Tone");
    }
    else {

      // Edge case (network port in half-port mode):
      // if the recovery port is a net A port whose backup source is itself,
      // the status of the next index is shown instead.
      if (halfPortMap == null) {
        removeColor();
        setText("N/A");
      }
      else { // network fallback

        // Only a port present as a key, NET_1_A, can use the fallback; any other recovery port
        // ends in N/A.
        boolean recoveryIsNetA = halfPortMap.containsKey(port);
        // A fresh property bound to the stored binding is used to read its current value; for
        // ports outside the map it stays false.
        BooleanProperty netIsHalfPort = new SimpleBooleanProperty(false);
        if (recoveryIsNetA) {
          netIsHalfPort.bind(halfPortMap.get(port));
        }

        // Example: recovery port NET_1_A with code c, no flag set at c, and NET_1_A backing itself
        // up. The flags at c+1 then decide the display.
        if (recoveryIsNetA && netIsHalfPort.get()) {
          int netBCode = idx+1; // second half of the net port
          boolean secondHalfBLDS = bldsProperties.get(netBCode).get();
          boolean secondHalfAP = apProperties.get(netBCode).get();
          // The second half uses the same precedence as the first check: BLDS before pilot tone.
          if (secondHalfBLDS) {
            setGreen();
            setText("BLDS");
          }
          else if (secondHalfAP) {
            setYellow();
            setText("Pilot Tone");
          }
          else {
            removeColor();
            setText("N/A");
          }
        }
        else {
          // Reached when the recovery port is not in the map or NET_1_A is not backing itself up.
          removeColor();
          setText("N/A");
        }
      }
    }
  }
}
