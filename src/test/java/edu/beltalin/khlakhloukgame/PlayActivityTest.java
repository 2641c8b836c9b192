/*
 * Drives PlayActivity under Robolectric through whole rounds: the first start or a saved balance,
 * shaking through a shadow accelerometer, betting on the six symbols, showing the dice, counting
 * the payout, and continuing or starting over. Each test builds activities with start() or
 * startWith(). These share the application's SharedPreferences, so a saved balance or the
 * first-run flag carries from one start to the next within a test. Every click is followed by
 * idle(), so posted work and delays have run before the asserts read views, toasts, the sound pool
 * or the vibrator.
 */
package edu.beltalin.khlakhloukgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdView;

import edu.beltalin.khlakhloukgame.game.ScoreCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    /**
     * The application context outlives each activity, so preferences written through it are seen
     * by every later start() in the same test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * A shadow sensor, registered with the sensor manager in setUpDevice, which shake() uses as
     * the source of its events.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * Kept so that tests can drive pause, stop, destroy and resume on the same activity.
     */
    private ActivityController<PlayActivity> controller;
    private PlayActivity activity;

    @Before
    public void setUpDevice() {
        // Runs before any start(), so the accelerometer already exists when the activity registers
        // its listener.
        shadowOf(sensorManager).addSensor(accelerometer);
        // Without this, the ad library would try to bind to the Play services advertising-id
        // service while the banner loads.
        PlayScreen.withoutPlayServices();
    }

    private SharedPreferences prefs(String file) {
        return app.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private void start() {
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // the work those steps post.
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Starts past the first run with a saved balance. */
    private void startWith(long coins) {
        // commit() writes synchronously, so the balance is in place before the activity reads it
        // on create.
        prefs("gameScore").edit().putLong("myScore", coins).commit();
        // Marks the first run as done, so the activity shows the saved balance instead of granting
        // 100 coins and showing the start toast.
        prefs("myPlayed").edit().putBoolean("isPlayed_key", true).commit();
        start();
    }

    private void idle() {
        // Advances the paused main looper's clock by 500 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickText(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only inside the bet panel, so that a matching text elsewhere on the screen is
        // not clicked. If nothing in the panel matches, get(0) throws IndexOutOfBoundsException.
        activity.findViewById(R.id.layout_container_bet).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void shake(float g) {
        // The z value is g times standard gravity, so shake(2f) reports 2 g. The tests show that 2
        // g counts as a shake and 1.4 g does not. The timestamp comes from the shadow clock, which
        // idle() advances.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, g * SensorManager.GRAVITY_EARTH})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private void shakeAndDone() {
        // Opens the shake panel, has the activity roll, and closes the panel. This leaves dice
        // rolled and the board open for bets.
        click(R.id.button_start_shake);
        click(R.id.button_shuffle_for_me);
        click(R.id.button_done_shaking);
    }

    /**
     * Each fab_add click raises the bet by one, so bet(thumb, 2) stakes 2 coins on that symbol and
     * takes them from the balance when confirmed.
     */
    private void bet(int thumbId, int adds) {
        click(thumbId);
        for (int i = 0; i < adds; i++) {
            click(R.id.fab_add);
        }
        click(R.id.button_bet);
    }

    /** Replaces the rolled dice, so that a payout can be worked out by hand. */
    private void setDice(int first, int second, int third) throws Exception {
        // Reads the private ScoreCounter field by reflection. Its setters take board drawable ids,
        // and they are called after the roll and before button_show_result, so the shown dice and
        // the payout use these values.
        Field field = PlayActivity.class.getDeclaredField("game");
        field.setAccessible(true);
        ScoreCounter game = (ScoreCounter) field.get(activity);
        game.setSeventh(first);
        game.setEighth(second);
        game.setNinth(third);
    }

    private List<String> resultDescriptions() {
        List<String> dice = new ArrayList<>();
        // Each result die carries its symbol name as its content description, for example "Tiger".
        for (int id : new int[] {R.id.img_result1, R.id.img_result2, R.id.img_result3}) {
            dice.add(activity.findViewById(id).getContentDescription().toString());
        }
        return dice;
    }

    private void countAndWait(String expectedTotal) throws InterruptedException {
        click(R.id.button_show_calculation);
        // Polls up to 100 times with 50 ms of real sleep in between, about 5 s in all, running due
        // looper tasks each time until the total shows. If the total never shows, the assert
        // reports the last text.
        for (int i = 0; i < 100 && !text(R.id.txtNumTotalCoins).equals(expectedTotal); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedTotal, text(R.id.txtNumTotalCoins));
    }

    private String fontOf(int id) {
        return fontOf(activity.findViewById(id));
    }

    private static String fontOf(View view) {
        Typeface typeface = ((TextView) view).getTypeface();
        // ShadowLegacyTypeface keeps the description the typeface was made from; its family name
        // is the font asset path, such as "HANUMAN.TTF".
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void firstStartGivesHundredCoinsAndTheToastOnce() {
        start();
        assertEquals("100", text(R.id.textview_your_coins));
        assertTrue(shown(R.id.button_start_shake));
        assertFalse(shown(R.id.button_new_game));
        assertEquals("You start with 100 coins", ShadowToast.getTextOfLatestToast());
        // The first start sets this flag, so the second start() below finds it and shows no toast.
        assertTrue(prefs("myPlayed").getBoolean("isPlayed_key", false));

        // Clears the recorded toasts, so the count that follows covers only the second start.
        ShadowToast.reset();
        start();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void savedBalanceIsShownAndZeroOffersOnlyNewGame() {
        startWith(37);
        assertEquals("37", text(R.id.textview_your_coins));
        assertEquals(0, ShadowToast.shownToastCount());

        // With a balance of zero, the only way forward is a new game.
        startWith(0);
        assertTrue(shown(R.id.button_new_game));
        assertFalse(shown(R.id.button_start_shake));
    }

    @Test
    public void shakesRollVibrateAndPlayTheSoundAtMostEvery400ms() throws InterruptedException {
        start();
        click(R.id.button_start_shake);
        assertTrue(shown(R.id.layout_shake_your_phone));
        assertFalse(shown(R.id.button_done_shaking));

        // A 2 g shake with the panel open rolls the dice, reveals Done, vibrates and plays the
        // dice sound once.
        shake(2f);
        assertTrue(shown(R.id.button_done_shaking));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        assertEquals(1, shadowOf(activity.soundPool).getResourcePlaybacks(R.raw.shake_dice).size());

        // This roll comes within 400 ms of the shake, so the sound count stays at 1. The sleep and
        // idle then put more than 400 ms before the next roll, which plays it again.
        click(R.id.button_shuffle_for_me);
        assertEquals(1, shadowOf(activity.soundPool).getResourcePlaybacks(R.raw.shake_dice).size());
        Thread.sleep(600);
        idle();
        click(R.id.button_shuffle_for_me);
        assertEquals(2, shadowOf(activity.soundPool).getResourcePlaybacks(R.raw.shake_dice).size());

        click(R.id.button_done_shaking);
        assertFalse(shown(R.id.layout_shake_your_phone));
        assertEquals("Now place your bets", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weakOrQuickShakesDoNotCountAndClosedPanelIgnoresShakes() throws InterruptedException {
        start();
        // The panel is still closed, so this shake neither rolls nor vibrates.
        shake(2f);
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        Thread.sleep(550);

        click(R.id.button_start_shake);
        // A 1.4 g shake is too weak to count, so Done stays hidden.
        shake(1.4f);
        assertFalse(shown(R.id.button_done_shaking));
        shake(2f);
        assertTrue(shown(R.id.button_done_shaking));
        // Stops the vibration from the counted shake, so the check below shows that an immediate
        // second 2 g shake is too quick to vibrate again.
        app.getSystemService(Vibrator.class).cancel();
        shake(2f);
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void doneWithNoShakeRollsOnceForThePlayer() {
        start();
        click(R.id.button_start_shake);
        // Pressing Done with no shake makes the activity roll once by itself, with its toast and
        // one play of the sound.
        click(R.id.button_done_shaking);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_shuffle_one_for_you)));
        assertEquals(1, shadowOf(activity.soundPool).getResourcePlaybacks(R.raw.shake_dice).size());
        assertFalse(shown(R.id.layout_shake_your_phone));
    }

    @Test
    public void betPutsTheAmountOnTheChosenSymbol() {
        start();
        shakeAndDone();
        click(R.id.thumb_button_fish);
        assertTrue(shown(R.id.layout_container_bet));
        assertEquals("Fish", activity.findViewById(R.id.imageview_selected_to_bet).getContentDescription());
        assertEquals("0", text(R.id.textview_bet_amount));
        // Three adds and one subtract leave a bet of 2, so the balance goes from 100 to 98.
        click(R.id.fab_add);
        click(R.id.fab_add);
        click(R.id.fab_add);
        click(R.id.fab_subtract);
        click(R.id.button_bet);

        assertFalse(shown(R.id.layout_container_bet));
        assertTrue(shown(R.id.img_coins_fish));
        assertFalse(shown(R.id.img_coins_tiger));
        assertTrue(shown(R.id.button_show_result));
        assertEquals("98", text(R.id.textview_your_coins));

        click(R.id.thumb_button_fish);
        // Reopening a symbol shows the stake already on it, and Cancel closes the panel without
        // changing that stake.
        assertEquals("2", text(R.id.textview_bet_amount));
        click(R.id.button_bet_cancel);
        assertFalse(shown(R.id.layout_container_bet));
    }

    @Test
    public void holdingAddRepeatsUntilTheFingerLiftsOrTheTouchIsCancelled() throws InterruptedException {
        start();
        shakeAndDone();
        click(R.id.thumb_button_crab);
        View add = activity.findViewById(R.id.fab_add);
        int before = 0;
        // Runs once ending the hold with a lift and once with a cancelled touch. before carries
        // the amount over, so the second pass must add at least 3 more on top of the first.
        for (int action : new int[] {MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            // The long click starts repeated adds; about 450 ms of holding is expected to add at
            // least 3.
            add.performLongClick();
            Thread.sleep(450);
            idle();
            add.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
            Thread.sleep(150);
            idle();
            int held = Integer.parseInt(text(R.id.textview_bet_amount));
            assertTrue("bet after holding: " + held, held >= before + 3);
            // The amount must stay the same for a further 300 ms, which shows that repeating
            // stopped when the touch ended.
            Thread.sleep(300);
            idle();
            assertEquals(String.valueOf(held), text(R.id.textview_bet_amount));
            before = held;
        }
    }

    @Test
    public void betLimitsAndTheirToasts() {
        // With a balance of 3, each limit can be reached in a few clicks.
        startWith(3);
        shakeAndDone();
        click(R.id.thumb_button_tiger);
        // Subtracting at zero leaves the bet at 0.
        click(R.id.fab_subtract);
        assertEquals("0", text(R.id.textview_bet_amount));
        // The quick amount 50 is more than the balance of 3, so the bet is capped at 3 and the
        // activity explains this in a toast.
        clickText("50");
        assertEquals("Not enough coins: this is the most you can bet", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(R.id.textview_bet_amount));
        click(R.id.fab_add);
        assertEquals("You do not have enough coins", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(R.id.textview_bet_amount));
        // Betting all 3 coins leaves a balance of 0.
        click(R.id.button_bet);
        assertEquals("0", text(R.id.textview_your_coins));

        // Reopening shows the 3 already staked, and adding is refused with a different toast
        // because every coin is already on the board.
        click(R.id.thumb_button_tiger);
        assertEquals("3", text(R.id.textview_bet_amount));
        click(R.id.fab_add);
        assertEquals("All your coins are already on the board", ShadowToast.getTextOfLatestToast());
        // Lowering the stake to 0 and confirming removes the bet: the coins image and the result
        // button hide, and the 3 coins return to the balance.
        click(R.id.fab_subtract);
        click(R.id.fab_subtract);
        click(R.id.fab_subtract);
        click(R.id.button_bet);
        assertFalse(shown(R.id.img_coins_tiger));
        assertFalse(shown(R.id.button_show_result));
        assertEquals("3", text(R.id.textview_your_coins));

        // After staking 2, one coin is left, so one add on reopening brings the amount to 3.
        // Another add from there is refused.
        bet(R.id.thumb_button_tiger, 2);
        click(R.id.thumb_button_tiger);
        click(R.id.fab_add);
        assertEquals("3", text(R.id.textview_bet_amount));
    }

    @Test
    public void resultShowsTheRolledDiceAndTakesTheStakes() {
        startWith(20);
        shakeAndDone();
        // Five adds stake 5 of 20, so 15 coins remain once the result is shown.
        bet(R.id.thumb_button_gourd, 5);
        click(R.id.button_show_result);
        assertTrue(shown(R.id.layout_result_container));
        assertTrue(shown(R.id.layout_result));
        String[] names = {"Tiger", "Gourd", "Fish", "Chicken", "Crab", "Shrimp"};
        int[] images = {R.drawable.img_board_tiger, R.drawable.img_board_gourd, R.drawable.img_board_fish,
                R.drawable.img_board_chicken, R.drawable.img_board_crab, R.drawable.img_board_shrimp};
        for (int id : new int[] {R.id.img_result1, R.id.img_result2, R.id.img_result3}) {
            ImageView die = (ImageView) activity.findViewById(id);
            // Maps the die's symbol name to its index, so the drawable it shows can be checked
            // against the board image of that same symbol.
            int symbol = Arrays.asList(names).indexOf(die.getContentDescription().toString());
            assertEquals(images[symbol], shadowOf(die.getDrawable()).getCreatedFromResId());
        }
        assertEquals(15, activity.coins);
    }

    @Test
    public void countingPaysOneOnEverySymbolThreePlusTheDistinctDice() throws InterruptedException {
        startWith(6);
        shakeAndDone();
        // One coin on each of the six symbols uses the whole balance of 6.
        for (int thumb : new int[] {R.id.thumb_button_tiger, R.id.thumb_button_gourd, R.id.thumb_button_fish,
                R.id.thumb_button_chicken, R.id.thumb_button_crab, R.id.thumb_button_shrimp}) {
            bet(thumb, 1);
        }
        click(R.id.button_show_result);
        // A symbol that appears pays 2 for its first die plus 1 for each further die. Summed over
        // all symbols this gives 3 plus the number of distinct symbols; for example, Tiger, Tiger,
        // Fish pays 3 + 2 = 5.
        int win = 3 + new HashSet<>(resultDescriptions()).size();
        countAndWait(String.valueOf(win));
        assertTrue(shown(R.id.layout_calculate_your_coins));
        assertEquals("0", text(R.id.txtNumLeftCoins));
        assertEquals("0", text(R.id.txtNumWinCoins));
    }

    @Test
    public void firstMatchPaysTwiceTheBetEachFurtherMatchOnceNoMatchNothing() throws Exception {
        // Stakes of 2 on tiger, 1 on fish and 1 on crab leave 6 coins. The dice Tiger, Fish, Tiger
        // pay tiger 2*2 + 2 = 6, fish 2 and crab 0, so the win is 8 and the total is 6 + 8 = 14.
        startWith(10);
        shakeAndDone();
        bet(R.id.thumb_button_tiger, 2);
        bet(R.id.thumb_button_fish, 1);
        bet(R.id.thumb_button_crab, 1);
        setDice(R.drawable.img_board_tiger, R.drawable.img_board_fish, R.drawable.img_board_tiger);
        click(R.id.button_show_result);
        assertEquals(Arrays.asList("Tiger", "Fish", "Tiger"), resultDescriptions());
        click(R.id.button_show_calculation);
        assertEquals("6", text(R.id.txtNumLeftCoins));
        assertEquals("8", text(R.id.txtNumWinCoins));
        countAndWait("14");
    }

    @Test
    public void continueClearsTheRoundAndOffersTheNextShake() throws InterruptedException {
        startWith(6);
        shakeAndDone();
        bet(R.id.thumb_button_shrimp, 6);
        click(R.id.button_show_result);
        int shrimps = (int) resultDescriptions().stream().filter("Shrimp"::equals).count();
        // With all 6 coins on shrimp, n matching dice pay 2*6 + 6*(n-1) = 6*(n+1), for example 12
        // for one shrimp; no shrimp pays 0.
        int win = shrimps == 0 ? 0 : 6 * (shrimps + 1);
        countAndWait(String.valueOf(win));
        click(R.id.button_continue_play);

        assertFalse(shown(R.id.layout_result_container));
        assertFalse(shown(R.id.img_coins_shrimp));
        assertFalse(shown(R.id.button_show_result));
        assertEquals(String.valueOf(win), text(R.id.textview_your_coins));
        assertEquals("0", text(R.id.txtNumTotalCoins));
        // After Continue, a positive balance offers the next shake and a zero balance offers only
        // a new game.
        assertEquals(win > 0, shown(R.id.button_start_shake));
        assertEquals(win == 0, shown(R.id.button_new_game));
    }

    @Test
    public void roundLostToZeroOffersOnlyNewGameWhichStartsOver() throws Exception {
        startWith(1);
        shakeAndDone();
        bet(R.id.thumb_button_crab, 1);
        // No die shows a crab, so the single coin is lost and the balance ends at 0.
        setDice(R.drawable.img_board_fish, R.drawable.img_board_fish, R.drawable.img_board_gourd);
        click(R.id.button_show_result);
        countAndWait("0");
        click(R.id.button_continue_play);
        assertTrue(shown(R.id.button_new_game));
        assertFalse(shown(R.id.button_start_shake));
        // The new game starts within this activity, since no other activity has been launched.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowToast.reset();
        click(R.id.button_new_game);
        assertEquals("100", text(R.id.textview_your_coins));
        assertEquals("You start with 100 coins", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.button_start_shake));
        assertFalse(shown(R.id.button_new_game));
    }

    @Test
    public void backFollowsItsRulesInOrder() {
        // Back is checked in each state in turn: the shake panel before and after a shake, dice
        // rolled, the bet panel open, bets placed, and the result shown.
        start();
        click(R.id.button_start_shake);
        activity.onBackPressed();
        idle();
        assertFalse(shown(R.id.layout_shake_your_phone));

        click(R.id.button_start_shake);
        shake(2f);
        activity.onBackPressed();
        assertEquals("Press Done to finish shaking", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.layout_shake_your_phone));
        click(R.id.button_done_shaking);

        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The dice are rolled. Stop playing?", text(dialog, android.R.id.message));
        // The dialog message uses the Hanuman font asset even though no Khmer language preference
        // is set in this test.
        assertEquals("HANUMAN.TTF", fontOf(dialog.findViewById(android.R.id.message)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // With dice rolled, back first closes an open bet panel instead of asking.
        click(R.id.thumb_button_tiger);
        activity.onBackPressed();
        idle();
        assertFalse(shown(R.id.layout_container_bet));

        bet(R.id.thumb_button_tiger, 1);
        activity.onBackPressed();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your bets will be lost. Stop playing?", text(dialog, android.R.id.message));

        click(R.id.button_show_result);
        activity.onBackPressed();
        assertEquals("Count your coins first", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // This dialog is the one about losing bets, still held from earlier. Its positive button
        // finishes the activity, even after the result has been shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithNothingUnderWayFinishes() {
        start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void balanceIsSavedOnStopAndShownOnTheNextStart() {
        start();
        shakeAndDone();
        bet(R.id.thumb_button_chicken, 4);
        click(R.id.button_show_result);
        // Stopping saves the balance left after the 4-coin bet, 100 - 4 = 96, and the next start
        // reads it back.
        controller.pause().stop().destroy();
        start();
        assertEquals("96", text(R.id.textview_your_coins));
    }

    @Test
    public void khmerTakesHanumanFontAndTheToastLayout() {
        // Sets the language preference to "km" in the file the activity reads before it is
        // created.
        prefs("MY_PREF_FILE").edit().putString("LANGUAGE_KEY", "km").commit();
        start();
        assertEquals("HANUMAN.TTF", fontOf(R.id.textview_your_coins_label));
        assertEquals("HANUMAN.TTF", fontOf(R.id.button_start_shake));
        // The toast uses a custom view with its own text view instead of the default toast text.
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.textview_toast);
        assertEquals("You start with 100 coins", toastText.getText().toString());
    }

    @Test
    public void bannerIsAddedThenDestroyedWithTheActivity() {
        start();
        // The banner container's first child must be an AdView once the activity has started.
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0)
                instanceof AdView);
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void shakesAreReadOnlyBetweenResumeAndPause() {
        start();
        // The listener is registered while the activity is resumed, removed on pause, and
        // registered again on resume.
        assertEquals(1, shadowOf(sensorManager).getListeners().size());
        controller.pause();
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        controller.resume();
        assertEquals(1, shadowOf(sensorManager).getListeners().size());
    }
}
