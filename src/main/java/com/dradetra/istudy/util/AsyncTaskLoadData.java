package com.dradetra.istudy.util;

import android.os.AsyncTask;

/**
 * Base of the screens' loaders: load in the background (doInBackground), bind on the UI thread
 * (onPostExecute). The String result is unused.
 */
public abstract class AsyncTaskLoadData extends AsyncTask<Integer, Integer, String> {
}
