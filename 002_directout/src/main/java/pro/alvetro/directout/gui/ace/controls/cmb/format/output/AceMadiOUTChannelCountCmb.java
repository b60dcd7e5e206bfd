/*
 * Presents a combo box for one MADI port's output channel count, offering every ChannelCount
 * except NOT_STANDARD. setup builds the list and sends the chosen count through the port facade.
 * linkToProperties binds outputChannelCount and wraps the port's channel-count domain element, and
 * updateStatus mirrors the device value into the selection. updateStatus needs linkToProperties to
 * have run first, because it dereferences the linked property.
 */
package pro.alvetro.directout.gui.ace.controls.cmb.format.output;

import java.util.Arrays;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData.ChannelCount;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiOUTChannelCountCmb extends DefaultComboBox<ChannelCount> {
    /**
     * Key for the port index in the control parameters; it is read back with an (int) cast, so the
     * stored value must be an Integer.
     */
    public static final String PARAMETER_INDEX = "madiIdx";

    /**
     * Null until linkToProperties runs; the action handler relies on that null to ignore early
     * events.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ChannelCount> outputChannelCount;

    public AceMadiOUTChannelCountCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 25);
        // NOT_STANDARD is filtered out, so only the other counts can be picked, in enum order: for
        // constants A, NOT_STANDARD, B the list becomes A, B. FXCollections then builds a new
        // observable list from the filtered result.
        ChannelCount[] tmp = ChannelCount.values();
        ObservableList<ChannelCount> items = FXCollections.observableArrayList(
                Arrays.stream(tmp).filter(channelCount -> !Objects.equals(channelCount, ChannelCount.NOT_STANDARD)).toList() );
        setItems(items);

        setConverter(new StringConverter<ChannelCount>() {
            @Override
            public String toString(ChannelCount object) {
                // Each count is shown by its description; fromString returns null because typed
                // text is never converted back.
                return object.getDescription();
            }

            @Override
            public ChannelCount fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            // Ignores events fired before linking, and events with nothing selected.
            if (outputChannelCount == null) return;
            ChannelCount toSet = getSelectionModel().getSelectedItem();
            if (toSet == null) return;

            int idx = (int) getParameters().get(PARAMETER_INDEX);
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
            // Writes the count through the facade of the port given by the stored index.
            madiFacade.setOutputChannelCount(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);
        outputChannelCount = madiFacade.outputChannelCountProperty();
        wrap(virtualDeviceFX, madiFacade.getOutputChannelCountComponentDomainElementFX());
    }

    public void updateStatus() {
        // The device value drives the selection; a NOT_STANDARD value has no matching entry in the
        // filtered list.
        ChannelCount toSelect = outputChannelCount.get();
        getSelectionModel().select(toSelect);
    }
}
