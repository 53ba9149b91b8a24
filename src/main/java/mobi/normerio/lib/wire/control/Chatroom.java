/*
 * Control message carrying a chatroom's id, member numbers and creation time; name stays null
 * until set.
 */
package mobi.normerio.lib.wire.control;

import mobi.normerio.lib.phone.CountryNumber;

/**
 * Chatroom with its members.
 */
public final class Chatroom extends ControlMessage {

    public String chatroomId;

    public CountryNumber[] members;

    public long createdAt;

    public String name;

    public Chatroom(String chatroomId, CountryNumber[] members, long createdAt) {
        this.chatroomId = chatroomId;
        // The array reference is kept, not copied.
        this.members = members;
        this.createdAt = createdAt;
    }
}
