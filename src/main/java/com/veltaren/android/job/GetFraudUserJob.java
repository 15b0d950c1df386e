/*
 * Background job that asks the API whether a user id is flagged and records the answer as the
 * can_buy_courses flag in the "UserInfo" preferences. A returned user with the same id sets the
 * flag to false. An HTTP 404 sets it to true. Every other outcome leaves the stored flag as it
 * was. The job allows a re-run after an error unless the error is a not-auth 405.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

public class GetFraudUserJob extends UdemyBaseJob
{
	@Inject transient UdemyApplication application;
	@Inject transient UdemyAPI.UdemyAPIClient apiClient;
    @Inject transient EventBus eventBus;
	private Long userId;

    public GetFraudUserJob(Long userId)
    {
        super(true, Priority.USER_FACING);
        this.userId = userId;
    }

    public GetFraudUserJob(Long userId, int groupId)
    {
        super(true, Priority.USER_FACING, groupId);
        this.userId = userId;
    }

    @Override
    public void onAdded() {

    }

	@Override
	public void onRun()
	{
        SharedPreferences prefs = application.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try
        {

            User returnedUser =  apiClient.checkFraudUser(userId);
            // The ids must match: a returned user with a different id does not block purchases.
            if (returnedUser != null && returnedUser.getId().longValue() == userId.longValue())
            {
                prefs.edit().putBoolean("com.veltaren.android.sa.javatutorial.can_buy_courses", false).commit();
            }
        }
        catch (Throwable t)
        {
            if (t instanceof RetrofitError)
            {
                RetrofitError re = (RetrofitError)t;

                if (re.getResponse() != null)
                {
                    // Only a 404 response sets the flag to true. Errors without a response, such
                    // as network failures, and all other status codes change nothing.
                    if (re.getResponse().getStatus() == 404)
                    {
                        prefs.edit().putBoolean("com.veltaren.android.sa.javatutorial.can_buy_courses", true).commit();
                    }
                }
            }
        }
	}

    @Override
    protected void onCancel() {

    }

	@Override
	protected boolean shouldReRunOnThrowable(final Throwable error)
	{
        // The job is re-run for any error except a not-auth 405.
        return !isNotAuth405Exception(error);
	}
}
