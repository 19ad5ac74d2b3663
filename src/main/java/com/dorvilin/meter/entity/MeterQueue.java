/*
 * Wraps a ConcurrentLinkedQueue, so it is unbounded and never blocks; enqueue(null) throws
 * NullPointerException because that queue rejects null elements.
 */
package com.dorvilin.meter.entity;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 线程安全的先进先出队列: 任意线程入队, 发送线程出队; 空时 dequeue 返回 null
 */
public class MeterQueue<T> {

    private final ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<>();

    public void enqueue(T t) {
        queue.offer(t);
    }

    public T dequeue() {
        return queue.poll();
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
