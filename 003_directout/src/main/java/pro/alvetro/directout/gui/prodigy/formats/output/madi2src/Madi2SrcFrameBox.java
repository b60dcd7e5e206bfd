/*
 * Vertical box with two pairs of frame-type combos, one pair for each of the two slots of a MADI
 * module. For each slot it shows either the regular combo or the legacy combo, depending on that
 * slot's legacy flag. The constructor stores the module number and calls setup. setup asks the
 * subclass to create the four combos and to resolve the module facade, then binds each combo's
 * visibility to the legacy property of slot 0 or slot 1.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcFrameBox extends VBox {

    /**
     * Used by setup to resolve the module facade, so it has to be set before setup runs.
     */
    protected int module;

    protected Madi2SrcFrameTypeCmb frameTypeCmb1;
    protected Madi2SrcFrameTypeCmb frameTypeCmb2;
    protected Madi2SrcLegacyFrameTypeCmb legacyFrameTypeCmb1;
    protected Madi2SrcLegacyFrameTypeCmb legacyFrameTypeCmb2;

    public Madi2SrcFrameBox(VirtualDeviceFX virtualDeviceFX, int module) {
        super(5);
        // This assignment must precede setup, which reads the field. Because setup runs inside
        // this constructor, subclass field initializers have not yet run when the subclass's
        // initControls is called.
        this.module = module;
        setup(virtualDeviceFX);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // initControls must assign all four combo fields first; setAll and the bindings below
        // dereference them.
        initControls(virtualDeviceFX);
        setAlignment(Pos.CENTER);

        BasicMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);

        // Slot 0 drives the combos ending in 1, and slot 1 drives those ending in 2.
        ProdigyMadi2SlotFacade slotFacade1 = moduleFacade.getSlotFacade(0);
        ProdigyMadi2SlotFacade slotFacade2 = moduleFacade.getSlotFacade(1);

        ReadOnlyBooleanProperty slot1Legacy = slotFacade1.legacyProperty();
        ReadOnlyBooleanProperty slot2Legacy = slotFacade2.legacyProperty();

        getChildren().setAll(
                frameTypeCmb1,
                legacyFrameTypeCmb1,
                frameTypeCmb2,
                legacyFrameTypeCmb2
        );

        // Only the combo box matching the slot's legacy mode is shown
        frameTypeCmb1.visibleProperty().bind(slot1Legacy.not());
        // managedProperty is bound as well as visibleProperty, so a hidden combo takes no space in
        // the VBox and the visible one of each pair fills its place.
        frameTypeCmb1.managedProperty().bind(slot1Legacy.not());

        legacyFrameTypeCmb1.visibleProperty().bind(slot1Legacy);
        legacyFrameTypeCmb1.managedProperty().bind(slot1Legacy);

        frameTypeCmb2.visibleProperty().bind(slot2Legacy.not());
        frameTypeCmb2.managedProperty().bind(slot2Legacy.not());

        legacyFrameTypeCmb2.visibleProperty().bind(slot2Legacy);
        legacyFrameTypeCmb2.managedProperty().bind(slot2Legacy);
    }

    protected abstract void initControls(VirtualDeviceFX virtualDeviceFX);

    protected abstract BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);
}
