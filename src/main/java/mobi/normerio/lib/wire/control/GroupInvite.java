/*
 * Invitation to a chatroom, keyed by message id and chatroom id with a status; group is null until
 * assigned.
 */
package mobi.normerio.lib.wire.control;

/**
 * Group invitation.
 */
public final class GroupInvite extends ControlMessage {
    public Chatroom group;
    public int msgId;
    public String chatroomId;
    public int status = 0;

    public GroupInvite(int msgId, String chatroomId, int status) {

        this.msgId = msgId;
        this.chatroomId = chatroomId;
        this.status = status;

    }

}
