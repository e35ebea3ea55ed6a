package cn.galvovan.app.Bean.event;

/**
 * EventBus event that carries an object: type 1 a place picked on the map (an Address), 999 a
 * refresh request of the web page (no object).
 */
public class MsgEvent {
    private int type;
    private Object object;

    public MsgEvent(int type, Object object) {
        this.type = type;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public Object getObject() {
        return object;
    }
}
