/*
 * Toggle, labelled "A", for whether an insert's return follows its send. setup creates the button,
 * linkToProperties wires it to the facade's return-follows-send property, and updateStatus, which
 * needs the fields linkToProperties sets, refreshes it. In show settings mode the button is
 * disabled and a configuration tooltip is shown instead.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.insert;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InsertFollowSendButton extends DefaultStackPane {

    /**
     * InsertReturnSelector reads the same facade property and disables its dropdown while it is
     * true.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty followSend;

    private PropertyFX settingsMode;

    private ToggleButton toggleButton;
    private Tooltip configTooltip;

    public InsertFollowSendButton(VirtualDeviceFX virtualDeviceFX,
                                 ProdigyMPInsertFacade insertFacade,
                                 ProdigyMPInsertFacade[] facades
    ) {
        super(virtualDeviceFX,
                new DefaultControlParameter(
                        "insertFacade",
                        insertFacade
                ),
                new DefaultControlParameter(
                        "facades",
                        facades
                )
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        toggleButton = new ToggleButton("A");
        GUIHelper.setPrefWidth(toggleButton, 30d);

        configTooltip = ProdigyTooltipHelper.createConfigTooltip();

        getChildren().setAll(toggleButton);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");

        final ProdigyMPInsertFacade insertFacade = (ProdigyMPInsertFacade) getParameters().get("insertFacade");
        final ProdigyMPInsertFacade[] facades = (ProdigyMPInsertFacade[]) getParameters().get("facades");
        followSend = insertFacade.returnFollowsSendProperty();

        toggleButton.setOnMouseClicked(event -> {
            // An Alt-click writes this insert's inverted value to every facade in the array, so an
            // array with mixed states ends up uniform; a plain click changes only this insert.
            final boolean val = !followSend.get();
            if (event.isAltDown()) {
                for (ProdigyMPInsertFacade facade : facades) {
                    facade.setReturnFollowsSend(val);
                }
            } else {
                insertFacade.setReturnFollowsSend(val);
            }
        });
    }

    @Override
    public void updateStatus() {
        // Mirrors the property on every update rather than keeping the button's own toggle, so the
        // shown state is the device value.
        toggleButton.setSelected(followSend.get());

        // Show mode is detected by comparing the settingsMode value with the SHOW code; a null
        // value here would throw.
        boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
        toggleButton.setDisable(isShow);

        if (isShow) {
            // Installed on the pane because the disabled button would not receive the hover events
            // that show a tooltip.
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
