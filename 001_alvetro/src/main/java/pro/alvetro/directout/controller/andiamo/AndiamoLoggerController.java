/*
 * Turns Andiamo property changes into log entries. It matches the property key and calls the
 * logging helper for that kind of change, with a readable label. It handles power supply status,
 * sync source, clock range and sample rate, and lock/sync state for MADI1, MADI2, word clock and
 * 32 AES pairs. Keys that are not listed fall through the switch and log nothing. Virtual-device
 * and DirectOut changes are accepted but not logged.
 */
package pro.alvetro.directout.controller.andiamo;

import pro.alvetro.components.controller.LoggerController;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;

public class AndiamoLoggerController extends LoggerController {


    @Override
    public void propertyChanged(Property property) {
        String propertyName = property.getKey();
        // The value is converted to a string before the switch, for every key. A property with a
        // null value therefore throws here even if its key is not handled.
        String newVal = property.getValue().toString();
        // Matching uses String equals, so the keys are case-sensitive.
        switch (propertyName) {
            // PSU status changes are logged under the short labels PSU1 and PSU2, not under the
            // key name.
            case "PSU1Status":
                logPsuStateChanged(newVal, "PSU1");
                break;
            case "PSU2Status":
                logPsuStateChanged(newVal, "PSU2");
                break;
            // The sync source has its own helper and takes no label, unlike the lock states.
            case "syncSource":
                logClockSource(newVal);
                break;
            // The MADI and word clock lock states share logConnectionSync with the AES keys; only
            // the label passed differs.
            case "MADI1LockSync":
                logConnectionSync(newVal, "MADI1");
                break;
            case "MADI2LockSync":
                logConnectionSync(newVal, "MADI2");
                break;
            case "WCKLockSync":
                logConnectionSync(newVal, "WCK");
                break;
            // Both clock keys go to one helper, with the key itself passed as the label.
            case "clockRange":
                logClockInfo(newVal, "clockRange");
                break;
            case "sampleRate":
                logClockInfo(newVal, "sampleRate");
                break;
            // Each AESnLockSync key covers a pair of ports and is labelled AES(2n-1)/(2n). For
            // example, AES5LockSync is logged as "AES9/10" and AES32LockSync as "AES63/64".
            case "AES1LockSync":
                logConnectionSync(newVal, "AES1/2");
                break;
            case "AES2LockSync":
                logConnectionSync(newVal, "AES3/4");
                break;
            case "AES3LockSync":
                logConnectionSync(newVal, "AES5/6");
                break;
            case "AES4LockSync":
                logConnectionSync(newVal, "AES7/8");
                break;
            case "AES5LockSync":
                logConnectionSync(newVal, "AES9/10");
                break;
            case "AES6LockSync":
                logConnectionSync(newVal, "AES11/12");
                break;
            case "AES7LockSync":
                logConnectionSync(newVal, "AES13/14");
                break;
            case "AES8LockSync":
                logConnectionSync(newVal, "AES15/16");
                break;
            case "AES9LockSync":
                logConnectionSync(newVal, "AES17/18");
                break;
            case "AES10LockSync":
                logConnectionSync(newVal, "AES19/20");
                break;
            case "AES11LockSync":
                logConnectionSync(newVal, "AES21/22");
                break;
            case "AES12LockSync":
                logConnectionSync(newVal, "AES23/24");
                break;
            case "AES13LockSync":
                logConnectionSync(newVal, "AES25/26");
                break;
            case "AES14LockSync":
                logConnectionSync(newVal, "AES27/28");
                break;
            case "AES15LockSync":
                logConnectionSync(newVal, "AES29/30");
                break;
            case "AES16LockSync":
                logConnectionSync(newVal, "AES31/32");
                break;
            case "AES17LockSync":
                logConnectionSync(newVal, "AES33/34");
                break;
            case "AES18LockSync":
                logConnectionSync(newVal, "AES35/36");
                break;
            case "AES19LockSync":
                logConnectionSync(newVal, "AES37/38");
                break;
            case "AES20LockSync":
                logConnectionSync(newVal, "AES39/40");
                break;
            case "AES21LockSync":
                logConnectionSync(newVal, "AES41/42");
                break;
            case "AES22LockSync":
                logConnectionSync(newVal, "AES43/44");
                break;
            case "AES23LockSync":
                logConnectionSync(newVal, "AES45/46");
                break;
            case "AES24LockSync":
                logConnectionSync(newVal, "AES47/48");
                break;
            case "AES25LockSync":
                logConnectionSync(newVal, "AES49/50");
                break;
            case "AES26LockSync":
                logConnectionSync(newVal, "AES51/52");
                break;
            case "AES27LockSync":
                logConnectionSync(newVal, "AES53/54");
                break;
            case "AES28LockSync":
                logConnectionSync(newVal, "AES55/56");
                break;
            case "AES29LockSync":
                logConnectionSync(newVal, "AES57/58");
                break;
            case "AES30LockSync":
                logConnectionSync(newVal, "AES59/60");
                break;
            case "AES31LockSync":
                logConnectionSync(newVal, "AES61/62");
                break;
            case "AES32LockSync":
                logConnectionSync(newVal, "AES63/64");
                break;
        }
    }

    /**
     * Empty body: virtual-device changes produce no log entries from this logger.
     */
    @Override
    public void virtualDeviceChanged(VirtualDevice virtualDevice) {

    }

    /**
     * DirectOut changes are likewise ignored.
     */
    @Override
    public void directOutChanged(DirectOut directOut) {

    }

}
