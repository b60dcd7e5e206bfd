package pro.alvetro.domain.replicator;

import java.io.Serializable;

/**
 * A message exchanged between cluster members. Handlers are chosen by its msg string.
 */
public class Message implements Serializable {

    private String msg;

    public Message() {
    }

    public Message(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
