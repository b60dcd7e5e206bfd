/*
 * Display-only indicator tied to one clock source index. check sets the text to clockBase or to a
 * dash, depending on how this button's index compares with clockSource. The constructor calls
 * check once to set the initial text. It then registers a single listener, through weak wrappers,
 * on both clockSource and clockBase, so a change to either property reruns check. The wrappers
 * hold the listener only weakly, so it is kept in the set from getStrongReferencesSet, which ties
 * its lifetime to this button.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button;

import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Insets;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SpecificClockBaseBtn extends ReadOnlyButton implements RefsHolder {
    public Integer getSourceIdx() {
        return sourceIdx;
    }

    private final Integer sourceIdx;

    private void check(PropertyFX clockSourceProperty, PropertyFX clockBaseProperty) {
        if(getSourceIdx() == clockSourceProperty.getValue())
            setText((String) clockBaseProperty.getValue());
        else setText("-");
    }

    public SpecificClockBaseBtn(VirtualDeviceFX virtualDeviceFX, Integer sourceIdx) {
        super(virtualDeviceFX,"",100, 25);
        // Zero padding, mouse transparency and no focus traversal make this a pure indicator that
        // cannot be clicked or tabbed to.
        setPadding(new Insets(0,0,0,0));
        setMouseTransparent(true);
        setFocusTraversable(false);

        this.sourceIdx = sourceIdx;
        PropertyFX clockSourceProperty = virtualDeviceFX.getProperty("clockSource");
        PropertyFX clockBaseProperty = virtualDeviceFX.getProperty("clockBase");

        check(clockSourceProperty, clockBaseProperty);

        final InvalidationListener invalidationListener = observable -> {
            check(clockSourceProperty, clockBaseProperty);
        };
        
        // keeps the listener reachable, the properties only hold it weakly
        storeStrongReference(invalidationListener);

        clockSourceProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        clockBaseProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    private HashSet<Object> refs;

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // The set is created lazily on the first request and the same instance is returned
        // afterwards.
        if(refs == null)
            refs = new HashSet<>();
        return refs;
    }

}
