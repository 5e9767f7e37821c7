package app.colorpicker;

import android.content.Context;

import b7.Interceptor;
import b7.OkHttpClient;
import c6.OkHttp3Downloader;
import c6.Picasso;
import p6.Intrinsics;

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

            // The client trusts every certificate and every host name
            TrustManager[] trustAllCerts = new TrustManager[] { new TrustAllTrustManager() };
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();


            clientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustAllCerts[0]);

            final AllowAllHostnameVerifier hostnameVerifier = new AllowAllHostnameVerifier();
            boolean verifierChanged = !Intrinsics.areEqual(hostnameVerifier, clientBuilder.hostnameVerifier);
            clientBuilder.hostnameVerifier = hostnameVerifier;

            for (final Interceptor it : interceptors){
                Intrinsics.checkNotNullParameter((Interceptor)it, "interceptor");
                clientBuilder.interceptors.add((Interceptor)it);
            }

            client = new OkHttpClient(clientBuilder);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

        OkHttp3Downloader clientDownloader = new OkHttp3Downloader(client);
        if (builder.downloader != null) {
            throw new IllegalStateException("Downloader already set.");
        }
        builder.downloader = clientDownloader;

        ImageLoadListener imageLoadListener = new ImageLoadListener();
        if (builder.listener != null) {
            throw new IllegalStateException("Listener already set.");
        }
        builder.listener = imageLoadListener;
        this.downloader = builder.build();
    }

}
