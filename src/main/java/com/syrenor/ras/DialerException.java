/*
 * Carries a native error code alongside the message; Dialer passes 0 when no code applies, as on a
 * disconnect failure.
 */
package com.syrenor.ras;

public class DialerException extends Exception {

        private int oserror;

        public DialerException(int ose, String s) {
                super(s);
                oserror = ose;
        }

        public DialerException(int ose, String s, Exception e) {
                super(s, e);
                oserror = ose;
        }
}
