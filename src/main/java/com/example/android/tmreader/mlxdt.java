/*
 * One parsed record: timestamp, millisecond offset, To/Ta per sensor, speed.
 */
package com.example.android.tmreader;

public class mlxdt {
	long tm_t;
	int tmMillis;

	double[] fTo = new double[16];
	double[] fTa = new double[16];

	int iMoveSpeed;
}
