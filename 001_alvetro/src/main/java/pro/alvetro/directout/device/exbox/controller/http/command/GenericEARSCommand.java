/*
 * Command with a caller-supplied name. Its parameter packs three per-port Integer properties of
 * the controller, earsPort, earsPriority and earsForce each with the port number appended, into
 * one byte. That byte is sent as its decimal string.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;

public class GenericEARSCommand extends ExBoxCommand{

    private final String cmdName;
    /**
     * Suffix for the property keys. For example, port 2 reads "earsPort2", "earsPriority2" and
     * "earsForce2".
     */
    private final int port;

    public GenericEARSCommand(ExBoxController controller, String cmdName, int port) {
        super(controller);
        this.cmdName = cmdName;
        this.port = port;
    }

    @Override
    protected String getCommandName() {
        return cmdName;
    }

    @Override
    public void execute() throws Exception {
        //bit 1,2,3: port
        //bit 4,5: priority
        //bit 6,7: force
        String bodyParameter = computeBodyParameter();
        setBodyParameter(bodyParameter);
        super.execute();
    }

    private String computeBodyParameter() {
        // extractProperty is called with Integer.class and the result is cast to Integer, so a
        // property of another type fails at this cast.
        Integer earsPort = (Integer) getController().extractProperty("earsPort" + port, Integer.class);
        Integer earsPriority = (Integer) getController().extractProperty("earsPriority" + port,
                Integer.class);
        Integer earsForce = (Integer) getController().extractProperty("earsForce" + port,
                Integer.class);
        // The three ranges meet end to start (0-3, 3-5, 5-7), so the fields sit next to each other
        // from the low bit up, in the widths the comment above gives.
        byte bitfield = 0;
        bitfield = Bits.setBits(bitfield, 0, 3, earsPort);
        bitfield = Bits.setBits(bitfield, 3, 5, earsPriority);
        bitfield = Bits.setBits(bitfield, 5, 7, earsForce);
        // Byte.toString gives a signed decimal string of the packed byte.
        return Byte.toString(bitfield);
    }
}
