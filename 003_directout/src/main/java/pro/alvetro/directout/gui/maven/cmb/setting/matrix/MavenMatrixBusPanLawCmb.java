/*
 * A combo box that lists every MavenData.PanLaw value by its description and writes the user's
 * choice into a MavenMatrixStereoConfig. The stereo config is passed to the constructor as a named
 * control parameter and read back in linkToProperties; until then the action handler does nothing.
 * updateStatus copies the config's current pan law into the selection, so linkToProperties must
 * run before it.
 */
package pro.alvetro.directout.gui.maven.cmb.setting.matrix;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrixStereoConfig;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixBusPanLawCmb extends DefaultComboBox<MavenData.PanLaw> {

    private static final String PARAMETER_STEREO_CONFIG = "stereoConfig";

    private MavenMatrixStereoConfig stereoConfig;

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.PanLaw> panLaw;

    public MavenMatrixBusPanLawCmb(VirtualDeviceFX virtualDeviceFX, MavenMatrixStereoConfig stereoConfig) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_STEREO_CONFIG, stereoConfig));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        this.setItems(
                FXCollections.observableArrayList(
                        MavenData.PanLaw.values()
                )
        );

        this.setConverter(new StringConverter<MavenData.PanLaw>() {
            @Override
            public String toString(MavenData.PanLaw object) {
                return object.getDescription();
            }

            @Override
            public MavenData.PanLaw fromString(String string) {
                return null;
            }
        });

        // In JavaFX, selecting in code also fires this handler. selectFirst below runs while
        // stereoConfig is still null, and a null pan law in updateStatus clears the selection, so
        // both early returns stop those cases from writing to the config.
        this.setOnAction(event -> {
            if (Objects.isNull(stereoConfig)) {
                return;
            }

            MavenData.PanLaw selectedItem = getSelectionModel().getSelectedItem();
            if (Objects.isNull(selectedItem)) {
                return;
            }

            stereoConfig.setPanLaw(selectedItem);
        });

        getSelectionModel().selectFirst();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The cast relies on the constructor having stored a MavenMatrixStereoConfig under
        // PARAMETER_STEREO_CONFIG.
        stereoConfig = (MavenMatrixStereoConfig) getParameters().get(PARAMETER_STEREO_CONFIG);

        panLaw = stereoConfig.panLawProperty();

        this.wrap(
                virtualDeviceFX,
                stereoConfig.getPanLawComponentDomainElementFX()
        );
    }

    public void updateStatus() {
        MavenData.PanLaw toSelect = panLaw.get();
        // Selecting the config's value fires the action handler, which passes the same value back
        // to setPanLaw.
        getSelectionModel().select(toSelect);
    }

}
