/*
 * Lets the user choose the bussing mode of a matrix bus stereo configuration and locks the choice
 * while the device is in SHOW settings mode. setup fills the list with every BussingMode,
 * preselects the first and creates the tooltip. linkToProperties takes the config from the control
 * parameters, follows its bussing-mode property and maps the device's settingsMode Integer code to
 * a SettingsMode. updateStatus copies both into the control, so it depends on setup and
 * linkToProperties having run.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.setting.matrix;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.Tooltip;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData.SettingsMode;
import pro.alvetro.directout.controller.json.ace.AceData.BussingMode;
import pro.alvetro.directout.facade.ace.matrix.AceMatrixStereoConfig;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixBussingModeCmb extends DefaultComboBox<BussingMode> {

    private static final String PARAMETER_STEREO_CONFIG = "stereoConfig";

    private AceMatrixStereoConfig stereoConfig;

    @DefaultListenable
    private ReadOnlyObjectProperty<BussingMode> bussingMode;

    @DefaultListenable
    private ObjectProperty<SettingsMode> settingsMode;

    /**
     * Created once in setup and reused, so each updateStatus call installs or uninstalls this same
     * instance.
     */
    private Tooltip theTooltip;

    public AceMatrixBussingModeCmb(VirtualDeviceFX virtualDeviceFX, AceMatrixStereoConfig stereoConfig) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_STEREO_CONFIG, stereoConfig));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // ITEMS
        setItems(FXCollections.observableArrayList(BussingMode.values()));
        setConverter(new StringConverter<>() {

            @Override
            public String toString(BussingMode object) {
                return object.getDescription();
            }

            @Override
            public BussingMode fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {

            // stereoConfig is set only by linkToProperties, so actions from before linking, such
            // as the selectFirst below, leave the config unchanged.
            if (Objects.isNull(stereoConfig)) {
                return;
            }

            final BussingMode selectedItem = getSelectionModel().getSelectedItem();
            if (Objects.isNull(selectedItem)) {
                return;
            }

            stereoConfig.setBussingMode(selectedItem);
        });

        getSelectionModel().selectFirst();

        theTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    public void linkToProperties(VirtualDeviceFX ownerFX) {

        this.stereoConfig = (AceMatrixStereoConfig) getParameters().get(PARAMETER_STEREO_CONFIG);
        this.bussingMode = stereoConfig.bussingModeProperty();

        PropertyFX settingsModeProperty = ownerFX.getProperty("settingsMode");
        settingsMode = new SimpleObjectProperty<>();
        // The binding recomputes the SettingsMode whenever the property's value changes, so
        // settingsMode follows the current device code.
        settingsMode.bind(Bindings.createObjectBinding(() -> {

            Integer code = settingsModeProperty.getValue(Integer.class);
            return SettingsMode.getFromCode(code);

        }, settingsModeProperty.valueProperty()));
    }

    public void updateStatus() {
        final BussingMode toSelect = bussingMode.get();
        getSelectionModel().select(toSelect);

        final SettingsMode currentMode = settingsMode.get();

        // Objects.equals keeps a null mode from failing. Any mode other than SHOW, null included,
        // enables the control and removes the tooltip.
        boolean isShow = Objects.equals(currentMode, SettingsMode.SHOW);
        setDisable(isShow);

        if (isShow) {
            Tooltip.install(this, theTooltip);
        } else {
            Tooltip.uninstall(this, theTooltip);
        }
    }
}
