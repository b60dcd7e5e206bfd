/*
 * Draws one of the numbered compare buttons (index 1 or 2) and walks the compare mode through its
 * states: store A on button 1, store B on button 2, then switch between the two stored layer sets.
 * The click handler and updateStatus both read the façade's shared compareSelectedLayer status, so
 * the buttons coordinate only through that property. Clicks are ignored while compare mode is off
 * or no façade is attached, and updateStatus hides the button without a façade.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * each Compare layer button represent the status of a layer
 */
public class CompareLayerOnOffLed extends DefaultOnOffLed implements RebindableControl<EqualizerFacade> {

    @DefaultListenable
    private ReadOnlyBooleanProperty compareActive;

    @DefaultListenable
    private ReadOnlyObjectProperty<CompareStatusEnum> status;

    /**
     * Expected to be 1 or 2: fromCode(index) in the click handler and the code comparisons in
     * updateStatus only match those values.
     */
    int index;

    protected EqualizerFacade equalizerFacade;

    public CompareLayerOnOffLed(VirtualDeviceFX virtualDeviceFX, int index) {
        super(virtualDeviceFX, 26, 26);
        this.index = index;

        removeStandardTextListener();
        setShowText(true);
        setFont(Font.font("Arial", 20));

        setOnMouseClicked(
                (event) -> {
                    if (equalizerFacade == null) return;
                    if (compareActive.get()) {
                        if (status.get() == CompareStatusEnum.NOT_STORED) {
                            // First store: e.g. clicking button 1 while NOT_STORED saves the
                            // active layers under index 1 and moves the status to STORED_A, which
                            // makes button 2 the one that blinks.
                            equalizerFacade.setCompareSelectedLayer(CompareStatusEnum.STORED_A);
                            equalizerFacade.storeActiveLayers(index);
                        }
                        else if (status.get() == CompareStatusEnum.STORED_A) {
                            equalizerFacade.setCompareSelectedLayer(CompareStatusEnum.SELECTED_B);
                            equalizerFacade.storeActiveLayers(index);
                        }
                        else {
                            // Both sets are stored, so a click picks this button's set: index 1
                            // gives SELECTED_A and index 2 gives SELECTED_B, and loadActiveLayers
                            // restores the layers saved under that index.
                            equalizerFacade.setCompareSelectedLayer(CompareStatusEnum.fromCode(index));
                            equalizerFacade.loadActiveLayers(index);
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
        setVisible(true);

        if (!compareActive.get()){
            // off layer mode ->set off button
            setGray();
            setTextFill(Color.LIGHTGRAY);
        } else {
            // active compare layer mode
            int currentStatus = (status.get()).getCode();
            // NOT_STORED: only button 1 is enabled and blinks to invite the first store; the
            // others are disabled but keep whatever colour they had.
            if (currentStatus == -1) {
                if (index == 1) {
                    setDisable(false);
                    setBlink(white);
                    setTextFill(Color.GREEN);
                } else {
                    setDisable(true);
                }
            } else if (currentStatus == 0) {
                if (index == 2) {
                    setDisable(false);
                    setBlink(white);
                    setTextFill(Color.GREEN);
                } else {
                    setDisable(true);
                    setGray();
                }
            } else { // Selected A or B
                // Both sets are stored: every button is enabled, and the one whose index equals
                // the status code (1 for SELECTED_A, 2 for SELECTED_B) turns blue.
                setDisable(false);
                if (currentStatus == index) {
                    setBlue();
                    setTextFill(Color.WHITE);
                } else {
                    setGray();
                    setTextFill(Color.WHITE);
                }
            }
        }
    }

    @Override
    public void relinkToProperties(EqualizerFacade equalizerFacade) {
        this.equalizerFacade = equalizerFacade;

        if (equalizerFacade != null) {
            setVisible(true);
            this.compareActive = equalizerFacade.compareLayersEnabledProperty();
            status = equalizerFacade.compareSelectedLayerProperty();
        }
    }
}
