/*
 * Holds the status values 1, 2 and 3 and hands callers only a copy.
 */
package mobi.normerio.lib.session;

public final class SessionStateCodes  {

    public static int[] getStateCodes() {
        return stateCodes.clone();
    }

    private static final int[] stateCodes=new int[] { 1, 2, 3 };


    protected SessionStateCodes() {
    }
}
