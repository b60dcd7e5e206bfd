/*
 * Builds a settings pane with one EARS info control for each of the two MADI ports, stacked
 * vertically and centred. Each control is available only while the MADI redundancy mode equals the
 * PRIORITY_OFF code and the matching MADI slot holds a module. Both conditions are bindings, so
 * availability follows changes to either one. While redundancy is not off, each control's
 * unavailability text tells the user to disable MADI redundancy.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXMadiFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.ProdigyMXEARSInfo;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Settings Pane containing the EARSInfo components for the MADI Ports
 */
public class ProdigyMXEARSMadiPane extends RefsTabStackPane {

    /**
     * The virtual device
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Builds the content
     *
     * @param home ProdigyMXHome
     */
    public ProdigyMXEARSMadiPane(ProdigyMXHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        ProdigyMXEARSInfo earsMadi1Port = new ProdigyMXEARSInfo(virtualDeviceFX, ProdigyMXData.EARSPortEnum.MADI_1);
        GUIHelper.setPrefWidth(earsMadi1Port, -1);
        // Index 0 selects the first MADI facade; the second port below uses index 1.
        initVisibilityBinding(virtualDeviceFX, 0, earsMadi1Port);
        ProdigyMXEARSInfo earsMadi2Port = new ProdigyMXEARSInfo(virtualDeviceFX, ProdigyMXData.EARSPortEnum.MADI_2);
        GUIHelper.setPrefWidth(earsMadi2Port, -1);
        initVisibilityBinding(virtualDeviceFX, 1, earsMadi2Port);
        VBox content = new VBox(7.5, earsMadi1Port, earsMadi2Port);
        content.setAlignment(Pos.CENTER);

        getChildren().setAll(content);
    }

    /**
     * Initializes the visibility bindings of the components.
     */
    public static void initVisibilityBinding(VirtualDeviceFX virtualDeviceFX, int idx, ProdigyMXEARSInfo earsInfo) {
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXMadiFacade madiFacade = facade.getMadiFacade(idx);

        // Compared against EMPTY, so any other module value counts as present.
        BooleanBinding slotEmpty = Bindings.equal(madiFacade.moduleProperty(), ProdigyData.MADISlot.EMPTY);

        PropertyFX madiRedundancyModeProperty = virtualDeviceFX.getProperty("madiRedundancyMode");
        // The property stores the redundancy code, so it is compared with PRIORITY_OFF's code and
        // not with the enum value.
        BooleanBinding madiRedundancyDisabled = Bindings.equal(madiRedundancyModeProperty.valueProperty(), ASMData.MadiRedundancy.PRIORITY_OFF.getCode());

        earsInfo.availableProperty().bind(Bindings.and(madiRedundancyDisabled, slotEmpty.not()));

        // The text stays empty whenever redundancy is off, even if the slot is empty; the message
        // covers only the redundancy case.
        earsInfo.naDescriptionProperty().bind(Bindings.when(madiRedundancyDisabled).then("").otherwise("Disable Madi Redundancy to use MADI in EARS"));
    }
}
