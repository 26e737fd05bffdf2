/*
 * Stand-in for iFlytek MSC's SpeechRecognizer; there is no recogniser. startListening answers,
 * on the main thread, with the phrase in the system property "iflytek.phrase" as a last iat
 * JSON result ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"<phrase>"}]}]}), or with a SpeechError
 * when no phrase is set. The InitListener is told 0 (ready) on the main thread.
 */
package com.iflytek.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class SpeechRecognizer {

	private final Handler main = new Handler(Looper.getMainLooper());

	private SpeechRecognizer(InitListener listener) {
		main.post(() -> listener.onInit(0));
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		return new SpeechRecognizer(listener);
	}

	public void setParameter(String key, String value) {
	}

	public int startListening(RecognizerListener listener) {
		String phrase = System.getProperty("iflytek.phrase");
		main.post(() -> {
			if (TextUtils.isEmpty(phrase)) {
				listener.onError(new SpeechError(10118, "您好像没有说话哦."));
				return;
			}
			try {
				JSONObject word = new JSONObject().put("w", phrase);
				JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
				JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws));
				listener.onResult(new RecognizerResult(result.toString()), true);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		return 0;
	}

	/** Drops an answer not yet delivered. */
	public void cancel() {
		main.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		main.removeCallbacksAndMessages(null);
	}
}
