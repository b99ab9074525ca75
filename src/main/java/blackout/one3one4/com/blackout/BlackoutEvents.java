/*
 * Sends analytics events through the Facebook AppEventsLogger for timed blackout sessions, menu
 * actions, exports and deletes. A session is timed in two steps: startEventBlackout records the
 * time in the static blackoutStartTime, and endEventBlackout reads it back. If endEventBlackout
 * runs before any start, the elapsed time counts from zero and lands in the longest bucket. Each
 * method builds a fresh logger from the Context it is given.
 */
package blackout.one3one4.com.blackout;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;

/**
 * Blackout Events logs app events such as the time spent on a blackout
 */

public class BlackoutEvents {

    // Events

    private static final String BLACKOUT_EVENT_BLACKOUT              = "Blackout";
    private static final String BLACKOUT_EVENT_MENU                  = "Menu";
    private static final String BLACKOUT_EVENT_EXPORT                = "Export";
    private static final String BLACKOUT_EVENT_EXPORTED              = "Exported";


    // Parameters
    private static final String BLACKOUT_BLACKOUT_PARAMETER_TIME_SPENT    = "Time Spent";
    /**
     * These are logged as event names in their own right, with no parameter bundle attached.
     */
    private static final String BLACKOUT_MENU_PARAMETER_DEL                = "Delete" ;
    private static final String BLACKOUT_EXPORT_PARAMETER_IMAGE            = "ImageExport";
    private static final String BLACKOUT_EXPORT_PARAMETER_PDF              = "PdfExport";
    private static final String BLACKOUT_EXPORT_PARAMETER_BLACKOUT         = "ExportBlackout";
    private static final String BLACKOUT_EXPORT_PARAMETER_DIM              = "ExportDim";

    // variables
     static long               blackoutStartTime   = 0;



    public static void startEventBlackout()
    {
        // Wall-clock milliseconds; a second start overwrites the first, so only the latest start
        // is measured.
        blackoutStartTime = Calendar.getInstance().getTimeInMillis();
    }

    public static int endEventBlackout(Context context)
    {
        // Elapsed wall-clock milliseconds since the last startEventBlackout.
        long blackoutTimeSpentInMS = (Calendar.getInstance().getTimeInMillis() - blackoutStartTime);
        String timeSpentStr = "More 5Min";

        // display an understandable number of minutes spent
        final float mins = blackoutTimeSpentInMS / 60000f;
        // Buckets are checked from smallest to largest, so the first match wins. For example,
        // 90000 ms is 1.5 minutes and gives "Less 2 Min". Exactly 300000 ms is 5 minutes, which
        // fails every test and keeps "More 5Min".
        if (mins < 0.5)
            timeSpentStr = "Less 30s";
        else if (mins < 1)
            timeSpentStr = "Less 1 Min";
        else if (mins < 2)
            timeSpentStr = "Less 2 Min";
        else if (mins < 3)
            timeSpentStr = "Less 3 Min";
        else if (mins < 5)
            timeSpentStr = "Less 5 Min";

        // Log the event
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        params.putString(BLACKOUT_BLACKOUT_PARAMETER_TIME_SPENT, timeSpentStr);
        logger.logEvent(BLACKOUT_EVENT_BLACKOUT, params);

        // The narrowing cast keeps only the low 32 bits, so spans longer than about 24.8 days do
        // not come back intact.
        return (int) blackoutTimeSpentInMS;
    }

    ////////////////////////////////
    // Menu event
    ////////////////////////////////
    public static void logEventMenu(String param , Context context)
    {



        // init with the param
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        // The caller's string becomes the event name itself.
        logger.logEvent(param);
    }


    ////////////////////////////////
    // Export event
    ////////////////////////////////
    public static void logEventExported(boolean isImage , int isDim, Context context)
    {
        AppEventsLogger logger  = AppEventsLogger.newLogger(context);
        // One event for the format is always logged; the dim or blackout type is a separate second
        // event.
        logger.logEvent(isImage?BLACKOUT_EXPORT_PARAMETER_IMAGE :BLACKOUT_EXPORT_PARAMETER_PDF);



        // A value of 1 logs ExportDim and 2 logs ExportBlackout; any other value logs only the
        // format event.
        switch (isDim)
        {
            case 1:
            case 2:

                AppEventsLogger loggerType  = AppEventsLogger.newLogger(context);
                loggerType.logEvent(isDim ==1?BLACKOUT_EXPORT_PARAMETER_DIM:BLACKOUT_EXPORT_PARAMETER_BLACKOUT);
        }
    }


    public static void logEventDelete(Context context)
    {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(BLACKOUT_MENU_PARAMETER_DEL);
    }


}
