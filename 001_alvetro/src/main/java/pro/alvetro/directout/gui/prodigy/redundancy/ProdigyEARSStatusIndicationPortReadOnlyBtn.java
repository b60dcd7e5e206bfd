package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Status indication per EARS module, color if port is relevant for the MAIN, BACKUP and RECOVERY.
 * Grey if no match for any rule.
 * It requires the following properties:
 *
 * <ul>
 * <li>earsPriority1..8</li>
 * <li>earsForce1..8</li>
 * <li>earsPort1..8</li>
 * <li>earsPortDr1..8</li>
 * <li>earsActive1..8</li>
 * <li>earsAP1..6</li>
 * <li>earsBLDS1..6</li>
 * </ul>
 * <p>
 * Since each EARS module can span up to two ports of the board, some logic is required to detect which one of the
 * two needs to light or blink.
 */
public class ProdigyEARSStatusIndicationPortReadOnlyBtn extends EARSStatusBtn {

  /**
   * Zero-based module index from the "earsIndex" parameter. Property names use earsIndex + 1. The
   * same number also serves as this module's own port code and as an index into the BLDS/AP lists.
   */
  private int earsIndex;
  @DefaultListenable
  private SimpleObjectProperty<Object> priority;
  @DefaultListenable
  private SimpleObjectProperty<Object> active;
  @DefaultListenable
  private SimpleObjectProperty<Object> backupPort;
  @DefaultListenable
  private SimpleObjectProperty<Object> recoveryPort;
  @DefaultListenable
  private SimpleObjectProperty<Object> force;
  @DefaultListenable
  private ObservableList<PropertyFX> bldsProperties;
  @DefaultListenable
  private ObservableList<PropertyFX> apProperties;

  @DefaultListenable
  private BooleanProperty net1HalfPort;
  @DefaultListenable
  private BooleanProperty net2HalfPort;


  public ProdigyEARSStatusIndicationPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
    super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
  }

  @Override
  public void setup(final VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    GUIHelper.setPrefSize(this, 70, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
  }

  /**
   * Link the relevant properties to the respective JavaFX controls.
   * Required property Ids/names: "earsBLDS" (1..6), "earsAP "(1..6), "earsPort" (1...8), "earsPriority" (1...8),
   * "earsActive" (1...8), "earsPortDr" (1...8) and "earsForce" (1..8).
   */
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Created unbound so both read false unless this module's port is one of the NET ports. They
    // are only bound in that case.
    net1HalfPort  = new SimpleBooleanProperty(false);
    net2HalfPort  = new SimpleBooleanProperty(false);

    earsIndex = (int) getParameters().get("earsIndex");

    ProdigyEARSPortEnum port    = ProdigyEARSPortEnum.getFromCode(earsIndex);
    boolean portIsNet           = Objects.equals(port, ProdigyEARSPortEnum.NET_1_A) ||
            Objects.equals(port, ProdigyEARSPortEnum.NET_1_B) ||
            Objects.equals(port, ProdigyEARSPortEnum.NET_2_A) ||
            Objects.equals(port, ProdigyEARSPortEnum.NET_2_B);

    if (portIsNet) {
      PropertyFX net1APort  = virtualDeviceFX.getProperty("earsPort3");
      // True when earsPort3, the backup port of the module with index 2, holds 2. That is the same
      // condition that makes internalUpdateStatus move that module's backup code to the next one.
      net1HalfPort.bind(net1APort.valueProperty().isEqualTo(2));
      PropertyFX net2APort  = virtualDeviceFX.getProperty("earsPort5");
      // Same rule for the module with index 4: earsPort5 holding 4.
      net2HalfPort.bind(net2APort.valueProperty().isEqualTo(4));
    }

    PropertyFX priorityProperty = virtualDeviceFX.getProperty("earsPriority" + (earsIndex + 1));
    priority      = priorityProperty.valueProperty();

    // status properties (readonly)
    PropertyFX activeProperty = virtualDeviceFX.getStatusProperty("earsActive" + (earsIndex + 1));
    active        = activeProperty.valueProperty();
    PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
    backupPort    = portProperty.valueProperty();
    PropertyFX drPortProperty = virtualDeviceFX.getProperty("earsPortDr" + (earsIndex + 1));
    recoveryPort  = drPortProperty.valueProperty();
    PropertyFX forceProperty = virtualDeviceFX.getProperty("earsForce" + (earsIndex + 1));
    force         = forceProperty.valueProperty();
    // The extractor makes each list report a change when any member's value changes, not only on
    // add or remove.
    bldsProperties  = FXCollections.observableArrayList(p -> new Observable[]{p.valueProperty()});
    apProperties    = FXCollections.observableArrayList(p -> new Observable[]{p.valueProperty()});


    // Fixed at six entries. Every port code used as an index below, including theActive + 1, must
    // be 0..5, or get() throws IndexOutOfBoundsException.
    for (int i = 0; i < 6; i++) {
      PropertyFX bldsProperty = virtualDeviceFX.getStatusProperty("earsBLDS" + (i + 1));
      PropertyFX apProperty   = virtualDeviceFX.getStatusProperty("earsAP" + (i + 1));
      bldsProperties.add(bldsProperty);
      apProperties.add(apProperty);
    }
  }


  public void updateStatus() {
    // series of changes will result in min. 250ms UI refresh
    RunOnceSingleton.getInstance().getRunOnce().submit(
            new RunOnceRunnable() {
              @Override
              public Integer getRunOnceRunnableId() {
                // The id combines this instance and earsIndex, so repeated submissions for this
                // button share one id.
                return Objects.hash(ProdigyEARSStatusIndicationPortReadOnlyBtn.this, earsIndex);
              }

              @Override
              public void run() {
                // The refresh changes text, colour and blinking, so it runs on the FX thread.
                ThreadHelper.moveToFXThread(ProdigyEARSStatusIndicationPortReadOnlyBtn.this::internalUpdateStatus);
              }
            }, 250);
  }


  private void internalUpdateStatus() {
    int priority  = (Integer) this.priority.get();

    // Blinking and colour are cleared before the priority check, so a module whose priority drops
    // to 0 shows plain "N/A".
    GUIHelper.stopBlinking(this);
    removeColor();

    if (priority == 0) {
      setText("N/A");
      return;
    }

    int activeValue   = (Integer) this.active.get();
    int backupCode    = (Integer) this.backupPort.get();
    int recoveryCode  = (Integer) this.recoveryPort.get();
    boolean mainOnDR  = false;

    boolean drIsNet1A = false;
    boolean drIsNet2A = false;

    // A backup code equal to this module's own index moves to the next code. For example,
    // earsIndex 2 with earsPort3 = 2 gives backupCode 3.
    if (backupCode == earsIndex) {
      backupCode +=1;
    }

    int theActive   = 0;
    int theBackup   = 0;
    int theRecovery = 0;

    // The roles rotate. Whichever code ends up in theActive is the port whose BLDS/AP count as
    // MAIN below.
    switch (activeValue) {
      case 0:  setText("MAIN");
               theActive = earsIndex;
               theBackup = backupCode;
               theRecovery = recoveryCode;
               break;

      case 1:  setText("BACKUP");
               theActive = backupCode;
               theBackup = earsIndex;
               theRecovery = recoveryCode;
               break;

      // In DR the backup code takes the recovery slot, so three ports are still checked.
      case 2:  mainOnDR = true;
               setText("DR");
               theActive = recoveryCode;
               theBackup = earsIndex;
               theRecovery = backupCode;

               // These flags are only set in DR. For MAIN and BACKUP they stay false, so the
               // second-port check below never applies.
               ProdigyEARSPortEnum activePort = ProdigyEARSPortEnum.getFromCode(theActive);
               drIsNet1A = Objects.equals(activePort, ProdigyEARSPortEnum.NET_1_A);
               drIsNet2A = Objects.equals(activePort, ProdigyEARSPortEnum.NET_2_A);
               break;

      // Colour has already been removed at this point, and the text keeps its previous value.
      default: throw new IllegalStateException("earsActive" + (earsIndex + 1) + " status property - unexpected value: " + activeValue);
    }

    boolean mainBLDS      = (boolean) bldsProperties.get(theActive).getValue(Boolean.class);
    boolean backupBLDS    = (boolean) bldsProperties.get(theBackup).getValue(Boolean.class);
    boolean recoveryBLDS  = (boolean) bldsProperties.get(theRecovery).getValue(Boolean.class);

    boolean mainAP        = (boolean) apProperties.get(theActive).getValue(Boolean.class);
    boolean backupAP      = (boolean) apProperties.get(theBackup).getValue(Boolean.class);
    boolean recoveryAP    = (boolean) apProperties.get(theRecovery).getValue(Boolean.class);

    // Any non-zero force value counts as forced. Forced states blink instead of showing a steady
    // colour.
    boolean forceActive   = (Integer) this.force.get() != 0;

    if (mainBLDS && backupBLDS && recoveryBLDS) {   // all BLDS up  (forced or not -> always will indicate GREEN)

      if (forceActive) {
        GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
      } else {
        setGreen();
      }

    } else if (!mainBLDS && !backupBLDS && !recoveryBLDS) {   // all BLDS down

      if (mainAP && backupAP && recoveryAP) { // all AP up  (forced or not -> always will indicate YELLOW)

        if (forceActive) {
          GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
        } else {
          setYellow();
        }

      } else if (!mainAP && !backupAP && !recoveryAP) { // all AP down

        // check if code in DR version uses net1A or net2A module and if so, blink pick color on the mate according to its BLDS or AP

        if (mainOnDR) {


          // When DR runs on NET_1_A or NET_2_A and that port's two-port flag is set, the colour
          // comes from the next port code. It is green if that port's BLDS is up, yellow if only
          // its AP is up, and none otherwise.
          if ( (drIsNet1A && net1HalfPort.get()) || (drIsNet2A && net2HalfPort.get()) ) {
            boolean secondHalfBLDS  = (boolean) bldsProperties.get(theActive + 1).getValue(Boolean.class);
            boolean secondHalfAP    = (boolean) apProperties.get(theActive + 1).getValue(Boolean.class);

            if (secondHalfBLDS) {
              GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
            } else if (secondHalfAP) {
              GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
            } else {
              removeColor();
            }

          } else {
            removeColor();
          }

        } else {
          removeColor();
        }



      } else { // a mix of up/down AP on MAIN, BACKUP and RECOVERY ports (forced or not -> always will indicate YELLOW blink)
        GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
      }

    } else { // a mix of up/down BLDS on MAIN, BACKUP and RECOVERY ports (forced or not -> always will indicate green blink)
      GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
    }
  }

}
