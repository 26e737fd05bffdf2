package com.brasalia.qupingfang.audio;

import static com.brasalia.qupingfang.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;

/**
 * The native "mad" library through the app's classes: mixing with clipping, and encode/decode round trip; and the
 * recorder letting the microphone go.
 * Runs in Robolectric's sandbox like the app's other tests, so that the library is loaded by one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioNativeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File pcm(short... samples) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (short s : samples) {
			b.putShort(s);
		}
		File f = tmp.newFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write(b.array());
		out.close();
		return f;
	}

	private short[] samples(File f) throws IOException {
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		short[] s = new short[b.remaining() / 2];
		b.asShortBuffer().get(s);
		return s;
	}

	@Test
	public void mixSumsAndClipsToTheLongerFile() throws IOException {
		File a = pcm((short) 30000, (short) -30000, (short) 1000);
		File b = pcm((short) 30000, (short) -30000, (short) 2000, (short) 7);
		File bgmMix = new File(tmp.getRoot(), "leadpcmmix.pcm");
		File recordMix = new File(tmp.getRoot(), "mix.pcm");

		assertEquals(0, AudioMp3AndMp3Mix.mix2PCMToPCM2(a.getPath(), b.getPath(), bgmMix.getPath()));
		assertEquals(0, AudioEncodeAndDeCode.mix2PCMToPCM2(a.getPath(), b.getPath(), recordMix.getPath()));

		short[] expected = {32767, -32768, 3000, 7};
		assertArrayEquals(expected, samples(bgmMix));
		assertArrayEquals(expected, samples(recordMix));
	}

	@Test
	public void convertThenDecodeRoundTrips() throws IOException {
		short[] tone = new short[44100];
		for (int i = 0; i < tone.length; i++) {
			tone[i] = (short) (10000 * Math.sin(2 * Math.PI * 440 * i / 44100));
		}
		File mp3 = new File(tmp.getRoot(), "mix.mp3");
		File decoded = new File(tmp.getRoot(), "bgm.pcm");

		assertEquals(0, AudioEncodeAndDeCode.convert(pcm(tone).getPath(), mp3.getPath(), 3528));
		byte[] bytes = Files.readAllBytes(mp3.toPath());
		// an MPEG-1 Layer III frame sync at byte 0 (so no ID3v2 tag), no Xing/Info frame, no ID3v1 tag at the end
		assertEquals(0xff, bytes[0] & 0xff);
		assertEquals(0xfa, bytes[1] & 0xfe);
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		assertFalse(text.contains("Xing") || text.contains("Info"));
		assertFalse(text.startsWith("TAG", bytes.length - 128));

		AudioMp3AndMp3Mix.decodeMp3ToPCM2(mp3.getPath(), decoded.getPath());
		short[] out = samples(decoded);
		// encoder delay and padding add less than three frames of 1152 samples
		assertTrue(out.length >= tone.length && out.length < tone.length + 3 * 1152);
		int peak = 0;
		for (short s : out) {
			peak = Math.max(peak, Math.abs(s));
		}
		assertTrue(peak > 8000 && peak < 12000);
	}

	@Test
	public void recorderReleasesTheMicrophoneWhenStoppedAtOnceUnableToWriteOrFailingToRead() throws Exception {
		AudioRecorder r = AudioRecorder.getInstance(new File(tmp.getRoot(), "source.pcm"));
		r.startAudioRecording();
		r.stopAudioRecording();
		released(r, 1);
		AudioRecorder unwritable = AudioRecorder.getInstance(new File(tmp.getRoot(), "missing/source.pcm"));
		unwritable.startAudioRecording();
		released(unwritable, 2);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		r = AudioRecorder.getInstance(new File(tmp.getRoot(), "source.pcm"));
		r.startAudioRecording();
		released(r, 3);
		ShadowAudioRecord.clearSource();
	}

	/** The recorder's thread has started recording (it logs then) as often as given, and has released the AudioRecord. */
	private static void released(AudioRecorder r, int starts) throws Exception {
		waitFor("released", () -> ShadowLog.getLogsForTag("AudioRecorder").size() == starts && r.getAudioRecord() == null, 5000);
	}
}
