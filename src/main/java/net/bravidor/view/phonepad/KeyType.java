/*
 * Lists the twelve phone-pad keys: ten digits plus DIGIT_X and DIGIT_H.
 */
package net.bravidor.view.phonepad;

public enum KeyType {
	DIGIT_0,
	DIGIT_1,
	DIGIT_2,
	DIGIT_3,
	DIGIT_4,
	DIGIT_5,
	DIGIT_6,
	DIGIT_7,
	DIGIT_8,
	DIGIT_9,
	DIGIT_X,
	DIGIT_H;
}
