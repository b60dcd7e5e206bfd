/*
 * Shows a 5 by 5 grid that routes five named ports to each other. The grid edits and mirrors the
 * device's "routing" entries, each holding one "source" value. Each source value is the index of
 * the input sent to the output at the same position, or -1 for none. SGPatchStrategy turns grid
 * clicks into writes on those values. SGLinkToFx rebuilds the grid's patch map whenever any source
 * value changes.
 */
package pro.alvetro.directout.device.exbox.gui.home.routing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableMap;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGPortRoutingPane extends StringPatchPane{
    /**
     * The two sides share the same label texts, but each label gets its own property object. The
     * strategy and link find a label's position in its list with indexOf, and that position is the
     * routing index.
     */
    static final String  SFP_IN = "SFP";
    static final String  SFP_OUT = "SFP";

    static final String  BNC_IN = "BNC";
    static final String  BNC_OUT = "BNC";

    static final String  SC_IN = "SC";
    static final String  SC_OUT = "SC";

    static final String  NET_1_IN = "SG Lower";
    static final String  NET_1_OUT = "SG Lower";
    static final String  NET_2_IN = "SG Upper";
    static final String  NET_2_OUT = "SG Upper";

    private final List<SimpleStringProperty> allInputs;
    private final List<SimpleStringProperty> allOutputs;
    /**
     * Entry i belongs to output i, which is the same order as allOutputs.
     */
    private final List<ValueFX> valueFXList;


    public ExBoxSGPortRoutingPane(VirtualDeviceFX virtualDeviceFX) {
        // The five-by-five size matches the five labels added to each list below.
        super(virtualDeviceFX, 5, 5);
        getPatchPane().getControls().setVisible(false);

        allInputs = new ArrayList<>();
        allInputs.add(new SimpleStringProperty(SFP_IN));
        allInputs.add(new SimpleStringProperty(BNC_IN));
        allInputs.add(new SimpleStringProperty(SC_IN));
        allInputs.add(new SimpleStringProperty(NET_1_IN));
        allInputs.add(new SimpleStringProperty(NET_2_IN));


        allOutputs = new ArrayList<>();
        allOutputs.add(new SimpleStringProperty(SFP_OUT));
        allOutputs.add(new SimpleStringProperty(BNC_OUT));
        allOutputs.add(new SimpleStringProperty(SC_OUT));
        allOutputs.add(new SimpleStringProperty(NET_1_OUT));
        allOutputs.add(new SimpleStringProperty(NET_2_OUT));

        // One "source" value per output, holding the index of the routed input
        valueFXList = virtualDeviceFX.getValuesMap().get("routing").stream().map(stringValueFXMap -> stringValueFXMap.get("source")).collect(Collectors.toList());

        getPatchPane().setPatchStrategy(new SGPatchStrategy());
        LinkToFX linkToFX = new SGLinkToFx();
        super.setLinkToFX(linkToFX);
        super.init(allOutputs, allInputs);
        super.setVirtualDeviceFX(virtualDeviceFX);

    }
    /**
     * After the inherited init, adds an "INPUT" label rotated to run vertically and an "OUTPUT"
     * label along the top. Both are unmanaged, so the center pane's layout does not place them.
     * Their positions come only from bindings to patchPane's layout position, so they move with
     * the grid.
     */
    @Override
    public void init(List<SimpleStringProperty> keys,
                     List<SimpleStringProperty> vals,
                     String inLabel, String outLabel) {
        super.init(keys, vals, inLabel, outLabel);
        Text inputLabel = new Text("INPUT");
        inputLabel.setStyle("-fx-fill: -fx-high-contrast-text");
        inputLabel.setManaged(false);
        inputLabel.setRotate(270);
        inputLabel.layoutXProperty().bind(patchPane.layoutXProperty().subtract(5));
        inputLabel.layoutYProperty().bind(patchPane.layoutYProperty().add(224));
        Text outputLabel = new Text("OUTPUT");
        outputLabel.setStyle("-fx-fill: -fx-high-contrast-text");
        outputLabel.setManaged(false);
        outputLabel.layoutXProperty().bind(patchPane.layoutXProperty().add(198));
        outputLabel.layoutYProperty().bind(patchPane.layoutYProperty().add(20));

        // Assumes the border pane's center is a StackPane; any other node type would make this
        // cast throw.
        StackPane center = (StackPane)borderPane.getCenter();
        center.getChildren().addAll(inputLabel, outputLabel);
    }

    /**
     * Left empty, so the inherited label and column selection setup adds nothing to this grid.
     */
    @Override
    protected void initLabelSelection() {
    }

    @Override
    protected void initColSelection() {

    }


    /**
     * Writes straight to the source values: output position i gets input position j. For example,
     * patching BNC out to SC in sets valueFXList[1] to 2.
     */
    class SGPatchStrategy implements PatchStrategy<SimpleStringProperty, SimpleStringProperty> {

        @Override
        public void patch(SimpleStringProperty key, SimpleStringProperty val) {
            int i = allOutputs.indexOf(key);
            int j = allInputs.indexOf(val);
            valueFXList.get(i).setValue(j);
        }

        @Override
        public void toggle(SimpleStringProperty key, SimpleStringProperty val) {
            int i = allOutputs.indexOf(key);
            int j = allInputs.indexOf(val);
            ValueFX valueFX = valueFXList.get(i);
            Integer value = valueFX.getValue(Integer.class);
            if (value != j) {
                patch(key, val);
            } else {
                unpatch(key, val);
            }
        }

        /**
         * The input is ignored, because an output holds only one source and clearing it to -1
         * removes whatever route was there.
         */
        @Override
        public void unpatch(SimpleStringProperty key, SimpleStringProperty val) {
            int i = allOutputs.indexOf(key);
            valueFXList.get(i).setValue(-1);
        }

        @Override
        public void unpatchCol(SimpleStringProperty key) {
            int i = allOutputs.indexOf(key);
            valueFXList.get(i).setValue(-1);
        }

        /**
         * Does nothing, like clear below, so those grid actions leave the source values unchanged.
         */
        @Override
        public void unpatchRow(SimpleStringProperty val) {
        }

        @Override
        public void clear() {

        }
    }

    /**
     * Fills the grid's patch map from the source values and keeps it in step with them.
     */
    class SGLinkToFx extends LinkToFX<SimpleStringProperty, SimpleStringProperty> implements RefsHolder {

        /**
         * One shared enabled state is used for every drawn patch.
         */
        public final PatchState STATE_ENABLED = new PatchState(PatchState.State.ENABLED);

        /**
         * Created lazily on the first request; it holds the strong references that keep weakly
         * registered listeners alive.
         */
        private HashSet<Object> refs;

        public SGLinkToFx() {
        }

        @Override
        public HashSet<Object> getStrongReferencesSet() {
            if (refs == null) {
                refs = new HashSet<>();
            }
            return refs;
        }

        @Override
        protected void init() {
            // One listener is shared by all source values, so a change to any of them rebuilds the
            // whole grid.
            InvalidationListener invalidationListener = observable -> clearAndFillFromFX();
            storeStrongReference(invalidationListener);
            for (ValueFX valueFX : valueFXList) {
                valueFX.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
            }
            // Fills the grid once at start, since the listener fires only on later changes.
            clearAndFillFromFX();
        }

        @Override
        protected void clearAndFillFromFXInternalFunction() {
            ObservableMap<Pair<SimpleStringProperty, SimpleStringProperty>, PatchState> patches = getInternalPatchService().getPatches();
            patches.clear();
            for (SimpleStringProperty output : allOutputs) {
                int i = allOutputs.indexOf(output);
                ValueFX valueFX = valueFXList.get(i);
                Integer asInteger = valueFX.getValue(Integer.class);
                // -1 means the output has no source
                if (asInteger == -1) continue;
                // A value outside 0 to 4, other than -1, would make this get throw.
                SimpleStringProperty theInput = allInputs.get(asInteger);
                patches.put(new Pair<>(output, theInput), STATE_ENABLED);
            }
        }

    }
}
