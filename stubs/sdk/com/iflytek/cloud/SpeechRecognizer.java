/*
 * Stand-in for iFlytek MSC's SpeechRecognizer; there is no recogniser. startListening answers,
 * on the main thread, with the phrase in the system property "iflytek.phrase" as iat JSON
 * results, one for each sentence (up to and with its "。"), numbered from 1, the last one last
 * ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"<sentence>"}]}]}), or with a SpeechError when no phrase
 * is set. The InitListener is told 0 (ready) on the main thread.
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
				String[] sentences = phrase.split("(?<=。)");
				for (int i = 0; i < sentences.length; i++) {
					boolean last = i == sentences.length - 1;
					JSONObject word = new JSONObject().put("w", sentences[i]);
					JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
					JSONObject result = new JSONObject().put("sn", i + 1).put("ls", last).put("ws", new JSONArray().put(ws));
					listener.onResult(new RecognizerResult(result.toString()), last);
				}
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
