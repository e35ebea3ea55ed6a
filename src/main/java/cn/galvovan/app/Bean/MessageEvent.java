package cn.galvovan.app.Bean;

/**
 * EventBus event between screens; subscribers act on the type (for example 1 after a login or a
 * new circle, 2 after a post is published, 5/6 when the splash is done, 20/21 to show or hide the
 * notice dot). The text is "" wherever it is posted.
 */
public class MessageEvent {
    private int type;
    private String message;

    public MessageEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }
}
