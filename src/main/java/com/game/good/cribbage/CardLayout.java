/*
 * Holds every card place of a game: two seven-slot hands, the stock pile, two crib piles, the
 * played pile, a meld pile and two single-card slots. setLayout empties all of them through
 * initLayout, then pushes data in order, so the last element of data ends on top of the stock.
 */
package com.game.good.cribbage;

import java.io.Serializable;

//場のカード配置を格納するクラス
public class CardLayout implements Serializable {
	private static final long serialVersionUID = 1L;
	
	Card[] hand1 = new Card[7]; //プレイヤー1の手札
	Card[] hand2 = new Card[7]; //プレイヤー2の手札
	
	CardPile pile = new CardPile();   //山札
	
	CardPile crib1 = new CardPile();
	CardPile crib2 = new CardPile();
	CardPile discard = new CardPile();   //場に出したカード
	CardPile meld = new CardPile();
	
	Card card1 = null;
	Card card2 = null;
	
	public void initLayout() {
		
		for (int i=0; i < hand1.length; i++) {
			hand1[i] = null;
			hand2[i] = null;
		}
		pile.clear();
		crib1.clear();
		crib2.clear();
		discard.clear();
		meld.clear();
		
		card1 = null;
		card2 = null;
	}

	//レイアウトを初期化し、渡されたカードを山札に積む
	public void setLayout(Card[] data) {
		initLayout();
		for (int i=0; i < data.length; i++) {
			pile.pushCard(data[i]);
		}
	}
	
}
