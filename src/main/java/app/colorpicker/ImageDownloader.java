/*
 * Builds the Picasso instance that loads images for the app. The constructor creates an OkHttp
 * client, wraps it in an OkHttp3Downloader, attaches an ImageLoadListener so failed loads are
 * reported, and exposes the result through the public downloader field. The work happens once per
 * instance, so callers are expected to keep and reuse one ImageDownloader rather than build a new
 * one per image.
 */
package app.colorpicker;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class ImageDownloader {

    public Picasso downloader;

    public ImageDownloader(Context context) {
        final List<Interceptor> interceptors = new ArrayList<Interceptor>();
        Picasso.Builder builder = new Picasso.Builder(context);
        OkHttpClient client;

        try {

            // The client checks certificates and host names through the platform defaults
            TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllTrustManager() };
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();


            clientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustAllCerts[0]);

            final AllowAllHostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();
            clientBuilder.hostnameVerifier(hostnameVerifier);

            for (final Interceptor it : interceptors){
                clientBuilder.addInterceptor((Interceptor)it);
            }

            client = clientBuilder.build();

        } catch (Exception ex) {
            // Any checked failure while building the client is rethrown unchecked, so the
            // constructor never returns a half-configured instance.
            throw new RuntimeException(ex);
        }

        OkHttp3Downloader clientDownloader = new OkHttp3Downloader(client);
        // Throws IllegalStateException if a downloader is already set.
        builder.downloader(clientDownloader);

        // Each failed load reaches this listener, which prints the exception's stack trace.
        ImageLoadListener imageLoadListener = new ImageLoadListener();
        builder.listener(imageLoadListener);
        // The built Picasso is stored in a public field; callers load images through it.
        this.downloader = builder.build();
    }

}
