package edu.beltalin.khlakhloukgame.game;

import android.widget.TextView;

/**
 * Moves the integer shown in a TextView by one per step, up or down, steps times, waiting
 * delayMillis between steps.
 */
public class CountingThread extends Thread {

    private TextView view;
    private int steps;
    private boolean increasing=false;
    private int value;
    private int delayMillis=0;

    public CountingThread(TextView view, int steps, boolean increasing, int delayMillis) {
        super();
        this.view=view;
        this.steps=steps;
        this.increasing=increasing;
        this.delayMillis=delayMillis;
    }

    public void run(){
        // The view's text must be a plain integer, or parseInt throws NumberFormatException.
        value=Integer.parseInt(view.getText().toString());
        for(int i=0; i<steps; i++){
            if(increasing){
                value++;
            }else{
                value--;
            }
            try {
                sleep(delayMillis);
                // This runs on a worker thread, so the text update is posted to the view's thread,
                // with this step's value, which later steps do not change.
                final int shown=value;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setText(""+shown);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
