package mobi.normerio.lib.wire.control;

import java.util.List;

/**
 * Provide current list of all members that are in a given channel/topic.
 * 
 *
 */
public final class MemberList extends ControlMessage {
    
    /**
     * The list is stored by reference, not copied; changes by the caller after construction are
     * visible here.
     */
    public final List members;
    
    /**
     * True if member is added on a temporary channel.
     */
    public final boolean temporary;

    /**
     * Plain holder for one member's id, display name and avatar URL.
     */
    public static final class MemberInfo {
        public final String id;
        
        public final String name;
        
        public final String avatarUrl;
    
        public MemberInfo(String id, String name, String avatarUrl) {
            this.id = id;
            this.name = name;
            this.avatarUrl = avatarUrl;
        }
    }

    /**
     * The members argument may be null; it is stored without checking.
     */
    public MemberList(List members, boolean temporary) {
        this.members = members;
        this.temporary = temporary;
    }

}
