/*
 * Base for the app's queued jobs. Its constructors turn a network flag, an optional group and a
 * Priority into the queue's Params. It also adds a helper that runs a block in one transaction and
 * a check for refused-auth responses.
 */
package com.veltaren.android.job;

import android.database.sqlite.SQLiteDatabase;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.CourseModel;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends Job
{
    public UdemyBaseJob(boolean requireNetwork, Priority priority)
    {
        this(requireNetwork, null, priority);
    }

    public UdemyBaseJob(boolean requireNetwork, Priority priority, int groupId)
    {
        // A numeric group becomes its decimal string, so groupId 3 and the group "3" land in the
        // same group.
        this(requireNetwork, String.valueOf(groupId), priority);
    }

    public UdemyBaseJob(boolean requireNetwork, String group, Priority priority)
    {
        // A null group leaves the job ungrouped; jobs that share a group run one at a time, in
        // order.
        super(new Params(priority.value).setRequiresNetwork(requireNetwork).groupBy(group));
    }

    /**
     * Runs a save block in one database transaction.
     */
    public static void runSyncDbBlock(Runnable block)
    {
        // Takes the singleton CourseModel's writable database, the same one its save calls use, so
        // those saves join this transaction.
        SQLiteDatabase db = UdemyApplication.getObjectGraph().get(CourseModel.class).getWritableDatabase();
        db.beginTransaction();
        try
        {
            block.run();
            // Marked successful only when block returns normally. If it throws, this step is
            // skipped, endTransaction rolls everything back, and the exception propagates.
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * True for an HTTP 401 or 405 answer.
     */
    protected boolean isNotAuth405Exception(Throwable throwable)
    {
        // Only a RetrofitError with a response has a status; a network error without one returns
        // false.
        if (throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null)
        {
            int status = ((RetrofitError) throwable).getResponse().getStatus();
            return status == 401 || status == 405;
        }
        return false;
    }
}
