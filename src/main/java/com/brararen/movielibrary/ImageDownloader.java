package com.brararen.movielibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image over HTTP off the main thread and reports to its Callbacks on the main thread.
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

    public interface Callbacks {
        void onAboutToBegin();

        void onSuccess(Bitmap downloadedBitmap);

        void onError(int httpStatusCode, String errorMessage);
    }

    private Callbacks callbacks;
    private int httpStatusCode;
    private String errorMessage;

    public ImageDownloader(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onAboutToBegin();
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            httpStatusCode = connection.getResponseCode();
            errorMessage = connection.getResponseMessage();
            if (httpStatusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            if (bitmap == null) {
                errorMessage = "Not an image";
            }
            return bitmap;
        } catch (IOException e) {
            // An address that is malformed or can't be reached.
            errorMessage = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            callbacks.onSuccess(bitmap);
        } else {
            callbacks.onError(httpStatusCode, errorMessage);
        }
    }
}//end ImageDownloader
