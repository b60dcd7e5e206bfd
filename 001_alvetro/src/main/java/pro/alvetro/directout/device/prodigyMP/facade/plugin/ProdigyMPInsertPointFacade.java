/*
 * Each insert point on a DSP channel is exposed as a plugin reference and a bypass flag, both
 * read-only and kept in step with the device values handed in. When the reference changes, the old
 * plugin is released and the new one is claimed. Through the shared plugin-to-channel map held by
 * the DSP facade, the claimed plugin gets this slot's position, a label built from the channel
 * label and slot number, and this slot's bypass state. initListeners must run after construction
 * to hook reference and channel-style changes and to claim the current plugin.
 */
package pro.alvetro.directout.device.prodigyMP.facade.plugin;

import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableStringValue;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPPluginFactory;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPInsertPointFacade {

    /**
     * Device values that back this insert point; the read-only wrappers below only mirror them, so
     * writes go through setReference and setBypass.
     */
    private final ValueFX referenceValue, bypassValue;
    private final ReadOnlyObjectWrapper<PluginReference> reference;
    private final ReadOnlyBooleanWrapper bypass;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Kept one-based (constructor adds 1); plugin insert positions and getIndex use index - 1 for
     * the zero-based slot.
     */
    private final int index;
    private final ProdigyMPDspChannelFX channelFX;
    private final StringProperty defaultPluginLabel;





    public ProdigyMPInsertPointFacade(VirtualDeviceFX virtualDeviceFX, int index, ProdigyMPDspChannelFX channelFX, Map<String, ValueFX> valuesMap) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.index = index + 1;
        this.channelFX = channelFX;
        // Label a plugin is bound to once no insert point holds it.
        this.defaultPluginLabel = new SimpleStringProperty("Unassigned");

        referenceValue = valuesMap.get("reference");
        bypassValue = valuesMap.get("bypass");
        reference = new ReadOnlyObjectWrapper<>();
        bypass = new ReadOnlyBooleanWrapper();

        // The wrapper follows the device value through a binding; without a "reference" entry it
        // keeps its initial null.
        if(referenceValue != null)
            reference.bind(Bindings.createObjectBinding(() -> (PluginReference) referenceValue.getValue(), referenceValue.valueProperty()));

        if(bypassValue != null)
            bypass.bind(Bindings.createBooleanBinding(() -> (Boolean) bypassValue.getValue(), bypassValue.valueProperty()));
    }




    /**
     * With removed set, the plugin is detached from this slot; otherwise it is registered to this
     * channel and slot, and its label and bypass are bound to this insert point. References with
     * no matching plugin facade are ignored.
     */
    private void updateLabel(PluginReference pluginReference, ObservableStringValue label, boolean removed){
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        PluginFacade<?> pluginFacade = dspFacade.getPluginFacadeFromReference(pluginReference);

        if(pluginFacade == null)
            return;

        Map<PluginFacade<?>, ProdigyMPDspChannelFX> pluginToChannelMap = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getPluginToChannelMap();

        if(removed) {
            // Detaches only if the map still assigns the plugin to this channel at this slot, so
            // releasing a reference another slot has since claimed leaves that claim alone.
            if(Objects.equals(pluginToChannelMap.get(pluginFacade), channelFX) && pluginFacade.getInsertPosition() == index - 1) {
                pluginToChannelMap.remove(pluginFacade);
                pluginFacade.setInsertPosition(-1);
                pluginFacade.labelProperty().bind(defaultPluginLabel);

                // A bound JavaFX property cannot be set, so the binding is dropped before the
                // plugin is forced to bypassed.
                pluginFacade.bypassedProperty().unbind();
                pluginFacade.setBypassed(true);
            }
        } else {
            // If the plugin already sits on a channel that forces duplicate removal, its other
            // uses on that channel are emptied before this slot takes it.
            if(pluginToChannelMap.containsKey(pluginFacade)) {
                ProdigyMPDspChannelFX dspChannelFX = pluginToChannelMap.get(pluginFacade);

                if(dspChannelFX.isForceDuplicatePluginRemoval())
                    forcePluginRemoval(pluginToChannelMap.get(pluginFacade), pluginReference);
            }

            // put replaces any previous owner, so the latest claiming slot owns the plugin's
            // position, label and bypass.
            pluginToChannelMap.put(pluginFacade, channelFX);
            pluginFacade.setInsertPosition(index - 1);
            pluginFacade.labelProperty().bind(label);

            pluginFacade.bypassedProperty().bind(this.bypassProperty());
        }
    }



    /**
     * Scans the given channel's insert points and swaps every one holding the same plugin type and
     * idx for an empty reference, except this insert point itself.
     */
    private void forcePluginRemoval(ProdigyMPDspChannelFX channelFX, PluginReference pluginReference) {
        ObservableList<ProdigyMPInsertPointFacade> pluginsUnmodifiable = channelFX.getPluginsUnmodifiable();

        for(int i = 0; i < pluginsUnmodifiable.size(); i++) {
            ProdigyMPInsertPointFacade insertPointFacade = pluginsUnmodifiable.get(i);

            PluginReference reference = insertPointFacade.getReference();

            if(reference.getType() == pluginReference.getType() && reference.getIdx() == pluginReference.getIdx())
                if((channelFX != this.channelFX) || index != (i + 1))
                    channelFX.changePlugin(i, ProdigyMPPluginFactory.createEmptyPluginReference());
        }
    }

    /**
     * The direct calls after adding the listeners claim the plugin already referenced and apply
     * the current channel style.
     */
    public void initListeners() {
        reference.addListener((observable, oldValue, newValue) -> onReferenceChanged(oldValue, newValue));
        this.channelFX.channelStyleProperty().addListener((observable) -> onStyleChanged());

        onReferenceChanged(null, getReference());
        onStyleChanged();
    }







    private void onStyleChanged() {
        PluginReference referenceValue = getReference();

        if(referenceValue != null) {
            int n = index;
            // Output-style channels number slots in reverse: index 1 (constructor index 0) shows
            // "I1" normally but "I4" on an output channel, giving a label such as channel label +
            // " - I4".
            if(channelFX.getChannelStyle().equals(FaderData.ChannelStyle.OUTPUT_STYLE))
                n = 5 - index;
            updateLabel(referenceValue, Bindings.concat(this.channelFX.labelProperty(), " - I", n), false);
        }
    }



    private void onReferenceChanged(PluginReference oldValue, PluginReference newValue){
        // The old plugin is released before the new one is claimed, so one plugin moving between
        // references ends up registered here.
        if(oldValue != null)
            updateLabel(oldValue, defaultPluginLabel, true);

        // Claiming waits until the channel has a style, because the label number depends on it.
        if(newValue != null && this.channelFX.getChannelStyle() != null) {
            int n = index;
            if(channelFX.getChannelStyle().equals(FaderData.ChannelStyle.OUTPUT_STYLE))
                n = 5 - index;
            updateLabel(newValue, Bindings.concat(this.channelFX.labelProperty(), " - I", n), false);
        }

    }




    public ReadOnlyObjectProperty<PluginReference> referenceProperty() {
        return reference.getReadOnlyProperty();
    }

    public void setReference(PluginReference reference) {
        // Writes the device value; the bound wrapper then changes and, once initListeners has run,
        // triggers onReferenceChanged.
        referenceValue.setValue(reference);
    }

    public PluginReference getReference() {
        return reference.get();
    }


    public ReadOnlyBooleanProperty bypassProperty() {
        return bypass.getReadOnlyProperty();
    }

    public void setBypass(boolean bypass) {
        bypassValue.setValue(bypass);
    }

    public boolean isBypass() {
        return bypass.get();
    }

    public ComponentDomainElementFX<?> getReferenceComponentDomainElementFX() { return (ComponentDomainElementFX<?>) referenceValue;}

    public ComponentDomainElementFX<?> getBypassComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) bypassValue;
    }

    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[]{getReferenceComponentDomainElementFX() ,getBypassComponentDomainElementFX()};
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public int getIndex() {
        return index - 1;
    }
}
