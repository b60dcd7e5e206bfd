/*
 * Groups one gain bus with extra busses such as pan or divergence into a mono, stereo or LCR unit.
 * The constructor fixes, per type, an ordered array of the member busses' masters and a parallel
 * array of label suffixes, then binds the group label to the gain master's label. The mixer label
 * manager reads those two arrays to give every member the same base name with its own suffix, and
 * delete releases the binding and the arrays.
 */
package pro.alvetro.directout.device.prodigyMP.facade.matrix.group;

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

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;

public class ProdigyMPMatrixBusGroup {

    private static final String LEFT_SUFFIX = "-L";
    private static final String RIGHT_SUFFIX = "-R";
    private static final String CENTER_SUFFIX = "-C";

    private static final String STEREO_SUFFIX = " - LR";
    private static final String LCR_SUFFIX = " - LCR";

    /**
     * Plain copies of the constructor arguments, used only by equals and hashCode so equality does
     * not go through the JavaFX wrappers; theParameters is the same map that backs the read-only
     * view.
     */
    private final ProdigyMPBusGroupType theType;
    private final ProdigyMPMatrixBusFacade theGainBus;
    private final Map<ProdigyMPAdditionalParameter, ProdigyMPMatrixBusFacade> theParameters;

    private final ReadOnlyObjectWrapper<ProdigyMPBusGroupType> type;

    private final ReadOnlyStringWrapper label;

    private final ReadOnlyObjectWrapper<ProdigyMPMatrixBusFacade> gainBus;

    private final ObservableMap<ProdigyMPAdditionalParameter, ProdigyMPMatrixBusFacade> additionalParametersUnmodifiable;


    /*
        Ordered masters based on the ProdigyMPBusGroupType. The first element is always
        the gain bus. If the type is STEREO, the second element is the pan bus.
        If the type is LCR, the second element is the pan bus, the third is the divergence bus.
     */
    private final ProdigyMPMatrixMasterChannelFX[] orderedMasters;

    /*
        Ordered suffix based on the ProdigyMPBusGroupType.
        Index n in this array is the suffix for the n-master in the array {@code orderedMasters}
     */
    private final String[] orderedSuffix;

    /**
     * Pairs with a repeated key overwrite earlier ones in the map, but the arrays are still sized
     * from the raw argument count.
     */
    @SafeVarargs
    public ProdigyMPMatrixBusGroup(ProdigyMPBusGroupType type, ProdigyMPMatrixBusFacade gainBus,
                                   Pair<ProdigyMPAdditionalParameter, ProdigyMPMatrixBusFacade>... additionalParameters) {
        this.type = new ReadOnlyObjectWrapper<>(type);
        this.label = new ReadOnlyStringWrapper();
        this.gainBus = new ReadOnlyObjectWrapper<>(gainBus);
        ObservableMap<ProdigyMPAdditionalParameter, ProdigyMPMatrixBusFacade> params = FXCollections.observableHashMap();
        for (Pair<ProdigyMPAdditionalParameter, ProdigyMPMatrixBusFacade> parameter : additionalParameters) {
            params.put(parameter.getKey(), parameter.getValue());
        }
        this.additionalParametersUnmodifiable = FXCollections.unmodifiableObservableMap(params);
        this.theType = type;
        this.theGainBus = gainBus;
        this.theParameters = params;
        // One slot per bus: the gain bus plus each additional parameter. initMasters fills only
        // the slots the type needs (1 for MONO, 2 for STEREO, 3 for LCR), so the argument count
        // must match or null slots remain.
        orderedMasters = new ProdigyMPMatrixMasterChannelFX[additionalParameters.length + 1];
        orderedSuffix = new String[additionalParameters.length + 1];
        initMasters();
        initLabels();
    }

    /**
     * STEREO needs a PAN entry and LCR needs PAN and DIVERGENCE; a missing key makes get return
     * null and getMaster throw a NullPointerException. In LCR the pan master takes the centre
     * suffix and the divergence master the right suffix.
     */
    private void initMasters() {
        orderedMasters[0] = getGainBus().getMaster();
        switch (getType()) {
            case STEREO:
                orderedMasters[1] = additionalParametersUnmodifiable
                        .get(ProdigyMPAdditionalParameter.PAN)
                        .getMaster();
                orderedSuffix[0] = LEFT_SUFFIX;
                orderedSuffix[1] = RIGHT_SUFFIX;
                break;
            case LCR:
                orderedMasters[1] = additionalParametersUnmodifiable
                        .get(ProdigyMPAdditionalParameter.PAN)
                        .getMaster();
                orderedMasters[2] = additionalParametersUnmodifiable
                        .get(ProdigyMPAdditionalParameter.DIVERGENCE)
                        .getMaster();
                orderedSuffix[0] = LEFT_SUFFIX;
                orderedSuffix[1] = CENTER_SUFFIX;
                orderedSuffix[2] = RIGHT_SUFFIX;
                break;
            // A mono member keeps its label as it is, hence the empty suffix.
            default:
                orderedSuffix[0] = "";
        }
    }

    /**
     * Must run after initMasters, because the letter list reads orderedMasters.
     */
    private void initLabels() {
        ProdigyMPMatrixBusFacade gainBus = getGainBus();
        ProdigyMPMatrixMasterChannelFX master = gainBus.getMaster();
        if (getType().equals(ProdigyMPBusGroupType.MONO)) {
            // A mono group mirrors the gain master's label exactly.
            label.bind(master.labelProperty());
        } else {
            StringBuilder bussesLetters = new StringBuilder();
            for (ProdigyMPMatrixMasterChannelFX masterChannelFX : orderedMasters) {
                // Each master's number becomes a letter counted from 'A', e.g. masters 0 and 1
                // give "AB", masters 2, 3 and 4 give "CDE". The letters are fixed here and never
                // recomputed.
                bussesLetters.append(Character.toString((char) ('A' + masterChannelFX.getNumber())));
            }
            String letters = bussesLetters.toString();
            switch (getType()) {
                case STEREO:
                    // e.g. "NAME-L" becomes "NAME - LR (AB)"
                    label.bind(Bindings.createStringBinding(() -> {
                        // The binding depends only on the gain master's label, so renaming the
                        // other masters alone does not refresh the group label.
                        String label = master.getLabel();
                        StringBuilder builder = new StringBuilder();
                        // A label without the left suffix is kept whole, e.g. "Vox" gives "Vox -
                        // LR (AB)".
                        if (label.endsWith(LEFT_SUFFIX)) {
                            builder.append(label, 0, label.length() - LEFT_SUFFIX.length());
                        } else {
                            builder.append(label);
                        }
                        builder.append(STEREO_SUFFIX);
                        builder.append(" (");
                        builder.append(letters);
                        builder.append(")");
                        return builder.toString();
                    }, master.labelProperty()));
                    break;
                case LCR:
                    // e.g. "NAME-L" becomes "NAME - LCR (ABC)"
                    label.bind(Bindings.createStringBinding(() -> {
                        String label = master.getLabel();
                        StringBuilder builder = new StringBuilder();
                        // Same trimming as the stereo case; only the appended suffix differs.
                        if (label.endsWith(LEFT_SUFFIX)) {
                            builder.append(label, 0, label.length() - LEFT_SUFFIX.length());
                        } else {
                            builder.append(label);
                        }
                        builder.append(LCR_SUFFIX);
                        builder.append(" (");
                        builder.append(letters);
                        builder.append(")");
                        return builder.toString();
                    }, master.labelProperty()));
                    break;
            }
        }
    }

    public ReadOnlyObjectProperty<ProdigyMPBusGroupType> typeProperty() {
        return type.getReadOnlyProperty();
    }

    public ProdigyMPBusGroupType getType() {
        return type.get();
    }

    public ReadOnlyStringProperty labelProperty() {
        return label.getReadOnlyProperty();
    }

    public String getLabel() {
        return label.get();
    }

    public ReadOnlyObjectProperty<ProdigyMPMatrixBusFacade> gainBusProperty() {
        return gainBus.getReadOnlyProperty();
    }

    public ProdigyMPMatrixBusFacade getGainBus() {
        return gainBus.get();
    }

    public ObservableMap<ProdigyMPAdditionalParameter, ProdigyMPMatrixBusFacade> getAdditionalParameters() {
        return additionalParametersUnmodifiable;
    }

    /**
     * Both getters return the internal arrays themselves, index-aligned with each other; callers
     * must not reorder or write them.
     */
    String[] getOrderedSuffix() {
        return orderedSuffix;
    }

    ProdigyMPMatrixMasterChannelFX[] getOrderedMasters() {
        return orderedMasters;
    }

    /**
     * Stops the label tracking the gain master and empties both arrays, so the group no longer
     * holds the masters and the ordered getters then return null entries. Equality is unaffected,
     * since it reads the theType, theGainBus and theParameters copies.
     */
    public void delete() {
        label.unbind();
        for (int i = 0; i < orderedMasters.length; i++) {
            orderedMasters[i] = null;
            orderedSuffix[i] = null;
        }
    }

    /**
     * Two groups are equal when type, gain bus and parameter map match, whatever their labels.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProdigyMPMatrixBusGroup that = (ProdigyMPMatrixBusGroup) o;
        return theType == that.theType &&
                Objects.equals(theGainBus, that.theGainBus) &&
                Objects.equals(theParameters, that.theParameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(theType, theGainBus, theParameters);
    }

}
