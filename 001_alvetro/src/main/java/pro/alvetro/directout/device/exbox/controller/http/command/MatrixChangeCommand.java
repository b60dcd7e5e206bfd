/*
 * Command that posts a matrix change for the channel span a per-command ExBoxDirectOutConverter
 * reports for an old and a new DirectOut patch set. For equals and hashCode, its identity is that
 * first-to-last channel range, which exists only once execute has run.
 */
package pro.alvetro.directout.device.exbox.controller.http.command;

import java.util.Objects;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxDirectOutConverter;
import pro.alvetro.domain.data.DirectOut;

public class MatrixChangeCommand extends ExBoxCommand {

    private final static String CMD_NAME = "matrixchange";

    /**
     * Each command creates its own converter, so maps loaded for one command are not shared with
     * another.
     */
    private final ExBoxDirectOutConverter exBoxDirectOutConverter = new ExBoxDirectOutConverter();

    /**
     * Null until execute fills them from the converter.
     */
    private Integer firstCh;
    private Integer lastCh;

    private final DirectOut oldPatches;
    private final DirectOut newPatches;


    public MatrixChangeCommand(ExBoxController controller, DirectOut oldPatches, DirectOut newPatches) {
        super(controller);
        this.oldPatches = oldPatches;
        this.newPatches = newPatches;
    }

    @Override
    protected String getCommandName() {
        return CMD_NAME;
    }

    @Override
    public void execute() throws Exception {
        // The steps run in this order: load maps for this virtual device, set the patches, read
        // the first and last channel, then render that span as the body parameter.
        exBoxDirectOutConverter.loadMaps(getController().getVirtualDeviceId());
        exBoxDirectOutConverter.setDirectOuts(oldPatches, newPatches);
        firstCh = exBoxDirectOutConverter.getDirectOutFirstChannel();
        lastCh = exBoxDirectOutConverter.getDirectOutLastChannel();
        String directOutToString = exBoxDirectOutConverter.directOutToString(firstCh, lastCh);
        setBodyParameter(directOutToString);
        super.execute();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Before execute both bounds are null, so two distinct unexecuted commands are never
        // equal. After it, commands with the same first and last channel are equal even if their
        // patches differ.
        if (firstCh == null || lastCh == null)
            return false;
        MatrixChangeCommand that = (MatrixChangeCommand) o;
        return firstCh.equals(that.firstCh) && lastCh.equals(that.lastCh);
    }

    @Override
    public int hashCode() {
        // Equal commands share both bounds, so they get the same hash; unexecuted ones all hash as
        // Objects.hash(null, null).
        return Objects.hash(firstCh, lastCh);
    }
}
