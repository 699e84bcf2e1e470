/*
 * A holder for session objects. Four fields are filled at construction: a cache, a lock, a retry
 * callback bound to this state, and a limit of four. The remaining fields start null until
 * assigned.
 */
package app.core;

import java.util.List;

public final class SessionState {
    public final SessionCache cache = new SessionCache();
    public final SessionLock lock = new SessionLock(2);
    /**
     * The callback receives this before later fields are initialized, so it must not read them
     * during construction.
     */
    public final SessionCallback retryCallback = new SessionCallback(9, this);
    public final int maxRetries = 4;
    public FlowSlot secondaryFlow;
    public IntBox client;
    public FlowSlot tertiaryFlow;
    public SessionListener listener;
    public SessionWrapper wrapper;
    public SessionHandle sessionHandle;
    public AuthHandle authHandle;
    public SessionRequest request;
    public List items;
    public FlowSlot primaryFlow;
    public SessionHandler handler;
    public SessionStorage storage;
}
