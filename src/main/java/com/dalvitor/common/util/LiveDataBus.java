/*
 * A process-wide message bus: each string key maps to one MutableLiveData that posters and
 * observers share.
 */
package com.dalvitor.common.util;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于LiveData的消息总线：同一个key返回同一个MutableLiveData
 */
public class LiveDataBus {

    /**
     * Companion.get() is the only way to reach the single bus.
     */
    public static final Companion Companion = new Companion();

    private static final LiveDataBus BUS = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> mBus = new HashMap<>();

    private LiveDataBus() {
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> liveData = mBus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            mBus.put(key, liveData);
        }
        return (MutableLiveData<T>) (MutableLiveData<?>) liveData;
    }

    public static final class Companion {
        private Companion() {
        }

        public LiveDataBus get() {
            return BUS;
        }
    }
}
