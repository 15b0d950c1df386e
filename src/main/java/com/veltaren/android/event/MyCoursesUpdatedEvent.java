/*
 * Immutable event for an update of the my-courses list, carrying success, whether the update came
 * from a paged load, and a count.
 */
package com.veltaren.android.event;

public class MyCoursesUpdatedEvent
{
    public final boolean success;
    public final boolean pagedLoad;
    public final int count;

    public MyCoursesUpdatedEvent(boolean success, boolean pagedLoad, int count)
    {
        this.success = success;
        this.pagedLoad = pagedLoad;
        this.count = count;
    }
}
