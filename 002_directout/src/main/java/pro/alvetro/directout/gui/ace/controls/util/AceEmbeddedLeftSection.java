/*
 * Builds the left column of the embedded ACE view. It is a 190-wide vertical box, aligned
 * top-centre, that holds a monitor section for the given mode and, below it, the caller's tab
 * selector with a vertical skin.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.components.presentation.tabselector.skin.VerticalTabSelectorSkin;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEmbeddedLeftSection extends RefsStackPane {

    public AceEmbeddedLeftSection(AceHome home, TabSelector tabSelector, AceData.Mode forMode) {

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        VBox vBox = new VBox(17.5);
        GUIHelper.setPrefWidth(vBox, 190);
        vBox.setAlignment(Pos.TOP_CENTER);

        // Monitor section
        getChildren().setAll(new Node[]{vBox});
        AceEmbeddedMonitorSection monitorSection = new AceEmbeddedMonitorSection(virtualDeviceFX, forMode);
        vBox.getChildren().add(monitorSection);

        tabSelector.setSkin(new VerticalTabSelectorSkin(tabSelector, 140.0, 30.0, 12.5, true));
        // The tab selector sits in its own StackPane so it gets 5 of padding above and below, in
        // addition to the box's 17.5 spacing.
        StackPane stackPane = new StackPane(tabSelector);
        stackPane.setPadding(new Insets(5, 0, 5, 0));
        vBox.getChildren().add(stackPane);



    }




}
