package pro.alvetro.directout.device.exbox.controller.http.command;

import pro.alvetro.api.device.Command;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.domain.utils.ControllerUtils;

public abstract class ExBoxCommand implements Command {

    private static final String PROTOCOL = "http://";
    private static final String DELIMITER = "/";
    private static final String PREFIX = "directout";
    private static final String CMD_DELIMITER = ":";

    /**
     * Empty by default, so a command that never sets it sends a body such as "update:".
     */
    private String bodyParameter = "";

    private ExBoxController controller;


    public String getBodyParameter() {
        return bodyParameter;
    }

    public void setBodyParameter(String bodyParameter) {
        this.bodyParameter = bodyParameter;
    }

    public ExBoxController getController() {
        return controller;
    }

    ExBoxCommand(ExBoxController controller) {
        this.controller = controller;
    }

    protected abstract String getCommandName();

    private String buildUrl() {
        return PROTOCOL + controller.getAddress() + DELIMITER + PREFIX + DELIMITER;
    }

    private String buildBody() {
        return getCommandName() + CMD_DELIMITER + getBodyParameter();
    }

    public void execute() throws Exception {
        // If the post throws, the reply is not parsed and no heartbeat is sent. The heartbeat
        // follows only a completed post and parse.
        String res = controller.getHttpHelper().doPost(buildUrl(), buildBody());
        controller.getResponseParser().parse(res);
        ControllerUtils.heartbeat(controller.getVirtualDeviceId());
    }
}
