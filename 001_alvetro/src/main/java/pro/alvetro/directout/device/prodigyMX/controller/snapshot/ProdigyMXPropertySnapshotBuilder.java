/*
 * Extends the generic Prodigy property snapshot builder with MX-only property keys: network
 * sources 2 to 6, per-network mute groups 1 to 6, the two muteAllMadi groups, and the DSP mute
 * group. Each override first lets the superclass handle the key, then maps any MX key to a command
 * object name. network[2-6]Src goes to SetNetworkSRC at the digit minus one, muteAllNetwork[1-6]
 * to SetMuteGroup at the digit minus one, muteAllMadi1 and muteAllMadi2 to groups 6 and 7, and
 * muteAllDsp to DSP group 0. The same key mapping appears in all four overrides, so a new key must
 * be added to each of them to keep writing, scoping and reading consistent.
 */
package pro.alvetro.directout.device.prodigyMX.controller.snapshot;

import java.util.Map;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyPropertySnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkSRC;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

public class ProdigyMXPropertySnapshotBuilder extends ProdigyPropertySnapshotBuilder {
	public ProdigyMXPropertySnapshotBuilder(final long virtualDeviceId, final ASMDevData devData) {
		super(virtualDeviceId, devData);
	}

	@Override
	protected void doWriteDataSet(final DataSink dataSink, final String key, final Object snapshotValueObj) {

		// The superclass writes the keys it knows first. The branches below act only on the MX
		// keys they match, and any other key writes nothing more here.
		super.doWriteDataSet(dataSink, key, snapshotValueObj);

		// For example, "network3Src" has '3' at index 7, which gives idx 2 and
		// SetNetworkSRC.buildObj(2). The digit 1 does not match the pattern, so indices start at
		// 1.
		if (key.matches("network[2-6]Src")) {
			// the digit after "network" selects the zero-based source index
			final char c = key.charAt(7);
			final int idx = Integer.parseInt(String.valueOf(c)) - 1;

			final String srcObj = SetNetworkSRC.buildObj(idx);
			// The source flag is written as a Boolean, whereas the mute keys below convert true or
			// false to 1 or 0.
			write(dataSink, srcObj, (Boolean) (snapshotValueObj));
			return;
		}
		else if (key.equals("muteAllMadi1")) {
			// muteAllNetwork1 to muteAllNetwork6 take groups 0 to 5, so the two MADI mutes sit
			// directly after them at 6 and 7.
			final String muteObj = SetMuteGroup.buildObj(6);
			write(dataSink, muteObj, (Boolean) (snapshotValueObj) ? 1 : 0);
			return;
		}
		else if (key.equals("muteAllMadi2")) {
			final String muteObj = SetMuteGroup.buildObj(7);
			write(dataSink, muteObj, (Boolean) (snapshotValueObj) ? 1 : 0);
			return;
		}
		 else if (key.matches("muteAllNetwork[1-6]")) {
			// the digit after "muteAllNetwork" selects the zero-based mute group
			final char c = key.charAt(14);
			// For example, "muteAllNetwork6" gives '6', so idx is 5 and the key lands on the last
			// network group.
			final int idx = Integer.parseInt(String.valueOf(c)) - 1;

			final String muteObj = SetMuteGroup.buildObj(idx);
			write(dataSink, muteObj, (Boolean) (snapshotValueObj) ? 1 : 0);
			return;
		}

		// The muteAllDsp case has no break, but the default only breaks, so nothing further runs.
		switch (key) {
			case "muteAllDsp": {
				final String dspObj = SetDspMuteGroup.buildObj(0);
				write(dataSink, dspObj, (Boolean) (snapshotValueObj) ? 1 : 0);
			}
			default:
				break;
		}
	}

	@Override
	protected void doWriteScopeSet(final DataSink dataSink, final String key, final Boolean snapshotPropertyInScopeSet) {

		// Same key mapping as doWriteDataSet, but each object receives the in-scope Boolean
		// unchanged, with no 1/0 conversion.
		super.doWriteScopeSet(dataSink, key, snapshotPropertyInScopeSet);

		if (key.matches("network[2-6]Src")) {
			final char c = key.charAt(7);
			final int idx = Integer.parseInt(String.valueOf(c)) - 1;

			final String srcObj = SetNetworkSRC.buildObj(idx);
			write(dataSink, srcObj, (snapshotPropertyInScopeSet));
			return;
		}
		else if (key.equals("muteAllMadi1")) {
			final String muteObj = SetMuteGroup.buildObj(6);
			write(dataSink, muteObj, (snapshotPropertyInScopeSet));
			return;
		}
		else if (key.equals("muteAllMadi2")) {
			final String muteObj = SetMuteGroup.buildObj(7);
			write(dataSink, muteObj, (snapshotPropertyInScopeSet));
			return;
		}
		 else if (key.matches("muteAllNetwork[1-6]")) {
			final char c = key.charAt(14);
			final int idx = Integer.parseInt(String.valueOf(c)) - 1;

			final String muteObj = SetMuteGroup.buildObj(idx);
			write(dataSink, muteObj, (snapshotPropertyInScopeSet));
			return;
		}

		switch (key) {
			case "muteAllDsp": {
				final String dspObj = SetDspMuteGroup.buildObj(0);
				write(dataSink, dspObj, (snapshotPropertyInScopeSet));
			}
			default:
				break;
		}
	}

	@Override
	protected void doReadDataSet(final Map<String, Object> stringObjectMap, final String key, final DataSetSource dataSetSource) {
		super.doReadDataSet(stringObjectMap, key, dataSetSource);

		// The network source is read through putBool, while the mute-group keys, which are written
		// as 1/0, are read back through putBoolExpanded.
		if (key.matches("network[2-6]Src")) {
			final char c = key.charAt(7);
			final int idx = Integer.parseInt(String.valueOf(c)) - 1;

			final String srcObj = SetNetworkSRC.buildObj(idx);
			putBool(stringObjectMap, "value", (String) dataSetSource.get(srcObj));
			return;
		}
		else if (key.equals("muteAllMadi1")) {
			final String muteObj = SetMuteGroup.buildObj(6);
			putBoolExpanded(stringObjectMap, "value", (String) dataSetSource.get(muteObj));
			return;
		}
		else if (key.equals("muteAllMadi2")) {
			final String muteObj = SetMuteGroup.buildObj(7);
			putBoolExpanded(stringObjectMap, "value",(String) dataSetSource.get(muteObj));
			return;
		}
		 else if (key.matches("muteAllNetwork[1-6]")) {
			final char c = key.charAt(14);
			final int idx = Integer.parseInt(String.valueOf(c)) - 1;

			final String muteObj = SetMuteGroup.buildObj(idx);
			putBoolExpanded(stringObjectMap, "value", (String) dataSetSource.get(muteObj));
			return;
		}

		switch (key) {
			case "muteAllDsp": {
				final String dspObj = SetDspMuteGroup.buildObj(0);
				putBoolExpanded(stringObjectMap, "value",(String) dataSetSource.get(dspObj));
			}
			default:
				break;
		}
	}

	@Override
	protected String[] getObjFromProperty(final String key) {
		// A non-null superclass result wins, so the MX mapping is used only for keys the generic
		// builder does not know. The method returns null when neither the superclass nor the MX
		// mapping recognizes the key.
		final String[] objFromProperty = super.getObjFromProperty(key);
		if (objFromProperty != null) {
			return objFromProperty;
		}
		else if (key.matches("network[2-6]Src")) {
			final char c = key.charAt(7);
			final int idx = Integer.parseInt(String.valueOf(c)) - 1;

			return new String[]{SetNetworkSRC.buildObj(idx)};
		}

		else if (key.equals("muteAllMadi1")) {
			return new String[]{SetMuteGroup.buildObj(6)};
		}

		else if (key.equals("muteAllMadi2")) {
			return new String[]{SetMuteGroup.buildObj(7)};
		}

		 else if (key.matches("muteAllNetwork[1-6]")) {
			final char c = key.charAt(14);
			final int idx = Integer.parseInt(String.valueOf(c)) - 1;
			 return new String[]{SetMuteGroup.buildObj(idx)};
		}

		switch (key) {
			case "muteAllDsp": {
				return new String[]{SetDspMuteGroup.buildObj(0)};
			}
			default:
				break;
		}
		return null;
	}
}
