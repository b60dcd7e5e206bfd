/*
 * Toggle LED that picks one sync source as the manual clock source by writing its code to the
 * device property manualSync, or -1 to clear it. linkToProperties stores the source and that
 * property and installs the click handler; updateStatus marks the LED selected exactly when
 * manualSync equals this source's code. For the eight slot sources, a click first counts active
 * SRC channels on the slot's module and refuses with a warning when all four are active.
 * linkToProperties must run before updateStatus, since both fields are null until then.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import java.util.Objects;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ManualButton extends DefaultOnOffLed {
    /**
     * Read back from the parameters in linkToProperties, not set in the constructor.
     */
    private ProdigyData.SyncSource source;
    private PropertyFX manualSync;

    public ManualButton(VirtualDeviceFX virtualDeviceFX, ProdigyData.SyncSource syncSource) {
        super(virtualDeviceFX, new DefaultControlParameter("syncSource", syncSource));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        source = (ProdigyData.SyncSource) getParameters().get("syncSource");
        manualSync = virtualDeviceFX.getProperty("manualSync");

        setOnMouseClicked(event -> {
            switch(source) {
                case SLOT1:
                case SLOT2:
                case SLOT3:
                case SLOT4:
                case SLOT5:
                case SLOT6:
                case SLOT7:
                case SLOT8:
                    String description = source.getDescription();
                    // The slot number is the last character of the description, so only a single
                    // trailing digit is supported; a description ending in "3" gives slot 3.
                    int slotNumber = Integer.parseInt(description.substring(description.length() - 1));
                    // Clicking an already selected source clears the manual choice to -1.
                    if(isSelected()) {
                        manualSync.setValue(-1);
                    } else {
                        int active = getActiveScrNumber(virtualDeviceFX, slotNumber);
                        // Four is every SRC channel of an AES4_SRC_IO module; other modules count
                        // as 0 and never block.
                        if(active == 4) {
                            final String msg = "All the SRCs are currently active, slot not available as Clock Source. Deactivate SRC on the AES input(s) to be set as Clock Source.";
                            // The callback is empty: the alert only informs, and manualSync stays
                            // unchanged.
                            GUICommandInvoker.showAlert("Enable SRC",
                                    "Warning",
                                    msg, () -> {
                                    },
                                    Alert.AlertType.WARNING,
                                    new ButtonType[0]
                            );
                        } else {
                            manualSync.setValue(source.getCode());
                        }
                    }
                    break;
                default:
                    if(isSelected()) {
                        manualSync.setValue(-1);
                    } else {
                        manualSync.setValue(source.getCode());
                    }
                    break;
            }
        });
    }

    public void updateStatus() {
        // Selected exactly when the stored value equals this source's code; after a clear to -1 it
        // matches only a source whose code is -1.
        setSelected(manualSync.getValue().equals(source.getCode()));
    }

    /**
     * Returns the number of Src1..Src4 flags set on the slot, or 0 when the slot does not hold an
     * AES4_SRC_IO module.
     */
    private int getActiveScrNumber(VirtualDeviceFX virtualDeviceFX, int slotNumber) {
        PropertyFX slotModuleProperty = virtualDeviceFX.getStatusProperty("slot" + slotNumber + "Module");
        Integer code = slotModuleProperty.getValue(Integer.class);
        ProdigyData.IOSlot currentModule = ProdigyData.IOSlot.getFromCode(code);

        if(!Objects.equals(currentModule, ProdigyData.IOSlot.AES4_SRC_IO)) {
            return 0;
        }
        int count = 0;
        for(int i = 1; i <= 4; i++) {
            // Reads the SRC flags with getProperty, while the module type above comes from
            // getStatusProperty.
            PropertyFX slotSrcProperty = virtualDeviceFX.getProperty("slot" + slotNumber + "Src" + i);
            Boolean isSrc = slotSrcProperty.getValue(Boolean.class);
            if(isSrc) {
                count++;
            }
        }
        return count;
    }
}
