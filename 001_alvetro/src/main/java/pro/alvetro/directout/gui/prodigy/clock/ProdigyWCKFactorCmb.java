/*
 * Lets the user pick between the two Factor entries for word clock output wckIndex+1, stored as
 * the boolean device property wck<N>Out1FS. setup fills the list and selects the first entry.
 * linkToProperties resolves the property from the wckIndex parameter and installs the action that
 * writes it. updateStatus moves the selection to match the property. Both setup and
 * linkToProperties must run before updateStatus, which reads the field that linkToProperties
 * assigns.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyWCKFactorCmb extends DefaultComboBox<ProdigyWCKFactorCmb.Factor> {

    /**
     * Key under which the constructor stores the zero-based word clock index in the control
     * parameters.
     */
    public static final String PARAMETER_INDEX = "wckIndex";

    @DefaultListenable
    private SimpleObjectProperty<Object> wck1FS;

    public ProdigyWCKFactorCmb(VirtualDeviceFX virtualDeviceFX, int wckIndex) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, wckIndex));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this,100, 25);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);

        setItems(FXCollections.observableArrayList(Factor.values()));
        setConverter(new StringConverter<Factor>() {
            @Override
            public String toString(Factor object) {
                return object.getDescription();
            }

            @Override
            public Factor fromString(String string) {
                return null;
            }
        });
        getSelectionModel().selectFirst();
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        // wckIndex is zero-based, so 0 resolves to "wck1Out1FS" and 1 resolves to "wck2Out1FS".
        int wckIndex = (int) getParameters().get(PARAMETER_INDEX);

        final PropertyFX wck1FSProperty = virtualDeviceFX.getProperty("wck" + (wckIndex + 1) + "Out1FS");

        wck1FS = (SimpleObjectProperty<Object>) wck1FSProperty.valueProperty();

        setOnAction(event -> {
            final Factor selectedItem = getSelectionModel().getSelectedItem();
            // Only ALWAYS_1_FS stores true; FOLLOW_FACTOR and an empty selection both store false.
            final boolean toSet = Objects.equals(selectedItem, Factor.ALWAYS_1_FS);
            wck1FSProperty.setValue(toSet);
        });

        wrap(virtualDeviceFX, wck1FSProperty);
    }

    public void updateStatus() {
        // Unboxing throws if the property holds null or a value that is not a Boolean.
        final boolean is1FS = (boolean) wck1FS.get();

        if (is1FS)
            getSelectionModel().select(Factor.ALWAYS_1_FS);
        else
            getSelectionModel().select(Factor.FOLLOW_FACTOR);
    }

    /**
     * Display choices with integer codes; the combo box maps them to the boolean property by
     * constant, not by code.
     */
    enum Factor {
        FOLLOW_FACTOR(0, "Follow FS"),
        ALWAYS_1_FS(1, "Always 1 FS");

        private final static Map<Integer, Factor> codes = new HashMap<>();

        static {
            for (final Factor value : values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;

        Factor(
                final int code,
                final String description
        ) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Looks up the code in the map filled once by the static block; any code other than 0 or 1
         * returns null.
         */
        public static Factor fromCode(final int code) {
            return codes.get(code);
        }
    }
}
