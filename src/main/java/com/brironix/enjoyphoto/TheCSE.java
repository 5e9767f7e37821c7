package com.brironix.enjoyphoto;

import android.app.Application;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Process-wide holder for picked image URIs.
 */
public class TheCSE extends Application
{
    public ArrayList<Uri> selectedUris;
    public Uri currentUri;

    public TheCSE()
    {
        super();

        currentUri = null;
        // Starts empty, with no current URI.
        selectedUris = new ArrayList<>(1);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The thumbnail strips of the older screens show their assets through Universal Image Loader.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
