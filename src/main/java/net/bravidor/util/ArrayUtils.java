/*
 * Folds a long into an int by XORing its halves; indexOf scans from the end, returning the last
 * matching index or -1.
 */
package net.bravidor.util;

public class ArrayUtils {
	public static int hash(long a){
		return (int) (a ^ (a >>> 32));
	}

	public static int indexOf(int[] array, int value){
		int i = array.length;

		while (--i >= 0 && array[i] != value) {
		}

		return i;
	}

	public static int indexOf(Enum<?>[] array, Enum<?> value){
		int i = array.length;

		while (--i >= 0 && array[i] != value) {
		}

		return i;
	}
}
