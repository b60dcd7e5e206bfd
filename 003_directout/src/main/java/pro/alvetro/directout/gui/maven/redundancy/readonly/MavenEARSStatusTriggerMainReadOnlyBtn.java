/*
 * A read-only button showing the trigger status of the given EARS port: green BLDS when its BLDS
 * flag is set, else yellow Pilot Tone when its AP flag is set, else uncoloured N/A. setup reads
 * the port and sizes the button to 70 by 25. linkToProperties then takes that port's two status
 * properties, so it relies on setup having run first.
 */
package pro.alvetro.directout.gui.maven.redundancy.readonly;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSStatusTriggerMainReadOnlyBtn extends EARSStatusBtn {

  public static final String PARAMETER_PORT = "port";

  private MavenData.EARSPortEnum myPort;

  @DefaultListenable
  private ReadOnlyBooleanProperty blds;

  @DefaultListenable
  private ReadOnlyBooleanProperty ap;

  public MavenEARSStatusTriggerMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
    super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    // Reads back the port given to the constructor; linkToProperties looks up the EARS facade with
    // it.
    myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

    GUIHelper.setPrefSize(this, 70, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

    MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
    blds = earsFacade.bldsStatusProperty();
    ap = earsFacade.apStatusProperty();
  }

  public void updateStatus() {
    boolean isBLDS = blds.get();
    boolean isAP = ap.get();

    // BLDS is tested first, so blds true and ap true show green BLDS; both false fall through to
    // N/A.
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
