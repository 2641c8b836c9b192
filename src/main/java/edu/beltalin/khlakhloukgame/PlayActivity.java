/*
 * Runs one round of a three-dice symbol betting game and keeps the player's coin balance between
 * sessions. The player shakes the phone (or taps shuffle) to roll three symbols into the
 * ScoreCounter's seventh to ninth slots, then taps symbol thumbnails that zoom into a bet panel
 * and stakes amounts into the first to sixth slots. After that the result panel reveals the dice,
 * calculateWinnings credits the payout and onClickContinuePlay clears the round. The coins field
 * is the balance shared by all of these steps: it is loaded from preferences in restoreState,
 * reduced only on the display while bets are placed, and saved in onStop. Long presses on the add
 * and subtract buttons repeat through an AsyncTask, and the shake sound is rate-limited through a
 * Timer that reports back to a main-thread Handler.
 */
package edu.beltalin.khlakhloukgame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import edu.beltalin.khlakhloukgame.dialog.ConfirmDialog;
import edu.beltalin.khlakhloukgame.game.BoardImages;
import edu.beltalin.khlakhloukgame.game.CountAnimationTask;
import edu.beltalin.khlakhloukgame.game.DescriptionChecker;
import edu.beltalin.khlakhloukgame.game.FontHelper;
import edu.beltalin.khlakhloukgame.game.ScoreCounter;
import edu.beltalin.khlakhloukgame.game.ShakeDetector;

import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends AppCompatActivity {

    /**
     * Keeps the last custom toast built in Khmer mode so the next showToast call can cancel it
     * while it is still on screen.
     */
    Toast toast;
    /**
     * Used here as six bet slots (first to sixth) plus three dice slots (seventh to ninth), all
     * cleared by reset in onClickContinuePlay.
     */
    private ScoreCounter game;
    private TextView betAmountText, yourCoinsText, leftCoinsText, winCoinsText, totalCoinsText;
    private FloatingActionButton subtractButton, addButton;
    /**
     * Hidden until the first shake of a session, so the player cannot finish shaking before any
     * roll has happened.
     */
    private Button doneShakingButton;

    /**
     * Filled by initShakeSensor; the detector is registered in onResume and unregistered in
     * onPause, so shakes are only seen while the activity is in the foreground.
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeDetector shakeDetector;

    /**
     * Loaded once in onCreate and shown only from onClickContinuePlay when the balance has reached
     * zero.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;

    /**
     * shakeCount counts shakes in the current session, selectedBet holds the bet already on the
     * chosen symbol, and coins is the balance.
     */
    int shakeCount = 0, selectedBet = 0, coins = 0;
    /**
     * hasBet is set by onClickBet and shakingDone by stopShaking; onClickContinuePlay clears both,
     * and onBackPressed reads them to decide whether leaving needs a confirmation dialog.
     */
    boolean hasBet = false, shakingDone = false;
    /**
     * Coins still free to stake, computed in onImageClicked as coins minus computeSum; together
     * with selectedBet it caps the amount for the chosen symbol.
     */
    int maxBet = 0;
    /**
     * Read from preferences in onCreate before restoreState runs, because restoreState may already
     * show a toast whose style depends on it.
     */
    String language = "en";

    /**
     * The task repeating the held add or subtract button; it stays null until the first long
     * press.
     */
    RepeatClickTask repeatTask;
    View.OnLongClickListener repeatLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Each long press starts a new task, which clicks the held view every 100 ms until
            // releaseTouchListener cancels it.
            repeatTask = new RepeatClickTask(v);
            repeatTask.execute("");
            // Returning false leaves the long press unconsumed, so the view keeps its normal
            // long-click handling.
            return false;
        }
    };
    View.OnTouchListener releaseTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Ends the repeat when the finger lifts or the touch is cancelled. The call fails, and
            // the catch absorbs it, only while no long press has created a task yet.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                try {
                    repeatTask.cancel(true);
                } catch (Exception e) {
                    // Cannot cancel when there is no current task
                }
            }
            // Returning false lets the button still process the touch itself, so ordinary taps and
            // long presses keep working.
            return false;
        }
    };

    /**
     * A single stream is enough because playShakeSound never starts a second sound while
     * soundPlaying is set.
     */
    SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    int shakeSoundId;
    Timer timer = new Timer();
    /**
     * Set while the shake sound is in its 400 ms cooldown; only the handler callback clears it.
     */
    boolean soundPlaying = false;
    /**
     * Created in onCreate on the main thread, so SoundCooldownTask, which runs on the Timer's
     * thread, can clear soundPlaying on the main thread through it.
     */
    Handler handler;
    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            soundPlaying = false;
            return true;
        }
    };

    /**
     * The zoom or collapse animation now running; each new one cancels it first, so two animations
     * never drive flyingView at once.
     */
    private Animator currentAnimator;
    private int animDuration = 250;

    /**
     * startRect and scaleRatio are written by zoomViewToContainer and read back by
     * collapseToThumb, which returns flyingView to the same bounds and scale.
     */
    final Rect startRect = new Rect();
    final Rect endRect = new Rect();
    final Point offsetPoint = new Point();
    /**
     * Null until the first zoom; onBackPressed relies on catching the resulting
     * NullPointerException in that case.
     */
    View flyingView;
    float scaleRatio;

    private void setViewVisibility(int id, int visibility) {
        View v = findViewById(id);
        v.setVisibility(visibility);
    }

    private void showMessageDialog(int msgId, int positiveBtnMsgId, int negativeBtnMsgId) {
        ConfirmDialog newFragment = ConfirmDialog.newInstance(msgId, positiveBtnMsgId, negativeBtnMsgId);
        newFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * Grows the target container from the bounds of the tapped view to the full container,
     * animating position and scale together.
     */
    private void zoomViewToContainer(final View view, final int containerId) {

        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        flyingView = findViewById(containerId);
        view.getGlobalVisibleRect(startRect);
        final View container = findViewById(R.id.container);
        // The container's global origin is kept in offsetPoint so both rectangles can be moved
        // into its coordinate space, which is where View.X and View.Y are applied.
        container.getGlobalVisibleRect(endRect, offsetPoint);
        startRect.offset(-offsetPoint.x, -offsetPoint.y);
        endRect.offset(-offsetPoint.x, -offsetPoint.y);

        // Widens startRect along one axis so it keeps the container's aspect ratio; the animation
        // then scales evenly. Example: a 100x100 thumb and a 400x800 container give 0.5, not above
        // 1, so the else branch sets scaleRatio 100/400 = 0.25, startHeight 0.25*800 = 200 and
        // deltaHeight 50, making startRect 100x200.
        if ((float) endRect.width() / endRect.height()
                > (float) startRect.width() / startRect.height()) {

            scaleRatio = (float) startRect.height() / endRect.height();
            float startWidth = scaleRatio * endRect.width();
            float deltaWidth = (startWidth - startRect.width()) / 2;
            startRect.left -= deltaWidth;
            startRect.right += deltaWidth;
        } else {

            scaleRatio = (float) startRect.width() / endRect.width();
            float startHeight = scaleRatio * endRect.height();
            float deltaHeight = (startHeight - startRect.height()) / 2;
            startRect.top -= deltaHeight;
            startRect.bottom += deltaHeight;
        }

        flyingView.setVisibility(View.VISIBLE);

        // A top-left pivot makes the scale grow from the same corner that View.X and View.Y
        // position, so the left and top edges follow the animated coordinates exactly.
        flyingView.setPivotX(0f);
        flyingView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(flyingView, View.X, startRect.left,
                        endRect.left))
                .with(ObjectAnimator.ofFloat(flyingView, View.Y, startRect.top,
                        endRect.top))
                .with(ObjectAnimator.ofFloat(flyingView, View.SCALE_X, scaleRatio, 1f))
                .with(ObjectAnimator.ofFloat(flyingView, View.SCALE_Y, scaleRatio, 1f));
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // Both end and cancel clear currentAnimator, so a later call does not cancel an animation
        // that is already finished.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;
    }

    /**
     * Visibility is set right after the animation starts, not when it ends, so callers see the
     * final visibility at once.
     */
    private void animateViewIn(View view, int animId, int visibility) {
        Animation a = AnimationUtils.loadAnimation(getApplicationContext(), animId);
        view.startAnimation(a);
        view.setVisibility(visibility);
    }

    /**
     * The content description is set with the image because placeBet later gives this same image
     * view to DescriptionChecker to tell which symbol is selected.
     */
    private void setThumbImage(ImageView v, int resId, int contentDescriptionId) {
        v.setImageResource(resId);
        v.setContentDescription(getResources().getString(contentDescriptionId));
    }

    /**
     *
     * @param message message to show
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    private void showToast(String message, int duration) {

        // Outside Khmer mode the standard toast is enough; Khmer text needs the custom layout with
        // the bundled font.
        if (!language.equals("km")) {
            Toast.makeText(PlayActivity.this, message, duration).show();
        } else {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_layout,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            TextView text = (TextView) layout.findViewById(R.id.textview_toast);
            text.setText(message);
            FontHelper.applyFont(text, getAssets(), "HANUMAN.TTF");
            try {
                if (toast.getView().isShown()) {
                    toast.cancel();
                }
            }
            catch(Exception e) {         // no previous toast to cancel
            }
            // A new Toast is built for each message; only the reference to the latest one is kept
            // for the cancel check above.
            toast = new Toast(PlayActivity.this);

            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();
        }

    }

    /**
     * Stores betAmount in the slot of whichever symbol the bet panel shows, replacing rather than
     * adding to that symbol's earlier bet. An amount of 0 hides that symbol's coin image and
     * clears its slot; if no symbol matches, nothing changes.
     */
    private void placeBet(int betAmount) {

        ImageView imageViewSelectedToBet = (ImageView) findViewById(R.id.imageview_selected_to_bet);
        DescriptionChecker thumbChecker = new DescriptionChecker(PlayActivity.this, imageViewSelectedToBet);
        if(thumbChecker.isTiger()) {
            setCoinsVisibility(betAmount, R.id.img_coins_tiger);
            game.setFirst(betAmount);
        }
        else if(thumbChecker.isFish()) {
            setCoinsVisibility(betAmount, R.id.img_coins_fish);
            game.setThird(betAmount);
        }
        else if(thumbChecker.isChicken()) {
            setCoinsVisibility(betAmount, R.id.img_coins_chicken);
            game.setFourth(betAmount);
        }
        else if(thumbChecker.isCrab()) {
            setCoinsVisibility(betAmount, R.id.img_coins_crab);
            game.setFifth(betAmount);
        }
        else if(thumbChecker.isGourd()) {
            setCoinsVisibility(betAmount, R.id.img_coins_gourd);
            game.setSecond(betAmount);
        }
        else if(thumbChecker.isShrimp()) {
            setCoinsVisibility(betAmount, R.id.img_coins_shrimp);
            game.setSixth(betAmount);
        }
    }

    private void setCoinsVisibility(int betAmount, int imageResId) {
        View iv = findViewById(imageResId);
        int visibility = betAmount > 0 ? View.VISIBLE : View.GONE;
        iv.setVisibility(visibility);
    }

    /**
     * Pays out for the three dice shown by showResultImages, whose content descriptions it reads
     * through DescriptionChecker. It relies on showResultImages having already set coins from the
     * displayed balance, which has the stakes taken out. Example: coins 100 and 10 on tiger show
     * 90; one tiger die gives bonus 20, so coins ends at 110.
     */
    private void calculateWinnings() {
        DescriptionChecker checker;
        ImageView[] resultImgs = new ImageView[3];
        int bonus = 0;
        resultImgs[0] = (ImageView) findViewById(R.id.img_result1);
        resultImgs[1] = (ImageView) findViewById(R.id.img_result2);
        resultImgs[2] = (ImageView) findViewById(R.id.img_result3);
        checker = new DescriptionChecker(PlayActivity.this);

        for(int i = 0; i < resultImgs.length; i++) {
            checker.setImageView(resultImgs[i]);

            if(checker.isTiger()) {
                // Each symbol has its own flag in the checker. While it is unset, a matching die
                // pays twice its bet, which is the stake back plus an equal win. Once it is set,
                // each further match pays the bet once. With 5 on tiger, unset flags and dice
                // tiger, tiger, fish: 5*2 + 5*1 = 15, plus whatever fish carried.
                bonus += game.getFirst() * (checker.tigerSelected ? 1 : 2);
                checker.tigerSelected = true;
            }
            else if(checker.isChicken()) {
                bonus += game.getFourth() * (checker.chickenSelected ? 1 : 2);
                checker.chickenSelected = true;
            }
            else if(checker.isFish()) {
                bonus += game.getThird() * (checker.fishSelected ? 1 : 2);
                checker.fishSelected = true;
            }
            else if(checker.isShrimp()) {
                bonus += game.getSixth() * (checker.shrimpSelected ? 1 : 2);
                checker.shrimpSelected = true;
            }
            else if(checker.isCrab()) {
                bonus += game.getFifth() * (checker.crabSelected ? 1 : 2);
                checker.crabSelected = true;
            }
            else if(checker.isGourd()) {
                bonus += game.getSecond() * (checker.gourdSelected ? 1 : 2);
                checker.gourdSelected = true;
            }
        }

        // The remaining and win values are shown before coins is increased, so the remaining view
        // holds the balance after stakes and before the win.
        leftCoinsText.setText(String.valueOf(coins));
        winCoinsText.setText(String.valueOf(bonus));
        // Total starts at 0; onClickShowCalculatingCoins then passes all three views to
        // CountAnimationTask.
        totalCoinsText.setText("0");
        coins += bonus;
    }

    /**
     * Copies the three rolled drawables into the result views and gives each a matching
     * description, which calculateWinnings later uses to find the symbol. A drawable id outside
     * the six cases leaves the description empty.
     */
    private void showResultImages() {
        ImageView[] views = { (ImageView)findViewById(R.id.img_result1),
                (ImageView)findViewById(R.id.img_result2),
                (ImageView)findViewById(R.id.img_result3)
        };

        // Each slot holds a drawable resource id from BoardImages.randomBoardImage, which is why
        // the switch below compares against R.drawable ids.
        int[] data = { game.getSeventh(), game.getEighth(), game.getNinth() };

        String[] descriptions = { getString(R.string.description_tiger),
                getString(R.string.description_gourd),
                getString(R.string.description_shrimp),
                getString(R.string.description_fish),
                getString(R.string.description_crab),
                getString(R.string.description_chicken)
        };

        for(int i = 0; i < data.length; i++) {
            String desc = "";
            switch(data[i]) {
                case R.drawable.img_board_tiger: desc = descriptions[0]; break;
                case R.drawable.img_board_gourd: desc = descriptions[1]; break;
                case R.drawable.img_board_shrimp: desc = descriptions[2]; break;
                case R.drawable.img_board_fish: desc = descriptions[3]; break;
                case R.drawable.img_board_crab: desc = descriptions[4]; break;
                case R.drawable.img_board_chicken: desc = descriptions[5]; break;
            }

            views[i].setImageResource(data[i]);
            views[i].setContentDescription(desc);
            // coins takes the displayed balance, which onClickBet set to coins minus computeSum,
            // so from here on coins excludes the stakes of this round.
            coins = Integer.parseInt(yourCoinsText.getText().toString().trim());
        }
    }

    private void initShakeSensor() {
        // Gets an instance of the SensorManager Service.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Gets the default accelerometer.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Creates the shake detector and reacts to each shake.
        shakeDetector = new ShakeDetector();
        // The detector's own count is ignored; onShake keeps its own shakeCount, which stopShaking
        // resets.
        shakeDetector.setListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake(int shakeCount) {
                PlayActivity.this.onShake();
            }
        });
    }

    /**
     * Only acts while the shake layout is visible, so shakes during betting or results change
     * nothing. Each shake rolls all three dice again, so the last shake before stopShaking decides
     * the result.
     */
    private void onShake() {
        View shakeLayout = findViewById(R.id.layout_shake_your_phone);

        if (shakeLayout.getVisibility() == View.VISIBLE) {
            // vibrate for amount of time measured in milliseconds.
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The 400 ms buzz matches the length of the sound cooldown in playShakeSound.
            vibe.vibrate(400);

            playShakeSound();

            shakeCount++;

            game.setSeventh(BoardImages.randomBoardImage());
            game.setEighth(BoardImages.randomBoardImage());
            game.setNinth(BoardImages.randomBoardImage());

            // Showing the done button on exactly the first shake is enough, because stopShaking
            // hides it again and resets the count.
            if (shakeCount == 1) {
                doneShakingButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reverses the last zoom, moving flyingView back to startRect and scaleRatio, and hides it
     * when the animation ends or is cancelled. It needs a prior zoomViewToContainer call, because
     * flyingView is null until then.
     */
    private void collapseToThumb() {

        final float startScaleFinal = scaleRatio;
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        AnimatorSet set = new AnimatorSet();
        // Single-value animators start from the current property values, so a collapse that
        // cancels a zoom in mid-flight goes back smoothly from wherever the view is.
        set
                .play(ObjectAnimator.ofFloat(flyingView, View.X, startRect.left))
                .with(ObjectAnimator.ofFloat(flyingView, View.Y, startRect.top))
                .with(ObjectAnimator.ofFloat(flyingView, View.SCALE_X, startScaleFinal))
                .with(ObjectAnimator.ofFloat(flyingView, View.SCALE_Y, startScaleFinal));
        set.setDuration(animDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flyingView.setVisibility(View.GONE);
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                flyingView.setVisibility(View.GONE);
                currentAnimator = null;
            }
        });
        set.start();
        currentAnimator = set;
    }

    /**
     * Loads the balance, shows the starting-coins toast on the first run only, and shows either
     * the new-game or the shake button. It needs yourCoinsText to be looked up first, and a
     * missing score falls back to 100 coins.
     */
    private void restoreState() {
        SharedPreferences pref = getSharedPreferences("gameScore", Context.MODE_PRIVATE);
        // The score is stored as a long by onStop and narrowed to int here.
        coins = (int) pref.getLong("myScore", 100);
        yourCoinsText.setText(String.valueOf(coins));

        // Show toast once if isPlayed is false
        SharedPreferences settings = getSharedPreferences("myPlayed", Context.MODE_PRIVATE);
        boolean isPlayed = settings.getBoolean("isPlayed_key", false);
        if (!isPlayed) {

            showToast(String.format(getString(R.string.toast_default_coins), coins), Toast.LENGTH_LONG);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isPlayed_key", true);
            // commit writes synchronously, so the first-run flag is saved before anything else can
            // read it.
            editor.commit();
        }

        // A zero balance offers a new game; any positive balance offers shaking instead.
        animateViewIn(findViewById(R.id.button_new_game), R.anim.fade_out, (coins == 0) ? View.VISIBLE : View.GONE);
        animateViewIn(findViewById(R.id.button_start_shake), R.anim.zoom_in, (coins <= 0) ? View.GONE : View.VISIBLE);
    }

    /**
     * Plays the shake sound at most once per 400 ms; shakes inside the cooldown vibrate but make
     * no sound.
     */
    public void playShakeSound() {

        if(!soundPlaying) {
            soundPlaying = true;
            soundPool.play(shakeSoundId, 1, 1, 0, 0, 1);

            SoundCooldownTask cooldown = new SoundCooldownTask();
            // The timer thread cannot touch soundPlaying on the main thread directly, so the task
            // posts to handler, whose callback clears the flag.
            timer.schedule(cooldown, 400L);
        }
    }

    /**
     * Checks the screens from the topmost down: result panel, shake layout, zoomed bet panel, then
     * an unfinished round. Each case returns early, and only when none applies does the activity
     * actually close. Example: no panel open with a bet placed shows the stop-playing
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        try {
            LinearLayout promptContainer = (LinearLayout) findViewById(R.id.layout_result_container);
            FrameLayout shakeLayout = (FrameLayout) findViewById(R.id.layout_shake_your_phone);

            if (promptContainer.getVisibility() == View.VISIBLE) {
                showToast(getString(R.string.toast_no_back_before_calculate_after_result), Toast.LENGTH_LONG);
                return;
            }
            else if (shakeLayout.getVisibility() == View.VISIBLE) {
                // While shaking is under way, going back is refused; before the first shake the
                // layout is simply collapsed.
                if (doneShakingButton.getVisibility() == View.VISIBLE) {
                    showToast(getString(R.string.toast_no_back_when_shake), Toast.LENGTH_LONG);
                    return;
                }
                collapseToThumb();
                return;
            }
            else if (flyingView.getVisibility() == View.VISIBLE) {
                collapseToThumb();
                return;
            }
            else if (hasBet) {
                showMessageDialog(R.string.message_confirm_stop_play_after_bet, R.string.button_stop_playing, R.string.button_cancel);
                return;
            } else if (shakingDone) {
                showMessageDialog(R.string.message_confirm_exit_when_shaked, R.string.button_stop_playing, R.string.button_cancel);
                return;
            }
        }
        catch (NullPointerException e) { // flyingView is null before the first zoom
        }
        super.onBackPressed();

        // Replaces the default exit transition with a fade.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Used both by taps and by each tick of RepeatClickTask, so holding a button steps the amount
     * by one every 100 ms.
     */
    public void onClickAddOrSubtract(View view) {
        int id = view.getId();
        int betAmount = Integer.parseInt(betAmountText.getText().toString().trim());

        if (id == R.id.fab_add) {
            if (maxBet == 0) {
                showToast(getString(R.string.toast_cannot_add_more_coin), Toast.LENGTH_LONG);
                return;
            }
            // Adding stops once the bet reaches maxBet plus the bet already on this symbol, which
            // the new amount replaces.
            if (betAmount < maxBet + selectedBet) {
                betAmount++;
            }
            else {
                showToast(getString(R.string.toast_not_enough_coins), Toast.LENGTH_SHORT);
            }
        }
        else if (id == R.id.fab_subtract) {
            // The amount never goes below zero.
            if (betAmount > 0) {
                betAmount--;
            }
        }
        betAmountText.setText(String.valueOf(betAmount));
    }

    /**
     * Stores the amount on the selected symbol and closes the bet panel. coins itself is
     * unchanged; only the displayed balance drops by the total of all slots, and the result button
     * appears once anything is staked.
     */
    public void onClickBet(View view) {
        String s = betAmountText.getText().toString().trim();
        int betAmount = Integer.parseInt(s);
        placeBet(betAmount);

        collapseToThumb();

        int showResultVisibility = game.computeSum() > 0 ? View.VISIBLE : View.GONE;
        setViewVisibility(R.id.button_show_result, showResultVisibility);

        long animalSum = game.computeSum();
        yourCoinsText.setText(String.valueOf(coins - animalSum));

        hasBet = true;
    }

    public void onClickBetCancel(View view) {
        collapseToThumb();
    }

    /**
     * Resets the round after calculation: clears the counters, all slots and coin markers, and
     * both round flags. It then offers the shake button or, at zero coins, the new-game button.
     */
    public void onClickContinuePlay(View view) {
        leftCoinsText.setText("0");
        winCoinsText.setText("0");
        totalCoinsText.setText("0");

        setViewVisibility(R.id.layout_please_shake, View.VISIBLE);
        setViewVisibility(R.id.button_show_result, View.INVISIBLE);

        yourCoinsText.setText(String.valueOf(coins));

        game.reset();

        LinearLayout promptContainer = (LinearLayout) findViewById(R.id.layout_result_container);
        animateViewIn(promptContainer, R.anim.slide_center_to_bottom, View.GONE);

        int[] coinIds = {
                R.id.img_coins_tiger,
                R.id.img_coins_chicken,
                R.id.img_coins_fish,
                R.id.img_coins_crab,
                R.id.img_coins_gourd,
                R.id.img_coins_shrimp
        };
        for(int i = 0; i < coinIds.length; i++) {
            setViewVisibility(coinIds[i], View.GONE);
        }

        hasBet = false;
        shakingDone = false;

        // Of the start-shake and new-game buttons, exactly one is hidden and the other shown,
        // chosen by whether any coins remain.
        int viewToHide = (coins == 0) ? R.id.button_start_shake : R.id.button_new_game;
        setViewVisibility(viewToHide, View.GONE);

        int viewToShow = (coins > 0) ? R.id.button_start_shake : R.id.button_new_game;
        animateViewIn(findViewById(viewToShow), R.anim.float_up, View.VISIBLE);

        // The interstitial shows only when the round ended with zero coins and an ad has loaded.
        if (coins == 0 && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public void onClickShake(View view) {
        zoomViewToContainer(view, R.id.layout_shake_your_phone);
    }

    /**
     * Swaps the result panel for the calculation panel and computes the payout before the count
     * animation starts, so the animation reads final values.
     */
    public void onClickShowCalculatingCoins(View view) {
        LinearLayout result = (LinearLayout) findViewById(R.id.layout_result);
        animateViewIn(result, R.anim.slide_center_to_bottom, View.GONE);
        calculateWinnings();
        animateViewIn(findViewById(R.id.layout_calculate_your_coins), R.anim.slide_top_to_center, View.VISIBLE);

        CountAnimationTask countAnimationTask = new CountAnimationTask(leftCoinsText, winCoinsText, totalCoinsText);
        countAnimationTask.execute("");
    }

    /**
     * The calculation panel is hidden so that only the result panel shows inside the sliding
     * container.
     */
    public void onClickShowResult(View view) {
        View promptContainer = findViewById(R.id.layout_result_container);
        setViewVisibility(R.id.layout_result, View.VISIBLE);
        setViewVisibility(R.id.layout_calculate_your_coins, View.GONE);
        animateViewIn(promptContainer, R.anim.slide_top_to_center, View.VISIBLE);

        showResultImages();
    }

    /**
     * Rolls the dice like a physical shake, subject to the same shake-layout check in onShake.
     */
    public void onClickShuffle(View view) {
        onShake();
    }

    /**
     * Clearing both preference files makes restoreState fall back to 100 coins and show the
     * first-run toast again.
     */
    public void onClickedNewGame(View view) {
        // Reset the score
        SharedPreferences playedPrefs = getSharedPreferences("myPlayed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = playedPrefs.edit();
        editor.clear();
        editor.commit();

        SharedPreferences scorePrefs = getSharedPreferences("gameScore", Context.MODE_PRIVATE);
        SharedPreferences.Editor scoreEditor = scorePrefs.edit();
        scoreEditor.clear();
        scoreEditor.commit();

        restoreState();
    }

    /**
     * The ScoreCounter and shake sensor are created before the layout, views are looked up after
     * setContentView, and restoreState runs only once yourCoinsText and language are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get globally used objects
        game = new ScoreCounter();
        initShakeSensor();

        setContentView(R.layout.activity_play);

        // SoundPool loads in the background, so a shake right after start may find the sound not
        // yet ready.
        shakeSoundId = soundPool.load(this, R.raw.shake_dice, 1);
        // Created here so its callback runs on the main thread.
        handler = new Handler(handlerCallback);

        animateViewIn(findViewById(R.id.button_start_shake), R.anim.float_up, View.VISIBLE);

        doneShakingButton = (Button) findViewById(R.id.button_done_shaking);
        betAmountText = (TextView) findViewById(R.id.textview_bet_amount);
        yourCoinsText = (TextView) findViewById(R.id.textview_your_coins);
        subtractButton = (FloatingActionButton) findViewById(R.id.fab_subtract);
        addButton = (FloatingActionButton) findViewById(R.id.fab_add);
        leftCoinsText = (TextView) findViewById(R.id.txtNumLeftCoins);
        winCoinsText = (TextView) findViewById(R.id.txtNumWinCoins);
        totalCoinsText = (TextView) findViewById(R.id.txtNumTotalCoins);

        // Both step buttons share the same listeners; the held view passed to RepeatClickTask
        // decides whether it adds or subtracts.
        addButton.setOnLongClickListener(repeatLongClickListener);
        addButton.setOnTouchListener(releaseTouchListener);

        subtractButton.setOnLongClickListener(repeatLongClickListener);
        subtractButton.setOnTouchListener(releaseTouchListener);

        // Set khmer fonts
        SharedPreferences pref = getSharedPreferences("MY_PREF_FILE", Context.MODE_PRIVATE);
        language = pref.getString("LANGUAGE_KEY", "en");
        if (language.equals("km")) {
            TextView textView = (TextView) findViewById(R.id.textview_your_coins_label);
            FontHelper.applyFont(textView, getAssets(), "HANUMAN.TTF");

            textView = (TextView) findViewById(R.id.textview_shake_guide);
            FontHelper.applyFont(textView, getAssets(), "HANUMAN.TTF");

            textView = (TextView) findViewById(R.id.textview_bet_guide);
            FontHelper.applyFont(textView, getAssets(), "HANUMAN.TTF");

            textView = (TextView) findViewById(R.id.textview_result_guide);
            FontHelper.applyFont(textView, getAssets(), "HANUMAN.TTF");

            textView = (TextView) findViewById(R.id.textview_calculation_guide);
            FontHelper.applyFont(textView, getAssets(), "HANUMAN.TTF");

            textView = (TextView) findViewById(R.id.textview_remaining_label);
            FontHelper.applyFont(textView, getAssets(), "HANUMAN.TTF");

            textView = (TextView) findViewById(R.id.textview_win_label);
            FontHelper.applyFont(textView, getAssets(), "HANUMAN.TTF");

            textView = (TextView) findViewById(R.id.textview_total_coins_label);
            FontHelper.applyFont(textView, getAssets(), "HANUMAN.TTF");

            Button button = (Button) findViewById(R.id.button_start_shake);
            FontHelper.applyFont(button, getAssets(), "HANUMAN.TTF");

            button = (Button) findViewById(R.id.button_shuffle_for_me);
            FontHelper.applyFont(button, getAssets(), "HANUMAN.TTF");

            button = (Button) findViewById(R.id.button_done_shaking);
            FontHelper.applyFont(button, getAssets(), "HANUMAN.TTF");

            button = (Button) findViewById(R.id.button_bet);
            FontHelper.applyFont(button, getAssets(), "HANUMAN.TTF");

            button = (Button) findViewById(R.id.button_bet_cancel);
            FontHelper.applyFont(button, getAssets(), "HANUMAN.TTF");

            button = (Button) findViewById(R.id.button_show_result);
            FontHelper.applyFont(button, getAssets(), "HANUMAN.TTF");

            button = (Button) findViewById(R.id.button_continue_play);
            FontHelper.applyFont(button, getAssets(), "HANUMAN.TTF");

            button = (Button) findViewById(R.id.button_show_calculation);
            FontHelper.applyFont(button, getAssets(), "HANUMAN.TTF");
        }

        // Restore state from preferences
        restoreState();

        // Setup the banner ad
        bannerAd = new AdView(this, getString(R.string.banner_play_activity_ad_unit_id), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        final LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // The banner container is only made visible once an ad has loaded.
        bannerContainer.addView(bannerAd);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Initiate a request to load an ad.
        bannerAd.loadAd();

        // One interstitial is requested per activity instance; onClickContinuePlay checks
        // isAdLoaded before showing it.
        interstitialAd = new InterstitialAd(this, getString(R.string.intersitial_game_over));
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });

        // Initiate a request to load an ad.
        interstitialAd.loadAd();
    }

    /**
     * Cancelling the timer drops any pending cooldown task, which would otherwise post to the
     * handler after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stop timer
        timer.cancel();
        soundPool.release();

        // Destroy banner
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    /**
     * Shows the tapped symbol in the bet panel with its current bet, records that bet in
     * selectedBet and zooms the panel open. maxBet is worked out afterwards from the stakes of all
     * slots. Example: coins 50 and bets totalling 20 give maxBet 30.
     */
    public void onImageClicked(View v) {
        ImageView imageViewSelectedToBet = (ImageView) findViewById(R.id.imageview_selected_to_bet);

        if(v.getId() == R.id.thumb_button_tiger) {
            setThumbImage(imageViewSelectedToBet, R.drawable.img_board_tiger, R.string.description_tiger);
            // The first to sixth slots hold tiger, gourd, fish, chicken, crab and shrimp; placeBet
            // and calculateWinnings use the same mapping. selectedBet keeps this symbol's
            // current bet for the quick-bet and add limits.
            selectedBet = game.getFirst();
            betAmountText.setText(game.getFirst() + "");
        }
        else if(v.getId() == R.id.thumb_button_gourd) {
            setThumbImage(imageViewSelectedToBet, R.drawable.img_board_gourd, R.string.description_gourd);
            selectedBet = game.getSecond();
            betAmountText.setText(game.getSecond() + "");
        }
        else if(v.getId() == R.id.thumb_button_fish) {
            setThumbImage(imageViewSelectedToBet, R.drawable.img_board_fish, R.string.description_fish);
            selectedBet = game.getThird();
            betAmountText.setText(game.getThird() + "");
        }
        else if(v.getId() == R.id.thumb_button_chicken) {
            setThumbImage(imageViewSelectedToBet, R.drawable.img_board_chicken, R.string.description_chicken);
            selectedBet = game.getFourth();
            betAmountText.setText(game.getFourth() + "");
        }
        else if(v.getId() == R.id.thumb_button_shrimp) {
            setThumbImage(imageViewSelectedToBet, R.drawable.img_board_shrimp, R.string.description_shrimp);
            selectedBet = game.getSixth();
            betAmountText.setText(game.getSixth() + "");
        }
        else if(v.getId() == R.id.thumb_button_crab) {
            setThumbImage(imageViewSelectedToBet, R.drawable.img_board_crab, R.string.description_crab);
            selectedBet = game.getFifth();
            betAmountText.setText(game.getFifth() + "");
        }

        zoomViewToContainer(v, R.id.layout_container_bet);

        // Compute the maximum affordable number of coins
        maxBet = (int) (coins - game.computeSum());
    }

    /**
     * The shake listener is removed first so no shake events arrive while the activity is paused.
     */
    @Override
    public void onPause() {
        sensorManager.unregisterListener(shakeDetector);
        super.onPause();

        soundPool.autoPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(shakeDetector, sensor,
                SensorManager.SENSOR_DELAY_UI);
        soundPool.autoResume();
    }

    /**
     * Saves the coins field, not the displayed balance, so stakes placed but not yet settled are
     * not taken from the saved score.
     */
    @Override
    protected void onStop() {
        SharedPreferences.Editor editor = getSharedPreferences("gameScore", Context.MODE_PRIVATE).edit();
        editor.putLong("myScore", coins);
        editor.commit();
        super.onStop();
    }

    /**
     * The quick-bet button's label is the amount. Anything above maxBet plus selectedBet is capped
     * to that limit; example: limit 40 and a button of 50 set the amount to 40.
     */
    public void quickBetChoiceClick(View v) {
        Button btn = (Button) v;
        String s = btn.getText().toString();
        int betAmount = Integer.parseInt(s); // Get the bet amount
        int remainingCoins = maxBet + selectedBet;
        if ( betAmount > (remainingCoins) ) {
            showToast(getString(R.string.toast_not_enough_coins_bet_your_max), Toast.LENGTH_SHORT);
            betAmountText.setText(String.valueOf(remainingCoins));
            return;
        }
        betAmountText.setText(String.valueOf(betAmount));
    }

    /**
     * With no shake yet, rolls once automatically so the dice always have values before betting
     * starts. It then closes the shake layout and resets shakeCount for the next round.
     */
    public void stopShaking(View v) {
        if (shakeCount == 0) {
            onShake();
            showToast(getString(R.string.toast_shuffle_one_for_you), Toast.LENGTH_SHORT);
        }

        // Hide the shake layout
        collapseToThumb();
        setViewVisibility(R.id.layout_please_shake, View.GONE);

        animateViewIn(findViewById(R.id.button_start_shake), R.anim.fade_out, View.VISIBLE);
        shakeCount = 0;
        doneShakingButton.setVisibility(View.GONE);
        shakingDone = true;
        showToast(getString(R.string.toast_start_making_bet), Toast.LENGTH_SHORT);
    }

    /**
     * Runs the repeat on a background thread and publishes progress every 100 ms until cancelled;
     * progress updates run on the main thread, so onClickAddOrSubtract can safely touch views
     * there. cancel(true) interrupts a running sleep, and the loop then sees isCancelled and
     * exits.
     */
    public class RepeatClickTask extends AsyncTask<String, Void, String> {

        View heldView;
        public RepeatClickTask(View v) {
            heldView = v;
        }

        protected String repeatWhileHeld(String ... strings) {

            publishProgress();
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }

            while(!isCancelled()) {
                publishProgress();
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        /**
         * Calls onClickAddOrSubtract with the held view, stepping the amount once per tick.
         */
        protected void onHeldTick(Void ... values) {
            super.onProgressUpdate(values);
            onClickAddOrSubtract(heldView);
        }

        @Override
        protected String doInBackground(String... strings) {
            return repeatWhileHeld(strings);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            onHeldTick(values);
        }
    }

    /**
     * Scheduled by playShakeSound 400 ms after each sound; its empty message makes handlerCallback
     * clear soundPlaying on the main thread.
     */
    class SoundCooldownTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

}
