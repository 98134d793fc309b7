/*
 * Declares a single constant, _all, equal to 0.
 */
package ellanix.sideloadchannel3;

public class BR {
    public static final int _all = 0;
}
