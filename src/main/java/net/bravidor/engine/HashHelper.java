/*
 * Static helpers: a long hash matching Long's, and linear searches from the end that return the
 * last matching index, or -1 when absent or empty.
 */
package net.bravidor.engine;

public class HashHelper {

    public static int hashLong(long lValue) {
        return (int) (lValue ^ (lValue >>> 32)); // From Long#hashCode
    }

    public static int indexOf(int[] iData, int iElement) {
        int i = iData.length;
        while (--i >= 0 && iData[i] != iElement);
        return i;
    }

    public static int indexOfEnum(Enum<?>[] eData, Enum<?> eElement) {
        int i = eData.length;
        while (--i >= 0 && eData[i] != eElement);
        return i;
    }

}
