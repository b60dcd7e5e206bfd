/*
 * Mirrors one insert slot of a DSP channel, turning its "reference" and "bypass" values into
 * read-only properties. Call initListeners after construction: it watches the slot's reference and
 * the channel style and applies both once at start. Each change goes through updateLabel. That
 * method resolves the plugin through the device's DSP facade and records, in that facade's shared
 * plugin-to-channel map, which channel holds the plugin. An assigned plugin gets its insert
 * position, a label made from the channel label plus " - I" and the slot number, and a bypass
 * bound to this slot. A released plugin goes back to "Unassigned", position -1 and bypassed.
 */
package pro.alvetro.directout.device.prodigyMX.facade.plugin;

import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXPluginFactory;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInsertPointFacade {

    private final ValueFX referenceValue;
    private final ValueFX bypassValue;

    private final ReadOnlyObjectWrapper<PluginReference> reference;

    private final ReadOnlyBooleanWrapper bypass;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Stored one-based: a constructor index of 0 becomes 1 here. The zero-based form (index - 1)
     * is what plugins receive as their insert position and what getIndex returns.
     */
    private final int index;

    private final ProdigyMXDspChannelFX channelFX;

    /**
     * Label bound into a plugin when it leaves this slot.
     */
    private final StringProperty defaultPluginLabel;


    public ProdigyMXInsertPointFacade(VirtualDeviceFX virtualDeviceFX, int index, ProdigyMXDspChannelFX channelFX,
                                      Map<String, ValueFX> valuesMap) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.index = index + 1;
        this.channelFX = channelFX;
        this.defaultPluginLabel = new SimpleStringProperty("Unassigned");

        referenceValue = valuesMap.get("reference");
        bypassValue = valuesMap.get("bypass");

        reference = new ReadOnlyObjectWrapper<>();
        bypass = new ReadOnlyBooleanWrapper();

        // A missing entry leaves its property unbound, so getReference gives null and isBypass
        // gives false. The matching setter would then throw a NullPointerException.
        if (referenceValue != null) {
            reference.bind(Bindings.createObjectBinding(()
                            -> (PluginReference) referenceValue.getValue(PluginReference.class),
                    referenceValue.valueProperty()));
        }

        if (bypassValue != null) {
            bypass.bind(Bindings.createBooleanBinding(() -> (Boolean) bypassValue.getValue(Boolean.class),
                    bypassValue.valueProperty()));
        }
    }


    private void updateLabel(PluginReference pluginReference,
                             ObservableStringValue label, boolean removed) {

        ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade();

        PluginFacade<?> pluginFacade = dspFacade.getPluginFacadeFromReference(pluginReference);

        // References with no matching plugin facade, such as an empty slot, change nothing.
        if (pluginFacade == null) return;

        Map<PluginFacade<?>, ProdigyMXDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap();

        if (removed) {
            // Resets the plugin only if the map still places it on this channel at this slot's
            // position. This way a plugin already moved to another slot is not reset by this
            // slot's stale reference.
            if (Objects.equals(pluginToChannelMap.get(pluginFacade), channelFX)
                    && pluginFacade.getInsertPosition() == index - 1) {
                pluginToChannelMap.remove(pluginFacade);

                pluginFacade.setInsertPosition(-1);
                pluginFacade.labelProperty().bind(defaultPluginLabel);
                pluginFacade.bypassedProperty().unbind();
                pluginFacade.setBypassed(true);
            }
            return;
        }

        // If the plugin is already placed on a channel whose duplicate-removal flag is set, every
        // other slot there holding it is emptied first. The flag is read from the channel that
        // holds the plugin, not from this slot's channel.
        if(pluginToChannelMap.containsKey(pluginFacade)) {
            ProdigyMXDspChannelFX dspChannelFX = pluginToChannelMap.get(pluginFacade);
            boolean forceDuplicatePluginRemoval = dspChannelFX.isForceDuplicatePluginRemoval();

            if(forceDuplicatePluginRemoval) {
                forcePluginRemoval(pluginToChannelMap.get(pluginFacade), pluginReference);

            }
        }

        // Overwrites any earlier mapping, so the plugin now belongs to this channel and slot. Its
        // label and bypass follow this slot's live values.
        pluginToChannelMap.put(pluginFacade, channelFX);
        pluginFacade.setInsertPosition(index - 1);
        pluginFacade.labelProperty().bind(label);
        pluginFacade.bypassedProperty().bind(bypassProperty());

    }

    private void forcePluginRemoval(ProdigyMXDspChannelFX channelFX, PluginReference pluginReference) {
        ObservableList<ProdigyMXInsertPointFacade> pluginsUnmodifiable = channelFX.getPluginsUnmodifiable();
        for (int i = 0; i < pluginsUnmodifiable.size(); i++) {
            ProdigyMXInsertPointFacade insertPointFacade = pluginsUnmodifiable.get(i);
            PluginReference reference = insertPointFacade.getReference();
            // Slots match when the plugin type and idx are equal, even if the reference objects
            // differ.
            if(reference.getType() == pluginReference.getType() && reference.getIdx() == pluginReference.getIdx()) {
                // skip this insert point itself
                if(!(channelFX == this.channelFX && this.index == (i + 1))) {
                    channelFX.changePlugin(i, ProdigyMXPluginFactory.createEmptyPluginReference());
                }
            }
        }
    }

    public void initListeners() {
        // The cast selects the ChangeListener overload, which receives old and new values so the
        // old plugin can be released.
        reference.addListener((ChangeListener<? super PluginReference>)
                (observable, oldValue, newValue) -> onReferenceChanged(oldValue, newValue));

        channelFX.channelStyleProperty().addListener((InvalidationListener) observable -> onStyleChanged());

        // Applies the values already present before the listeners existed.
        onReferenceChanged(null, getReference());
        onStyleChanged();

    }

    private void onStyleChanged() {
        PluginReference referenceValue = getReference();

        if (referenceValue == null) {
            return;
        }

        // Output channels number their slots in reverse: index 1 to 4 gives 4 to 1. For example,
        // index 1 on an output channel labelled "Out 3" gives "Out 3 - I4".
        int n = index;
        if (channelFX.getChannelStyle().equals(FaderData.ChannelStyle.OUTPUT_STYLE)) {
            n = 5 - index;
        }

        // Re-binds the current plugin's label with the new numbering; the removal branch is not
        // taken.
        updateLabel(referenceValue, Bindings.concat(channelFX.labelProperty(), " - I", n), false);
    }

    private void onReferenceChanged(PluginReference oldValue, PluginReference newValue) {
        // Releasing the old plugin before assigning the new one matters when both references
        // resolve to the same plugin facade. In that case the plugin ends up assigned rather than
        // reset.
        if (oldValue != null) {
            updateLabel(oldValue, defaultPluginLabel, true);
        }

        // Assignment waits until the channel has a style, because the slot number depends on it.
        if (newValue != null && channelFX.getChannelStyle() != null) {

            int n = index;
            if (channelFX.getChannelStyle().equals(FaderData.ChannelStyle.OUTPUT_STYLE)) {
                n = 5 - index;
            }
            updateLabel(newValue, Bindings.concat(channelFX.labelProperty(), " - I", n), false);
        }
    }

    public ReadOnlyObjectProperty<PluginReference> referenceProperty() {
        return reference.getReadOnlyProperty();
    }

    public PluginReference getReference() {
        return reference.get();
    }

    public void setReference(PluginReference reference) {
        this.referenceValue.setValue(reference);
    }

    public ReadOnlyBooleanProperty bypassProperty() {
        return bypass.getReadOnlyProperty();
    }

    public boolean isBypass() {
        return bypass.get();
    }

    public void setBypass(boolean bypass) {
        this.bypassValue.setValue(bypass);
    }

    public ComponentDomainElementFX<?> getReferenceComponentDomainElementFX() {
        // The casts throw ClassCastException if the stored values are not
        // ComponentDomainElementFX. A missing value gives null here and in the array below.
        return (ComponentDomainElementFX<?>) referenceValue;
    }

    public ComponentDomainElementFX<?> getBypassComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) bypassValue;
    }

    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[] {getReferenceComponentDomainElementFX(),
                getBypassComponentDomainElementFX()};
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public int getIndex() {
        return index - 1;
    }

}
