/*
 * Shows MAIN or BACKUP and a colour state for one EARS slot, built from the BLDS and AP status
 * flags of the active port and the backup port. When this slot's port and its backup port both map
 * to NET, the half-port case applies, and the side at earsIndex reads its flags from
 * earsBLDS5/earsAP5 instead of the per-port lists. linkToProperties must run before
 * internalUpdateStatus so those two properties are linked. Solid green or yellow means both sides
 * report the signal and no force is set. Blinking means only one side reports it, or a force is
 * active.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import java.util.Objects;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusIndicationPortBtn;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSStatusIndicationPortBtn extends ExBoxEARSStatusIndicationPortBtn {

    /**
     * First-half status flags, read in place of the per-port entry for the side that sits in
     * half-port mode.
     */
    private PropertyFX firstHalfBLDSProperty;
    private PropertyFX firstHalfAPProperty;

    public ExBoxMDEARSStatusIndicationPortBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        firstHalfBLDSProperty = virtualDeviceFX.getStatusProperty("earsBLDS5");
        firstHalfAPProperty = virtualDeviceFX.getStatusProperty("earsAP5");
    }

    @Override
    protected void internalUpdateStatus() {
        int priority = (int) this.priority.get();

        // Blinking and colour are cleared first so an earlier state never lingers, including on
        // the N/A early return.
        GUIHelper.stopBlinking(this);
        removeColor();

        if (priority == 0) {
            setText("N/A");
            return;
        }

        int activeValue = (int) this.active.get();
        int backupCode = (int) this.backupPort.get();
        // At most one of these becomes true, depending on which side earsIndex is on.
        boolean mainHalfPort = false;
        boolean backupHalfPort = false;

        // NET 1 vs NET 2

        ExBoxEARSPortEnum myPort = ExBoxEARSPortEnum.fromCode(earsIndex);

        int theActive;
        int theBackup;
        switch (activeValue) {
            case 0:
                setText("MAIN");
                // Main active: this slot's index is the active side, and the configured backup
                // code is the backup side.
                theActive = earsIndex;
                theBackup = backupCode;

                {
                    ExBoxEARSPortEnum backupPort = ExBoxEARSPortEnum.fromCode(backupCode);

                    // Both ports being NET means the slot backs itself up, so the active side at
                    // earsIndex reads the first-half flags.
                    mainHalfPort = Objects.equals(myPort, ExBoxEARSPortEnum.NET) && Objects.equals(myPort, backupPort);
                }

                break;
            case 1:
                setText("BACKUP");
                // Backup active: the roles swap, so the backup code is read as active and
                // earsIndex as backup.
                theActive = backupCode;
                theBackup = earsIndex;

                {
                    ExBoxEARSPortEnum backupPort = ExBoxEARSPortEnum.fromCode(backupCode);

                    // In half-port mode the side at earsIndex, now the backup side, again reads
                    // the first-half flags.
                    backupHalfPort = Objects.equals(myPort, ExBoxEARSPortEnum.NET) && Objects.equals(myPort, backupPort);
                }

                break;
            default:
                // Only 0 and 1 are accepted, and the message uses the 1-based name, so earsIndex 3
                // reports earsActive4.
                throw new IllegalStateException("earsActive" + (earsIndex + 1) + " status property - unexpected value: " + activeValue);
        }

        // The lists are indexed by port code, so both codes must be valid indices into
        // bldsProperties and apProperties.
        boolean mainBLDS = bldsProperties.get(theActive).getValue(Boolean.class);
        boolean mainAP = apProperties.get(theActive).getValue(Boolean.class);

        boolean backupBLDS = bldsProperties.get(theBackup).getValue(Boolean.class);
        boolean backupAP = apProperties.get(theBackup).getValue(Boolean.class);

        // Any non-zero force value counts as forced.
        boolean forceActive = (int) this.force.get() != 0;

        if (mainHalfPort) {
            mainBLDS = firstHalfBLDSProperty.getValue(Boolean.class);
            mainAP = firstHalfAPProperty.getValue(Boolean.class);
        } else if (backupHalfPort) {
            backupBLDS = firstHalfBLDSProperty.getValue(Boolean.class);
            backupAP = firstHalfAPProperty.getValue(Boolean.class);
        }

        // BLDS outranks AP. For example, main BLDS true and backup BLDS false blinks green
        // whatever AP or force say. Both BLDS true gives solid green, or blinking green when
        // forced.
        if (mainBLDS && backupBLDS) {
            if (forceActive) {
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
            } else {
                setGreen();
            }
        } else if (mainBLDS || backupBLDS) {
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.GREEN);
        } else if (mainAP && backupAP) {
            if (forceActive) {
                GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
            } else {
                setYellow();
            }
        } else if (mainAP || backupAP) {
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.YELLOW);
        } else {
            removeColor();
        }
    }

}
