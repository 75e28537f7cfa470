/*
 * Posted by OrderCheckObserver; running it sends a fresh query for the same order on the same
 * checker.
 */
package com.lorlenix.sdk.fusion;

// 重试逻辑实现Runnable
class OrderCheckRetry implements Runnable {
    final OrderCheckObserver observer;

    OrderCheckRetry(OrderCheckObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.checker.checkOrder(observer.orderId);
    }
}
