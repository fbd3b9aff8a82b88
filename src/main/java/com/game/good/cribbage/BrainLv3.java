/*
 * Chooses the computer player's two discards and its next card to play. searchDiscard walks every
 * keep/discard pattern and keeps the two-card discard with the highest total. The total is the
 * points the kept cards can make, plus the discarded pair's own points when this player is dealer,
 * or minus them otherwise. maxTotal and maxCheckDiscard carry the best pattern between
 * checkDiscard and the recursion. Play tries three choices in order: a pair or run with the played
 * pile's tail, then a fifteen or thirty-one count, then a random playable card.
 */
package com.game.good.cribbage;

import java.util.ArrayList;
import java.util.Random;

class BrainLv3 implements Brain {
	Main main;
	
	Random rnd;
	
	public BrainLv3(Main main) {
		this.main = main;
		rnd = new Random();
	}
	
	//毎回初期化が必要なものはここに記述
	public void init() {
		
	}

	//捨てる処理をする
	
	boolean []maxCheckDiscard;
	int maxTotal;
	public int[] checkDiscard() {
		Card []hand = main.engine.getPlayerHand();
		int count=main.engine.getCountCard(hand);
		boolean []check = new boolean[count];
		
		// -100 lets even a total pushed below zero by subtracting discard points replace the empty
		// choice.
		maxTotal=-100;
		maxCheckDiscard = null;
		
		//捨てるカードを選ぶ
		searchDiscard(check, 0);
		
		//捨てるカードのインデックスを返す
		int result[] = new int[2];
		
		int index =  0;
		for (int i=0; i<maxCheckDiscard.length; i++) {
			if (maxCheckDiscard[i])
				result[index++] = i;
		}
			return result;
	}

	//捨てるカードを選んだ配列
	void searchDiscard(boolean []check, int nextIndex) {
	
		//check:true=捨てる、false=残す
		
		if (nextIndex >= check.length) {
			
			if (getCheckCountTrue(check) == 2) {			//捨てるカードが２枚の組み合わせのみ評価する
				int total=searchAllCombTotal(check);
				// The discarded pair is scored by itself, then added or subtracted depending on
				// whether the engine's dealer equals the player whose turn it is.
				int discardPoint=getDiscardPoint(check);
				
				//自分がディーラーなら捨て札の点を加え、そうでなければ引く
				if(main.engine.getDealer() == main.engine.getTurn())
					total += discardPoint;
				else
					total -= discardPoint;
				// Strictly greater, so ties keep the pattern met first. Example: kept cards worth
				// 8 and discards worth 2 give 10 when dealing and 6 otherwise.
				if (total > maxTotal) {
					maxTotal = total;
					// Copied because check keeps changing as the recursion backtracks and finishes
					// all false.
					maxCheckDiscard = checkCopy(check);
				}
			
		}
	}else {
		check[nextIndex]=true;
		searchDiscard(check,nextIndex+1);
		check[nextIndex]=false;
		searchDiscard(check,nextIndex+1);
	}
	}
	
	
	//捨てるカードの組み合わせの点数
	int getDiscardPoint(boolean[] checkDescard) {
		Card [] hand = main.engine.getPlayerHand();
		Card []card = getCheckCardTrue(hand, checkDescard);
		// The two discards are classed as one combination type by getComb, and that type is what
		// gets scored.
		int comb = main.engine.getComb(card, null);
		return main.engine.getCombPoint(card, comb);
		
	}
	
	
	//残すカードで作れる全組み合わせの合計点を計算する
	int searchAllCombTotal(boolean[] checkDiscard) {
		ArrayList<CardComb> list = new ArrayList<CardComb>();
		Card[] hand = main.engine.getPlayerHand();
		Card[] card = getCheckCardFalse(hand, checkDiscard);	//手札の中から残すカードを選ぶ
		boolean[] checkAllComb = new boolean[card.length];
		// With four kept cards 15 non-empty subsets reach the engine; the empty one yields null
		// and is skipped.
		searchAllComb(list, card, checkAllComb, 0);		//すべての組み合わせを洗い出す
		CardComb combList[] = list.toArray(new CardComb[0]);
		
		//同じ組み合わせがある場合は除去する
		combList = main.engine.removeAllCombDub(combList);
		
		return getCombTotal(combList);
	}
	
	//再帰で組合せを計算
		void searchAllComb(ArrayList<CardComb> list, Card[] hand, boolean[] check, int depth) {
		if (depth >= check.length) {
			Card[] card = getCheckCardTrue(hand, check);
			if(card != null) {
				CardComb[] comb = main.engine.getCombList(card, null);
				if (comb != null) {
					for (int i=0; i<comb.length; i++) {
						list.add(comb[i]);
					}
				}
			}
		}else {
			check[depth]=true;
			searchAllComb(list, hand, check, depth+1);
			check[depth]=false;
			searchAllComb(list, hand, check, depth+1);
		}
	}
	

	
	//合計ポイントを計算
	int getCombTotal(CardComb[] list) {
		int total =0;
		for (int i=0; i<list.length; i++) {
			total += main.engine.getCombPoint(list[i].card, list[i].comb);
		}
		return total;
	}
	
	//falseのカード取得
	Card[] getCheckCardFalse(Card[] hand, boolean[] check) {
		return getCheckCard(hand, check, false);
	}
	
	//falseのカードのカウント
	int getCheckCountFalse(boolean []check) {
		return getCheckCount(check, false);
	}
	
	//trueのカードのカード取得
	Card[] getCheckCardTrue(Card[] hand, boolean[] check) {
		return getCheckCard(hand, check, true);
	}
	
	//trueのカードのカウント
	int getCheckCountTrue(boolean []check) {
		return getCheckCount(check, true);
	}
	
	//チェックがvalueと一致するカードを取得
	Card[] getCheckCard(Card[] hand, boolean[] check, boolean value) {
		// Null, not an empty array, comes back when no flag matches; the leaf in searchAllComb
		// tests for it.
		int count = getCheckCount(check, value);
		Card[] card;
		if (count == 0) {
			card = null;
		} else {
			card = new Card[count];
			int index = 0;
			for (int i=0; i<hand.length; i++) {
				if (hand[i] != null&&check[i] == value)
				card[index++] = hand[i];
			}
		}
		return card;
	}
	
	int getCheckCount(boolean[] check, boolean value) {
		int count =0;
		for (int i=0; i<check.length; i++) {
			if(check[i] == value)
				count++;
		}
		return count;
	}

	//チェックの状態を複製する
	boolean[] checkCopy(boolean[] check) {
		boolean[] result= new boolean[check.length];
		for (int i=0; i<check.length; i++) {
			result[i]=check[i];
		}
		return result;
	}

	
	//カードのプレイ
	public int checkPlay() {
		//ペア、ランなどの組み合わせができるカードを優先する
		int result = checkPlayCardComb();
		
		if (result == -1) {
			//作成できる手がない
			//合計が15か31になるカードのチェック
			result = checkPlayCardPoint();
		
		//作成できるポイントがない場合、ランダムで出すカードを選択する
		if (result == -1)	//-1：ポイント追加ができない手
			result = getAnyCard();
		}
		return result;
	}
	
	//CPUの手札からランダムに次に出すカードを取得
	int getAnyCard() {
		//現在の手札を取得
		Card []hand = main.engine.getPlayerHand();
		int size=main.engine.getCountHand();
		boolean[] check = new boolean[size];
		int total=0;
		
		//出せるカードに印を付ける
		for (int i=0; i<check.length; i++) {
			if(hand[i] != null && main.engine.checkDiscard(i)) {
				check[i] = true;
				total++;
		}
	}
		//出せるカードの中からランダムに選ぶ
		int nextIndex = rnd.nextInt(total) + 1;
		return getNextCheck(check, nextIndex);
	}
	
	//場の合計が15か31になるカードを探す
	int checkPlayCardPoint() {
		// The first playable card in hand order that makes the count exactly fifteen or thirty-one
		// is returned, not the best one.
		int discardPoint = main.engine.getDiscardPoint();
		Card []hand = main.engine.getPlayerHand();
		for (int i=0; i<hand.length; i++) {//現在持っている手札カード分繰り返す
			if (hand[i] != null && main.engine.checkDiscard(i)) {
				//場のカードとプレイヤーの手札カードを足す
				int point = discardPoint + main.engine.getCardPoint(hand[i].getRank());
				if (point == GameEngine.CHECK_FIFTEEN ||
				point == GameEngine.CHECK_THIRTY_ONE) {
					return i;
				}
			}
		}
		//ポイントが作れない
		return -1;
	}
	//checkPlayCardComb：場のカードと組み合わせて最も点の高くなるカードを選ぶ
	int checkPlayCardComb() {
		int index = -1;
		// Combinations worth 0 or less never beat this start, and equal points keep the earlier
		// hand index.
		int maxPoint = 0;
				
		Card []hand = main.engine.getPlayerHand();
		
		for (int i=0; i<hand.length; i++) {	//現在持っている手札カード分繰り返す
			if (hand[i] != null && main.engine.checkDiscard(i)) {	//まだ出していないカード
		
				Card[] list = getDiscardCard(hand[i]);	//場のカードに出すカードを加えた配列
				int comb = checkDiscardComb(list);		//組み合わせの種類を判定
					if (comb != GameEngine.COMB_NONE) //combが０の場合は組み合わせなし
					{
							//ポイントが高いカードを優先して出す処理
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
	
	//プレイするカードと現在の捨てカードをくっつけてカードの配列を作る
	Card[] getDiscardCard(Card card) {
		CardLayout layout = main.engine.layout;
		Card[] list = layout.discard.getCardList();
		Card[] newList = new Card[list.length + 1];
		
		for (int i=0; i<list.length; i++) {
			newList[i] = list[i];
		}
		// The candidate sits last, where the pair and run checks start reading.
		newList[list.length] = card;
		return newList;
	}
	
	
	
	//カード配列の末尾から組み合わせの種類を判定する
	int checkDiscardComb(Card[] list) {
		
		if(checkDiscardPair(list,4))
			return GameEngine.COMB_DOUBLE_PAIR_ROYAL;
		else if(checkDiscardPair(list,3))
			return GameEngine.COMB_PAIR_ROYAL;
		else if (checkDiscardRun(list) > 0)
			return GameEngine.COMB_RUN;
		else if (checkDiscardPair(list,2))
			return GameEngine.COMB_PAIR;
		
		
		return GameEngine.COMB_NONE;
	}
	
	//末尾のlength枚が同じランクかチェック
	boolean checkDiscardPair(Card[] list, int length) {
		boolean result = false;
		int enableIndex = main.engine.getDiscardEnableIndex();
		// Cards before getDiscardEnableIndex are ignored; if fewer than length remain eligible the
		// answer is false.
		int enableLength = list.length - enableIndex;
		
		if(enableLength < length)
			return result;
		
		int rank = list[list.length-1].getRank();
		//ランクの同じカードかあるかチェックする
		for(int i=1; i<length; i++) {
			if(rank != list[list.length-i-1].getRank())
				return result;
		
	}
	return true;
}
	//連続した枚数をチェック
	public int checkDiscardRun(Card[] list) {
		int enableIndex = main.engine.getDiscardEnableIndex();
		int enableLength = list.length - enableIndex;
		
		// Longest eligible tail first, down to GameEngine.CHECK_RUN_LENGTH, so the longest run
		// ending at the candidate is reported.
		for (int length=enableLength; length>=GameEngine.CHECK_RUN_LENGTH; length--) {
			Card check[] = new Card[length];
			for (int i=0; i<check.length; i++) {
			check[i]=list[list.length-i-1];		//後ろから順にみる
			}
			int result = main.engine.checkRun(check);
			if (result > 0)
				return result;
			}
		return 0;
	}
	
	//index番目のtrueの配列のインデックスを返す
	//見つからないとき、-1で返す
	int getNextCheck(boolean[] check, int index) {
		
		// 1-based: flags false, true, true with index 2 returns 2.
		int count=1;
		for (int i=0; i<check.length; i++) {	//trueの配列が何番目に来るか
		if(check[i]) {
			if(index == count)
				return i;
			else
				count++;
		}
	}
	return -1;
}
}
