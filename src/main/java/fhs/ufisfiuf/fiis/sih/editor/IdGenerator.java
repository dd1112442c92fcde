/*
 * Gives out rising int ids from two independent counters, one starting at 0 and one at 100000;
 * synchronized methods stop concurrent callers from reading the same counter value.
 */
package fhs.ufisfiuf.fiis.sih.editor;

public class IdGenerator {

    public static int lowCounter = 0;

    public static int highCounter = 100000;

    public static synchronized int nextLowId() {
        int id;
        id = lowCounter;
        lowCounter = id + 1;
        return id;
    }

    public static synchronized int nextHighId() {
        int id;
        id = highCounter;
        highCounter = id + 1;
        return id;
    }
}
