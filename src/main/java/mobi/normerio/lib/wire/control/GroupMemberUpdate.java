/*
 * Control message pairing a message id and chatroom id with a status, all set by the constructor
 * and public.
 */
package mobi.normerio.lib.wire.control;

/**
 * Group member update.
 */
public final class GroupMemberUpdate extends ControlMessage {
    public int msgId;
    public String chatroomId;
    public int status = 0;

    public GroupMemberUpdate(int msgId, String chatroomId, int status) {

        this.msgId = msgId;
        this.chatroomId = chatroomId;
        this.status = status;

    }

}
