/*
 * Rebuilds staged project data against fresh device structures. For each virtual device in an
 * origin StagingRepositories, it creates a new device of the same type from the plug-in's
 * Configuration and copies the matching channel types, channels, direct-out patches, properties
 * and values onto it. The results go into a separate computed StagingRepositories, and
 * project-level objects are passed through unchanged. setOriginStagingRepository must run before
 * compute; during one fixVirtualDevice call the temporary device lives in tmpVirtualDevice, and
 * each mismatch is recorded as a text line in issues. The static fixSnapshot reconciles a snapshot
 * in the same way against a destination device's default scope set and data.
 */
package pro.alvetro.components.presentation.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Channel;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelType;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.CustomPanel;
import pro.alvetro.domain.data.CustomPanelChild;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.GlobalSnapshot;
import pro.alvetro.domain.data.GlobalViewGroup;
import pro.alvetro.domain.data.Layout;
import pro.alvetro.domain.data.Project;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Snapshot;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.StoredWindow;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.factory.DomainFactory;
import pro.alvetro.domain.stagingrepository.ChannelInStagingRepository;
import pro.alvetro.domain.stagingrepository.ChannelOutStagingRepository;
import pro.alvetro.domain.stagingrepository.ChannelTypeInStagingRepository;
import pro.alvetro.domain.stagingrepository.ChannelTypeOutStagingRepository;
import pro.alvetro.domain.stagingrepository.DirectOutStagingRepository;
import pro.alvetro.domain.stagingrepository.PropertyStagingRepository;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.stagingrepository.ValueStagingRepository;
import pro.alvetro.domain.stagingrepository.VirtualDeviceStagingRepository;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * Instances are reusable, because each setOriginStagingRepository call replaces the computed
 * repository and the issues list, dropping earlier results.
 */
public class DataFixer {

    /**
     * Source of all reads: devices, channels, properties and values are looked up here by
     * identifier and used only as copy sources.
     */
    private StagingRepositories originStagingRepository = null;
    /**
     * Output container, filled by the fix methods with the template device's objects after origin
     * data is copied onto them.
     */
    private StagingRepositories computedStagingRepository;
    /**
     * Template device built from the plug-in configuration; set at the start of fixVirtualDevice
     * and nulled at its end, so the fix and addRemainingObject methods only work while it is set.
     */
    private VirtualDeviceFX tmpVirtualDevice = null;

    /**
     * Messages for origin data that could not be mapped; null until setOriginStagingRepository,
     * and every copy or fix method that records a mismatch writes here.
     */
    private List<String> issues;

    /**
     * Builds a new Snapshot that copies the origin's metadata and, for a valid origin, fills in
     * the destination device's default data only where the structures agree. Example: origin
     * values {"eq":{"gain":3.0,"old":1}} with default {"eq":{"gain":0.0}} gives
     * {"eq":{"gain":3.0}}: "old" is dropped and gain is taken because both are Double.
     */
    public static Snapshot fixSnapshot(Snapshot originSnapshot, VirtualDeviceFX destinationVirtualDevice){
        SnapshotService snapshotService = destinationVirtualDevice.getSnapshotService();
        SnapshotScopeSetFX scopeSetFX = snapshotService.getScopeSetFX();
        SnapshotScopeSet defaultScopeSetStructure = scopeSetFX.getScopeSetStructure();
        SnapshotData defaultSnapshotData = snapshotService.getSnapshotData();

        // Metadata is copied whether or not the snapshot is valid, so an invalid one keeps its
        // name, author and position.
        Snapshot dstSnapshot = new Snapshot();
        dstSnapshot.setAuthor(originSnapshot.getAuthor());
        dstSnapshot.setCreationTimestamp(originSnapshot.getCreationTimestamp());
        dstSnapshot.setDescription(originSnapshot.getDescription());
        dstSnapshot.setLocked(originSnapshot.isLocked());
        dstSnapshot.setName(originSnapshot.getName());
        dstSnapshot.setPosition(originSnapshot.getPosition());
        dstSnapshot.setValid(originSnapshot.getValid());

        // An invalid origin gets no scope set or data of its own here; only the metadata set above
        // is carried over.
        if (originSnapshot.getValid()){
            // The defaults are cloned so that the puts below do not change the destination
            // SnapshotService's own structures.
            SnapshotScopeSet scopeSet = (SnapshotScopeSet) ClonerManager.clone(defaultScopeSetStructure);
            Map<String, Map<String, Boolean>> srcScopeSetBools = originSnapshot.getScopeSet().getBools();
            Map<String, Map<String, Boolean>> dstScopeSetBools = scopeSet.getBools();

            SnapshotData data = (SnapshotData) ClonerManager.clone(defaultSnapshotData);
            Map<String, Map<String, Object>> srcScopeSetValues = originSnapshot.getData().getValues();
            Map<String, Map<String, Object>> dstScopeSetValues = data.getValues();

            // Groups and keys that the destination does not have are skipped without a record,
            // because this static method has no issues list.
            for (Map.Entry<String, Map<String, Object>> srcFirstMapEntry : srcScopeSetValues.entrySet()) {
                String srcFirstKey = srcFirstMapEntry.getKey();
                if (!dstScopeSetValues.containsKey(srcFirstKey)){
                    continue;
                }
                Map<String, Object> dstMap = dstScopeSetValues.get(srcFirstKey);
                Map<String, Object> srcSecondMap = srcFirstMapEntry.getValue();
                for (Map.Entry<String, Object> srcSecondMapEntry : srcSecondMap.entrySet()) {
                    String key = srcSecondMapEntry.getKey();
                    if (!dstMap.containsKey(key)){
                        continue;
                    }
                    Object dstObjectValue = dstMap.get(key);
                    Object srcObjectValue = srcSecondMapEntry.getValue();
                    // A null on either side, or a class mismatch, keeps the default. Integer 3
                    // against a default Double 0.0 leaves 0.0.
                    if (srcObjectValue == null || dstObjectValue == null || !Objects.equals(srcObjectValue.getClass(), dstObjectValue.getClass())) {
                        continue;
                    }
                    dstMap.put(key, srcObjectValue);

                    // Each copied value takes its scope flag from the origin. A missing origin
                    // group sets false, and a missing key inside a present group stores whatever
                    // get returns, which is null. Keys that are not copied keep their default
                    // flags.
                    Map<String, Boolean> dstSnapshotKeyBoolMap = dstScopeSetBools.get(srcFirstKey);
                    Map<String, Boolean> srcSnapshotKeyBoolMap = srcScopeSetBools.get(srcFirstKey);
                    if (srcSnapshotKeyBoolMap == null){
                        dstSnapshotKeyBoolMap.put(key, false);
                    } else {
                        Boolean srcBool = srcSnapshotKeyBoolMap.get(key);
                        dstSnapshotKeyBoolMap.put(key, srcBool);
                    }

                }
            }

            dstSnapshot.setScopeSet(scopeSet);
            dstSnapshot.setData(data);
        }

        return dstSnapshot;
    }

    public List<String> getIssues() {
        return issues;
    }


    /**
     * Stores the source and resets all output state; it must be called before compute or
     * fixVirtualDevices.
     */
    public void setOriginStagingRepository(StagingRepositories stagingRepository){
        this.originStagingRepository = stagingRepository;

        // A new container is cleared at once so compute starts from empty repositories.
        this.computedStagingRepository = new StagingRepositories();
        this.computedStagingRepository.clear();

        this.issues = new ArrayList<>();
    }

    /**
     * Devices are fixed before project-level objects. The returned object is the live computed
     * repository, so a second compute without a new setOriginStagingRepository adds into the same
     * repositories again.
     */
    public StagingRepositories compute(){
        // Returns null and logs, with no issue entry, when setOriginStagingRepository has not been
        // called.
        if (Objects.isNull(this.computedStagingRepository) || Objects.isNull(this.originStagingRepository)){
            LogManager.getLogger().error("NOT INITIALIZED! Set originStagingRepository first.");
            return null;
        }

        fixVirtualDevices();
        fixProject();

        return computedStagingRepository;
    }

    /**
     * Copies projects, global snapshots, layouts, stored windows, global view groups, custom
     * panels and their children into the computed repository as the same object references,
     * without any mapping.
     */
    private void fixProject(){
        for (Project el : this.originStagingRepository.getProjectStagingRepository().getAll().values()){
            this.computedStagingRepository.getProjectStagingRepository().add(el);
        }

        for (GlobalSnapshot el : this.originStagingRepository.getGlobalSnapshotStagingRepository().getAll().values()){
            this.computedStagingRepository.getGlobalSnapshotStagingRepository().add(el);
        }

        for (Layout el : this.originStagingRepository.getLayoutStagingRepository().getAll().values()){
            this.computedStagingRepository.getLayoutStagingRepository().add(el);
        }

        for (StoredWindow el : this.originStagingRepository.getStoredWindowStagingRepository().getAll().values()){
            this.computedStagingRepository.getStoredWindowStagingRepository().add(el);
        }

        for (GlobalViewGroup el : this.originStagingRepository.getGlobalViewGroupStagingRepository().getAll().values()){
            this.computedStagingRepository.getGlobalViewGroupStagingRepository().add(el);
        }

        for (CustomPanel el : this.originStagingRepository.getCustomPanelStagingRepository().getAll().values()){
            this.computedStagingRepository.getCustomPanelStagingRepository().add(el);
        }

        for (CustomPanelChild el : this.originStagingRepository.getCustomPanelChildStagingRepository().getAll().values()){
            this.computedStagingRepository.getCustomPanelChildStagingRepository().add(el);
        }
    }

    /**
     * For each origin device, normalizes the type name and skips the device, with only a log line,
     * when no GUI extension is registered for it; those devices are absent from the computed
     * result.
     */
    public void fixVirtualDevices(){
        VirtualDeviceStagingRepository virtualDeviceStagingRepository = this.originStagingRepository.getVirtualDeviceStagingRepository();
        Map<Long, VirtualDevice> allVirtualDevices = virtualDeviceStagingRepository.getAll();

        for (Long virtualDeviceId : allVirtualDevices.keySet()){
            VirtualDevice originVirtualDevice = virtualDeviceStagingRepository.getById(virtualDeviceId);
            String deviceType = originVirtualDevice.getDeviceType();
            // Strips the " v8" marker so "Mixer v8" looks up "Mixer". replaceAll removes every
            // occurrence once the suffix matches, so "A v8 B v8" becomes "A B". fixVirtualDevice
            // repeats this step and must stay identical to it.
            if (deviceType != null && deviceType.endsWith(" v8")) deviceType = deviceType.replaceAll(" v8", "");

            IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
            DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(deviceType);
            if (deviceGUIExtension == null){
                LogManager.getLogger().error("Fix virtual device FAILED for deviceType='" + deviceType + "'");
                continue;
            }

            fixVirtualDevice(virtualDeviceId);

        }
    }

    /**
     * Creates a template device of the normalized type and fills it from the origin device. Fields
     * come first, then channel types and channels, direct out, the three property maps and values.
     * addRemainingObject then completes the output with template objects the origin did not map,
     * and finally the temporary FX device is removed.
     */
    private void fixVirtualDevice(long stagingRepositoryId){
        VirtualDeviceStagingRepository virtualDeviceStagingRepository = this.originStagingRepository.getVirtualDeviceStagingRepository();
        VirtualDevice originVirtualDevice = virtualDeviceStagingRepository.getById(stagingRepositoryId);
        String deviceType = originVirtualDevice.getDeviceType();
        if (deviceType != null && deviceType.endsWith(" v8")) deviceType = deviceType.replaceAll(" v8", "");
        LogManager.getLogger().info("Fixing a " + deviceType + "...");

        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        // This lookup is not null-checked here, so the method depends on fixVirtualDevices having
        // skipped unknown types.
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(deviceType);

        // a fresh device of the same type serves as the target structure
        Configuration configuration = deviceGUIExtension.getConfiguration();
        // The factory returns an identifier, and VirtualDeviceFX.find turns it into the FX wrapper
        // whose origin objects become the output.
        long tmpVirtualDeviceId = DomainFactory.createVirtualDevice(configuration, deviceType);
        this.tmpVirtualDevice = VirtualDeviceFX.find(tmpVirtualDeviceId);
        // Only name, project identifier, project order and device identifier are taken from the
        // origin; everything else stays as the template built it.
        VirtualDevice el = this.tmpVirtualDevice.getOrigin();
        copy(originVirtualDevice, el);
        this.computedStagingRepository.getVirtualDeviceStagingRepository().add(el);

        List<Long> channelTypeInList = originVirtualDevice.getChannelTypeInList();
        fixChannelTypeIn(channelTypeInList);

        List<Long> channelTypeOutList = originVirtualDevice.getChannelTypeOutList();
        fixChannelTypeOut(channelTypeOutList);

        Long directOutId = originVirtualDevice.getDirectOutId();
        fixDirectOut(directOutId);

        Map<String, Long> originPropertyMap = originVirtualDevice.getPropertyMap();
        fixProperty(originPropertyMap);

        Map<String, Long> originstatusPropertyMap = originVirtualDevice.getStatusPropertyMap();
        fixStatusProperty(originstatusPropertyMap);

        Map<String, Long> originGuiPropertyMap = originVirtualDevice.getGuiPropertyMap();
        fixGuiProperty(originGuiPropertyMap);

        List<Long> originValueList = originVirtualDevice.getValueList();
        fixValue(originValueList);

        // Must follow all the fix calls, because it only adds objects whose identifiers are not
        // yet in the computed repository.
        addRemainingObject();

        // Clearing the field after removeAllFX leaves nothing pointing at the discarded template
        // device before the next device is processed.
        this.tmpVirtualDevice.removeAllFX();
        this.tmpVirtualDevice = null;

        LogManager.getLogger().info("..." + deviceType + " fixed!");
    }

    /**
     * Walks the whole template device and adds each object whose identifier is not yet in the
     * computed repository. Parts the origin lacked or could not match are then still present with
     * their template defaults, and objects already added by the fix methods are not added twice.
     */
    private void addRemainingObject(){

        List<ChannelTypeInFX> channelTypeInList = this.tmpVirtualDevice.getChannelTypeInList();
        for (ChannelTypeInFX channelTypeInFX : channelTypeInList) {
            long identifier = channelTypeInFX.getIdentifier();
            ChannelTypeInStagingRepository repository = this.computedStagingRepository.getChannelTypeInStagingRepository();
            Map<Long, ChannelTypeIn> all = repository.getAll();
            if (!all.containsKey(identifier)) {
                ChannelTypeIn el = channelTypeInFX.getOrigin();
                repository.add(el);
            }
            // The complete channel list is used, so template channels beyond the origin's channel
            // count are included here.
            for (ChannelInFX channelInFX : channelTypeInFX.getCompleteChannelInList()) {
                long identifier1 = channelInFX.getIdentifier();
                ChannelInStagingRepository repository1 = this.computedStagingRepository.getChannelInStagingRepository();
                Map<Long, ChannelIn> all1 = repository1.getAll();
                if (!all1.containsKey(identifier1)) {
                    ChannelIn el = channelInFX.getOrigin();
                    repository1.add(el);
                }
            }
        }
        List<ChannelTypeOutFX> channelTypeOutList = this.tmpVirtualDevice.getChannelTypeOutList();
        for (ChannelTypeOutFX channelTypeOutFX : channelTypeOutList) {
            long identifier = channelTypeOutFX.getIdentifier();
            ChannelTypeOutStagingRepository repository = this.computedStagingRepository.getChannelTypeOutStagingRepository();
            Map<Long, ChannelTypeOut> all = repository.getAll();
            if (!all.containsKey(identifier)) {
                ChannelTypeOut el = channelTypeOutFX.getOrigin();
                repository.add(el);
            }
            for (ChannelOutFX channelOutFX : channelTypeOutFX.getCompleteChannelOutList()) {
                long identifier1 = channelOutFX.getIdentifier();
                ChannelOutStagingRepository repository1 = this.computedStagingRepository.getChannelOutStagingRepository();
                Map<Long, ChannelOut> all1 = repository1.getAll();
                if (!all1.containsKey(identifier1)) {
                    ChannelOut el = channelOutFX.getOrigin();
                    repository1.add(el);
                }
            }
        }


        // The direct out is handled as a single object, unlike the lists and maps above and below.
        DirectOutFX directOutFX = this.tmpVirtualDevice.getDirectOut();
        long identifier = directOutFX.getIdentifier();
        DirectOutStagingRepository repository = this.computedStagingRepository.getDirectOutStagingRepository();
        Map<Long, DirectOut> all = repository.getAll();
        if (!all.containsKey(identifier)) {
            DirectOut el = directOutFX.getOrigin();
            repository.add(el);
        }

        // Parameter, status and GUI properties all go into the one property repository, so their
        // identifiers share a single containsKey check.
        Collection<PropertyFX> propertyFXCollection = this.tmpVirtualDevice.getPropertyMap().values();
        for (PropertyFX propertyFX : propertyFXCollection) {
            long identifier1 = propertyFX.getIdentifier();
            PropertyStagingRepository repository1 = this.computedStagingRepository.getPropertyStagingRepository();
            Map<Long, Property> all1 = repository1.getAll();
            if (!all1.containsKey(identifier1)) {
                Property el = propertyFX.getOrigin();
                repository1.add(el);
            }
        }

        Collection<PropertyFX> propertyFXCollection1 = this.tmpVirtualDevice.getStatusPropertyMap().values();
        for (PropertyFX propertyFX : propertyFXCollection1) {
            long identifier1 = propertyFX.getIdentifier();
            PropertyStagingRepository repository1 = this.computedStagingRepository.getPropertyStagingRepository();
            Map<Long, Property> all1 = repository1.getAll();
            if (!all1.containsKey(identifier1)) {
                Property el = propertyFX.getOrigin();
                repository1.add(el);
            }
        }

        Collection<PropertyFX> propertyFXCollection2 = this.tmpVirtualDevice.getGuiPropertiesMap().values();
        for (PropertyFX propertyFX : propertyFXCollection2) {
            long identifier1 = propertyFX.getIdentifier();
            PropertyStagingRepository repository1 = this.computedStagingRepository.getPropertyStagingRepository();
            Map<Long, Property> all1 = repository1.getAll();
            if (!all1.containsKey(identifier1)) {
                Property el = propertyFX.getOrigin();
                repository1.add(el);
            }
        }

        // Values come from the flattened list, the same source fixValue indexes.
        Collection<ValueFX> valueFXCollection = this.tmpVirtualDevice.getFlattenValuesList();
        for (ValueFX valueFX : valueFXCollection) {
            long identifier1 = valueFX.getIdentifier();
            ValueStagingRepository repository1 = this.computedStagingRepository.getValueStagingRepository();
            Map<Long, Value> all1 = repository1.getAll();
            if (!all1.containsKey(identifier1)) {
                Value el = valueFX.getOrigin();
                repository1.add(el);
            }
        }

    }

    /**
     * Matches origin values to template values by the triple (target class, target ordinal, target
     * property). Example: an origin value ("Eq", 2, "gain") is looked up as
     * resolvedValues["Eq"][2]["gain"]. The first level that has no entry records an issue naming
     * that level.
     */
    private void fixValue(List<Long> originValueList){

        ValueStagingRepository valueStagingRepository = this.originStagingRepository.getValueStagingRepository();

        // target class -> target ordinal -> target property -> value
        Map<String, Map<Integer, Map<String, ValueFX>>> resolvedValues = new HashMap<>();

        // If two template values share the same triple, the later one in the flattened list
        // replaces the earlier in the index.
        this.tmpVirtualDevice.getFlattenValuesList().forEach(valueFX -> {
            String targetClass = valueFX.getTargetClass();
            int targetOrdinal = valueFX.getTargetOrdinal();
            String targetProperty = valueFX.getTargetProperty();

            Map<Integer, Map<String, ValueFX>> firstMap = resolvedValues.computeIfAbsent(targetClass, s -> new HashMap<>());
            Map<String, ValueFX> secondMap = firstMap.computeIfAbsent(targetOrdinal, i -> new HashMap<>());

            secondMap.put(targetProperty, valueFX);
        });

        for (Long srcValueId : originValueList) {
            Value srcValue = valueStagingRepository.getById(srcValueId);
            // An identifier with no origin value is skipped without an issue.
            if (Objects.isNull(srcValue))
                continue;
            String targetClass = srcValue.getTargetClass();
            Map<Integer, Map<String, ValueFX>> firstMap = resolvedValues.get(targetClass);
            if (firstMap == null) {
                issues.add("Value issue, target class '" + targetClass + "' doesn't exists");
                continue;
            }
            int targetOrdinal = srcValue.getTargetOrdinal();
            Map<String, ValueFX> secondMap = firstMap.get(targetOrdinal);
            if (secondMap == null) {
                issues.add("Value issue, target ordinal '" + targetOrdinal + "' doesn't exists for class " + targetClass);
                continue;
            }
            String targetProperty = srcValue.getTargetProperty();
            ValueFX valueFX = secondMap.get(targetProperty);
            if (valueFX == null) {
                issues.add("Value issue, target property '" + targetProperty + "' doesn't exists for class " + targetClass + " ordinal " + targetOrdinal);
                continue;
            }
            // The destination is added even when copy rejects an incompatible value; in that case
            // it keeps its template default.
            Value dstValue = valueFX.getOrigin();
            copy(srcValue, dstValue);

            this.computedStagingRepository.getValueStagingRepository().add(dstValue);
        }

    }

    /**
     * Rejects only when both sides are non-null and of different classes, and records an issue. A
     * null on either side is copied through, so a null origin value clears the template value, and
     * Integer 5 onto Integer 0 gives 5.
     */
    private void copy(Value srcValue, Value dstValue){

        Object srcObj = srcValue.getValue();
        Object dstObj = dstValue.getValue();
        if(srcObj != null && dstObj != null && !Objects.equals(srcObj.getClass(), dstObj.getClass())) {
            issues.add("Incompatible value " + srcValue.getTargetClass() + " " + srcValue.getTargetOrdinal() + " " + srcValue.getTargetProperty());
            return;
        }
        dstValue.setValue(srcObj);
    }

    /**
     * Matches parameter properties by key. Origin keys missing from the template are dropped
     * without an issue, and template keys missing from the origin are added later by
     * addRemainingObject with their defaults.
     */
    private void fixProperty(Map<String, Long> originPropertyMap){
        Map<String, PropertyFX> propertyMap = this.tmpVirtualDevice.getPropertyMap();
        PropertyStagingRepository propertyStagingRepository = this.originStagingRepository.getPropertyStagingRepository();
        for (String originKey : originPropertyMap.keySet()) {
            boolean containsKey = propertyMap.containsKey(originKey);
            if (!containsKey){
                continue;
            }
            Long srcPropertyId = originPropertyMap.get(originKey);
            Property srcProperty = propertyStagingRepository.getById(srcPropertyId);
            PropertyFX propertyFX = propertyMap.get(originKey);
            Property dstProperty = propertyFX.getOrigin();

            copy(srcProperty, dstProperty);
            this.computedStagingRepository.getPropertyStagingRepository().add(dstProperty);
        }
    }

    /**
     * Same key matching as fixProperty, applied to the status property map.
     */
    private void fixStatusProperty(Map<String, Long> originStatusPropertyMap){
        Map<String, PropertyFX> statusPropertyMap = this.tmpVirtualDevice.getStatusPropertyMap();
        PropertyStagingRepository propertyStagingRepository = this.originStagingRepository.getPropertyStagingRepository();
        for (String originKey : originStatusPropertyMap.keySet()) {
            boolean containsKey = statusPropertyMap.containsKey(originKey);
            if (!containsKey){
                continue;
            }
            Long srcPropertyId = originStatusPropertyMap.get(originKey);
            Property srcProperty = propertyStagingRepository.getById(srcPropertyId);
            PropertyFX propertyFX = statusPropertyMap.get(originKey);
            Property dstProperty = propertyFX.getOrigin();

            copy(srcProperty, dstProperty);
            this.computedStagingRepository.getPropertyStagingRepository().add(dstProperty);
        }
    }

    /**
     * Same key matching as fixProperty, applied to the GUI property map.
     */
    private void fixGuiProperty(Map<String, Long> originGuiPropertyMap){
        Map<String, PropertyFX> guiPropertiesMap = this.tmpVirtualDevice.getGuiPropertiesMap();
        PropertyStagingRepository propertyStagingRepository = this.originStagingRepository.getPropertyStagingRepository();
        for (String originKey : originGuiPropertyMap.keySet()) {
            boolean containsKey = guiPropertiesMap.containsKey(originKey);
            if (!containsKey){
                continue;
            }
            Long srcPropertyId = originGuiPropertyMap.get(originKey);
            Property srcProperty = propertyStagingRepository.getById(srcPropertyId);
            PropertyFX propertyFX = guiPropertiesMap.get(originKey);
            Property dstProperty = propertyFX.getOrigin();

            copy(srcProperty, dstProperty);
            this.computedStagingRepository.getPropertyStagingRepository().add(dstProperty);
        }
    }

    /**
     * Applies the same class check as the Value copy, then rewrites cUniqueID strings for devices
     * whose type contains "andiamo" or "ma2ch", ignoring case, before storing the value.
     */
    private void copy(Property srcProperty, Property dstProperty){

        Object srcValue = srcProperty.getValue();
        Object dstValue = dstProperty.getValue();
        if (srcValue != null && dstValue != null && !Objects.equals(srcValue.getClass(), dstValue.getClass())) {
            issues.add("Incompatible property " + srcProperty.getKey());
            return;
        }
        if (Objects.equals(srcProperty.getKey(), "cUniqueID")) {
            long virtualDeviceIdentifier = srcProperty.getVirtualDeviceIdentifier();
            // The type is read from the origin device named by the property, so it still carries
            // any " v8" marker; the substring tests are unaffected by it.
            VirtualDevice virtualDevice = originStagingRepository.getVirtualDeviceStagingRepository().getById(virtualDeviceIdentifier);
            String deviceTypeToLowerCase = virtualDevice.getDeviceType().toLowerCase();
            if ((deviceTypeToLowerCase.contains("andiamo") || deviceTypeToLowerCase.contains("ma2ch")) && srcValue instanceof String){
                LogManager.getLogger().warn("Overwriting cUniqueID for " + deviceTypeToLowerCase);
                String oldValue = (String) srcValue;
                LogManager.getLogger().warn("OLD VALUE [" + oldValue+"]");
                oldValue = oldValue.toLowerCase();
                // pad the zero run between the two parts up to 16 characters
                if (oldValue.contains("000")){
                    String[] strings = oldValue.split("000");
                    if (strings.length == 2) {
                        int missing = 16 - strings[0].length() - strings[1].length();
                        // Math.max keeps repeat from receiving a negative count when the two parts
                        // already exceed 16 characters.
                        oldValue = strings[0] + "0".repeat(Math.max(0, missing)) + strings[1];
                    }
                }
                srcValue = oldValue;
                LogManager.getLogger().warn("NEW VALUE [" + srcValue+"]");
            }
        }

        dstProperty.setValue(srcValue);
    }

    /**
     * Copies patches from the origin direct out onto the template's. The destination is added even
     * when some patch keys were rejected.
     */
    private void fixDirectOut(Long directOutId) {
        DirectOut srcDirectOut = this.originStagingRepository.getDirectOutStagingRepository().getById(directOutId);
        DirectOutFX directOut = this.tmpVirtualDevice.getDirectOut();
        DirectOut dstDirectOut = directOut.getOrigin();

        copy(srcDirectOut, dstDirectOut);
        this.computedStagingRepository.getDirectOutStagingRepository().add(dstDirectOut);
    }

    /**
     * Only patch keys that exist in the template are overwritten. Example: origin {1:5, 99:3} onto
     * template {1:0, 2:0} gives {1:5, 2:0} and records an issue for 99.
     */
    private void copy(DirectOut srcDirectOut, DirectOut dstDirectOut){
        Map<Integer, Integer> patches = srcDirectOut.getPatches();
        Map<Integer, Integer> dstDirectOutPatches = dstDirectOut.getPatches();
        for (Map.Entry<Integer, Integer> entry : patches.entrySet()) {
            Integer key = entry.getKey();
            if (!dstDirectOutPatches.containsKey(key)){
                issues.add("DirectOut doesn't contain key " + key);
                continue;
            }
            Integer value = entry.getValue();
            dstDirectOutPatches.put(key, value);
        }
    }

    /**
     * Takes only identity and placement fields from the origin; the device type and all structure
     * come from the template.
     */
    private void copy(VirtualDevice src, VirtualDevice dst){

        dst.setName(src.getName());
        dst.setProjectIdentifier(src.getProjectIdentifier());
        dst.setProjectOrder(src.getProjectOrder());
        dst.setDeviceIdentifier(src.getDeviceIdentifier());
    }

    /**
     * Matches each origin input channel type to a template type by type name, then pairs channels
     * by position. With 8 origin channels and 6 template channels, the first 6 are copied and one
     * size issue is recorded. With fewer origin channels, the rest of the template channels are
     * added later by addRemainingObject with defaults.
     */
    private void fixChannelTypeIn(List<Long> channelTypeInList) {
        ChannelTypeInStagingRepository channelTypeInStagingRepository = this.originStagingRepository.getChannelTypeInStagingRepository();
        for (Long channelTypeInId : channelTypeInList) {
            ChannelTypeIn originChannelTypeIn = channelTypeInStagingRepository.getById(channelTypeInId);
            String typeName = originChannelTypeIn.getTypeName();
            ChannelTypeInFX channelTypeInByName = this.tmpVirtualDevice.getChannelTypeInFromName(typeName);
            if (channelTypeInByName == null){
                issues.add("Channel Type In '" + typeName + "' doesn't exists");
                continue;
            }
            ChannelTypeIn el = channelTypeInByName.getOrigin();
            copy(originChannelTypeIn, el);
            this.computedStagingRepository.getChannelTypeInStagingRepository().add(el);

            ChannelInStagingRepository channelInStagingRepository = this.originStagingRepository.getChannelInStagingRepository();

            List<ChannelInFX> tmpChannelInList = channelTypeInByName.getCompleteChannelInList();
            for (int i = 0; i < originChannelTypeIn.getChannelInList().size(); i++) {
                if (i >= tmpChannelInList.size()){
                    issues.add("Channel Type In '" + typeName + "' has different size");
                    break;
                }
                // List elements are cast to Long; an element of any other type would throw
                // ClassCastException.
                Long stagingChannelInId = (Long) originChannelTypeIn.getChannelInList().get(i);
                ChannelInFX tmpChannelInFX = tmpChannelInList.get(i);
                ChannelIn srcChannelIn = channelInStagingRepository.getById(stagingChannelInId);
                ChannelIn dstChannelIn = tmpChannelInFX.getOrigin();

                copy(srcChannelIn, dstChannelIn);
                this.computedStagingRepository.getChannelInStagingRepository().add(dstChannelIn);
            }

        }

    }

    /**
     * Same name matching and position pairing as fixChannelTypeIn, for output channel types and
     * their channels.
     */
    private void fixChannelTypeOut(List<Long> channelTypeOutList) {
        ChannelTypeOutStagingRepository channelTypeOutStagingRepository = this.originStagingRepository.getChannelTypeOutStagingRepository();
        for (Long channelTypeOutId : channelTypeOutList) {
            ChannelTypeOut originChannelTypeOut = channelTypeOutStagingRepository.getById(channelTypeOutId);
            String typeName = originChannelTypeOut.getTypeName();
            ChannelTypeOutFX channelTypeOutByName = this.tmpVirtualDevice.getChannelTypeOutFromName(typeName);
            if (channelTypeOutByName == null){
                issues.add("Channel Type Out '" + typeName + "' doesn't exists");
                continue;
            }
            ChannelTypeOut el = channelTypeOutByName.getOrigin();
            copy(originChannelTypeOut, el);
            this.computedStagingRepository.getChannelTypeOutStagingRepository().add(el);

            ChannelOutStagingRepository channelOutStagingRepository = this.originStagingRepository.getChannelOutStagingRepository();

            List<ChannelOutFX> tmpChannelOutList = channelTypeOutByName.getCompleteChannelOutList();
            for (int i = 0; i < originChannelTypeOut.getChannelOutList().size(); i++) {
                if (i >= tmpChannelOutList.size()){
                    issues.add("Channel Type Out '" + typeName + "' has different size");
                    break;
                }
                Long stagingChannelOutId = (Long) originChannelTypeOut.getChannelOutList().get(i);
                ChannelOutFX tmpChannelOutFX = tmpChannelOutList.get(i);
                ChannelOut srcChannelOut = channelOutStagingRepository.getById(stagingChannelOutId);
                ChannelOut dstChannelOut = tmpChannelOutFX.getOrigin();

                copy(srcChannelOut, dstChannelOut);
                this.computedStagingRepository.getChannelOutStagingRepository().add(dstChannelOut);
            }

        }
    }

    /**
     * The type name is not copied because it is the key the match was made on.
     */
    private void copy(ChannelType src, ChannelType dst){
        dst.setShortName(src.getShortName());
        dst.setName(src.getName());
    }

    /**
     * Shared channel fields used by both the input and output overloads.
     */
    private void copy(Channel src, Channel dst){

        dst.setLabel(src.getLabel());
        dst.setSystemLabel(src.getSystemLabel());
        dst.setLevel(src.getLevel());
        dst.setTrim(src.getTrim());
        dst.setMute(src.getMute());
        dst.setPhase(src.getPhase());
    }

    private void copy(ChannelIn src, ChannelIn dst){
        // The casts select the Channel overload at compile time; without them this call would
        // resolve to copy(ChannelIn, ChannelIn) and recurse without end.
        copy((Channel) src, (Channel) dst);
        dst.setPad(src.isPad());
        dst.setPhantom(src.isPhantom());
    }

    private void copy(ChannelOut src, ChannelOut dst){
        // The cast is needed for the same reason, so that this call reaches copy(Channel, Channel)
        // instead of calling itself.
        copy((Channel) src, (Channel) dst);
    }

}
