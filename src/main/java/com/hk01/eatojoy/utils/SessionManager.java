package com.hk01.eatojoy.utils;

/**
 * Process-wide session setup. The analytics session id lives in UserSessionStore (a new one
 * starts after 30 idle minutes); init() touches it at process start.
 */
public class SessionManager {

    private static volatile SessionManager instance;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        UserSessionStore.touchSession();
    }
}
