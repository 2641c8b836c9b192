/*
 * Picks one of six board images at random, each equally likely.
 */
package edu.beltalin.khlakhloukgame.game;

import edu.beltalin.khlakhloukgame.R;

public class BoardImages {
    public static int randomBoardImage() {
        // Math.random() lies in [0, 1), so the product lies in [0, 6), the cast gives 0 to 5 and i
        // ends up 1 to 6; for example 0.4 gives 2 + 1 = 3, the chicken image.
        int i = randomInRange(1, 6);

        if (i == 1) {
            return R.drawable.img_board_tiger;
        } else if (i == 2) {
            return R.drawable.img_board_gourd;
        } else if (i == 3) {
            return R.drawable.img_board_chicken;
        } else if (i == 4) {
            return R.drawable.img_board_fish;
        } else if (i == 5) {
            return R.drawable.img_board_crab;
        } else {
            return R.drawable.img_board_shrimp;
        }
    }

    // The second argument is not used: the result always spans six values from start.
    public static int randomInRange(int start, int end) {
        return start + (int) (Math.random() * 6.0);
    }
}
