/*
 * Adds the Maven device's licenses to the base license facade: a system license decoded from a
 * status code, an ordered list of DSP license flags, and two MADI fast-SRC license flags. The
 * constructor binds the system license wrapper when its status property exists. It then reads the
 * "license_dsp" entries from the device value map and wraps each entry's "_valid" value in a
 * read-only boolean that tracks it. getLicenseValues gives the base class a map from name to
 * device value. Setters write to the underlying ValueFX, and the read-only views update through
 * their bindings.
 */
package pro.alvetro.directout.facade.maven;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.controller.json.maven.MavenData.SystemLicense;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenLicensesFacade extends ASMLicensesFacade {

    public static final String VAL_TC_LICENSE_FAST_SRC_MADI_1 = "license_fast_src_madi_1";
    public static final String VAL_TC_LICENSE_FAST_SRC_MADI_2 = "license_fast_src_madi_2";
    public static final String VAL_TC_LICENSE_FAST_SRC_SLOT_A = "license_fast_src_slot_a";
    public static final String VAL_TC_LICENSE_EARS            = "license_ears";
    public static final int NUM_DSP_PER_BLOCK = 8;
    public static final int NUM_FIR_PER_BLOCK = 4;
    public static final int NUM_IN_MNG_PER_BLOCK = 4;

    /**
     * Both lists share one index order, taken from the "license_dsp" list, and entry i of the
     * second list tracks entry i of the first.
     */
    private final List<ValueFX>            dspLicenseValues;
    private final List<ReadOnlyBooleanProperty> dspLicensesUnmodifiable;
    private final ReadOnlyBooleanProperty[] madiFastSrcLicenseProperties;

    /**
     * Stays NOT_ACTIVATED when the device has no "systemLicense" status property, because the
     * wrapper is then never bound.
     */
    private final ReadOnlyObjectWrapper<SystemLicense> systemLicense = new ReadOnlyObjectWrapper<>(SystemLicense.NOT_ACTIVATED);

    MavenLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        PropertyFX systemLicenseProperty = virtualDeviceFX.getStatusProperty("systemLicense");
        if (systemLicenseProperty != null) {
            systemLicense.bind(Bindings.createObjectBinding(
                    ()->{
                Integer code = systemLicenseProperty.getValue(Integer.class);
                return SystemLicense.getFromCode(code);
            },
                    systemLicenseProperty.valueProperty()));
        }

        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        // The device value map must contain a "license_dsp" list. Each element's "_valid" value
        // becomes one DSP license, so the list's length sets how many DSP licenses exist.
        dspLicenseValues = valuesMap.get("license_dsp").stream()
                .map(map -> map.get("_valid")).collect(Collectors.toList());
        ArrayList<ReadOnlyBooleanProperty> tmp = new ArrayList<>();
        for (ValueFX valueFX : dspLicenseValues) {
            // Only the read-only view is stored, so callers cannot write to it. Changes go through
            // setDspLicenseValid to the underlying ValueFX.
            ReadOnlyBooleanWrapper wrapper = new ReadOnlyBooleanWrapper();
            wrapper.bind(Bindings.createBooleanBinding(()->valueFX.getValue(Boolean.class), valueFX.valueProperty()));
            tmp.add(wrapper.getReadOnlyProperty());
        }

        dspLicensesUnmodifiable = Collections.unmodifiableList(tmp);

        // Holds MADI 1 at index 0 and MADI 2 at index 1.
        madiFastSrcLicenseProperties = new ReadOnlyBooleanProperty[]{
            licenseValidProperty(VAL_TC_LICENSE_FAST_SRC_MADI_1),
            licenseValidProperty(VAL_TC_LICENSE_FAST_SRC_MADI_2)
        };
    }

    @Override
    protected Map<String, ValueFX> getLicenseValues() {
        HashMap<String, ValueFX> valuesMap = new HashMap<>();
        valuesMap.put(VAL_TC_LICENSE_FAST_SRC_MADI_1, getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FAST_SRC_MADI_1));
        valuesMap.put(VAL_TC_LICENSE_FAST_SRC_MADI_2, getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FAST_SRC_MADI_2));
        valuesMap.put(VAL_TC_LICENSE_FAST_SRC_SLOT_A, getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_FAST_SRC_SLOT_A));
        valuesMap.put(VAL_TC_LICENSE_EARS,            getLicenseValidValue(virtualDeviceFX, VAL_TC_LICENSE_EARS           ));
        valuesMap.put("license_loudness",            getLicenseValidValue(virtualDeviceFX, "license_loudness"));
        valuesMap.put("license_automix",            getLicenseValidValue(virtualDeviceFX, "license_automix"));
        // The one-based names license_dsp_1 to license_dsp_8 map to list positions 0 to 7 of the
        // "license_dsp" entries.
        valuesMap.put("license_dsp_1",                getLicenseValidValue(virtualDeviceFX, "license_dsp", 0));
        valuesMap.put("license_dsp_2",                getLicenseValidValue(virtualDeviceFX, "license_dsp", 1));
        valuesMap.put("license_dsp_3",                getLicenseValidValue(virtualDeviceFX, "license_dsp", 2));
        valuesMap.put("license_dsp_4",                getLicenseValidValue(virtualDeviceFX, "license_dsp", 3));
        valuesMap.put("license_dsp_5",                getLicenseValidValue(virtualDeviceFX, "license_dsp", 4));
        valuesMap.put("license_dsp_6",                getLicenseValidValue(virtualDeviceFX, "license_dsp", 5));
        valuesMap.put("license_dsp_7",                getLicenseValidValue(virtualDeviceFX, "license_dsp", 6));
        valuesMap.put("license_dsp_8",                getLicenseValidValue(virtualDeviceFX, "license_dsp", 7));

        return valuesMap;
    }

    public ReadOnlyObjectProperty<SystemLicense> systemLicenseProperty() {
        return systemLicense.getReadOnlyProperty();
    }

    public SystemLicense getSystemLicense() {
        return systemLicense.get();
    }

    public void setDspLicenseValid(int index, boolean valid) {
        dspLicenseValues.get(index).setValue(valid);
    }

    /**
     * Reads the DSP license flag at the given index in the "license_dsp" list order.
     */
    public boolean isPluginLicenseValid(int index) {
        return dspLicensesUnmodifiable.get(index).get();
    }

    public ReadOnlyBooleanProperty dspLicenseValidProperty(int index) {
        return dspLicensesUnmodifiable.get(index);
    }

    public List<ReadOnlyBooleanProperty> getDspLicensesUnmodifiable() {
        return dspLicensesUnmodifiable;
    }

    // Enables one more DSP license, wrapping back to none once all are enabled
    public void incrementDspLicense() {
        // Starts at 1 so that count becomes the number of enabled licenses plus one. Only how many
        // are enabled matters, not which ones.
        int count = 1;
        for (ReadOnlyBooleanProperty readOnlyBooleanProperty : dspLicensesUnmodifiable) {
            if (readOnlyBooleanProperty.get()) count++;
        }
        // Wraps at size + 1. With 8 licenses and 3 enabled, count is 4 and 4 % 9 = 4. With all 8
        // enabled, 9 % 9 = 0, so every license is turned off.
        count %= dspLicenseValues.size() + 1;
        for (int i = 0; i < dspLicenseValues.size(); ++i) {
            // Always leaves a prefix enabled: indexes below count become valid and the rest
            // invalid, whatever pattern was there before.
            setDspLicenseValid(i, i < count);
        }
    }

    /**
     * Returns the internal array itself, so writing into it replaces entries this facade holds.
     */
    public ReadOnlyBooleanProperty[] getMadiFastSrcLicenseProperties() {
        return madiFastSrcLicenseProperties;
    }


}
