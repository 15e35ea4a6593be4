/*
 * Base for server calls that run off the UI thread: execute starts a new thread on run, which
 * sends the subclass's makeJSONRequest through MyHttpClient and gives any usable reply to
 * processResponse. A subclass signals failure by setting errorMessage during processResponse. The
 * outcome goes to handler as a Message whose arg1 is THREAD_ERROR or THREAD_SUCCESS, with an
 * optional "errorMessage" string in its data; subclasses must set handler or nothing is reported.
 */
package com.belvotra.battery.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvotra.battery.utils.Constants;
import com.belvotra.battery.utils.MyLog;
import com.belvotra.battery.utils.Utilities;

public abstract class BaseService implements Runnable {

    private static final String TAG = "BaseService";

    protected boolean hideErrors;
    protected String errorMessage;
    protected Handler handler;

    public void hideErrors(boolean hide) {
        hideErrors = hide;
    }

    public void run() {
        String serverResponse;
        // Cleared on each run so an error from an earlier run can't mark this one as failed.
        errorMessage = null;

        MyHttpClient myHttpClient = new MyHttpClient();
        serverResponse = myHttpClient.processHttp(makeJSONRequest());

        if (!Utilities.isNullOrEmpty(serverResponse)) {

            // A reply equal to "httpError", in any case, is reported like an empty reply, with the
            // fixed server message.
            if (serverResponse.equalsIgnoreCase("httpError")) {
                sendMessageToActivity(true);
            } else {
                processResponse(serverResponse);
                // Must follow processResponse, since the errorMessage it sets decides the result.
                sendMessageToActivity(false);
            }
        } else {
            //no data coming back from server
            sendMessageToActivity(true);
        }
    }

    public void execute() {
        Thread connectionthread = new Thread(this);
        connectionthread.start();
    }

    private void sendMessageToActivity(boolean baseServiceError) {
        // With no handler the run still happens but nobody is told.
        if (handler != null) {
            Message msg = new Message();
            if (baseServiceError) {
                MyLog.e(TAG, "BaseService Error");
                Bundle errorData = new Bundle();
                errorData.putString("errorMessage", "Unable to communicate with the server.");
                msg.setData(errorData);
                msg.arg1 = Constants.THREAD_ERROR;
            } else if (!Utilities.isNullOrEmpty(errorMessage)) {
                // With hideErrors the message is still THREAD_ERROR, only without text.
                if (!hideErrors) {
                    Bundle errorData = new Bundle();
                    errorData.putString("errorMessage", errorMessage);
                    msg.setData(errorData);
                }
                msg.arg1 = Constants.THREAD_ERROR;
            } else {
                msg.arg1 = Constants.THREAD_SUCCESS;
            }
            handler.sendMessage(msg);
        }
    }

    public abstract void processResponse(String serverResponse);

    public abstract String makeJSONRequest();

}
