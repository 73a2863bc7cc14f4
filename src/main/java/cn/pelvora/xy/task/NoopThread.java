/*
 * A thread whose run does nothing, so starting it finishes immediately.
 */
package cn.pelvora.xy.task;

public final class NoopThread extends Thread {

    @Override
    public final void run() {
    }
}
