/*
 * Models an ACE DSP channel with four plugin insert points, whose level, mute and meter source can
 * be mirrored onto a paired channel through the link facade. The constructor builds the insert
 * points and a meter-source property bound to a device value. initListeners must be called
 * afterwards to bind the link flags, fill the plugin link list and choose the meter source. The
 * level, mute and meter-source setters forward to the linked channel and use flags so the
 * forwarding stops after one round; bypass uses a per-insert flag the same way. Level metering is
 * delegated to the channel chosen for the current meter source.
 */
package pro.alvetro.directout.facade.ace.channel.plugin;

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
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.channel.AcePluginChannelFX;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspMeterSourceHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public abstract class AceDspChannelFX extends ProdigyDspChannelFX {

    /**
     * Unmodifiable view of the four insert points. The backing list's extractor makes a reference
     * change on any insert point fire an update event, which the constructor's listener handles.
     */
    private final ObservableList<AceInsertPointFacade> plugins;

    private final ValueFX meterSourceValue;

    private final ReadOnlyBooleanWrapper levelLinked;

    private final ReadOnlyBooleanWrapper muteLinked;

    /**
     * Follows meterSourceValue through a binding, so it changes only when that value changes, as
     * setMeterSource does.
     */
    private final ReadOnlyIntegerWrapper meterSource;

    /**
     * One wrapper per insert point, bound to the link facade in initListeners; empty until then.
     */
    private final List<ReadOnlyBooleanWrapper> internalPluginsLinkedWrappers;

    /**
     * The extractor turns a change of any contained flag into a list update event.
     */
    private final ObservableList<ReadOnlyBooleanProperty> internalPluginsLinked;

    private final ObservableList<ReadOnlyBooleanProperty> pluginsLinked;

    /**
     * Null until an insert point's reference is updated to a dynamics plugin.
     */
    private AcePluginChannelFX gainReductionChannel;

    /**
     * Channel whose meters this channel reports; onMeterSourceChanged replaces it.
     */
    private ChannelFX levelMeterSource = this;

    /**
     * Re-entry guards: each is false while its setter runs, so a call coming back from the linked
     * channel returns at once.
     */
    private boolean levelFlag = true;

    private boolean muteFlag = true;

    private boolean meterSourceFlag = true;

    /**
     * One re-entry guard per insert point for bypassPlugin; true means a change may go ahead.
     */
    private final boolean[] bypassFlags;

    private boolean removal = false;

    protected AceDspChannelFX(
            final VirtualDeviceFX virtualDeviceFX,
            final int channelNumber,
            final Map<String, ValueFX> valuesMap,
            final List<Map<String, ValueFX>> pluginValues,
            final ValueFX meterSourceValue
    ) {
        super(virtualDeviceFX, channelNumber, valuesMap);
        this.meterSourceValue = meterSourceValue;

        this.levelLinked = new ReadOnlyBooleanWrapper();

        this.muteLinked = new ReadOnlyBooleanWrapper();

        this.internalPluginsLinkedWrappers = new ArrayList<>();

        this.internalPluginsLinked = FXCollections.observableArrayList(
                (ReadOnlyBooleanProperty linked) -> new Observable[]{linked}
        );

        this.pluginsLinked = FXCollections.unmodifiableObservableList(this.internalPluginsLinked);

        this.meterSource = new ReadOnlyIntegerWrapper();
        // getValue(Integer.class) is recomputed whenever the device value's valueProperty is
        // invalidated.
        this.meterSource.bind(Bindings.createIntegerBinding(
                () -> meterSourceValue.getValue(Integer.class),
                meterSourceValue.valueProperty()
        ));

        ObservableList<AceInsertPointFacade> internalPlugins =
                FXCollections.observableList(new ArrayList<>(4),
                        (AceInsertPointFacade insertPoint) -> new Observable[]{insertPoint.referenceProperty()}
                );
        this.plugins = FXCollections.unmodifiableObservableList(internalPlugins);

        // pluginValues must hold at least four maps. Map i configures insert point i, and that i
        // becomes the insert point's index.
        for(int i = 0; i < 4; ++i) {
            internalPlugins.add(new AceInsertPointFacade(virtualDeviceFX, i, this, pluginValues.get(i)));
        }

        this.plugins.addListener((ListChangeListener<AceInsertPointFacade>) c -> {
            while(c.next()) {
                // Only update events matter here, and the extractor produces them for reference
                // changes.
                if(c.wasUpdated()) {
                    // a dynamics plugin brings its own gain reduction channel
                    for(int index = c.getFrom(); index < c.getTo(); ++index) {
                        AceInsertPointFacade updated = c.getList().get(index);
                        PluginReference reference = updated.getReference();
                        if(reference != null) {
                            int code = reference.getType();
                            // The numeric type code is mapped to a plugin type. For DYNAMIC, the
                            // reference's idx selects the gain reduction channel from the raw
                            // facade's list; for example, idx 2 takes its third entry.
                            AceData.PluginType fromCode = AceData.PluginType.getFromCode(code);
                            if(Objects.equals(fromCode, AceData.PluginType.DYNAMIC)) {
                                int idx = reference.getIdx();

                                AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
                                AceRawFacade rawFacade = facade.getRawFacade();
                                List<AcePluginChannelFX> rawDynamicGainReductions = rawFacade.getRawDynamicGainReductions();
                                this.gainReductionChannel = rawDynamicGainReductions.get(idx);
                            }
                        }
                    }
                }
            }
        });

        // Sized from the plugin list, so there are four flags, all starting true.
        this.bypassFlags = new boolean[getPluginsUnmodifiable().size()];
        Arrays.fill(this.bypassFlags, true);
    }

    /**
     * Must run once after construction. It registers the meter-source triggers, binds the link
     * flags and publishes the plugin link list; until it runs, the link properties are unbound and
     * the plugin link list is empty.
     */
    public void initListeners() {
        meterSourceProperty().addListener(observable -> onMeterSourceChanged());
        channelStyleProperty().addListener(observable -> {
            // Reading the value revalidates the property, because a JavaFX invalidation listener
            // fires again only after the value has been read. The same holds for the other getter
            // calls below.
            getChannelStyle();
            onMeterSourceChanged();
        });
        muteProperty().addListener(observable -> {
            isMute();
            onMeterSourceChanged();
        });

        for(AceInsertPointFacade insertPointFacade:getPluginsUnmodifiable()) {
            insertPointFacade.referenceProperty().addListener(observable -> {
                insertPointFacade.getReference();
                onMeterSourceChanged();
            });
            insertPointFacade.bypassProperty().addListener(observable -> {
                insertPointFacade.isBypass();
                onMeterSourceChanged();
            });
        }

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceLinkFacade linkFacade = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
        // The link facade owns the linked state; these wrappers only follow its bindings.
        this.levelLinked.bind(linkFacade.getLevelLinkBinding(this));
        this.muteLinked.bind(linkFacade.getMuteLinkBinding(this));
        for(int i = 0; i < 4; ++i) {
            ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
            booleanWrapper.bind(linkFacade.getPluginLinkBinding(this, i));
            this.internalPluginsLinkedWrappers.add(booleanWrapper);
        }

        // Only read-only views are published, so callers change links through setPluginLinked
        // rather than through the properties.
        this.internalPluginsLinked.setAll(this.internalPluginsLinkedWrappers.stream()
                .map(ReadOnlyBooleanWrapper::getReadOnlyProperty).collect(Collectors.toList())
        );

        // Chooses the initial meter source, because the listeners above fire only on later
        // changes.
        onMeterSourceChanged();
    }

    public ObservableList<ReadOnlyBooleanProperty> getPluginsLinkedUnmodifiable() {
        return this.pluginsLinked;
    }

    public void setPluginLinked(int pluginNumber, boolean pluginLinked) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceLinkFacade linkFacade = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
        // The new state reaches pluginsLinked through the bound wrapper, not through this method.
        linkFacade.setPluginLinked(this, pluginNumber, pluginLinked);
    }

    public boolean isPluginLinked(int pluginNumber) {
        // The index must be 0 to 3 and initListeners must have run, otherwise the list lookup
        // throws.
        return this.pluginsLinked.get(pluginNumber).get();
    }

    public ReadOnlyBooleanProperty levelLinkedProperty() {
        return this.levelLinked.getReadOnlyProperty();
    }

    public void setLevelLinked(boolean levelLinked) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceLinkFacade linkFacade = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
        linkFacade.setLevelLinked(this, levelLinked);
    }

    public boolean isLevelLinked() {
        return this.levelLinked.get();
    }

    public ReadOnlyBooleanProperty muteLinkedProperty() {
        return this.muteLinked.getReadOnlyProperty();
    }

    public void setMuteLinked(boolean muteLinked) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceLinkFacade linkFacade = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
        linkFacade.setMuteLinked(this, muteLinked);
    }

    public boolean isMuteLinked() {
        return this.muteLinked.get();
    }

    public ReadOnlyIntegerProperty meterSourceProperty() {
        return this.meterSource.getReadOnlyProperty();
    }

    public void setMeterSource(int meterSource) {
        // Trace: A sets 3, clears its flag and forwards to linked B. B sets 3 and forwards back to
        // A, whose flag is false, so the chain stops and both flags are restored.
        if(this.meterSourceFlag) {
            if(getMeterSource() != meterSource) {
                this.meterSourceFlag = false;

                this.meterSourceValue.setValue(meterSource);

                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                AceLinkFacade linkFacade = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                // The meter source follows the linked channel's level link flag; there is no
                // separate meter-source link.
                if(linkFacade.isLinkEnabled(this)) {
                    AceDspChannelFX linked = linkFacade.getLinkedChannel(this);
                    if(linked.isLevelLinked()) {
                        linked.setMeterSource(meterSource);
                    }
                }

                this.meterSourceFlag = true;
            }
        }
    }

    public int getMeterSource() {
        return this.meterSource.get();
    }

    public ObservableList<AceInsertPointFacade> getPluginsUnmodifiable() {
        return this.plugins;
    }

    @Override
    public void setLevel(double level) {
        if(this.levelFlag) {
            // An equal value returns without writing or forwarding, which also ends a forward once
            // both channels agree.
            if(getLevel() != level) {
                this.levelFlag = false;

                super.setLevel(level);

                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                AceLinkFacade linkFacade = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                if(linkFacade.isLinkEnabled(this)) {
                    AceDspChannelFX linked = linkFacade.getLinkedChannel(this);
                    if(linked.isLevelLinked()) {
                        linked.setLevel(level);
                    }
                }

                this.levelFlag = true;
            }
        }
    }

    @Override
    public void setMute(boolean mute) {
        if(this.muteFlag) {
            if(isMute() != mute) {
                this.muteFlag = false;

                super.setMute(mute);

                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                AceLinkFacade linkFacade = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
                if(linkFacade.isLinkEnabled(this)) {
                    AceDspChannelFX linked = linkFacade.getLinkedChannel(this);
                    // Mute is forwarded only when the linked channel has its mute link set.
                    if(linked.isMuteLinked()) {
                        linked.setMute(mute);
                    }
                }

                this.muteFlag = true;
            }
        }
    }

    @Override
    public double getLevelMeter() {
        // Both meter calls go to the channel last chosen by onMeterSourceChanged.
        return this.levelMeterSource.getLevelMeter();
    }

    @Override
    public void resetMaxLevelMeter() {
        this.levelMeterSource.resetMaxLevelMeter();
    }

    public void setForceDuplicatePluginRemoval(boolean removal) {
        this.removal = removal;
    }

    public boolean isForceDuplicatePluginRemoval() {
        return this.removal;
    }

    public void onMeterSourceChanged() {
        // Asks the helper for the channel matching the current meter source value and rebinds the
        // max meter to it. bind replaces any earlier binding, so only the latest source drives it.
        this.levelMeterSource = AceDspMeterSourceHelper.getMeterSource(this, getMeterSource());
        internalMaxLevelMeterProperty().bind(levelMeterSource.maxLevelMeterProperty());
    }

    public ComponentDomainElementFX<?> getChannelStyleComponentDomainElementFX() {
        // Throws ClassCastException if the style value is not a ComponentDomainElementFX.
        return (ComponentDomainElementFX<?>) this.styleValue;
    }

    public synchronized void changePlugin(int insertIdx, PluginReference reference) {
        AceInsertPointFacade insertPoint = this.plugins.get(insertIdx);
        // Setting the reference triggers the reference listener from initListeners and, through
        // the list extractor, the gain reduction lookup in the constructor.
        insertPoint.setReference(reference);
    }

    public synchronized void bypassPlugin(int insertIdx, boolean bypass) {
        // Skips re-entry for the same insert point and skips calls where the bypass state already
        // matches.
        if(this.bypassFlags[insertIdx]) {
            if(getPluginsUnmodifiable().get(insertIdx).isBypass() != bypass) {
                this.bypassFlags[insertIdx] = false;

                AceInsertPointFacade facade = this.plugins.get(insertIdx);
                facade.setBypass(bypass);

                this.bypassFlags[insertIdx] = true;
            }
        }
    }

    /**
     * Resolves each insert point's reference to its facade and returns the first position whose
     * facade equals the argument, or -1 when none does. pluginFacade must not be null.
     */
    public int getPluginIndex(PluginFacade<?> pluginFacade) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
        int result = -1;

        for(int i = 0; i < getPluginsUnmodifiable().size(); ++i) {
            PluginFacade<?> fromReference = dspFacade.getPluginFacadeFromReference(getPluginsUnmodifiable().get(i).getReference());
            if(pluginFacade.equals(fromReference)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the insert point's own index for the first non-null reference whose type code
     * matches, or -1 if there is none.
     */
    public int getPluginIndex(AceData.PluginType pluginType) {
        int result = -1;

        for(AceInsertPointFacade insertPointFacade:getPluginsUnmodifiable()) {
            PluginReference reference = insertPointFacade.getReference();
            if(reference != null && reference.getType() == pluginType.getCode()) {
                result = insertPointFacade.getIndex();
                break;
            }
        }

        return result;
    }

    public boolean isSomethingLinked() {
        if(isLevelLinked()) {
            return true;
        }

        if(isMuteLinked()) {
            return true;
        }

        // Plugin links count only after initListeners has filled this list.
        for(ReadOnlyBooleanProperty wrapper:getPluginsLinkedUnmodifiable()) {
            if(wrapper.get()) {
                return true;
            }
        }

        return false;
    }

    /**
     * For each insert point, adds the snapshottable boolean properties of its bypass element's
     * origin to the list from the superclass.
     */
    @Override
    public List<BooleanProperty> getAllScopeSetProperties() {
        List<BooleanProperty> scopeSetProperties = super.getAllScopeSetProperties();

        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();
        for(AceInsertPointFacade insertPointFacade:getPluginsUnmodifiable()) {
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    insertPointFacade.getBypassComponentDomainElementFX().getOrigin()));
        }

        return scopeSetProperties;
    }

    /**
     * Null until a dynamics plugin has been set on an insert point.
     */
    public AcePluginChannelFX getGainReductionChannel() {
        return this.gainReductionChannel;
    }
}
