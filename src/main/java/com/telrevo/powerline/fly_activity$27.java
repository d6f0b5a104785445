/*
 * Refreshes powerlinePhotoPointwigdet for fly_activity's pos; pos is read when the task runs, not
 * when the task is created.
 */
package com.telrevo.powerline;

class fly_activity$27 implements Runnable {
    final fly_activity this$0;

    fly_activity$27(fly_activity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        this.this$0.powerlinePhotoPointwigdet.reflshUI(this.this$0.pos);
    }
}
