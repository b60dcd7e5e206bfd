/*
 * Lets the user pick one of the two Factor options for one WCK output and stores the choice as a
 * boolean device property named wck<n>Out1FS, true only for ALWAYS_1_FS. The constructor records
 * the zero-based output index. linkToProperties builds the property name from that index and
 * installs the action handler. updateStatus selects the item matching the stored boolean. Until
 * then the combo shows FOLLOW_FACTOR, the first item.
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
     * Key under which the zero-based output index is kept in the control parameters.
     */
    public static final String PARAMETER_INDEX = "wckIndex";

    /**
     * Live value of the wck<n>Out1FS property; updateStatus casts it to boolean, so it must hold a
     * non-null Boolean.
     */
    @DefaultListenable
    private SimpleObjectProperty<Object> wck1FS;

    public ProdigyWCKFactorCmb(VirtualDeviceFX virtualDeviceFX, int wckIndex) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, wckIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 100.0, 25.0);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);
        setItems(FXCollections.observableArrayList(Factor.values()));
        setConverter(new StringConverter<ProdigyWCKFactorCmb.Factor>() {
            @Override
            public String toString(Factor object) {
                return object.getDescription();
            }

            @Override
            public Factor fromString(String string) {
                return null;
            }
        });
        // Gives the combo a defined selection, FOLLOW_FACTOR, before any device value has been
        // read.
        getSelectionModel().selectFirst();
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Parameters are held as Object, so the value is cast to Integer before it is unboxed.
        int wckIndex = (int) (Integer) getParameters().get(PARAMETER_INDEX);
        // The index is zero-based and the name one-based: index 0 reads "wck1Out1FS" and index 2
        // reads "wck3Out1FS".
        PropertyFX wck1FSProperty = virtualDeviceFX.getProperty("wck" + (wckIndex + 1) + "Out1FS");
        wck1FS = wck1FSProperty.valueProperty();

        setOnAction(event -> {
            Factor selectedItem = getSelectionModel().getSelectedItem();
            // Only ALWAYS_1_FS maps to true; FOLLOW_FACTOR or an empty selection writes false.
            boolean toSet = Objects.equals(selectedItem, Factor.ALWAYS_1_FS);
            wck1FSProperty.setValue(toSet);
        });

        wrap(virtualDeviceFX, wck1FSProperty);
    }

    public void updateStatus() {
        boolean always1FS = (boolean) wck1FS.get();
        // true selects ALWAYS_1_FS and false selects FOLLOW_FACTOR, the reverse of the mapping in
        // the action handler.
        if(always1FS) {
            getSelectionModel().select(Factor.ALWAYS_1_FS);
        } else {
            getSelectionModel().select(Factor.FOLLOW_FACTOR);
        }
    }

    /**
     * Each constant pairs a numeric code with its display text, and the static codes map gives the
     * reverse lookup from code to constant.
     */
    enum Factor {
        FOLLOW_FACTOR(0, "Follow FS"),
        ALWAYS_1_FS(1, "Always 1 FS");

        private final int code;
        private final String description;

        private static final Map<Integer, Factor> codes = new HashMap<>();
        static {
            for (Factor value : values()) {
                codes.put(value.getCode(), value);
            }
        }

        Factor(int code, String description) {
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
         * Returns null for a code that no constant has, for example 2.
         */
        public static Factor fromCode(int code) {
            return codes.get(code);
        }
    }
}
