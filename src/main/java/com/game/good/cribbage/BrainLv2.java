/*
 * Chooses the computer player's two discards and its next card to play. checkDiscard walks every
 * keep/discard pattern of the hand through searchDiscard. Each two-card discard is scored by the
 * points the kept cards can make, summed over every subset of those cards. A pattern is kept
 * through resultTotal and resultCheckDiscard using the threshold bands below. checkPlay tries
 * three choices in order: a card that forms a pair or run with the tail of the played pile, then a
 * card that brings the count to fifteen or thirty-one, then a random playable card.
 */
package com.game.good.cribbage;

import java.util.ArrayList;
import java.util.Random;

class BrainLv2 implements Brain {
	Main main;
	
    // 捨て札選択で優先する手札点数の閾値
    public static int CHECK_POINT1 = 6;
    public static int CHECK_POINT2 = 12;
    public static int CHECK_POINT3 = 18;
    
    
    Random rnd;
    
    public BrainLv2(Main main) {
    	this.main = main;
    	rnd = new Random();
    }

    // 毎回初期化が必要なものはここに記述
    public void init() {
    }
    

    //捨てる処理をする
    //捨てる2枚のカードのインデックスを返す
    boolean[] resultCheckDiscard;
    /**
     * Search state shared by checkDiscard and the recursion; checkDiscard resets it before each
     * search, with -1 meaning no pattern chosen yet.
     */
    int resultTotal;
    /**
     * With six cards the recursion reaches 64 patterns and scores the 15 that discard exactly two;
     * the two set flags become indices in ascending order.
     */
    public int[] checkDiscard() {
    	Card[] hand = main.engine.getPlayerHand();
    	int count = main.engine.getCountCard(hand);
    	boolean []check = new boolean[count];
    	
    	resultTotal = -1;
    	resultCheckDiscard=null;
    	
    	//捨てるカードの組み合わせを再帰で探す
    	searchDiscard(check, 0);
    	int[] result = new int[2];
    	
    	int index=0;
    	for (int i=0;i<resultCheckDiscard.length;i++) {
    		if (resultCheckDiscard[i])
    			result[index++]=i;
    	}
        return result;
    }

    //捨てるカードを選んだ配列
    void searchDiscard(boolean[] check, int nextIndex) {
    	//check:true:捨てる　false:残す
    	
    	if (nextIndex >= check.length) {
    		
    		// Patterns that do not discard exactly two cards are dropped without scoring.
    		if (getCheckCountTrue(check)==2) {	//捨てるカードが２枚の組み合わせのみ評価
	    		int total = searchAllCombTotal(check);	//残す手札の合計点数
	    		
	    		//閾値を初めて超えた組み合わせを採用する
	 			if (resultTotal == -1 || //なにも選ばれていないときは-1
	    			resultTotal < CHECK_POINT1 && total >= CHECK_POINT1 ||
	    			resultTotal < CHECK_POINT2 && total >= CHECK_POINT2 ||
	    			resultTotal < CHECK_POINT3 && total >= CHECK_POINT3) {
	    				// A pattern replaces the kept one only when it is the first, or when its
	    				// total reaches a band the kept total is below, so the result is not
	    				// simply the highest total. Example: totals 2, 8, 10, 20 met in that order
	    				// keep 2, then 8 (reaches 6), skip 10 (reaches no new band), then take 20
	    				// (reaches 12 and 18).
	    				resultTotal = total;
	    				// Copied because check is rewritten as the recursion backtracks and ends
	    				// all false; holding the same array would lose the choice.
	    				resultCheckDiscard = checkCopy(check);
				}
    		}
    	} else {
    		// Discarding the card at nextIndex is tried before keeping it, so patterns that
    		// discard lower indices are met first, and that order decides which pattern wins
    		// inside a band.
    		check[nextIndex] = true;
    		searchDiscard(check, nextIndex+1);
    		
    		check[nextIndex] = false;
    		searchDiscard(check, nextIndex+1);
    	}
    }
    
    //残すカードで作れる全組み合わせの合計点を計算する
    int searchAllCombTotal(boolean[] checkDiscard) {
    	// Collects combinations from every non-empty subset of the kept cards (15 subsets for four
    	// cards); duplicates are stripped so each distinct combination counts once.
    	ArrayList<CardComb> list = new ArrayList<CardComb>();
    	Card[] hand = main.engine.getPlayerHand();
    	Card[] card = getCheckCardFalse(hand, checkDiscard);	//手札の中で残すカード
    	
    	boolean []checkAllComb = new boolean[card.length];
    	searchAllComb(list, card, checkAllComb, 0);
    	CardComb combList[] = list.toArray(new CardComb[0]);
    	// 同じ組み合わせがある場合は除去する
		combList = main.engine.removeAllCombDub(combList);
    	
    	return getCombTotal(combList);
    }
    
    
    //再帰で組合せを計算
    void searchAllComb(ArrayList<CardComb> list, Card []hand, boolean[] check,
    		int nextIndex) {
    	// At a leaf the flagged cards form one subset; the empty subset gives null and is skipped,
    	// as is a null combination list.
    	if (nextIndex >= check.length) {
    		Card[] card = getCheckCardTrue(hand, check);
    		if (card != null) {
    			CardComb[] comb = main.engine.getCombList(card, null);
    			if (comb != null) {
    				for (int i=0;i<comb.length;i++) {
    					list.add(comb[i]);
    				}
    			}
    		}
    	} else {
    		check[nextIndex] = true;
    		searchAllComb(list, hand, check, nextIndex+1);
    		
    		check[nextIndex] = false;
    		searchAllComb(list, hand, check, nextIndex+1);
    	}
    }
    

    //合計ポイントを計算
    int getCombTotal(CardComb[] list) {
    	int total = 0;
    	for (int i=0;i<list.length;i++) {
    		total+=main.engine.getCombPoint(list[i].card, list[i].comb);
    	}
    	return total;
    }
    
    //falseのカード取得
    Card[] getCheckCardFalse(Card[] hand, boolean[] check) {
        return getCheckCard(hand, check, false);
    }

    //falseのカードのカウント
    int getCheckCountFalse(boolean[] check) {
        return getCheckCount(check, false);
    }

    //trueのカードのカード取得
    Card[] getCheckCardTrue(Card[] hand, boolean[] check) {
        return getCheckCard(hand, check, true);
    }

    //trueのカードのカウント
    int getCheckCountTrue(boolean[] check) {
        return getCheckCount(check, true);
    }

    //チェックがvalueと一致するカードを取得
    Card[] getCheckCard(Card[] hand, boolean[] check, boolean value) {
        // Returns null rather than an empty array when no flag equals value, which the null test
        // in searchAllComb relies on.
        int count=getCheckCount(check, value);
        Card[] card;
        if (count == 0) {
            card = null;
        } else {
            card = new Card[count];
            int index = 0;
            for (int i=0;i<hand.length;i++) {
            	if (hand[i] != null && check[i] == value)
            		card[index++]=hand[i];
            }
        }
        return card;
    }

    int getCheckCount(boolean[] check, boolean value) {
        int count=0;
        for (int i=0;i<check.length;i++) {
            if (check[i] == value)
                count++;
        }
        return count;
    }

    boolean[] checkCopy(boolean[] check) {
        boolean [] result = new boolean[check.length];
        for(int i=0;i<check.length;i++) {
            result[i] = check[i];
        }
        return result;
    }

    // カードのプレイ
    public int checkPlay() {
        // ペア、ランなどの組み合わせができるカードを優先する
        int result = checkPlayCardComb();

    	// 作成できる手がない場合
        if (result == -1) { // -1:なにも作れない
    		// 合計が15か31になるカードのチェック
        	result = checkPlayCardPoint();

    		// 作成できるポイントがない場合
    		if (result == -1)	// -1:ポイントも追加もできない手
    			result = getAnyCard();
        }
        return result;
    }
    
    
    // CPUの手札からランダムに次に出すカードを取得
    int getAnyCard() {
        // 現在の手札を取得
        Card[] hand = main.engine.getPlayerHand();
		
		int size=main.engine.getCountHand();
		boolean []check = new boolean[size];
        int total=0;
        
        for (int i=0;i<check.length;i++){
            if (hand[i] != null && main.engine.checkDiscard(i)) {
                check[i]=true;
                total++;
            }
        }
        // 出せるカードの中からランダムに選ぶ
        int nextIndex = rnd.nextInt(total) + 1;
        // nextInt(total) + 1 yields a 1-based position from 1 to total, which getNextCheck maps to
        // a hand index; at least one playable card is needed, since Random.nextInt rejects a bound
        // of zero.
        return getNextCheck(check, nextIndex);
    }
	
    //場の合計が15か31になるカードを探す
    int checkPlayCardPoint() {
    	// Returns the first playable card in hand order whose value plus the pile count hits
    	// either target exactly, and -1 if none does.
    	int discardPoint = main.engine.getDiscardPoint();
    	
    	Card[] hand = main.engine.getPlayerHand();
    	for (int i=0;i<hand.length;i++){	//現在の手札配列のカウント分繰り返す
	    	if (hand[i] != null && main.engine.checkDiscard(i)) {
	    		int point = discardPoint + 
	    			main.engine.getCardPoint(hand[i].getRank());
	    		if (point == GameEngine.CHECK_FIFTEEN ||
	     		point == GameEngine.CHECK_THIRTY_ONE) {
	    			return i;
	    		}
	    	}
    	}
    	// ポイントが作れない
    	return -1;
    }
    
	
 	// 場のカードと組み合わせて最も点の高くなるカードを選ぶ
 	int checkPlayCardComb() {
 		// Starting at 0 with a strict comparison means a combination worth 0 or less is never
 		// picked and equal points keep the earlier index.
 		int index = -1;
 		int maxPoint = 0;

 		Card[] hand = main.engine.getPlayerHand();
    	for (int i=0;i<hand.length;i++){
	    	if (hand[i] != null && main.engine.checkDiscard(i)) {
	    		Card[] list = getDiscardCard(hand[i]);
	    		int comb = checkDiscardComb(list);
	    		if (comb != GameEngine.COMB_NONE) {
	    			//ポイントが高いカードを優先して出す
	    			int point = main.engine.getDiscardCombPoint(comb);
	    			if (maxPoint < point) {
	    				maxPoint = point;
	    				index = i;
	    			}
	    		}
	    	}
    	}
    	return index;
    }
    
    // プレイするカードと現在の棄て札をくっつけてカードの配列を作る
    Card[] getDiscardCard(Card card) {
    	// The candidate goes after the pile's cards, at the end that the pair and run checks read
    	// from.
    	CardLayout layout = main.engine.layout;
    	Card[] list = layout.discard.getCardList();
    	Card[] newList = new Card[list.length+1];
    	for (int i=0;i<list.length;i++)
    		newList[i] = list[i];
    	newList[list.length] = card;
    	return newList;
    }
    
    // カード配列の末尾から組み合わせの種類を判定する
    int checkDiscardComb(Card[] list) {
    	// Larger pair groups are tested first so that three of a kind is not reported as a pair. A
    	// run is tested before a plain pair.
    	if (checkDiscardPair(list, 4))
    		return GameEngine.COMB_DOUBLE_PAIR_ROYAL;
    	else if (checkDiscardPair(list,3))
    		return GameEngine.COMB_PAIR_ROYAL;
    	else if(checkDiscardRun(list) > 0)
    		return GameEngine.COMB_RUN;
    	else if (checkDiscardPair(list,2))
    		return GameEngine.COMB_PAIR;
    	return GameEngine.COMB_NONE;
    }
    
    // 末尾のlength枚が同じランクかチェック
    boolean checkDiscardPair(Card[] list, int length) {
    	boolean result = false;
    	// Only cards from getDiscardEnableIndex onward count. Example: if the eligible tail has
    	// ranks 5, 9, 9, length 2 gives true, but length 3 gives false because 5 differs from the
    	// last rank, 9.
    	int enableIndex = main.engine.getDiscardEnableIndex();
    	int enableLength = list.length - enableIndex;
    	if (enableLength < length)
    		return result;
    	int rank = list[list.length-1].getRank();

    	// RANKの同じカードがあるかチェックする
    	for (int i=1;i<length;i++) {
    		if (rank != list[list.length-i-1].getRank())
    			return result;
    	}
    	return true;
    }
    
    // 連続した枚数をチェック
    public int checkDiscardRun(Card[] list) {
    	// Tries the longest eligible tail first, shrinking down to GameEngine.CHECK_RUN_LENGTH,
    	// each copied newest-first, so a longer run wins over a shorter one inside it; 0 means no
    	// run.
    	int enableIndex = main.engine.getDiscardEnableIndex();
    	int enableLength = list.length - enableIndex;
		for (int length=enableLength;length>=GameEngine.CHECK_RUN_LENGTH;length--) {
			Card check[] = new Card[length];
			for (int i=0;i<check.length;i++)
				check[i] = list[list.length-i-1]; // 後ろから順にみる
			int result = main.engine.checkRun(check);
			if (result > 0)
				return result;
		}
    	return 0;
    }
    
    
    //index番目のtrueの配列のインデックスを返す
    //見つからないとき、-1で返す
	int getNextCheck(boolean []check,int index) {
		// index is 1-based: for flags false, true, false, true, index 2 returns 3; an index beyond
		// the true flags gives -1.
		int count=1;
		for (int i=0;i<check.length;i++){
			if (check[i]) {
				if (index == count)
					return i;
				else
					count++;
			}
		}
		return -1;
	}
}
