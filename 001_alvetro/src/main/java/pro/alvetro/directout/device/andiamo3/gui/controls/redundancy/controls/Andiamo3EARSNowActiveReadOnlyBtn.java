/*
 * Shows which port currently carries one EARS port's traffic, or "N/A" when EARS is off.
 * linkToProperties takes the priority, active-status and backup-port properties from that port's
 * EARS facade. updateStatus does not read them directly; it submits a task to a run-once scheduler
 * with a 250 delay, under an id hashed from this button and its port. That task moves
 * internalUpdateStatus onto the FX thread, where the text is built. linkToProperties must run
 * before any update, since it sets myPort and the three properties.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSActivePort;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPriority;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3EARSFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class Andiamo3EARSNowActiveReadOnlyBtn extends DefaultReadOnlyButton {

    public final static String PARAMETER_PORT = "port";
    private EARSPortEnum myPort;

    @DefaultListenable
    private ReadOnlyObjectProperty<EARSPriority> priority;

    @DefaultListenable
    private ReadOnlyObjectProperty<EARSActivePort> active;

    @DefaultListenable
    private ReadOnlyObjectProperty<EARSPortEnum> backupPort;

    public Andiamo3EARSNowActiveReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 115.0d, 25.0d);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // myPort is read here rather than in setup, so it stays null until linking.
        this.myPort = (EARSPortEnum)getParameters().get(PARAMETER_PORT);
        Andiamo3EARSFacade earsFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(this.myPort);

        this.priority = earsFacade.priorityProperty();
        this.active = earsFacade.activeStatusProperty();
        this.backupPort = earsFacade.portProperty();


    }

    public void updateStatus() {
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            public Integer getRunOnceRunnableId() {
                // The id combines this button instance with its port.
                return Objects.hash(Andiamo3EARSNowActiveReadOnlyBtn.this, Andiamo3EARSNowActiveReadOnlyBtn.this.myPort);
            }

            public void run() {
                // The button text is always set on the FX thread, whichever thread runs the task.
                ThreadHelper.moveToFXThread(Andiamo3EARSNowActiveReadOnlyBtn.this::internalUpdateStatus);
            }
        }, 250);
    }

    private void internalUpdateStatus() {
        EARSPriority priority = this.priority.get();

        // With EARS off, no port is treated as active and the other properties are not read.
        if(Objects.equals(priority, EARSPriority.EARS_OFF)) {
            setText("N/A");
            return;
        }

        EARSActivePort active = this.active.get();
        EARSPortEnum backupPort = this.backupPort.get();

        // True when the port is set as its own backup.
        boolean halfPort = Objects.equals(backupPort, myPort);

        String description = null;
        // Only MAIN and BACKUP set a description; for any other value it stays null and the text
        // is cleared.
        switch (active) {
            case MAIN:
                // When main is active, this port's description is built with the backup's code.
                description = myPort.getDescription(backupPort.getCode());
                break;
            case BACKUP:
                int code = myPort.getCode();

                if(halfPort) {
                    // having a back port of .<, means that we are in a .< - .> redundancy, backup port is shown as the according .>
                    backupPort = EARSPortEnum.getFromCode(backupPort.getCode() + 1);
                    code++;
                }

                // For example, with this port and its backup both code 4, the backup becomes the
                // port with code 5 and the code 5, giving that port's getDescription(5). Otherwise
                // the backup's description is built with this port's code.
                description = backupPort.getDescription(code);
                break;
        }

        setText(description);
    }
}
