// Stand-in for Google Play services' wearable DataEventBuffer (Play services and a paired watch are
// not here): whoever plays the watch builds one from the requests it puts and hands it to a
// WearableListenerService's onDataChanged; each becomes a TYPE_CHANGED event.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events = new ArrayList<>();

    public DataEventBuffer(PutDataRequest... requests) {
        for (PutDataRequest request : requests) {
            events.add(new DataEvent(request.item));
        }
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
