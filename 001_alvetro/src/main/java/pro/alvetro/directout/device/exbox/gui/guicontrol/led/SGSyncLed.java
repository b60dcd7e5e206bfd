/*
 * Drives a read-only LED from a lock-state status property named at construction, together with a
 * list of clock sources that count as this input. linkToProperties resolves that property, the
 * sync-to-SG status and "clockSource", and notes whether the property is "networkSync".
 * updateStatus turns the lock code into a LockSynch and chooses gray, blinking green, blue or
 * green. The blue rule differs between the network-sync case and all others.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import java.util.Arrays;
import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SGSyncLed extends DefaultReadOnlyLed {
    @DefaultListenable
    private PropertyFX syncProperty;
    @DefaultListenable
    private PropertyFX enableSyncToSG;
    @DefaultListenable
    private PropertyFX masterProperty;
    private boolean isSG;
    private List<ClockSource> sources;

    public SGSyncLed(VirtualDeviceFX virtualDeviceFX, double radius, String clockProperty, ClockSource... sources) {
        // The varargs array is stored as a parameter and becomes a list in linkToProperties. If no
        // sources are passed, the list is empty and a non-network instance never shows blue.
        super(virtualDeviceFX, radius, new DefaultControlParameter("property", clockProperty), new DefaultControlParameter("sources", sources));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ClockSource[] sourcesArray = (ClockSource[]) getParameters().get("sources");
        sources = Arrays.asList(sourcesArray);
        String propertyName = (String) getParameters().get("property");
        // The property name alone picks the mode; any name other than "networkSync" uses the
        // master-source rule.
        isSG = propertyName.equals("networkSync");

        syncProperty = virtualDeviceFX.getStatusProperty(propertyName);
        enableSyncToSG = virtualDeviceFX.getStatusProperty("enableSyncToSG");
        masterProperty = virtualDeviceFX.getProperty("clockSource");
    }

    @Override
    public void updateStatus() {
        Boolean enableSyncToSGValue = enableSyncToSG.getValue();
        Integer syncValue = syncProperty.getValue();
        Integer masterValue = masterProperty.getValue();

        LockSynch lockSynch = LockSynch.getFromCode(syncValue);

        if (isSG) {
            if (lockSynch.equals(LockSynch.NO_SIGNAL)) {
                setGray();
            } else if (lockSynch.equals(LockSynch.LOCK)) {
                setBlink(Led.green);
            } else if (lockSynch.equals(LockSynch.SYNCH)) {
                // For network sync, blue means sync to SG is on. A non-network instance in SYNCH
                // is blue only when sync to SG is off, so enableSyncToSG true turns it green.
                if (enableSyncToSGValue) {
                    setBlue();
                } else {
                    setGreen();
                }
            }
        } else {
            if (lockSynch.equals(LockSynch.NO_SIGNAL)) {
                setGray();
            } else if (lockSynch.equals(LockSynch.LOCK)) {
                setBlink(Led.green);
            } else if (lockSynch.equals(LockSynch.SYNCH)) {
                ClockSource masterClockSource = ClockSource.getFromCode(masterValue);
                // Example: with sources BNC and WCK, clockSource WCK and sync to SG off give blue,
                // while clockSource PTP gives green.
                if (sources.contains(masterClockSource) && !enableSyncToSGValue) {
                    setBlue();
                } else {
                    setGreen();
                }
            }
        }
    }
}
