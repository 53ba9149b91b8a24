package testing;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.db.EventStore;

import java.util.ArrayList;
import java.util.List;

/** The analytics events that the store holds for upload, read as the upload reads them. */
public final class StoredEvents {
    private StoredEvents() {
    }

    /** The hints of the stored game events (types 1 and 3) under this key, oldest first. */
    public static List<String> hints(Context context, String key) {
        List<String> hints = new ArrayList<>();
        // All type 1 hints come before all type 3 hints, each in the store's order.
        for (String type : new String[]{"1", "3"}) {
            for (Event event : EventStore.getInstance().query(context, 1000, type)) {
                // A null key throws here.
                if (key.equals(event.getEventKey())) {
                    hints.add(event.getHint());
                }
            }
        }
        return hints;
    }
}
