package com.syrenor.ras;

/**
 * Constants used by this package.
 *
 */
public interface RasConstants
{
    /**
     * Preferences key for username.
     */
    public static final String USERNAME              = "username";

    /**
     * Preferences key for password.
     */
    public static final String PASSWORD              = "password";

    /**
     * Preferences key for saving password.
     */
    public static final String SAVE_PASSWORD         = "save_pass";

    /**
     * Preferences key for phone numbers.
     */
    public static final String PHONE_NUMBERS         = "phone_numbers";

    /**
     * Preferences key for redial attempts.
     */
    public static final String REDIAL_ATTEMPTS       = "redial_attempts";

    /**
     * Preferences key for time between redials.
     */
    public static final String TIME_BETWEEN_REDIALS  = "time_between_redials";

    /**
     * Preferences key for moving to next number.
     */
    public static final String MOVE_TO_NEXT_NUMBER   = "move_to_next_number";

    /**
     * Delimeter for multiple phone numbers.
     */
    public static final String DELIMITER             = ",";
} // RasConstants
