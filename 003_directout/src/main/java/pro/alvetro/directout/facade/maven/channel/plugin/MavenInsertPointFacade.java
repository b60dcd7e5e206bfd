/*
 * Models one insert slot of a DSP channel and keeps the plugin assigned to it in step with the
 * device-wide plugin-to-channel map. The slot's "reference" and "bypass" ValueFX entries are
 * exposed as read-only properties through bindings, and the setters write back to those entries so
 * changes return through the bindings. Once initListeners has been called, every reference or
 * channel-style change binds the referenced plugin's label, insert position and bypass to this
 * slot, and releases the previously referenced plugin to an "Unassigned", bypassed state.
 * Assigning a plugin that another channel holds can clear that channel's slots when it asks for
 * forced duplicate removal.
 */
package pro.alvetro.directout.facade.maven.channel.plugin;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInsertPointFacade  {
    private final ValueFX referenceValue;
    private final ValueFX bypassValue;
    private final ReadOnlyObjectWrapper<PluginReference> reference;
    private final ReadOnlyBooleanWrapper bypass;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * One-based slot number: the constructor stores index + 1 and getIndex subtracts 1 again, so
     * plugin insert positions are compared against index - 1.
     */
    private final int index;
    private final MavenDspChannelFX channelFX;
    /**
     * Label bound to a plugin when it leaves this slot.
     */
    private final StringProperty defaultPluginLabel;
    private final BooleanProperty showInsertPoint;


    public MavenInsertPointFacade(VirtualDeviceFX virtualDeviceFX, int index, MavenDspChannelFX channelFX, Map<String, ValueFX> valuesMap) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.index = index + 1;
        this.channelFX = channelFX;
        this.defaultPluginLabel = new SimpleStringProperty("Unassigned");
        this.showInsertPoint = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onReferenceChanged(null, getReference());
            }
        };

        this.referenceValue = valuesMap.get("reference");
        this.bypassValue = valuesMap.get("bypass");

        this.reference = new ReadOnlyObjectWrapper<>();
        // Without a "reference" entry the property stays null, and the label logic below never
        // acts.
        if(referenceValue != null) {
            this.reference.bind(Bindings.createObjectBinding(
                    () -> referenceValue.getValue(PluginReference.class),
                    referenceValue.valueProperty())
            );
        }
        this.bypass = new ReadOnlyBooleanWrapper();
        if(bypassValue != null) {
            this.bypass.bind(Bindings.createBooleanBinding(
                    () -> (Boolean) bypassValue.getValue(Boolean.class),
                    bypassValue.valueProperty()
            ));
        }
    }

    /**
     * Looks up the plugin facade for the reference through the device's MavenFacade and ignores
     * references with no facade. Removal detaches the plugin only if this channel still owns it at
     * this slot's position, so a plugin another slot has taken over is left alone.
     */
    private void updateLabel(PluginReference pluginReference, ObservableStringValue label, boolean removed) {
        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = facade.getDspFacade();
        PluginFacade<?> pluginFacade = dspFacade.getPluginFacadeFromReference(pluginReference);
        if(pluginFacade == null) {
            return;
        }
        Map<PluginFacade<?>, MavenDspChannelFX> pluginToChannelMap = dspFacade.getPluginToChannelMap();
        if(removed) {
            if(Objects.equals(pluginToChannelMap.get(pluginFacade), channelFX) &&
                    pluginFacade.getInsertPosition() == index - 1) {
                pluginToChannelMap.remove(pluginFacade);
                // Position -1 together with a forced bypass marks the plugin as unassigned.
                pluginFacade.setInsertPosition(-1);
                pluginFacade.labelProperty().bind(defaultPluginLabel);
                // Unbinding first is needed because JavaFX refuses to set a bound property
                // directly.
                pluginFacade.bypassedProperty().unbind();
                pluginFacade.setBypassed(true);
            }
        } else {
            if(pluginToChannelMap.containsKey(pluginFacade)) {
                MavenDspChannelFX dspChannelFX = pluginToChannelMap.get(pluginFacade);
                // Only an owning channel that requests forced removal loses its duplicate slots;
                // otherwise the map entry is simply moved to this channel.
                if(dspChannelFX.isForceDuplicatePluginRemoval()) {
                    forcePluginRemoval(pluginToChannelMap.get(pluginFacade), pluginReference);
                }
            }
            pluginToChannelMap.put(pluginFacade, channelFX);
            pluginFacade.setInsertPosition(index - 1);
            // bind replaces any earlier binding, so the plugin now follows this slot's label and
            // bypass instead of its previous owner's.
            pluginFacade.labelProperty().bind(label);
            pluginFacade.bypassedProperty().bind(bypassProperty());
        }
    }

    /**
     * Scans the owning channel's slots and empties each one that references the same plugin type
     * and index, by changing it to an EMPTY reference, except this very slot.
     */
    private void forcePluginRemoval(MavenDspChannelFX channelFX, PluginReference pluginReference) {
        ObservableList<MavenInsertPointFacade> pluginsUnmodifiable = channelFX.getPluginsUnmodifiable();
        for (int i = 0; i < pluginsUnmodifiable.size(); i++) {
            MavenInsertPointFacade insertPointFacade = pluginsUnmodifiable.get(i);
            PluginReference reference = insertPointFacade.getReference();
            if(reference.getType() == pluginReference.getType() &&
                    reference.getIdx() == pluginReference.getIdx()) {
                // channelFX here is the parameter, the owning channel, compared with this slot's
                // own channel field together with the one-based position.
                if (channelFX != this.channelFX || index != i + 1) {
                    PluginReference emptyPluginReference = new PluginReference(MavenData.PluginType.EMPTY.getCode(), 0);
                    channelFX.changePlugin(i, emptyPluginReference);
                }
            }
        }
    }


    /**
     * Must be called once after construction; it registers the listeners and then applies the
     * current reference and style at once, because the listeners only fire on later changes.
     */
    public void initListeners() {
        reference.addListener((observable, oldValue, newValue) -> onReferenceChanged(oldValue, newValue));
        channelFX.channelStyleProperty().addListener(observable -> {
            onStyleChanged();
        });
        onReferenceChanged(null, getReference());
        onStyleChanged();
    }

    /**
     * Rebinds the current plugin's label when the channel style changes. The slot number is
     * reversed for output style: index 1 reads I1 on an input-style channel and I4 on an
     * output-style one.
     */
    private void onStyleChanged() {
        PluginReference referenceValue = getReference();
        if(referenceValue != null) {
            int n = index;
            FaderData.ChannelStyle myStyle = channelFX.getChannelStyle();
            if(Objects.equals(myStyle, FaderData.ChannelStyle.OUTPUT_STYLE)) {
                n = 5 - index;
            }
            updateLabel(referenceValue,
                    Bindings.concat(channelFX.labelProperty(), " - I",  n),
                    false);
        }
    }

    private void onReferenceChanged(PluginReference oldValue, PluginReference newValue) {
        if(oldValue != null) {
            updateLabel(oldValue, defaultPluginLabel, true);
        }
        if(newValue != null) {
            FaderData.ChannelStyle myStyle = channelFX.getChannelStyle();
            if(myStyle != null) {
                int n = index;
                if (Objects.equals(myStyle, FaderData.ChannelStyle.OUTPUT_STYLE)) {
                    n = 5 - index;
                }
                ObservableStringValue label = Bindings.concat(channelFX.labelProperty(), " - I",  n);
                if(!isShowInsertPoint()) {
                    label = channelFX.labelProperty();
                }
                updateLabel(newValue, label, false);
            }
        }
    }


    public boolean isShowInsertPoint() {
        return showInsertPoint.get();
    }


    public void setShowInsertPoint(boolean showInsertPoint) {
        this.showInsertPoint.set(showInsertPoint);
    }


    public ReadOnlyObjectProperty<PluginReference> referenceProperty() {
        return reference.getReadOnlyProperty();
    }


    public PluginReference getReference() {
        return reference.get();
    }

    public void setReference(PluginReference reference) {
        // Writes the device value; the reference property follows through its binding, which
        // drives onReferenceChanged once initListeners has run.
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
        return (ComponentDomainElementFX<?>) referenceValue;
    }

    public ComponentDomainElementFX<?> getBypassComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) bypassValue;
    }

    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[]{getReferenceComponentDomainElementFX(), getBypassComponentDomainElementFX()};
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Zero-based slot position, the same scale as the plugin insert position.
     */
    public int getIndex() {
        return index - 1;
    }
}
