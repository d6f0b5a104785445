/*
 * Hides fly_activity's mPartText when run, using visibility value 4, which is View.INVISIBLE, so
 * the view keeps its layout space.
 */
package com.telrevo.powerline;

class fly_activity$26 implements Runnable {
    final fly_activity this$0;

    fly_activity$26(fly_activity this$0) {
        this.this$0 = this$0;
    }

    public void run() {
        this.this$0.mPartText.setVisibility(4);
    }
}
