/*
 * Sends heartbeats and hangups for one session through a HeartbeatSender and discards any
 * IOException. Each heartbeat carries a flag that is true only while the controller is active and
 * its last activation is under 2000 ms old.
 */
package mobi.normerio.lib.session;

import java.io.IOException;

import mobi.normerio.lib.net.HeartbeatSender;

public final class KeepAliveController {

    private HeartbeatSender sender=new HeartbeatSender();
    private long lastActivityTime;
    private final int sessionId;
    private int remainingTicks;
    private boolean active=false;

    public KeepAliveController(int sessionId) {
        this.sessionId=sessionId;


    }

    void start() {
        for(int x=0;x<5;x++)
            refresh();

    }

    public void refresh() {

        boolean recentActivity=(active && lastActivityTime+ 2000L > System.currentTimeMillis());

        sendKeepAlive(recentActivity);

    }

    void sendKeepAlive(boolean wasRecentActiviy) {
        try {
            sender.sendHeartbeat(sessionId, wasRecentActiviy);

        } catch (IOException ioe) {

        }

    }
    void stop() {
        try {
            // The three hangups share one try block, so an IOException on the first skips the
            // rest.
            sender.sendHangup(sessionId);
            sender.sendHangup(sessionId);
            sender.sendHangup(sessionId);
        } catch (IOException ioe) {

        }
    }

    void noteActivity() {
       if(active) {
            // After activate sets 10 ticks, the tenth following call reaches 0 and re-activates,
            // which refreshes lastActivityTime; the calls in between leave the timestamp alone.
            remainingTicks--;
            if(remainingTicks<=0) {
                activate();
            }
       }else{
          sendKeepAlive(true);
          activate();
       }

    }
    private void activate(){
        active=true;
        remainingTicks=10;
        lastActivityTime=System.currentTimeMillis();
    }
}
