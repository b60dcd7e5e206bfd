/*
 * Shows, for one EARS port, whether main or backup is currently active, and colours the button
 * from the detection status of both sides. linkToProperties reads the port from the control
 * parameters and gathers that port's priority, active, backup-port and force properties, plus the
 * BLDS and pilot-tone flags of every EARS facade, so it must run before updateStatus. updateStatus
 * schedules internalUpdateStatus, which sets the text and picks a steady or blinking green or
 * yellow from those flags.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.redundancy.controls.EARSStatusBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class Andiamo3EARSNowActiveStatusReadOnlyBtn extends EARSStatusBtn {

    public static final String PARAMETER_PORT = "port";

    /**
     * Read from the parameters in linkToProperties rather than in setup, so it stays null until
     * that method has run.
     */
    private Andiamo3Data.EARSPortEnum myPort;

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.EARSPriority> priority;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.EARSActivePort> active;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.EARSPortEnum> backupPort;

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.EARSForce> force;
    /**
     * One entry per EARS facade in getEarsFacades order, and internalUpdateStatus indexes it by
     * port code, so each port's code must equal its facade's position in that list.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> bldsProperties;
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> apProperties;

    public Andiamo3EARSNowActiveStatusReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, Andiamo3Data.EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 70, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        myPort = (Andiamo3Data.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);

        Andiamo3EARSFacade earsFacade = andiamo3Facade.getEARSFacade(myPort);
        this.priority = earsFacade.priorityProperty();
        this.active = earsFacade.activeStatusProperty();
        this.backupPort = earsFacade.portProperty();
        this.force = earsFacade.forceProperty();

        // The extractor makes each list report an update change whenever one of its boolean values
        // flips, not only when entries are added or removed.
        this.bldsProperties = FXCollections.observableArrayList(value -> new Observable[]{value});
        this.apProperties = FXCollections.observableArrayList(value -> new Observable[]{value});
        for (Andiamo3EARSFacade facade : andiamo3Facade.getEarsFacades()) {
            this.bldsProperties.add(facade.bldsStatusProperty());
            this.apProperties.add(facade.apStatusProperty());
        }
    }

    public void updateStatus() {
        // Submits a task identified by a hash of this button and its port, with a 250 argument;
        // the task hands internalUpdateStatus to ThreadHelper.moveToFXThread.
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            public Integer getRunOnceRunnableId() {
                return Objects.hash(Andiamo3EARSNowActiveStatusReadOnlyBtn.this, myPort);
            }

            public void run() {
                ThreadHelper.moveToFXThread(Andiamo3EARSNowActiveStatusReadOnlyBtn.this::internalUpdateStatus);
            }
        }, 250L);
    }

    private void internalUpdateStatus() {
        Andiamo3Data.EARSPriority priority = this.priority.get();

        // Clearing blinking and colour from the previous pass first means every outcome below,
        // including the EARS_OFF exit, starts from a plain button.
        GUIHelper.stopBlinking(this);
        removeColor();

        if (Objects.equals(priority, Andiamo3Data.EARSPriority.EARS_OFF)) {
            setText("N/A");
            return;
        }

        Andiamo3Data.EARSActivePort active = this.active.get();
        Andiamo3Data.EARSPortEnum backupPort = this.backupPort.get();
        int theActive = -1;
        int theBackup = -1;
        boolean halfPort = Objects.equals(this.myPort, backupPort);
        // MAIN puts this port on the active index and backupPort on the spare one; BACKUP swaps
        // the two.
        switch (active) {
            case MAIN:
                setText("MAIN");
                theActive = this.myPort.getCode();
                theBackup = backupPort.getCode();
                break;
            case BACKUP:
                setText("BACKUP");
                theActive = backupPort.getCode();
                theBackup = this.myPort.getCode();
                break;
            default:
                break;
        }
        // main and backup on the same port: the backup status is at the next index
        theBackup = halfPort ? theBackup +1 : theBackup;
        // Example: port code 2 backed up by itself with MAIN active gives theActive 2 and
        // theBackup 3; with a backup of code 4 and BACKUP active, theActive is 4 and theBackup 2.
        boolean mainBLDS = this.bldsProperties.get(theActive).get();
        boolean backupBLDS = this.bldsProperties.get(theBackup).get();

        boolean mainAP = this.apProperties.get(theActive).get();
        boolean backupAP = this.apProperties.get(theBackup).get();

        // Any force setting other than NO_FORCE turns the steady colours below into blinking ones.
        boolean forceActive = !Objects.equals(this.force.get(), Andiamo3Data.EARSForce.NO_FORCE);

        // BLDS on both sides gives green, steady unless forced; BLDS on only one side gives
        // blinking green.
        if (mainBLDS && backupBLDS) {
            if (forceActive) {
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
            } else {
                setGreen();
            }
        } else if (!mainBLDS && !backupBLDS) {
            if (mainAP && backupAP) {
                if (forceActive) {
                    GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
                } else {
                    setYellow();
                }
            } else if (!mainAP && !backupAP) {
                removeColor();
            } else {
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
            }
        } else {
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
        }
    }

}
