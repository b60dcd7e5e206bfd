/*
 * Exposes a device's license state as JavaFX properties: a system license value derived from a
 * status property, one read-only boolean for each "license_dsp" entry, and the four MADI fast SRC
 * license flags. It also gives the base class a map from license code to its "_valid" value
 * through getLicenseValues. The DSP booleans are bound to the device's ValueFX objects, so a write
 * through setDspLicenseValid or incrementDspLicense reaches the read-only views. Because of the
 * list's extractor, those writes also reach any listener on the DSP list.
 */
package pro.alvetro.directout.facade.ace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLicensesFacade extends ASMLicensesFacade {

    /* tech codes */
    public static final String VAL_TC_LICENSE_FAST_SRC_MADI_1       = "license_fast_src_madi_1";
    public static final String VAL_TC_LICENSE_FAST_SRC_MADI_2       = "license_fast_src_madi_2";
    public static final String VAL_TC_LICENSE_FAST_SRC_MADI_3       = "license_fast_src_madi_3";
    public static final String VAL_TC_LICENSE_FAST_SRC_MADI_4       = "license_fast_src_madi_4";
    public static final String VAL_TC_LICENSE_FAST_SRC_SLOT_A       = "license_fast_src_slot_a";
    public static final String VAL_TC_LICENSE_FULL_ROUTING          = "license_full_routing";
    public static final String VAL_TC_LICENSE_EARS                  = "license_ears";

    public static final int                 NUM_DSP_PER_BLOCK           = 8;
    public static final int                 NUM_FIR_PER_BLOCK           = 4;
    public static final int                 NUM_IN_MNG_PER_BLOCK        = 4;

    /**
     * The "_valid" value of each "license_dsp" entry, in list order; index i here is the source of
     * index i in dspLicensesUnmodifiable.
     */
    private final List<ValueFX> dspLicenseValues;
    private final ObservableList<ReadOnlyBooleanProperty> dspLicensesUnmodifiable;
    private final ReadOnlyBooleanProperty[] madiFastSrcLicenseProperties;

    /**
     * Holds NOT_ACTIVATED until bound; if the device has no "systemLicense" status property it
     * keeps that value.
     */
    private final ReadOnlyObjectWrapper<AceData.SystemLicense> systemLicense = new ReadOnlyObjectWrapper<>(AceData.SystemLicense.NOT_ACTIVATED);

    public AceLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        final PropertyFX systemLicenseProperty = virtualDeviceFX.getStatusProperty("systemLicense");
        if (systemLicenseProperty != null) {
            // Recomputed whenever the status property's value changes, mapping its integer code
            // through getFromCode.
            systemLicense.bind(Bindings.createObjectBinding(() -> {
                final Integer code = systemLicenseProperty.getValue(Integer.class);
                return AceData.SystemLicense.getFromCode(code);
            }, systemLicenseProperty.valueProperty()));
        }
        // The device must provide a "license_dsp" list, and each map in it is read at key
        // "_valid".
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        /* dsp */
        dspLicenseValues = valuesMap.get("license_dsp").stream()
                .<ValueFX>map(x -> x.get("_valid"))
                .collect(Collectors.toList());

        final List<ReadOnlyBooleanProperty> tmp = new ArrayList<>();
        for (ValueFX valueFX : dspLicenseValues) {
            final ReadOnlyBooleanWrapper wrapper = new ReadOnlyBooleanWrapper();
            // Each wrapper recomputes from its ValueFX whenever that value changes, so it needs no
            // manual refresh.
            wrapper.bind(Bindings.createBooleanBinding(() -> valueFX.getValue(Boolean.class), valueFX.valueProperty()));
            tmp.add(wrapper.getReadOnlyProperty());
        }
        final List<ReadOnlyBooleanProperty> unmodifiable = Collections.unmodifiableList(tmp);

        // The extractor makes the list report an update change when any contained property flips,
        // not only when items are added or removed.
        dspLicensesUnmodifiable = FXCollections.observableArrayList(x -> new Observable[] {x});
        dspLicensesUnmodifiable.setAll(unmodifiable);

        // Array index 0 to 3 corresponds to MADI 1 to 4.
        madiFastSrcLicenseProperties = new ReadOnlyBooleanProperty[] {
                licenseValidProperty(VAL_TC_LICENSE_FAST_SRC_MADI_1),
                licenseValidProperty(VAL_TC_LICENSE_FAST_SRC_MADI_2),
                licenseValidProperty(VAL_TC_LICENSE_FAST_SRC_MADI_3),
                licenseValidProperty(VAL_TC_LICENSE_FAST_SRC_MADI_4)
        };
    }

    @Override
    protected Map<String, ValueFX> getLicenseValues() {
        final Map<String, ValueFX> valuesMap = new HashMap<>();
        valuesMap.put(VAL_TC_LICENSE_FAST_SRC_MADI_1,           getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FAST_SRC_MADI_1));
        valuesMap.put(VAL_TC_LICENSE_FAST_SRC_MADI_2,           getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FAST_SRC_MADI_2));
        valuesMap.put(VAL_TC_LICENSE_FAST_SRC_MADI_3,           getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FAST_SRC_MADI_3));
        valuesMap.put(VAL_TC_LICENSE_FAST_SRC_MADI_4,           getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FAST_SRC_MADI_4));
        valuesMap.put(VAL_TC_LICENSE_FAST_SRC_SLOT_A,           getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FAST_SRC_SLOT_A));
        valuesMap.put(VAL_TC_LICENSE_EARS,                      getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_EARS));
        valuesMap.put("license_loudness",                       getLicenseValidValue(virtualDeviceFX, "license_loudness"));
        valuesMap.put("license_automix",                        getLicenseValidValue(virtualDeviceFX, "license_automix"));

        // The keys count from 1 but read indexes 0 to 7 of the "license_dsp" list, so
        // license_dsp_1 is entry 0.
        valuesMap.put("license_dsp_1",            getLicenseValidValue(virtualDeviceFX, "license_dsp", 0));
        valuesMap.put("license_dsp_2",            getLicenseValidValue(virtualDeviceFX, "license_dsp", 1));
        valuesMap.put("license_dsp_3",            getLicenseValidValue(virtualDeviceFX, "license_dsp", 2));
        valuesMap.put("license_dsp_4",            getLicenseValidValue(virtualDeviceFX, "license_dsp", 3));
        valuesMap.put("license_dsp_5",            getLicenseValidValue(virtualDeviceFX, "license_dsp", 4));
        valuesMap.put("license_dsp_6",            getLicenseValidValue(virtualDeviceFX, "license_dsp", 5));
        valuesMap.put("license_dsp_7",            getLicenseValidValue(virtualDeviceFX, "license_dsp", 6));
        valuesMap.put("license_dsp_8",            getLicenseValidValue(virtualDeviceFX, "license_dsp", 7));

        valuesMap.put(VAL_TC_LICENSE_FULL_ROUTING,              getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FULL_ROUTING));

        return valuesMap;
    }

    public ReadOnlyObjectProperty<AceData.SystemLicense> systemLicenseProperty() {
        return systemLicense.getReadOnlyProperty();
    }

    public AceData.SystemLicense getSystemLicense() {
        return systemLicense.get();
    }

    /** DSP licenses */

    public void setDspLicenseValid(int index, boolean valid) {
        // Writes the device value directly, and the bound read-only property at the same index
        // follows; an index outside the list throws IndexOutOfBoundsException.
        dspLicenseValues.get(index).setValue(valid);
    }

    public boolean isPluginLicenseValid(int index) {
        return dspLicensesUnmodifiable.get(index).get();
    }

    public ReadOnlyBooleanProperty dspLicenseValidProperty(int index) {
        return dspLicensesUnmodifiable.get(index);
    }

    public ObservableList<ReadOnlyBooleanProperty> getDspLicensesUnmodifiable() {
        return dspLicensesUnmodifiable;
    }

    /**
     * Steps the number of enabled DSP licenses up by one and wraps around, always packing them at
     * the lowest indexes. It counts the valid entries plus one and reduces that modulo size plus
     * one. With 8 entries and 3 valid, count becomes 4 and indexes 0 to 3 become valid. With all 8
     * valid, count is 9 % 9 = 0 and every entry is cleared. Only the number of valid entries
     * matters, not their positions: entries 1 and 5 valid give count 3, so afterwards indexes 0 to
     * 2 are valid.
     */
    public void incrementDspLicense() {
        int count = 1;
        for (ReadOnlyBooleanProperty readOnlyBooleanProperty : dspLicensesUnmodifiable) {
            if (readOnlyBooleanProperty.get()) {
                count++;
            }
        }
        count %= (dspLicenseValues.size() + 1);
        for (int i = 0; i < dspLicenseValues.size(); i++) {
            setDspLicenseValid(i, i < count);
        }
    }

    /**
     * Returns the internal array itself rather than a copy.
     */
    public ReadOnlyBooleanProperty[] getMadiFastSrcLicenseProperties() {
        return madiFastSrcLicenseProperties;
    }
}
