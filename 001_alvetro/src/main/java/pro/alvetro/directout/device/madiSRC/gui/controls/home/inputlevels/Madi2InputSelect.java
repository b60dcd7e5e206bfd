/*
 * Shows whether MADI2 is the selected input as an on/off LED and lets a click select it.
 * linkToProperties caches the setting properties and installs the click handler. updateStatus then
 * sets the selected state from split mode, the input and output rates and the selected input. Only
 * in split mode with both rates at FS_1 does it show a text label on the LED.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.inputlevels;

import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class Madi2InputSelect extends DefaultOnOffLed {
    private PropertyFX inputSelected;
    private PropertyFX splitModeEnabled;
    private PropertyFX madiInputFS;
    private PropertyFX madiOutputFS;
    public Madi2InputSelect(VirtualDeviceFX virtualDevice) { super(virtualDevice,23d); }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        setFont(FontManager.getFont("Arial Bold",15d));
        inputSelected = virtualDevice.getProperty("inputSelected");
        splitModeEnabled = virtualDevice.getProperty("splitModeEnabled");
        madiInputFS = virtualDevice.getProperty("madiInputFS");
        madiOutputFS = virtualDevice.getProperty("madiOutputFS");
        // A click writes the MADI2 code into inputSelected even when it is already selected. The
        // handler does not change the LED itself; the LED changes only when updateStatus reads the
        // property again.
        setOnMouseClicked(event -> inputSelected.setValue(MadiSRCData.InputSelectMode.MADI2.getCode()));
    }

    @Override
    public void updateStatus() {
        // Text is hidden at the start of each update so that a label set in the FS_1/FS_1 case
        // does not stay visible after the rates or split mode change.
        setShowText(false);
        // In split mode the LED is lit regardless of the selection when the output rate is at or
        // before the input rate in FS_1, FS_2, FS_4 order, except for FS_1/FS_1. In every other
        // case it follows whether MADI2 is selected.
        if (splitModeEnabled.getValue().equals(true)) {
            switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                case FS_1:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        case FS_1:
                            // With both rates at FS_1 the LED also carries a label: "1" in white
                            // when MADI2 is selected, and "2" in dark gray when it is not.
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode())) {
                                setSelected(true);
                                setText("1");
                                setTextFill(Color.WHITE);
                                setShowText(true);
                            } else {
                                setSelected(false);
                                setText("2");
                                setTextFill(ColorManager.darkerGray);
                                setShowText(true);
                            }
                                break;
                        case FS_2:
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode()))
                                setSelected(true);
                            else {
                                setSelected(false);
                                break;
                            }
                            break;
                        case FS_4:
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode()))
                                setSelected(true);
                            else {
                                setSelected(false);
                                break;
                            }
                            break;
                    }
                    break;
                case FS_2:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        // At input FS_2, an output of FS_1 or FS_2 lights the LED whatever input
                        // is selected.
                        case FS_1:
                            setSelected(true);
                            break;
                        case FS_2:
                            setSelected(true);
                            break;
                        case FS_4:
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode()))
                                setSelected(true);
                            else {
                                setSelected(false);
                                break;
                            }
                        break;
                    }
                    break;
                // At input FS_4 every listed output rate lights the LED.
                case FS_4:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
                        case FS_1:
                        case FS_2:
                        case FS_4:
                            setSelected(true);
                            break;
                    }
                    break;
            }
        } else {
            // Outside split mode the LED simply mirrors whether MADI2 is the selected input.
            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI2.getCode()))
                setSelected(true);
            else setSelected(false);
        }

    }
}
