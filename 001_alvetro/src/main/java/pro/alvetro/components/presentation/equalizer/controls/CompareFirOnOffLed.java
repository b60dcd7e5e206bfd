/*
 * Shows a "Compare" on/off button that switches the equalizer's compare layers mode, and its lit
 * state mirrors the façade's compare-layers-enabled property. A click while compare is off turns
 * it on with no dialog. A click while compare is on asks for confirmation, and on OK it resets the
 * selected compare layer to NOT_STORED before turning the mode off. linkToProperties binds
 * nothing, so relinkToProperties must be called to attach a façade. Until then, and whenever the
 * façade is null, updateStatus hides the button and clicks do nothing.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import java.util.Optional;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Toggles the compare layers mode of the equalizer.
 */
public class CompareFirOnOffLed extends DefaultOnOffLed implements RebindableControl<EqualizerFacade> {

    /**
     * Set only through relinkToProperties; null means no equalizer is attached, and both the click
     * handler and updateStatus check it before touching compareLayersEnabledProperty.
     */
    private EqualizerFacade equalizerFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty compareLayersEnabledProperty;

    public CompareFirOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 75, 26);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setText("Compare");

        removeStandardTextListener();
        setShowText(true);

        setOnMouseClicked(
                (event) -> {

                    if (equalizerFacade != null) {
                        if (equalizerFacade.isCompareLayersEnabled()) {
                            Alert resetCompare = GUICommandInvoker.buildAlert("Reset Compare", "Are you sure?",
                                    "Reset Compare values.\nPress OK to continue",
                                    Alert.AlertType.CONFIRMATION, ButtonType.CANCEL, ButtonType.OK);
                            // Blocks until the dialog closes; an empty result (dialog dismissed)
                            // or CANCEL leaves the compare mode and the stored values untouched.
                            Optional<ButtonType> result = resetCompare.showAndWait();
                            if (result.isPresent()) {
                                ButtonType buttonType = result.get();
                                if (buttonType == ButtonType.OK) {
                                    // Code -1 maps to NOT_STORED, so the next time compare is
                                    // turned on the layer buttons start again from the first store
                                    // step.
                                    equalizerFacade.setCompareSelectedLayer(CompareStatusEnum.fromCode(-1));
                                    equalizerFacade.setCompareLayersEnabled(false);
                                }
                            }
                        } else {
                            equalizerFacade.setCompareLayersEnabled(true);
                        }

                    }
                }
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        if (equalizerFacade == null){
            setVisible(false);
            return;
        }
        if (!compareLayersEnabledProperty.get()) {
            // off layer mode -> set off button
            setSelected(false);
        } else {
            // active compare layer mode -> set on button
            setSelected(true);

        }
    }

    @Override
    public void relinkToProperties(EqualizerFacade equalizerFacade) {
        this.equalizerFacade = equalizerFacade;

        // Made visible even for a null façade; the following updateStatus call is what hides it in
        // that case, and the old property reference is kept but not read.
        setVisible(true);
        if (equalizerFacade != null) {
            this.compareLayersEnabledProperty = equalizerFacade.compareLayersEnabledProperty();
        }
    }
}
