/*
 * Refreshes powerlinePhotoPointwigdet for fly_activity's pos; the value used is whatever pos holds
 * at the moment run executes.
 */
package com.telrevo.powerline;

class fly_activity$28 implements Runnable {
    final fly_activity this$0;

    fly_activity$28(fly_activity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        this.this$0.powerlinePhotoPointwigdet.reflshUI(this.this$0.pos);
    }
}
