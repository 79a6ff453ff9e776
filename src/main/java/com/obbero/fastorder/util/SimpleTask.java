/*
 * Wraps AsyncTask so subclasses supply three hooks with no parameters or result. onPrepare runs on
 * the UI thread first, onDoing on a background thread, and onDone on the UI thread afterwards.
 */
package com.obbero.fastorder.util;

import android.os.AsyncTask;

/**
 * 简化的AsyncTask，没有返回值
 */
public abstract class SimpleTask extends AsyncTask<Void, Void, Void>
{

    @Override
    protected void onPreExecute()
    {
        onPrepare();
        super.onPreExecute();
    }

    // 网络请求，数据处理
    @Override
    protected Void doInBackground(Void... params)
    {
        onDoing();
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        onDone();
        super.onPostExecute(result);
    }

    protected abstract void onPrepare();

    protected abstract void onDoing();

    protected abstract void onDone();

    /**
     * Starts the task with no arguments; like any AsyncTask, it can be executed only once.
     */
    public void go()
    {
        super.execute();
    }
}
