// Stand-in for Google Play services' WearableListenerService (Play services and a paired watch are
// not here): a plain Service whose callbacks are called by whoever delivers data, messages or
// nodes to it (e.g. onDataChanged(new DataEventBuffer(request))).
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

public abstract class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onChannelOpened(Channel channel) {
    }

    public void onConnectedNodes(List<Node> connectedNodes) {
    }
}
