/*
 * Shows the MADI 1 input's usable channel range as coloured text, recomputed on each updateStatus
 * from lock status, split mode, input and output rates, the selected input and the reported
 * channel count. linkToProperties fetches all six properties and must run first. Visibility is
 * settled before the text. An unlocked input, or one the current mode leaves unused, hides the LED
 * and returns early. Otherwise the range label and colour follow the input rate. Madi2InputInfoLed
 * applies the same rules to MADI 2.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1InputInfoLed extends DefaultRectangularLed {

    /**
     * The sync and channel-count fields come from getStatusProperty. The other four come from
     * getProperty and are shared with the meters and input-select controls.
     */
    private PropertyFX madi1InputSync;
    private PropertyFX madi1InputChannelCount;
    private PropertyFX madiInputFS;
    private PropertyFX splitModeEnabled;
    private PropertyFX madiOutputFS;
    private PropertyFX inputSelected;

    public Madi1InputInfoLed (VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,55, 30);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {


        // Bold 16-point font for the range text that updateStatus writes.
        this.setFont(FontManager.getFont("Arial Bold", 16));
        madi1InputSync = virtualDeviceFX.getStatusProperty("madi1InputSync");
        madi1InputChannelCount = virtualDeviceFX.getStatusProperty("madi1InputChannelCount");
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        inputSelected = virtualDeviceFX.getProperty("inputSelected");

    }

    @Override
    public void updateStatus() {

        // A NO_LOCK code hides the LED and returns before any text is set, so the previous label
        // stays on the hidden control.
        if (madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            this.setVisible(false);
            return;
        } else {
            // In split mode, the in/out pairs FS_1/FS_1 and FS_2/FS_1, FS_2/FS_2, and every FS_4
            // input stay visible whatever inputSelected holds. FS_1/FS_2, FS_1/FS_4 and FS_2/FS_4
            // need MADI1 selected. A rate code matching no case leaves visibility unchanged and
            // goes on to the text.
            if (splitModeEnabled.getValue().equals(true)) {
                // The (int) cast unboxes the value, so madiInputFS must hold an Integer or a
                // ClassCastException is thrown. madiOutputFS below has the same requirement.
                switch (MadiSRCData.Rate.getFromCode((int) madiInputFS.getValue())) {
                    case FS_1:
                        switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {
                            case FS_1:
                                this.setVisible(true);
                                break;
                            case FS_2:
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                    this.setVisible(true);
                                }
                                else {
                                    this.setVisible(false);
                                    return;
                                }
                                break;
                            case FS_4:
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                    this.setVisible(true);
                                }
                                else {
                                    this.setVisible(false);
                                    return;
                                }
                                break;

                        }
                        break;
                    case FS_2:
                        switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {
                            case FS_1:
                                this.setVisible(true);
                                break;
                            case FS_2:
                                this.setVisible(true);
                                break;
                            case FS_4:
                                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                    this.setVisible(true);
                                }
                                else {
                                    this.setVisible(false);
                                    return;
                                }
                                break;
                        }
                        break;
                    case FS_4:
                        switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {
                            case FS_1:
                                this.setVisible(true);
                                break;
                            case FS_2:
                                this.setVisible(true);
                                break;
                            case FS_4:
                                this.setVisible(true);
                                break;
                        }
                        break;
                }
            } else {
                // Without split mode, only selecting the MADI1 code keeps this LED visible.
                if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                    this.setVisible(true);
                } else {
                    this.setVisible(false);
                    return;
                }
            }
            // Split mode with FS_1 on both sides overrides the tables below with a fixed green
            // "1-32", whatever madi1InputChannelCount reports.
            if (splitModeEnabled.getValue().equals(true) && madiInputFS.getValue().equals(MadiSRCData.Rate.FS_1.getCode()) && madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_1.getCode())) {
                this.setText("1-32");
                this.setGreen();
                return;
            }
            // The range halves with each rate step, and the colours green, yellow and white match
            // the InputFS labels. With the CHANNEL_64 code, FS_1, FS_2 and FS_4 give 1-64, 1-32
            // and 1-16. Any other count code uses the table below.
            if (madi1InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_64.getCode())){

                switch (MadiSRCData.Rate.getFromCode((int) madiInputFS.getValue())){

                    case FS_1:
                        this.setGreen();
                        this.setText("1-64");
                        break;
                    case FS_2:
                        this.setYellow();
                        this.setText("1-32");
                        break;
                    case FS_4:
                        this.setWhite();
                        this.setText("1-16");
                        break;
                }
            }
            else {

                // Example: no split mode, MADI1 selected, a count code other than CHANNEL_64 and
                // input FS_2 give a yellow "1-28". FS_4 would give a white "1-14".
                switch (MadiSRCData.Rate.getFromCode((int) madiInputFS.getValue())) {

                    case FS_1:
                        this.setGreen();
                        this.setText("1-56");
                        break;
                    case FS_2:
                        this.setYellow();
                        this.setText("1-28");
                        break;
                    case FS_4:
                        this.setWhite();
                        this.setText("1-14");
                        break;
                }
            }
        }
    }
}
