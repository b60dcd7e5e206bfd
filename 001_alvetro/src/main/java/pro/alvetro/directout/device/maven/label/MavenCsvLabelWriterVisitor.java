/*
 * Writes a Maven device's name and channel labels as semicolon-separated text, one record per
 * line, in the order MavenCsvLabelReaderVisitor reads it back. visit(VirtualDeviceFX) writes the
 * device type and name, then an INPUT header with each slot's header and input channel lines, an
 * OUTPUT header with the output lines, and finally one headed section each for flex channels,
 * matrix masters and sources, summing busses, input managers, inserts and groups. Changing the
 * order or the number of lines written here needs the same change in the reader.
 */
package pro.alvetro.directout.device.maven.label;

import java.util.List;

import pro.alvetro.components.util.label.CsvLabelsConstants;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerFacade;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class MavenCsvLabelWriterVisitor implements DomainFXVisitor {

	/**
	 * Receives every piece of text; line breaks are written explicitly, so a record ends only when
	 * its newline is written.
	 */
	private final DataSink dataSink;

	public MavenCsvLabelWriterVisitor(DataSink dataSink) {
		this.dataSink = dataSink;
	}

	@Override
	public void visit(VirtualDeviceFX device) {
		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(device);
		// The reader only checks that the first line contains this device type.
		dataSink.write(device.getDeviceType());
		dataSink.write("\n");
		// The name line has no other fields; the reader takes its first ";"-separated field as the
		// name.
		dataSink.write(device.getName());
		dataSink.write("\n");
		dataSink.write(CsvLabelsConstants.INPUT + "\n");
		for (BasicMavenFacade.Slot slot : facade.getAvailableSlots()) {
			writeSlotIn(device, slot);
		}
		dataSink.write(CsvLabelsConstants.OUTPUT + "\n");
		for (BasicMavenFacade.Slot slot : facade.getAvailableSlots()) {
			writeSlotOut(device, slot);
		}
		visitFlexChannels(device);
		visitMatMix(device);
		visitSummingBusses(device);
		visitInputManagers(device);
		visitInserts(device);
		visitGroups(device);
	}

	/**
	 * The slot header line is "description;module", with an empty module field when the slot has
	 * no module; the reader checks only the description.
	 */
	private void writeSlotIn(VirtualDeviceFX device, BasicMavenFacade.Slot slot) {
		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(device);
		MavenSlotFacade slotFacade = facade.getSlotFacade(slot);
		dataSink.write(slot.getDescription());
		dataSink.write(";");
		dataSink.write(slotFacade.getModule() == null ? "" : slotFacade.getModule().getDescription());
		dataSink.write("\n");
		List<MavenInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
		for (MavenInputChannelFX channel : channels) {
			visit(channel);
		}
	}

	private void writeSlotOut(VirtualDeviceFX device, BasicMavenFacade.Slot slot) {
		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(device);
		MavenSlotFacade slotFacade = facade.getSlotFacade(slot);
		dataSink.write(slot.getDescription());
		dataSink.write(";");
		dataSink.write(slotFacade.getModule() == null ? "" : slotFacade.getModule().getDescription());
		dataSink.write("\n");
		List<MavenOutputChannelFX> channels = facade.getOutputChannelsFromSlot(slot);
		for (MavenOutputChannelFX channel : channels) {
			visit(channel);
		}
	}

	/**
	 * Writes "number;label" with a one-based number, so channel 0 labelled Kick becomes "1;Kick".
	 * An empty label gives "1;", which the reader turns back into the system label.
	 */
	@Override
	public void visit(ChannelFX channel) {
		dataSink.write(String.valueOf(channel.getNumber() + 1));
		dataSink.write(";");
		dataSink.write(channel.getLabel());
		dataSink.write("\n");
	}

	private void visitFlexChannels(VirtualDeviceFX device) {
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		dataSink.write(MavenCsvLabelConstants.FLEX_CHANNELS + "\n");
		for (MavenFlexChannelFX channelFX : dspFacade.getFlexChannels()) {
			visit(channelFX);
		}
	}

	private void visitMatMix(VirtualDeviceFX device) {
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		// Masters and sources each get a combined header, for example "MATMIX 64x64 MASTERS".
		dataSink.write(MavenCsvLabelConstants.MATMIX_64x64 + " " + MavenCsvLabelConstants.MASTERS + "\n");
		for (MavenMatrixMasterChannelFX channelFX : dspFacade.getMatrixMasters()) {
			visit(channelFX);
		}
		dataSink.write(MavenCsvLabelConstants.MATMIX_64x64 + " " + MavenCsvLabelConstants.SOURCES + "\n");
		// Only the sources of the first matrix bus are written, and the reader reads the same
		// list.
		List<MavenMatrixSourceChannelFX> sources = ((MavenMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade()
				.getMatrixBusses()
				.get(0)).getSources();
		for (MavenMatrixSourceChannelFX channelFX : sources) {
			visit(channelFX);
		}
	}

	private void visitSummingBusses(VirtualDeviceFX device) {
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		dataSink.write(MavenCsvLabelConstants.SUMMING_BUSSES + "\n");
		for (MavenSummingBusChannelFX channelFX : dspFacade.getSummingBusses()) {
			visit(channelFX);
		}
	}

	/**
	 * Each input manager is written as its output channel's record.
	 */
	private void visitInputManagers(VirtualDeviceFX device) {
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		dataSink.write(MavenCsvLabelConstants.INPUT_MANAGERS + "\n");
		for (MavenInputManagerFacade facade : dspFacade.getInputManagers()) {
			visit(facade.getOutputChannelFX());
		}
	}

	/**
	 * Inserts are not ChannelFX objects, so their record is built here from the insert number plus
	 * one and its name, in the same shape as channel records.
	 */
	private void visitInserts(VirtualDeviceFX device) {
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		dataSink.write(MavenCsvLabelConstants.INSERTS + "\n");
		for (MavenInsertFacade facade : dspFacade.getInserts()) {
			dataSink.write(String.valueOf(facade.getNumber() + 1));
			dataSink.write(";");
			dataSink.write(facade.getName());
			dataSink.write("\n");
		}
	}

	/**
	 * Group channels close the file; nothing is written after this section.
	 */
	private void visitGroups(VirtualDeviceFX device) {
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		dataSink.write(MavenCsvLabelConstants.GROUPS + "\n");
		for (MavenGroupChannelFX channelFX : dspFacade.getGroupChannels()) {
			visit(channelFX);
		}
	}

}
