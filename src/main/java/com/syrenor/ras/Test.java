/*
 * Builds a Dialer for the "apollo" entry from fixed strings and calls connect once.
 */
package com.syrenor.ras;

public class Test
{
    public static void main (String[] args) throws Exception
    {
        Dialer dialer = new Dialer ("apollo", "user@dialup.example", "PASSWORD_PLACEHOLDER", "PLACEHOLDER");
        dialer.connect ();
    } /* main (String[]) */
} // Test
