/*
 * Lays out EARS info panels for the four MADI ports as two centered columns, with MADI 1 and 2 on
 * the left and MADI 3 and 4 on the right. Both columns grow to share the horizontal space. For
 * each panel, initVisibilityBinding ties its availability and its not-available text to the module
 * in the matching MADI slot and to the redundancy mode of that slot's MADI pair.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.redundancy.AceEARSInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSMadiTab extends RefsTabStackPane {
    public AceEARSMadiTab(AceHome home) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        AceEARSInfo madi1Info = new AceEARSInfo(virtualDeviceFX, AceData.EARSPortEnum.MADI_1);
        GUIHelper.setPrefWidth(madi1Info, -1);
        // Indices 0 to 3 follow MADI_1 to MADI_4 and select the MADI facade and redundancy pair
        // for that port.
        initVisibilityBinding(virtualDeviceFX, 0, madi1Info);

        AceEARSInfo madi2Info = new AceEARSInfo(virtualDeviceFX, AceData.EARSPortEnum.MADI_2);
        GUIHelper.setPrefWidth(madi2Info, -1);
        initVisibilityBinding(virtualDeviceFX, 1, madi2Info);

        VBox madi12Box = new VBox(7.5, madi1Info, madi2Info);
        madi12Box.setAlignment(Pos.CENTER);
        // With Hgrow ALWAYS on both columns, extra width is shared between them rather than left
        // empty.
        HBox.setHgrow(madi12Box, Priority.ALWAYS);

        AceEARSInfo madi3Info = new AceEARSInfo(virtualDeviceFX, AceData.EARSPortEnum.MADI_3);
        GUIHelper.setPrefWidth(madi3Info, -1);
        initVisibilityBinding(virtualDeviceFX, 2, madi3Info);

        AceEARSInfo madi4Info = new AceEARSInfo(virtualDeviceFX, AceData.EARSPortEnum.MADI_4);
        GUIHelper.setPrefWidth(madi4Info, -1);
        initVisibilityBinding(virtualDeviceFX, 3, madi4Info);

        VBox madi34Box = new VBox(7.5, madi3Info, madi4Info);
        madi34Box.setAlignment(Pos.CENTER);
        HBox.setHgrow(madi34Box, Priority.ALWAYS);

        HBox container = new HBox(7.5, madi12Box, madi34Box);
        container.setAlignment(Pos.CENTER);

        // setAll replaces any children already present with this single row.
        getChildren().setAll(container);
    }

    /**
     * The panel is available only when the slot holds a module and the pair's redundancy mode is
     * PRIORITY_OFF.
     */
    public static void initVisibilityBinding(VirtualDeviceFX virtualDeviceFX, int idx, AceEARSInfo earsInfo) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
        BooleanBinding slotEmpty = Bindings.equal(madiFacade.moduleProperty(), AceData.MADISlot.EMPTY);

        // Integer division pairs the ports: indices 0 and 1 use redundancy facade 0, and indices 2
        // and 3 use facade 1.
        int madiPair = idx / 2;
        MadiRedundancyFacade facade = theFacade.getMadiRedundancyFacade(madiPair);
        BooleanBinding madiRedundancyDisabled =
                Bindings.equal(facade.modeProperty(), ASMData.MadiRedundancy.PRIORITY_OFF);

        earsInfo.availableProperty()
                .bind(Bindings.and(madiRedundancyDisabled, slotEmpty.not()));
        // The text is empty whenever redundancy is off, even if the slot is empty; otherwise it
        // asks the user to disable redundancy.
        earsInfo.naDescriptionProperty().bind(
                Bindings.when(madiRedundancyDisabled)
                        .then("")
                        .otherwise("Disable Madi Redundancy to use MADI in EARS"));
    }
}
