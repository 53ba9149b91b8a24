package mobi.normerio.lib.im;

import android.text.format.DateUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.net.ServerConnection;
import mobi.normerio.lib.util.ExpiringQueue;
import mobi.normerio.lib.wire.control.ChannelInfo;
import mobi.normerio.lib.wire.control.MemberList;

/**
 *
 * Singleton - URL Pool
 *
 */
public enum UrlPool {
  INSTANCE;
  /**
   * The 20 is passed to ExpiringQueue's constructor.
   */
  private ExpiringQueue pool = new ExpiringQueue(20); 

  public void requestUrls(int count) {
    // A random id tags each request; the reply arrives later through addUrls.
    String requestId = Integer.toString((new Random()).nextInt());
    ChannelInfo request = new ChannelInfo(requestId, count);
    ServerConnection.getInstance().enqueueControlMessage(request);
  }

  public void addUrls(MemberList m) {
    for(MemberList.MemberInfo mi : (List<MemberList.MemberInfo>) m.members) {
      pool.offer(new UrlEntry(mi, m.temporary));
    }
  }

 
  /**
   * Take a URL from the pool, waiting for the default time interval.
   */
  UrlEntry takeUrl() {
    return takeUrlWithin(2000);
  }

  /**
   * Pick a url from the pool, waiting for given duration.
   *
   * @param millis, wait for maximum of this many milliseconds.
   */
  UrlEntry takeUrlWithin(int millis) {
    // Waits up to millis for an entry; the 4-hour value is passed as the queue's first argument.
    UrlEntry theUrl = (UrlEntry)pool.poll(4 * DateUtils.HOUR_IN_MILLIS,
        millis, TimeUnit.MILLISECONDS);
    // Runs after every take, even an empty one, keeping about five URLs requested ahead.
    refillPool();
    return theUrl;
  }

  public void refillPool() {
    // Requests only the gap up to five, for example three when two are pooled.
    int needed = 5 - pool.size();
    if (needed > 0) {
      requestUrls(needed);
    }
  }

  static final class UrlEntry {
    final MemberList.MemberInfo info;
    final boolean fromPreview;
    private UrlEntry(MemberList.MemberInfo info, boolean fromPreview) {
      this.info = info;
      this.fromPreview = fromPreview;
    }
  }
}
