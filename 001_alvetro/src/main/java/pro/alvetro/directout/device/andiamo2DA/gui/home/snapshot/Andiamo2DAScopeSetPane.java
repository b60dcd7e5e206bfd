/*
 * Declares which stored settings belong to the output, routing and input scope sets of the
 * snapshot pane for this device, and where each set is shown. Each override collects lists of
 * BooleanProperty from AndiamoSnapshotPropertiesUtils. It registers them under an upper-case
 * localized section title and under detail titles, then maps the section and each detail to one or
 * more ShowedTabKeys tab paths. setScopeSetDetail, setScopeSetProperties,
 * setScopeDetailProperties, setTabIndexes and setDetailsTabIndexes are tied together only by these
 * reused title strings.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home.snapshot;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.gui.andiamo.AndiamoPatchNames;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoSnapshotPropertiesUtils;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DAScopeSetPane extends AndiamoGeneralScopeSetPane {

	public Andiamo2DAScopeSetPane(final VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	protected void setOutput() {
		final List<BooleanProperty> output = new ArrayList<>();

		final List<BooleanProperty> levels = new ArrayList<>();
		// Only the index-0 mute group is taken, while the labels below combine indices 0 and 1.
		final List<BooleanProperty> mute = AndiamoSnapshotPropertiesUtils.getMuteByIndex(virtualDeviceFX, scopeSetFX, 0);
		final List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(virtualDeviceFX, scopeSetFX);
		final List<BooleanProperty> outLabels = new ArrayList<>();
		outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
		outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));

		// The levels detail is the index-0 output channel levels followed by the output gain
		// properties.
		final List<BooleanProperty> allOutput = AndiamoSnapshotPropertiesUtils.getOutputChannelLevelsByIndex(virtualDeviceFX, scopeSetFX, 0);
		levels.addAll(allOutput);
		levels.addAll(AndiamoSnapshotPropertiesUtils.getOutLevelGain(virtualDeviceFX, scopeSetFX));

		// The section list joins the four detail lists in the order format, levels, mute, labels.
		// The same list objects are then registered as details, so the section and its details
		// cover the same properties.
		output.addAll(format);
		output.addAll(levels);
		output.addAll(mute);
		output.addAll(outLabels);

		final MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
		final String outputString = bundle.getString("out_caps");
		// Keys with the _caps suffix are used as returned, and the other keys are upper-cased
		// here.
		final String labelsString = bundle.getString("labels").toUpperCase();
		final String levelsString = bundle.getString("levels").toUpperCase();
		final String muteString = bundle.getString("mute_caps");
		final String formatsString = bundle.getString("formats").toUpperCase();

		// Titles are declared before any properties or tab paths are attached to them.
		setScopeSetDetail(outputString, labelsString, levelsString, muteString, formatsString);

		setScopeSetProperties(outputString, output);

		setScopeDetailProperties(outputString, formatsString, format);
		setScopeDetailProperties(outputString, levelsString, levels);
		setScopeDetailProperties(outputString, labelsString, outLabels);
		setScopeDetailProperties(outputString, muteString, mute);

		// The section as a whole points at the top-level OUTPUT tab.
		setTabIndexes(outputString, new ShowedTabKeys(DeviceTabNames.OUTPUT));

		setDetailsTabIndexes(outputString, formatsString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS));
		// Mute and levels each list two targets: the analog output sub-tab and the home tab.
		setDetailsTabIndexes(outputString, muteString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG), new ShowedTabKeys(DeviceTabNames.HOME));
		setDetailsTabIndexes(outputString, levelsString, new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG), new ShowedTabKeys(DeviceTabNames.HOME));
		// Labels point to both the analog and the MADI1 output patches of the routing matrix, and
		// also to the analog output tab.
		setDetailsTabIndexes(outputString, labelsString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG),
				new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1),
				new ShowedTabKeys(DeviceTabNames.OUTPUT, AndiamoTabNames.Output.ANALOG));
	}

	@Override
	protected void setRouting() {
		final List<BooleanProperty> routing = new ArrayList<>();

		final List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(virtualDeviceFX, scopeSetFX);
		final List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.getSimpleBankRoutingProperties(virtualDeviceFX, scopeSetFX);
		final List<BooleanProperty> analog = AndiamoSnapshotPropertiesUtils.getMatrixAnalog(virtualDeviceFX, scopeSetFX);
		final List<BooleanProperty> madi = AndiamoSnapshotPropertiesUtils.getMatrixMadi(virtualDeviceFX, scopeSetFX);

		// The section list orders mode, MADI, analog, bank, which differs from the detail title
		// order below; each detail still gets its own list.
		routing.addAll(mode);
		routing.addAll(madi);
		routing.addAll(analog);
		routing.addAll(bank);

		final MultiBundle bundles = DirectoutBundle.getAllBundlesAbove();
		final String routingString = bundles.getString("routing").toUpperCase();
		final String modeString = bundles.getString("mode").toUpperCase();
		final String bankString = bundles.getString("bank").toUpperCase();
		final String analogString = bundles.getString("analog").toUpperCase();

		// MADI is a literal rather than a bundle entry and is repeated in the calls below, so the
		// copies must stay identical for the detail to match.
		setScopeSetDetail(routingString, modeString, bankString, analogString, "MADI");

		setScopeSetProperties(routingString, routing);

		setScopeDetailProperties(routingString, modeString, mode);
		setScopeDetailProperties(routingString, bankString, bank);
		setScopeDetailProperties(routingString, analogString, analog);
		setScopeDetailProperties(routingString, "MADI", madi);

		setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));

		setDetailsTabIndexes(routingString, modeString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MODE));
		setDetailsTabIndexes(routingString, bankString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BANK));
		setDetailsTabIndexes(routingString, analogString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG));
		setDetailsTabIndexes(routingString, "MADI", new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1));
	}

	@Override
	protected void setInput() {
		final List<BooleanProperty> input = new ArrayList<>();

		final List<BooleanProperty> labels = new ArrayList<>();
		// Only input labels at index 1 are included, so the input section has a single labels
		// detail.
		labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));

		input.addAll(labels);

		final MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
		final String inputString = bundle.getString("input").toUpperCase();
		final String labelsString = bundle.getString("labels").toUpperCase();

		setScopeSetDetail(inputString, labelsString);

		setScopeSetProperties(inputString, input);

		setScopeDetailProperties(inputString, labelsString, labels);

		// The input section and its labels detail both open the MADI1 input patch of the routing
		// matrix, using AndiamoPatchNames.INPUT where the output paths use PatchNames.OUTPUT.
		setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, AndiamoPatchNames.INPUT, AndiamoPatchNames.Input.MADI1));

		setDetailsTabIndexes(inputString, labelsString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, AndiamoPatchNames.INPUT, AndiamoPatchNames.Input.MADI1));
	}

}
