/*
 * A toggle LED for choosing one sync source as the manual clock source. linkToProperties reads the
 * source from the "syncSource" parameter and takes the clock facade's manual-sync property.
 * updateStatus lights the LED when that property equals this source. The click handler installed
 * in setup clears the manual sync when this source is already chosen and selects it otherwise.
 * SLOT1 and SLOT2 are refused with a warning when all four of the slot's SRC pairs are active.
 */
package pro.alvetro.directout.gui.maven.led.clock.priority;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenManualLed extends DefaultOnOffLed {

    public static final String PARAMETER_SOURCE = "syncSource";

    /**
     * The source this LED selects, set in linkToProperties just before manualSync.
     */
    private MavenData.SyncSource syncSource;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SyncSource> manualSync;

    public MavenManualLed(final VirtualDeviceFX virtualDeviceFX, MavenData.SyncSource syncSource) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            // manualSync and syncSource are both set in linkToProperties, so a click before
            // linking is ignored instead of switching on a null source, which would throw.
            if (manualSync == null) return;
            switch (syncSource) {
                case SLOT1, SLOT2 -> {
                    BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
                    MavenClockFacade clockFacade = theFacade.getClockFacade();

                    MavenData.SyncSource currentManual = manualSync.get();
                    // Selected means the facade's manual source already equals this one, so this
                    // click turns it off.
                    boolean selected = Objects.equals(currentManual, syncSource);

                    //do the toggle
                    if(selected) {
                        // Clearing to null deselects the source. The return skips the SRC check,
                        // so turning a slot off is always allowed.
                        clockFacade.setManualSync(null);
                        return;
                    }

                    //test if manual selection is allowed
                    BasicMavenFacade.Slot slot = BasicMavenFacade.Slot.getFromSyncSource(syncSource);
                    // The slot facade is cast to MavenHwSlotFacade to ask the per-pair SRC state
                    // of the slot that matches this source.
                    MavenHwSlotFacade slotFacade = (MavenHwSlotFacade) theFacade.getSlotFacade(slot);
                    // The flag is ANDed over pairs 0 to 3, so one pair without SRC is enough. For
                    // example, true, true, false, true gives false, and the slot becomes the
                    // manual source.
                    boolean allSrcActive = true;
                    for(int pair = 0; pair < 4; pair++) {
                        allSrcActive &= slotFacade.isPairSrc(pair);
                    }
                    if(!allSrcActive) clockFacade.setManualSync(syncSource);
                    else {
                        // When every pair has SRC on, the manual selection is left unchanged and
                        // only a warning alert is shown, with a no-op callback and an empty button
                        // array.
                        GUICommandInvoker.showAlert(
                                "Enable SRC",
                                "Warning",
                                "All the SRCs are currently active, slot not available as Clock Source. Deactivate SRC on the AES input(s) to be set as Clock Source.",
                                () -> {},
                                Alert.AlertType.WARNING,
                                new ButtonType[0]
                        );
                    }
                }

                default -> {
                    // Other sources need no SRC check and simply toggle between this source and
                    // null.
                    MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();

                    MavenData.SyncSource currentManual = manualSync.get();
                    boolean selected = Objects.equals(currentManual, syncSource);

                    //do the toggle
                    if(selected) clockFacade.setManualSync(null);
                    else clockFacade.setManualSync(syncSource);
                }
            }
        });
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        syncSource = (MavenData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        manualSync =
            clockFacade.manualSyncProperty();
    }

    @Override
    public void updateStatus() {
        // Only the LED whose source equals the facade's manual source is lit; every other one
        // shows unselected.
        MavenData.SyncSource currentManual = manualSync.get();
        boolean selected = Objects.equals(currentManual, syncSource);

        setSelected(selected);
    }
}
