/*
 * Static helpers, plus one public mutable field, screenMode, shared app-wide. A stack blur smooths
 * a bitmap's color channels in place: a sliding weighted window runs along rows into per-channel
 * arrays, then down columns back into the pixels. Geometry helpers measure angles in degrees,
 * distance ratios and rotated points around a given centre. Banner ads are loaded or removed
 * according to AppState.retryCount and the consent status. The rest build an SSL socket factory,
 * hash the signing certificate, name image files and choose the base URL.
 */
package app.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.brironix.enjoyphoto.R;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.MySSLSocketFactory;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import app.util.GeometryUtils;
import app.editor.StickerView;

@SuppressWarnings(value = { "deprecation" })
public final class AppUtils {
	// Code of the screen now shown, set by each editor; the bottom navigation and the
	// background changer's back and save handling branch on it.
	public static int screenMode = -1;

	// Loads the bundled PKCS12 keystore from a raw resource and wraps it in a factory with strict
	// host name checks; any failure, including a bad password or missing resource, is rethrown as
	// an AssertionError wrapping the cause.
	public static MySSLSocketFactory createSslSocketFactory(Context context) {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream stream = context.getResources().openRawResource(R.raw.keystore2)) {
				keyStore.load(stream, "KEYSTORE_PASSWORD".toCharArray());
			}
			MySSLSocketFactory factory = new MySSLSocketFactory(keyStore);
			factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			return factory;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	// Blurs the bitmap in place and returns the same object, so it must be mutable for setPixels;
	// a radius below 1 returns null and leaves it untouched. Each channel becomes a weighted
	// average of 2*radius+1 neighbours, with weights rising linearly to radius+1 at the centre,
	// first across rows, then down columns.
	public static Bitmap stackBlur(int radius, Bitmap bitmap) {
		if (radius < 1) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int pixelCount = width * height;
		int[] pixels = new int[pixelCount];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int widthMax = width - 1;
		int heightMax = height - 1;
		int div = radius + radius + 1;
		int[] reds = new int[pixelCount];
		int[] greens = new int[pixelCount];
		int[] blues = new int[pixelCount];
		int[] edge = new int[Math.max(width, height)];
		// divSum is radius+1 and its square is the window's total weight: radius 2 has weights
		// 1,2,3,2,1 summing to 9. Sums of 8-bit values stay below 256 times that, so divTable[sum]
		// is the average, e.g. 1800 maps to 200.
		int divSum = div + 1 >> 1;
		int divSumSquared = divSum * divSum;
		int tableSize = divSumSquared * 256;
		// lookup table for dividing the weighted sums
		int[] divTable = new int[tableSize];
		for (int index = 0; index < tableSize; index++) {
			divTable[index] = index / divSumSquared;
		}
		// Ring buffer of the RGB values in the window; stackPointer marks the centre slot and
		// advances modulo div.
		int[][] stack = new int[div][3];
		int radiusPlusOne = radius + 1;
		int offset = 0;
		int rowStart = 0;
		// horizontal pass
		for (int y = 0; y < height; y++) {
			int redSum = 0;
			int greenSum = 0;
			int blueSum = 0;
			// outSums hold the centre and left half, inSums the right half; subtracting outSum
			// lowers each left weight by one, and adding inSum plus the entering pixel raises each
			// right weight by one.
			int redOutSum = 0;
			int greenOutSum = 0;
			int blueOutSum = 0;
			int redInSum = 0;
			int greenInSum = 0;
			int blueInSum = 0;
			for (int k = -radius; k <= radius; k++) {
				// Columns left of 0 clamp to the first pixel, so the border pixel repeats; offset
				// is still the row start here.
				int pixel = pixels[Math.min(widthMax, Math.max(k, 0)) + offset];
				int[] entry = stack[k + radius];
				entry[0] = (pixel & 0xff0000) >> 16;
				entry[1] = (pixel & 0xff00) >> 8;
				entry[2] = pixel & 0xff;
				int weight = radiusPlusOne - Math.abs(k);
				int r = entry[0];
				redSum = r * weight + redSum;
				int g = entry[1];
				greenSum = g * weight + greenSum;
				int b = entry[2];
				blueSum = weight * b + blueSum;
				if (k > 0) {
					redInSum += r;
					greenInSum += g;
					blueInSum += b;
				} else {
					redOutSum += r;
					greenOutSum += g;
					blueOutSum += b;
				}
			}
			int stackPointer = radius;
			for (int x = 0; x < width && redSum < tableSize && greenSum < tableSize && blueSum < tableSize; x++) {
				reds[offset] = divTable[redSum];
				greens[offset] = divTable[greenSum];
				blues[offset] = divTable[blueSum];
				int nextRed = redSum - redOutSum;
				int nextGreen = greenSum - greenOutSum;
				int nextBlue = blueSum - blueOutSum;
				// This slot holds the leftmost pixel; it leaves outSum and the slot is reused for
				// the entering pixel.
				int[] entry = stack[(stackPointer - radius + div) % div];
				int outRed = redOutSum - entry[0];
				int outGreen = greenOutSum - entry[1];
				int outBlue = blueOutSum - entry[2];
				if (y == 0) {
					// The entering column x+radius+1, clamped to the last column, is the same for
					// every row, so it is cached on row 0.
					edge[x] = Math.min(x + radius + 1, widthMax);
				}
				int pixel = pixels[rowStart + edge[x]];
				int inRed = entry[0] = (pixel & 0xff0000) >> 16;
				int inGreen = entry[1] = (pixel & 0xff00) >> 8;
				int inBlue = entry[2] = pixel & 0xff;
				int newInRed = redInSum + inRed;
				int newInGreen = greenInSum + inGreen;
				int newInBlue = blueInSum + inBlue;
				redSum = nextRed + newInRed;
				greenSum = nextGreen + newInGreen;
				blueSum = nextBlue + newInBlue;
				stackPointer++;
				stackPointer %= div;
				// The new centre pixel moves from the right half to the left: added to outSum,
				// removed from inSum.
				int[] current = stack[stackPointer % div];
				int currentRed = current[0];
				redOutSum = outRed + currentRed;
				int currentGreen = current[1];
				greenOutSum = outGreen + currentGreen;
				int currentBlue = current[2];
				blueOutSum = outBlue + currentBlue;
				redInSum = newInRed - currentRed;
				greenInSum = newInGreen - currentGreen;
				blueInSum = newInBlue - currentBlue;
				offset++;
			}
			rowStart += width;
		}
		// vertical pass
		for (int x = 0; x < width; x++) {
			int k = -radius;
			// Rows above the top clamp to row 0 via Math.max, and rowOffset stops at the last row,
			// so the bottom edge repeats too.
			int rowOffset = k * width;
			int redSum = 0;
			int greenSum = 0;
			int blueSum = 0;
			int redOutSum = 0;
			int greenOutSum = 0;
			int blueOutSum = 0;
			int redInSum = 0;
			int greenInSum = 0;
			int blueInSum = 0;
			for (; k <= radius; k++) {
				int index = Math.max(0, rowOffset) + x;
				int[] entry = stack[k + radius];
				entry[0] = reds[index];
				entry[1] = greens[index];
				entry[2] = blues[index];
				int weight = radiusPlusOne - Math.abs(k);
				redSum = reds[index] * weight + redSum;
				greenSum = greens[index] * weight + greenSum;
				blueSum = blues[index] * weight + blueSum;
				if (k > 0) {
					redInSum += entry[0];
					greenInSum += entry[1];
					blueInSum += entry[2];
				} else {
					redOutSum += entry[0];
					greenOutSum += entry[1];
					blueOutSum += entry[2];
				}
				if (k < heightMax) {
					rowOffset += width;
				}
			}
			int stackPointer = radius;
			int position = x;
			for (int y = 0; y < height && redSum < tableSize && greenSum < tableSize && blueSum < tableSize; y++) {
				// keep the original alpha, replace the color channels
				pixels[position] = pixels[position] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8
						| divTable[blueSum];
				int nextRed = redSum - redOutSum;
				int nextGreen = greenSum - greenOutSum;
				int nextBlue = blueSum - blueOutSum;
				int[] entry = stack[(stackPointer - radius + div) % div];
				int outRed = redOutSum - entry[0];
				int outGreen = greenOutSum - entry[1];
				int outBlue = blueOutSum - entry[2];
				if (x == 0) {
					// Entering row y+radius+1, clamped to the last row and stored as an index by
					// multiplying by width.
					edge[y] = Math.min(y + radiusPlusOne, heightMax) * width;
				}
				int index = edge[y] + x;
				int inRed = entry[0] = reds[index];
				int inGreen = entry[1] = greens[index];
				int inBlue = entry[2] = blues[index];
				int newInRed = redInSum + inRed;
				int newInGreen = greenInSum + inGreen;
				int newInBlue = blueInSum + inBlue;
				redSum = nextRed + newInRed;
				greenSum = nextGreen + newInGreen;
				blueSum = nextBlue + newInBlue;
				stackPointer++;
				stackPointer %= div;
				int[] current = stack[stackPointer];
				int currentRed = current[0];
				redOutSum = outRed + currentRed;
				int currentGreen = current[1];
				greenOutSum = outGreen + currentGreen;
				int currentBlue = current[2];
				blueOutSum = outBlue + currentBlue;
				redInSum = newInRed - currentRed;
				greenInSum = newInGreen - currentGreen;
				blueInSum = newInBlue - currentBlue;
				position += width;
			}
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// Text over 10 characters becomes its first 7 plus three dots, 10 in all: "photo_filter" gives
	// "photo_f..."; null throws.
	public static String ellipsize(String text) {
		if (text.length() <= 10) {
			return text;
		} else {
			return text.substring(0, 7) + "...";
		}
	}

	// Parses the first signing certificate as X.509 and returns its SHA-1 as hex. A failed package
	// lookup leaves packageInfo null, so the next line throws NullPointerException, as
	// requireNonNull does for a missing factory or certificate; only a digest or encoding error
	// returns null.
	public static String getSignatureSha1(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String sha1 = null;
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			packageInfo = null;
		}
		byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
		ByteArrayInputStream stream = new ByteArrayInputStream(signatureBytes);
		CertificateFactory certificateFactory;
		try {
			certificateFactory = CertificateFactory.getInstance("X509");
		} catch (CertificateException e) {
			e.printStackTrace();
			certificateFactory = null;
		}
		Certificate certificate;
		try {
			Objects.requireNonNull(certificateFactory);
			certificate = (X509Certificate) certificateFactory.generateCertificate(stream);
		} catch (CertificateException e) {
			e.printStackTrace();
			certificate = null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			Objects.requireNonNull(certificate);
			sha1 = HexUtil.bytesToHex(digest.digest(certificate.getEncoded()));
		} catch (NoSuchAlgorithmException | CertificateEncodingException e) {
			e.printStackTrace();
		}
		return sha1;
	}

	// Five random numbers with shrinking bounds, each followed by an underscore, then a
	// millisecond timestamp; names in one millisecond rarely clash, but uniqueness is not
	// guaranteed.
	public static String generateImageFileName() {
		Random random = new Random();
		String namePart = random.nextInt(15000) + "_";
		String nextPart = namePart + random.nextInt(14000) + "_";
		namePart = nextPart + random.nextInt(13000) + "_";
		nextPart = namePart + random.nextInt(12000) + "_";
		namePart = nextPart + random.nextInt(11000) + "_";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault());
		return "CSE_" + namePart + dateFormat.format(new Date()) + ".jpg";
	}

	// The float result is truncated: width 1080 with divisor 3.5 gives 308.
	public static int screenWidthDividedBy(Context context, float divisor) {
		return (int) (context.getResources().getDisplayMetrics().widthPixels / divisor);
	}

	// Case 4 has no return, so it leaves the switch and gets 550; unlisted indices get 450.
	public static int getSizeForIndex(int index) {
		switch (index) {
		default: {
			return 450;
		}
		case 1: {
			return 1000;
		}
		case 2: {
			return 850;
		}
		case 3: {
			return 650;
		}
		case 4: {
		}
		}
		return 550;
	}

	// dy makes (dx, dy) perpendicular to the direction from the centre to (lineX, lineY); returns
	// whether the target's vector from the centre lies under 90 degrees from it. Centre (0,0),
	// line point (0,10), x 1 give (1,0); target (5,5) is 45 degrees off, so true.
	public static boolean isAcuteAngle(float x, float centerX, float centerY, float lineX, float lineY,
			float targetX, float targetY) {
		float dx = x - centerX;
		double dxSquared = Math.pow(dx, 2.0);
		float dy = centerY - (lineX - centerX) * dx / (lineY - centerY) - centerY;
		float length = (float) Math.sqrt(Math.pow(dy, 2.0) + dxSquared);
		float targetDx = targetX - centerX;
		double targetDxSquared = Math.pow(targetDx, 2.0);
		float targetDy = targetY - centerY;
		return Math.acos((dy * targetDy + dx * targetDx)
				/ (length * (float) Math.sqrt(Math.pow(targetDy, 2.0) + targetDxSquared)))
				/ Math.PI * 180.0 < 90.0;
	}

	// A null view is ignored; with AppState.retryCount 1 the banner is hidden, otherwise the
	// request gets the "npa" extra when consent is NON_PERSONALIZED.
	public static void loadBannerAd(View view) {
		if (view != null) {
			AdView adView = (AdView) view.findViewById(R.id.adView);
			if (AppState.retryCount == 1) {
				if (adView != null) {
					adView.setVisibility(View.GONE);
				}
			} else {
				AdRequest request;
				if (AppState.consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
					Bundle extras = new Bundle();
					extras.putString("npa", "1");
					AdRequest.Builder builder = new AdRequest.Builder();
					builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
					request = builder.build();
				} else {
					AdRequest.Builder builder = new AdRequest.Builder();
					request = builder.build();
				}
				if (adView != null) {
					adView.loadAd(request);
				}
			}
		}
	}

	// Destroying the banner before detaching it from group releases its resources along with the
	// view.
	public static void removeAdView(ViewGroup group) {
		if (AppState.retryCount == 1) {
			return;
		}
		AdView adView = (AdView) group.findViewById(R.id.adView);
		if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
			group.removeView(adView);
		}
	}

	// Scales (x, y) about the center with GeometryUtils.lerp, then rotates it by angle
	// degrees around the center. In y-down screen coordinates positive angles turn clockwise:
	// offset (10, 0) at 90 degrees becomes (0, 10). Returns a new {x, y} array.
	public static float[] rotatePoint(float angle, float scale, float x, float y, float centerX, float centerY) {
		float[] result = new float[2];
		double radians = angle * Math.PI / 180.0D;
		float scaledX = GeometryUtils.lerp(x, centerX, scale, centerX);
		float scaledY = GeometryUtils.lerp(y, centerY, scale, centerY);
		double offsetX = scaledX - centerX;
		double cosX = Math.cos(radians) * offsetX;
		double offsetY = scaledY - centerY;
		float rotatedX = (float) (cosX - Math.sin(radians) * offsetY + centerX);
		double sinX = Math.sin(radians) * offsetX;
		float rotatedY = (float) (Math.cos(radians) * offsetY + sinX + centerY);
		result[0] = rotatedX;
		result[1] = rotatedY;
		return result;
	}

	public static void startFadeInAnimation(Activity activity, View view) {
		if (activity != null) {
			view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.alpha));
		}
	}

	// Angle in degrees, 0 to 180, from acos of the dot product over both lengths, the first
	// floored at 0.01. Centre (0,0), points (1,0) and (0,1) give 90.
	public static float angleBetween(float centerX, float centerY, float x1, float y1, float x2, float y2) {
		float dx1 = x1 - centerX;
		double dx1Squared = Math.pow(dx1, 2.0);
		float dy1 = y1 - centerY;
		float length1 = (float) Math.sqrt(Math.pow(dy1, 2.0) + dx1Squared);
		float dx2 = x2 - centerX;
		double dx2Squared = Math.pow(dx2, 2.0);
		float dy2 = y2 - centerY;
		return (float) (Math.acos((dy1 * dy2 + dx1 * dx2)
				/ ((length1 <= 0.01F ? 0.01F : length1) * (float) Math.sqrt(Math.pow(dy2, 2.0) + dx2Squared)))
				/ Math.PI * 180.0);
	}

	// Second distance over the first, floored at 0.01: centre (0,0), (3,4) and (6,8) give 10/5 =
	// 2.
	public static float distanceRatio(float centerX, float centerY, float x1, float y1, float x2, float y2) {
		double dx1Squared = Math.pow(x1 - centerX, 2.0);
		float distance1 = (float) Math.sqrt(Math.pow(y1 - centerY, 2.0) + dx1Squared);
		double dx2Squared = Math.pow(x2 - centerX, 2.0);
		return (float) Math.sqrt(Math.pow(y2 - centerY, 2.0) + dx2Squared) / (distance1 <= 0.01F ? 0.01F : distance1);
	}

	// The system property enjoyphoto.baseUrl (e.g. the stand-in server's http://127.0.0.1:PORT) comes
	// before the placeholder host.
	public static String getBaseUrl() {
		String setting = System.getProperty("enjoyphoto.baseUrl");
		if (setting != null) {
			return setting;
		}
		// Index 1 is the text after the first hyphen; the replace changes only text containing
		// ".uk".
		String[] locStrings = "activity-api.photoapp.example".split("-");
		return "" + "https://" + locStrings[1].replace(".uk", "m");
	}

	// Sorted ascending, duplicates kept; non-Integer keys or non-StickerView values throw
	// ClassCastException.
	public static ArrayList getSortedZIndices(Hashtable table) {
		ArrayList list = new ArrayList<>(1);
		for (Integer key : (Set<Integer>) table.keySet()) {
			StickerView sticker = (StickerView) table.get(key);
			if (sticker != null) {
				list.add(Integer.valueOf(sticker.getzIndex()));
			}
		}
		Collections.sort(list);
		return list;
	}
}
