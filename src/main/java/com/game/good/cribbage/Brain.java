package com.game.good.cribbage;

/**
 * The Interface Brain is reference point for checking discards and plays
 * for PC's hand.
 */
interface Brain {
    
    /**
     * Initialize PC's brain.
     */
    void init();
    
    /**
     * Check the two cards in PC's hand to be discarded to crib.
     *
     * @return array of integer values, the cards to be discarded
     */
    int[] checkDiscard();
    
    /**
     * Check PC's hand to be played.
     *
     * @return integer value of the card to be played
     */
    int checkPlay();
}
