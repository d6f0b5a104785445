/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): Message. */
package dji.internal.logics;

public class Message {

    public java.lang.String getTitle() {
        return null;
    }

    public dji.internal.logics.Message.Type getType() {
        return null;
    }

    public static enum Type {
        GOOD, OFFLINE, WARNING;
    }
}
