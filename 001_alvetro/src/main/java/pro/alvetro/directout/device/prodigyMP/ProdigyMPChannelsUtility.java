/*
 * Translates the MP variant's channel models into type strings, index arrays, device command
 * strings and label descriptions, building on the shared Prodigy channel utility.
 * getTypeFromChannelFX and getIndexesFromChannelFX reduce a channel to a category description plus
 * up to three indexes. getChannelFX walks the reverse path through the virtual device's
 * ProdigyMPDspFacade to find the channel again. The two build methods read a channel's category
 * and building-element ordinals and choose a mute or gain command builder, converting input and
 * output ordinals through ProdigyMPConstants first. fillDSPSection fills a remote-channel holder
 * with the DSP channel lists, and getLabelsDescriptiveObj derives label groups from the device's
 * module status properties.
 */
package pro.alvetro.directout.device.prodigyMP;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;

import org.reactfx.util.Tuple3;
import org.reactfx.util.Tuples;

import pro.alvetro.api.device.LabelsDescriptiveObj;
import pro.alvetro.components.automator.RemoteChannelFX;
import pro.alvetro.components.automator.RemoteMatrixMasterChannelFX;
import pro.alvetro.directout.api.ProdigyChannelsUtility;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerChannelGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterMute;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMute;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetSineGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetSineGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Declares no fields of its own; each method creates its own ProdigyMPConstants or fetches the DSP
 * facade on every call.
 */
public class ProdigyMPChannelsUtility extends ProdigyChannelsUtility {

    /**
     * Fixes the Prodigy type to MP for the superclass.
     */
    public ProdigyMPChannelsUtility() {
        super(ProdigyType.MP);
    }

    /**
     * Starts from the superclass's type and replaces it for the five MP-specific channel classes.
     * The checks are separate ifs rather than else-ifs, so if a channel were an instance of more
     * than one of these classes, the last matching check would decide.
     */
    @Override

    public String getTypeFromChannelFX(ChannelFX channel) {

        String channelType = super.getTypeFromChannelFX(channel);

        if (channel instanceof ProdigyMPFlexChannelFX)

            channelType = ChannelCategory.DSP.getDescription();

        if (channel instanceof ProdigyMPMatrixMasterChannelFX)

            channelType = ChannelCategory.MATRIX_MASTER.getDescription();

        if (channel instanceof ProdigyMPMatrixSourceChannelFX)

            channelType = ChannelCategory.MATRIX_SOURCE.getDescription();

        if (channel instanceof ProdigyMPSummingBusChannelFX)

            channelType = ChannelCategory.SUMMING_BUS.getDescription();

        if (channel instanceof ProdigyMPGroupChannelFX)

            channelType = ChannelCategory.GROUP.getDescription();

        return channelType;
    }

    /**
     * Writes the positions that getChannelFX needs into the superclass's index array, in place.
     * Flex, summing bus and group channels use [0]=number. Matrix sources use [0]=flat matrix,
     * [1]=bus, [2]=source. Matrix masters use [0]=matrix number, [1]=number. The array must hold
     * at least three entries for matrix sources, and any slot not written keeps the superclass's
     * value.
     */
    @Override

    public Integer[] getIndexesFromChannelFX(ChannelFX channel) {

        // The branches compare against the same category descriptions that getChannelFX checks, so
        // a type and index pair produced here can be passed straight back to it.
        String type = getTypeFromChannelFX(channel);

        Integer[] indexes = super.getIndexesFromChannelFX(channel);

        if (Objects.equals(ChannelCategory.DSP.getDescription(), type)) {

            ProdigyMPFlexChannelFX dsp = (ProdigyMPFlexChannelFX) channel;

            indexes[0] = dsp.getNumber();

        } else if (Objects.equals(ChannelCategory.MATRIX_SOURCE.getDescription(), type)) {

            ProdigyMPMatrixSourceChannelFX matrixSource = (ProdigyMPMatrixSourceChannelFX) channel;

            indexes[0] = matrixSource.getFlatMatrixNumber(); // matrixIndex

            indexes[1] = matrixSource.getBusNumber(); // busIndex

            indexes[2] = matrixSource.getNumber(); // sourceIndex

        } else if (Objects.equals(ChannelCategory.MATRIX_MASTER.getDescription(), type)) {

            ProdigyMPMatrixMasterChannelFX master = (ProdigyMPMatrixMasterChannelFX) channel;

            indexes[0] = master.getMatrixNumber();  // matrixIndex

            indexes[1] = master.getNumber();  // index

        } else if (Objects.equals(ChannelCategory.SUMMING_BUS.getDescription(), type)) {

            ProdigyMPSummingBusChannelFX summingBus = (ProdigyMPSummingBusChannelFX) channel;

            indexes[0] = summingBus.getNumber(); // index

        } else if (Objects.equals(ChannelCategory.GROUP.getDescription(), type)) {

            ProdigyMPGroupChannelFX groupChannel = (ProdigyMPGroupChannelFX) channel;

            indexes[0] = groupChannel.getNumber(); // index
        }

        return indexes;
    }

    /**
     * Does the reverse of getIndexesFromChannelFX, looking a channel up in the device's MP DSP
     * facade by category and indexes. A negative index leaves the superclass result in place, so
     * -1 acts as "not set". An index past a list's end throws from List.get. Unlisted categories
     * also keep the superclass result.
     */
    @Override

    public ChannelFX getChannelFX(VirtualDeviceFX virtualDeviceFX, String channelType, Integer... indexes) {

        ChannelFX result = super.getChannelFX(virtualDeviceFX, channelType, indexes);

        ProdigyMPDspFacade mpDspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        if (Objects.equals(ChannelCategory.DSP.getDescription(), channelType)) { // Flex Channels

            if (indexes[0] > -1) result = mpDspFacade.getFlexChannels().get(indexes[0]); // flexIndex

        } else if (Objects.equals(ChannelCategory.MATRIX_MASTER.getDescription(), channelType)) { // MatMix Matrix Master

            // indexes[0] picks a matrix from the flattened matrix list, and indexes[1] picks the
            // bus whose master is returned.
            if (indexes[0] > -1 && indexes[1] > -1)

                result = mpDspFacade.getMatricesFlat().get(indexes[0]).getMatrixBusses().get(indexes[1]).getMaster(); // matrixIndex, busIndex

        } else if (Objects.equals(ChannelCategory.MATRIX_SOURCE.getDescription(), channelType)) { // MatMix Matrix Source

            // Uses the same matrix and bus lookup as the master branch, then indexes[2] picks the
            // source within that bus.
            if (indexes[0] > -1 && indexes[1] > -1 && indexes[2] > -1)

                result = mpDspFacade.getMatricesFlat().get(indexes[0]).getMatrixBusses().get(indexes[1]).getSources().get(indexes[2]); // matrixIndex, busIndex, sourceIndex

        } else if (Objects.equals(ChannelCategory.SUMMING_BUS.getDescription(), channelType)) { // Summing Bus

            if (indexes[0] > -1)

                result = mpDspFacade.getSummingBusses().get(indexes[0]); // index

        } else if (Objects.equals(ChannelCategory.GROUP.getDescription(), channelType)) { // Group

            if (indexes[0] > -1)

                result = mpDspFacade.getGroupChannels().get(indexes[0]); // index
        }

        return result;
    }
    
    /**
     * Only IN channels can qualify. The ordinal at position 1 is converted by alvetroToCoredIn,
     * and converted values 450 through 455 count. That is the same range the two build methods
     * route to the sine, white noise and pink noise generator commands.
     */
    public boolean isGenerators(ChannelFX  channelFX) {
		ChannelCategory channelCategory = channelFX.getChannelCategory();
	    if(!Objects.equals(channelCategory, ChannelCategory.IN)) {
	    	return false;
	    }
	    int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
	    int ordinal = buildingElementOrdinals[1]; 
	    ProdigyMPConstants constants = new ProdigyMPConstants(); 
	    int n = constants.alvetroToCoredIn(ordinal);
	    return n >= 450 && n < 456;
    }
    
    /**
     * Only OUT channels can qualify, so other categories return false without reading the ordinals
     * array. The ordinal at position 1 is converted by alvetroToCoredOut, and values 448 through
     * 451 count.
     */
    public boolean isPhones(ChannelFX  channelFX) {
		ChannelCategory channelCategory = channelFX.getChannelCategory();
	    if(!Objects.equals(channelCategory, ChannelCategory.OUT)) {
	    	return false;
	    }
	    int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
	    int ordinal = buildingElementOrdinals[1]; 
	    ProdigyMPConstants constants = new ProdigyMPConstants(); 
	    int n = constants.alvetroToCoredOut(ordinal);
	    return n >= 448 && n < 452;
    }
    
    /**
     * Returns the string from the matching command class's buildObj. Position 1 onward of the
     * building-element ordinals carries the category's indexes, while DSP uses the channel number
     * instead.
     */
    public  String  buildChannelSetMuteCommand(ChannelFX  channelFX) {
    	ChannelCategory  channelCategory = channelFX.getChannelCategory();
        ProdigyMPConstants constants = new ProdigyMPConstants();
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        switch (channelCategory) {
        	case IN: {
        		int ordinal = buildingElementOrdinals[1];
        		int n = constants.alvetroToCoredIn(ordinal);
        		// Converted inputs 450 to 455 go to generator commands in pairs, each pair rebased
        		// to 0: 453 becomes white noise index 1 and 455 becomes pink noise index 1. Any
        		// other value becomes a plain input mute with the converted number.
        		if(n >= 450 && n < 452) {
        			int idx = n - 450;
        			return ProdigySetSineGeneratorMute.buildObj(idx);
        		} else if(n >= 452 && n < 454) {
        			int idx = n - 452;
        			return ProdigySetWhiteNoiseGeneratorMute.buildObj(idx);
        		} else if(n >= 454 && n < 456) {
        			int idx = n - 454;
        			return ProdigySetPinkNoiseGeneratorMute.buildObj(idx);
        		}
        		return SetInputMute.buildObj(n);
        	}
        	case OUT: {
        		int ordinal = buildingElementOrdinals[1];
        		int n = constants.alvetroToCoredOut(ordinal);
        		return SetOutputMute.buildObj(n);
        	}
        	case DSP: {
        		int n = channelFX.getNumber();
        		return SetFlexChannelMute.buildObj(n);
        	}
        	case MATRIX_SOURCE: {
        		int matrixNumber = buildingElementOrdinals[1];
        		int busNumber = buildingElementOrdinals[2];
        		int channelNumber = buildingElementOrdinals[3];
        		// The mixer channel index flattens bus and channel at 8 channels per bus: bus 2,
        		// channel 3 gives 2*8+3 = 19.
        		return SetMixerMute.buildObj(matrixNumber, (busNumber*8 )+ channelNumber);
        	}
        	case MATRIX_MASTER: {
        		int matrixNumber = buildingElementOrdinals[1];
        		int number = buildingElementOrdinals[2];
        		return SetMixerMasterMute.buildObj(matrixNumber, number);
        	}
        	case SUMMING_BUS: {
        		int number = buildingElementOrdinals[1];
        		return SetSumBusMasterMute.buildObj(number);
        	}
        	case GROUP: {
        		int number = buildingElementOrdinals[1];
        		return SetGroupMute.buildObj(number);
        	}
        }
       // Reached by categories with no case, so callers get an empty string rather than null.
       return "";
    }
    
    /**
     * Mirrors the mute builder but uses gain and level commands. The one difference is that plain
     * inputs (converted values outside 450 to 455) have no gain command here.
     */
    public  String  buildChannelSetGainCommand(ChannelFX  channelFX) {
    	ChannelCategory  channelCategory = channelFX.getChannelCategory();
        ProdigyMPConstants constants = new ProdigyMPConstants();
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int n;
        switch (channelCategory) {
        	case IN: {
        		int ordinal = buildingElementOrdinals[1];
        		n = constants.alvetroToCoredIn(ordinal);
        		if(n >= 450 && n < 452) {
        			int idx = n - 450;
        			return ProdigySetSineGeneratorGain.buildObj(idx);
        		} else if(n >= 452 && n < 454) {
        			int idx = n - 452;
        			return ProdigySetWhiteNoiseGeneratorGain.buildObj(idx);
        		} else if(n >= 454 && n < 456) {
        			int idx = n - 454;
        			return ProdigySetPinkNoiseGeneratorGain.buildObj(idx);
        		}
        		// A non-generator input breaks out of the switch and ends with the empty string
        		// below.
        		break;
        	}
        	case OUT: {
        		int ordinal = buildingElementOrdinals[1];
                n = constants.alvetroToCoredOut(ordinal);
                return SetOutputGain.buildObj(n);
        	}
        	case DSP: {
        		n = channelFX.getNumber();
                return SetFlexChannelLevel.buildObj(n);
        	}
        	case MATRIX_SOURCE: {
        		int matrixNumber = buildingElementOrdinals[1];
        		int busNumber = buildingElementOrdinals[2];
        		int channelNumber = buildingElementOrdinals[3];
        		// Uses the same bus*8+channel flattening as the mute builder, so both commands
        		// address the same mixer channel.
        		return SetMixerChannelGain.buildObj(matrixNumber, (busNumber*8 )+ channelNumber);
        	}
        	case MATRIX_MASTER: {
        		int matrixNumber = buildingElementOrdinals[1];
        		int number = buildingElementOrdinals[2];
        		return SetMixerMasterGain.buildObj(matrixNumber, number);
        	}
        	case SUMMING_BUS: {
        		int number = buildingElementOrdinals[1];
        		return SetSumBusMasterLevel.buildObj(number);
        	}
        	case GROUP: {
        		int number = buildingElementOrdinals[1];
        		return SetGroupLevel.buildObj(number);
        	}
        }
   
        return "";    	
    }

    /**
     * Builds remote placeholder channels for every DSP section in a fixed order: 32 flex, 32
     * summing bus, 16 groups, then the 16x4 and 8x8 matrix masters. flattenIdx is shared across
     * the blocks and increases once per channel, so numbering runs on across sections: flex 0-31,
     * summing busses 32-63, groups 64-79, first 16x4 master 80. Reordering the blocks changes
     * every later number.
     */
    protected void fillDSPSection(RemoteChannelsHolder theHolder) {

        int flattenIdx = 0;

        // Flex Channels

        {

            ChannelCategory theCategory = ChannelCategory.DSP;

            List<ChannelFX> tmp = new ArrayList<>();

            for(int idx = 0; idx < 32; idx++) {

                // idx is the position inside the section; flattenIdx is the running position
                // across all sections.
                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

                String channelName = ("Flex Channel " + (idx+1));

                channel.setLabel(channelName);

                channel.setSystemLabel(channelName);

                tmp.add(channel);
            }

            // addAll copies the elements into the flat DSP list, while the map below keeps this
            // same tmp list under the section name.
            theHolder.getDspChannels().addAll(tmp);

            theHolder.getDspMap().put(new SimpleStringProperty("Flex Channels"), tmp);
        }

        // Summing Bus channels

        {

            ChannelCategory theCategory = ChannelCategory.SUMMING_BUS;

            List<ChannelFX> tmp = new ArrayList<>();

            for(int idx = 0; idx < 32; idx++) {

                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

                String channelName = ("SUM Bus " + (idx + 1));

                channel.setLabel(channelName);

                channel.setSystemLabel(channelName);

                tmp.add(channel);
            }

            theHolder.getDspChannels().addAll(tmp);

            theHolder.getDspMap().put(new SimpleStringProperty("Summing Bus"), tmp);
        }

        // Group channels

        {

            ChannelCategory theCategory = ChannelCategory.GROUP;

            List<ChannelFX> tmp = new ArrayList<>();

            for(int idx = 0; idx < 16; idx++) {

                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

                String channelName = ("Group " + (idx + 1));

                channel.setLabel(channelName);

                channel.setSystemLabel(channelName);

                tmp.add(channel);
            }

            theHolder.getDspChannels().addAll(tmp);

            theHolder.getDspMap().put(new SimpleStringProperty("Groups"), tmp);
        }

        // 16x4 matrices

        {

            ChannelCategory theCategory = ChannelCategory.MATRIX_MASTER;

            List<ChannelFX> tmp = new ArrayList<>();

            // Each 16x4 matrix gets four master busses, labeled A to D.
            final int NUM_BUSSES_16x4 = 4;

            for(int matrixIdx = 0; matrixIdx < ProdigyMPData.MATRICES_16x4_NUMBER; matrixIdx++) {

                String channelName = ("MTX " + (matrixIdx + 1) + " Master ");

                for(int busIdx = 0; busIdx < NUM_BUSSES_16x4; busIdx++) {

                    // Every 16x4 matrix k maps to flat number k*4+3: matrix 0 gives 3, matrix 1
                    // gives 7. The value does not depend on busIdx, so all four masters of one
                    // matrix share it.
                    int flatMatrixNumber = matrixIdx * 4 + 3;

                    RemoteChannelFX channel = new RemoteMatrixMasterChannelFX(busIdx, flattenIdx++, flatMatrixNumber, theCategory);

                    // busIdx is added to 'A', so 0 gives A and 3 gives D, producing labels such as
                    // "MTX 2 Master C".
                    char ch = (char)('A' + (char)busIdx);

                    channel.setLabel(channelName + ch);

                    channel.setSystemLabel(channelName + ch);

                    tmp.add(channel);
                }
            }

            theHolder.getDspChannels().addAll(tmp);

            theHolder.getDspMap().put(new SimpleStringProperty("MatMix 16x4"), tmp);
        }

        // 8x8 matrices

        {

            ChannelCategory theCategory = ChannelCategory.MATRIX_MASTER;

            List<ChannelFX> tmp = new ArrayList<>();

            final int NUM_BUSSES_8x8 = 8;

            // OFFSET moves the shown matrix numbers past the first eight, so the first 8x8 matrix
            // is labeled "MTX 9 Master".
            final int OFFSET = 8;

            for(int matrixIdx = 0; matrixIdx < ProdigyMPData.MATRICES_8x8_NUMBER; matrixIdx++) {

                String channelName = ("MTX " + (matrixIdx + 1 + OFFSET) + " Master ");

                for(int busIdx = 0; busIdx < NUM_BUSSES_8x8; busIdx++) {

                    // Every 8x8 matrix k maps to k*4: matrix 0 gives 0 and matrix 1 gives 4. Its
                    // eight busses are labeled A through H.
                    int flatMatrixNumber = matrixIdx * 4 + 0;

                    RemoteChannelFX channel = new RemoteMatrixMasterChannelFX(busIdx, flattenIdx++, flatMatrixNumber, theCategory);

                    char ch = (char)('A' + (char)busIdx);

                    channel.setLabel(channelName + ch);

                    channel.setSystemLabel(channelName + ch);

                    tmp.add(channel);
                }
            }

            theHolder.getDspChannels().addAll(tmp);

            theHolder.getDspMap().put(new SimpleStringProperty("MatMix 8x8"), tmp);
        }
    }
    
	/**
	 * Describes how the channels around the given one are labeled: a group name plus tuples of
	 * base name, channel count and a placeholder flag. For IN and OUT, the ordinal range picks the
	 * I/O slot, MADI, network, or generator/phones branch. The module type read from the device's
	 * status properties supplies the descriptions. A null channel returns null, a null category
	 * gives a 32-channel Input Manager group, and DSP, MATRIX_MASTER and SUMMING_BUS get fixed
	 * groups.
	 */
	public LabelsDescriptiveObj getLabelsDescriptiveObj(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX) {
		if(channelFX == null) {
			return null;
		}
		ChannelCategory channelCategory = channelFX.getChannelCategory();
		if (channelCategory == null) {
			return new LabelsDescriptiveObj(("Input Manager"), Tuples.t("Input Manager #", 32, false));
		}
		int idx;
		String slotDesc, basicDesc;
		PropertyFX moduleStatusProperty = null;
		Integer code;
		int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
		int ordinal;
		switch (channelCategory) {
		case IN: {
			ordinal = buildingElementOrdinals[1];
			// Ordinals from 416 up form one Generator group of three 2-channel blocks.
			if (ordinal >= 416) {
				return new LabelsDescriptiveObj(("Generator"), Tuples.t("Sine Tone", 2, false),
						Tuples.t("White Noise", 2, false), Tuples.t("Pink Noise", 2, false));
			}
			// Ordinals 0 to 31 come in blocks of 8: ordinal 17 gives idx 2, the status property
			// slot3Module, the label SLOT3 and slot index 2.
			if (ordinal < 32) {
				// Slots
				idx = ordinal / 8;
				moduleStatusProperty = virtualDeviceFX.getStatusProperty("slot" + (idx + 1) + "Module");
				code = moduleStatusProperty.getValue(Integer.class);
				ProdigyData.IOSlot currentModule = ProdigyData.IOSlot.getFromCode(code);
				slotDesc = currentModule.getDescription();
				basicDesc = ("SLOT" + (idx + 1));
				return new LabelsDescriptiveObj(idx, slotDesc, basicDesc,
						Tuples.t(currentModule.getInputDescription(), 8, false));
			}   
			// Ordinals 32 to 159 come in blocks of 64: ordinal 100 gives tmp 68 and idx 1, so
			// madi2Module, MADI2 and slot index 4+1 = 5.
			if (ordinal < 160) {
				// MADIs, 64 channels each
				int tmp = ordinal - 32;
				idx = (tmp) / 64;
				moduleStatusProperty = virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "Module");
				code = moduleStatusProperty.getValue(Integer.class);
				ProdigyData.MADISlot currentModule = ProdigyData.MADISlot.getFromCode(code);
				basicDesc = ("MADI" + (idx + 1));
				slotDesc = currentModule.getDescription();
				return new LabelsDescriptiveObj(4 + idx, slotDesc, basicDesc,
						Tuples.t(currentModule.getDescription2() + " In", 64, false));
			}
			// The remaining ordinals use blocks of 128: ordinal 300 gives tmp 140 and idx 1, so
			// network2Module and slot index 6+1 = 7. Index 7 also selects the entry in the channel
			// type list.
			int tmp = ordinal - 160;
			idx = tmp / 128;
			moduleStatusProperty = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Module");
			code = moduleStatusProperty.getValue(Integer.class);
			ProdigyData.NetworkSlot currentModule = ProdigyData.NetworkSlot.getFromCode(code);
			slotDesc = currentModule.getAltDescription();
			basicDesc = ("NET" + (idx + 1));
			int absSlotIdx = 6+idx;
			String defaultBaseName = "NETWORK" + (idx + 1) + " In";
			List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
			ChannelTypeInFX channelType = channelTypeInList.get(absSlotIdx);
			int actualChannels = channelType.getValidChannels();
			// Channels past the valid count, up to 64, become one placeholder tuple flagged true.
			// For example, 48 valid channels leave a placeholder of 16. At 64 or more valid
			// channels, null is passed instead.
			int unusedChannels = 64 - actualChannels;
			Tuple3<String, Integer, Boolean> placeholderTuple = null;
			if (unusedChannels > 0) {
				placeholderTuple = Tuples.t(defaultBaseName, unusedChannels, true);
			}
			if (currentModule.isStandard())
				return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
						Tuples.t(currentModule.getAltDescription() + " In", actualChannels, false),
						placeholderTuple);
			// Splits the valid channels evenly into two MADI blocks; with an odd count, integer
			// division drops one channel.
			if (currentModule.isMadi2Netbase())
				return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
						Tuples.t("NET.MADI1 In", (actualChannels / 2), false),
						Tuples.t("NET.MADI2 In", (actualChannels / 2), false), placeholderTuple);
			// For this module kind, channel counts come from the two slot facades rather than the
			// channel type, checked against 256. Slot A's count depends only on the host clock
			// range, and slot B's also depends on both slots' source rates. The placeholder is
			// then recomputed: A 64 and B 32 leave 160.
			if (currentModule.isNetbaseDuo()) {
				// get current host clocking range
				moduleStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
				code = moduleStatusProperty.getValue(Integer.class);
				ASMData.ClockRange hostRange = ASMData.ClockRange.getFromCode(code);
				ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(idx);
				List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();
				// getting slot facades and their valid channel counts
				NetbaseDuoSlotFacade slotA = slotFacades.get(0);
				ASMData.ClockRange slotARange = slotA.getSrcFsStatus();
				int slotAChannels = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
				NetbaseDuoSlotFacade slotB = slotFacades.get(1);
				ASMData.ClockRange slotBRange = slotB.getSrcFsStatus();
				int slotBChannels = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, slotARange,
						slotBRange);
				unusedChannels = 256 - slotAChannels - slotBChannels;
				placeholderTuple = null;
				if (unusedChannels > 0) {
					placeholderTuple = Tuples.t(defaultBaseName, unusedChannels, true);
				}
				return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
						Tuples.t(slotA.getTypeStatus().getDescription() + " A In", slotAChannels, false),
						Tuples.t(slotB.getTypeStatus().getDescription() + " B In", slotBChannels, false),
						placeholderTuple);
			}
			// A network module of none of the three handled kinds breaks out and ends with null.
			break;
		}
		case OUT: {
			ordinal = buildingElementOrdinals[1];
			// Phones outputs come in pairs from 416: ordinal 419 gives tmp 3 and idx 1, so "Phones
			// Out 2" with a 2-channel "PH2 Out" block.
			if (ordinal >= 416) {
				int tmp = ordinal - 416;
				idx = tmp / 2;
				return new LabelsDescriptiveObj(("Phones Out " + (idx + 1)),
						Tuples.t(("PH" + (idx + 1) + " Out"), 2, false));
			}
			// Uses the same 8-channel slot layout as inputs, but with the module's output
			// description.
			if (ordinal < 32) {
				// Slots
				idx = ordinal / 8;
				moduleStatusProperty = virtualDeviceFX.getStatusProperty("slot" + (idx + 1) + "Module");
				code = moduleStatusProperty.getValue(Integer.class);
				ProdigyData.IOSlot currentModule = ProdigyData.IOSlot.getFromCode(code);
				slotDesc = currentModule.getDescription();
				basicDesc = ("SLOT" + (idx + 1));
				return new LabelsDescriptiveObj(idx, slotDesc, basicDesc,
						Tuples.t(currentModule.getOutputDescription(), 8, false));
			}
			if (ordinal < 160) {
				// MADIs, 64 channels each
				int tmp = ordinal - 32;
				idx = (tmp) / 64;
				moduleStatusProperty = virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "Module");
				code = moduleStatusProperty.getValue(Integer.class);
				ProdigyData.MADISlot currentModule = ProdigyData.MADISlot.getFromCode(code);
				basicDesc = ("MADI" + (idx + 1));
				slotDesc = currentModule.getDescription();
				return new LabelsDescriptiveObj(4 + idx, slotDesc, basicDesc,
						Tuples.t(currentModule.getDescription2() + " Out", 64, false));
			}
			// Uses the same 128-ordinal network layout as inputs, but reads the output channel
			// type list.
			int tmp = ordinal - 160;
			idx = tmp / 128;
			moduleStatusProperty = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Module");
			code = moduleStatusProperty.getValue(Integer.class);
			ProdigyData.NetworkSlot currentModule = ProdigyData.NetworkSlot.getFromCode(code);
			slotDesc = currentModule.getAltDescription();
			basicDesc = ("NET" + (idx + 1));
			int absSlotIdx = 6 + idx;
			String defaultBaseName = "NETWORK" + (idx + 1) + " Out";
			List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();
			ChannelTypeOutFX channelType = channelTypeOutList.get(absSlotIdx);
			int actualChannels = channelType.getValidChannels();
			int unusedChannels = 64 - actualChannels;
			Tuple3<String, Integer, Boolean> placeholderTuple = null;
			if (unusedChannels > 0) {
				placeholderTuple = Tuples.t(defaultBaseName, unusedChannels, true);
			}
			if (currentModule.isStandard())
				return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
						Tuples.t(currentModule.getAltDescription() + " Out", actualChannels, false),
						placeholderTuple);
			if (currentModule.isMadi2Netbase())
				return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
						Tuples.t("NET.MADI1 Out", (actualChannels / 2), false),
						Tuples.t("NET.MADI2 Out", (actualChannels / 2), false), placeholderTuple);
			if (currentModule.isNetbaseDuo()) {
				// get current host clocking range
				moduleStatusProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
				code = moduleStatusProperty.getValue(Integer.class);
				ASMData.ClockRange hostRange = ASMData.ClockRange.getFromCode(code);
				ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
				BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(idx);
				List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();
				// getting slot facades and their valid channel counts
				NetbaseDuoSlotFacade slotA = slotFacades.get(0);
				ASMData.ClockRange slotARange = slotA.getSrcFsStatus();
				int slotAChannels = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
				NetbaseDuoSlotFacade slotB = slotFacades.get(1);
				ASMData.ClockRange slotBRange = slotB.getSrcFsStatus();
				int slotBChannels = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, slotARange,
						slotBRange);
				unusedChannels = 256 - slotAChannels - slotBChannels;
				placeholderTuple = null;
				if (unusedChannels > 0) {
					placeholderTuple = Tuples.t(defaultBaseName, unusedChannels, true);
				}
				return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
						Tuples.t(slotA.getTypeStatus().getDescription() + " A Out", slotAChannels, false),
						Tuples.t(slotB.getTypeStatus().getDescription() + " B Out", slotBChannels, false),
						placeholderTuple);
			}
			break;
		}
		// GROUP and MATRIX_SOURCE have no case here and reach the final null.
		case DSP :
			return new LabelsDescriptiveObj(("Flex Channels"), Tuples.t("Flex Channel", 32, false));
		case MATRIX_MASTER :
			return new LabelsDescriptiveObj(("MatMix"), Tuples.t("MatMix", 32, false));
		case SUMMING_BUS :
			return new LabelsDescriptiveObj(("Summing Bus"), Tuples.t("SUM Bus", 32, false));
		}
		return null;
	}
}
