/*
 * Keeps one ReentrantLock per tag, created on first use, so writes to the same tag run one at a
 * time while different tags proceed in parallel.
 */
package com.selmelia.android.powersdk.component.log.core.lock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按 TAG（即一个日志文件）加锁，同一文件的写入依次进行
 */
public class PWRLogLocker {

    private final Map<String, ReentrantLock> locks = new HashMap<>();

    public void lock(String tag) {
        getLock(tag).lock();
    }

    public void unlock(String tag) {
        getLock(tag).unlock();
    }

    /**
     * synchronized stops two threads from creating separate locks for the same tag; entries are
     * never removed.
     */
    private synchronized ReentrantLock getLock(String tag) {
        ReentrantLock lock = locks.get(tag);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(tag, lock);
        }
        return lock;
    }
}
