/*
 * A combo box for one MADI port's channel count mode, where the port is chosen by the index given
 * to the constructor. It offers every ChannelCount constant except the first declared one.
 * updateStatus selects the value of the facade's chMode property, and a user pick is written back
 * through setChMode. linkToProperties also wraps the control with the facade's channel mode domain
 * element every time it runs.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.cmb;

import java.util.Arrays;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3MadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiChannelCountCmb extends DefaultComboBox<Andiamo3Data.ChannelCount> {
    public static final String PARAMETER_MADI_IDX = "madiIdx";

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ChannelCount> chMode;

    public Andiamo3MadiChannelCountCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MADI_IDX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 100., 25.);

        Andiamo3Data.ChannelCount[] values = Andiamo3Data.ChannelCount.values();
        // subList(1, length) drops the first enum constant from the offered items. For example,
        // with four constants declared, only the last three appear in the list.
        setItems(FXCollections.observableArrayList(Arrays.asList(values).subList(1, values.length)));

        setConverter(new StringConverter<Andiamo3Data.ChannelCount>() {
            @Override
            public String toString(Andiamo3Data.ChannelCount object) {
                return object.getDescription();
            }

            @Override
            public Andiamo3Data.ChannelCount fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            // A null chMode means the control is not linked yet, so the event is ignored.
            if(chMode == null) return;
            Andiamo3Data.ChannelCount count = getSelectionModel().getSelectedItem();
            // The port index is read from the parameters on each event and then used to find that
            // port's facade.
            int madiIdx = (int) getParameters().get(PARAMETER_MADI_IDX);
            Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx).setChMode(count);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int madiIdx = (int) getParameters().get(PARAMETER_MADI_IDX);
        Andiamo3MadiFacade madiFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx);
        chMode = madiFacade.chModeProperty();
        wrap(virtualDeviceFX, madiFacade.getChModeComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        // This needs linkToProperties to have run, because chMode is read without a null check.
        Andiamo3Data.ChannelCount channelCount = chMode.get();
        getSelectionModel().select(channelCount);
    }
}
