/*
 * Shows, as button text, the description of the port currently active for one EARS entry.
 * linkToProperties takes the value properties of earsPriority<n>, earsActive<n> and earsPort<n> (n
 * = earsIndex + 1). updateStatus submits a delayed task to the shared RunOnce executor, and that
 * task runs internalUpdateStatus on the FX thread. Only the text changes; no colour is set.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls;

import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.ThreadHelper;

public class ExBoxEARSStatusPortReadOnlyBtn extends DefaultReadOnlyButton {

    protected Integer earsIndex;

    @DefaultListenable
    protected SimpleObjectProperty<Object> priority;
    @DefaultListenable
    protected SimpleObjectProperty<Object> active;
    @DefaultListenable
    protected SimpleObjectProperty<Object> backupPort;

    public ExBoxEARSStatusPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX,
                new DefaultControlParameter("earsIndex", earsIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 115, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        earsIndex = (int) getParameters().get("earsIndex");
        PropertyFX priorityProperty = virtualDeviceFX.getProperty("earsPriority" + (earsIndex + 1));
        priority = priorityProperty.valueProperty();
        PropertyFX activeProperty = virtualDeviceFX.getStatusProperty("earsActive" + (earsIndex + 1));
        active = activeProperty.valueProperty();
        PropertyFX portProperty = virtualDeviceFX.getProperty("earsPort" + (earsIndex + 1));
        backupPort = portProperty.valueProperty();
    }

    public void updateStatus() {
        RunOnceSingleton.getInstance()
                .getRunOnce()
                .submit(new RunOnceRunnable() {
                    @Override
                    public Integer getRunOnceRunnableId() {
                        // Same id for every call from this button, so repeated calls submit under
                        // one id.
                        return Objects.hash(ExBoxEARSStatusPortReadOnlyBtn.this, earsIndex);
                    }

                    @Override
                    public void run() {
                        ThreadHelper.moveToFXThread(ExBoxEARSStatusPortReadOnlyBtn.this::internalUpdateStatus);
                    }
                }, 250);
    }

    protected void internalUpdateStatus() {
        int priority = (int) this.priority.get();
        // Priority 0 shows N/A and skips the port lookup.
        if (priority == 0) {
            setText("N/A");
            return;
        }
        int activeValue = (int) active.get();
        int backupCode = (int) backupPort.get();
        int theActive;
        // On 0 the active port is this entry's own index, on 1 the backup port code; e.g.
        // earsIndex 2 with active 1 and earsPort3 holding 6 describes port code 6. Other values
        // throw.
        switch (activeValue) {
            case 0: // EARS Main is active
                theActive = earsIndex;
                break;
            case 1: // EARS Backup is active
                theActive = backupCode;
                break;
            default:
                throw new IllegalStateException("earsActive" + (earsIndex + 1) + " status property - unexpected value: " + activeValue);
        }
        String description = getPortDescription(theActive);
        setText(description);
    }

    /**
     * Takes a port code, not necessarily this control's index, and returns the description of the
     * ExBoxEARSPortEnum constant that fromCode maps it to.
     */
    protected String getPortDescription(int earsIndex) {
        ExBoxEARSPortEnum fromCode = ExBoxEARSPortEnum.fromCode(earsIndex);
        return fromCode.getDescription();
    }
}
