/*
 * Wraps an InsertNameTextField for one InsertFacade in a stack pane and disables it while the
 * device is in show mode. linkToProperties must have cached the settingsMode property before
 * updateStatus runs, since updateStatus compares its value with the SHOW code.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.insert;

import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.facade.insert.InsertFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.dsp.texfield.InsertNameTextField;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InsertNameField extends DefaultStackPane {

    private PropertyFX settingsMode;
    private Tooltip configTooltip;
    private TextField textField;


    public InsertNameField(VirtualDeviceFX virtualDeviceFX, InsertFacade insertFacade) {
        // The facade is passed in the parameter map under the key "insertFacade", because setup
        // reads it back from getParameters by that exact key.
        super(virtualDeviceFX, new DefaultControlParameter("insertFacade", insertFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();
        InsertFacade insertFacade = (InsertFacade)getParameters().get("insertFacade");
        textField = new InsertNameTextField(insertFacade);
        getChildren().setAll(textField);
    }


    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        settingsMode = virtualDeviceFX.getProperty("settingsMode");
    }

    public void updateStatus() {
        boolean isShow = settingsMode.getValue().equals(ProdigyData.SettingsMode.SHOW.getCode());
        textField.setDisable(isShow);
        if (isShow) {
            // In show mode the config tooltip is installed on this whole pane rather than on the
            // text field, and every other mode uninstalls it again.
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
