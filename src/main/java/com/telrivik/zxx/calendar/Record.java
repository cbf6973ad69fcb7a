/*
 * Turns a coordinate into a level from 2 to 10, using num = height / 4 as the band size.
 */
package com.telrivik.zxx.calendar;

public class Record {

	/**
	 * Maps a position along the given height to a level between 2 and 10.
	 */
	public int getDegrees(float x, float height) {
		int degrees = 2;
		// With height 400, num is 100; then x = 5 gives 10, x = 35 gives 7, x = 250 gives 10, and
		// x = 365 gives 7.
		float num = height / 4;
		if (x < num / 10) {
			degrees = 10;
		} else if (x < num / 5) {
			degrees = 9;
		} else if (x < num * 3 / 10) {
			degrees = 8;
		} else if (x < num * 2 / 5) {
			degrees = 7;
		} else if (x < num * 5 / 10) {
			degrees = 6;
		} else if (x < num * 3 / 5) {
			degrees = 5;
		} else if (x < num * 7 / 10) {
			degrees = 4;
		} else if (x < num * 4 / 5) {
			degrees = 3;
		} else if (x < num * 9 / 10) {
			// Both the ninth and tenth steps of the first band map to 2.
			degrees = 2;
		} else if (x < num) {
			degrees = 2;
		} else if (x - 3 * num > 9 * num / 10) {
			degrees = 10;
		} else if (x - 3 * num > 4 * num / 5) {
			degrees = 9;
		} else if (x - 3 * num > 7 * num / 10) {
			degrees = 8;
		} else if (x - 3 * num > 3 * num / 5) {
			degrees = 7;
		} else if (x - 3 * num > 5 * num / 10) {
			degrees = 6;
		} else if (x - 3 * num > 2 * num / 5) {
			degrees = 5;
		} else if (x - 3 * num > 3 * num / 10) {
			degrees = 4;
		} else if (x - 3 * num > num / 5) {
			degrees = 3;
		} else if (x - 3 * num > num / 10) {
			degrees = 2;
		} else {
			// Reached for every x from num up to 3.1 * num, so the whole middle range gives 10.
			degrees = 10;
		}
		return degrees;
	}
}
