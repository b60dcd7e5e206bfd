/*
 * Shows one EARS info pane for each of the two MADI ports and binds each pane's availability and
 * not-available text to device state. initVisibilityBinding is public and static, so it can wire
 * any MavenEARSInfo to a MADI facade index. A port counts as available only while the MADI
 * redundancy mode equals its off code and the matching MADI slot reports a module other than
 * EMPTY.
 */
package pro.alvetro.directout.gui.maven.home.tab;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.redundancy.MavenEARSInfo;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSMadiTab extends RefsTabStackPane {
    public MavenEARSMadiTab(BasicMavenHome home) {

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        MavenEARSInfo madi1Info = new MavenEARSInfo(virtualDeviceFX, MavenData.EARSPortEnum.MADI_1);
        GUIHelper.setPrefWidth(madi1Info, -1);

        // Index 0 selects the first MADI facade and pairs it with the MADI_1 pane; index 1 below
        // pairs the second facade with MADI_2.
        initVisibilityBinding(virtualDeviceFX, 0, madi1Info);

        MavenEARSInfo madi2Info = new MavenEARSInfo(virtualDeviceFX, MavenData.EARSPortEnum.MADI_2);
        GUIHelper.setPrefWidth(madi2Info, -1);

        initVisibilityBinding(virtualDeviceFX, 1, madi2Info);

        VBox content = new VBox(7.5,  madi1Info, madi2Info);
        content.setAlignment(Pos.CENTER);

        // setAll replaces any children already present rather than adding to them.
        getChildren().setAll(content);

    }






    public static void initVisibilityBinding(VirtualDeviceFX virtualDeviceFX, int idx, MavenEARSInfo earsInfo) {

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        MavenMadiFacade madiFacade = theFacade.getMadiFacade(idx);

        // Follows the slot's module property, so a module inserted or removed later changes the
        // result.
        BooleanBinding slotEmpty = Bindings.equal(madiFacade.moduleProperty(), MavenData.MADISlot.EMPTY);


        // MADI is not available if Madi Redundancy is not disabled.
        PropertyFX madiRedundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
        BooleanBinding madiRedundancyDisabled = Bindings.equal(madiRedundancyModeProperty.valueProperty(), ASMData.MadiRedundancy.PRIORITY_OFF.getCode());


            // Both conditions must hold. With redundancy off but the slot EMPTY, the pane is
            // unavailable, yet its description stays empty.
            earsInfo.availableProperty().bind(Bindings.and(
                            madiRedundancyDisabled,
                            slotEmpty.not()));


        // The message names only redundancy. It is empty whenever redundancy is off, whatever the
        // slot holds.
        earsInfo.naDescriptionProperty().bind(Bindings.  when(madiRedundancyDisabled )
                .then("")
                .otherwise("Disable Madi Redundancy to use MADI in EARS")
        );


    }
}
