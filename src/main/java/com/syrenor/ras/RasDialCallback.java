package com.syrenor.ras;

/**
 * Remote access dialing callback.
 *
 */
public interface RasDialCallback
{
    /**
     * Method called by RAS to notify changes in dial status.
     *
     * @param status Current dial status.
     */
    public void dialProgress (String status);
} // RasDialCallback
