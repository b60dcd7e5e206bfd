/*
 * Shows the redundancy state of one EARS entry: the text says N/A, MAIN or BACKUP, and the colour
 * and blinking summarise the BLDS and AP status of the active and backup ports. linkToProperties
 * gathers the value properties for this entry's priority, active flag, backup port and force, plus
 * BLDS and AP status lists covering all ports. updateStatus does not paint directly. It submits a
 * task to the shared RunOnce executor with a delay of 250, and that task moves
 * internalUpdateStatus onto the FX thread, where the values become text and colour.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.ExBoxRAVEARSPortManagerFacade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class ExBoxEARSStatusIndicationPortBtn extends EARSStatusBtn {

    protected Integer earsIndex;

    @DefaultListenable
    protected SimpleObjectProperty<Object> priority;
    @DefaultListenable
    protected SimpleObjectProperty<Object> active;
    @DefaultListenable
    protected SimpleObjectProperty<Object> backupPort;
    @DefaultListenable
    protected SimpleObjectProperty<Object> force;

    /**
     * Built with an extractor, so a change to any element's value also fires an update on the
     * list, not only adds and removes.
     */
    @DefaultListenable
    protected ObservableList<PropertyFX> bldsProperties;
    @DefaultListenable
    protected ObservableList<PropertyFX> apProperties;

    public ExBoxEARSStatusIndicationPortBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX,
                new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Property names are 1-based: earsIndex 0 reads earsPriority1, earsActive1, earsPort1 and
        // earsForce1; earsActive comes from the status properties, the other three from the plain
        // properties.
        earsIndex = (int) getParameters().get("earsIndex");
        PropertyFX priorityProperty = virtualDeviceFX.getProperty("earsPriority" + (earsIndex + 1));
        priority = priorityProperty.valueProperty();
        PropertyFX activeProperty = virtualDeviceFX.getStatusProperty("earsActive" + (earsIndex + 1));
        active = activeProperty.valueProperty();
        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        backupPort = portProperty.valueProperty();
        PropertyFX forceProperty = virtualDeviceFX.getProperty("earsForce" + (earsIndex + 1));
        force = forceProperty.valueProperty();
        bldsProperties = FXCollections.observableArrayList(
                (PropertyFX property) -> new Observable[]{property.valueProperty()});
        apProperties = FXCollections.observableArrayList(
                (PropertyFX property) -> new Observable[]{property.valueProperty()});
        int earsPortsNum = getEARSPortsNum();
        // Element i holds the status of port i + 1, so a 0-based port code such as the earsPort
        // value indexes the lists directly.
        for (int i = 0; i < earsPortsNum; i++) {
            PropertyFX bldsProperty = virtualDeviceFX.getStatusProperty("earsBLDS" + (i + 1));
            PropertyFX apProperty = virtualDeviceFX.getStatusProperty("earsAP" + (i + 1));
            bldsProperties.add(bldsProperty);
            apProperties.add(apProperty);
        }
    }

    public void updateStatus() {
        RunOnceSingleton.getInstance()
                .getRunOnce()
                .submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        // The id depends only on this button and its index, so every call from the
                        // same button submits under the same id.
                        return Objects.hash(ExBoxEARSStatusIndicationPortBtn.this, earsIndex);
                    }

                    @Override
                    public void run() {
                        ThreadHelper.moveToFXThread(ExBoxEARSStatusIndicationPortBtn.this::internalUpdateStatus);
                    }
                }, 250);
    }

    protected void internalUpdateStatus() {
        int priority = (int) this.priority.get();
        // Clears blinking and colour first so no highlight from the previous state survives,
        // including on the N/A path that returns early.
        GUIHelper.stopBlinking(this);
        removeColor();
        // Priority 0 shows N/A and leaves the button uncoloured.
        if (priority == 0) {
            setText("N/A");
            return;
        }

        int activeValue = (int) active.get();
        int backupCode = (int) backupPort.get();
        int theActive, theBackup;
        // Picks the active port: on 0 this entry's own index, on 1 the backup port code. E.g.
        // earsIndex 0, backupPort 3, active 1 gives text BACKUP, theActive 3, theBackup 0. Any
        // other value throws.
        switch (activeValue) {
            case 0: // EARS Main is active
                setText("MAIN");
                theActive = earsIndex;
                theBackup = backupCode;
                break;
            case 1: // EARS Backup is active
                setText("BACKUP");
                theActive = backupCode;
                theBackup = earsIndex;
                break;
            default:
                throw new IllegalStateException("earsActive" + (earsIndex + 1) + " status property - unexpected value: " + activeValue);
        }
        // Despite the names, main here means the active port and backup the other one.
        boolean mainBLDS = bldsProperties.get(theActive).getValue(Boolean.class);
        boolean backupBLDS = bldsProperties.get(theBackup).getValue(Boolean.class);
        boolean mainAP = apProperties.get(theActive).getValue(Boolean.class);
        boolean backupAP = apProperties.get(theBackup).getValue(Boolean.class);
        boolean forceActive = ((int) this.force.get()) != 0;

        // Both ports with BLDS: steady green, or blinking green while force is set.
        if (mainBLDS && backupBLDS) {
            if (forceActive) {
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
            } else {
                setGreen();
            }
        } else if (!mainBLDS && !backupBLDS) {
            // Neither has BLDS: both with AP gives yellow (blinking when forced), neither gives no
            // colour, and only one gives blinking yellow whatever force is.
            if (mainAP && backupAP) {
                if (forceActive) {
                    GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
                } else {
                    setYellow();
                }
            } else if (!mainAP && !backupAP) {
                removeColor();
            } else { // one have PT
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
            }
        } else { // one have BLDS
            // Exactly one of the two has BLDS: blinking green, regardless of AP and force.
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
        }
    }

    /**
     * Protected so a subclass can size the BLDS and AP lists for another port count.
     */
    protected int getEARSPortsNum() {
        return ExBoxRAVEARSPortManagerFacade.NUM_EARS_PORTS;
    }
}
