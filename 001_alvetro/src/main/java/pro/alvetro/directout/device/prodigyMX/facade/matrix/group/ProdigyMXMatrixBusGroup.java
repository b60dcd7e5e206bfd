/*
 * Groups a gain bus with optional parameter buses into one unit and exposes them through read-only
 * JavaFX properties. The constructor copies the parameter pairs into an observable map. It then
 * fills the ordered master array and the channel suffixes from the group type. Last, it derives
 * the label from those masters, so initMasters must run before initLabels. For STEREO and LCR the
 * label stays bound to the gain master's label until delete() unbinds it and clears the arrays.
 * Equality and hashing use the type, the gain bus and the parameter map.
 */
package pro.alvetro.directout.device.prodigyMX.facade.matrix.group;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ObservableMap;
import javafx.util.Pair;

import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;

public class ProdigyMXMatrixBusGroup {

    private static final String LEFT_SUFFIX = "-L";
    private static final String RIGHT_SUFFIX = "-R";
    private static final String CENTER_SUFFIX = "-C";

    private static final String STEREO_SUFFIX = " - LR";
    private static final String LCR_SUFFIX = " - LCR";

    /**
     * Plain copies of the constructor arguments, used only by equals and hashCode.
     */
    private final ProdigyMXBusGroupType theType;
    private final ProdigyMXMatrix64x64BusFacade theGainBus;
    private final Map<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade> theParameters;

    private final ReadOnlyObjectWrapper<ProdigyMXBusGroupType> type;

    private final ReadOnlyStringWrapper label;

    private final ReadOnlyObjectWrapper<ProdigyMXMatrix64x64BusFacade> gainBus;

    /**
     * Read-only view over the same map that theParameters holds.
     */
    private final ObservableMap<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade> additionalParametersUnmodifiable;
    /**
     * Slot 0 is always the gain bus master; the other slots follow the order left, then centre,
     * then right. Both arrays have one slot per parameter pair plus one.
     */
    private final ProdigyMXMatrixMasterChannelFX[] orderedMasters;
    private final String[] orderedSuffix;

    @SafeVarargs
    public ProdigyMXMatrixBusGroup(ProdigyMXBusGroupType type, ProdigyMXMatrix64x64BusFacade gainBus,
                                   Pair<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade>... additionalParameters) {
        this.type = new ReadOnlyObjectWrapper<>(type);
        label = new ReadOnlyStringWrapper();
        this.gainBus = new ReadOnlyObjectWrapper<>(gainBus);

        ObservableMap<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade> params = FXCollections.observableHashMap();

        // A repeated parameter key keeps the bus from its last pair, while the arrays are still
        // sized by the number of pairs.
        for (Pair<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade> parameter : additionalParameters) {
            params.put(parameter.getKey(), parameter.getValue());
        }
        this.additionalParametersUnmodifiable = FXCollections.unmodifiableObservableMap(params);
        this.theType = type;
        this.theGainBus = gainBus;
        this.theParameters = params;

        orderedMasters = new ProdigyMXMatrixMasterChannelFX[additionalParameters.length + 1];
        orderedSuffix = new String[additionalParameters.length + 1];
        initMasters();
        initLabels();
    }

    private void initMasters() {

        orderedMasters[0] = getGainBus().getMaster();

        // STEREO needs a PAN bus, and LCR needs PAN and DIVERGENCE; if one is missing, get returns
        // null and getMaster throws a NullPointerException.
        switch (getType()) {
            case STEREO:
                orderedMasters[1] = additionalParametersUnmodifiable.get(ProdigyMXAdditionalParameter.PAN).getMaster();
                orderedSuffix[0] = LEFT_SUFFIX;
                orderedSuffix[1] = RIGHT_SUFFIX;
                break;
            case LCR:
                orderedMasters[1] = additionalParametersUnmodifiable.get(ProdigyMXAdditionalParameter.PAN).getMaster();
                orderedMasters[2] = additionalParametersUnmodifiable.get(ProdigyMXAdditionalParameter.DIVERGENCE).getMaster();
                orderedSuffix[0] = LEFT_SUFFIX;
                orderedSuffix[1] = CENTER_SUFFIX;
                orderedSuffix[2] = RIGHT_SUFFIX;
                break;
            // MONO leaves every slot after 0 null, which initLabels never reads because it returns
            // early for MONO.
            case MONO:
                orderedSuffix[0] = "";
                break;
        }
    }

    private void initLabels() {
        ProdigyMXMatrix64x64BusFacade gainBus = getGainBus();
        ProdigyMXMatrixMasterChannelFX master = gainBus.getMaster();

        // A mono group shows the gain master's label unchanged.
        if (getType().equals(ProdigyMXBusGroupType.MONO)) {
            label.bind(master.labelProperty());
            return;
        }

        // Each master number becomes a letter counted from 'A'. For example, masters numbered 2
        // and 3 give "CD". The letters are computed once here, so the binding below does not
        // follow later changes to the numbers.
        final StringBuilder bussesLetters = new StringBuilder();
        for (ProdigyMXMatrixMasterChannelFX masterChannelFX : orderedMasters) {
            bussesLetters.append(Character.toString((char) ((int) 'A' + masterChannelFX.getNumber())));
        }

        String letters = bussesLetters.toString();

        switch (getType()) {
            case STEREO:

                // Drops a trailing "-L" from the gain master's label and adds the stereo marker.
                // For example, "Vox-L" with masters 0 and 1 becomes "Vox - LR (AB)". The binding
                // depends only on the master's labelProperty.
                label.bind(Bindings.createStringBinding(() -> {
                    String label = master.getLabel();
                    StringBuilder builder = new StringBuilder();
                    if (label.endsWith(LEFT_SUFFIX)) {
                        builder.append(label, 0, label.length() - LEFT_SUFFIX.length());
                    } else {
                        builder.append(label);
                    }
                    builder.append(STEREO_SUFFIX);
                    builder.append(" (").append(letters).append(")");
                    return builder.toString();
                }, master.labelProperty()));
                break;
            case LCR:
                // Same as the stereo case with the LCR marker. For example, "Amb-L" with masters
                // 0, 1 and 2 gives "Amb - LCR (ABC)".
                label.bind(Bindings.createStringBinding(() -> {
                    String label = master.getLabel();
                    StringBuilder builder = new StringBuilder();
                    if (label.endsWith(LEFT_SUFFIX)) {
                        builder.append(label, 0, label.length() - LEFT_SUFFIX.length());
                    } else {
                        builder.append(label);
                    }
                    builder.append(LCR_SUFFIX);
                    builder.append(" (").append(letters).append(")");
                    return builder.toString();
                }, master.labelProperty()));
                break;
        }
    }


    public ReadOnlyObjectProperty<ProdigyMXBusGroupType> typeProperty() {
        return type.getReadOnlyProperty();
    }

    public ProdigyMXBusGroupType getType() {
        return type.get();
    }


    public ReadOnlyStringProperty labelProperty() {
        return label.getReadOnlyProperty();
    }

    public String getLabel() {
        return label.get();
    }


    public ReadOnlyObjectProperty<ProdigyMXMatrix64x64BusFacade> gainBusProperty() {
        return gainBus.getReadOnlyProperty();
    }


    public ProdigyMXMatrix64x64BusFacade getGainBus() {
        return gainBus.get();

    }

    public ObservableMap<ProdigyMXAdditionalParameter, ProdigyMXMatrix64x64BusFacade> getAdditionalParameters() {
        return additionalParametersUnmodifiable;
    }

    /**
     * Returns the field itself rather than a copy, so callers share it and see delete() null its
     * entries.
     */
    String[] getOrderedSuffix() {
        return orderedSuffix;
    }

    ProdigyMXMatrixMasterChannelFX[] getOrderedMasters() {
        return orderedMasters;
    }

    /**
     * After unbind the label keeps its last computed value. The arrays are nulled in place, which
     * also affects any array obtained earlier through the package-private getters.
     */
    public void delete() {
        label.unbind();

        for (int i = 0; i < orderedMasters.length; i++) {
            orderedMasters[i] = null;
            orderedSuffix[i] = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProdigyMXMatrixBusGroup that = (ProdigyMXMatrixBusGroup) o;
        return theType == that.theType &&
                Objects.equals(theGainBus, that.theGainBus) &&
                Objects.equals(theParameters, that.theParameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(theType, theGainBus, theParameters);
    }
}
