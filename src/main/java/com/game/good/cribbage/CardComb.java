/*
 * Bundles the cards of one combination with its int type code; the constructor and setCard store
 * the caller's array reference itself.
 */
package com.game.good.cribbage;

import java.io.Serializable;

//カードの組み合わせとその種類を保持するクラス
public class CardComb implements Serializable {
	private static final long serialVersionUID = 1L;
	
	Card[] card;   //組み合わせを構成するカード
	int comb;      //組み合わせの種類
	
	public CardComb(Card []card, int comb) {
		this.card = card;
		this.comb = comb;
	}
	
	public Card[] getCard() {
		return card;
	}

	public void setCard(Card[] card) {
		this.card = card;
	}

	public int getComb() {
		return comb;
	}

	public void setComb(int comb) {
		this.comb= comb;
		
	}

}
