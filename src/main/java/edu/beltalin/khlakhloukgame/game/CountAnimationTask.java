/*
 * Runs a three-view counting animation off the UI thread. After a one-second pause, the first two
 * views count down from their current values and the third counts up by their total, each through
 * its own CountingThread. The task's background thread then sleeps about as long as the count-up
 * takes, so the task ends around when the animation does.
 */
package edu.beltalin.khlakhloukgame.game;

import android.os.AsyncTask;
import android.widget.TextView;

public class CountAnimationTask extends AsyncTask {

    private TextView firstView;
    private TextView secondView;
    private TextView thirdView;
    private int firstValue;
    private int secondValue;
    int speed = 0;
    int interval = 0;

    public CountAnimationTask(TextView view1, TextView view2, TextView view3) {
        super();
        this.firstView = view1;
        this.secondView = view2;
        this.thirdView = view3;
        // Both views must hold plain integer text at this point, or parseInt throws while the task
        // is being built.
        this.firstValue = Integer.parseInt(this.firstView.getText().toString());
        this.secondValue = Integer.parseInt(this.secondView.getText().toString());
    }

    protected String runCount(String... params) {
        // With nothing to count, return early; this also keeps the division below from dividing by
        // zero.
        if ((firstValue == 0) && (secondValue == 0)) {

            return "";
        } else {

            if (secondValue + firstValue < 100) {
                speed = 20;
            } else if (secondValue + firstValue <= 200) {
                speed = 15;
            } else {
                speed = 5;
            }
            // The count-up delay is scaled so its total time, interval times the sum, is about as
            // long as the longer count-down. With 30 and 50, speed is 20 and interval is 20*50/80
            // = 12 ms, so the count-up takes 960 ms against 1000 ms.
            interval = (secondValue > firstValue ? speed * secondValue : speed * firstValue) / (firstValue + secondValue);

            // Thread that starts the three counting animations after one second
            Thread firstThread = new Thread() {
                public void run() {
                    CountingThread countingDownThread = null, countingAddThread = null, countingSecondDownThread = null;
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                    } finally {
                        countingAddThread = new CountingThread(thirdView, firstValue + secondValue, true, interval);
                        countingAddThread.start();
                        countingDownThread = new CountingThread(firstView, firstValue, false, speed);
                        countingDownThread.start();

                        countingSecondDownThread = new CountingThread(secondView, secondValue, false, speed);
                        countingSecondDownThread.start();
                    }
                    super.run();
                }
            };

            firstThread.start();

            try {
                Thread.sleep((interval * (firstValue + secondValue)) + 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "Excuted";
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // runCount does not use params, which a raw AsyncTask hands on as an Object[].
        return runCount();

    }

}
