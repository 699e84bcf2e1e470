/*
 * Produces one ad signal future, with the kind chosen by the constructor: view hierarchy data
 * (variant 0), an identifier signal (1), topics (2) or an alternative identifier signal (3).
 * collectSignals branches on variant, reads feature flags from FlagRegistry, and builds a future
 * chain with CursorUtils, adding timeouts and fallbacks when flags enable them. getSignalId
 * reports the matching id. The generic fields source, provider, target and auxiliary hold
 * different objects per variant, so each branch casts them to what its constructor stored.
 * Disabled flags yield an already completed SignalResult.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SignalCollector implements SignalSource {
    // Which signal this instance produces; fixed by the constructor used.
    public final int variant;
    /**
     * auxiliary is the only non-final object field. Variant 1 sets it only when the shared-client
     * flag is off and otherwise leaves it null.
     */
    public Object auxiliary;
    public final Object source;
    public final Object provider;
    public final Object target;
    public final TaskExecutor executor;

    public SignalCollector(Context context, SignalConfig signalConfig, ScheduledExecutorService scheduler, BackgroundExecutor backgroundExecutor) {
        this.variant = 1;
        Flag sharedClientFlag = AdFlags.useSharedIdClient;
        // The flag is unboxed directly, so a missing entry would throw NullPointerException.
        if (!((Boolean) FlagRegistry.instance.values.get(sharedClientFlag))) {
            this.auxiliary = new IdClient(context);
        }
        this.source = context;
        this.provider = signalConfig;
        this.target = scheduler;
        this.executor = backgroundExecutor;
    }

    /**
     * Only variant 2 uses this method. Topics are fetched only when the flag is on and stored
     * consent exists, is unexpired, allows personalization and is not blocked. Otherwise it
     * returns an immediate result of "" and -1.
     */
    private final Config getTopicsSignal() {
        Flag topicsFlag = AdFlags.topicsSignalEnabled;
        FlagRegistry registry = FlagRegistry.instance;
        if (((Boolean) registry.values.get(topicsFlag)).booleanValue()) {
            TopicsConsentStore consentStore = (TopicsConsentStore) this.provider;
            consentStore.ensureLoaded();
            boolean allowed = false;
            synchronized (consentStore.lock) {
                SharedPreferences sharedPreferences = consentStore.prefs;
                // A missing expiry reads as 0, which is earlier than the current time in
                // milliseconds, so absent consent counts as expired.
                if (sharedPreferences != null && sharedPreferences.getLong("topics_consent_expiry_time_ms", 0L) >= System.currentTimeMillis()) {
                    if (consentStore.prefs.getBoolean("is_topics_ad_personalization_allowed", false) && !consentStore.topicsBlocked) {
                        allowed = true;
                    }
                }
            }
            if (allowed) {
                // In variant 2, target is the TopicsClient and auxiliary is the scheduler for the
                // timeout.
                TopicsClient topicsClient = (TopicsClient) this.target;
                Config topics = topicsClient.fetchTopics(false);
                Flag timeoutFlag = AdFlags.topicsSignalTimeoutMs;
                // The chain fetches topics, bounds the fetch by the flag's millisecond timeout,
                // maps the result through TopicsSignalMapper on the background executor, and
                // finally catches any Throwable with IndexedFunction 22.
                return CursorUtils.catchingAsync(CursorUtils.transform(FutureChain.from(CursorUtils.withTimeout(topics, ((Integer) registry.values.get(timeoutFlag)).intValue(), TimeUnit.MILLISECONDS, (ScheduledExecutorService) this.auxiliary)), TopicsSignalMapper.instance, this.executor), Throwable.class, new IndexedFunction(22, this), this.executor);
            }
        }
        return CursorUtils.immediate(new SignalResult("", -1));
    }

    @Override
    public final int getSignalId() {
        switch (this.variant) {
            case 0:
                return 3;
            case 1:
                return 11;
            case 2:
                return 56;
            default:
                return 43;
        }
    }

    // Describes each ancestor of the target view: its class and the index of the child below it.
    public final ArrayList getViewHierarchy() {
        ArrayList list = new ArrayList<>();
        ViewParent parent;
        // Valid only for variant 0, where target is the container ViewGroup; any other variant
        // fails this cast.
        for (View view = (View) this.target; view != null; view = (View) parent) {
            parent = view.getParent();
            // The walk ends when getParent returns null, so a detached target yields an empty
            // list.
            if (parent == null) {
                break;
            }
            // Parents that are not ViewGroups are recorded with index -1.
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(view) : -1;
            BaseBundle bundle = new Bundle();
            bundle.putString("type", parent.getClass().getName());
            bundle.putInt("index_of_child", index);
            list.add(bundle);
            // A parent that is not a View is still recorded, but the walk cannot continue above
            // it.
            if (!(parent instanceof View)) {
                break;
            }
        }
        return list;
    }

    @Override
    public final Config collectSignals() {
        switch (this.variant) {
            case 0:
                AdFlags.initialize((Context) this.source);
                Flag executorFlag = AdFlags.viewSignalOnProviderExecutor;
                // This flag picks the executor. When on, the provider (the background executor)
                // runs SignalCallable with code 0. When off, the task executor runs it with code
                // 1.
                if (((Boolean) FlagRegistry.instance.values.get(executorFlag)).booleanValue()) {
                    TaskExecutor providerExecutor = (TaskExecutor) this.provider;
                    SignalCallable callable = new SignalCallable(this, 0);
                    return ((SubmittingExecutor) providerExecutor).submit(callable);
                }
                SignalCallable callable2 = new SignalCallable(this, 1);
                return ((SubmittingExecutor) this.executor).submit(callable2);
            case 1:
                Flag idFlag = AdFlags.idSignalEnabled;
                FlagRegistry registry = FlagRegistry.instance;
                // The identifier signal needs idSignalEnabled on and idSignalAltSource off; with
                // the alternative source on, the signal belongs to variant 3.
                if (((Boolean) registry.values.get(idFlag)).booleanValue() && !((Boolean) registry.values.get(AdFlags.idSignalAltSource)).booleanValue()) {
                    // Without the extended path, the task result is mapped directly through
                    // DirectSignalMapper, with no timeout or fallback.
                    if (!((Boolean) registry.values.get(AdFlags.idSignalExtendedPath)).booleanValue()) {
                        PendingTask task;
                        // With the shared-client flag on, auxiliary is null and the task comes from the shared client.
                        if (((Boolean) registry.values.get(AdFlags.useSharedIdClient)).booleanValue()) {
                            SharedIdClient.init((Context) this.source, false);
                            synchronized (SharedIdClient.lock) {
                                task = SharedIdClient.task;
                            }
                        } else {
                            task = ((TaskSource) this.auxiliary).fetch();
                        }
                        // A null task yields an immediate result of null, -1 and 0 instead of a
                        // future.
                        if (task == null) {
                            return CursorUtils.immediate(new SignalResult(null, -1, 0));
                        }
                        TaskFuture future = new TaskFuture(task);
                        // The listener, run on InlineExecutor, carries the task's completion into
                        // the TaskFuture.
                        task.addListener(InlineExecutor.INSTANCE, new TaskFutureListener(future));
                        return CursorUtils.transformAsync(future, DirectSignalMapper.instance, AdExecutors.shared);
                    }
                    // The extended path fetches the task the same way. It then maps through
                    // SharedSignalMapper, optionally adds a timeout, and falls back on any
                    // Exception via IndexedFallback 7.
                    PendingTask task;
                    if (((Boolean) registry.values.get(AdFlags.useSharedIdClient)).booleanValue()) {
                        SharedIdClient.init((Context) this.source, false);
                        synchronized (SharedIdClient.lock) {
                            task = SharedIdClient.task;
                        }
                    } else {
                        task = ((TaskSource) this.auxiliary).fetch();
                    }
                    if (task == null) {
                        return CursorUtils.immediate(new SignalResult(null, -1, 0));
                    }
                    TaskFuture future = new TaskFuture(task);
                    task.addListener(InlineExecutor.INSTANCE, new TaskFutureListener(future));
                    Config result = CursorUtils.transform(future, SharedSignalMapper.instance, AdExecutors.shared);
                    if (((Boolean) registry.values.get(AdFlags.idSignalTimeoutEnabled)).booleanValue()) {
                        // The timeout is a Long in milliseconds from the registry and is scheduled
                        // on target, which in variant 1 is the scheduler.
                        result = CursorUtils.withTimeout(result, (Long) registry.values.get(AdFlags.idSignalTimeoutMs), TimeUnit.MILLISECONDS, (ScheduledExecutorService) this.target);
                    }
                    return CursorUtils.catching(result, Exception.class, new IndexedFallback(7, this), this.executor);
                }
                return CursorUtils.immediate(new SignalResult(null, -1, 0));
            case 2:
                return getTopicsSignal();
            default:
                // This condition is the mirror of variant 1's on idSignalAltSource. For any one
                // flag setting, at most one of variants 1 and 3 goes beyond its immediate result.
                Flag altIdFlag = AdFlags.idSignalEnabled;
                FlagRegistry registry2 = FlagRegistry.instance;
                if (((Boolean) registry2.values.get(altIdFlag)).booleanValue() && ((Boolean) registry2.values.get(AdFlags.idSignalAltSource)).booleanValue()) {
                    // The chain starts from an already completed task with a null result, so
                    // EmptySignalMapper alone shapes the signal.
                    ResultTask resultTask = TaskFactory.forResult(null);
                    TaskFuture future = new TaskFuture(resultTask);
                    resultTask.addListener(InlineExecutor.INSTANCE, new TaskFutureListener(future));
                    EmptySignalMapper mapper = EmptySignalMapper.instance;
                    TaskExecutor taskExecutor = this.executor;
                    Config result = CursorUtils.transform(future, mapper, taskExecutor);
                    // Here the timeout settings come from AltIdSignalFlags rather than the
                    // registry, and the timeout runs on auxiliary.
                    return CursorUtils.catching(((Boolean) AltIdSignalFlags.timeoutEnabled.value()).booleanValue()
                            ? CursorUtils.withTimeout(result, ((Long) AltIdSignalFlags.timeoutMs.value()).longValue(), TimeUnit.MILLISECONDS,
                            (ScheduledExecutorService) this.auxiliary) : result, Exception.class, new IndexedFallback(8, this), taskExecutor);
                }
                // When disabled, the last field is 2, where variant 1 uses 0.
                return CursorUtils.immediate(new SignalResult(null, -1, 2));
        }
    }

    /**
     * In the topics variant, provider is the consent store, target the TopicsClient and auxiliary
     * the scheduler.
     */
    public SignalCollector(TopicsConsentStore consentStore, Context context, BackgroundExecutor backgroundExecutor, ScheduledExecutorService scheduler, TopicsClient topicsClient) {
        this.variant = 2;
        this.provider = consentStore;
        this.source = context;
        this.executor = backgroundExecutor;
        this.auxiliary = scheduler;
        this.target = topicsClient;
    }

    /**
     * In variant 3, source holds the key string and target the AltSignalSettings.
     */
    public SignalCollector(String key, AltSignalSettings settings, SignalConfig signalConfig, ScheduledExecutorService scheduler, BackgroundExecutor backgroundExecutor) {
        this.variant = 3;
        this.source = key;
        this.target = settings;
        this.provider = signalConfig;
        this.auxiliary = scheduler;
        this.executor = backgroundExecutor;
    }

    /**
     * In the view variant, provider is the background executor, target the container walked by
     * getViewHierarchy, and auxiliary the AdViewInfo.
     */
    public SignalCollector(TaskExecutor taskExecutor, BackgroundExecutor backgroundExecutor, Context context, AdViewInfo viewInfo, ViewGroup container) {
        this.variant = 0;
        this.executor = taskExecutor;
        this.provider = backgroundExecutor;
        this.source = context;
        this.auxiliary = viewInfo;
        this.target = container;
    }
}
