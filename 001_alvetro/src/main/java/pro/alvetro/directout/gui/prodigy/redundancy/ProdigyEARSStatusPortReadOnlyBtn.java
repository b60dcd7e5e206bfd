/*
 * Sets the button text to a description of the port that this EARS module is currently running on,
 * or N/A when its priority is 0. Call setup and linkToProperties before updateStatus:
 * linkToProperties reads the module index from the constructor parameter and keeps the value
 * properties for priority, active state, backup port and recovery port. updateStatus hands a
 * runnable to the shared run-once scheduler with a 250 ms delay. That runnable moves
 * internalUpdateStatus onto the FX thread, which picks the active port code and asks
 * ProdigyEARSPortEnum for its text.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Port text indication per EARS module.
 * It requires the following properties:
 *
 * <ul>
 * <li>earsPriority1..8</li>
 * <li>earsPort1..8</li>
 * <li>earsPortDr1..8</li>
 * <li>earsActive1..8</li>
 * </ul>
 *
 * <p>
 * Since a EARS module can span up to two ports of the board, some logic is required to deduce the active one.
 */
public class ProdigyEARSStatusPortReadOnlyBtn extends DefaultReadOnlyButton {

  /**
   * Zero-based module index; property names add one, so index 0 reads earsPriority1, earsActive1,
   * earsPort1 and earsPortDr1.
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


  public ProdigyEARSStatusPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
    super(virtualDeviceFX, new DefaultControlParameter("earsIndex", earsIndex));
  }


  @Override
  public void setup(final VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);
    GUIHelper.setPrefSize(this, 115, 25);
  }


  /**
   * Link the relevant properties to the respective JavaFX controls.
   * Required property Ids/names: "earsPort" (1...8), "earsPortDr" (1...8), "earsPriority" (1...8),
   * "earsActive" (1...8).
   */
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // Must be read before the lookups below, because every property name is built from it.
    earsIndex = (int) getParameters().get("earsIndex");

    PropertyFX priorityProperty = virtualDeviceFX.getProperty("earsPriority" + (earsIndex + 1));
    priority      = priorityProperty.valueProperty();

    // status properties (readonly)
    PropertyFX activeProperty = virtualDeviceFX.getStatusProperty("earsActive" + (earsIndex + 1));
    active        = activeProperty.valueProperty();
    PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
    backupPort    = portProperty.valueProperty();
    PropertyFX drPortProperty = virtualDeviceFX.getProperty("earsPortDr" + (earsIndex + 1));
    recoveryPort  = drPortProperty.valueProperty();
  }


  public void updateStatus() {
    // series of changes will result in min. 250ms UI refresh
    RunOnceSingleton.getInstance().getRunOnce().submit(
            new RunOnceRunnable() {
              @Override
              public Integer getRunOnceRunnableId() {
                // The id hashes this button together with its index, so repeated submissions from
                // the same button carry the same id.
                return Objects.hash(ProdigyEARSStatusPortReadOnlyBtn.this, earsIndex);
              }

              @Override
              public void run() {
                ThreadHelper.moveToFXThread(ProdigyEARSStatusPortReadOnlyBtn.this::internalUpdateStatus);
              }
            }, 250);
  }


  private void internalUpdateStatus() {
    int priority  = (Integer) this.priority.get();

    // Returns before the active, backup and recovery values are read.
    if (priority == 0) {
      setText("N/A");
      return;
    }

    int activeValue   = (Integer) this.active.get();
    int backupCode    = (Integer) this.backupPort.get();
    int recoveryCode  = (Integer) this.recoveryPort.get();
    boolean halfPort  = false;

    // A backup code equal to the module's own index is moved to the next code and flagged as a
    // half port; for example, index 2 with stored backup 2 becomes backupCode 3.
    if (backupCode == earsIndex) {
      backupCode +=1;
      halfPort = true;
    }

    int theActive   = 0;
    int theBackup   = 0;
    String description;

    switch (activeValue) {  // 0: MAIN, 1: BACKUP, 2: DR active
      case 0: theActive = earsIndex;
              theBackup = backupCode;
              ProdigyEARSPortEnum activePort = ProdigyEARSPortEnum.getFromCode(theActive);
              // On MAIN with a half port this passes the backup code as stored; for example, index
              // 2 with stored backup 2 describes port code 2 with argument 2.
              description = halfPort ? activePort.getDescription(theBackup - 1) : activePort.getDescription(theBackup);
              break;

      case 1: theActive = backupCode;
              theBackup = earsIndex;
              activePort = ProdigyEARSPortEnum.getFromCode(theActive);
              // On BACKUP the port at backupCode is active, and a half port passes earsIndex + 1;
              // for example, index 2 with stored backup 2 describes port code 3 with argument 3.
              description = halfPort ? activePort.getDescription(theBackup + 1) : activePort.getDescription(theBackup);
              break;

      case 2: theActive = recoveryCode;
              theBackup = earsIndex;
              activePort = ProdigyEARSPortEnum.getFromCode(theActive);
              // The DR case ignores the half-port flag and always passes the module's own index.
              description = activePort.getDescription(theBackup);
              break;

      // Any active value other than 0, 1 or 2 throws here, and the text is left as it was.
      default: throw new IllegalStateException("earsActive" + (earsIndex + 1) + " status property - unexpected value: " + activeValue);
    }

    setText(description);
  }

}
