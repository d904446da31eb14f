// Stand-in for Firebase Cloud Messaging's service (stubs/lib/java, not Google's code): the served
// library needs a FirebaseApp made from the app's Google services configuration, which the project
// does not have. The phone hands each push message to the declared service's onMessageReceived and
// each new registration token to onNewToken; here the host (a run or a test) does the same.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
