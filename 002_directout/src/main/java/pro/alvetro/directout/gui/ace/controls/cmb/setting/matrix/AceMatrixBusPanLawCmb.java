/*
 * Lets the user choose the pan law for a matrix bus stereo configuration and pushes the choice
 * into that configuration. setup fills the list with every PanLaw and preselects the first.
 * linkToProperties takes the config from the control parameters, follows its pan-law property and
 * hands its pan-law domain element to wrap, and updateStatus then copies that property into the
 * selection.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.setting.matrix;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ace.AceData.PanLaw;
import pro.alvetro.directout.facade.ace.matrix.AceMatrixStereoConfig;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixBusPanLawCmb extends DefaultComboBox<PanLaw> {

    private static final String PARAMETER_STEREO_CONFIG = "stereoConfig";

    private AceMatrixStereoConfig stereoConfig;

    @DefaultListenable
    private ReadOnlyObjectProperty<PanLaw> panLaw;

    public AceMatrixBusPanLawCmb(VirtualDeviceFX virtualDeviceFX, AceMatrixStereoConfig stereoConfig) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_STEREO_CONFIG, stereoConfig));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        // ITEMS
        setItems(FXCollections.observableArrayList(PanLaw.values()));
        setConverter(new StringConverter<>() {

            @Override
            public String toString(PanLaw object) {
                return object.getDescription();
            }

            @Override
            public PanLaw fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {

            // stereoConfig is assigned only in linkToProperties, so an action fired before then,
            // such as one from selectFirst at the end of setup, is dropped.
            if (Objects.isNull(stereoConfig)) {
                return;
            }

            final PanLaw selectedItem = getSelectionModel().getSelectedItem();
            if (Objects.isNull(selectedItem)) {
                return;
            }

            stereoConfig.setPanLaw(selectedItem);
        });

        getSelectionModel().selectFirst();
    }

    public void linkToProperties(VirtualDeviceFX ownerFX) {
        this.stereoConfig = (AceMatrixStereoConfig) getParameters().get(PARAMETER_STEREO_CONFIG);
        this.panLaw = stereoConfig.panLawProperty();

        wrap(ownerFX, stereoConfig.getPanLawComponentDomainElementFX());
    }

    public void updateStatus() {
        // This needs linkToProperties first, because that is where panLaw gets set.
        final PanLaw toSelect = panLaw.get();
        getSelectionModel().select(toSelect);
    }
}
