package com.dorvilin.test.third;

/**
 * An item of TradeOffLineProductBean's sales and refund lists; nothing reads its content.
 */
public class TradeOffLineListItem {
}
