/*
 * Parses an HTTP text response into seven shared AppState lists for BGChangerActivity. The body is
 * split at '@' into sections. Each of the first seven non-blank sections is split into lines, and
 * those lines are appended to the list for that section. On failure the status code is passed to
 * the activity's error message.
 */
package app.handlers;

import app.colorpicker.AppState;
import com.brironix.enjoyphoto.BGChangerActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public final class BackgroundListHandler extends AsyncHttpResponseHandler {

	public final BGChangerActivity activity;

	public BackgroundListHandler(BGChangerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
		String response = new String(responseBytes, StandardCharsets.UTF_8);
		String[] sections = response.split("@");
		// A body with fewer than seven sections adds nothing at all, and any sections past the
		// seventh are ignored.
		if (sections.length >= 7) {
			for (int i = 0; i < 7; i++) {
				String section = sections[i];
				if (section.trim().length() > 0) {
					// Lines are appended to the earlier entries, so a second response adds
					// duplicates. split drops trailing empty strings but keeps leading ones, so a
					// section "\nb\n" gives ["", "b"].
					String[] entries = section.split("\n");
					if (entries.length >= 1) {
						ArrayList<String> target;
						// The section index picks the list: 0 effects, 1 stickers, 2 frames, 3
						// backgrounds, and 4 to 6 the recent frames, effects and stickers.
						switch (i) {
							case 0:
								target = AppState.effectNames;
								break;
							case 1:
								target = AppState.stickerNames;
								break;
							case 2:
								target = AppState.frameNames;
								break;
							case 3:
								target = AppState.bgNames;
								break;
							case 4:
								target = AppState.recentFrames;
								break;
							case 5:
								target = AppState.recentEffects;
								break;
							case 6:
								target = AppState.recentStickers;
								break;
							default:
								continue;
						}
						Collections.addAll(target, entries);
					}
				}
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		activity.showErrorMessage(statusCode);
	}
}
