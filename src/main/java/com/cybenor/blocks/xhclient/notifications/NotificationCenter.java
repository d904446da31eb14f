package com.cybenor.blocks.xhclient.notifications;

import com.cybenor.blocks.logging.LoggingSupport;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Notification Center lets objects post notifications which are received by an arbitrary number of
 * registered listeners, so that the sender does not need to know anything about them. Each notification is
 * posted to a token, and only the listeners registered for that notification and token receive it.
 * <p/>
 * A listener may also be replaced in its registrations by a store id (see
 * {@link #registerStorage(NotificationListener)}). Notifications posted while a store id is registered are
 * kept and can later be delivered to a listener with {@link #postStoredNotifications(String, NotificationListener)}.
 */
public class NotificationCenter {

    /**
     * The interface used for notification receivers.
     */
    public interface NotificationListener {
        /**
         * This method must be implemented by any class wishing to get run-time notifications. Parameter
         * [NOTIFICATION] indicates the name of the notification that has been posted. Parameter [DATA] holds a
         * generic object posted with the notification.
         *
         * @param notification The notification name.
         * @param data         The {@link Object} that has been posted with this notification.
         */
        void notificationPosted(String notification, Object data);
    }

    // The log used for the Notification Center.
    public LoggingSupport logger;

    // Table keyed with notification names, whose entries point to hashtables of tokens which point to vectors
    // of listeners or store ids.
    public Hashtable<String, Hashtable<String, Vector<Object>>> registrations;

    // Table keyed with store ids, whose entries point to hashtables of notification names which point to
    // hashtables of tokens which point to data objects.
    public Hashtable<String, Hashtable<String, Hashtable<String, Object>>> storedNotifications;

    /**
     * Creates a new {@link NotificationCenter} which can be used as a communication channel between different
     * objects in an uncoupled manner.
     *
     * @param logger The logger used to trace the activity of the center.
     */
    public NotificationCenter(LoggingSupport logger) {
        super();
        this.logger = logger;
        this.registrations = new Hashtable<String, Hashtable<String, Vector<Object>>>();
        this.storedNotifications = new Hashtable<String, Hashtable<String, Hashtable<String, Object>>>();
    }

    /**
     * Replaces the specified listener with a store id in all of its registrations, so that notifications posted
     * to them are stored for later delivery.
     *
     * @param listener The listener to store notifications for.
     * @return The store id used for the listener, or null if the listener was not registered anywhere.
     */
    public synchronized String registerStorage(NotificationListener listener) {
        logger.logLine("NotificationCenter", "registerStorage");
        String storeId = null;
        boolean storeInitialized = false;
        if (listener != null) {
            // The id depends only on the listener's class name and hashCode, so for a class a.B
            // whose hashCode is 7 it ends in "storeid.a.B.7". Listeners that agree on both share
            // one id and its stored notifications.
            storeId = "com.cybenor.blocks.xhclient.notifications.storeid." + listener.getClass().getName() + "." + listener.hashCode();
        }
        if (listener != null) {
            Enumeration<String> en1 = this.registrations.keys();
            while (en1.hasMoreElements()) {
                String notification = en1.nextElement();
                Hashtable<String, Vector<Object>> tokenListeners = this.registrations.get(notification);
                if (tokenListeners != null) {
                    Enumeration<String> en2 = tokenListeners.keys();
                    while (en2.hasMoreElements()) {
                        String token = en2.nextElement();
                        Vector<Object> tokenListenersOrStoreIds = tokenListeners.get(token);
                        // Matching uses equals(). The store id takes the listener's place only
                        // where the listener is registered now; later registrations of the
                        // listener are unaffected.
                        if ((tokenListenersOrStoreIds != null) && tokenListenersOrStoreIds.contains(listener)) {
                            logger.logLine("NotificationCenter", "registerStorage requires store id, notification = " + notification + " , token = " + token + " , listener = " + listener.toString() + ", storeId = " + storeId);
                            tokenListenersOrStoreIds.remove(listener);
                            tokenListenersOrStoreIds.add(storeId);
                            storeInitialized = true;
                        }
                    }
                }
            }
        }
        // Null when the listener was registered nowhere. Otherwise the listener no longer receives
        // these notifications directly, and unregisterStorage(storeId, listener) is what registers
        // it again where the store id was.
        return (storeInitialized ? storeId : null);
    }

    // Posts one stored notification to one listener.
    public final void deliverStoredNotification(String notification, String token, Object data, NotificationListener listener, String storeId, boolean unregister) {
        // Called only from postStoredNotifications(), which holds the lock, and the listener is
        // not null-checked here. When unregistering, both the listener and the store id lose this
        // notification-token registration.
        logger.logLine("NotificationCenter", "Posting notification: " + notification + ", token: " + token + ", for listener: " + listener + ", from storeId: " + storeId);
        if ((notification != null) && (token != null)) {
            listener.notificationPosted(notification, data);
            if (unregister) {
                removeRegistration(notification, token, listener);  // Remove registration for this listener.
                removeRegistration(notification, token, storeId);   // Remove the store id association.
            }
        }
    }

    // Posts one notification to one listener.
    public final void deliverNotification(String notification, String token, Object data, NotificationListener listener, boolean unregister) {
        // A null listener is skipped. With unregister set, only this notification-token
        // registration of the listener is removed.
        logger.logLine("NotificationCenter", "Posting notification: " + notification + ", token: " + token + ", for listener: " + listener);
        if (listener != null) {
            listener.notificationPosted(notification, data);
            if (unregister) {
                removeRegistration(notification, token, listener);  // Remove registration for this listener.
            }
        }
    }

    // Keeps one notification under the given store id for later delivery.
    public final void storeNotification(String storeId, String notification, String token, Object data) {
        // Keeps one data object per store id, notification and token, so a second post to the same
        // pair replaces the first. Hashtable refuses null values, so a null data object throws
        // NullPointerException here.
        logger.logLine("NotificationCenter", "Storing notification for storeId: " + storeId + ", notification: " + notification + ", token: " + token);
        if (storeId != null) {
            Hashtable<String, Hashtable<String, Object>> tokenDataDict = this.storedNotifications.get(storeId);
            if (tokenDataDict != null) {
                Hashtable<String, Object> dataDict = tokenDataDict.get(notification);
                if (dataDict != null) {
                    dataDict.put(token, data);
                } else {
                    dataDict = new Hashtable<String, Object>();
                    dataDict.put(token, data);
                    tokenDataDict.put(notification, dataDict);
                }
            } else {
                tokenDataDict = new Hashtable<String, Hashtable<String, Object>>();
                Hashtable<String, Object> dataDict = new Hashtable<String, Object>();
                dataDict.put(token, data);
                tokenDataDict.put(notification, dataDict);
                this.storedNotifications.put(storeId, tokenDataDict);
            }
        }
    }

    /**
     * Removes every registration for the specified token, under all notifications.
     *
     * @param token The token identifying the group (maybe with only one element) which the operation applies to.
     */
    public void clearNotifications(String token) {
        removeRegistration(null, token, null);
    }

    // Removes the target (or every target when it is null) registered for the token, under the given
    // notification or under all notifications when it is null. Nothing happens when the token is null.
    public final synchronized void removeRegistration(String notification, String token, Object target) {
        // A null token removes nothing. Only the first equal occurrence of a target is removed,
        // and emptied vectors and table entries stay in registrations.
        if (token != null) {
            if (notification != null) {
                Hashtable<String, Vector<Object>> tokenListeners;
                Vector<Object> listeners;
                tokenListeners = this.registrations.get(notification);
                if (tokenListeners != null) {
                    listeners = tokenListeners.get(token);
                    if (listeners != null) {
                        if (target != null) {
                            if (listeners.contains(target)) {
                                listeners.removeElement(target);
                            }
                        } else {
                            // Clearing also drops store ids; what was stored under them stays
                            // until delivered or discarded.
                            listeners.clear();
                        }
                    }
                }
            } else {
                Vector<Object> listeners;
                Enumeration<String> en = this.registrations.keys();
                while (en.hasMoreElements()) {
                    notification = en.nextElement();
                    Hashtable<String, Vector<Object>> tokenListeners;
                    tokenListeners = this.registrations.get(notification);
                    if (tokenListeners != null) {
                        listeners = tokenListeners.get(token);
                        if (listeners != null) {
                            if (target != null) {
                                if (listeners.contains(target)) {
                                    listeners.removeElement(target);
                                }
                            } else {
                                listeners.clear();
                            }
                        }
                    }
                }
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------
    // Common public methods for registration.
    //-----------------------------------------------------------------------------------------------------------

    /**
     * Retrieves a list with all tokens that the specified listener is registered for.
     *
     * @param listener   the listener to look tokens for.
     * @param onlyUnique If only tokens where that listener is the single registered target are wanted.
     * @return an {@link ArrayList} object with all the tokens the listener is registered for, or an empty one.
     */
    public synchronized ArrayList<String> getRegisteredTokens(NotificationListener listener, boolean onlyUnique) {
        logger.logLine("NotificationCenter", "getRegisteredTokens");
        // A token is listed once per notification it appears under, so duplicates are possible.
        ArrayList<String> result = new ArrayList<String>();
        if (listener != null) {
            Enumeration<String> en1 = this.registrations.keys();
            while (en1.hasMoreElements()) {
                String notification = en1.nextElement();
                Hashtable<String, Vector<Object>> tokenListeners = this.registrations.get(notification);
                if (tokenListeners != null) {
                    Enumeration<String> en2 = tokenListeners.keys();
                    while (en2.hasMoreElements()) {
                        String token = en2.nextElement();
                        Vector<Object> listeners = tokenListeners.get(token);
                        // A store id in the same vector counts toward the size, so sharing a pair
                        // with one makes the token not unique.
                        if ((listeners != null) && listeners.contains(listener) && (!onlyUnique || listeners.size() == 1)) {
                            result.add(token);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Delivers some notification to all listeners registered to it with the empty token. For a token based
     * mechanism see {@link NotificationCenter#postNotification(String, String, Object, boolean)}.
     *
     * @param notification The channel identifier, which has already been registered to.
     * @param data         The object to deliver to listeners as the notification's contents.
     */
    public void postNotification(String notification, Object data) {
        postNotification(notification, data, false);
    }

    /**
     * Delivers some notification to all listeners registered to it with the empty token. For a token based
     * mechanism see {@link NotificationCenter#postNotification(String, String, Object, boolean)}.
     *
     * @param notification The channel identifier, which has already been registered to.
     * @param data         The object to deliver to listeners as the notification's contents.
     * @param unregister   When true, also unregisters listeners after the post operation is complete.
     */
    public void postNotification(String notification, Object data, boolean unregister) {
        postNotification(notification, "", data, unregister);
    }

    /**
     * Posts the specified object to all listeners registered for the notification and token. For store ids
     * registered there, the notification is stored for later delivery instead.
     *
     * @param notification The notification name.
     * @param token        The token identifying the group (maybe with only one element) which the operation
     *                     applies to.
     * @param data         The object to deliver to receivers as the notification's contents.
     * @param unregister   When true, also unregisters listeners after the post operation is complete.
     */
    public synchronized void postNotification(String notification, String token, Object data, boolean unregister) {
        logger.logLine("NotificationCenter", "Trying to post notification: " + notification + ", token: " + token);
        // A null notification or token posts nothing.
        if ((notification != null) && (token != null)) {
            Hashtable<String, Vector<Object>> tokenTargets = this.registrations.get(notification);
            if (tokenTargets != null) {
                Vector<Object> targets = tokenTargets.get(token);
                if (targets != null) {
                    // Targets are copied out first because delivering with unregister removes
                    // entries from the registered vector, and indexing it directly would then skip
                    // targets. Callbacks run under the center's lock, and a listener that
                    // registers or unregisters from its callback cannot disturb this loop either.
                    Vector<NotificationListener> listeners = new Vector<NotificationListener>();
                    Vector<String> storeIds = new Vector<String>();
                    Object target;
                    int num = targets.size();
                    for (int i = 0; i < num; i++) {
                        target = targets.get(i);
                        logger.logLine("NotificationCenter", "Registered target: " + target);
                        // Listeners and store ids share one vector and are told apart by type; any
                        // other object is ignored.
                        if (target instanceof NotificationListener) {
                            listeners.addElement((NotificationListener) target);
                        } else if (target instanceof String) {
                            storeIds.addElement((String) target);
                        }
                    }
                    int len = listeners.size();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            // Listeners are notified before anything is stored. Unregister applies
                            // only to them, so store ids stay registered and keep collecting.
                            deliverNotification(notification, token, data, listeners.elementAt(i), unregister);
                        }
                    } else {
                        logger.logLine("NotificationCenter", "No listeners registered to post notification");
                    }
                    len = storeIds.size();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            storeNotification(storeIds.elementAt(i), notification, token, data);
                        }
                    } else {
                        logger.logLine("NotificationCenter", "No stores registered to store notification");
                    }
                } else {
                    logger.logLine("NotificationCenter", "No targets registered for token: " + token);
                }
            } else {
                logger.logLine("NotificationCenter", "No tokens registered for notification: " + notification);
            }
        }
    }

    /**
     * Delivers the notifications stored for the store id to the specified {@link NotificationListener} and
     * removes the registrations of the listener and of the store id for them. Same as
     * {@link NotificationCenter#postStoredNotifications(String, NotificationCenter.NotificationListener, boolean)}
     * with unregister set to true.
     *
     * @param storeId  The store id to identify the stored notifications for the given listener.
     * @param listener The listener and stored notifications owner.
     */
    public void postStoredNotifications(String storeId, NotificationListener listener) {
        postStoredNotifications(storeId, listener, true);
    }

    /**
     * Delivers the notifications stored for the store id to the specified {@link NotificationListener}. The
     * stored notifications are removed afterwards. When UNREGISTER is true, the registrations of the listener
     * and of the store id for each delivered notification are removed too.
     *
     * @param storeId    The store id to identify the stored notifications for the given listener.
     * @param listener   The listener and stored notifications owner.
     * @param unregister Enables removal of the registrations following the delivery process.
     */
    public synchronized void postStoredNotifications(String storeId, NotificationListener listener, boolean unregister) {
        // With a null argument nothing is delivered and the stored notifications are kept.
        // Delivery follows Hashtable enumeration order, not posting order.
        if ((storeId != null) && (listener != null)) {
            Hashtable<String, Hashtable<String, Object>> tokenDataDict = this.storedNotifications.get(storeId);
            if (tokenDataDict != null) {
                Enumeration<String> en1 = tokenDataDict.keys();
                while (en1.hasMoreElements()) {
                    String notification = en1.nextElement();
                    Hashtable<String, Object> dataDict = tokenDataDict.get(notification);
                    // Never null, since storeNotification() creates each inner table with an
                    // entry.
                    Enumeration<String> en2 = dataDict.keys();
                    while (en2.hasMoreElements()) {
                        String token = en2.nextElement();
                        Object data = dataDict.get(token);
                        // An exception from the listener propagates before the removal below.
                        // Notifications already delivered then stay stored and would be delivered
                        // again by the next call.
                        deliverStoredNotification(notification, token, data, listener, storeId, unregister);
                    }
                }
            }
            // With unregister, only pairs that had something stored lose the store id. The id
            // stays registered elsewhere, so later posts there store again under a fresh table.
            this.storedNotifications.remove(storeId);
        }
    }

    /**
     * Same as {@link #registerListener(String, String, NotificationListener)} with the empty token.
     *
     * @param notification The notification to register to.
     * @param listener     The listener itself wishing to register to that notification.
     */
    public void registerListener(String notification, NotificationListener listener) {
        registerListener(notification, "", listener);
    }

    /**
     * Associates a receiver to a notification-token pair. This method must be called previously so listeners
     * get the notifications posted to that particular token.
     *
     * @param notification The notification to register to.
     * @param token        The token to get notifications.
     * @param listener     The listener itself wishing to register to that notification.
     */
    public synchronized void registerListener(String notification, String token, NotificationListener listener) {
        // Null arguments are ignored. A listener equal to one already present is not added again,
        // so each appears at most once per notification-token pair.
        if ((notification != null) && (token != null) && (listener != null)) {
            Hashtable<String, Vector<Object>> targetTokens = this.registrations.get(notification);
            if (targetTokens != null) {
                Vector<Object> tokenTargets = targetTokens.get(token);
                if (tokenTargets != null) {
                    if (!tokenTargets.contains(listener)) {
                        tokenTargets.addElement(listener);
                    }
                } else {
                    tokenTargets = new Vector<Object>();
                    tokenTargets.addElement(listener);
                    targetTokens.put(token, tokenTargets);
                }
            } else {
                targetTokens = new Hashtable<String, Vector<Object>>();
                Vector<Object> tokenTargets = new Vector<Object>();
                tokenTargets.addElement(listener);
                targetTokens.put(token, tokenTargets);
                this.registrations.put(notification, targetTokens);
            }
        }
    }

    /**
     * Unregisters a listener from every notification it is registered to with the empty token.
     *
     * @param listener The registered listener in the {@link NotificationCenter} to unregister.
     */
    public void unregisterListener(NotificationCenter.NotificationListener listener) {
        // Covers only the empty token; registrations under other tokens are kept.
        removeRegistration(null, "", listener);
    }

    /**
     * Same as {@link #unregisterListener(String, String, NotificationListener)} with the empty token.
     *
     * @param notification The subscription to discard.
     * @param listener     The registered listener in the {@link NotificationCenter} to unregister.
     */
    public void unregisterListener(String notification, NotificationListener listener) {
        removeRegistration(notification, "", listener);
    }

    /**
     * Unregisters some listener from the given subscription parameters, so that it does no longer listen to
     * delivered items against them.
     *
     * @param notification The subscription to discard.
     * @param token        The token identifying the specific group that has been previously looked up for the
     *                     registration.
     * @param listener     The registered listener in the {@link NotificationCenter} to unregister.
     */
    public void unregisterListener(String notification, String token, NotificationListener listener) {
        removeRegistration(notification, token, listener);
    }

    /**
     * Removes the registrations of the given store id and the notifications stored for it.
     *
     * @param storeId The store id to discard.
     */
    public synchronized void unregisterStorage(String storeId) {
        unregisterStorage(storeId, null);
    }

    /**
     * Removes the registrations of the given store id and the notifications stored for it, optionally
     * registering a listener in place of the store id.
     *
     * @param storeId  The store id to discard.
     * @param listener When not null, the listener registered where the store id was.
     */
    public synchronized void unregisterStorage(String storeId, NotificationListener listener) {
        if (storeId != null) {
            // Matching pairs are collected first, because removing and registering inside the loop
            // would change the vectors and tables being walked. The two vectors run in parallel:
            // entry i of each names one pair, repeated once per occurrence of the id.
            Vector<String> notifications = new Vector<String>();
            Vector<String> tokens = new Vector<String>();
            Enumeration<String> en1 = this.registrations.keys();
            while (en1.hasMoreElements()) {
                String notification = en1.nextElement();
                Hashtable<String, Vector<Object>> tokenTargets = this.registrations.get(notification);
                if (tokenTargets != null) {
                    Enumeration<String> en2 = tokenTargets.keys();
                    while (en2.hasMoreElements()) {
                        String token = en2.nextElement();
                        Vector targets = tokenTargets.get(token);
                        if (targets != null) {
                            int num = targets.size();
                            for (int i = 0; i < num; i++) {
                                Object target = targets.get(i);
                                if (storeId.equals(target)) {
                                    notifications.add(notification);
                                    tokens.add(token);
                                }
                            }
                        }
                    }
                }
            }
            int num = notifications.size();
            for (int i = 0; i < num; i++) {
                String notification = notifications.get(i);
                String token = tokens.get(i);
                removeRegistration(notification, token, storeId);
                if (listener != null) {
                    // The listener is appended, so it comes after targets registered earlier in
                    // that vector rather than taking the store id's position.
                    registerListener(notification, token, listener);
                }
            }
            // Whatever was stored is dropped undelivered, even when a listener takes over.
            this.storedNotifications.remove(storeId);
        }
    }

}
