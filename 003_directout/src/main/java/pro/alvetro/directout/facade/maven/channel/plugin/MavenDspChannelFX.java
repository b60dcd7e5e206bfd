/*
 * Models one DSP channel as JavaFX properties, adding four plugin insert points, link flags for
 * level, mute and each insert, and a selectable level meter source on top of the superclass
 * channel. The constructor builds the insert points and watches their references, so that a
 * dynamics-type reference picks the matching gain-reduction channel from the raw facade.
 * initListeners binds the link flags to the link facade and recomputes the meter source whenever
 * meter source, style, mute, an insert's reference or an insert's bypass changes. The level, mute
 * and meter source setters write locally, then mirror the value to the linked channel, with one
 * flag per setter stopping the mirrored call from bouncing back.
 */
package pro.alvetro.directout.facade.maven.channel.plugin;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFX;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspMeterSourceHelper;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public abstract class MavenDspChannelFX extends ProdigyDspChannelFX {
    /**
     * Read-only view of the four insert points. Its backing list has an extractor on
     * referenceProperty, so a reference change arrives as an update event.
     */
    private final ObservableList<MavenInsertPointFacade> plugins;
    /**
     * Device value holding the meter source index. meterSource is bound to it, so writes must go
     * through this value.
     */
    private final ValueFX meterSourceValue;

    private final ReadOnlyBooleanWrapper levelLinked;
    private final ReadOnlyBooleanWrapper muteLinked;
    private final ReadOnlyIntegerWrapper meterSource;

    /**
     * One wrapper per insert point, bound to the link facade in initListeners.
     * internalPluginsLinked holds their read-only views, and pluginsLinked is the unmodifiable
     * view handed out; both stay empty until initListeners runs.
     */
    private final ArrayList<ReadOnlyBooleanWrapper> internalPluginsLinkedWrappers;
    private final ObservableList<ReadOnlyBooleanProperty> internalPluginsLinked;
    private final ObservableList<ReadOnlyBooleanProperty> pluginsLinked;

    /**
     * Set only by the insert point listener when a dynamics-type reference appears; stays null
     * until then and is not cleared when that reference later changes.
     */
    private MavenPluginChannelFX gainReductionChannel;
    
    /**
     * Starts as this channel; onMeterSourceChanged replaces it with the channel chosen by the
     * meter source helper.
     */
    private ChannelFX levelMeterSource = this;
    // Guards against endless recursion when a change is mirrored to the linked channel
    private boolean levelFlag = true;
    /**
     * Same re-entry guard as levelFlag, for mute, meter source and each insert's bypass; true
     * means no write is in progress.
     */
    private boolean muteFlag = true;
    private boolean meterSourceFlag = true;
    private final boolean[] bypassFlags;
    /**
     * Only stored and returned by this class.
     */
    private boolean removal = false;

    /**
     * pluginValues must hold at least four maps, read by insert index 0 to 3.
     */
    protected MavenDspChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap, List<Map<String, ValueFX>> pluginValues, ValueFX meterSourceValue) {
        super(virtualDeviceFX, channelNumber, valuesMap);
        this.meterSourceValue = meterSourceValue;
        levelLinked = new ReadOnlyBooleanWrapper();
        muteLinked = new ReadOnlyBooleanWrapper();
        internalPluginsLinkedWrappers = new ArrayList<>();
        // The extractor makes a change of any contained flag fire an update event on the list.
        internalPluginsLinked = FXCollections.observableArrayList((ReadOnlyBooleanProperty property) -> new Observable[] {property});
        pluginsLinked = FXCollections.unmodifiableObservableList(internalPluginsLinked);

        meterSource = new ReadOnlyIntegerWrapper();
        // The wrapper follows meterSourceValue read as an Integer; because it is bound, setting it
        // directly would throw.
        meterSource.bind(Bindings.createIntegerBinding(() -> meterSourceValue.getValue(Integer.class), meterSourceValue.valueProperty()));

        // The extractor makes reference changes of an insert point fire list update events
        ObservableList<MavenInsertPointFacade> internalPlugins = FXCollections.observableList(new ArrayList<>(4), (MavenInsertPointFacade insertPoint) -> new Observable[] {insertPoint.referenceProperty()});
        plugins = FXCollections.unmodifiableObservableList(internalPlugins);
        // Exactly four insert points are created, each given its index i. They are added before
        // the listener below, so these adds do not reach it.
        for (int i = 0; i < 4; i++) {
            internalPlugins.add(new MavenInsertPointFacade(virtualDeviceFX, i, this, pluginValues.get(i)));
        }
        // Only update events are handled, and these come from the extractor, that is, from a
        // reference change on an insert point.
        plugins.addListener((ListChangeListener<MavenInsertPointFacade>) c -> {
            while (c.next()) {
                if (c.wasUpdated()) {
                    for (int i = c.getFrom(); i < c.getTo(); i++) {
                        MavenInsertPointFacade updated = c.getList().get(i);

                        PluginReference reference = updated.getReference();
                        // An empty insert, with a null reference, is skipped and leaves
                        // gainReductionChannel as it was.
                        if (reference != null) {
                            int code = reference.getType();
                            MavenData.PluginType fromCode = MavenData.PluginType.getFromCode(code);
                            if (Objects.equals(fromCode, MavenData.PluginType.DYNAMIC)) {


                                // The reference's idx indexes the raw list of dynamic
                                // gain-reduction channels; for example, idx 2 picks its third
                                // element.
                                int idx = reference.getIdx();
                                BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
                                MavenRawFacade rawFacade = facade.getRawFacade();
                                List<MavenPluginChannelFX> rawDynamicGainReductions = rawFacade.getRawDynamicGainReductions();

                                gainReductionChannel = rawDynamicGainReductions.get(idx);
                            }
                        }
                    }
                }
            }

        });
        // One guard per insert point, sized from the plugins list (four), all starting unlocked.
        bypassFlags = new boolean[getPluginsUnmodifiable().size()];
        Arrays.fill(bypassFlags, true);
    }

    /**
     * Adds the listeners and link bindings and fills the plugin link list; until this runs, the
     * link flags are unbound and the meter source is never recomputed.
     */
    public void initListeners() {
        meterSourceProperty().addListener(observable -> onMeterSourceChanged());
        channelStyleProperty().addListener(observable -> {
            // An invalidation listener fires again only after the value has been read, so each of
            // these getter calls re-arms it for the next change.
            getChannelStyle();
            onMeterSourceChanged();
        });
        muteProperty().addListener((InvalidationListener) observable -> {
            isMute();
            onMeterSourceChanged();
        });

        // A change of an insert's reference or bypass can change which channel the meter reads, so
        // both trigger a recompute.
        for (MavenInsertPointFacade insertPointFacade : getPluginsUnmodifiable()) {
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
        MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
        levelLinked.bind(linkFacade.getLevelLinkBinding(this));
        muteLinked.bind(linkFacade.getMuteLinkBinding(this));
        // Flag i is bound to the link facade's binding for insert i, so list position matches
        // insert index.
        for (int i = 0; i < 4; i++) {
            ReadOnlyBooleanWrapper booleanWrapper = new ReadOnlyBooleanWrapper();
            booleanWrapper.bind(linkFacade.getPluginLinkBinding(this, i));
            internalPluginsLinkedWrappers.add(booleanWrapper);
        }

        // setAll replaces the contents in one change.
        internalPluginsLinked.setAll(internalPluginsLinkedWrappers.stream().map(ReadOnlyBooleanWrapper::getReadOnlyProperty).collect(Collectors.toList()));
        // Computes the meter source once for the current state.
        onMeterSourceChanged();
    }

    public ObservableList<ReadOnlyBooleanProperty> getPluginsLinkedUnmodifiable() {
        return pluginsLinked;
    }

    /**
     * Goes through the link facade; the local flag changes only through its binding.
     */
    public void setPluginLinked(int pluginNumber, boolean pluginLinked) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
        linkFacade.setPluginLinked(this, pluginNumber, pluginLinked);
    }

    public boolean isPluginLinked(int pluginNumber) {
        // Throws IndexOutOfBoundsException before initListeners has filled the list.
        return pluginsLinked.get(pluginNumber).get();
    }

    public ReadOnlyBooleanProperty levelLinkedProperty() {
        return levelLinked.getReadOnlyProperty();
    }

    public void setLevelLinked(boolean levelLinked) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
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
        MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
        linkFacade.setMuteLinked(this, muteLinked);
    }

    public boolean isMuteLinked() {
        return muteLinked.get();
    }

    public ReadOnlyIntegerProperty meterSourceProperty() {
        return meterSource.getReadOnlyProperty();
    }

    /**
     * Example: A is linked to B and B has its level link set. A.setMeterSource(3) locks A, writes
     * 3, and calls B.setMeterSource(3). If B mirrors back to A, that call returns at once because
     * A's flag is false.
     */
    public void setMeterSource(int meterSource) {
        if (meterSourceFlag) {
            // An equal value causes no write and no mirroring.
            if (getMeterSource() != meterSource) {
                meterSourceFlag = false;
                meterSourceValue.setValue(meterSource);
                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
                if (linkFacade.isLinkEnabled(this)) {
                    MavenDspChannelFX linked = linkFacade.getLinkedChannel(this);
                    // Meter source mirroring follows the level link flag; there is no separate
                    // meter source link.
                    if (linked.isLevelLinked()) {
                        linked.setMeterSource(meterSource);
                    }
                }
                meterSourceFlag = true;
            }
        }
    }

    public int getMeterSource() {
        return meterSource.get();
    }

    public ObservableList<MavenInsertPointFacade> getPluginsUnmodifiable() {
        return plugins;
    }

    /**
     * Same write-then-mirror pattern as setMeterSource, using the level link. The equality test is
     * exact double comparison, so a tiny difference still writes and mirrors.
     */
    @Override
    public void setLevel(double level) {
        if (levelFlag) {
            if (getLevel() != level) {
                levelFlag = false;
                super.setLevel(level);
                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
                if (linkFacade.isLinkEnabled(this)) {
                    MavenDspChannelFX linked = linkFacade.getLinkedChannel(this);
                    if (linked.isLevelLinked()) {
                        linked.setLevel(level);
                    }
                }
                levelFlag = true;
            }
        }
    }

    /**
     * Same pattern again, but the linked channel's mute link decides whether the value is
     * mirrored.
     */
    @Override
    public void setMute(boolean mute) {
        if (muteFlag) {
            if (this.isMute() != mute) {
                muteFlag = false;
                super.setMute(mute);
                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                MavenLinkFacade linkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLinkFacade();
                if (linkFacade.isLinkEnabled(this)) {
                    MavenDspChannelFX linked = linkFacade.getLinkedChannel(this);
                    if (linked.isMuteLinked()) {
                        linked.setMute(mute);
                    }
                }
                muteFlag = true;
            }
        }
    }

    /**
     * The reading comes from whichever channel onMeterSourceChanged last selected.
     */
    @Override
    public double getLevelMeter() {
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
     * The helper picks the channel from this channel and the current index. Calling bind again
     * replaces the previous max-meter binding, so only the latest choice drives it.
     */
    public void onMeterSourceChanged() {
        levelMeterSource = MavenDspMeterSourceHelper.getMeterSource(this, getMeterSource());
        internalMaxLevelMeterProperty().bind((levelMeterSource.maxLevelMeterProperty()));
    }

    /**
     * Casts the superclass style value; this throws ClassCastException if it is not a component
     * domain element.
     */
    public ComponentDomainElementFX<?> getChannelStyleComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) styleValue;
    }

    /**
     * Setting the reference fires both the update listener from the constructor and the reference
     * listener from initListeners.
     */
    public synchronized void changePlugin(int insertIdx, PluginReference reference) {
        MavenInsertPointFacade insertPoint = plugins.get(insertIdx);
        insertPoint.setReference(reference);
    }

    /**
     * Per-insert guard with the same pattern as setLevel, but bypass is never mirrored to a linked
     * channel.
     */
    public synchronized void bypassPlugin(int insertIdx, boolean bypass) {
        if (bypassFlags[insertIdx]) {
            if (getPluginsUnmodifiable().get(insertIdx).isBypass() != bypass) {
                bypassFlags[insertIdx] = false;
                plugins.get(insertIdx).setBypass(bypass);
                bypassFlags[insertIdx] = true;
            }
        }
    }

    /**
     * Resolves each insert's reference to a facade and returns the position of the first match, or
     * -1. pluginFacade must not be null, since equals is called on it.
     */
    public int getPluginIndex(PluginFacade<?> pluginFacade) {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();

        for (int i = 0; i < getPluginsUnmodifiable().size(); i++) {
            PluginFacade<?> fromReference = dspFacade.getPluginFacadeFromReference(getPluginsUnmodifiable().get(i).getReference());
            if (pluginFacade.equals(fromReference)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the insert's own index, not the loop position, for the first non-empty insert whose
     * type code matches; -1 if none does.
     */
    public int getPluginIndex(MavenData.PluginType pluginType){
        for(MavenInsertPointFacade insertPointFacade : getPluginsUnmodifiable()){
            if(insertPointFacade.getReference() != null && insertPointFacade.getReference().getType() == pluginType.getCode()){
                return insertPointFacade.getIndex();
            }
        }

        return -1;
    }

    /**
     * Before initListeners the plugin flag list is empty, so only the level and mute flags can
     * make this true.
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

    /**
     * Adds the snapshot boolean properties of each insert's bypass origin to the list returned by
     * the superclass, changing that list in place.
     */
    @Override
    public List<BooleanProperty> getAllScopeSetProperties() {
        List<BooleanProperty> scopeSetProperties = super.getAllScopeSetProperties();
        SnapshotScopeSetFX scopeSetFX = getVirtualDeviceFX().getSnapshotService().getScopeSetFX();

        for(MavenInsertPointFacade insertPointFacade : getPluginsUnmodifiable()){
            scopeSetProperties.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(insertPointFacade.getBypassComponentDomainElementFX().getOrigin()));
        }

        return scopeSetProperties;
    }

    /**
     * Null until a dynamics-type reference has been seen on some insert point.
     */
    public MavenPluginChannelFX getGainReductionChannel() {
        return gainReductionChannel;
    }
}
