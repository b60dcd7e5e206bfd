/*
 * A 120-pixel-wide combo box that lists every SmoothingWeight by its label and both shows and sets
 * the smoothing of the linked custom-filter facade. Choosing an entry runs the action handler,
 * which sends the chosen constant's code to the facade. updateStatus goes the other way: it maps
 * the facade's smoothingProperty code back to a constant and selects it. relinkToProperties swaps
 * the facade and the property together. Without a facade the box is disabled.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.combobox;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.util.StringConverter;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.equalizer.controls.filters.custom.SmoothingWeight;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CustomSmoothingComboBox
    extends DefaultComboBox<SmoothingWeight>
    implements RebindableControl<EqualizerCustomFilterFacade> {

    private EqualizerCustomFilterFacade customFilterFacade;

    @DefaultListenable
    private ReadOnlyIntegerProperty smoothingProperty;


    public CustomSmoothingComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 120);

        setConverter(new StringConverter<SmoothingWeight>() {
            @Override
            public String toString(SmoothingWeight object) {
                return object.getDescription();
            }

            @Override
            public SmoothingWeight fromString(String string) {
                // Typed text is not parsed, and this direction always yields null.
                return null;
            }
        });

        getItems().setAll(SmoothingWeight.values());
        // NONE is selected before the action handler is installed, so this first selection sends
        // nothing to the facade.
        getSelectionModel().select(SmoothingWeight.NONE);

        setOnAction(event -> {
            customFilterFacade.setSmoothing(getSelectionModel().getSelectedItem().getCode());
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if(customFilterFacade == null) {
            setDisable(true);
            return;
        }

        setDisable(false);

        // A code such as 12 becomes OCTAVE_12 here. Because a ComboBox fires its action when its
        // value changes, this selection can also send that code back to the facade.
        getSelectionModel().select(SmoothingWeight.getFromCode(smoothingProperty.get()));
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        smoothingProperty = customFilterFacade != null ? customFilterFacade.smoothingProperty() : null;
    }
}
