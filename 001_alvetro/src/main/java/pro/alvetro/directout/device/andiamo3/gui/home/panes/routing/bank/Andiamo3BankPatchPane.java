/*
 * Read-only patch grid showing how the routing bank connects five output entries to five input
 * entries. It fills both lists, sets a standard patch strategy with the controls and scroll bars
 * hidden, and attaches an Andiamo3LinkToFx that decides which cells are patched. Then it builds
 * the grid and makes it ignore the mouse.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.routing.bank;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.StringPatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.StandardPatchStrategy;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3BankPatchPane extends StringPatchPane {

    private final static String IN_LABEL = "Port IN";
    private final static String OUT_LABEL = "Port OUT";
    /**
     * Both sizes equal the five entries that initEntries puts in each list.
     */
    private final static int SLOTS_PORTS = 5;
    private final static int MADI_PORTS = 5;
    private final ArrayList<SimpleStringProperty> inputs = new ArrayList<>();
    private final ArrayList<SimpleStringProperty> outputs = new ArrayList<>();

    /**
     * The steps run in order. The lists are filled first, because the link and init read them. The
     * link is also attached before init builds the grid from the lists.
     */
    public Andiamo3BankPatchPane(Andiamo3Home home) {
        super(home.getVirtualDeviceFX(), SLOTS_PORTS, MADI_PORTS);
        initEntries();
        initControls();
        Andiamo3LinkToFx linkToFX = new Andiamo3LinkToFx();
        linkToFX.setKeysVals(outputs, inputs);
        super.setLinkToFX(linkToFX);
        init(outputs, inputs, IN_LABEL, OUT_LABEL);
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        super.setVirtualDeviceFX(virtualDeviceFX);
    }

    @Override
    public void init(List<SimpleStringProperty> keys, List<SimpleStringProperty> vals, String inLabel, String outLabel) {
        super.init(keys, vals, inLabel, outLabel);
        this.setMouseTransparent(true);
    }

    /**
     * List order matters: Andiamo3LinkToFx pairs entries by index, and index 0, the analog entry,
     * is the one swapped with the bank's entry. Both lists are cleared first, so a second call
     * does not duplicate entries.
     */
    private void initEntries() {
        outputs.clear();
        outputs.add(new SimpleStringProperty("Analog Out"));
        outputs.add(new SimpleStringProperty("MADI Out  1..32"));
        outputs.add(new SimpleStringProperty("MADI Out 33..64"));
        outputs.add(new SimpleStringProperty("NET Out  1..32"));
        outputs.add(new SimpleStringProperty("NET Out 33..64"));

        inputs.clear();
        inputs.add(new SimpleStringProperty("Analog In"));
        inputs.add(new SimpleStringProperty("MADI In  1..32"));
        inputs.add(new SimpleStringProperty("MADI In 33..64"));
        inputs.add(new SimpleStringProperty("NET In  1..32"));
        inputs.add(new SimpleStringProperty("NET In 33..64"));
    }

    private void initControls() {
        PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = getPatchPane();
        StandardPatchStrategy<SimpleStringProperty, SimpleStringProperty> noPatchStrategy = new StandardPatchStrategy<>();
        patchPane.setPatchStrategy(noPatchStrategy);
        patchPane.getControls().setVisible(false);
        patchPane.removeScrollBars(true, true);
    }

    protected void initColSelection() {
    }

    protected void initLabelSelection() {
    }
}
