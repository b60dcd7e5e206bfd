/*
 * Offers a fixed choice between the integers 1 and 2 in a 195-pixel-wide combo box, starting on 1.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SNMPVersionCmb extends DefaultComboBox<Integer> {

    public SNMPVersionCmb(final VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX);
        setPrefWidth(195d);
        getItems().addAll(1, 2);
        // selectFirst picks 1, the first item added, so the box never opens with an empty
        // selection.
        getSelectionModel().selectFirst();
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {}

    public void updateStatus() {}
}
