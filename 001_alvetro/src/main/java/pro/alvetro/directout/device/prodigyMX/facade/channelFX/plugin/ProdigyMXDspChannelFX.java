/*
 * Models a Prodigy MX DSP channel that carries four plugin insert points and can mirror its level,
 * mute and meter source onto a partner channel chosen by the link facade. The constructor builds
 * the insert points and watches their references to find a dynamics gain-reduction channel.
 * initListeners must run afterwards to bind the link state and to pick the meter source. Level,
 * mute, meter source and bypass setters use boolean flags plus an equality check to stop changes
 * from bouncing between linked channels. Meter readings are read from whichever channel
 * onMeterSourceChanged last picked.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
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
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXPluginChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXDspMeterSourceHelper;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public abstract class ProdigyMXDspChannelFX extends ProdigyDspChannelFX {

    /**
     * Fixed list of four insert points; callers get only the unmodifiable view.
     */
    private final ObservableList<ProdigyMXInsertPointFacade> plugins;
    private final ValueFX meterSourceValue;
    private final ReadOnlyBooleanWrapper levelLinked, muteLinked;
    private final ReadOnlyIntegerWrapper meterSource;
    /**
     * The writable wrappers behind internalPluginsLinked, one for each insert point, filled by
     * initListeners.
     */
    private final ArrayList<ReadOnlyBooleanWrapper> internalPluginsLinkedWrappers;
    /**
     * The extractor makes the list report a change whenever one of its boolean properties changes.
     */
    private final ObservableList<ReadOnlyBooleanProperty> internalPluginsLinked;
    /**
     * Stays empty until initListeners runs, so isPluginLinked can only be used after that call.
     */
    private final ObservableList<ReadOnlyBooleanProperty> pluginsLinked;
    /**
     * Stays null until an insert point's reference is updated to a dynamics plugin.
     */
    private ProdigyMXPluginChannelFX gainReductionChannel;
    /**
     * Channel that level meter values are read from. It is replaced on every onMeterSourceChanged.
     */
    private ChannelFX levelMeterSource = this;
    // Guards against re-entry while a change is propagated to the linked channel
    private boolean levelFlag = true, muteFlag = true, meterSourceFlag = true;
    /**
     * One re-entry guard per insert point, used by bypassPlugin.
     */
    private final boolean[] bypassFlags;
    /**
     * Only stored and read back by the accessors below.
     */
    private boolean removal = false;

    ProdigyMXDspChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, List<Map<String, ValueFX>> pluginValues, ValueFX meterSourceValue) {
        super(virtualDeviceFX, channelNumber, valuesMap);
        this.meterSourceValue = meterSourceValue;
        levelLinked = new ReadOnlyBooleanWrapper();
        muteLinked = new ReadOnlyBooleanWrapper();
        internalPluginsLinkedWrappers = new ArrayList<>();
        internalPluginsLinked = FXCollections.observableArrayList(property -> new Observable[]{property});
        pluginsLinked = FXCollections.unmodifiableObservableList(internalPluginsLinked);
        meterSource = new ReadOnlyIntegerWrapper();
        // Assumes the meter source value holds an Integer. The wrapper follows it, so
        // setMeterSource writes to the value rather than to the wrapper.
        meterSource.bind(Bindings.createIntegerBinding(() -> ((Integer) meterSourceValue.getValue()), meterSourceValue.valueProperty()));
        int PLUGINS = 4;
        // The extractor turns each reference change into an update event, which the listener below
        // depends on.
        ObservableList<ProdigyMXInsertPointFacade> internalPlugins = FXCollections.observableList(new ArrayList<>(PLUGINS), insertPoint -> new Observable[]{insertPoint.referenceProperty()});
        plugins = FXCollections.unmodifiableObservableList(internalPlugins);
        for (int i = 0; i < PLUGINS; i++) {
            internalPlugins.add(new ProdigyMXInsertPointFacade(virtualDeviceFX, i, this, pluginValues.get(i)));
        }
        // On each reference update, a dynamics plugin points gainReductionChannel at the raw
        // gain-reduction channel at the reference's index. Any other type leaves the previous
        // channel in place.
        plugins.addListener((ListChangeListener) c -> {
            while (c.next()) {
                if (c.wasUpdated()) {
                    for (int updateIdx = c.getFrom(); updateIdx < c.getTo(); updateIdx++) {
                        ProdigyMXInsertPointFacade updated = (ProdigyMXInsertPointFacade) c.getList().get(updateIdx);
                        PluginReference reference = updated.getReference();
                        if (reference != null) {
                            int code = reference.getType();
                            ProdigyMXData.PluginType fromCode = ProdigyMXData.PluginType.getFromCode(code);
                            if (Objects.equals(fromCode, ProdigyMXData.PluginType.DYNAMIC)) {
                                int idx = reference.getIdx();
                                ProdigyMXRawFacade rawFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade();
                                List<ProdigyMXPluginChannelFX> rawDynamicGainReductions = rawFacade.getRawDynamicGainReductions();
                                gainReductionChannel = rawDynamicGainReductions.get(idx);
                            }
                        }
                    }
                }
            }
        });
        // All true means no bypass change is in progress on any insert point.
        bypassFlags = new boolean[getPluginsUnmodifiable().size()];
        Arrays.fill(bypassFlags, true);
    }

    public void initListeners() {
        meterSourceProperty().addListener((InvalidationListener) observable -> onMeterSourceChanged());
        // An invalidation listener fires again only after its value has been read, so each of
        // these listeners calls the getter first.
        channelStyleProperty().addListener((InvalidationListener) observable -> {
            getChannelStyle();
            onMeterSourceChanged();
        });
        muteProperty().addListener((InvalidationListener) observable -> {
            isMute();
            onMeterSourceChanged();
        });
        for (ProdigyMXInsertPointFacade insertPointFacade : getPluginsUnmodifiable()) {
            insertPointFacade.referenceProperty().addListener((InvalidationListener) observable -> {
                insertPointFacade.getReference();
                onMeterSourceChanged();
            });
            insertPointFacade.bypassProperty().addListener((InvalidationListener) observable -> {
                insertPointFacade.isBypass();
                onMeterSourceChanged();
            });
        }

        // The link bindings depend on this channel being fully built, so they are set up here
        // rather than in the constructor.
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
        levelLinked.bind(linkFacade.getLevelLinkBinding(this));
        muteLinked.bind(linkFacade.getMuteLinkBinding(this));
        // One link binding for each of the four insert points, in insert order.
        for (int i = 0; i < 4; i++) {
            ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
            booleanWrapper.bind(linkFacade.getPluginLinkBinding(this, i));
            internalPluginsLinkedWrappers.add(booleanWrapper);
        }
        // setAll replaces the contents in a single change, so listeners see all four properties
        // arrive together.
        internalPluginsLinked.setAll(internalPluginsLinkedWrappers.stream().map(ReadOnlyBooleanWrapper::getReadOnlyProperty).collect(Collectors.toList()));
        // Picks the starting meter source once the link and style state is in place.
        onMeterSourceChanged();
    }

    public ObservableList<ReadOnlyBooleanProperty> getPluginsLinkedUnmodifiable() {
        return pluginsLinked;
    }

    /**
     * The link facade owns link state; the pluginsLinked properties only reflect it through their
     * bindings.
     */
    public void setPluginLinked(int pluginNumber, boolean pluginLinked) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
        linkFacade.setPluginLinked(this, pluginNumber, pluginLinked);
    }

    public boolean isPluginLinked(int pluginNumber) {
        // pluginNumber must be 0 to 3, and initListeners must already have filled the list.
        return pluginsLinked.get(pluginNumber).get();
    }

    public ReadOnlyBooleanProperty levelLinkedProperty() {
        return levelLinked.getReadOnlyProperty();
    }

    public void setLevelLinked(boolean levelLinked) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
        linkFacade.setLevelLinked(this, levelLinked);
    }

    public boolean isLevelLinked() {
        return levelLinked.get();
    }

    public ReadOnlyBooleanProperty muteLinkedProperty() {
        return muteLinked.getReadOnlyProperty();
    }

    public void setMuteLinked(boolean muteLinked) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
        linkFacade.setMuteLinked(this, muteLinked);
    }

    public boolean isMuteLinked() {
        return muteLinked.get();
    }

    public ReadOnlyIntegerProperty meterSourceProperty() {
        return meterSource.getReadOnlyProperty();
    }

    public void setMeterSource(int meterSource) {
        // Meter source follows the level link rather than a link of its own. Example: A is set to
        // 2 and B is level-linked, so B is set to 2; B then calls back into A, which returns
        // because its flag is false.
        if (meterSourceFlag && getMeterSource() != meterSource) {
            meterSourceFlag = false;
            // Written to the backing value; meterSource picks up the change through its binding.
            meterSourceValue.setValue(meterSource);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
            if (linkFacade.isLinkEnabled(this)) {
                ProdigyMXDspChannelFX linked = linkFacade.getLinkedChannel(this);
                if (linked.isLevelLinked()) {
                    linked.setMeterSource(meterSource);
                }
            }
            // Cleared only after propagation returns, so a call back from the linked channel is
            // ignored.
            meterSourceFlag = true;
        }
    }

    public int getMeterSource() {
        return meterSource.get();
    }

    public ObservableList<ProdigyMXInsertPointFacade> getPluginsUnmodifiable() {
        return plugins;
    }

    @Override
    public void setLevel(double level) {
        // The flag blocks re-entry from the linked channel, and the equality check skips work when
        // the level is unchanged.
        if (levelFlag && getLevel() != level) {
            levelFlag = false;
            super.setLevel(level);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
            if (linkFacade.isLinkEnabled(this)) {
                ProdigyMXDspChannelFX linked = linkFacade.getLinkedChannel(this);
                if (linked.isLevelLinked()) {
                    linked.setLevel(level);
                }
            }
            levelFlag = true;
        }
    }

    @Override
    public void setMute(boolean mute) {
        // Same guard pattern as setLevel, but it is controlled by the mute link.
        if (muteFlag && isMute() != mute) {
            muteFlag = false;
            super.setMute(mute);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();
            if (linkFacade.isLinkEnabled(this)) {
                ProdigyMXDspChannelFX linked = linkFacade.getLinkedChannel(this);
                if (linked.isMuteLinked()) {
                    linked.setMute(mute);
                }
            }
            muteFlag = true;
        }
    }

    @Override
    public double getLevelMeter() {
        // Reads from the channel that onMeterSourceChanged last chose.
        return levelMeterSource.getLevelMeter();
    }

    @Override
    public void resetMaxLevelMeter() {
        levelMeterSource.resetMaxLevelMeter();
    }

    public void setForceDuplicatePluginRemoval(boolean removal) {
        this.removal = removal;
    }

    public boolean isForceDuplicatePluginRemoval() {
        return removal;
    }

    /**
     * Runs whenever the meter source, style, mute, an insert reference or a bypass state changes.
     */
    public void onMeterSourceChanged() {
        levelMeterSource = ProdigyMXDspMeterSourceHelper.getMeterSource(this, getMeterSource());
        // Binding again replaces the previous binding, so the max meter always follows only the
        // newest source.
        internalMaxLevelMeterProperty().bind(levelMeterSource.maxLevelMeterProperty());
    }

    public ComponentDomainElementFX<?> getChannelStyleComponentDomainElementFX() {
        return ((ComponentDomainElementFX<?>) styleValue);
    }

    /**
     * The new reference triggers both the gain-reduction listener and the meter source update.
     */
    public synchronized void changePlugin(int insertIdx, PluginReference reference) {
        plugins.get(insertIdx).setReference(reference);
    }

    public synchronized void bypassPlugin(int insertIdx, boolean bypass) {
        // The per-insert flag ignores a nested bypass call for the same insert while setBypass is
        // running. An unchanged state is skipped.
        if (bypassFlags[insertIdx] && getPluginsUnmodifiable().get(insertIdx).isBypass() != bypass) {
            bypassFlags[insertIdx] = false;
            plugins.get(insertIdx).setBypass(bypass);
            bypassFlags[insertIdx] = true;
        }
    }

    /**
     * Finds the first insert whose reference resolves to the given facade through the DSP facade.
     * Returns -1 when none matches.
     */
    public int getPluginIndex(PluginFacade<?> pluginFacade) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        for (int i = 0; i < getPluginsUnmodifiable().size(); i++) {
            if (pluginFacade.equals(dspFacade.getPluginFacadeFromReference(getPluginsUnmodifiable().get(i).getReference()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first insert holding a plugin of the given type, or -1 if none
     * does. Insert indexes were assigned 0 to 3 in list order.
     */
    public int getPluginIndex(ProdigyMXData.PluginType pluginType) {
        for (ProdigyMXInsertPointFacade insertPointFacade : getPluginsUnmodifiable()) {
            PluginReference reference = insertPointFacade.getReference();
            if (reference != null && reference.getType() == pluginType.getCode()) {
                return insertPointFacade.getIndex();
            }
        }
        return -1;
    }

    /**
     * True as soon as level, mute or any single insert is linked.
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
        List<BooleanProperty> scopeSetProperties = super.getAllScopeSetProperties();

        // Adds the snapshottable flags of each insert's bypass element to the properties the
        // superclass returns.
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        for (ProdigyMXInsertPointFacade insertPointFacade : getPluginsUnmodifiable()) {
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(insertPointFacade.getBypassComponentDomainElementFX().getOrigin()));
        }
        return scopeSetProperties;
    }

    /**
     * Null until a dynamics plugin reference update has been seen.
     */
    public ProdigyMXPluginChannelFX getGainReductionChannel() {
        return gainReductionChannel;
    }
}
