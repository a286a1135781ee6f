package com.belsanex.ganga.yijie.pay;

import java.math.BigDecimal;

/** A charge in fen as yuan with two decimals: 600 gives 6.00. */
final class AmountFormatter {

	final BigDecimal value;

	private AmountFormatter(BigDecimal value) {
		this.value = value;
	}

	static AmountFormatter format(BigDecimal fen) {
		return new AmountFormatter(fen.movePointLeft(2).setScale(2));
	}
}
