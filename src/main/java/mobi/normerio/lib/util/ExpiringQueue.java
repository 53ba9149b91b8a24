package mobi.normerio.lib.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class wraps a {@link java.util.concurrent.LinkedBlockingQueue} and adds the ability to expire objects that sit in the queue too long.
 */
public final class ExpiringQueue {

    /**
     * Bounded by maxSize at construction; each element is an Entry stamped with its enqueue time.
     */
    private final LinkedBlockingQueue queue;
    
    /**
     * Counts polls that waited the full timeout and found nothing; not synchronized, so concurrent
     * pollers may lose increments.
     */
    private int timeoutCount;
    
    /**
     * Counts expired entries dropped by poll; these are discarded, never returned.
     */
    private int expiredCount;
    
    /**
     * Create a new expiring LinkedBlockingQueue.
     * @param maxSize maximum number of entries in the queue.
     */
    public ExpiringQueue(int maxSize) {
        queue = new LinkedBlockingQueue(maxSize);
    }

    /**
     * Enqueues a new object to the end of queue and enforces the queue constraints.
     * @param object object to enqueue.
     * @return true if the object is enqueued, false if the queue is full.
     */
    public boolean offer(Object object) {
        // Does not block; the entry's timestamp is taken here, so expiry is measured from enqueue
        // time.
        return queue.offer(new Entry(object));
    }

    /**
     * Return size of the queue.
     */
    public int size() {
        return queue.size();
    }
    
    /**
     * Polls and enforces expiration as it lists the queue.
     * @param expirationTimeout the object is considered to be expired if it sits in the queue exceeding this time-out.
     * @param timeout How long to wait before giving up, in units of unit
     * @param unit a TimeUnit determining how to interpret the timeout parameter
     */
    public Object poll(long expirationTimeout, long timeout, TimeUnit unit) {

        Entry entry =  null;

        boolean isExpired = false;
        long pollTimeout = timeout; // wait a little bit for the object to show up.
        // Keeps polling past expired entries, so one call can drop many. Each attempt may wait up
        // to the full timeout again, so the total wait can exceed timeout.
        do {
            try {
                entry = (Entry)queue.poll(pollTimeout, unit);
            }
            catch (final InterruptedException ie) {
                // An interrupt ends the poll with null, same as an empty queue; the interrupt flag
                // is restored for the caller.
                Thread.currentThread().interrupt();
                return null;
            }

            if (entry == null) {
                timeoutCount += 1;
                isExpired = false;
                break;
            }

            // Expired means age strictly greater than expirationTimeout: with a timeout of 500 ms,
            // an entry aged exactly 500 ms is still returned.
            if (!entry.isExpired(expirationTimeout)) {
                isExpired = false;
                break;
            }

            entry = null;
            isExpired = true;
            expiredCount += 1;
        }
        while(isExpired);
       
        // Null means timeout, interrupt, or that the last available entry had expired; a stored
        // null value is also indistinguishable.
        return (entry != null) ? entry.value : null;
    }
    
    /**
     * Value and creation time stamp of the value that is kept in the expiring queue.
     */
    final class Entry {
        
        private final Object value;
        
        private final long timestamp;
        
        private Entry(Object value) {
            this.value = value;
            timestamp = System.currentTimeMillis();
        }
        
        private boolean isExpired(long expirationTimeout) {
            return System.currentTimeMillis() - timestamp > expirationTimeout;
        }
    }
    
}
