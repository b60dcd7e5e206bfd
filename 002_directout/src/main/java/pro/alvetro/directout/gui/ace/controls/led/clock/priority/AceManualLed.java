/*
 * On/off LED that shows whether one sync source is the manually chosen clock source, and toggles
 * that choice when clicked. linkToProperties reads the source from the control parameter and binds
 * the clock facade's manual-sync property. updateStatus lights the LED when the two match. A click
 * clears the manual choice if this source already holds it, and otherwise sets it. A SLOT1 or
 * SLOT2 source is refused with a warning dialog when all four of its pairs have SRC active.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.priority;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceManualLed extends DefaultOnOffLed {

    public static final String PARAMETER_SOURCE = "syncSource";

    /**
     * Filled in linkToProperties from the PARAMETER_SOURCE control parameter; the click handler
     * switches on it.
     */
    private AceData.SyncSource syncSource;

    // properties
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SyncSource> manualSync;

    public AceManualLed(VirtualDeviceFX virtualDeviceFX, AceData.SyncSource syncSource) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {

            // Clicks that arrive before linkToProperties has bound manualSync are ignored.
            if (manualSync == null) {
                return;
            }

            // Slot sources need the SRC check before they can be chosen; every other source
            // toggles directly.
            switch (syncSource) {
                case SLOT1 :
                case SLOT2 : {
                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    AceClockFacade clockFacade = theFacade.getClockFacade();

                    AceData.SyncSource currentManual = manualSync.get();
                    boolean selected = Objects.equals(currentManual, syncSource);

                    // Clicking the source that is already selected clears the manual choice by
                    // passing null.
                    if (selected) {
                        clockFacade.setManualSync(null);
                    } else {
                        // The slot facade is cast to AceHwSlotFacade to reach isPairSrc.
                        AceFacade.Slot slot = AceFacade.Slot.getFromSyncSource(syncSource);
                        AceHwSlotFacade slotFacade = (AceHwSlotFacade) theFacade.getSlotFacade(slot);

                        boolean allSrcActive = true;
                        // allSrcActive stays true only if every pair from 0 to 3 reports SRC. One
                        // pair without SRC, for example pair 2, makes it false and lets the slot
                        // be chosen.
                        for (int pair = 0; pair < 4; pair++) {
                            allSrcActive &= slotFacade.isPairSrc(pair);
                        }

                        if (allSrcActive) {
                            // The alert has an empty callback and no extra buttons, so the manual
                            // choice is left unchanged.
                            GUICommandInvoker.showAlert(
                                    "Enable SRC",
                                    "Warning",
                                    "All the SRCs are currently active, slot not available as Clock Source. Deactivate SRC on the AES input(s) to be set as Clock Source.",
                                    () -> {},
                                    Alert.AlertType.WARNING,
                                    new ButtonType[]{}
                            );
                        } else {
                            clockFacade.setManualSync(syncSource);
                        }
                    }

                    break;
                }
                // Same toggle as above, without the SRC check.
                default : {
                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    AceClockFacade clockFacade = theFacade.getClockFacade();

                    AceData.SyncSource currentManual = manualSync.get();
                    boolean selected = Objects.equals(currentManual, syncSource);

                    if (selected) {
                        clockFacade.setManualSync(null);
                    } else {
                        clockFacade.setManualSync(syncSource);
                    }

                    break;
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Must run before updateStatus, which compares this field with manualSync.
        syncSource = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        manualSync = clockFacade.manualSyncProperty();
    }

    @Override
    public void updateStatus() {
        AceData.SyncSource currentManual = manualSync.get();

        // Objects.equals treats a null manual choice as matching no source, so every manual LED is
        // off when nothing is chosen.
        boolean selected = Objects.equals(currentManual, syncSource);

        setSelected(selected);
    }

}
