/*
 * On/off LED that picks MADI 1 as the active input. A click writes the MADI1 code into the shared
 * inputSelected property. updateStatus derives the selected state from that property together with
 * split mode and the input and output rates. Only the split-mode FS_1/FS_1 case shows text: "1" or
 * "2", naming the chosen input.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels;

import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class Madi1InputSelect extends DefaultOnOffLed {

    /**
     * All four fields come from getProperty and are the same shared properties read by the input
     * info LEDs and meters.
     */
    private PropertyFX inputSelected;
    private PropertyFX splitModeEnabled;
    private PropertyFX madiInputFS;
    private PropertyFX madiOutputFS;


    public Madi1InputSelect(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,23);

    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        this.setFont(FontManager.getFont("Arial Bold", 15));
        inputSelected = virtualDeviceFX.getProperty("inputSelected");
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");

        // The click writes the MADI1 code whatever the current mode or rates are. The LED shows
        // the result on the next updateStatus call.
        this.setOnMouseClicked(event -> {
            inputSelected.setValue(MadiSRCData.InputSelectMode.MADI1.getCode());
        });

    }

    @Override
    public void updateStatus() {

        // Text is hidden at the start of every update, so it appears only where the split
        // FS_1/FS_1 branch turns it back on.
        setShowText(false);
        if (splitModeEnabled.getValue().equals(true)){

            switch (MadiSRCData.Rate.getFromCode((int) madiInputFS.getValue())){
                case FS_1:
                    switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {

                        case FS_1:
                            // With both rates at FS_1, the LED names the chosen input: a white "1"
                            // when the MADI1 code is selected, otherwise unselected with a
                            // darker-gray "2".
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                this.setSelected(true);
                                setText("1");
                                setTextFill(Color.WHITE);
                                setShowText(true);
                            }
                            else {
                                this.setSelected(false);
                                setText("2");
                                setTextFill(ColorManager.darkerGray);
                                setShowText(true);

                            }
                            break;

                        // For FS_1 input with FS_2 or FS_4 output, the selected state follows
                        // inputSelected, and text stays hidden.
                        case FS_2:
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                this.setSelected(true);
                            }
                            else {
                                this.setSelected(false);
                                return;
                            }
                            break;
                        case FS_4:
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                this.setSelected(true);
                            }
                            else {
                                this.setSelected(false);
                                return;
                            }
                            break;

                    }
                    break;
                // An FS_2 input with FS_1 or FS_2 output, and any FS_4 input, read as selected
                // whatever inputSelected holds. Only FS_2/FS_4 checks it. Example: input FS_2,
                // output FS_4 and the MADI2 code selected give an unselected LED.
                case FS_2:
                    switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {
                        case FS_1:
                            this.setSelected(true);
                            break;
                        case FS_2:
                            this.setSelected(true);
                            break;
                        case FS_4:
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                this.setSelected(true);
                            }
                            else {
                                this.setSelected(false);
                                return;
                            }
                            break;
                    }
                    break;
                case FS_4:
                    switch (MadiSRCData.Rate.getFromCode((int) madiOutputFS.getValue())) {
                        case FS_1:
                            this.setSelected(true);
                            break;
                        case FS_2:
                            this.setSelected(true);
                            break;
                        case FS_4:
                            this.setSelected(true);
                            break;

                    }
                    break;
            }
        }
        else {
            // Without split mode, the LED mirrors whether inputSelected equals the MADI1 code. A
            // rate code matching no case in split mode leaves the selected state unchanged.
            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                this.setSelected(true);
            }
            else {
                this.setSelected(false);
            }
        }
    }
}
