package com.dradetra.istudy.util;

import android.os.AsyncTask;

/**
 * Base of the screens' loaders: load in the background (doInBackground), bind on the UI thread
 * (onPostExecute), which gets what doInBackground returns.
 */
public abstract class AsyncTaskLoadData extends AsyncTask<Integer, Integer, String> {
}
