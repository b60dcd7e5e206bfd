/*
 * Builds the snapshot scope groups (input, routing, output and settings) for one device pane, on
 * top of the shared pane whose fields virtualDeviceFX and scopeSetFX feed every lookup. Each
 * override gathers lists of snapshottable BooleanProperty flags, mostly from
 * AndiamoSnapshotPropertiesUtils, and merges them into one group list. It then registers the group
 * and its detail names, binds the group list and each detail list, and maps the group and each
 * detail to ShowedTabKeys naming the related device tabs. The uppercased bundle strings and the
 * literals "SRC", "MADI" and "AES" are the keys that tie these calls together. A detail name must
 * be spelled the same in setScopeSetDetail, setScopeDetailProperties and setDetailsTabIndexes.
 */
package pro.alvetro.directout.device.andiamoXT_SRC.gui.home.snapshot;

import static pro.alvetro.components.presentation.tabselector.key.DeviceTabNames.HOME;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.gui.andiamo.AndiamoPatchNames;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames.Input;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames.Output;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames.Routing;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames.Settings;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoSnapshotPropertiesUtils;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;

/**
 * Overrides the four section builders of AndiamoGeneralScopeSetPane; SRC flags come from this
 * class's own getInAesProperties helper instead of the shared utilities.
 */
public class AndiamoXTSRCScopeSetPane extends AndiamoGeneralScopeSetPane {

	public AndiamoXTSRCScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);	
	}
	
	@Override
	protected void setInput() {
		List<BooleanProperty> inputs = new ArrayList<BooleanProperty>();
		
		// The four SRC range properties, read through getInAesProperties, form the "SRC" detail of
		// the input group.
		List<BooleanProperty> src = getInAesProperties();
		List<BooleanProperty> inLevel = AndiamoSnapshotPropertiesUtils.getInLevel(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> labels = new ArrayList<BooleanProperty>();
		// Matrix input labels are collected for indexes 0, 1, 3 and 4 only, so labels at any other
		// index are not part of this group.
		labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
		labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
		labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 3));
		labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(virtualDeviceFX, scopeSetFX, 4));
		
		// addAll copies references, so the group list and each detail list hold the same
		// BooleanProperty objects; the group list is labels, then levels, then SRC.
		inputs.addAll(labels);
		inputs.addAll(inLevel);
		inputs.addAll(src);

		MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
		// Group and detail names are bundle strings uppercased here, and the same string objects
		// serve as keys in every later call of this method.
		final String inputString = bundle.getString("input").toUpperCase();
		final String labelsString = bundle.getString("labels").toUpperCase();
		final String levelsString = bundle.getString("levels").toUpperCase();

		// Declares the three detail names; "SRC" is a fixed literal rather than a bundle entry, so
		// it must match the literal used in the later SRC calls.
		setScopeSetDetail(inputString, new String[] {
				labelsString
				, levelsString
				, "SRC"});
		setScopeSetProperties(inputString, inputs);
		setScopeDetailProperties(inputString, levelsString, inLevel);
		setScopeDetailProperties(inputString, "SRC", src);
		setScopeDetailProperties(inputString, labelsString, labels);

		setTabIndexes(inputString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.INPUT)
				});

		// The levels detail points at the analog input tab and at the home tab.
		setDetailsTabIndexes(inputString, levelsString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.INPUT, Input.ANALOG)
				, new ShowedTabKeys(HOME)});
		
		// The labels detail spans three routing-matrix input patches plus the AES and analog input
		// tabs, matching the several matrix indexes merged into labels above.
		setDetailsTabIndexes(inputString, labelsString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG)
				, new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1)
				, new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.SUM)
				, new ShowedTabKeys(DeviceTabNames.INPUT, Input.AES)
				, new ShowedTabKeys(DeviceTabNames.INPUT, Input.ANALOG)
				});
		
		// The SRC detail links only to the AES input tab, since the SRC flags come from the
		// AES-related range properties.
		setDetailsTabIndexes(inputString, "SRC", new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.INPUT, Input.AES)
				});
	}

	@Override
	protected void setRouting() {
		List<BooleanProperty> routing = new ArrayList<BooleanProperty>();
		
		// Each routing detail comes from its own utility call; the same lists are reused below
		// both in the group list and as detail lists.
		List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.getComplexBankRouting(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> busAssign = AndiamoSnapshotPropertiesUtils.getRoutingBusAssign(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> analog = AndiamoSnapshotPropertiesUtils.getMatrixAnalog(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> madi = AndiamoSnapshotPropertiesUtils.getMatrixMadi(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> aes = AndiamoSnapshotPropertiesUtils.getMatrixAES(virtualDeviceFX, scopeSetFX);

		// The group list order (mode, MADI, AES, analog, bus assign, bank) differs from the detail
		// name order given to setScopeSetDetail; each detail is bound by name, not by position.
		routing.addAll(mode);
		routing.addAll(madi);
		routing.addAll(aes);
		routing.addAll(analog);
		routing.addAll(busAssign);
		routing.addAll(bank);
		
		MultiBundle bundles = DirectoutBundle.getAllBundlesAbove();
		final String routingString = bundles.getString("routing").toUpperCase();
		final String modeString = bundles.getString("mode").toUpperCase();
		final String bankString = bundles.getString("bank").toUpperCase();
		final String busassignString = bundles.getString("bus_assign").toUpperCase();
		// MADI and AES details use the fixed literals "MADI" and "AES" instead of bundle strings.
		final String analogString = bundles.getString("analog").toUpperCase();

		setScopeSetDetail(routingString, new String[] {
				modeString
				, bankString
				, busassignString
				, analogString
				, "MADI"
				, "AES"});
		
		setScopeSetProperties(routingString, routing);
		
		setScopeDetailProperties(routingString, modeString, mode);
		setScopeDetailProperties(routingString, bankString, bank);
		setScopeDetailProperties(routingString, analogString, analog);
		
		setScopeDetailProperties(routingString, "MADI", madi);
		setScopeDetailProperties(routingString, "AES", aes);
		setScopeDetailProperties(routingString, busassignString, busAssign);

		setTabIndexes(routingString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING)
				});
		
		setDetailsTabIndexes(routingString, modeString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MODE)
				});

		setDetailsTabIndexes(routingString, bankString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.BANK)
				});
		
		// Analog, MADI and AES routing details each open a different input patch of the routing
		// matrix.
		setDetailsTabIndexes(routingString, analogString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG)
				});
		
		setDetailsTabIndexes(routingString, "MADI", new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1)
				});
		
		setDetailsTabIndexes(routingString, "AES", new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.AES)
				});
		
		// Bus assign links to the routing bus tab rather than to a matrix patch.
		setDetailsTabIndexes(routingString, busassignString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.BUS)
				});
}
	
	@Override
	protected void setOutput() {
		List<BooleanProperty> output = new ArrayList<BooleanProperty>();
		
		// The levels detail merges all output channel level flags with the output gain flags into
		// one list.
		List<BooleanProperty> levels = new ArrayList<BooleanProperty>();
		
		List<BooleanProperty> allOutput = AndiamoSnapshotPropertiesUtils.getAllOutputChannelsLevelProperties(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> mute = AndiamoSnapshotPropertiesUtils.getAllMutes(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> bus = AndiamoSnapshotPropertiesUtils.getSummingBusProperties(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> format = AndiamoSnapshotPropertiesUtils.getFormatProperties(virtualDeviceFX, scopeSetFX);
		
		List<BooleanProperty> outLabels = new ArrayList<BooleanProperty>();
		// Output labels take matrix output indexes 0, 1 and 3 plus the bus assign labels.
		outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 0));
		outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 1));
		outLabels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(virtualDeviceFX, scopeSetFX, 3));
		outLabels.addAll(AndiamoSnapshotPropertiesUtils.getBusAssignLabels(virtualDeviceFX, scopeSetFX));
		
		levels.addAll(allOutput);
		levels.addAll(AndiamoSnapshotPropertiesUtils.getOutLevelGain(virtualDeviceFX, scopeSetFX));
		
		// The output group list runs bus, labels, formats, levels, then mute.
		output.addAll(bus);
		output.addAll(outLabels);
		output.addAll(format);
		output.addAll(levels);
		output.addAll(mute);
		
		MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
		// "out_caps" and "mute_caps" are used as read from the bundle, while the other names here
		// are uppercased in code.
		final String outputString = bundle.getString("out_caps");
		final String labelsString = bundle.getString("labels").toUpperCase();
		final String levelsString = bundle.getString("levels").toUpperCase();
		final String muteString = bundle.getString("mute_caps");
		final String formatsString = bundle.getString("formats").toUpperCase();
		final String busString = bundle.getString("bus_levels").toUpperCase();

		setScopeSetDetail(outputString, new String[] {
				labelsString
				, busString
				, levelsString
				, muteString
				, formatsString
				});
		
		setScopeSetProperties(outputString, output);
		
		setScopeDetailProperties(outputString, busString, bus);
		setScopeDetailProperties(outputString, labelsString, outLabels);
		setScopeDetailProperties(outputString, formatsString, format);
		setScopeDetailProperties(outputString, levelsString, levels);
		setScopeDetailProperties(outputString, muteString, mute);
		
		setTabIndexes(outputString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.OUTPUT)
				});
		
		// Mute relates to the whole output tab and to the home tab.
		setDetailsTabIndexes(outputString, muteString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.OUTPUT)
				, new ShowedTabKeys(HOME)
				});
		
		// Levels link to the AES and analog output tabs and to home, since the list mixes channel
		// levels and gains.
		setDetailsTabIndexes(outputString, levelsString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.AES)
				, new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.ANALOG)
				, new ShowedTabKeys(HOME)
				});
		
		setDetailsTabIndexes(outputString, busString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.BUS)
				});
		
		// Output labels link to three matrix output patches, the routing bus tab and three output
		// tabs, matching the mixed sources merged into outLabels.
		setDetailsTabIndexes(outputString, labelsString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.ANALOG)
				, new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.MADI1)
				, new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.MATRIX, PatchNames.OUTPUT, AndiamoPatchNames.Output.AES)
				, new ShowedTabKeys(DeviceTabNames.ROUTING, Routing.BUS)
				, new ShowedTabKeys(DeviceTabNames.OUTPUT,  Output.AES)
				, new ShowedTabKeys(DeviceTabNames.OUTPUT,  Output.ANALOG)
				, new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.BUS)
				});
		
		setDetailsTabIndexes(outputString, formatsString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.OUTPUT, Output.FORMATS)
				});
	}
	
	/**
	 * Resolves the four SRC range properties by name, takes the origin of each, and asks the scope
	 * set for their snapshottable boolean flags as one list. The four names are fixed, so the
	 * property set on virtualDeviceFX must contain all of them.
	 */
	private List<BooleanProperty> getInAesProperties() {
		Property src0108 = virtualDeviceFX.getProperty("SRC0108").getOrigin();
		Property src0916 = virtualDeviceFX.getProperty("SRC0916").getOrigin();
		Property src1724 = virtualDeviceFX.getProperty("SRC1724").getOrigin();
		Property src2532 = virtualDeviceFX.getProperty("SRC2532").getOrigin();
		
		List<BooleanProperty> all = scopeSetFX.getAllSnapshottableBooleanProperties(src0108, src0916, src1724, src2532);
		
		return all;
	}

	@Override
	protected void setSettings() {
		// Settings has a single detail; the group list is a new ArrayList copy, so it is a
		// separate list object holding the same elements as the detail list.
		List<BooleanProperty> generalSettings = AndiamoSnapshotPropertiesUtils.getGeneralSettingsProperties(virtualDeviceFX, scopeSetFX);
		List<BooleanProperty> settings = new ArrayList<BooleanProperty>(generalSettings);
		
		MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
		final String settingsString = bundle.getString("settings").toUpperCase();
		final String generalString = bundle.getString("general").toUpperCase();
		
		setScopeSetDetail(settingsString, new String[] {
				generalString
				});
		
		// Here the tab mappings are registered before the property lists, unlike the other three
		// sections.
		setTabIndexes(settingsString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.SETTINGS)
				});
		
		setDetailsTabIndexes(settingsString, generalString, new ShowedTabKeys[] {
				new ShowedTabKeys(DeviceTabNames.SETTINGS, Settings.GENERAL)
				});
		
		setScopeSetProperties(settingsString, settings);
		
		setScopeDetailProperties(settingsString, generalString, generalSettings);
	}
	
}
