/*
 * Job priorities, handed to the queue as their int value; a higher value runs first.
 */
package com.veltaren.android.job;

public enum Priority
{
    USER_FACING(10),
    SYNC(1);

    final int value;

    Priority(int value)
    {
        this.value = value;
    }
}
