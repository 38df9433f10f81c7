// Stand-in for the Getui push SDK's PushManager (not served by the registry): only what this app calls.
// No push server is reached. It records the classes the app registers; a test hands a pass-through
// message to the registered intent service with deliverTransmitMessage.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService intentService;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> customPushService) {
        pushServiceClass = customPushService;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        if (intentServiceClass != intentService) {
            this.intentService = null;
        }
        intentServiceClass = intentService;
    }

    public synchronized Class<?> getPushServiceClass() {
        return pushServiceClass;
    }

    public synchronized Class<? extends GTIntentService> getIntentServiceClass() {
        return intentServiceClass;
    }

    /**
     * Test hook: hands a pass-through message to the registered intent service's onReceiveMessageData,
     * on the main thread (at once when called there, else posted to the main looper). The service
     * instance is made on first use and kept, like a running service. Throws IllegalStateException
     * when no intent service has been registered.
     */
    public void deliverTransmitMessage(final Context context, final GTTransmitMessage message) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                GTIntentService service = service(app);
                service.onReceiveMessageData(app, message);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }

    private synchronized GTIntentService service(Context context) {
        if (intentServiceClass == null) {
            throw new IllegalStateException("no push intent service registered");
        }
        if (intentService == null) {
            try {
                GTIntentService service = intentServiceClass.getDeclaredConstructor().newInstance();
                service.attach(context);
                intentService = service;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + intentServiceClass.getName(), e);
            }
        }
        return intentService;
    }
}
