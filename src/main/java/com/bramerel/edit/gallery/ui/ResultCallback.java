/*
 * Adapts a one-argument callback into a Bolts continuation: when the task completes, its String
 * result is passed to the callback on whichever executor the caller supplied, and the continuation
 * itself yields null.
 */
package com.bramerel.edit.gallery.ui;

import bolts.Task;

import bolts.Continuation;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultCallback
        implements Continuation<String, Void>
{
    public final Function1<String, Unit> callback;

        public ResultCallback(Function1<? super String, Unit> callback) {
            this.callback = (Function1<String, Unit>) callback;
        }

        @Override
        public final Void then(Task<String> task)
        {
            // With a null callback the continuation does nothing.
            if (null != callback)
            {
                callback.invoke(task.getResult());
            }
            return null;
        }
    }
