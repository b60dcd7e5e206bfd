/*
 * Restores a device's name and labels from a label CSV by reading it line by line in exactly the
 * order MavenCsvLabelWriterVisitor writes it: device type, name, input slots with their channels,
 * output slots with theirs, then flex channels, matrix masters and sources, summing busses, input
 * manager outputs, inserts and groups. Each section header line is consumed without checking its
 * text, while slot and item lines are checked against the current device, so a file whose
 * structure no longer matches throws an exception. Setters go through Platform.runLater, so
 * changes land later on the FX thread, and those queued before a failure still apply.
 */
package pro.alvetro.directout.device.maven.label;

import java.util.List;

import javafx.application.Platform;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.inputmanager.MavenInputManagerFacade;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;

public class MavenCsvLabelReaderVisitor implements DomainFXVisitor {

	/**
	 * Shared by all visit methods; each read consumes one line, so the order of calls is the file
	 * format.
	 */
	private final DataSource source;


	public MavenCsvLabelReaderVisitor(DataSource source) {
		this.source = source;
	}

	/**
	 * Reads the three header lines, then walks the same slot and DSP lists as the writer; these
	 * lists must have the same sizes and order as when the file was written.
	 */
	@Override
	public void visit(VirtualDeviceFX device) throws Exception {
		LogManager.getLogger().info("Read Label: " + device.getDeviceType());

		String line = source.read();
		if (line == null)
			throw new Exception("missing lines in csv file");

		String deviceType = device.getDeviceType();
		// A substring check: the first line only has to contain the current device type, so extra
		// text around it is accepted.
		if (!line.contains(deviceType)) {
			throw new Exception("device type has been modified");
		}

		line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		// Only the first field becomes the name; for example the line "Stage;x" sets the name to
		// "Stage".
		String[] tokens = line.split(";");

		if (tokens[0].isEmpty()) {
			throw new Exception("device name is empty");
		}
		Platform.runLater(() -> device.setName(tokens[0]));

		// Skips the input section header line.
		line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}

		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(device);
		for (BasicMavenFacade.Slot slot : facade.getAvailableSlots()) {
			visitSlotIn(device, slot);
		}

		// Skips the output section header line.
		line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}

		for (BasicMavenFacade.Slot slot : facade.getAvailableSlots()) {
			visitSlotOut(device, slot);
		}
		visitFlexChannels(device);
		visitMatMix(device);
		visitSummingBusses(device);
		visitInputManagers(device);
		visitInserts(device);
		visitGroups(device);
	}

	/**
	 * Consumes the slot header line "description;module", requires its first field to equal the
	 * slot description, then reads one line per input channel of that slot.
	 */
	private void visitSlotIn(VirtualDeviceFX device, BasicMavenFacade.Slot slot) throws Exception {
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		String[] tokens = line.split(";");

		//check is same slot
		if (!tokens[0].equals(slot.getDescription())) {
			throw new Exception("Slot has been modified");
		}

		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(device);

		//iterate over each input channel
		List<MavenInputChannelFX> channels = facade.getInputChannelsFromSlot(slot);
		for (MavenInputChannelFX channel : channels) {
			visit(channel);
		}
	}

	private void visitSlotOut(VirtualDeviceFX device, BasicMavenFacade.Slot slot) throws Exception {
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		String[] tokens = line.split(";");

		//check is same slot
		if (!tokens[0].equals(slot.getDescription())) {
			throw new Exception("Slot has been modified");
		}

		BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(device);

		List<MavenOutputChannelFX> channels = facade.getOutputChannelsFromSlot(slot);
		for (MavenOutputChannelFX channel : channels) {
			visit(channel);
		}
	}

	/**
	 * Consumes one "number;label" line with a one-based number, so a channel whose getNumber() is
	 * 2 needs "3" in the first field. Because split drops trailing empty strings, both "3" and
	 * "3;" give a single token, and the label is reset to the channel's system label.
	 */
	@Override
	public void visit(ChannelFX channel) throws Exception {
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		String[] tokens = line.split(";");

		int number = channel.getNumber();
		String lineNumber = Integer.toString(number + 1);
		String token0 = tokens[0];
		if (!lineNumber.equals(token0)) {
			throw new Exception("channelFX has been modified");
		}
		if (tokens.length == 1) {
			String systemLabel = channel.getSystemLabel();
			Platform.runLater(() -> {
				channel.setLabel(systemLabel);
			});
			return;
		}
		// The label comes from the second field only; any further fields are ignored.
		Platform.runLater(() -> {
			channel.setLabel(tokens[1]);
		});
	}

	private void visitFlexChannels(VirtualDeviceFX device) throws Exception {
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		for (ChannelFX channelFX : dspFacade.getFlexChannels()) {
			visit(channelFX);
		}
	}

	/**
	 * Reads two header lines here, one before the masters and one before the sources of the first
	 * matrix bus, matching the writer's two headers.
	 */
	private void visitMatMix(VirtualDeviceFX device) throws Exception {
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		for (MavenMatrixMasterChannelFX channelFX : dspFacade.getMatrixMasters()) {
			visit(channelFX);
		}
		line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		List<MavenMatrixSourceChannelFX> sources = ((MavenMatrix64x64BusFacade) dspFacade.getMatrix64x64Facade()
				.getMatrixBusses()
				.get(0)).getSources();
		for (MavenMatrixSourceChannelFX channelFX : sources) {
			visit(channelFX);
		}
	}

	private void visitSummingBusses(VirtualDeviceFX device) throws Exception {
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		for (ChannelFX channelFX : dspFacade.getSummingBusses()) {
			visit(channelFX);
		}
	}

	/**
	 * Each input manager is represented by the line of its output channel.
	 */
	private void visitInputManagers(VirtualDeviceFX device) throws Exception {
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		for (MavenInputManagerFacade facade : dspFacade.getInputManagers()) {
			visit(facade.getOutputChannelFX());
		}
	}

	/**
	 * Insert lines get the same one-based number check as channels, but an empty label leaves the
	 * insert name unchanged instead of resetting it.
	 */
	private void visitInserts(VirtualDeviceFX device) throws Exception {
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		for (MavenInsertFacade facade : dspFacade.getInserts()) {
			line = source.read();
			if (line == null) {
				throw new Exception("missing lines in csv file");
			}
			String[] tokens = line.split(";");

			int number = facade.getNumber();
			String lineNumber = Integer.toString(number + 1);
			String token0 = tokens[0];
			if (!lineNumber.equals(token0)) {
				throw new Exception("channelFX has been modified");
			}
			if (tokens.length == 1) {
				// nothing set
				continue;
			}
			Platform.runLater(() -> {
				facade.setName(tokens[1]);
			});
		}
	}

	/**
	 * Groups are the last section, so any lines after it are never read.
	 */
	private void visitGroups(VirtualDeviceFX device) throws Exception {
		String line = source.read();
		if (line == null) {
			throw new Exception("missing lines in csv file");
		}
		MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(device).getDspFacade();
		for (ChannelFX channelFX : dspFacade.getGroupChannels()) {
			visit(channelFX);
		}
	}

}
