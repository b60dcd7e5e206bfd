/*
 * A combo box for the matrix bus's MavenData.BussingMode that writes the chosen mode into a
 * MavenMatrixStereoConfig and disables itself while the device is in show mode. The config is
 * passed as a named control parameter and read back in linkToProperties, which also derives a
 * typed settings mode from the device's integer "settingsMode" property. updateStatus then
 * reflects both: it selects the config's current bussing mode and enables or disables the control.
 * linkToProperties must therefore run before it, and setup must already have created the tooltip.
 */
package pro.alvetro.directout.gui.maven.cmb.setting.matrix;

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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrixStereoConfig;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixBussingModeCmb extends DefaultComboBox<MavenData.BussingMode> {

    private static final String PARAMETER_STEREO_CONFIG = "stereoConfig";

    private MavenMatrixStereoConfig stereoConfig;

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.BussingMode> bussingMode;

    @DefaultListenable
    private ObjectProperty<ASMData.SettingsMode> settingsMode;

    private Tooltip theTooltip;

    public MavenMatrixBussingModeCmb(VirtualDeviceFX virtualDeviceFX, MavenMatrixStereoConfig stereoConfig) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_STEREO_CONFIG, stereoConfig));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        this.setItems(
                FXCollections.observableArrayList(
                        MavenData.BussingMode.values()
                )
        );

        this.setConverter(new StringConverter<MavenData.BussingMode>() {
            @Override
            public String toString(MavenData.BussingMode object) {
                return object.getDescription();
            }

            @Override
            public MavenData.BussingMode fromString(String string) {
                return null;
            }
        });


        // Selecting in code, as selectFirst does below, also fires this handler. The stereoConfig
        // guard covers the time before linkToProperties, and the item guard covers a cleared
        // selection.
        this.setOnAction(event -> {
            if (Objects.isNull(stereoConfig)) {
                return;
            }

            MavenData.BussingMode selectedItem = getSelectionModel().getSelectedItem();
            if (Objects.isNull(selectedItem)) {
                return;
            }

            stereoConfig.setBussingMode(selectedItem);
        });

        getSelectionModel().selectFirst();

        // Created once here and reused by every updateStatus call.
        theTooltip = ProdigyTooltipHelper.createConfigTooltip();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        stereoConfig = (MavenMatrixStereoConfig) getParameters().get(PARAMETER_STEREO_CONFIG);

        bussingMode = stereoConfig.bussingModeProperty();

        // The binding recomputes whenever the raw property value changes, turning its integer code
        // into a SettingsMode through getFromCode.
        PropertyFX settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");
        settingsMode = new SimpleObjectProperty<>();
        settingsMode.bind(Bindings.createObjectBinding(() -> {
            Integer code = settingsModeProperty.getValue(Integer.class);
            return ASMData.SettingsMode.getFromCode(code);
        }, settingsModeProperty.valueProperty()));
    }

    public void updateStatus() {
        MavenData.BussingMode toSelect = bussingMode.get();
        getSelectionModel().select(toSelect);

        ASMData.SettingsMode currentMode = settingsMode.get();
        // Objects.equals treats a null mode as not SHOW, which leaves the control enabled.
        boolean isShow = Objects.equals(currentMode, ASMData.SettingsMode.SHOW);

        // in show mode the bussing mode cannot be changed
        this.setDisable(isShow);

        // The config tooltip is attached only while the control is disabled for show mode, and it
        // is removed once the mode changes.
        if (isShow) {
            Tooltip.install(this, theTooltip);
        } else {
            Tooltip.uninstall(this, theTooltip);
        }
    }
}
