/*
 * Presents the match-level targets in a combo box, showing each entry as the label of a summing
 * bus channel taken from the device's DSP facade. Each target's code is shifted by two to pick the
 * bus. The label is fetched again on every conversion, so a renamed bus shows its new name the
 * next time the entry is drawn.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.tuning;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.gui.ace.home.tab.patuning.AcePATuningPATab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatchLevelTargetCmb extends ComboBox<AcePATuningPATab.MatchLevelTarget> {

    public AceMatchLevelTargetCmb(final VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefWidth(this, 140);
        this.setItems(FXCollections.observableArrayList(AcePATuningPATab.MatchLevelTarget.values()));
        this.setConverter(new StringConverter<>() {
            @Override
            public String toString(final AcePATuningPATab.MatchLevelTarget object) {
                if (object == null) {
                    return "";
                }
                // Codes map two places up the summing bus list: a target with code 0 shows the
                // label of the bus at index 2, and code 1 shows that of index 3. The list must
                // hold more than code + 2 entries, or get throws.
                int sumBusIdx = object.getCode() + 2;
                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                AceDspFacade dspFacade = theFacade.getDspFacade();
                List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
                AceSummingBusChannelFX channelFX = summingBusses.get(sumBusIdx);
                return channelFX.getLabel();
            }

            @Override
            public AcePATuningPATab.MatchLevelTarget fromString(final String string) {
                return null;
            }
        });
        this.getSelectionModel().selectFirst();
    }
}
