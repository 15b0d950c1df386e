/*
 * onRun is fixed here and forwards to onSafeRun, so subclasses put their work in onSafeRun.
 */
package com.veltaren.android.job;

/**
 * A job whose work is done in onSafeRun.
 */
public abstract class LifecycleBoundJob extends UdemyBaseJob
{
    public LifecycleBoundJob(boolean requireNetwork, String group, Priority priority)
    {
        super(requireNetwork, group, priority);
    }

    /**
     * The group name joins group and groupId as text; for example, "course" and 7 give "course7".
     */
    public LifecycleBoundJob(boolean requireNetwork, String group, Priority priority, int groupId)
    {
        super(requireNetwork, group + groupId, priority);
    }

    @Override
    public void onRun()
    {
        onSafeRun();
    }

    protected abstract void onSafeRun();
}
