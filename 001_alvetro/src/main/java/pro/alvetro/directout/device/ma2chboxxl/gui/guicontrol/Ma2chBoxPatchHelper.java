/*
 * Keeps one helper per device that routes input channels to three fixed pairs of outputs (phones,
 * line, AES) through the device's direct-out patch map, and mirrors each of those six outputs'
 * current source into a JavaFX property. getInstance caches helpers per VirtualDeviceFX in a
 * static concurrent map until deleteInstance drops them. The patch methods write routings and call
 * update, while the next and prec methods step the current sources forward or back within their
 * input type: one place in mono mode, two otherwise. A map listener set up in the constructor
 * copies every change to those six patch entries back into the source properties, so the
 * properties follow the patch map.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableMap;
import javafx.collections.WeakMapChangeListener;

import org.jetbrains.annotations.Nullable;

import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Implements RefsHolder so the constructor can keep its map listener strongly reachable through
 * the refs set while the patch map only holds a weak wrapper.
 */
public class Ma2chBoxPatchHelper implements RefsHolder {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * The six outputs are resolved once in the constructor and never reassigned.
     */
    private final ChannelOutFX phones1;
    private final ChannelOutFX phones2;
    private final ChannelOutFX line1;
    private final ChannelOutFX line2;
    private final ChannelOutFX aes1;
    private final ChannelOutFX aes2;
    private final DirectOutFX directOutFX;
    /**
     * Each source property holds the input patched to the matching output, or null when that
     * output has no patch entry.
     */
    private final SimpleObjectProperty<ChannelInFX> phones1Source;
    private final SimpleObjectProperty<ChannelInFX> phones2Source;
    private final SimpleObjectProperty<ChannelInFX> line1Source;
    private final SimpleObjectProperty<ChannelInFX> line2Source;
    private final SimpleObjectProperty<ChannelInFX> aes1Source;
    private final SimpleObjectProperty<ChannelInFX> aes2Source;
    /**
     * Created lazily by getStrongReferencesSet.
     */
    private HashSet<Object> refs;

    /**
     * Finds the input after the given one in the list of the type whose identifier matches the
     * channel's type id, stepping two places when stereo. Returns null if no type matches, and the
     * channel itself when the step runs past the end: with 8 channels, index 6 in stereo gives 8,
     * which is not below 8, so the channel stays.
     */
    @Nullable
    private ChannelInFX nextChannel(ChannelInFX channelInFX, boolean stereo) {
        Optional<ChannelTypeInFX> optional = virtualDeviceFX.getChannelTypeInList().stream()
                .filter(channelType -> Objects.equals(channelType.getIdentifier(), channelInFX.getTypeId()))
                .findFirst();
        if (optional.isEmpty())
            return null;
        ChannelTypeInFX channelTypeInFX = optional.get();
        List<ChannelInFX> list = channelTypeInFX.getChannelInList();
        int index = list.indexOf(channelInFX);
        int size = channelTypeInFX.getChannelInList().size();
        if (stereo)
            index = index + 2;
        else
            index++;
        if (index >= size)
            return channelInFX;
        return list.get(index);
    }

    /**
     * Mirror of nextChannel. Stepping before the start returns the channel itself; index 1 in
     * stereo gives -1, so it stays put.
     */
    @Nullable
    private ChannelInFX prevChannel(ChannelInFX channelInFX, boolean stereo) {
        Optional<ChannelTypeInFX> optional = virtualDeviceFX.getChannelTypeInList().stream()
                .filter(channelType -> Objects.equals(channelType.getIdentifier(), channelInFX.getTypeId()))
                .findFirst();
        if (optional.isEmpty())
            return null;
        ChannelTypeInFX channelTypeInFX = optional.get();
        List<ChannelInFX> list = channelTypeInFX.getChannelInList();
        int index = list.indexOf(channelInFX);
        if (stereo)
            index = index - 2;
        else
            index--;
        if (index < 0)
            return channelInFX;
        return list.get(index);
    }

    /**
     * Builds a two-slot list in output order, treating odd channel numbers as the first of a pair:
     * number 3 pairs with the next channel, number 4 with the previous. A null channel yields two
     * nulls, a failed type lookup leaves null in the neighbour slot, and at a list edge the
     * channel fills both slots.
     */
    private List<ChannelInFX> stereoPair(ChannelInFX channelInFX) {
        if (channelInFX == null) {
            ArrayList<ChannelInFX> channelInFXES = new ArrayList<>();
            channelInFXES.add(null);
            channelInFXES.add(null);
            return channelInFXES;

        }
        List<ChannelInFX> tmp = new ArrayList<>();
        if (channelInFX.getNumber() % 2 == 1) {
            tmp.add(channelInFX);
            tmp.add(nextChannel(channelInFX, false));
        } else {
            tmp.add(prevChannel(channelInFX, false));
            tmp.add(channelInFX);
        }
        return tmp;
    }

    /**
     * A null input returns at once and leaves the patch map untouched. update runs once, after
     * both outputs are set.
     */
    private void patch(boolean stereo, ChannelInFX chIn, ChannelOutFX chOut1, ChannelOutFX chOut2) {
        if (chIn == null)
            return;
        if (stereo) {
            List<ChannelInFX> t = stereoPair(chIn);
            directOutFX.setPatch(chOut1, t.get(0));
            directOutFX.setPatch(chOut2, t.get(1));
        }
        else {
            directOutFX.setPatch(chOut1, chIn);
            directOutFX.setPatch(chOut2, chIn);
        }
        directOutFX.update();
    }

    /**
     * Public entry points. Each binds one fixed output pair to the shared patch routine.
     */
    public void patchPhones(ChannelInFX channelInFX, boolean stereo) {
        patch(stereo, channelInFX, phones1, phones2);
    }

    public void patchLine(ChannelInFX channelInFX, boolean stereo) {
        patch(stereo, channelInFX, line1, line2);
    }

    public void patchAES(ChannelInFX channelInFX, boolean stereo) {
        patch(stereo, channelInFX, aes1, aes2);
    }

    /**
     * Within this class, these properties are only set by the patch map listener.
     */
    public SimpleObjectProperty<ChannelInFX> phones1SourceProperty() {
        return phones1Source;
    }

    public SimpleObjectProperty<ChannelInFX> phones2SourceProperty() {
        return phones2Source;
    }

    public SimpleObjectProperty<ChannelInFX> line1SourceProperty() {
        return line1Source;
    }

    public SimpleObjectProperty<ChannelInFX> line2SourceProperty() {
        return line2Source;
    }

    public SimpleObjectProperty<ChannelInFX> aes1SourceProperty() {
        return aes1Source;
    }

    public SimpleObjectProperty<ChannelInFX> aes2SourceProperty() {
        return aes2Source;
    }

    /**
     * Mono mode reads only the first output's source and moves both outputs to the input after it.
     * Other modes move each output on its own by two places, so sources 1 and 2 become 3 and 4. An
     * output whose source is null is skipped.
     */
    private void patchNext(Ma2chBoxChannelSelector.Mode mode, ChannelInFX chIn1, ChannelInFX chIn2, ChannelOutFX chOut1, ChannelOutFX chOut2) {
        if (mode == Ma2chBoxChannelSelector.Mode.MONO) {
            if (chIn1 != null) {
                ChannelInFX next = nextChannel(chIn1, false);
                directOutFX.setPatch(chOut1, next);
                directOutFX.setPatch(chOut2, next);
                directOutFX.update();
            }
        } else {
            // Tracks whether either output was set, so update is called only when something
            // changed.
            boolean change = false;
            if (chIn1 != null) {
                ChannelInFX next = nextChannel(chIn1, true);
                directOutFX.setPatch(chOut1, next);
                change = true;
            }
            if (chIn2 != null) {
                ChannelInFX next = nextChannel(chIn2, true);
                directOutFX.setPatch(chOut2, next);
                change = true;
            }
            if (change)
                directOutFX.update();
        }
    }

    /**
     * Backward counterpart of patchNext. At the start of the list, the source stays the same, but
     * setPatch and update still run.
     */
    private void patchPrec(Ma2chBoxChannelSelector.Mode mode, ChannelInFX chIn1, ChannelInFX chIn2, ChannelOutFX chOut1, ChannelOutFX chOut2) {
        if (mode == Ma2chBoxChannelSelector.Mode.MONO) {
            if (chIn1 != null) {
                ChannelInFX prec = prevChannel(chIn1, false);
                directOutFX.setPatch(chOut1, prec);
                directOutFX.setPatch(chOut2, prec);
                directOutFX.update();
            }
        } else {
            boolean change = false;
            if (chIn1 != null) {
                ChannelInFX prec = prevChannel(chIn1, true);
                directOutFX.setPatch(chOut1, prec);
                change = true;
            }
            if (chIn2 != null) {
                ChannelInFX prec = prevChannel(chIn2, true);
                directOutFX.setPatch(chOut2, prec);
                change = true;
            }
            if (change)
                directOutFX.update();
        }
    }

    /**
     * The steps read sources from the mirrored properties, so they rely on the listener having
     * kept them in step with the patch map.
     */
    void nextPhones(Ma2chBoxChannelSelector.Mode mode) {
        patchNext(mode, phones1Source.get(), phones2Source.get(), phones1, phones2);
    }

    void precPhones(Ma2chBoxChannelSelector.Mode mode) {
        patchPrec(mode, phones1Source.get(), phones2Source.get(), phones1, phones2);
    }

    void nextLine(Ma2chBoxChannelSelector.Mode mode) {
        patchNext(mode, line1Source.get(), line2Source.get(), line1, line2);
    }

    void precLine(Ma2chBoxChannelSelector.Mode mode) {
        patchPrec(mode, line1Source.get(), line2Source.get(), line1, line2);
    }

    void nextAES(Ma2chBoxChannelSelector.Mode mode) {
        patchNext(mode, aes1Source.get(), aes2Source.get(), aes1, aes2);
    }

    void precAES(Ma2chBoxChannelSelector.Mode mode) {
        patchPrec(mode, aes1Source.get(), aes2Source.get(), aes1, aes2);
    }

    /**
     * Private, so instances come only from getInstance. Outputs are taken from fixed positions in
     * the output type list: type 4 feeds the phones fields, type 5 the line fields and type 3 the
     * AES fields, each using the first two entries of the type's complete channel list. A list
     * that is shorter, or holds other types there, makes these lookups throw.
     */
    private Ma2chBoxPatchHelper(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        ChannelOutFX phones1 = ((ChannelTypeOutFX) (virtualDeviceFX.getChannelTypeOutList())
                .get(4))
                .getCompleteChannelOutList()
                .get(0);
        this.phones1 = phones1;
        this.phones2 = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList()
                .get(4))
                .getCompleteChannelOutList()
                .get(1);
        this.line1 = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList()
                .get(5))
                .getCompleteChannelOutList()
                .get(0);
        this.line2 = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList()
                .get(5))
                .getCompleteChannelOutList()
                .get(1);
        this.aes1 = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList()
                .get(3))
                .getCompleteChannelOutList()
                .get(0);
        this.aes2 = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList()
                .get(3))
                .getCompleteChannelOutList()
                .get(1);

        directOutFX = virtualDeviceFX.getDirectOut();
        ObservableMap<ChannelOutFX, ChannelInFX> patches = directOutFX.getPatches();
        // Seeded from the current patches, so the properties are correct before any change event
        // arrives.
        phones1Source = new SimpleObjectProperty<>(patches.get(phones1));
        phones2Source = new SimpleObjectProperty<>(patches.get(phones2));
        line1Source = new SimpleObjectProperty<>(patches.get(line1));
        line2Source = new SimpleObjectProperty<>(patches.get(line2));
        aes1Source = new SimpleObjectProperty<>(patches.get(aes1));
        aes2Source = new SimpleObjectProperty<>(patches.get(aes2));

        // Checks each change's key against all six outputs. An added value, which in JavaFX
        // includes a replacement, is copied in; a pure removal clears the property to null.
        MapChangeListener<ChannelOutFX, ChannelInFX> channelOutFXChannelInFXMapChangeListener = change -> {
            if (change.getKey().equals(phones1)) {
                if(change.wasAdded()) {
                    phones1Source.setValue(change.getValueAdded());
                } else if(change.wasRemoved()) {
                    phones1Source.setValue(null);
                }
            }
            if (change.getKey().equals(phones2)) {
                if(change.wasAdded()) {
                    phones2Source.setValue(change.getValueAdded());
                } else if(change.wasRemoved()) {
                    phones2Source.setValue(null);
                }
            }
            if (change.getKey().equals(line1)) {
                if(change.wasAdded()) {
                    line1Source.setValue(change.getValueAdded());
                } else if(change.wasRemoved()) {
                    line1Source.setValue(null);
                }
            }
            if (change.getKey().equals(line2)) {
                if(change.wasAdded()) {
                    line2Source.setValue(change.getValueAdded());
                } else if(change.wasRemoved()) {
                    line2Source.setValue(null);
                }
            }
            if (change.getKey().equals(aes1)) {
                if(change.wasAdded()) {
                    aes1Source.setValue(change.getValueAdded());
                } else if(change.wasRemoved()) {
                    aes1Source.setValue(null);
                }
            }
            if (change.getKey().equals(aes2)) {
                if(change.wasAdded()) {
                    aes2Source.setValue(change.getValueAdded());
                } else if(change.wasRemoved()) {
                    aes2Source.setValue(null);
                }
            }
        };

        // Held strongly here because the map only gets a weak wrapper; without this the listener
        // could be collected and the properties would stop updating.
        this.storeStrongReference(channelOutFXChannelInFXMapChangeListener);

        // The weak wrapper keeps the patch map from holding the listener strongly, and the
        // listener captures this helper, so the map does not keep the helper alive.
        patches.addListener((MapChangeListener<? super ChannelOutFX, ? super ChannelInFX>) new WeakMapChangeListener(channelOutFXChannelInFXMapChangeListener));

    }

    /**
     * Creates the set on first use and returns the same set afterwards.
     */
    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null)
            refs = new HashSet<>();
        return refs;
    }


    /**
     * One helper per device; the constructor's listener and properties are built only once per
     * key.
     */
    private static final Map<VirtualDeviceFX, Ma2chBoxPatchHelper> map = new ConcurrentHashMap<>();

    /**
     * computeIfAbsent runs the constructor only when the device has no cached helper, so repeated
     * calls share the same properties and listener.
     */
    public static Ma2chBoxPatchHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        return map.computeIfAbsent(virtualDeviceFX, Ma2chBoxPatchHelper::new);
    }

    /**
     * Only removes the cache entry. A helper still referenced elsewhere stays alive and keeps
     * listening to the patch map.
     */
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        map.remove(virtualDeviceFX);
    }

}
