/*
 * Runs a two-player cribbage game: it builds and shuffles the 52 cards into a CardLayout, tracks
 * dealer and turn, keeps each player's score as two leapfrogging pegs, judges pegging-phase plays
 * against the running count, and finds scoring combinations in the show. Most checks read shared
 * state: turn decides which of layout.hand1 and layout.hand2 counts as "player" and "opponent",
 * the discard pile feeds the count, pair and run checks, and the pile's top card serves as the cut
 * card. The variant read from main.settings sets the deal size and target score. newgame must run
 * before play, and it resets pegs, layout, turn and per-round flags in that order.
 */
package com.game.good.cribbage;

import java.util.ArrayList;
import java.util.Random;

/**
 * ゲーム進行クラス
 */
public class GameEngine {
    //------- アニメーションイベント -------
    static final int STATE_NONE = 0; //何もない状態
    static final int STATE_CUT1 = 1; //カットアニメ１
    static final int STATE_DEAL = 2;
    static final int STATE_DISCARD_ELDER = 3; //捨て札配置（child）
    static final int STATE_DISCARD_YOUNGER = 4; //捨て札配置（dealer）
    static final int STATE_DISCARD_MOVE = 5; //捨て札移動
    static final int STATE_CUT2 = 6;
    static final int STATE_PLAY = 7; //ゲーム
    static final int STATE_PLAY_MOVE = 8; //カードの動き
    static final int STATE_PLAY_BACK = 9; //ゲーム継続判定
    static final int STATE_SHOW_ELDER = 10; //ショー（非dealer）
    static final int STATE_SHOW_YOUNGER1 = 11; //ショー（dealer）判定
    static final int STATE_SHOW_YOUNGER2 = 12; //ショー（dealer）点数
    static final int STATE_SHOW_MOVE = 13; //ショー移動（dealer）
    static final int STATE_PEG_MOVE = 14; //ぺグの配置
    static final int STATE_GAME_END = 15; //ゲーム終了
    static final int STATE_MESSAGE = 16; //メッセージ表示

    /**
     * NOPLAYER is 3 so it differs from both player codes; it fills empty discardPlayer slots and
     * is the checkWinPlayer result on a tie.
     */
    static final int NOPLAYER = 3; //プレヤー無し
    static final int PLAYER1 = 1; //プレヤー１
    static final int PLAYER2 = 2; //プレヤー２

    static final int BOARD_INIT_COUNT = 2; // ゲーム開始の計測終了位置
    /**
     * getPegIndex wraps scores onto this many holes, so a score of 61 lands back on hole 0, the
     * same hole as a score of 1.
     */
    static final int BOARD_HOLE_COUNT = 60;
    /**
     * getTargetScore picks one of these by variant, and addScore caps every peg at it.
     */
    static final int TARGET_SCORE_FIVE = 61;
    static final int TARGET_SCORE_SIX = 121;
    static final int TARGET_SCORE_SEVEN = 181;

    /**
     * Peg identifiers used by getPegScore and returned by getMovePeg; the first digit is the
     * player and the second the peg.
     */
    static final int PEG11 = 1; // peg11
    static final int PEG12 = 2; // peg12
    static final int PEG21 = 3; // peg21
    static final int PEG22 = 4; // peg22

    /**
     * The numeric order matters: sortAllComb puts higher codes first, so his nobs comes first and
     * fifteens come last, and the three pair codes form one family for isSameComb.
     */
    static final int COMB_NONE = 0; // combination:none
    static final int COMB_FIFTEEN = 1; // combination:fifteen
    static final int COMB_PAIR = 2; // combination:pair
    static final int COMB_PAIR_ROYAL = 3; // combination:pair royal
    static final int COMB_DOUBLE_PAIR_ROYAL = 4; // combination:double pair royal
    static final int COMB_RUN = 5; // combination:run
    static final int COMB_FLUSH = 6; // combination:flush
    static final int COMB_HIS_NOBS = 7; // combination:his nobs

    /**
     * Fixed points per combination; getCombPoint scores runs and flushes by card count instead of
     * by a constant.
     */
    static final int POINT_FIFTEEN = 2;
    static final int POINT_PAIR = 2;
    static final int POINT_PAIR_ROYAL = 6;
    static final int POINT_DOUBLE_PAIR_ROYAL = 12;
    static final int POINT_HIS_HEELS = 2; //カットの点数
    static final int POINT_HIS_NOBS = 1; //点数
    static final int POINT_FIVE_LEADING = 3; //点数
    static final int POINT_DISCARD_ONE = 1; //点数
    static final int POINT_DISCARD_TWO = 2; //点数

    /**
     * Ranks run from 1 (ace) to 13, so getCardPoint turns 11 to 13 into 10 and leaves the ace at
     * 1.
     */
    static final int RANK_JACK = 11; //ランク：ジャック
    static final int CARD_SUIT_COUNT = 4;
    static final int CARD_SEQ_COUNT = 13;
    static final int CARD_COUNT = CARD_SUIT_COUNT * CARD_SEQ_COUNT;
    /**
     * discardPlayer gets twice this size, 14 slots, enough for both players' largest hands.
     */
    static final int CARD_COUNT_HAND_MAX = 7;
    /**
     * Number of cards each player lays away; getCountHand subtracts it, so a six-card deal keeps 4
     * cards.
     */
    static final int CARD_COUNT_CRIB = 2;
    static final int CHECK_RUN_LENGTH = 3; //連番
    static final int CHECK_FIFTEEN = 15; //15点数
    static final int CHECK_THIRTY_ONE = 31; //31点数

    /**
     * shuffleCard runs the interleave this many times, then attempts this many random swaps.
     */
    static final int SHUFFLE_COUNT0 = 60; //交互処理の回数
    static final int SHUFFLE_COUNT1 = 60000; //ランダム交換の回数

    /**
     * Only stored and returned here; the STATE_ constants are its values.
     */
    int state; //ゲームステートの状態
    CardLayout layout; //レイアウト
    Random rnd; //Random
    Main main;
    boolean initDeal;
    int firstCut;
    int firstDealer;
    int dealer;
    /**
     * Decides whose hand getPlayerHand and getOpponentHand return and which comb score the add and
     * set methods touch.
     */
    int turn;
    /**
     * Each player scores with two pegs; the leading peg is the score and the trailing peg jumps
     * ahead when points are added.
     */
    int peg11;
    int peg12;
    int peg21;
    int peg22;
    /**
     * Per-round combination totals, one per player, cleared by initGame.
     */
    int combScore1;
    int combScore2;
    /**
     * Holds one player code per discard slot; getLastPlayer reads the slot at the discard list's
     * last index.
     */
    int[] discardPlayer;
    boolean flgGo;
    /**
     * When true, checkDiscard allows any card and checkGo returns false, as if the count were
     * zero.
     */
    boolean flgGoReset;
    /**
     * Chooses which card count checkFlush requires: the crib size when true, the kept-hand size
     * when false.
     */
    boolean flgCrib;

    /**
     * The variant-dependent methods read main.settings, so the Main passed here must carry
     * settings before they are used.
     */
    public GameEngine(Main main) {
        this.main = main;
        layout = new CardLayout();
        rnd = new Random();
    }

    /**
     * Fills list in suit-major order with keys 1 to 52, so suit 2 rank 1 goes to index 13 with key
     * 14; list needs at least 52 slots, and every card gets setReverse(true).
     */
    public void initCardList(Card[] list) {
        int index = 0;
        for (int i = 1; i <= CARD_SUIT_COUNT; i++) {
            for (int j = 1; j <= CARD_SEQ_COUNT; j++, index++) {
                Card c = new Card();
                c.setKey(index + 1);
                c.setSuit(i);
                c.setRank(j);
                c.setReverse(true);
                list[index] = c;
            }
        }
    }

    /**
     * ゲーム開始時と開始後の全カード表示位置初期化 -> デックの上に52個セットされる
     */
    public void initLayout() {
        // Builds the unshuffled order, so the layout starts with keys 1 to 52 in sequence.
        Card[] list = new Card[CARD_COUNT];
        initCardList(list);
        layout.setLayout(list);
    }

    /**
     * ゲーム開始時と開始後の全カード移動 -> デックがrandom
     */
    public void initRandom() {
        // Same as initLayout but shuffles before handing the cards to the layout.
        Card[] list = new Card[CARD_COUNT];
        initCardList(list);
        shuffleCard(list);
        layout.setLayout(list);
    }

    /**
     * ゲーム開始時と開始後の全カード移動 -> デックがrandom
     */
    public void shuffleCard(Card[] list) {
        // Each interleave round puts the first half of list on the even slots and the second half
        // on the odd slots; for 52 cards, indexes 0 to 25 go to 0, 2 ... 50 and 26 to 51 go to 1,
        // 3 ... 51. The interleave is fixed, so only the random swaps below vary the order.
        Card[] newList = new Card[list.length];
        for (int s = 0; s < SHUFFLE_COUNT0; s++) {
            int index = 0;
            for (int i = 0; i < newList.length; i = i + 2, index++) {
                newList[i] = list[index];
            }
            for (int i = 1; i < newList.length; i = i + 2, index++) {
                newList[i] = list[index];
            }
            // The copy back is needed because the next round reads list again and reuses newList
            // as scratch space.
            for (int i = 0; i < list.length; i++) {
                list[i] = newList[i];
            }
        }
        for (int s = 0; s < SHUFFLE_COUNT1; s++) {
            int x1 = rnd.nextInt(list.length);
            int x2 = rnd.nextInt(list.length);
            // Draws where both indexes are the same are skipped, so fewer than SHUFFLE_COUNT1
            // swaps actually happen.
            if (x1 != x2) {
                Card c = list[x1];
                list[x1] = list[x2];
                list[x2] = c;
            }
        }
    }

    public void shuffle() {
        initRandom();
    }

    /**
     * Resets the pegs to 0 and the dealer to NOPLAYER; initDealer then sets turn to that NOPLAYER,
     * and initGame clears the per-round state.
     */
    public void newgame() {
        initDeal = false;
        firstCut = PLAYER1;
        firstDealer = NOPLAYER;
        dealer = NOPLAYER;
        peg11 = 0;
        peg12 = 0;
        peg21 = 0;
        peg22 = 0;
        initLayout();
        initDealer();
        initGame();
    }

    public void initGame() {
        state = STATE_NONE;
        // Fourteen slots, each set to NOPLAYER, so slots not yet written report no player.
        discardPlayer = new int[CARD_COUNT_HAND_MAX * 2];
        for (int i = 0; i < discardPlayer.length; i++) {
            discardPlayer[i] = NOPLAYER;
        }
        flgGo = false;
        flgGoReset = false;
        combScore1 = 0;
        combScore2 = 0;
    }

    public CardLayout getCardLayout() {
        return layout;
    }

    public boolean getInitDeal() {
        return initDeal;
    }

    public void setInitDeal(boolean val) {
        initDeal = val;
    }

    public int getFirstCut() {
        return firstCut;
    }

    /**
     * Also moves the turn to the first cutter, so the cutting player is the one getPlayerHand
     * returns.
     */
    public void setFirstCut(int val) {
        firstCut = val;
        turn = val;
    }

    public int getFirstDealer() {
        return firstDealer;
    }

    public void setFirstDealer(int val) {
        firstDealer = val;
    }

    public void initDealer() {
        initTurn();
    }

    public int getDealer() {
        return dealer;
    }

    /**
     * Setting the dealer resets the turn to the dealer as well.
     */
    public void setDealer(int val) {
        dealer = val;
        initTurn();
    }

    /**
     * Any value other than PLAYER1, NOPLAYER included, becomes PLAYER1; the turn then resets to
     * the new dealer.
     */
    public void changeDealer() {
        if (dealer == PLAYER1) {
            dealer = PLAYER2;
        } else {
            dealer = PLAYER1;
        }
        initTurn();
    }

    public int getNonDealer() {
        // A dealer of NOPLAYER gives PLAYER1 here.
        return dealer == PLAYER1 ? PLAYER2 : PLAYER1;
    }

    public void initTurn() {
        turn = dealer;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int player) {
        turn = player;
    }

    /**
     * As in changeDealer, anything other than PLAYER1 flips to PLAYER1.
     */
    public void changeTurn() {
        if (turn == PLAYER1) {
            turn = PLAYER2;
        } else {
            turn = PLAYER1;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int val) {
        state = val;
    }

    /**
     * Unknown variants yield 0, and every score reaching a target of 0 makes isGameEnd true at
     * once.
     */
    public int getTargetScore() {
        int i;
        switch (main.settings.getBtVariant()) {
            case GameSettings.VARIANT_FIVE_CARD:
                i = TARGET_SCORE_FIVE;
                break;
            case GameSettings.VARIANT_SIX_CARD:
                i = TARGET_SCORE_SIX;
                break;
            case GameSettings.VARIANT_SEVEN_CARD:
                i = TARGET_SCORE_SEVEN;
                break;
            default:
                i = 0;
        }

        return i;
    }

    /**
     * Cards dealt to each player: 5, 6 or 7 by variant, and 0 otherwise.
     */
    public int getCountDeal() {
        int i;
        switch (main.settings.getBtVariant()) {
            case GameSettings.VARIANT_FIVE_CARD:
                i = 5;
                break;
            case GameSettings.VARIANT_SIX_CARD:
                i = 6;
                break;
            case GameSettings.VARIANT_SEVEN_CARD:
                i = 7;
                break;
            default:
                i = 0;
        }
        return i;
    }

    public int getCountHand() {
        // Cards kept after laying away two, so 3, 4 or 5 for the three variants.
        return getCountDeal() - CARD_COUNT_CRIB;
    }

    public int getCountCrib() {
        return 4;
    }

    /**
     * Any turn other than PLAYER1 selects hand2; the opponent and crib getters follow the same
     * rule.
     */
    public Card[] getPlayerHand() {
        return getTurn() == PLAYER1 ? layout.hand1 : layout.hand2;
    }

    public Card[] getOpponentHand() {
        return getTurn() == PLAYER1 ? layout.hand2 : layout.hand1;
    }

    public CardPile getPlayerCrib() {
        return getTurn() == PLAYER1 ? layout.crib1 : layout.crib2;
    }

    /**
     * Hands are fixed-size arrays in which played slots become null, so this counts the cards
     * still held.
     */
    public int getCountCard(Card[] card) {
        int count = 0;
        for (int i = 0; i < card.length; i++) {
            if (card[i] != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The score is the leading peg; the trailing peg only marks the previous score.
     */
    public int getScore1() {
        return peg11 >= peg12 ? peg11 : peg12;
    }

    public int getScore2() {
        return peg21 >= peg22 ? peg21 : peg22;
    }

    public int getScore(int player) {
        return PLAYER1 == player ? getScore1() : getScore2();
    }

    /**
     * Moves the trailing peg, or peg11/peg21 on a tie, to the leading peg plus score. Example:
     * peg11=5, peg12=9, score 3 gives peg11=12, which now leads. Both pegs at 0 move the first
     * peg.
     */
    public void setScore(int player, int score) {
        if (PLAYER1 == player) {
            if (peg11 <= peg12) {
                peg11 = addScore(peg12, score);
            } else {
                peg12 = addScore(peg11, score);
            }
        } else {
            if (peg21 <= peg22) {
                peg21 = addScore(peg22, score);
            } else {
                peg22 = addScore(peg21, score);
            }
        }
    }

    /**
     * Caps the sum at the target score: with target 121, 118 plus 5 returns 121.
     */
    int addScore(int score, int addScore) {
        int ret = getTargetScore();

        if (score + addScore < ret) {
            ret = score + addScore;
        }
        return ret;
    }

    /**
     * A peg is drawn on a hole only once placed (non-zero) and below the target, so a peg that
     * reaches the target matches no hole index.
     */
    public boolean checkPeg11Index(int index) {
        return peg11 != 0 && peg11 < getTargetScore() && getPegIndex(peg11) == index;
    }

    public boolean checkPeg12Index(int index) {
        return peg12 != 0 && peg12 < getTargetScore() && getPegIndex(peg12) == index;
    }

    public boolean checkPeg21Index(int index) {
        return peg21 != 0 && peg21 < getTargetScore() && getPegIndex(peg21) == index;
    }

    public boolean checkPeg22Index(int index) {
        return peg22 != 0 && peg22 < getTargetScore() && getPegIndex(peg22) == index;
    }

    /**
     * Score 1 maps to hole 0 and score 75 to hole 14; a score of 0 would give -1, which the check
     * methods exclude.
     */
    public int getPegIndex(int score) {
        return (score - 1) % BOARD_HOLE_COUNT;
    }

    public int getPegScore(int peg) {
        int ret;
        switch (peg) {
            case PEG11:
                ret = peg11;
                break;
            case PEG12:
                ret = peg12;
                break;
            case PEG21:
                ret = peg21;
                break;
            case PEG22:
                ret = peg22;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Returns the peg to move next, with a peg at 0 counting as not yet placed: no pegs placed
     * gives the first peg, one placed gives the second, and otherwise the trailing one. On a tie,
     * player 1 gets PEG12 and player 2 gets PEG22.
     */
    public int getMovePeg(int player) {
        int peg = PEG11;
        if (player == PLAYER1) {
            if (peg11 == 0 && peg12 == 0) {
                peg = PEG11;
            } else if (peg11 == 0 || peg12 == 0) {
                peg = PEG12;
            } else {
                peg = peg11 >= peg12 ? PEG12 : PEG11;
            }
        } else {
            if (peg21 == 0 && peg22 == 0) {
                peg = PEG21;
            } else if (peg21 == 0 || peg22 == 0) {
                peg = PEG22;
            } else {
                peg = peg21 < peg22 ? PEG21 : PEG22;
            }
        }
        return peg;
    }

    public boolean checkDiscard(int index) {
        Card[] hand = getPlayerHand();
        Card[] opponentHand = getOpponentHand();
        return checkDiscard(hand, opponentHand, index);
    }

    /**
     * A card is playable if its slot holds a card and either the count is reset, the opponent is
     * out of cards, the count stands at exactly 31, or the card keeps the count at 31 or less.
     * Example: count 25 allows a 6 (31) but not a 7 (32). In the first three cases a card may pass
     * 31, and getDiscardPoint then restarts from that card.
     */
    public boolean checkDiscard(Card[] hand, Card[] opponentHand, int index) {
        boolean ret = false;

        if (hand[index] != null) {
            if (flgGoReset) {
                ret = true; //カウント０の状態
            } else if (getCountCard(opponentHand) == 0) {
                ret = true; //対戦側のカード数が０の状態
            } else {
                int point = getDiscardPoint();
                if (point == CHECK_THIRTY_ONE) {
                    ret = true;
                } else {
                    int addPoint = getCardPoint(hand[index].getRank());
                    if (point + addPoint <= CHECK_THIRTY_ONE) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public boolean checkGo() {
        Card[] hand = getPlayerHand();
        Card[] opponentHand = getOpponentHand();
        return checkGo(hand, opponentHand);
    }

    /**
     * True means the player must say go: no card in hand fits under 31. It is false in the
     * five-card variant when neither hand can play, when the count is reset or at 31, or when the
     * opponent has no cards. A player with an empty hand gets true here while the opponent still
     * holds cards.
     */
    public boolean checkGo(Card[] hand, Card[] opponentHand) {
        boolean ret = false;

        if (main.settings.getBtVariant() == GameSettings.VARIANT_FIVE_CARD &&
                checkFreeze()) {
            ret = false;
        } else if (flgGoReset) {
            ret = false; //カウント０の状態
        } else if (getCountCard(opponentHand) == 0) {
            ret = false; //対戦側のカード数が０の状態
        } else {
            int point = getDiscardPoint();
            if (point == CHECK_THIRTY_ONE) {
                ret = false;
            } else {
                ret = checkFreezeHand(hand);
            }
        }
        return ret;
    }

    public boolean checkFreeze() {
        // Both hands blocked; isPlayEnd uses this as the end of play in the five-card variant.
        return (checkFreezeHand(layout.hand1) && checkFreezeHand(layout.hand2));
    }

    /**
     * An all-null hand also returns true, since no card is found that fits.
     */
    public boolean checkFreezeHand(Card[] hand) {
        int point = getDiscardPoint();
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                int addPoint = getCardPoint(hand[i].getRank());
                if (point + addPoint <= CHECK_THIRTY_ONE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sums point values along the discard pile, restarting at a card's own value when it would
     * pass 31. Example: 10, K, Q (30) then 5 makes 35, so the count becomes 5. A count of exactly
     * 31 stays until the next card is added.
     */
    public int getDiscardPoint() {
        Card[] list = layout.discard.getCardList();
        int count = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                int addPoint = getCardPoint(list[i].getRank());
                if (count + addPoint <= CHECK_THIRTY_ONE) {
                    count += addPoint;
                } else {
                    count = addPoint; //最初にバ-ストした時点の点数から数える
                }
            }
        }
        return count;
    }

    /**
     * Returns the pile index where the current count began, or 0 if the pile never passed 31; with
     * 10, K, Q, 5 it returns 3. Pair and run checks only look at cards from here on.
     */
    public int getDiscardEnableIndex() {
        Card[] list = layout.discard.getCardList();
        int index = 0, count = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                int addPoint = getCardPoint(list[i].getRank());
                if (count + addPoint <= CHECK_THIRTY_ONE) {
                    count += addPoint;
                } else {
                    index = i; //最初にバ-ストした時点の配置位置から数える
                    count = addPoint;
                }
            }
        }
        return index;
    }

    public int getCardPoint(int rank) {
        return rank >= 10 ? 10 : rank;
    }

    public boolean isPlayEnd() {
        return main.settings.getBtVariant() == GameSettings.VARIANT_FIVE_CARD ?
                checkFreeze() : getCountCard(layout.hand1) == 0 && getCountCard(layout.hand2) == 0;
    }

    public boolean isGameEnd() {
        int target = getTargetScore();
        int score1 = getScore1();
        int score2 = getScore2();
        return target <= score1 || target <= score2;
    }

    public int checkWinPlayer() {
        int player = NOPLAYER;
        int score1 = getScore1();
        int score2 = getScore2();
        if (score1 > score2) {
            player = PLAYER1;
        } else if (score1 < score2) {
            player = PLAYER2;
        } else {
            player = NOPLAYER;
        }
        return player;
    }

    public int getIndexHand(Card[] hand, Card card) {
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && hand[i].getKey() == card.getKey()) {
                return i;
            }
        }
        return -1;
    }

    public Card[] copyHand(Card[] hand) {
        Card[] ret = new Card[hand.length];
        for (int i = 0; i < hand.length; i++) {
            ret[i] = hand[i];
        }
        return ret;
    }

    public int getCombScore1() {
        return combScore1;
    }

    public int getCombScore2() {
        return combScore2;
    }

    public int getPlayerCombScore() {
        return turn == PLAYER1 ? combScore1 : combScore2;
    }

    public void setPlayerCombScore(int value) {
        if (turn == PLAYER1) {
            combScore1 = value;
        } else {
            combScore2 = value;
        }
    }

    public void addPlayerCombScore(int value) {
        if (turn == PLAYER1) {
            combScore1 = combScore1 + value;
        } else {
            combScore2 = combScore2 + value;
        }
    }

    public int getLastPlayer() {
        Card[] list = layout.discard.getCardList();
        return discardPlayer[list.length - 1];
    }

    /**
     * Scores 2 when the count is exactly 31 or 15. Otherwise it scores 1 for the last card when
     * one side is out of cards and the other cannot play, or when isPlayEnd holds, and 0
     * otherwise.
     */
    public int getLastScore() {
        int pt = 0;
        int count = getDiscardPoint();
        if (count == CHECK_THIRTY_ONE) {
            pt = POINT_DISCARD_TWO; //２点
        } else if (count == CHECK_FIFTEEN) {
            pt = POINT_DISCARD_TWO; //２点
        } else {
            Card[] hand = getPlayerHand();
            Card[] opponentHand = getOpponentHand();

            if (getCountCard(opponentHand) == 0 && checkFreezeHand(hand)) {
                pt = POINT_DISCARD_ONE; //１点
            } else if (getCountCard(hand) == 0 && checkFreezeHand(opponentHand)) {
                pt = POINT_DISCARD_ONE; //１点
            } else if (isPlayEnd()) {
                pt = POINT_DISCARD_ONE; //１点
            }
        }
        return pt;
    }

    /**
     * Checks the longest same-rank tail first (4, then 3, then 2) and tries a run only when there
     * is no pair, so just one combination is reported even if a pair and a run both apply.
     */
    public int getDiscardComb() {
        int comb = COMB_NONE;
        if (checkDiscardPair(CHECK_RUN_LENGTH + 1)) {
            comb = COMB_DOUBLE_PAIR_ROYAL;
        } else if (checkDiscardPair(CHECK_RUN_LENGTH)) {
            comb = COMB_PAIR_ROYAL;
        } else if (checkDiscardPair(2)) {
            comb = COMB_PAIR;
        } else if (checkDiscardRun() > 0) {
            comb = COMB_RUN;
        }
        return comb;
    }

    /**
     * A run scores its length, recomputed here from the current pile.
     */
    public int getDiscardCombPoint(int comb) {
        int point = 0;
        switch (comb) {
            case COMB_PAIR:
                point = POINT_PAIR;
                break;
            case COMB_PAIR_ROYAL:
                point = POINT_PAIR_ROYAL;
                break;
            case COMB_DOUBLE_PAIR_ROYAL:
                point = POINT_DOUBLE_PAIR_ROYAL;
                break;
            case COMB_RUN:
                point = checkDiscardRun();
                break;
            default:
                point = 0;
        }
        return point;
    }

    /**
     * True if the last length cards, counted within the current count sequence, all share the last
     * card's rank. Example: pile 5, 7, 7 gives true for 2 and false for 3.
     */
    public boolean checkDiscardPair(int length) {
        boolean ret = false;
        Card[] list = layout.discard.getCardList();
        int enableIndex = getDiscardEnableIndex();
        int enableLength = list.length - enableIndex;
        if (enableLength >= length) {
            int rank = list[list.length - 1].getRank();
            for (int i = 1; i < length; i++) {
                if (rank != list[list.length - i - 1].getRank()) {
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Tries the longest tail of the current sequence first, down to 3 cards; checkRun ignores
     * order, so a tail of 4, 6, 5 scores 3. With 2, 4, 6, 5 the 4-card tail fails and the 3-card
     * tail 4, 6, 5 is used.
     */
    public int checkDiscardRun() {
        Card[] list = layout.discard.getCardList();
        int enableIndex = getDiscardEnableIndex();
        int enableLength = list.length - enableIndex;
        for (int length = enableLength; length >= CHECK_RUN_LENGTH; length--) {
            Card[] check = new Card[length];
            for (int i = 0; i < check.length; i++) {
                check[i] = list[list.length - i - 1];
            }
            int result = checkRun(check);
            if (result > 0) {
                return result;
            }
        }
        return 0;
    }

    public int getCombPoint(Card[] card, int comb) {
        int point = 0;
        switch (comb) {
            case COMB_FIFTEEN:
                point = POINT_FIFTEEN;
                break;
            case COMB_PAIR:
                point = POINT_PAIR;
                break;
            case COMB_PAIR_ROYAL:
                point = POINT_PAIR_ROYAL;
                break;
            case COMB_DOUBLE_PAIR_ROYAL:
                point = POINT_DOUBLE_PAIR_ROYAL;
                break;
            case COMB_RUN:
                point = card.length;
                break;
            case COMB_FLUSH:
                point = card.length;
                break;
            case COMB_HIS_NOBS:
                point = POINT_HIS_NOBS;
                break;
            default:
                point = 0;
        }
        return point;
    }

    /**
     * True if the selected cards form a combination not yet claimed. A run must also lie inside an
     * unclaimed run from getAllComb, so sub-runs of a claimed run are refused.
     */
    public boolean checkComb(Card[] card, ArrayList<CardComb> allCombs) {
        boolean ret = false;
        int comb = getComb(card, allCombs);
        if (comb != COMB_NONE) {
            if (comb == COMB_RUN) {
                if (checkRun(card, allCombs)) {
                    ret = true;
                }
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Skips every enumerated run that already contains a claimed run, then accepts the selection
     * if some remaining run contains all of its cards.
     */
    boolean checkRun(Card[] card, ArrayList<CardComb> allCombs) {
        CardComb[] list = getAllComb();
        for (int i = 0; i < list.length; i++) {
            if (list[i].comb == COMB_RUN) {
                boolean flg = false;
                for (CardComb data : allCombs) {
                    if (data.comb == COMB_RUN) {
                        if (checkImpCard(list[i].card, data.card)) {
                            flg = true;
                            break;
                        }
                    }
                }
                if (flg) {
                    continue;
                }
                if (checkImpCard(list[i].card, card)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the first combination found, so the priority is flush, run, pair family, fifteen, his
     * nobs.
     */
    public int getComb(Card[] card, ArrayList<CardComb> allCombs) {
        CardComb[] list = getCombList(card, allCombs);
        if (list != null) {
            return list[0].getComb();
        }
        return COMB_NONE;
    }

    /**
     * Tests the selection against each type. Flush, run and pair types are skipped if already
     * claimed exactly (checkDupComb) or if they contain, or sit inside, a claimed combination of
     * the same family (checkImpComb). Fifteens and his nobs are skipped only on an exact repeat,
     * since overlapping fifteens each score. A null allCombs skips nothing, and the result is null
     * when nothing matches.
     */
    public CardComb[] getCombList(Card[] card, ArrayList<CardComb> allCombs) {
        CardComb[] combs = null;
        ArrayList<CardComb> list = new ArrayList<CardComb>();
        if (card != null) {
            if (checkFlush(card)) {
                if (!checkDupComb(card, COMB_FLUSH, allCombs) &&
                        !checkImpComb(card, COMB_FLUSH, allCombs)) {
                    list.add(new CardComb(card, COMB_FLUSH));
                }
            }
            if (checkRun(card) > 0) {
                if (!checkDupComb(card, COMB_RUN, allCombs) &&
                        !checkImpComb(card, COMB_RUN, allCombs)) {
                    list.add(new CardComb(card, COMB_RUN));
                }
            }

            if (checkPair(card)) {
                int comb = COMB_NONE;
                // The selection size picks the pair type: 2 cards make a pair, 3 a pair royal, 4 a
                // double pair royal.
                if (card.length == 2) {
                    if (!checkDupComb(card, COMB_PAIR, allCombs) &&
                            !checkImpComb(card, COMB_PAIR, allCombs)) {
                        comb = COMB_PAIR;
                    }
                } else if (card.length == 3) {
                    if (!checkDupComb(card, COMB_PAIR_ROYAL, allCombs) &&
                            !checkImpComb(card, COMB_PAIR_ROYAL, allCombs)) {
                        comb = COMB_PAIR_ROYAL;
                    }
                } else if (card.length == 4) {
                    if (!checkDupComb(card, COMB_DOUBLE_PAIR_ROYAL, allCombs) &&
                            !checkImpComb(card, COMB_DOUBLE_PAIR_ROYAL, allCombs)) {
                        comb = COMB_DOUBLE_PAIR_ROYAL;
                    }
                }
                if (comb != COMB_NONE) {
                    list.add(new CardComb(card, comb));
                }
            }
            if (checkFifteen(card)) {
                if (!checkDupComb(card, COMB_FIFTEEN, allCombs)) {
                    list.add(new CardComb(card, COMB_FIFTEEN));
                }
            }
            if (checkHisNob(card)) {
                if (!checkDupComb(card, COMB_HIS_NOBS, allCombs)) {
                    list.add(new CardComb(card, COMB_HIS_NOBS));
                }
            }
            if (list.size() > 0) {
                combs = list.toArray(new CardComb[0]);
            }
        }
        return combs;
    }

    boolean checkDupComb(Card[] card, int comb, ArrayList<CardComb> allCombs) {
        boolean ret = false;
        if (allCombs != null) {
            for (CardComb check : allCombs) {
                if (checkSameComb(card, comb, check)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Same size, same type and every claimed card present by key means the same card set.
     */
    boolean checkSameComb(Card[] card, int comb, CardComb check) {
        boolean ret = false;
        if (card.length == check.card.length && comb == check.comb) {
            for (int i = 0; i < check.card.length; i++) {
                if (containsCard(card, check.card[i])) {
                    continue;
                } else {
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Containment in either direction counts. Example: with three 7s claimed as a pair royal,
     * selecting two of them as a pair is refused because the pair lies inside the claimed set.
     */
    boolean checkImpComb(Card[] card, int comb, ArrayList<CardComb> allCombs) {
        boolean ret = false;
        if (allCombs != null) {
            for (CardComb check : allCombs) {
                if (isSameComb(check.comb, comb)) {
                    if (checkImpCard(card, check.card)) {
                        return true;
                    }
                    if (checkImpCard(check.card, card)) {
                        return true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * True when every card of card2 appears in card1 by key, that is, card1 contains card2.
     */
    boolean checkImpCard(Card[] card1, Card[] card2) {
        for (int i = 0; i < card2.length; i++) {
            if (!containsCard(card1, card2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every entry of card must be non-null, because getKey is called on each one.
     */
    boolean containsCard(Card[] card, Card check) {
        for (int i = 0; i < card.length; i++) {
            if (card[i].getKey() == check.getKey()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pair, pair royal and double pair royal match each other; other codes match only themselves.
     */
    boolean isSameComb(int comb1, int comb2) {
        if (isCombPair(comb1)) {
            return isCombPair(comb2);
        } else {
            return comb1 == comb2;
        }
    }

    boolean isCombPair(int comb) {
        return (comb == COMB_PAIR || comb == COMB_PAIR_ROYAL || comb == COMB_DOUBLE_PAIR_ROYAL);
    }

    /**
     * Tries every subset of the player's hand plus the cut card: check has one flag per held card
     * plus a last flag for the top card of layout.pile. It then drops combinations covered by
     * larger ones and sorts the rest. A 4-card hand gives 32 subsets, and the empty one yields
     * nothing.
     */
    public CardComb[] getAllComb() {
        CardComb[] ret = null;

        ArrayList<CardComb> list = new ArrayList<CardComb>();
        Card[] hand = getPlayerHand();

        boolean[] check = new boolean[getCountCard(hand) + 1];
        searchAllComb(list, hand, check, 0);

        ret = list.toArray(new CardComb[0]);
        ret = removeAllCombDub(ret);
        sortAllComb(ret);

        return ret;
    }

    /**
     * Repeats passes until a pass removes nothing, because a removal can change what later passes
     * see.
     */
    CardComb[] removeAllCombDub(CardComb[] list) {
        ArrayList<CardComb> newList = new ArrayList<CardComb>();
        for (; ; ) {
            for (int i = 0; i < list.length; i++) {
                if (!checkAllCombDup(list, list[i], i)) {
                    newList.add(list[i]);
                }
            }
            if (list.length == newList.size()) {
                break;
            }
            list = newList.toArray(new CardComb[0]);
            newList.clear();
        }
        return list;
    }

    /**
     * Fifteens and his nobs are never dropped. Any other combination is dropped when a different
     * entry of the same family contains all its cards, so runs 3-4-5 and 3-4-5-6 keep only the
     * longer one.
     */
    boolean checkAllCombDup(CardComb[] list, CardComb check, int exceptIndex) {
        boolean dup = true;
        if (check.comb == COMB_NONE || check.comb == COMB_FIFTEEN ||
                check.comb == COMB_HIS_NOBS) {
            dup = false;
            return dup;
        }
        for (int i = 0; i < list.length; i++) {
            if (i != exceptIndex) {
                if (isSameComb(list[i].comb, check.comb)) {
                    if (checkImpCard(list[i].card, check.card)) {
                        dup = true;
                        return dup;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Exchange sort placing higher comb codes first and, within one code, shorter card sets first.
     */
    void sortAllComb(CardComb[] list) {
        for (int i = 0; i < list.length; i++) {
            for (int j = i + 1; j < list.length; j++) {
                if (list[i].comb == list[j].comb && list[i].card.length > list[j].card.length ||
                        list[i].comb < list[j].comb) {
                    CardComb comb = list[i];
                    list[i] = list[j];
                    list[j] = comb;
                }
            }
        }
    }

    /**
     * At each depth the flag is set, recursed on, cleared and recursed on again, so all 2^n flag
     * patterns are visited with one shared array that ends each branch restored.
     */
    void searchAllComb(ArrayList<CardComb> list, Card[] hand, boolean[] check, int length) {
        if (length >= check.length) {
            Card[] card = getCheckCard(hand, check);
            if (card != null) {
                CardComb[] comb = getCombList(card, null);
                if (comb != null) {
                    for (int i = 0; i < comb.length; i++) {
                        list.add(comb[i]);
                    }
                }
            }
        } else {
            check[length] = true;
            searchAllComb(list, hand, check, length + 1);
            check[length] = false;
            searchAllComb(list, hand, check, length + 1);
        }
    }

    /**
     * Builds the subset from flagged, non-null hand slots and adds the cut card when the last flag
     * is set; returns null if no flag is set.
     */
    Card[] getCheckCard(Card[] hand, boolean[] check) {
        Card[] card = null;
        int count = getCheckCardCount(check);
        if (count != 0) {
            card = new Card[count];
            int index = 0;
            for (int i = 0; i < hand.length; i++) {
                if (hand[i] != null && check[i]) {
                    card[index] = hand[i];
                    index++;
                }
            }
            if (check[check.length - 1]) {
                card[index] = layout.pile.getTopCard();
            }
        }
        return card;
    }

    int getCheckCardCount(boolean[] check) {
        int count = 0;
        for (int i = 0; i < check.length; i++) {
            if (check[i]) {
                count++;
            }
        }
        return count;
    }

    /**
     * Checks whether the cut card (top of layout.pile) is a jack.
     */
    boolean checkHisHeel() {
        Card top = layout.pile.getTopCard();
        //カットの点数
        if (top.getRank() == RANK_JACK) {
            return true;
        }
        return false;
    }

    /**
     * A single selected jack scores only if it matches the cut card's suit and is not the cut card
     * itself.
     */
    boolean checkHisNob(Card[] card) {
        boolean ret = false;
        if (card.length == 1) {
            Card top = layout.pile.getTopCard();
            if (top.getSuit() == card[0].getSuit()) {
                if (card[0].getRank() == RANK_JACK) {
                    if (card[0].getKey() != top.getKey()) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    boolean checkFifteen(Card[] card) {
        boolean ret = false;
        // CARD_SUIT_COUNT / 2 is 2, so at least two cards are needed; K + 5 counts as 10 + 5 and
        // qualifies.
        if (card.length >= CARD_SUIT_COUNT / 2) {
            int total = 0;
            for (int i = 0; i < card.length; i++) {
                total = total + getCardPoint(card[i].getRank());
            }
            if (total == CHECK_FIFTEEN) {
                ret = true;
            }
        }
        return ret;
    }

    boolean checkPair(Card[] card) {
        boolean ret = false;
        // Requires at least two cards, all with the same rank as the first.
        if (card.length >= CARD_SUIT_COUNT / 2) {
            int rank = card[0].getRank();
            for (int i = 1; i < card.length; i++) {
                if (card[i].getRank() == rank) {
                    continue;
                } else {
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the run length or 0: 3 or more distinct ranks with no gap, and the ace only low at
     * index 0. Example: 3, 4, 5 gives 3; 3, 4, 6 finds a stretch of 2, not 3, so 0; any repeated
     * rank gives 0 at once.
     */
    int checkRun(Card[] card) {
        int length = 0; //連番であった枚数を返す
        if (card.length >= CHECK_RUN_LENGTH) {
            boolean[] chk = new boolean[CARD_SEQ_COUNT];
            for (int i = 0; i < chk.length; i++) {
                chk[i] = false;
            }
            for (int i = 0; i < card.length; i++) {
                int index = card[i].getRank() - 1;
                if (chk[index]) {
                    return 0;
                }
                chk[index] = true;
            }
            boolean flg = false;
            for (int i = 0; i < chk.length; i++) {
                if (!flg && chk[i]) {
                    flg = true;
                }
                if (flg) {
                    if (!chk[i]) {
                        break;
                    } else {
                        length++;
                    }
                }
            }
            if (card.length != length) {
                length = 0;
            }
        }
        return length;
    }

    /**
     * Needs at least the crib size or kept-hand size. At exactly the crib size it returns false,
     * so a crib flush needs a fifth card, the cut card. At exactly the hand size it returns false
     * if the cut card is among them, so such a flush must be the hand's own cards. With a kept
     * hand of 4, four held hearts score 4, or 5 with a heart cut.
     */
    boolean checkFlush(Card[] card) {
        boolean ret = false;
        int count;
        if (flgCrib) {
            count = getCountCrib();
        } else {
            count = getCountHand();
        }
        if (card.length >= count) {
            if (card.length == count) {
                if (flgCrib) {
                    return ret; //クリブの場合にカットカードを含むことはない
                }
                Card top = layout.pile.getTopCard();
                for (int i = 0; i < card.length; i++) {
                    if (card[i].getKey() == top.getKey()) {
                        return ret;
                    }
                }
            }
            int suit = card[0].getSuit();
            for (int i = 1; i < card.length; i++) {
                if (card[i].getSuit() == suit) {
                    continue;
                } else {
                    return ret;
                }
            }
            ret = true;
        }
        return ret;
    }

    public Card[] getSortedHand(Card[] hand, int type) {
        // Copies the non-null cards into a new array of exactly that size, so the caller's hand
        // array is never reordered.
        int size = getCountCard(hand);
        Card[] order = new Card[size];
        int index = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null) {
                order[index] = hand[i];
                index++;
            }
        }
        // SORT_DISABLE keeps hand order and only removes empty slots.
        if (type != GameSettings.SORT_DISABLE) {//ソ-ト
            sortCard(order, type);
        }
        return order;
    }

    /**
     * SORT_DESCENDING_ORDER puts ranks high to low, and the other types put them low to high.
     * Within a rank, suits go low to high.
     */
    void sortCard(Card[] card, int type) {
        // Swaps whenever compareRankAndSuit returns a negative value, an exchange sort that leaves
        // each slot holding the earliest remaining card.
        for (int i = 0; i < card.length; i++) {
            for (int j = i + 1; j < card.length; j++) {
                if (compareRankAndSuit(card[i], card[j], type) < 0) {
                    Card c = card[i];
                    card[i] = card[j];
                    card[j] = c;
                }
            }
        }
    }

    /**
     * Returns -1 when c1 belongs after c2: the higher suit on equal ranks, and otherwise the lower
     * or higher rank depending on type. Equal rank and suit also give -1.
     */
    int compareRankAndSuit(Card c1, Card c2, int type) {
        int i = 1;
        if (c1.rank == c2.rank) {
            if (c1.suit >= c2.suit) {
                i = -1;
            }
        } else if (type == GameSettings.SORT_DESCENDING_ORDER) {
            if (c1.getRank() < c2.getRank()) {
                i = -1;
            }
        } else {
            if (c1.getRank() > c2.getRank()) {
                i = -1;
            }
        }
        return i;
    }

}
