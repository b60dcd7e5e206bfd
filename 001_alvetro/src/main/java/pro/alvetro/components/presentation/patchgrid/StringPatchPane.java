/*
 * Hosts a PatchPane whose keys and values are string properties, placed in a BorderPane inside a
 * tab stack pane. getPatchPane creates the PatchPane on first use. init then configures it with
 * the row and column counts given to the constructor and with fixed in/out header labels, and adds
 * it to this pane's children. Subclasses supply initColSelection and initLabelSelection, which run
 * each time setVirtualDeviceFX is called. setLinkToFX must come before setVirtualDeviceFX, and
 * init or getPatchPane before setPatchStrategy, because those methods dereference the fields that
 * these calls fill.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.List;

import javafx.beans.binding.StringExpression;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringPropertyBase;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class StringPatchPane extends RefsTabStackPane {

	private final Integer rowCount;
	private final Integer colCount;
	protected PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane;
	private VirtualDeviceFX virtualDeviceFX;
	protected final BorderPane borderPane = new BorderPane();

	private LinkToFX<SimpleStringProperty, SimpleStringProperty> linkToFX;

	public StringPatchPane(VirtualDeviceFX virtualDeviceFX, Integer rowCount, Integer colCount) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.rowCount = rowCount;
		this.colCount = colCount;
	}

	public PatchPane<SimpleStringProperty, SimpleStringProperty> getPatchPane(){
		// Built only once; later calls return the same instance, so init and setPatchStrategy work
		// on one shared pane.
		if (patchPane == null){
			// The anonymous subclass leaves selectKeyValList empty, so selecting a key/value pair
			// in this pane has no effect.
			patchPane = new PatchPane<>(virtualDeviceFX) {

				@Override
				protected void selectKeyValList(SimpleStringProperty key,
						SimpleStringProperty value) {
					
				}
				
			};
		}
		return patchPane;
	}

	public void init (List<SimpleStringProperty> keys, List<SimpleStringProperty> vals, String inLabel, String outLabel) {

		final PatchPane<SimpleStringProperty, SimpleStringProperty> patchPane = getPatchPane();
		
		// The four method references wrap a key or value as a StringExpression. The two lambdas
		// ignore their argument and return a new property holding outLabel or inLabel.
		// StringPropertyBase::set serves as both setters.
		patchPane.init(
				rowCount,
				colCount,
				StringExpression::stringExpression,
				StringExpression::stringExpression,
				StringExpression::stringExpression,
				StringExpression::stringExpression,
				channelTypeOutFX -> new SimpleStringProperty(outLabel),
				channelTypeInFX -> new SimpleStringProperty(inLabel),
				StringPropertyBase::set,
				StringPropertyBase::set
		);

		// The full and shown lists get the same keys and vals, so the grid starts with every entry
		// visible.
		patchPane.setAllKeyVal(keys, vals);
		patchPane.setShowedKeyVal(keys, vals);


		borderPane.setCenter(new StackPane(patchPane));

		setAlignment(borderPane, Pos.CENTER);
		borderPane.setPrefWidth(0);
		// NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the maximum width is clamped to the
		// preferred width set just above.
		borderPane.setMaxWidth(Double.NEGATIVE_INFINITY);
		
		patchPane.getControls().removePatchByName();

		this.getChildren().add(borderPane);

	}

	public void init(List<SimpleStringProperty> keys, List<SimpleStringProperty> vals) {
		// Uses "IN" and "OUT" as the default header labels.
		init(keys, vals, "IN", "OUT");
	}
	
	public void setLinkToFX(LinkToFX<SimpleStringProperty, SimpleStringProperty> link) {
		this.linkToFX = link;
	}

	public void setPatchStrategy(PatchStrategy<SimpleStringProperty, SimpleStringProperty> patchStrategy) {
		patchPane.setPatchStrategy(patchStrategy);
	}

	protected void updateStatus(boolean enabled) {
		if (enabled) {
			setOpacity(1.0);
		} else {
			// A disabled pane stays visible but is dimmed to 40% opacity.
			setOpacity(0.4);
		}
	}
	
	public VirtualDeviceFX getVirtualDeviceFX() {
		return virtualDeviceFX;
	}

	public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		// The link receives the pane and the new device before the subclass hooks run, so those
		// hooks can rely on both.
		linkToFX.setPatchPane(patchPane);
		linkToFX.setVirtualDeviceFX(virtualDeviceFX);
		initSnapshotBehavior();
	}
	
	private void initSnapshotBehavior() {
		initColSelection();
		initLabelSelection();
	}
	
	protected abstract void initColSelection();
	
	protected abstract void initLabelSelection();

}
