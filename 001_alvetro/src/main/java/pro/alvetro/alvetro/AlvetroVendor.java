/*
 * Supplies an "alvetro" Vendor extension to PF4J that can build one kind of vendor-specific stage,
 * a custom panel, created through the JavaFX thread helper.
 */
package pro.alvetro.alvetro;

import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.api.vendor.Vendor;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelStage;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.utils.ThreadHelper;

@Extension
public class AlvetroVendor extends Vendor {

    @Override
    public String getName() {
        return "alvetro";
    }

    @Override
    public int getMagicNumber() {
        return -4;
    }

    @Override
    public Stage createVendorSpecificStage(StageType stageType, int... ordinals) {
        switch (stageType) {
            case CUSTOM_PANEL:
                // The panel index is read from the second ordinal, so CUSTOM_PANEL calls need at
                // least two ordinals or an ArrayIndexOutOfBoundsException is thrown.
                int customPanelIdx = ordinals[1];
                return (Stage) ThreadHelper.moveToFXThread(() -> new CustomPanelStage(customPanelIdx));
            default:
                // Every other stage type gets null from this vendor.
                return null;
        }
    }
}
