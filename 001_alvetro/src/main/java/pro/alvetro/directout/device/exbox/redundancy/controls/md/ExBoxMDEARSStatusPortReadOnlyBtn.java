/*
 * Sets the text to the name of the port currently carrying the signal for one EARS slot, or N/A
 * when priority is 0. When this slot's port and its backup port both map to NET, the text names
 * the half instead: "NET 1st Half" while main is active and "NET 2nd Half" while backup is active.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import java.util.Objects;

import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusPortReadOnlyBtn;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSStatusPortReadOnlyBtn extends ExBoxEARSStatusPortReadOnlyBtn {
    public ExBoxMDEARSStatusPortReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    protected void internalUpdateStatus() {
        int priority = (int) this.priority.get();
        if(priority==0) {
            setText("N/A");
            return;
        }

        int activeValue = (int) this.active.get();
        int backupCode = (int) this.backupPort.get();

        // NET 1st Half
        // NET 2nd Half

        int theActive;

        // Stays null unless the half-port case applies; null falls back to the description of the
        // active code.
        String description = null;

        switch (activeValue) {
            case 0:
                theActive = earsIndex;

                {
                    ExBoxEARSPortEnum myPort = ExBoxEARSPortEnum.fromCode(earsIndex);
                    if (Objects.equals(myPort, ExBoxEARSPortEnum.NET)) {
                        ExBoxEARSPortEnum backupPort = ExBoxEARSPortEnum.fromCode(backupCode);
                        if (Objects.equals(myPort, backupPort)) {
                            description = "NET 1st Half";
                        }
                    }
                }

                break;
            case 1:
                // Backup active: the backup code is the active port. For example, with active 1
                // and backup code 5, the text is getPortDescription(5) unless both codes map to
                // NET.
                theActive = backupCode;

                {
                    ExBoxEARSPortEnum myPort = ExBoxEARSPortEnum.fromCode(earsIndex);
                    if (Objects.equals(myPort, ExBoxEARSPortEnum.NET)) {
                        ExBoxEARSPortEnum backupPort = ExBoxEARSPortEnum.fromCode(backupCode);
                        if (Objects.equals(myPort, backupPort)) {
                            description = "NET 2nd Half";
                        }
                    }
                }
                break;
            default:
                // Values other than 0 and 1 throw rather than being shown.
                throw new IllegalStateException("earsActive" + (earsIndex + 1) + " status property - unexpected value: " + activeValue);
        }

        if (description == null) {
            description = getPortDescription(theActive);
        }

        setText(description);
    }
}
