/*
 * Shows EARS status panels for the four MADI ports, arranged in two columns of two. A port's panel
 * is marked available only when its MADI slot holds a module and the MADI redundancy of its port
 * pair is off. initVisibilityBinding maps each zero-based port index to its MADI facade and its
 * redundancy pair. Its bindings keep each panel's availability and hint text in step with device
 * state.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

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
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.redundancy.AceEARSInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSMadiTab extends RefsTabStackPane {

    public AceEARSMadiTab(AceHome home) {
        var virtualDeviceFX = home.getVirtualDeviceFX();

        //Madi1&2 Info

            AceEARSInfo madi1Info = new AceEARSInfo(virtualDeviceFX, AceData.EARSPortEnum.MADI_1);
            GUIHelper.setPrefWidth(madi1Info, -1);
            // Port indices are zero-based, so MADI_1 uses index 0 and MADI_4 uses index 3.
            initVisibilityBinding(virtualDeviceFX, 0, madi1Info);

            AceEARSInfo madi2Info = new AceEARSInfo(virtualDeviceFX, AceData.EARSPortEnum.MADI_2);
            GUIHelper.setPrefWidth(madi2Info, -1);
            initVisibilityBinding(virtualDeviceFX, 1, madi2Info);

            VBox madi12Box = new VBox(7.5, madi1Info, madi2Info);
            madi12Box.setAlignment(Pos.CENTER);
            // Both columns grow horizontally, so extra width is shared between them.
            HBox.setHgrow(madi12Box, Priority.ALWAYS);

            //Madi3&4 Info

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
            // setAll replaces any existing children with the single row.
            getChildren().setAll(container);
    }

    /**
     * idx selects both the MADI slot facade and, through idx / 2, the redundancy facade, so it
     * must match the port given to earsInfo.
     */
    public static void initVisibilityBinding(VirtualDeviceFX virtualDeviceFX, int idx, AceEARSInfo earsInfo) {
        var theFacade = AceFacade.getInstance(virtualDeviceFX);
        var madiFacade = theFacade.getMadiFacade(idx);
        BooleanBinding slotEmpty = Bindings.equal(madiFacade.moduleProperty(), AceData.MADISlot.EMPTY);

        //MADI redundancy
        var madiPair = idx / 2;
        var facade = theFacade.getMadiRedundancyFacade(madiPair);
        var madiRedundancyDisabled = Bindings.equal(facade.modeProperty(), ASMData.MadiRedundancy.PRIORITY_OFF);

        // Available only when redundancy is PRIORITY_OFF and the slot is not EMPTY; for example, a
        // fitted module with redundancy on stays unavailable.
        earsInfo.availableProperty().bind(Bindings.and(madiRedundancyDisabled, slotEmpty.not()));
        // The hint depends only on the redundancy mode, so an empty slot with redundancy off gets
        // an empty description.
        earsInfo.naDescriptionProperty().bind(Bindings.when(madiRedundancyDisabled).then("").otherwise("Disable Madi Redundancy to use MADI in EARS"));
    }
}
