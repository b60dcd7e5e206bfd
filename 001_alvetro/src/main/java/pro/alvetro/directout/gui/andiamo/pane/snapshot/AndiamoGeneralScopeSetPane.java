/*
 * Builds the snapshot scope-selection pane for an Andiamo device. The constructor fetches the
 * snapshot scope set and then runs a fixed sequence of section builders, ending with build(). Each
 * builder gathers BooleanProperty flags from AndiamoSnapshotPropertiesUtils. It registers one
 * aggregate list under an upper-cased bundle string as the main scope, registers each sub-list
 * under a detail name, and maps each entry to the device tab it belongs to. The input, output and
 * home steps are empty here so subclasses can fill them.
 */
package pro.alvetro.directout.gui.andiamo.pane.snapshot;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.gui.andiamo.AndiamoPatchNames;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class AndiamoGeneralScopeSetPane extends ScopeSetPane {

    /**
     * Scope set of the device's snapshot service; every section builder passes it to
     * AndiamoSnapshotPropertiesUtils to get the flags for that section.
     */
    protected final SnapshotScopeSetFX scopeSetFX;

    public AndiamoGeneralScopeSetPane(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        setPrefWidth(645);
        // Must be assigned before buildTemplate, since every section builder reads it; the
        // builders also use the virtualDeviceFX held by ScopeSetPane.
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        buildTemplate();
    }

    /**
     * Private and final so the order cannot change: home hook, input, routing, output, clock,
     * settings, then build(). It runs from the constructor, so any subclass override executes
     * before the subclass's own field initializers have run.
     */
    private final void buildTemplate() {
        homeHook();
        setInput();
        setRouting();
        setOutput();
        setClock();
        setSettings();
        build();
    }

    protected void setClock() {
        final List<BooleanProperty> clock = new ArrayList<>();
        final List<BooleanProperty> master = AndiamoSnapshotPropertiesUtils.getClockMasterProperties(virtualDeviceFX, scopeSetFX);
        final List<BooleanProperty> range = AndiamoSnapshotPropertiesUtils.getClockRangeProperties(virtualDeviceFX, scopeSetFX);
        final List<BooleanProperty> base = AndiamoSnapshotPropertiesUtils.getClockBaseProperties(virtualDeviceFX, scopeSetFX);
        final List<BooleanProperty> termination = AndiamoSnapshotPropertiesUtils.getClockTermProperties(virtualDeviceFX, scopeSetFX);
        // The CLOCK main scope gets the concatenation master, range, base, termination, while each
        // detail below gets only its own sub-list.
        clock.addAll(master);
        clock.addAll(range);
        clock.addAll(base);
        clock.addAll(termination);

        //init bundles
        final MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        // The upper-cased string is the key that ties the setScopeSetDetail,
        // setScopeSetProperties, setScopeDetailProperties and tab-index calls together, so every
        // call must use the same value.
        final String clockString = bundle.getString("clock").toUpperCase();
        final String masterString = bundle.getString("master").toUpperCase();
        final String rangeString = bundle.getString("range").toUpperCase();
        final String baseString = bundle.getString("base").toUpperCase();

        //set main clock tab
        setScopeSetDetail(clockString, new String[]{
                masterString,
                rangeString,
                baseString,
                "75\u03a9"
        });
        setScopeSetProperties(clockString, clock);
        setScopeDetailProperties(clockString, masterString, master);
        setScopeDetailProperties(clockString, rangeString, range);
        setScopeDetailProperties(clockString, baseString, base);
        setScopeDetailProperties(clockString, "75\u03a9", termination);

        // The main clock entry and all four details point to the same SYNC tab with no sub-tab.
        setTabIndexes(clockString, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(clockString, masterString, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(clockString, rangeString, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(clockString, baseString, new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes(clockString, "75\u03a9", new ShowedTabKeys(DeviceTabNames.SYNC));
    }

    /**
     * Empty hook that runs first in buildTemplate, before any section is set up; subclasses can
     * override it.
     */
    protected void homeHook() {
    }

    protected void setRouting() {
        final List<BooleanProperty> routing = new ArrayList<>();
        final List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.getRoutingModeProperties(virtualDeviceFX, scopeSetFX);
        final List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.getSimpleBankRoutingProperties(virtualDeviceFX, scopeSetFX);
        final List<BooleanProperty> busAssign = AndiamoSnapshotPropertiesUtils.getRoutingBusAssign(virtualDeviceFX, scopeSetFX);
        final List<BooleanProperty> analog = AndiamoSnapshotPropertiesUtils.getMatrixAnalog(virtualDeviceFX, scopeSetFX);
        final List<BooleanProperty> madi = AndiamoSnapshotPropertiesUtils.getMatrixMadi(virtualDeviceFX, scopeSetFX);
        // The aggregate is built as mode, MADI, analog, bus assign, bank, which is not the order
        // of the detail names below; each detail gets its own list directly, so neither order
        // depends on the other.
        routing.addAll(mode);
        routing.addAll(madi);
        routing.addAll(analog);
        routing.addAll(busAssign);
        routing.addAll(bank);

        //init bundles
        final MultiBundle bundles = DirectoutBundle.getAllBundlesAbove();
        final String routingString = bundles.getString("routing").toUpperCase();
        final String modeString = bundles.getString("mode").toUpperCase();
        final String bankString = bundles.getString("bank").toUpperCase();
        final String busassignString = bundles.getString("bus_assign").toUpperCase();
        final String analogString = bundles.getString("analog").toUpperCase();

        //set main routing tab
        setScopeSetDetail(routingString, new String[]{
                modeString,
                bankString,
                busassignString,
                analogString,
                "MADI"
        });
        setScopeSetProperties(routingString, routing);
        setScopeDetailProperties(routingString, modeString, mode);
        setScopeDetailProperties(routingString, bankString, bank);
        setScopeDetailProperties(routingString, analogString, analog);
        setScopeDetailProperties(routingString, "MADI", madi);
        setScopeDetailProperties(routingString, busassignString, busAssign);

        setTabIndexes(routingString, new ShowedTabKeys(DeviceTabNames.ROUTING));
        // Mode, bank and bus-assign details open their own routing sub-tab.
        setDetailsTabIndexes(routingString, modeString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MODE));
        setDetailsTabIndexes(routingString, bankString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BANK));
        // Analog and MADI both open the routing MATRIX tab's input patch, choosing the ANALOG or
        // MADI1 input page.
        setDetailsTabIndexes(routingString, analogString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.ANALOG));
        setDetailsTabIndexes(routingString, "MADI", new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MATRIX, PatchNames.INPUT, AndiamoPatchNames.Input.MADI1));
        setDetailsTabIndexes(routingString, busassignString, new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BUS));
    }

    protected void setSettings() {
        final List<BooleanProperty> generalSettings = AndiamoSnapshotPropertiesUtils.getGeneralSettingsProperties(virtualDeviceFX, scopeSetFX);
        // Copied so that adding the redundancy flags below extends only the aggregate, leaving the
        // list returned for the general detail without them.
        final List<BooleanProperty> settings = new ArrayList<>(generalSettings);
        final List<BooleanProperty> all = AndiamoSnapshotPropertiesUtils.getRedundancySettingsProperties(virtualDeviceFX, scopeSetFX);
        // A second copy, so the redundancy detail does not share the list object returned by the
        // utility call.
        final List<BooleanProperty> redundancy = new ArrayList<>(all);
        settings.addAll(redundancy);

        //init bundles
        final MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        final String settingsString = bundle.getString("settings").toUpperCase();
        final String generalString = bundle.getString("general").toUpperCase();
        final String redundancyString = bundle.getString("redundancy").toUpperCase();

        //setMainTab
        setScopeSetDetail(settingsString, new String[]{generalString, redundancyString});
        // For example, with 3 general and 2 redundancy flags, SETTINGS gets all 5, GENERAL gets
        // the 3 and REDUNDANCY gets the 2.
        setScopeSetProperties(settingsString, settings);
        setScopeDetailProperties(settingsString, generalString, generalSettings);
        setScopeDetailProperties(settingsString, redundancyString, redundancy);

        setTabIndexes(settingsString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        setDetailsTabIndexes(settingsString, generalString, new ShowedTabKeys(DeviceTabNames.SETTINGS, AndiamoTabNames.Settings.GENERAL));
        setDetailsTabIndexes(settingsString, redundancyString, new ShowedTabKeys(DeviceTabNames.SETTINGS, AndiamoTabNames.Settings.REDUNDANCY));
    }

    /**
     * Empty here; subclasses can override it to add an output section, which runs between routing
     * and clock.
     */
    protected void setOutput() {
    }

    /**
     * Empty here; subclasses can override it to add an input section, which runs right after the
     * home hook.
     */
    protected void setInput() {

    }
}
