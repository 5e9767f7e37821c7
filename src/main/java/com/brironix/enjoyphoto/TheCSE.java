package com.brironix.enjoyphoto;

import android.app.Application;
import android.net.Uri;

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
}
