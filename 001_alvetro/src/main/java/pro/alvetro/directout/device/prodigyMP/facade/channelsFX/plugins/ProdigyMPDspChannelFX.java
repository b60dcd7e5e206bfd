/*
 * Models one DSP channel of a multi-plugin device, holding its insert points, link flags and meter
 * source as JavaFX properties. The constructor creates one insert-point facade for each plugin
 * slot the device reports, and watches their references so a dynamic plugin selects a
 * gain-reduction channel. initListeners must be called afterwards: it binds the link flags from
 * the link facade and picks the meter source again whenever style, mute, a plugin reference or a
 * bypass changes. The level, mute, meter-source and bypass setters write locally and then forward
 * to the linked channel when its matching link is on. A per-property flag stops the forwarded call
 * from coming back. Level-meter reads and resets go to whichever channel the meter source helper
 * last chose.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspMeterSourceHelper;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public abstract class ProdigyMPDspChannelFX extends ProdigyDspChannelFX {
    /**
     * Unmodifiable view over a list with an extractor on each insert point's reference property,
     * so a reference change fires an update event rather than a replace.
     */
    private final ObservableList<ProdigyMPInsertPointFacade> plugins;
    private final ValueFX meterSourceValue;

    /**
     * Bound to link-facade bindings in initListeners; they keep their default values until that
     * call.
     */
    private final ReadOnlyBooleanWrapper levelLinked;
    private final ReadOnlyBooleanWrapper muteLinked;
    /**
     * Bound in the constructor to meterSourceValue, so it follows every write to the raw value,
     * whether local or from the device.
     */
    private final ReadOnlyIntegerWrapper meterSource;
    /**
     * Holds the wrappers that carry the plugin-link bindings, while internalPluginsLinked holds
     * only their read-only views.
     */
    private final ArrayList<ReadOnlyBooleanWrapper> internalPluginsLinkedWrappers;
    private final ObservableList<ReadOnlyBooleanProperty> internalPluginsLinked;
    private final ObservableList<ReadOnlyBooleanProperty> pluginsLinked;
    /**
     * Reassigned by onMeterSourceChanged to the channel the helper picks for the current meter
     * source.
     */
    private ChannelFX levelMeterSource = this;
    private ProdigyMPPluginChannelFX gainReductionChannel;
    // guards against endless recursion when a change is propagated to the linked channel
    private boolean levelFlag = true;
    private boolean muteFlag = true;
    private boolean meterSourceFlag = true;
    /**
     * One guard per insert point, all true when idle, so bypass propagation on one slot does not
     * block another slot.
     */
    private final boolean[] bypassFlags;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean removal = false;

    /**
     * pluginsValuesMap needs at least one entry per plugin slot; a shorter list makes get(i) throw
     * in the loop below.
     */
    ProdigyMPDspChannelFX(VirtualDeviceFX virtualDeviceFX,
                          int channelNumber,
                          Map<String, ValueFX> valuesMap,
                          List<Map<String, ValueFX>> pluginsValuesMap,
                          ValueFX meterSourceValue) {
        super(virtualDeviceFX, channelNumber, valuesMap);

        this.meterSourceValue = meterSourceValue;

        levelLinked = new ReadOnlyBooleanWrapper();
        muteLinked = new ReadOnlyBooleanWrapper();
        internalPluginsLinkedWrappers = new ArrayList<>();
        internalPluginsLinked = FXCollections.observableArrayList(property -> new Observable[]{ property });
        pluginsLinked = FXCollections.unmodifiableObservableList(internalPluginsLinked);

        meterSource = new ReadOnlyIntegerWrapper();
        meterSource.bind(Bindings.createIntegerBinding(() -> (Integer) meterSourceValue.getValue(), meterSourceValue.valueProperty()));

        // The slot count is read from the device registry by ID and sizes both the insert-point
        // list and bypassFlags.
        int PLUGINS = VirtualDeviceFX.find(getVirtualDeviceID()).getConstant(ProdigyMPConstants.PLUGINS_NUMBER.name());

        ObservableList<ProdigyMPInsertPointFacade> internalPlugins = FXCollections
                .observableList(new ArrayList<>(PLUGINS), insertPoint -> new Observable[]{ insertPoint.referenceProperty() });
        plugins = FXCollections.unmodifiableObservableList(internalPlugins);

        for (int i = 0; i < PLUGINS; i++) {
            internalPlugins.add(new ProdigyMPInsertPointFacade(virtualDeviceFX, i, this, pluginsValuesMap.get(i)));
        }

        // Only update events are handled, because the list never grows or shrinks after
        // construction. The listener is attached after the initial adds, so the constructor's own
        // insert points do not set gainReductionChannel. A reference that is null or not dynamic
        // leaves gainReductionChannel at its previous value.
        plugins.addListener((ListChangeListener<? super ProdigyMPInsertPointFacade>) c -> {
            while (c.next()) {
                if (c.wasUpdated()) {
                    for (int index = c.getFrom(); index < c.getTo(); index++) {
                        ProdigyMPInsertPointFacade updated = c.getList().get(index);
                        PluginReference reference = updated.getReference();

                        if (reference != null) {
                            int code = reference.getType();
                            ProdigyMPData.PluginType fromCode = ProdigyMPData.PluginType.getFromCode(code);

                            if (Objects.equals(fromCode, ProdigyMPData.PluginType.DYNAMIC)) {
                                int idx = reference.getIdx();
                                ProdigyMPRawFacade facade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
                                List<ProdigyMPPluginChannelFX> rawDynamicGainReductions = facade.getRawDynamicGainReductions();
                                // The reference's idx selects an entry in the raw facade's
                                // gain-reduction list; for example, idx 2 takes the third channel.
                                gainReductionChannel = rawDynamicGainReductions.get(idx);
                            }
                        }
                    }
                }
            }
        });

        // Filled after the list is complete, so its length equals the slot count.
        bypassFlags = new boolean[getPluginsUnmodifiable().size()];
        Arrays.fill(bypassFlags, true);
    }

    /**
     * Each listener reads its property before calling onMeterSourceChanged. Invalidation listeners
     * fire only when a property goes from valid to invalid, and reading it makes it valid again,
     * so later changes keep firing.
     */
    public void initListeners() {
        meterSourceProperty().addListener(o -> onMeterSourceChanged());
        channelStyleProperty().addListener(o -> {
            getChannelStyle();
            onMeterSourceChanged();
        });
        muteProperty().addListener(o -> {
            isMute();
            onMeterSourceChanged();
        });

        for (ProdigyMPInsertPointFacade insertPointFacade : getPluginsUnmodifiable()) {
            insertPointFacade.referenceProperty().addListener(o -> {
                insertPointFacade.getReference();
                onMeterSourceChanged();
            });
            insertPointFacade.bypassProperty().addListener(o -> {
                insertPointFacade.isBypass();
                onMeterSourceChanged();
            });
        }

        ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
        levelLinked.bind(linkFacade.getLevelLinkBinding(this));
        muteLinked.bind(linkFacade.getMuteLinkBinding(this));
        // Four plugin-link flags are built whatever the slot count; isPluginLinked can only index
        // within these four.
        for (int i = 0; i < 4; i++) {
            ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
            booleanWrapper.bind(linkFacade.getPluginLinkBinding(this, i));
            internalPluginsLinkedWrappers.add(booleanWrapper);
        }
        // setAll swaps the contents in a single change event, and the extractor then reports each
        // flag's later value changes.
        internalPluginsLinked.setAll(internalPluginsLinkedWrappers.stream()
                .map(ReadOnlyBooleanWrapper::getReadOnlyProperty)
                .collect(Collectors.toList()));

        // Makes the first meter-source choice now that the bindings exist.
        onMeterSourceChanged();
    }

    public ObservableList<ReadOnlyBooleanProperty> getPluginsLinkedUnmodifiable() {
        return pluginsLinked;
    }

    public void setPluginLinked(int pluginNumber, boolean pluginLinked) {
        ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX()).setPluginLinked(this, pluginNumber, pluginLinked);
    }

    public boolean isPluginLinked(int pluginNumber) {
        // Throws IndexOutOfBoundsException before initListeners has filled the list.
        return pluginsLinked.get(pluginNumber).get();
    }

    public ReadOnlyBooleanProperty levelLinkedProperty() {
        return levelLinked.getReadOnlyProperty();
    }

    public void setLevelLinked(boolean levelLinked) {
        ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX()).setLevelLinked(this, levelLinked);
    }

    public boolean isLevelLinked() {
        return levelLinked.get();
    }

    public ReadOnlyBooleanProperty muteLinkedProperty() {
        return muteLinked.getReadOnlyProperty();
    }

    public void setMuteLinked(boolean muteLinked) {
        ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX()).setMuteLinked(this, muteLinked);
    }

    public boolean isMuteLinked() {
        return muteLinked.get();
    }

    public ReadOnlyIntegerProperty meterSourceProperty() {
        return meterSource.getReadOnlyProperty();
    }

    /**
     * Clearing the flag during propagation stops a link loop. For example, A.setMeterSource(2)
     * writes 2 and calls B.setMeterSource(2) if B is level-linked. If B forwards back, A returns
     * at once because its flag is false. The meter source follows the level link, not a separate
     * one.
     */
    public void setMeterSource(int meterSource) {
        if (meterSourceFlag && getMeterSource() != meterSource) {
            meterSourceFlag = false;
            meterSourceValue.setValue(meterSource);
            ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            if (linkFacade.isLinkEnabled(this)) {
                ProdigyMPDspChannelFX linked = linkFacade.getLinkedChannel(this);
                if (linked.isLevelLinked()) {
                    linked.setMeterSource(meterSource);
                }
            }
            meterSourceFlag = true;
        }
    }

    public int getMeterSource() {
        return meterSource.get();
    }

    public ObservableList<ProdigyMPInsertPointFacade> getPluginsUnmodifiable() {
        return plugins;
    }

    @Override
    public void setLevel(double level) {
        // Exact double comparison: only a bit-identical level counts as unchanged and skips the
        // write and propagation.
        if (levelFlag && getLevel() != level) {
            levelFlag = false;
            super.setLevel(level);
            ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            if (linkFacade.isLinkEnabled(this)) {
                ProdigyMPDspChannelFX linked = linkFacade.getLinkedChannel(this);
                if (linked.isLevelLinked()) {
                    linked.setLevel(level);
                }
            }
            levelFlag = true;
        }
    }

    @Override
    public void setMute(boolean mute) {
        // Same guard pattern as setLevel, but gated on the linked channel's mute link.
        if (muteFlag && isMute() != mute) {
            muteFlag = false;
            super.setMute(mute);
            ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            if (linkFacade.isLinkEnabled(this)) {
                ProdigyMPDspChannelFX linked = linkFacade.getLinkedChannel(this);
                if (linked.isMuteLinked()) {
                    linked.setMute(mute);
                }
            }
            muteFlag = true;
        }
    }

    @Override
    public double getLevelMeter() {
        // Reports the selected source's meter, not necessarily this channel's own.
        return levelMeterSource.getLevelMeter();
    }

    @Override
    public void resetMaxLevelMeter() {
        levelMeterSource.resetMaxLevelMeter();
    }

    public ProdigyMPPluginChannelFX getGainReductionChannel() {
        return gainReductionChannel;
    }

    public void setForceDuplicatePluginRemoval(boolean removal) {
        this.removal = removal;
    }

    public boolean isForceDuplicatePluginRemoval() {
        return removal;
    }

    public void onMeterSourceChanged() {
        // bind replaces any earlier binding, so the max meter always follows only the newest
        // source.
        levelMeterSource = ProdigyMPDspMeterSourceHelper.getMeterSource(this, getMeterSource());
        internalMaxLevelMeterProperty().bind(levelMeterSource.maxLevelMeterProperty());
    }

    public ComponentDomainElementFX<?> getChannelStyleComponentDomainElementFX() {
        // Throws ClassCastException if styleValue is not a ComponentDomainElementFX.
        return (ComponentDomainElementFX<?>) styleValue;
    }

    public synchronized void changePlugin(int insertIdx, PluginReference reference) {
        // Setting the reference fires the plugins list update listener, which may reassign
        // gainReductionChannel.
        plugins.get(insertIdx).setReference(reference);
    }

    public synchronized void bypassPlugin(int insertIdx, boolean bypass) {
        // The local change and checkLinks run before forwarding, so link state is checked again
        // with the new bypass value. Forwarding happens only when the linked channel has this same
        // slot linked.
        if (bypassFlags[insertIdx] && getPluginsUnmodifiable().get(insertIdx).isBypass() != bypass) {
            bypassFlags[insertIdx] = false;
            plugins.get(insertIdx).setBypass(bypass);
            ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(getVirtualDeviceFX());
            linkHelper.checkLinks(this);
            if (linkHelper.isLinkEnabled(this)) {
                ProdigyMPDspChannelFX linked = linkHelper.getLinkedChannel(this);
                if (linked.isPluginLinked(insertIdx)) {
                    linked.bypassPlugin(insertIdx, bypass);
                }
            }
            bypassFlags[insertIdx] = true;
        }
    }

    /**
     * Returns the first slot whose reference resolves to a facade equal to pluginFacade, or -1;
     * pluginFacade must not be null because equals is called on it.
     */
    public int getPluginIndex(PluginFacade<?> pluginFacade) {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(getVirtualDeviceFX());
        for (int i = 0; i < getPluginsUnmodifiable().size(); i++) {
            if (pluginFacade.equals(
                    dspFacade.getPluginFacadeFromReference(
                            getPluginsUnmodifiable().get(i).getReference()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the matching insert point's own index from the first match in list order, or -1 if
     * no slot holds that plugin type.
     */
    public int getPluginIndex(ProdigyMPData.PluginType pluginType) {
        for (ProdigyMPInsertPointFacade insertPointFacade : getPluginsUnmodifiable()) {
            // empty insert points have no reference
            if (insertPointFacade.getReference() != null
                    && insertPointFacade.getReference().getType() == pluginType.getCode()) {
                return insertPointFacade.getIndex();
            }
        }
        return -1;
    }

    /**
     * True as soon as level, mute or any plugin link is on; false while all flags are off,
     * including before initListeners.
     */
    public boolean isSomethingLinked() {
        if (isLevelLinked()) {
            return true;
        }
        if (isMuteLinked()) {
            return true;
        }
        for (ReadOnlyBooleanProperty wrapper : getPluginsLinkedUnmodifiable()) {
            if (wrapper.get()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<BooleanProperty> getAllScopeSetProperties() {
        // Adds each insert point's bypass snapshot properties to the list from the superclass, so
        // that list must accept additions.
        List<BooleanProperty> scopeSetProperties = super.getAllScopeSetProperties();
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        for (ProdigyMPInsertPointFacade insertPointFacade : getPluginsUnmodifiable()) {
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(insertPointFacade.getBypassComponentDomainElementFX().getOrigin()));
        }
        return scopeSetProperties;
    }
}
