/*
 * Drives a read-only LED from the lock state of the BNC connector, which carries either a BNC or a
 * word-clock signal depending on "bncAsWck". linkToProperties builds the lockSync binding, which
 * recomputes whenever any of its three inputs changes, and keeps the sync-to-SG status and the
 * "clockSource" property. updateStatus maps the lock state to gray, blinking green, blue or green.
 * Blue is kept for a synced input that is the chosen master while sync to SG is off.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SGBNCSyncLed extends DefaultReadOnlyLed {
    @DefaultListenable
    ReadOnlyObjectWrapper<LockSynch> lockSync;
    private PropertyFX enableSyncToSG;
    private PropertyFX masterProperty;

    public SGBNCSyncLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX bncAsWckProperty = virtualDeviceFX.getProperty("bncAsWck");
        PropertyFX bncLockSyncProperty = virtualDeviceFX.getStatusProperty("BNCLockSync");
        PropertyFX wckLockSyncProperty = virtualDeviceFX.getStatusProperty("WCKLockSync");

        // Follows the lock state of whichever input the BNC connector is currently used as
        lockSync = new ReadOnlyObjectWrapper<>();
        // The three valueProperty arguments are the binding's dependencies; leaving one out would
        // let lockSync go stale when that property changes.
        lockSync.bind(
                Bindings.createObjectBinding(() -> {
                            int code;
                            Boolean bncAsWck = bncAsWckProperty.getValue(Boolean.class);
                            // Example: with bncAsWck false the code comes from BNCLockSync, with
                            // true from WCKLockSync, and LockSynch.getFromCode maps it in both
                            // cases.
                            if (!bncAsWck) {
                                code = bncLockSyncProperty.getValue(Integer.class);
                            } else {
                                code = wckLockSyncProperty.getValue(Integer.class);
                            }
                            return LockSynch.getFromCode(code);
                        },

                        bncAsWckProperty.valueProperty(),
                        bncLockSyncProperty.valueProperty(),
                        wckLockSyncProperty.valueProperty()
                ));

        enableSyncToSG = virtualDeviceFX.getStatusProperty("enableSyncToSG");
        masterProperty = virtualDeviceFX.getProperty("clockSource");
    }

    @Override
    public void updateStatus() {
        Boolean enableSyncToSGValue = enableSyncToSG.getValue(Boolean.class);
        Integer masterValue = masterProperty.getValue(Integer.class);
        LockSynch lockSync = this.lockSync.get();

        // Only NO_SIGNAL, LOCK and SYNCH are handled; any other lock state leaves the LED as it
        // was.
        if (lockSync.equals(LockSynch.NO_SIGNAL)) {
            setGray();
        } else if (lockSync.equals(LockSynch.LOCK)) {
            setBlink(Led.green);
        } else if (lockSync.equals(LockSynch.SYNCH)) {
            ClockSource masterClockSource = ClockSource.getFromCode(masterValue);
            // Blue needs the master to be BNC or WCK and sync to SG off. With clockSource BNC and
            // enableSyncToSG false the LED is blue; with enableSyncToSG true it is green.
            boolean masterInSources = Objects.equals(masterClockSource, ClockSource.BNC) || Objects.equals(masterClockSource, ClockSource.WCK);

            if (!enableSyncToSGValue && masterInSources) {
                setBlue();
            } else {
                setGreen();
            }
        }
    }
}
