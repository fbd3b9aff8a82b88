/*
 * Loads every bitmap the cribbage screens draw and later releases them. The constructor reads
 * main.size() and runs exactly one of three loaders. Each loader fills the same public fields from
 * the m_, h_ or x_ drawable family, and callers read those fields directly. Every loader sizes the
 * background from main.width, main.height and main.adsize and scales each other image by
 * main.getRatio(), so those values on main must be ready before construction. recycleAll is the
 * teardown half: it walks the same fields in the order the loaders filled them and calls recycle
 * on each non-null one.
 */
package com.game.good.cribbage;

/**
 * Holds no state besides the bitmap fields and main, and does no synchronization. Each new
 * instance constructs its own BasicBitmap objects, so two managers never share an image, and each
 * one must be recycled separately.
 */
public class BitmapManager
{
  /**
   * Full-screen background. It is the only bitmap sized from main's dimensions instead of
   * getRatio(), and in the landscape case the loader also calls rotate on it after building it.
   */
  public BasicBitmap bmpBackground;
  /**
   * Menu buttons. The loaders and recycleAll handle them in the order Newgame, Options, Quit,
   * which differs from the declaration order here.
   */
  public BasicBitmap bmpBtnNewgame;
  public BasicBitmap bmpBtnQuit;
  public BasicBitmap bmpBtnOptions;
  /**
   * Indexed [row][column]. The loaders write rows 0 to 3 and columns 0 to 12, so the GameEngine
   * counts must be at least 4 and 13 or a loader throws ArrayIndexOutOfBoundsException. Any slot
   * beyond those stays null, and recycleAll's null check skips it. The array is created during
   * field initialization, before the constructor body runs, so it exists even while its slots are
   * still null.
   */
  public BasicBitmap[][] bmpCard = new BasicBitmap[GameEngine.CARD_SUIT_COUNT][GameEngine.CARD_SEQ_COUNT];
  /**
   * Standalone card images, kept apart from the bmpCard grid. Each loader fills them from the card
   * drawable whose digit matches the field name, so they are released one by one rather than in a
   * loop.
   */
  public BasicBitmap bmpCard0;
  public BasicBitmap bmpCard1;
  public BasicBitmap bmpCard2;
  public BasicBitmap bmpCard3;
  public BasicBitmap bmpCard5;
  public BasicBitmap bmpCard6;
  /**
   * Action buttons. bmpBtnGo comes from the btn_go drawable and is a different bitmap from
   * bmpMsgGo, which comes from msg_go.
   */
  public BasicBitmap bmpBtn1;
  public BasicBitmap bmpBtnCut;
  public BasicBitmap bmpBtnOK;
  public BasicBitmap bmpBtnDiscard;
  public BasicBitmap bmpBtnDone;
  public BasicBitmap bmpBtnGo;
  public BasicBitmap bmpBtnShow;
  /**
   * Nine message images named by two digits. Each loader maps field bmpMsgAB to drawable msgA_B,
   * for example bmpMsg23 to msg2_3.
   */
  public BasicBitmap bmpMsg11;
  public BasicBitmap bmpMsg12;
  public BasicBitmap bmpMsg13;
  public BasicBitmap bmpMsg21;
  public BasicBitmap bmpMsg22;
  public BasicBitmap bmpMsg23;
  public BasicBitmap bmpMsg31;
  public BasicBitmap bmpMsg32;
  public BasicBitmap bmpMsg33;
  /**
   * Ten slots, one per decimal digit. Slot i holds the msg_i drawable, so the valid indices are
   * exactly 0 to 9, and an index such as 10 or -1 throws ArrayIndexOutOfBoundsException. The array
   * is allocated here, and its slots stay null only until a loader runs.
   */
  public BasicBitmap[] bmpMsgNum = new BasicBitmap[10];
  /**
   * Scoring messages, one field each. Because none of them is an array, recycleAll releases every
   * one by name.
   */
  public BasicBitmap bmpMsgDoublePairRoyal;
  public BasicBitmap bmpMsgFifteen;
  public BasicBitmap bmpMsgFlush;
  public BasicBitmap bmpMsgGo;
  public BasicBitmap bmpMsgHisHeels;
  public BasicBitmap bmpMsgHisNobs;
  public BasicBitmap bmpMsgPair;
  public BasicBitmap bmpMsgPairRoyal;
  public BasicBitmap bmpMsgRun;
  /**
   * Same shape and rule as bmpMsgNum: slot i holds score_num i, only indices 0 to 9 are valid, and
   * the ten slots are allocated by this initializer.
   */
  public BasicBitmap[] bmpScoreNum = new BasicBitmap[10];
  public BasicBitmap bmpScoreDealer;
  public BasicBitmap bmpScorePlus;
  /**
   * Board images. They are the last three fields each loader assigns and the last three recycleAll
   * releases.
   */
  public BasicBitmap bmpBoardBall1;
  public BasicBitmap bmpBoardBall2;
  public BasicBitmap bmpBoardHole;
  /**
   * Package-private link to the activity. The constructor sets it once before any loader runs, and
   * nothing in this class reassigns it. The loaders read size(), width, height, adsize and
   * getRatio() through it.
   */
  Main main;

  /**
   * Picks the resource set from main.size(). SIZE_XLARGE uses the x_ images and SIZE_LARGE the h_
   * images. Any other value, including 0, SIZE_MEDIUM or a negative number, falls back to the m_
   * images.
   * main is stored first because the loaders read width, height, adsize and getRatio() from it.
   */
  public BitmapManager(Main mainActivity)
  {
    // A null mainActivity is stored without a check. The size() call on the next line then throws
    // NullPointerException before any bitmap is created.
    this.main = mainActivity;
    // size() may be called twice, once per test. The chain still picks exactly one loader, so only
    // one drawable family is decoded per instance. Example: SIZE_LARGE fails the first test and
    // passes the second, so loadLarge runs and no x_ or m_ image is loaded.
    if (this.main.size() == BasicCanvas.SIZE_XLARGE)
      loadXLarge();
    else if (this.main.size() == BasicCanvas.SIZE_LARGE)
      loadLarge();
    else
      loadMedium();
  }

  /**
   * The fallback set, used for every size() value other than SIZE_LARGE or SIZE_XLARGE. It assigns
   * the same fields as loadLarge and loadXLarge, in the same order, from m_ resources.
   */
  void loadMedium()
  {
    // Picks the background shape by comparing main.width with the full height, main.height plus
    // main.adsize. With width 480, height 750 and adsize 50, 480 < 800 holds, so this branch
    // builds the bitmap from (480, 800). The test is strict: width 800 with height 750 and adsize
    // 50 gives 800 < 800, which is false, so equal sides take the else branch.
    if (this.main.width < this.main.height + this.main.adsize)
      this.bmpBackground = new BasicBitmap(this.main, R.drawable.m_background, this.main.width, this.main.height + this.main.adsize);
    else
    {
      // Passes the two sizes in reverse order from the portrait branch: the sum first and
      // main.width second. With width 800, height 430 and adsize 50, the call receives (480, 800),
      // the same pair the portrait example produced, instead of (800, 480).
      this.bmpBackground = new BasicBitmap(this.main, R.drawable.m_background, this.main.height + this.main.adsize, this.main.width);
      // The rotate call must come after construction because it acts on the object just built.
      // Only this branch calls it; the portrait branch leaves the bitmap as built.
      this.bmpBackground.rotate(90.0F);
    }
    // From here on, every image takes main.getRatio() instead of explicit sizes. The method is
    // called again for each bitmap rather than being read once into a local.
    this.bmpBtnNewgame = new BasicBitmap(this.main, R.drawable.m_btn_newgame, this.main.getRatio());
    this.bmpBtnOptions = new BasicBitmap(this.main, R.drawable.m_btn_options, this.main.getRatio());
    this.bmpBtnQuit = new BasicBitmap(this.main, R.drawable.m_btn_quit, this.main.getRatio());
    // Row 0 takes the drawables ending in s. Column j holds card number j+1, so m_card1s goes to
    // [0][0] and m_card13s to [0][12]. Rows 1, 2 and 3 repeat this column rule with the h, d and c
    // drawables.
    this.bmpCard[0][0] = new BasicBitmap(this.main, R.drawable.m_card1s, this.main.getRatio());
    this.bmpCard[0][1] = new BasicBitmap(this.main, R.drawable.m_card2s, this.main.getRatio());
    this.bmpCard[0][2] = new BasicBitmap(this.main, R.drawable.m_card3s, this.main.getRatio());
    this.bmpCard[0][3] = new BasicBitmap(this.main, R.drawable.m_card4s, this.main.getRatio());
    this.bmpCard[0][4] = new BasicBitmap(this.main, R.drawable.m_card5s, this.main.getRatio());
    this.bmpCard[0][5] = new BasicBitmap(this.main, R.drawable.m_card6s, this.main.getRatio());
    this.bmpCard[0][6] = new BasicBitmap(this.main, R.drawable.m_card7s, this.main.getRatio());
    this.bmpCard[0][7] = new BasicBitmap(this.main, R.drawable.m_card8s, this.main.getRatio());
    this.bmpCard[0][8] = new BasicBitmap(this.main, R.drawable.m_card9s, this.main.getRatio());
    this.bmpCard[0][9] = new BasicBitmap(this.main, R.drawable.m_card10s, this.main.getRatio());
    this.bmpCard[0][10] = new BasicBitmap(this.main, R.drawable.m_card11s, this.main.getRatio());
    this.bmpCard[0][11] = new BasicBitmap(this.main, R.drawable.m_card12s, this.main.getRatio());
    this.bmpCard[0][12] = new BasicBitmap(this.main, R.drawable.m_card13s, this.main.getRatio());
    // Row 1, from the drawables ending in h, with the same column rule: m_card7h lands in [1][6].
    this.bmpCard[1][0] = new BasicBitmap(this.main, R.drawable.m_card1h, this.main.getRatio());
    this.bmpCard[1][1] = new BasicBitmap(this.main, R.drawable.m_card2h, this.main.getRatio());
    this.bmpCard[1][2] = new BasicBitmap(this.main, R.drawable.m_card3h, this.main.getRatio());
    this.bmpCard[1][3] = new BasicBitmap(this.main, R.drawable.m_card4h, this.main.getRatio());
    this.bmpCard[1][4] = new BasicBitmap(this.main, R.drawable.m_card5h, this.main.getRatio());
    this.bmpCard[1][5] = new BasicBitmap(this.main, R.drawable.m_card6h, this.main.getRatio());
    this.bmpCard[1][6] = new BasicBitmap(this.main, R.drawable.m_card7h, this.main.getRatio());
    this.bmpCard[1][7] = new BasicBitmap(this.main, R.drawable.m_card8h, this.main.getRatio());
    this.bmpCard[1][8] = new BasicBitmap(this.main, R.drawable.m_card9h, this.main.getRatio());
    this.bmpCard[1][9] = new BasicBitmap(this.main, R.drawable.m_card10h, this.main.getRatio());
    this.bmpCard[1][10] = new BasicBitmap(this.main, R.drawable.m_card11h, this.main.getRatio());
    this.bmpCard[1][11] = new BasicBitmap(this.main, R.drawable.m_card12h, this.main.getRatio());
    this.bmpCard[1][12] = new BasicBitmap(this.main, R.drawable.m_card13h, this.main.getRatio());
    // Row 2, from the drawables ending in d: m_card10d lands in [2][9].
    this.bmpCard[2][0] = new BasicBitmap(this.main, R.drawable.m_card1d, this.main.getRatio());
    this.bmpCard[2][1] = new BasicBitmap(this.main, R.drawable.m_card2d, this.main.getRatio());
    this.bmpCard[2][2] = new BasicBitmap(this.main, R.drawable.m_card3d, this.main.getRatio());
    this.bmpCard[2][3] = new BasicBitmap(this.main, R.drawable.m_card4d, this.main.getRatio());
    this.bmpCard[2][4] = new BasicBitmap(this.main, R.drawable.m_card5d, this.main.getRatio());
    this.bmpCard[2][5] = new BasicBitmap(this.main, R.drawable.m_card6d, this.main.getRatio());
    this.bmpCard[2][6] = new BasicBitmap(this.main, R.drawable.m_card7d, this.main.getRatio());
    this.bmpCard[2][7] = new BasicBitmap(this.main, R.drawable.m_card8d, this.main.getRatio());
    this.bmpCard[2][8] = new BasicBitmap(this.main, R.drawable.m_card9d, this.main.getRatio());
    this.bmpCard[2][9] = new BasicBitmap(this.main, R.drawable.m_card10d, this.main.getRatio());
    this.bmpCard[2][10] = new BasicBitmap(this.main, R.drawable.m_card11d, this.main.getRatio());
    this.bmpCard[2][11] = new BasicBitmap(this.main, R.drawable.m_card12d, this.main.getRatio());
    this.bmpCard[2][12] = new BasicBitmap(this.main, R.drawable.m_card13d, this.main.getRatio());
    // Row 3, from the drawables ending in c. Once it finishes, all 52 slots in rows 0 to 3 and
    // columns 0 to 12 are assigned.
    this.bmpCard[3][0] = new BasicBitmap(this.main, R.drawable.m_card1c, this.main.getRatio());
    this.bmpCard[3][1] = new BasicBitmap(this.main, R.drawable.m_card2c, this.main.getRatio());
    this.bmpCard[3][2] = new BasicBitmap(this.main, R.drawable.m_card3c, this.main.getRatio());
    this.bmpCard[3][3] = new BasicBitmap(this.main, R.drawable.m_card4c, this.main.getRatio());
    this.bmpCard[3][4] = new BasicBitmap(this.main, R.drawable.m_card5c, this.main.getRatio());
    this.bmpCard[3][5] = new BasicBitmap(this.main, R.drawable.m_card6c, this.main.getRatio());
    this.bmpCard[3][6] = new BasicBitmap(this.main, R.drawable.m_card7c, this.main.getRatio());
    this.bmpCard[3][7] = new BasicBitmap(this.main, R.drawable.m_card8c, this.main.getRatio());
    this.bmpCard[3][8] = new BasicBitmap(this.main, R.drawable.m_card9c, this.main.getRatio());
    this.bmpCard[3][9] = new BasicBitmap(this.main, R.drawable.m_card10c, this.main.getRatio());
    this.bmpCard[3][10] = new BasicBitmap(this.main, R.drawable.m_card11c, this.main.getRatio());
    this.bmpCard[3][11] = new BasicBitmap(this.main, R.drawable.m_card12c, this.main.getRatio());
    this.bmpCard[3][12] = new BasicBitmap(this.main, R.drawable.m_card13c, this.main.getRatio());
    // Standalone card images outside the grid. The digit in each drawable name matches its field,
    // so m_card5 fills bmpCard5.
    this.bmpCard0 = new BasicBitmap(this.main, R.drawable.m_card0, this.main.getRatio());
    this.bmpCard1 = new BasicBitmap(this.main, R.drawable.m_card1, this.main.getRatio());
    this.bmpCard2 = new BasicBitmap(this.main, R.drawable.m_card2, this.main.getRatio());
    this.bmpCard3 = new BasicBitmap(this.main, R.drawable.m_card3, this.main.getRatio());
    this.bmpCard5 = new BasicBitmap(this.main, R.drawable.m_card5, this.main.getRatio());
    this.bmpCard6 = new BasicBitmap(this.main, R.drawable.m_card6, this.main.getRatio());
    // Action buttons, in the same order recycleAll releases them right after the standalone cards.
    this.bmpBtn1 = new BasicBitmap(this.main, R.drawable.m_btn1, this.main.getRatio());
    this.bmpBtnCut = new BasicBitmap(this.main, R.drawable.m_btn_cut, this.main.getRatio());
    this.bmpBtnOK = new BasicBitmap(this.main, R.drawable.m_btn_ok, this.main.getRatio());
    this.bmpBtnDiscard = new BasicBitmap(this.main, R.drawable.m_btn_discard, this.main.getRatio());
    this.bmpBtnDone = new BasicBitmap(this.main, R.drawable.m_btn_done, this.main.getRatio());
    this.bmpBtnGo = new BasicBitmap(this.main, R.drawable.m_btn_go, this.main.getRatio());
    this.bmpBtnShow = new BasicBitmap(this.main, R.drawable.m_btn_show, this.main.getRatio());
    // The two-digit message images, with field bmpMsgAB taken from drawable m_msgA_B.
    this.bmpMsg11 = new BasicBitmap(this.main, R.drawable.m_msg1_1, this.main.getRatio());
    this.bmpMsg12 = new BasicBitmap(this.main, R.drawable.m_msg1_2, this.main.getRatio());
    this.bmpMsg13 = new BasicBitmap(this.main, R.drawable.m_msg1_3, this.main.getRatio());
    this.bmpMsg21 = new BasicBitmap(this.main, R.drawable.m_msg2_1, this.main.getRatio());
    this.bmpMsg22 = new BasicBitmap(this.main, R.drawable.m_msg2_2, this.main.getRatio());
    this.bmpMsg23 = new BasicBitmap(this.main, R.drawable.m_msg2_3, this.main.getRatio());
    this.bmpMsg31 = new BasicBitmap(this.main, R.drawable.m_msg3_1, this.main.getRatio());
    this.bmpMsg32 = new BasicBitmap(this.main, R.drawable.m_msg3_2, this.main.getRatio());
    this.bmpMsg33 = new BasicBitmap(this.main, R.drawable.m_msg3_3, this.main.getRatio());
    // Digit slot i receives m_msg_i for i from 0 to 9, which fills all ten slots the field
    // initializer created.
    this.bmpMsgNum[0] = new BasicBitmap(this.main, R.drawable.m_msg_0, this.main.getRatio());
    this.bmpMsgNum[1] = new BasicBitmap(this.main, R.drawable.m_msg_1, this.main.getRatio());
    this.bmpMsgNum[2] = new BasicBitmap(this.main, R.drawable.m_msg_2, this.main.getRatio());
    this.bmpMsgNum[3] = new BasicBitmap(this.main, R.drawable.m_msg_3, this.main.getRatio());
    this.bmpMsgNum[4] = new BasicBitmap(this.main, R.drawable.m_msg_4, this.main.getRatio());
    this.bmpMsgNum[5] = new BasicBitmap(this.main, R.drawable.m_msg_5, this.main.getRatio());
    this.bmpMsgNum[6] = new BasicBitmap(this.main, R.drawable.m_msg_6, this.main.getRatio());
    this.bmpMsgNum[7] = new BasicBitmap(this.main, R.drawable.m_msg_7, this.main.getRatio());
    this.bmpMsgNum[8] = new BasicBitmap(this.main, R.drawable.m_msg_8, this.main.getRatio());
    this.bmpMsgNum[9] = new BasicBitmap(this.main, R.drawable.m_msg_9, this.main.getRatio());
    // Named scoring messages, one bitmap per field.
    this.bmpMsgDoublePairRoyal = new BasicBitmap(this.main, R.drawable.m_msg_double_pair_royal, this.main.getRatio());
    this.bmpMsgFifteen = new BasicBitmap(this.main, R.drawable.m_msg_fifteen, this.main.getRatio());
    this.bmpMsgFlush = new BasicBitmap(this.main, R.drawable.m_msg_flush, this.main.getRatio());
    this.bmpMsgGo = new BasicBitmap(this.main, R.drawable.m_msg_go, this.main.getRatio());
    this.bmpMsgHisHeels = new BasicBitmap(this.main, R.drawable.m_msg_his_heels, this.main.getRatio());
    this.bmpMsgHisNobs = new BasicBitmap(this.main, R.drawable.m_msg_his_nobs, this.main.getRatio());
    this.bmpMsgPair = new BasicBitmap(this.main, R.drawable.m_msg_pair, this.main.getRatio());
    this.bmpMsgPairRoyal = new BasicBitmap(this.main, R.drawable.m_msg_pair_royal, this.main.getRatio());
    this.bmpMsgRun = new BasicBitmap(this.main, R.drawable.m_msg_run, this.main.getRatio());
    // Score digits follow the bmpMsgNum slot rule: m_score_num i goes into slot i, so slot 4 holds
    // m_score_num4.
    this.bmpScoreNum[0] = new BasicBitmap(this.main, R.drawable.m_score_num0, this.main.getRatio());
    this.bmpScoreNum[1] = new BasicBitmap(this.main, R.drawable.m_score_num1, this.main.getRatio());
    this.bmpScoreNum[2] = new BasicBitmap(this.main, R.drawable.m_score_num2, this.main.getRatio());
    this.bmpScoreNum[3] = new BasicBitmap(this.main, R.drawable.m_score_num3, this.main.getRatio());
    this.bmpScoreNum[4] = new BasicBitmap(this.main, R.drawable.m_score_num4, this.main.getRatio());
    this.bmpScoreNum[5] = new BasicBitmap(this.main, R.drawable.m_score_num5, this.main.getRatio());
    this.bmpScoreNum[6] = new BasicBitmap(this.main, R.drawable.m_score_num6, this.main.getRatio());
    this.bmpScoreNum[7] = new BasicBitmap(this.main, R.drawable.m_score_num7, this.main.getRatio());
    this.bmpScoreNum[8] = new BasicBitmap(this.main, R.drawable.m_score_num8, this.main.getRatio());
    this.bmpScoreNum[9] = new BasicBitmap(this.main, R.drawable.m_score_num9, this.main.getRatio());
    // Score-area marks loaded after the digit set. Like every image here, they are scaled by
    // getRatio() rather than sized from the screen.
    this.bmpScoreDealer = new BasicBitmap(this.main, R.drawable.m_score_dealer, this.main.getRatio());
    this.bmpScorePlus = new BasicBitmap(this.main, R.drawable.m_score_plus, this.main.getRatio());
    // If any BasicBitmap constructor throws, the remaining fields stay null and the exception
    // leaves the BitmapManager constructor. The caller then gets no instance, and the images
    // already built are not recycled by this class.
    this.bmpBoardBall1 = new BasicBitmap(this.main, R.drawable.m_board_ball1, this.main.getRatio());
    this.bmpBoardBall2 = new BasicBitmap(this.main, R.drawable.m_board_ball2, this.main.getRatio());
    this.bmpBoardHole = new BasicBitmap(this.main, R.drawable.m_board_hole, this.main.getRatio());
  }

  /**
   * Used when size() is SIZE_LARGE. It mirrors loadMedium field for field, using h_ resources.
   */
  void loadLarge()
  {
    // Same shape rule as the medium set, applied to h_background. With width 600, height 980 and
    // adsize 44, 600 < 1024 holds, so the bitmap is built from (600, 1024).
    if (this.main.width < this.main.height + this.main.adsize)
      this.bmpBackground = new BasicBitmap(this.main, R.drawable.h_background, this.main.width, this.main.height + this.main.adsize);
    else
    {
      // Reverse argument order again. With width 1024, height 556 and adsize 44, the call receives
      // (600, 1024), the same pair as the portrait case above.
      this.bmpBackground = new BasicBitmap(this.main, R.drawable.h_background, this.main.height + this.main.adsize, this.main.width);
      // The rotate call runs only in the landscape branch, right after the bitmap it acts on is
      // built.
      this.bmpBackground.rotate(90.0F);
    }
    // getRatio() scales the h_ images exactly as it scales the m_ ones. Only the drawable family
    // differs between this loader and loadMedium.
    this.bmpBtnNewgame = new BasicBitmap(this.main, R.drawable.h_btn_newgame, this.main.getRatio());
    this.bmpBtnOptions = new BasicBitmap(this.main, R.drawable.h_btn_options, this.main.getRatio());
    this.bmpBtnQuit = new BasicBitmap(this.main, R.drawable.h_btn_quit, this.main.getRatio());
    // The grid rows take the h_ card drawables ending in s, h, d and c. Column j holds card number
    // j+1, so h_card12d lands in [2][11].
    this.bmpCard[0][0] = new BasicBitmap(this.main, R.drawable.h_card1s, this.main.getRatio());
    this.bmpCard[0][1] = new BasicBitmap(this.main, R.drawable.h_card2s, this.main.getRatio());
    this.bmpCard[0][2] = new BasicBitmap(this.main, R.drawable.h_card3s, this.main.getRatio());
    this.bmpCard[0][3] = new BasicBitmap(this.main, R.drawable.h_card4s, this.main.getRatio());
    this.bmpCard[0][4] = new BasicBitmap(this.main, R.drawable.h_card5s, this.main.getRatio());
    this.bmpCard[0][5] = new BasicBitmap(this.main, R.drawable.h_card6s, this.main.getRatio());
    this.bmpCard[0][6] = new BasicBitmap(this.main, R.drawable.h_card7s, this.main.getRatio());
    this.bmpCard[0][7] = new BasicBitmap(this.main, R.drawable.h_card8s, this.main.getRatio());
    this.bmpCard[0][8] = new BasicBitmap(this.main, R.drawable.h_card9s, this.main.getRatio());
    this.bmpCard[0][9] = new BasicBitmap(this.main, R.drawable.h_card10s, this.main.getRatio());
    this.bmpCard[0][10] = new BasicBitmap(this.main, R.drawable.h_card11s, this.main.getRatio());
    this.bmpCard[0][11] = new BasicBitmap(this.main, R.drawable.h_card12s, this.main.getRatio());
    this.bmpCard[0][12] = new BasicBitmap(this.main, R.drawable.h_card13s, this.main.getRatio());
    // Row 1 of the h_ grid: h_card1h goes to [1][0] and h_card13h to [1][12].
    this.bmpCard[1][0] = new BasicBitmap(this.main, R.drawable.h_card1h, this.main.getRatio());
    this.bmpCard[1][1] = new BasicBitmap(this.main, R.drawable.h_card2h, this.main.getRatio());
    this.bmpCard[1][2] = new BasicBitmap(this.main, R.drawable.h_card3h, this.main.getRatio());
    this.bmpCard[1][3] = new BasicBitmap(this.main, R.drawable.h_card4h, this.main.getRatio());
    this.bmpCard[1][4] = new BasicBitmap(this.main, R.drawable.h_card5h, this.main.getRatio());
    this.bmpCard[1][5] = new BasicBitmap(this.main, R.drawable.h_card6h, this.main.getRatio());
    this.bmpCard[1][6] = new BasicBitmap(this.main, R.drawable.h_card7h, this.main.getRatio());
    this.bmpCard[1][7] = new BasicBitmap(this.main, R.drawable.h_card8h, this.main.getRatio());
    this.bmpCard[1][8] = new BasicBitmap(this.main, R.drawable.h_card9h, this.main.getRatio());
    this.bmpCard[1][9] = new BasicBitmap(this.main, R.drawable.h_card10h, this.main.getRatio());
    this.bmpCard[1][10] = new BasicBitmap(this.main, R.drawable.h_card11h, this.main.getRatio());
    this.bmpCard[1][11] = new BasicBitmap(this.main, R.drawable.h_card12h, this.main.getRatio());
    this.bmpCard[1][12] = new BasicBitmap(this.main, R.drawable.h_card13h, this.main.getRatio());
    // Row 2 of the h_ grid, from the drawables ending in d.
    this.bmpCard[2][0] = new BasicBitmap(this.main, R.drawable.h_card1d, this.main.getRatio());
    this.bmpCard[2][1] = new BasicBitmap(this.main, R.drawable.h_card2d, this.main.getRatio());
    this.bmpCard[2][2] = new BasicBitmap(this.main, R.drawable.h_card3d, this.main.getRatio());
    this.bmpCard[2][3] = new BasicBitmap(this.main, R.drawable.h_card4d, this.main.getRatio());
    this.bmpCard[2][4] = new BasicBitmap(this.main, R.drawable.h_card5d, this.main.getRatio());
    this.bmpCard[2][5] = new BasicBitmap(this.main, R.drawable.h_card6d, this.main.getRatio());
    this.bmpCard[2][6] = new BasicBitmap(this.main, R.drawable.h_card7d, this.main.getRatio());
    this.bmpCard[2][7] = new BasicBitmap(this.main, R.drawable.h_card8d, this.main.getRatio());
    this.bmpCard[2][8] = new BasicBitmap(this.main, R.drawable.h_card9d, this.main.getRatio());
    this.bmpCard[2][9] = new BasicBitmap(this.main, R.drawable.h_card10d, this.main.getRatio());
    this.bmpCard[2][10] = new BasicBitmap(this.main, R.drawable.h_card11d, this.main.getRatio());
    this.bmpCard[2][11] = new BasicBitmap(this.main, R.drawable.h_card12d, this.main.getRatio());
    this.bmpCard[2][12] = new BasicBitmap(this.main, R.drawable.h_card13d, this.main.getRatio());
    // Row 3 of the h_ grid. After h_card13c is stored in [3][12], all 52 grid slots hold h_
    // images.
    this.bmpCard[3][0] = new BasicBitmap(this.main, R.drawable.h_card1c, this.main.getRatio());
    this.bmpCard[3][1] = new BasicBitmap(this.main, R.drawable.h_card2c, this.main.getRatio());
    this.bmpCard[3][2] = new BasicBitmap(this.main, R.drawable.h_card3c, this.main.getRatio());
    this.bmpCard[3][3] = new BasicBitmap(this.main, R.drawable.h_card4c, this.main.getRatio());
    this.bmpCard[3][4] = new BasicBitmap(this.main, R.drawable.h_card5c, this.main.getRatio());
    this.bmpCard[3][5] = new BasicBitmap(this.main, R.drawable.h_card6c, this.main.getRatio());
    this.bmpCard[3][6] = new BasicBitmap(this.main, R.drawable.h_card7c, this.main.getRatio());
    this.bmpCard[3][7] = new BasicBitmap(this.main, R.drawable.h_card8c, this.main.getRatio());
    this.bmpCard[3][8] = new BasicBitmap(this.main, R.drawable.h_card9c, this.main.getRatio());
    this.bmpCard[3][9] = new BasicBitmap(this.main, R.drawable.h_card10c, this.main.getRatio());
    this.bmpCard[3][10] = new BasicBitmap(this.main, R.drawable.h_card11c, this.main.getRatio());
    this.bmpCard[3][11] = new BasicBitmap(this.main, R.drawable.h_card12c, this.main.getRatio());
    this.bmpCard[3][12] = new BasicBitmap(this.main, R.drawable.h_card13c, this.main.getRatio());
    // Standalone h_ card images. Each field's digit matches the drawable's, as in the medium set.
    this.bmpCard0 = new BasicBitmap(this.main, R.drawable.h_card0, this.main.getRatio());
    this.bmpCard1 = new BasicBitmap(this.main, R.drawable.h_card1, this.main.getRatio());
    this.bmpCard2 = new BasicBitmap(this.main, R.drawable.h_card2, this.main.getRatio());
    this.bmpCard3 = new BasicBitmap(this.main, R.drawable.h_card3, this.main.getRatio());
    this.bmpCard5 = new BasicBitmap(this.main, R.drawable.h_card5, this.main.getRatio());
    this.bmpCard6 = new BasicBitmap(this.main, R.drawable.h_card6, this.main.getRatio());
    // h_ action buttons, in the same field order as the other loaders.
    this.bmpBtn1 = new BasicBitmap(this.main, R.drawable.h_btn1, this.main.getRatio());
    this.bmpBtnCut = new BasicBitmap(this.main, R.drawable.h_btn_cut, this.main.getRatio());
    this.bmpBtnOK = new BasicBitmap(this.main, R.drawable.h_btn_ok, this.main.getRatio());
    this.bmpBtnDiscard = new BasicBitmap(this.main, R.drawable.h_btn_discard, this.main.getRatio());
    this.bmpBtnDone = new BasicBitmap(this.main, R.drawable.h_btn_done, this.main.getRatio());
    this.bmpBtnGo = new BasicBitmap(this.main, R.drawable.h_btn_go, this.main.getRatio());
    this.bmpBtnShow = new BasicBitmap(this.main, R.drawable.h_btn_show, this.main.getRatio());
    // Two-digit message images, with bmpMsg31 taken from h_msg3_1.
    this.bmpMsg11 = new BasicBitmap(this.main, R.drawable.h_msg1_1, this.main.getRatio());
    this.bmpMsg12 = new BasicBitmap(this.main, R.drawable.h_msg1_2, this.main.getRatio());
    this.bmpMsg13 = new BasicBitmap(this.main, R.drawable.h_msg1_3, this.main.getRatio());
    this.bmpMsg21 = new BasicBitmap(this.main, R.drawable.h_msg2_1, this.main.getRatio());
    this.bmpMsg22 = new BasicBitmap(this.main, R.drawable.h_msg2_2, this.main.getRatio());
    this.bmpMsg23 = new BasicBitmap(this.main, R.drawable.h_msg2_3, this.main.getRatio());
    this.bmpMsg31 = new BasicBitmap(this.main, R.drawable.h_msg3_1, this.main.getRatio());
    this.bmpMsg32 = new BasicBitmap(this.main, R.drawable.h_msg3_2, this.main.getRatio());
    this.bmpMsg33 = new BasicBitmap(this.main, R.drawable.h_msg3_3, this.main.getRatio());
    // Digit slots 0 to 9 take h_msg_0 to h_msg_9, one per slot, with none skipped.
    this.bmpMsgNum[0] = new BasicBitmap(this.main, R.drawable.h_msg_0, this.main.getRatio());
    this.bmpMsgNum[1] = new BasicBitmap(this.main, R.drawable.h_msg_1, this.main.getRatio());
    this.bmpMsgNum[2] = new BasicBitmap(this.main, R.drawable.h_msg_2, this.main.getRatio());
    this.bmpMsgNum[3] = new BasicBitmap(this.main, R.drawable.h_msg_3, this.main.getRatio());
    this.bmpMsgNum[4] = new BasicBitmap(this.main, R.drawable.h_msg_4, this.main.getRatio());
    this.bmpMsgNum[5] = new BasicBitmap(this.main, R.drawable.h_msg_5, this.main.getRatio());
    this.bmpMsgNum[6] = new BasicBitmap(this.main, R.drawable.h_msg_6, this.main.getRatio());
    this.bmpMsgNum[7] = new BasicBitmap(this.main, R.drawable.h_msg_7, this.main.getRatio());
    this.bmpMsgNum[8] = new BasicBitmap(this.main, R.drawable.h_msg_8, this.main.getRatio());
    this.bmpMsgNum[9] = new BasicBitmap(this.main, R.drawable.h_msg_9, this.main.getRatio());
    // Named scoring messages from the h_ family.
    this.bmpMsgDoublePairRoyal = new BasicBitmap(this.main, R.drawable.h_msg_double_pair_royal, this.main.getRatio());
    this.bmpMsgFifteen = new BasicBitmap(this.main, R.drawable.h_msg_fifteen, this.main.getRatio());
    this.bmpMsgFlush = new BasicBitmap(this.main, R.drawable.h_msg_flush, this.main.getRatio());
    this.bmpMsgGo = new BasicBitmap(this.main, R.drawable.h_msg_go, this.main.getRatio());
    this.bmpMsgHisHeels = new BasicBitmap(this.main, R.drawable.h_msg_his_heels, this.main.getRatio());
    this.bmpMsgHisNobs = new BasicBitmap(this.main, R.drawable.h_msg_his_nobs, this.main.getRatio());
    this.bmpMsgPair = new BasicBitmap(this.main, R.drawable.h_msg_pair, this.main.getRatio());
    this.bmpMsgPairRoyal = new BasicBitmap(this.main, R.drawable.h_msg_pair_royal, this.main.getRatio());
    this.bmpMsgRun = new BasicBitmap(this.main, R.drawable.h_msg_run, this.main.getRatio());
    // Score digits: h_score_num i goes into slot i, so slot 9 holds h_score_num9.
    this.bmpScoreNum[0] = new BasicBitmap(this.main, R.drawable.h_score_num0, this.main.getRatio());
    this.bmpScoreNum[1] = new BasicBitmap(this.main, R.drawable.h_score_num1, this.main.getRatio());
    this.bmpScoreNum[2] = new BasicBitmap(this.main, R.drawable.h_score_num2, this.main.getRatio());
    this.bmpScoreNum[3] = new BasicBitmap(this.main, R.drawable.h_score_num3, this.main.getRatio());
    this.bmpScoreNum[4] = new BasicBitmap(this.main, R.drawable.h_score_num4, this.main.getRatio());
    this.bmpScoreNum[5] = new BasicBitmap(this.main, R.drawable.h_score_num5, this.main.getRatio());
    this.bmpScoreNum[6] = new BasicBitmap(this.main, R.drawable.h_score_num6, this.main.getRatio());
    this.bmpScoreNum[7] = new BasicBitmap(this.main, R.drawable.h_score_num7, this.main.getRatio());
    this.bmpScoreNum[8] = new BasicBitmap(this.main, R.drawable.h_score_num8, this.main.getRatio());
    this.bmpScoreNum[9] = new BasicBitmap(this.main, R.drawable.h_score_num9, this.main.getRatio());
    // Score-area marks, then the board images that end this loader.
    this.bmpScoreDealer = new BasicBitmap(this.main, R.drawable.h_score_dealer, this.main.getRatio());
    this.bmpScorePlus = new BasicBitmap(this.main, R.drawable.h_score_plus, this.main.getRatio());
    this.bmpBoardBall1 = new BasicBitmap(this.main, R.drawable.h_board_ball1, this.main.getRatio());
    this.bmpBoardBall2 = new BasicBitmap(this.main, R.drawable.h_board_ball2, this.main.getRatio());
    // Last assignment in this loader. When it returns, every field this class releases has been
    // given an h_ image.
    this.bmpBoardHole = new BasicBitmap(this.main, R.drawable.h_board_hole, this.main.getRatio());
  }

  /**
   * Used when size() is SIZE_XLARGE. It mirrors loadMedium field for field, using x_ resources.
   */
  void loadXLarge()
  {
    // Same shape rule, applied to x_background. With width 800, height 1230 and adsize 50, 800 <
    // 1280 holds, so the bitmap is built from (800, 1280).
    if (this.main.width < this.main.height + this.main.adsize)
      this.bmpBackground = new BasicBitmap(this.main, R.drawable.x_background, this.main.width, this.main.height + this.main.adsize);
    else
    {
      // Reverse argument order for landscape. With width 1280, height 750 and adsize 50, the call
      // receives (800, 1280), matching the portrait pair above.
      this.bmpBackground = new BasicBitmap(this.main, R.drawable.x_background, this.main.height + this.main.adsize, this.main.width);
      // The rotate call runs only in this branch, after the bitmap it acts on exists.
      this.bmpBackground.rotate(90.0F);
    }
    // The x_ buttons and every later image are scaled by getRatio(), as in the other two loaders.
    this.bmpBtnNewgame = new BasicBitmap(this.main, R.drawable.x_btn_newgame, this.main.getRatio());
    this.bmpBtnOptions = new BasicBitmap(this.main, R.drawable.x_btn_options, this.main.getRatio());
    this.bmpBtnQuit = new BasicBitmap(this.main, R.drawable.x_btn_quit, this.main.getRatio());
    // The grid rows take the x_ card drawables ending in s, h, d and c. Column j holds card number
    // j+1, so x_card1s lands in [0][0].
    this.bmpCard[0][0] = new BasicBitmap(this.main, R.drawable.x_card1s, this.main.getRatio());
    this.bmpCard[0][1] = new BasicBitmap(this.main, R.drawable.x_card2s, this.main.getRatio());
    this.bmpCard[0][2] = new BasicBitmap(this.main, R.drawable.x_card3s, this.main.getRatio());
    this.bmpCard[0][3] = new BasicBitmap(this.main, R.drawable.x_card4s, this.main.getRatio());
    this.bmpCard[0][4] = new BasicBitmap(this.main, R.drawable.x_card5s, this.main.getRatio());
    this.bmpCard[0][5] = new BasicBitmap(this.main, R.drawable.x_card6s, this.main.getRatio());
    this.bmpCard[0][6] = new BasicBitmap(this.main, R.drawable.x_card7s, this.main.getRatio());
    this.bmpCard[0][7] = new BasicBitmap(this.main, R.drawable.x_card8s, this.main.getRatio());
    this.bmpCard[0][8] = new BasicBitmap(this.main, R.drawable.x_card9s, this.main.getRatio());
    this.bmpCard[0][9] = new BasicBitmap(this.main, R.drawable.x_card10s, this.main.getRatio());
    this.bmpCard[0][10] = new BasicBitmap(this.main, R.drawable.x_card11s, this.main.getRatio());
    this.bmpCard[0][11] = new BasicBitmap(this.main, R.drawable.x_card12s, this.main.getRatio());
    this.bmpCard[0][12] = new BasicBitmap(this.main, R.drawable.x_card13s, this.main.getRatio());
    // Row 1 of the x_ grid: x_card11h goes to [1][10].
    this.bmpCard[1][0] = new BasicBitmap(this.main, R.drawable.x_card1h, this.main.getRatio());
    this.bmpCard[1][1] = new BasicBitmap(this.main, R.drawable.x_card2h, this.main.getRatio());
    this.bmpCard[1][2] = new BasicBitmap(this.main, R.drawable.x_card3h, this.main.getRatio());
    this.bmpCard[1][3] = new BasicBitmap(this.main, R.drawable.x_card4h, this.main.getRatio());
    this.bmpCard[1][4] = new BasicBitmap(this.main, R.drawable.x_card5h, this.main.getRatio());
    this.bmpCard[1][5] = new BasicBitmap(this.main, R.drawable.x_card6h, this.main.getRatio());
    this.bmpCard[1][6] = new BasicBitmap(this.main, R.drawable.x_card7h, this.main.getRatio());
    this.bmpCard[1][7] = new BasicBitmap(this.main, R.drawable.x_card8h, this.main.getRatio());
    this.bmpCard[1][8] = new BasicBitmap(this.main, R.drawable.x_card9h, this.main.getRatio());
    this.bmpCard[1][9] = new BasicBitmap(this.main, R.drawable.x_card10h, this.main.getRatio());
    this.bmpCard[1][10] = new BasicBitmap(this.main, R.drawable.x_card11h, this.main.getRatio());
    this.bmpCard[1][11] = new BasicBitmap(this.main, R.drawable.x_card12h, this.main.getRatio());
    this.bmpCard[1][12] = new BasicBitmap(this.main, R.drawable.x_card13h, this.main.getRatio());
    // Row 2 of the x_ grid: x_card2d goes to [2][1].
    this.bmpCard[2][0] = new BasicBitmap(this.main, R.drawable.x_card1d, this.main.getRatio());
    this.bmpCard[2][1] = new BasicBitmap(this.main, R.drawable.x_card2d, this.main.getRatio());
    this.bmpCard[2][2] = new BasicBitmap(this.main, R.drawable.x_card3d, this.main.getRatio());
    this.bmpCard[2][3] = new BasicBitmap(this.main, R.drawable.x_card4d, this.main.getRatio());
    this.bmpCard[2][4] = new BasicBitmap(this.main, R.drawable.x_card5d, this.main.getRatio());
    this.bmpCard[2][5] = new BasicBitmap(this.main, R.drawable.x_card6d, this.main.getRatio());
    this.bmpCard[2][6] = new BasicBitmap(this.main, R.drawable.x_card7d, this.main.getRatio());
    this.bmpCard[2][7] = new BasicBitmap(this.main, R.drawable.x_card8d, this.main.getRatio());
    this.bmpCard[2][8] = new BasicBitmap(this.main, R.drawable.x_card9d, this.main.getRatio());
    this.bmpCard[2][9] = new BasicBitmap(this.main, R.drawable.x_card10d, this.main.getRatio());
    this.bmpCard[2][10] = new BasicBitmap(this.main, R.drawable.x_card11d, this.main.getRatio());
    this.bmpCard[2][11] = new BasicBitmap(this.main, R.drawable.x_card12d, this.main.getRatio());
    this.bmpCard[2][12] = new BasicBitmap(this.main, R.drawable.x_card13d, this.main.getRatio());
    // Row 3 of the x_ grid. It completes the 4 by 13 block that recycleAll's nested loop walks.
    this.bmpCard[3][0] = new BasicBitmap(this.main, R.drawable.x_card1c, this.main.getRatio());
    this.bmpCard[3][1] = new BasicBitmap(this.main, R.drawable.x_card2c, this.main.getRatio());
    this.bmpCard[3][2] = new BasicBitmap(this.main, R.drawable.x_card3c, this.main.getRatio());
    this.bmpCard[3][3] = new BasicBitmap(this.main, R.drawable.x_card4c, this.main.getRatio());
    this.bmpCard[3][4] = new BasicBitmap(this.main, R.drawable.x_card5c, this.main.getRatio());
    this.bmpCard[3][5] = new BasicBitmap(this.main, R.drawable.x_card6c, this.main.getRatio());
    this.bmpCard[3][6] = new BasicBitmap(this.main, R.drawable.x_card7c, this.main.getRatio());
    this.bmpCard[3][7] = new BasicBitmap(this.main, R.drawable.x_card8c, this.main.getRatio());
    this.bmpCard[3][8] = new BasicBitmap(this.main, R.drawable.x_card9c, this.main.getRatio());
    this.bmpCard[3][9] = new BasicBitmap(this.main, R.drawable.x_card10c, this.main.getRatio());
    this.bmpCard[3][10] = new BasicBitmap(this.main, R.drawable.x_card11c, this.main.getRatio());
    this.bmpCard[3][11] = new BasicBitmap(this.main, R.drawable.x_card12c, this.main.getRatio());
    this.bmpCard[3][12] = new BasicBitmap(this.main, R.drawable.x_card13c, this.main.getRatio());
    // Standalone x_ card images, with field digits matching drawable digits.
    this.bmpCard0 = new BasicBitmap(this.main, R.drawable.x_card0, this.main.getRatio());
    this.bmpCard1 = new BasicBitmap(this.main, R.drawable.x_card1, this.main.getRatio());
    this.bmpCard2 = new BasicBitmap(this.main, R.drawable.x_card2, this.main.getRatio());
    this.bmpCard3 = new BasicBitmap(this.main, R.drawable.x_card3, this.main.getRatio());
    this.bmpCard5 = new BasicBitmap(this.main, R.drawable.x_card5, this.main.getRatio());
    this.bmpCard6 = new BasicBitmap(this.main, R.drawable.x_card6, this.main.getRatio());
    // x_ action buttons, assigned in the same order the other loaders use.
    this.bmpBtn1 = new BasicBitmap(this.main, R.drawable.x_btn1, this.main.getRatio());
    this.bmpBtnCut = new BasicBitmap(this.main, R.drawable.x_btn_cut, this.main.getRatio());
    this.bmpBtnOK = new BasicBitmap(this.main, R.drawable.x_btn_ok, this.main.getRatio());
    this.bmpBtnDiscard = new BasicBitmap(this.main, R.drawable.x_btn_discard, this.main.getRatio());
    this.bmpBtnDone = new BasicBitmap(this.main, R.drawable.x_btn_done, this.main.getRatio());
    this.bmpBtnGo = new BasicBitmap(this.main, R.drawable.x_btn_go, this.main.getRatio());
    this.bmpBtnShow = new BasicBitmap(this.main, R.drawable.x_btn_show, this.main.getRatio());
    // Two-digit message images, with bmpMsg12 taken from x_msg1_2.
    this.bmpMsg11 = new BasicBitmap(this.main, R.drawable.x_msg1_1, this.main.getRatio());
    this.bmpMsg12 = new BasicBitmap(this.main, R.drawable.x_msg1_2, this.main.getRatio());
    this.bmpMsg13 = new BasicBitmap(this.main, R.drawable.x_msg1_3, this.main.getRatio());
    this.bmpMsg21 = new BasicBitmap(this.main, R.drawable.x_msg2_1, this.main.getRatio());
    this.bmpMsg22 = new BasicBitmap(this.main, R.drawable.x_msg2_2, this.main.getRatio());
    this.bmpMsg23 = new BasicBitmap(this.main, R.drawable.x_msg2_3, this.main.getRatio());
    this.bmpMsg31 = new BasicBitmap(this.main, R.drawable.x_msg3_1, this.main.getRatio());
    this.bmpMsg32 = new BasicBitmap(this.main, R.drawable.x_msg3_2, this.main.getRatio());
    this.bmpMsg33 = new BasicBitmap(this.main, R.drawable.x_msg3_3, this.main.getRatio());
    // Digit slots take x_msg_0 to x_msg_9 in index order, so slot i always matches drawable digit
    // i.
    this.bmpMsgNum[0] = new BasicBitmap(this.main, R.drawable.x_msg_0, this.main.getRatio());
    this.bmpMsgNum[1] = new BasicBitmap(this.main, R.drawable.x_msg_1, this.main.getRatio());
    this.bmpMsgNum[2] = new BasicBitmap(this.main, R.drawable.x_msg_2, this.main.getRatio());
    this.bmpMsgNum[3] = new BasicBitmap(this.main, R.drawable.x_msg_3, this.main.getRatio());
    this.bmpMsgNum[4] = new BasicBitmap(this.main, R.drawable.x_msg_4, this.main.getRatio());
    this.bmpMsgNum[5] = new BasicBitmap(this.main, R.drawable.x_msg_5, this.main.getRatio());
    this.bmpMsgNum[6] = new BasicBitmap(this.main, R.drawable.x_msg_6, this.main.getRatio());
    this.bmpMsgNum[7] = new BasicBitmap(this.main, R.drawable.x_msg_7, this.main.getRatio());
    this.bmpMsgNum[8] = new BasicBitmap(this.main, R.drawable.x_msg_8, this.main.getRatio());
    this.bmpMsgNum[9] = new BasicBitmap(this.main, R.drawable.x_msg_9, this.main.getRatio());
    // Named scoring messages from the x_ family.
    this.bmpMsgDoublePairRoyal = new BasicBitmap(this.main, R.drawable.x_msg_double_pair_royal, this.main.getRatio());
    this.bmpMsgFifteen = new BasicBitmap(this.main, R.drawable.x_msg_fifteen, this.main.getRatio());
    this.bmpMsgFlush = new BasicBitmap(this.main, R.drawable.x_msg_flush, this.main.getRatio());
    this.bmpMsgGo = new BasicBitmap(this.main, R.drawable.x_msg_go, this.main.getRatio());
    this.bmpMsgHisHeels = new BasicBitmap(this.main, R.drawable.x_msg_his_heels, this.main.getRatio());
    this.bmpMsgHisNobs = new BasicBitmap(this.main, R.drawable.x_msg_his_nobs, this.main.getRatio());
    this.bmpMsgPair = new BasicBitmap(this.main, R.drawable.x_msg_pair, this.main.getRatio());
    this.bmpMsgPairRoyal = new BasicBitmap(this.main, R.drawable.x_msg_pair_royal, this.main.getRatio());
    this.bmpMsgRun = new BasicBitmap(this.main, R.drawable.x_msg_run, this.main.getRatio());
    // Score digits: x_score_num0 in slot 0 through x_score_num9 in slot 9.
    this.bmpScoreNum[0] = new BasicBitmap(this.main, R.drawable.x_score_num0, this.main.getRatio());
    this.bmpScoreNum[1] = new BasicBitmap(this.main, R.drawable.x_score_num1, this.main.getRatio());
    this.bmpScoreNum[2] = new BasicBitmap(this.main, R.drawable.x_score_num2, this.main.getRatio());
    this.bmpScoreNum[3] = new BasicBitmap(this.main, R.drawable.x_score_num3, this.main.getRatio());
    this.bmpScoreNum[4] = new BasicBitmap(this.main, R.drawable.x_score_num4, this.main.getRatio());
    this.bmpScoreNum[5] = new BasicBitmap(this.main, R.drawable.x_score_num5, this.main.getRatio());
    this.bmpScoreNum[6] = new BasicBitmap(this.main, R.drawable.x_score_num6, this.main.getRatio());
    this.bmpScoreNum[7] = new BasicBitmap(this.main, R.drawable.x_score_num7, this.main.getRatio());
    this.bmpScoreNum[8] = new BasicBitmap(this.main, R.drawable.x_score_num8, this.main.getRatio());
    this.bmpScoreNum[9] = new BasicBitmap(this.main, R.drawable.x_score_num9, this.main.getRatio());
    // Score-area marks, then the three board images.
    this.bmpScoreDealer = new BasicBitmap(this.main, R.drawable.x_score_dealer, this.main.getRatio());
    this.bmpScorePlus = new BasicBitmap(this.main, R.drawable.x_score_plus, this.main.getRatio());
    this.bmpBoardBall1 = new BasicBitmap(this.main, R.drawable.x_board_ball1, this.main.getRatio());
    this.bmpBoardBall2 = new BasicBitmap(this.main, R.drawable.x_board_ball2, this.main.getRatio());
    // Final assignment. After it, every field recycleAll visits holds an x_ image.
    this.bmpBoardHole = new BasicBitmap(this.main, R.drawable.x_board_hole, this.main.getRatio());
  }

  /**
   * Releases every bitmap in the order the loaders created them. Each null check lets the method
   * run even when a field or slot was never assigned, such as a grid slot past column 12. No field
   * is set back to null, so each one still refers to its recycled object after the call.
   */
  public void recycleAll()
  {
    // The background is handled like every other field, even though it alone may have been rotated
    // after loading.
    if (this.bmpBackground != null)
      this.bmpBackground.recycle();
    if (this.bmpBtnNewgame != null)
      this.bmpBtnNewgame.recycle();
    if (this.bmpBtnOptions != null)
      this.bmpBtnOptions.recycle();
    if (this.bmpBtnQuit != null)
      this.bmpBtnQuit.recycle();
    // The bounds are the card counts that size the bmpCard allocation. The message and score loops
    // below use length instead.
    for (int i = 0; i < GameEngine.CARD_SUIT_COUNT; i++)
      for (int j = 0; j < GameEngine.CARD_SEQ_COUNT; j++)
        if (this.bmpCard[i][j] != null)
          this.bmpCard[i][j].recycle();
    // The standalone card fields are separate from the grid, so each one needs its own check and
    // call.
    if (this.bmpCard0 != null)
      this.bmpCard0.recycle();
    if (this.bmpCard1 != null)
      this.bmpCard1.recycle();
    if (this.bmpCard2 != null)
      this.bmpCard2.recycle();
    if (this.bmpCard3 != null)
      this.bmpCard3.recycle();
    if (this.bmpCard5 != null)
      this.bmpCard5.recycle();
    if (this.bmpCard6 != null)
      this.bmpCard6.recycle();
    // Action buttons, released in the same order they were loaded.
    if (this.bmpBtn1 != null)
      this.bmpBtn1.recycle();
    if (this.bmpBtnCut != null)
      this.bmpBtnCut.recycle();
    if (this.bmpBtnOK != null)
      this.bmpBtnOK.recycle();
    if (this.bmpBtnDiscard != null)
      this.bmpBtnDiscard.recycle();
    if (this.bmpBtnDone != null)
      this.bmpBtnDone.recycle();
    if (this.bmpBtnGo != null)
      this.bmpBtnGo.recycle();
    if (this.bmpBtnShow != null)
      this.bmpBtnShow.recycle();
    // The nine two-digit message fields, released one by one.
    if (this.bmpMsg11 != null)
      this.bmpMsg11.recycle();
    if (this.bmpMsg12 != null)
      this.bmpMsg12.recycle();
    if (this.bmpMsg13 != null)
      this.bmpMsg13.recycle();
    if (this.bmpMsg21 != null)
      this.bmpMsg21.recycle();
    if (this.bmpMsg22 != null)
      this.bmpMsg22.recycle();
    if (this.bmpMsg23 != null)
      this.bmpMsg23.recycle();
    if (this.bmpMsg31 != null)
      this.bmpMsg31.recycle();
    if (this.bmpMsg32 != null)
      this.bmpMsg32.recycle();
    if (this.bmpMsg33 != null)
      this.bmpMsg33.recycle();
    // The loop is bounded by length, so it covers all ten slots the initializer allocated.
    for (int i = 0; i < this.bmpMsgNum.length; i++)
      if (this.bmpMsgNum[i] != null)
        this.bmpMsgNum[i].recycle();
    // Named scoring messages, each checked separately because they are plain fields.
    if (this.bmpMsgDoublePairRoyal != null)
      this.bmpMsgDoublePairRoyal.recycle();
    if (this.bmpMsgFifteen != null)
      this.bmpMsgFifteen.recycle();
    if (this.bmpMsgFlush != null)
      this.bmpMsgFlush.recycle();
    if (this.bmpMsgGo != null)
      this.bmpMsgGo.recycle();
    if (this.bmpMsgHisHeels != null)
      this.bmpMsgHisHeels.recycle();
    if (this.bmpMsgHisNobs != null)
      this.bmpMsgHisNobs.recycle();
    if (this.bmpMsgPair != null)
      this.bmpMsgPair.recycle();
    if (this.bmpMsgPairRoyal != null)
      this.bmpMsgPairRoyal.recycle();
    if (this.bmpMsgRun != null)
      this.bmpMsgRun.recycle();
    // Same length-bounded loop as the message digits, over the ten score digit slots.
    for (int i = 0; i < this.bmpScoreNum.length; i++)
      if (this.bmpScoreNum[i] != null)
        this.bmpScoreNum[i].recycle();
    // Score-area marks, then the board images.
    if (this.bmpScoreDealer != null)
      this.bmpScoreDealer.recycle();
    if (this.bmpScorePlus != null)
      this.bmpScorePlus.recycle();
    if (this.bmpBoardBall1 != null)
      this.bmpBoardBall1.recycle();
    if (this.bmpBoardBall2 != null)
      this.bmpBoardBall2.recycle();
    // Last release. bmpBoardHole was also the last field each loader assigned, so both orders stay
    // aligned.
    if (this.bmpBoardHole != null)
      this.bmpBoardHole.recycle();
  }
}
