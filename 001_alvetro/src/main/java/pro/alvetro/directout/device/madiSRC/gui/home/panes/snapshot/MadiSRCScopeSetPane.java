/*
 * Builds the snapshot scope panel for this device by sorting its snapshottable boolean flags into
 * four groups: input, output, sync and settings. For each group the constructor looks up device
 * properties by key and takes their origin Property objects. The device's SnapshotScopeSetFX turns
 * those into BooleanProperty lists, and the constructor keeps both the per-detail lists and a
 * combined list for the group. It then declares each group's detail names, attaches the lists and
 * device tabs to them, and calls build() only once all of that is registered.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.panes.snapshot;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.madiSRC.MadiSRCBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class MadiSRCScopeSetPane extends ScopeSetPane {

    public MadiSRCScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        this.setPrefWidth(415);
        // Every boolean list below comes from this one scope set, which is taken from the device's
        // snapshot service, so all groups share the same snapshot scope state.
        SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        // INPUT
        List<BooleanProperty> inputList = new ArrayList<>();
        PropertyFX inputSelectedPropertyFX = virtualDeviceFX.getProperty("inputSelected");
        Property inputSelectedProperty = inputSelectedPropertyFX.getOrigin();
        PropertyFX userLevelNLPropertyFX = virtualDeviceFX.getProperty("splitModeEnabled");
        Property userLevelNLProperty = userLevelNLPropertyFX.getOrigin();
        // One call with two origins returns a single list covering inputSelected and
        // splitModeEnabled. That list becomes the mode detail and is also added to the input group
        // list.
        List<BooleanProperty> inputMode = scopeSetFX.getAllSnapshottableBooleanProperties(inputSelectedProperty, userLevelNLProperty);
        inputList.addAll(inputMode);
        PropertyFX madiInputFSPropertyFX = virtualDeviceFX.getProperty("madiInputFS");
        Property madiInputFSProperty = madiInputFSPropertyFX.getOrigin();
        List<BooleanProperty> inputFS = scopeSetFX.getAllSnapshottableBooleanProperties(madiInputFSProperty);
        inputList.addAll(inputFS);

        // OUTPUT
        List<BooleanProperty> outputList = new ArrayList<>();
        PropertyFX madiOutputFSPropertyFX = virtualDeviceFX.getProperty("madiOutputFS");
        Property madiOutputFSProperty = madiOutputFSPropertyFX.getOrigin();
        List<BooleanProperty> outputFS = scopeSetFX.getAllSnapshottableBooleanProperties(madiOutputFSProperty);
        outputList.addAll(outputFS);
        PropertyFX madiOutputFrameTypePropertyFX = virtualDeviceFX.getProperty("madiOutputFrameType");
        Property madiOutputFrameTypeProperty = madiOutputFrameTypePropertyFX.getOrigin();
        PropertyFX madiOutputChannelCountPropertyFX = virtualDeviceFX.getProperty("madiOutputChannelCount");
        Property madiOutputChannelCountProperty = madiOutputChannelCountPropertyFX.getOrigin();
        // Frame type and channel count are requested together and form the one format detail of
        // the output group.
        List<BooleanProperty> outputFormat = scopeSetFX.getAllSnapshottableBooleanProperties(madiOutputFrameTypeProperty, madiOutputChannelCountProperty);
        outputList.addAll(outputFormat);
        PropertyFX srcEnabledPropertyFX = virtualDeviceFX.getProperty("srcEnabled");
        Property srcEnabledProperty = srcEnabledPropertyFX.getOrigin();
        PropertyFX trueBypassEnabledPropertyFX = virtualDeviceFX.getProperty("trueBypassEnabled");
        Property trueBypassEnabledProperty = trueBypassEnabledPropertyFX.getOrigin();
        // srcEnabled and trueBypassEnabled together form the SRC STATUS detail.
        List<BooleanProperty> srcStatus = scopeSetFX.getAllSnapshottableBooleanProperties(srcEnabledProperty, trueBypassEnabledProperty);
        outputList.addAll(srcStatus);

        // SYNC
        List<BooleanProperty> syncList = new ArrayList<>();
        PropertyFX wckTermPropertyFX = virtualDeviceFX.getProperty("wckTerm");
        Property wckTermProperty = wckTermPropertyFX.getOrigin();
        PropertyFX videoTermPropertyFX = virtualDeviceFX.getProperty("videoTerm");
        Property videoTermProperty = videoTermPropertyFX.getOrigin();
        // Both termination flags, wckTerm and videoTerm, go into the single terminations detail of
        // the sync group.
        List<BooleanProperty> syncTerm = scopeSetFX.getAllSnapshottableBooleanProperties(wckTermProperty, videoTermProperty);
        syncList.addAll(syncTerm);
        PropertyFX syncSourcePropertyFX = virtualDeviceFX.getProperty("syncSource");
        Property syncSourceProperty = syncSourcePropertyFX.getOrigin();
        List<BooleanProperty> syncRef = scopeSetFX.getAllSnapshottableBooleanProperties(syncSourceProperty);
        syncList.addAll(syncRef);

        // SETTING OPTIONS
        PropertyFX followWCKPropertyFX = virtualDeviceFX.getProperty("followWCK");
        Property followWCKProperty = followWCKPropertyFX.getOrigin();
        PropertyFX keysLockPropertyFX = virtualDeviceFX.getProperty("keysLock");
        Property keysLockProperty = keysLockPropertyFX.getOrigin();
        PropertyFX outputDarkPropertyFX = virtualDeviceFX.getProperty("outputDark");
        Property outputDarkProperty = outputDarkPropertyFX.getOrigin();
        // follow is the list later attached to the options detail. It starts with the followWCK
        // booleans and then appends those of outputDark, so that detail covers both settings.
        List<BooleanProperty> follow = scopeSetFX.getAllSnapshottableBooleanProperties(followWCKProperty);
        follow.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(outputDarkProperty));
        List<BooleanProperty> lock = scopeSetFX.getAllSnapshottableBooleanProperties(keysLockProperty);
        List<BooleanProperty> light = scopeSetFX.getAllSnapshottableBooleanProperties(outputDarkProperty);
        // The settings group list is built from light, lock and follow in that order. It is a
        // separate list from the ones handed to the details.
        List<BooleanProperty> options = new ArrayList<>();
        options.addAll(light);
        options.addAll(lock);
        options.addAll(follow);

        // Group and detail names come from the device bundle and are upper-cased. The later calls
        // reuse these same strings to address a group or detail. Literal names such as FS, SYNC,
        // REF, LOCK and SRC STATUS are spelled identically in every call.
        MultiBundle bundle = MadiSRCBundle.getAllBundlesAbove();

        String inputString = bundle.getString("input").toUpperCase();
        String modeString = bundle.getString("mode").toUpperCase();
        String outString = bundle.getString("out_caps").toUpperCase();
        String formatsString = bundle.getString("format").toUpperCase();
        String settingsString = bundle.getString("settings").toUpperCase();
        String terminationsString = bundle.getString("terminations").toUpperCase();
        String optionsString = bundle.getString("options").toUpperCase();

        // Declares each group with its detail names in display order; for example, the output
        // group gets formats, FS and SRC STATUS. The calls below fill in each of those names.
        setScopeSetDetail(inputString, modeString, "FS");
        setScopeSetDetail(outString, formatsString, "FS", "SRC STATUS");
        setScopeSetDetail("SYNC", "REF", terminationsString);
        setScopeSetDetail(settingsString, optionsString, "LOCK");

        // Each group first gets its combined list, and then each of its details gets its own
        // subset.
        setScopeSetProperties(inputString, inputList);
        setScopeDetailProperties(inputString, modeString, inputMode);
        setScopeDetailProperties(inputString, "FS", inputFS);

        setScopeSetProperties(outString, outputList);
        setScopeDetailProperties(outString, formatsString, outputFormat);
        setScopeDetailProperties(outString, "FS", outputFS);
        setScopeDetailProperties(outString, "SRC STATUS", srcStatus);

        setScopeSetProperties("SYNC", syncList);
        setScopeDetailProperties("SYNC", "REF", syncRef);
        setScopeDetailProperties("SYNC", terminationsString, syncTerm);

        setScopeSetProperties(settingsString, options);
        setScopeDetailProperties(settingsString, optionsString, follow);
        setScopeDetailProperties(settingsString, "LOCK", lock);

        // The input and output groups and their details point to the HOME tab, sync points to
        // SYNC, and settings points to SETTINGS.
        setTabIndexes(inputString, new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inputString, modeString, new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inputString, "FS", new ShowedTabKeys(DeviceTabNames.HOME));

        setTabIndexes(outString, new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString, formatsString, new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString, "FS", new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString, "SRC STATUS", new ShowedTabKeys(DeviceTabNames.HOME));

        setTabIndexes("SYNC", new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes("SYNC", "REF", new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes("SYNC", terminationsString, new ShowedTabKeys(DeviceTabNames.SYNC));

        setTabIndexes( settingsString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        setDetailsTabIndexes(settingsString, optionsString, new ShowedTabKeys(DeviceTabNames.SETTINGS));
        setDetailsTabIndexes(settingsString, "LOCK", new ShowedTabKeys(DeviceTabNames.SETTINGS));

        // Builds the pane last, after every group, detail, property list and tab key above has
        // been set.
        this.build();
    }

}
