/*
 * Drives one LED that sums up the sync state of 32 AES channels. linkToProperties looks up the
 * sync source, four SRC group flags and one LockSync status per channel. updateStatus then asks
 * isSync for a combined code and maps it to a colour, using the sync source only for code 4.
 * linkToProperties must have run before updateStatus, since every field is assigned there.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.controls;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESSClockSourceStatus extends DefaultReadOnlyLed {

    private PropertyFX syncSourceProperty;
    private PropertyFX[] AESSyncs;
    private PropertyFX src0108;
    private PropertyFX src0916;
    private PropertyFX src1724;
    private PropertyFX src2532;


    public AESSClockSourceStatus(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, 11.0);
    }

    public AESSClockSourceStatus(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        syncSourceProperty = virtualDeviceFX.getProperty("syncSource");
        src0108 = virtualDeviceFX.getProperty("SRC0108");
        src0916 = virtualDeviceFX.getProperty("SRC0916");
        src1724 = virtualDeviceFX.getProperty("SRC1724");
        src2532 = virtualDeviceFX.getProperty("SRC2532");

        // Channels are numbered from 1 in the property names, AES1LockSync to AES32LockSync, but
        // stored from array index 0.
        AESSyncs = new PropertyFX[32];
        for(int i = 1; i <= AESSyncs.length; i++) {
            AESSyncs[i - 1] = virtualDeviceFX.getStatusProperty("AES" + i + "LockSync");
        }
    }

    @Override
    public void updateStatus() {
        switch (isSync()) {
            case 0:
                this.setGray();
                break;
            case 1:
                this.setBlink(Led.green);
                break;
            case 3:
                this.setGreen();
                break;
            case 4:
                // Code 4 turns blue only when the sync source value is 1; otherwise it shows the
                // same green as code 3.
                if(isClockSource()) {
                    this.setBlue();
                } else {
                    this.setGreen();
                }
                break;
        }
    }

    private boolean isClockSource() {
        return ((Integer) syncSourceProperty.getValue()) == 1;
    }

    /**
     * Returns 4 as soon as a channel reporting 3 sits in a group whose SRC flag is false.
     * Otherwise it returns 3 if some channel reports 3 with its flag on, 1 if channels report only
     * 1, and 0 if none do; values other than 1 and 3 are ignored. For example, AES10 at index 9
     * reporting 3 while SRC0916 is false returns 4 at once, and later channels are not checked.
     */
    private int isSync() {
        boolean lock = false;
        boolean sync = false;
        for (int i = 0; i < AESSyncs.length; i++) {
            PropertyFX p = AESSyncs[i];
            switch ((Integer) p.getValue()) {
                case 1:
                    lock  = true;
                    break;
                case 3:
                    // each channel belongs to exactly one SRC group of eight
                    if(i < 8) {
                        if (src0108.getValue().equals(false)) {
                            return 4;
                        } else {
                            sync = true;
                        }
                    } else if(i < 16) {
                        if (src0916.getValue().equals(false)) {
                            return 4;
                        } else {
                            sync = true;
                        }
                    } else if(i < 24) {
                        if (src1724.getValue().equals(false)) {
                            return 4;
                        } else {
                            sync = true;
                        }
                    } else if(i < 32) {
                        if (src2532.getValue().equals(false)) {
                            return 4;
                        } else {
                            sync = true;
                        }
                    }
                    break;
            }
        }

        // Sync wins over lock, so one channel at 3 and another at 1 gives 3.
        if(sync) {
            return 3;
        } else if(lock) {
            return 1;
        }

        return 0;
    }
}
