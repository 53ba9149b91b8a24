/*
 * Immutable control message naming a chatroom channel and its numeric id, both fixed at
 * construction.
 */
package mobi.normerio.lib.wire.control;

/**
 * Provide current chatroom channel name.
 * 
 *
 */
public final class ChannelInfo extends ControlMessage {
    
    public final String channelName;
    
    public final int channelId;
    
    public ChannelInfo(String channelName, int channelId) {
        this.channelName = channelName;
        this.channelId = channelId;
    }

}
