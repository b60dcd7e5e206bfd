/*
 * Base meter eye for one output block of a MADI Netbase module, subclassed per block letter.
 * linkToProperties mirrors the module's network mute-all flag into myMuteAll and installs a
 * double-click handler that opens the block's output tab. updateStatus pushes that flag to the
 * display after the parent refresh. The block and module indices also build the spill-type
 * constant name, and getChModeProperty supplies each slot's channel mode to the offset bindings of
 * later blocks.
 */
package pro.alvetro.directout.gui.maven.metereye.madinetbase.out;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade.ChannelCount;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.metereye.madinetbase.MavenMadiNetbaseMeterEye;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ArraysUtils;

public class MavenMadiNetbaseOutputMeterEye extends MavenMadiNetbaseMeterEye {

	/**
	 * Created in linkToProperties, so it is null until that call.
	 */
	@DefaultListenable
	private BooleanProperty myMuteAll;

	public MavenMadiNetbaseOutputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot theSlot, int blockIdx) {
		super(virtualDeviceFX, theSlot, blockIdx);
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		super.linkToProperties(virtualDeviceFX);
		myMuteAll = new SimpleBooleanProperty(false);
		// The property name is one-based: module index 0 reads muteAllNetwork1.
		PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAllNetwork" + (moduleFacade.getIdx() + 1));
		myMuteAll.bind(Bindings.createBooleanBinding(() -> muteAllProperty.getValue(Boolean.class), muteAllProperty.valueProperty()));
		
		TabKey[] tmp = getSpecificTab();
		// The tab path is computed once at link time, with OUTPUT first and then the slot- and
		// block-specific keys.
		TabKey[] goTo = ArraysUtils.prepend(tmp, MavenTabNames.OUTPUT);
		// a double click opens the matching output tab
		setOnMouseClicked(event -> {
			if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() >= 2) {
				GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, goTo);
			}
		});
	}

	@Override
	public void updateStatus() {
		super.updateStatus();
		boolean muteAll = myMuteAll.get();
        setMuteAll(muteAll);
	}
	
	@Override
	protected MavenMeterSpillType getTheSpillType() {
		int moduleIdx = moduleFacade.getIdx();
		char slotCh = (char)('A'+(char)blockIdx);
		// For example, module index 0 and block index 2 give MADI_NETBASE_1_C_OUT; valueOf throws
		// IllegalArgumentException if no such constant exists.
		String typeName = "MADI_NETBASE_" + (1+moduleIdx) + "_" + slotCh + "_OUT";
		return MavenMeterSpillType.valueOf(typeName);
	}
	
	@Override
	protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		// Returns the output channels of this slot, with an unchecked cast to the caller's channel
		// type.
		return (List<C>) theFacade.getOutputChannelsFromSlot(theSlot);
	}

	@Override
	protected ReadOnlyObjectProperty<ChannelCount> getChModeProperty(ProdigyMadi2SlotFacade slotFacade) {
		return slotFacade.chModeProperty();
	}
	
	protected TabKey[] getSpecificTab() {
		return BasicMavenFacade.getSpecificNetOutputTab(theSlot, blockIdx);
	}
	
}
