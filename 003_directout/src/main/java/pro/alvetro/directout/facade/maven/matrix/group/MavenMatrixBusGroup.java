/*
 * Groups one gain bus with extra matrix buses, keyed by MavenAdditionalParameter, into a mono,
 * stereo or LCR unit. The constructor copies the varargs pairs into an observable map that is
 * exposed read-only. It then runs initMasters, which fills the position-ordered master and suffix
 * arrays, and after that initLabels, which binds the group label to the gain bus master's label.
 * That order is required because the label letters are read from the filled master array. Equality
 * uses only the type, the gain bus and the parameter map. delete() detaches the label and empties
 * the arrays.
 */
package pro.alvetro.directout.facade.maven.matrix.group;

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

import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;

public class MavenMatrixBusGroup {
    /**
     * Per-position channel suffixes; the stereo and LCR labels strip a trailing LEFT_SUFFIX from
     * the gain master's label.
     */
    private static final String LEFT_SUFFIX = "-L";
    private static final String RIGHT_SUFFIX = "-R";
    private static final String CENTER_SUFFIX = "-C";

    /**
     * Appended to the stripped master label to mark the group's layout.
     */
    private static final String STEREO_SUFFIX = " - LR";
    private static final String LCR_SUFFIX = " - LCR";

    /**
     * Plain copies of the constructor arguments, used only by equals and hashCode; theParameters
     * is the same map that the unmodifiable view wraps.
     */
    private final MavenBusGroupType theType;
    private final MavenMatrix64x64BusFacade theGainBus;
    private final Map<MavenAdditionalParameter, MavenMatrix64x64BusFacade> theParameters;

    /**
     * Read-only JavaFX views of the same values; the label is the only one that changes after
     * construction.
     */
    private final ReadOnlyObjectWrapper<MavenBusGroupType> type;
    private final ReadOnlyStringWrapper label;
    private final ReadOnlyObjectWrapper<MavenMatrix64x64BusFacade> gainBus;
    private final ObservableMap<MavenAdditionalParameter, MavenMatrix64x64BusFacade> additionalParametersUnmodifiable;

    /**
     * Index 0 is the gain bus master; STEREO adds the PAN master at 1, and LCR adds PAN at 1 and
     * DIVERGENCE at 2.
     */
    private final MavenMatrixMasterChannelFX[] orderedMasters;
    private final String[] orderedSuffix;


    /**
     * A STEREO group needs a PAN pair, and an LCR group needs PAN and DIVERGENCE pairs; otherwise
     * the map lookup in initMasters returns null and getMaster() throws NullPointerException.
     */
    @SafeVarargs
    public MavenMatrixBusGroup(MavenBusGroupType type,
                             MavenMatrix64x64BusFacade gainBus,
                             Pair<MavenAdditionalParameter, MavenMatrix64x64BusFacade>... additionalParameters) {
        this.type = new ReadOnlyObjectWrapper<>(type);
        this.label = new ReadOnlyStringWrapper();
        this.gainBus = new ReadOnlyObjectWrapper<>(gainBus);
        // A repeated key keeps the bus from the last pair, while the arrays below are still sized
        // by the number of pairs passed.
        ObservableMap<MavenAdditionalParameter, MavenMatrix64x64BusFacade> params = FXCollections.observableHashMap();
        for (Pair<MavenAdditionalParameter, MavenMatrix64x64BusFacade> parameter : additionalParameters) {
            params.put(parameter.getKey(), parameter.getValue());
        }
        this.additionalParametersUnmodifiable = FXCollections.unmodifiableObservableMap(params);
        this.theType = type;
        this.theGainBus = gainBus;
        this.theParameters = params;
        // Example: STEREO with one PAN pair gives length 2, masters [gain, pan] and suffixes
        // ["-L", "-R"]; LCR with two pairs gives length 3 and suffixes "-L", "-C", "-R".
        this.orderedMasters = new MavenMatrixMasterChannelFX[additionalParameters.length + 1];
        this.orderedSuffix = new String[additionalParameters.length + 1];
        // initMasters has to run first, because initLabels builds its letters from orderedMasters.
        initMasters();
        initLabels();
    }

    /**
     * Fills orderedMasters and orderedSuffix by position according to the group type, pulling each
     * extra master from its parameter bus.
     */
    private void initMasters() {
        orderedMasters[0] = getGainBus().getMaster();
        switch (getType()) {
            case STEREO:
                orderedMasters[1] = additionalParametersUnmodifiable.get(MavenAdditionalParameter.PAN).getMaster();
                orderedSuffix[0] = LEFT_SUFFIX;
                orderedSuffix[1] = RIGHT_SUFFIX;
                break;
            case LCR:
                orderedMasters[1] = additionalParametersUnmodifiable.get(MavenAdditionalParameter.PAN).getMaster();
                orderedMasters[2] = additionalParametersUnmodifiable.get(MavenAdditionalParameter.DIVERGENCE).getMaster();
                orderedSuffix[0] = LEFT_SUFFIX;
                orderedSuffix[1] = CENTER_SUFFIX;
                orderedSuffix[2] = RIGHT_SUFFIX;
                break;
            // A mono group fills only position 0, with an empty suffix.
            default:
                // mono
                orderedSuffix[0] = "";
                break;
        }
    }

    /**
     * Binds the label once: a mono group mirrors the master label directly, and the other types
     * derive it from the gain master's label.
     */
    private void initLabels() {
        MavenMatrix64x64BusFacade gainBus = getGainBus();
        MavenMatrixMasterChannelFX master = gainBus.getMaster();
        if (getType().equals(MavenBusGroupType.MONO)) {
            label.bind(master.labelProperty());
        } else {
            // One letter per master, 'A' plus the master's number, computed once here. Example:
            // masters numbered 0 and 1 give "AB". Later changes to those numbers do not update it.
            StringBuilder bussesLetters = new StringBuilder();
            for (MavenMatrixMasterChannelFX masterChannelFX : orderedMasters) {
                bussesLetters.append(Character.toString('A' + masterChannelFX.getNumber()));
            }
            String letters = bussesLetters.toString();
            switch (getType()) {
                case STEREO:
                    // Only the gain master's label property is a dependency. Example: "Vox-L" with
                    // letters "AB" becomes "Vox - LR (AB)", and "Vox" gives the same result.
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
                    // Same as stereo with " - LCR". Example: "Drums-L" with masters 4, 5 and 6
                    // gives "Drums - LCR (EFG)".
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
                // MONO was handled above, and no other type exists, so nothing reaches here.
                default:
            }
        }
    }

    public ReadOnlyObjectProperty<MavenBusGroupType> typeProperty() {
        return type.getReadOnlyProperty();
    }

    public MavenBusGroupType getType() {
        return type.get();
    }

    public ReadOnlyStringProperty labelProperty() {
        return label.getReadOnlyProperty();
    }

    public String getLabel() {
        return label.get();
    }

    public MavenMatrix64x64BusFacade getGainBus() {
        return gainBus.get();
    }

    public ObservableMap<MavenAdditionalParameter, MavenMatrix64x64BusFacade> getAdditionalParameters() {
        return additionalParametersUnmodifiable;
    }

    /**
     * Returns the array itself rather than a copy, so callers in the package also see the nulls
     * that delete() writes.
     */
    String[] getOrderedSuffix() {
        return orderedSuffix;
    }

    MavenMatrixMasterChannelFX[] getOrderedMasters() {
        return orderedMasters;
    }

    /**
     * After unbinding, the label keeps its last value but no longer follows the master. Both
     * arrays are nulled entry by entry, so the group should not be used for routing afterwards.
     */
    public void delete() {
        label.unbind();
        for (int i = 0; i < orderedMasters.length; i++) {
            orderedMasters[i] = null;
            orderedSuffix[i] = null;
        }
    }

    /**
     * Ignores the label and the arrays, so a deleted group still equals a fresh group with the
     * same type, gain bus and parameters; hashCode uses the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MavenMatrixBusGroup that = (MavenMatrixBusGroup) o;
        return theType == that.theType &&
                Objects.equals(theGainBus, that.theGainBus) &&
                Objects.equals(theParameters, that.theParameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(theType, theGainBus, theParameters);
    }
}
