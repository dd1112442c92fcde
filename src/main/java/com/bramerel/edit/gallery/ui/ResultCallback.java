package com.bramerel.edit.gallery.ui;

import bolts.Task;

import uif.ufisfiuf_2;
import uif.huhhsdi.fhh.ifu_2;

import usufhuu.usufhuu_2;

/**
 * A continuation that hands the task's string result to the callback, on whatever executor it is
 * given.
 */
public final class ResultCallback<TTaskResult, TContinuationResult>
        implements usufhuu_2<String, Void>
{
    public final ifu_2<String, ufisfiuf_2> callback;

        public ResultCallback(ifu_2<? super String, ufisfiuf_2> callback) {
            this.callback = (ifu_2<String, ufisfiuf_2>) callback;
        }

        @Override
        public final Void fiis(Task<String> task)
        {
            if (null != callback)
            {
                // A faulted or cancelled task gives null here, and that null is passed on.
                Object result = task.getResult();
                callback.invoke((String)result);
            }
            return null;
        }
    }
