package com.game.good.cribbage;

import java.util.Random;

/**
 * The Class BrainLv1 manages the decisions to discard and play.
 */
class BrainLv1 implements Brain {

    /** The main. */
    Main main;

    /** The random. */
    Random rnd;

    /**
     * Instantiates a new brain lv 1.
     * 
     * @param main
     *            the main of activity
     */
    public BrainLv1(Main main) {
        this.main = main;
        rnd = new Random();
    }

    @Override
    public void init() {
    }

    @Override
    public int[] checkDiscard() {
        int[] discard = new int[main.engine.getCountDeal()];

        // pick two different cards at random
        int num = rnd.nextInt(discard.length);
        discard[0] = num;
        do {
            num = rnd.nextInt(discard.length);
        } while (discard[0] == num);
        discard[1] = num;

        return discard;
    }

    @Override
    public int checkPlay() {
        Card[] hand = main.engine.getPlayerHand();
        int count = main.engine.getCountHand();

        // check for cards to play
        int cnt = 0;
        boolean[] isValid = new boolean[count];
        for (int i = 0; i < isValid.length; i++) {
            if (hand[i] != null)
                if (main.engine.checkDiscard(i)) {
                    isValid[i] = true;
                    cnt++;
                }
        }

        int num = rnd.nextInt(cnt) + 1;
        return getNextCheck(isValid, num);
    }

    /**
     * Gets the index of the num-th playable card.
     * 
     * @param check
     *            flags of playable cards
     * @param num
     *            1-based position among the playable cards
     * @return index of the card, or -1 if there is none
     */
    int getNextCheck(boolean[] check, int num) {
        int counter = 1;
        for (int i = 0; i < check.length; i++) {
            if (check[i]) {
                if (num == counter) {
                    return i;
                } else {
                    counter++;
                }
            }
        }
        return -1;
    }

}
