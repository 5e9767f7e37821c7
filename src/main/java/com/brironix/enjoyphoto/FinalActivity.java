/*
 * Shows the image whose Uri arrives in the launching intent and offers going home, sharing it,
 * opening it in another app, or setting it as wallpaper. onCreate reads the Uri into imageUri,
 * decodes a preview and routes every button to onClick, which dispatches on the view id. The
 * wallpaper path only opens a ConfirmDialog; the wallpaper is set in onYesClicked. onResume loads
 * a banner ad into rl_final and onDestroy removes it.
 */
package com.brironix.enjoyphoto;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.AppUtils;
import app.handlers.ShareImageClickListener;

import java.io.InputStream;

import dialogs.ConfirmDialog;

public class FinalActivity extends BaseActivity
		implements View.OnClickListener
{
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Set once in onCreate from the "IMAGE_DATA" extra; share, view and wallpaper all pass it on
	 * unchanged.
	 */
	public Uri imageUri;

	@Override
	public void onYesClicked(View view)
	{
		// The dialog is dismissed before the wallpaper work, so it closes even when setting the
		// wallpaper fails.
		dismissDialogFragment();

		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		// try-with-resources closes the stream; any failure is only printed, so the user sees no
		// message.
		try (InputStream inputStream = getContentResolver().openInputStream(imageUri))
		{
			wallpaperManager.setStream(inputStream);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// The animation runs on every clicked view, including ids with no branch below.
		AppUtils.startFadeInAnimation(this, v);
		
		int id = v.getId();

		if (id == R.id.home_button)
		{
			finish();
		}
		else if (id == R.id.wallpaper_button)
		{
			FragmentManager fManager = getSupportFragmentManager();
			// Showing the dialog does not change the wallpaper; that waits for the yes answer.
			ConfirmDialog cDialog = new ConfirmDialog(fManager, "dialog_wallpaper_confirmation");
			cDialog.prepare();
			cDialog.show();
		}
		else if (id == R.id.share_button)
		{
			try
			{
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				// The read grant lets the receiving app open the content Uri it is handed.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				// Html.fromHtml turns the anchor into styled text, so the shared text carries a
				// store link named after the app.
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<a href='market://details?id=com.brironix.enjoyphoto'>" + getString(R.string.app_name) + "</a>"));
				startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (id == R.id.view_button)
		{
			try
			{
				// A missing handler app or a bad Uri throws inside startActivity and is only
				// printed.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(imageUri, "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNoClicked(View view)
	{
		dismissDialogFragment();
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the activity at once, whatever dialog state is in play.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_final);

		imageUri = getIntent().getParcelableExtra("IMAGE_DATA");
		
		ImageView imageView = (ImageView) findViewById(R.id.preview_image);
		if (imageView != null)
		{
			Bitmap bitmap = null;
			try
			{
				// Default options decode the image at full size.
				BitmapFactory.Options options = new BitmapFactory.Options();				
				InputStream inputStream = getContentResolver().openInputStream(imageUri);
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			
			// When decoding fails the bitmap stays null and the preview keeps whatever the layout
			// shows.
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
				imageView.invalidate();
			}
		}

		Button homeButton = (Button) findViewById(R.id.home_button);
		if (homeButton != null)
		{
			homeButton.setOnClickListener(this);	
		}

		Button shareButton = (Button) findViewById(R.id.share_button);
		if (shareButton != null)
		{
			shareButton.setOnClickListener(this);	
		}

		Button wallpaperButton = (Button) findViewById(R.id.wallpaper_button);
		if (wallpaperButton != null)
		{
			wallpaperButton.setOnClickListener(this);	
		}

		Button viewButton = (Button) findViewById(R.id.view_button);	
		if (viewButton != null)
		{		
			viewButton.setOnClickListener(this);
		}
		
		// The same preview view is found again so a tap on the image starts a share.
		ImageView previewImage = (ImageView) findViewById(R.id.preview_image);
		if (previewImage != null)
		{
			previewImage.setOnClickListener(new ShareImageClickListener(this));
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// The banner loaded on each resume is removed from the same layout when the activity is
		// destroyed.
		RelativeLayout adParentView = (RelativeLayout) findViewById(R.id.rl_final);
		if (adParentView != null)
		{
			AppUtils.removeAdView(adParentView);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		RelativeLayout adParentView = (RelativeLayout) findViewById(R.id.rl_final);
		if (adParentView != null)
		{
			AppUtils.loadBannerAd(adParentView);
		}
	}

	@Override
	public void initViews()
	{
		try
		{
			// Clears the translucent flag and draws the status bar white; errors are printed and
			// ignored.
			Window window = getWindow();
			if (window != null)
			{
				// clear FLAG_TRANSLUCENT_STATUS flag:
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				
				// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			    
			    // finally change the color
			    window.setStatusBarColor(getResources().getColor(R.color.white_color));
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
