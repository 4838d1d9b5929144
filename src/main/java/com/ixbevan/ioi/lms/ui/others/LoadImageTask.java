package com.ixbevan.ioi.lms.ui.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the image at the given URL off the main thread and shows it in the ImageView. If the
 * image can't be loaded, the ImageView is left as it is.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    private ImageView imageView;

    /**
     * The context is not needed for loading; CardAdapter passes its own.
     */
    public LoadImageTask(ImageView imageView, Context context) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            InputStream in = new URL(urls[0]).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
