/*
 * The native "mad" library of audio/AudioMp3AndMp3Mix and audio/AudioEncodeAndDeCode: only the JNI functions
 * the app calls (decodeMp3ToPCM2, mix2PCMToPCM2, convert). PCM is headerless 16-bit little-endian, 44.1 kHz,
 * mono. Decoding uses libmad, encoding libmp3lame (CBR MPEG-1 Layer III frames only: no ID3, no Xing/Info tag).
 * No global state: each call has its own decoder/encoder.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <mad.h>
#include <lame/lame.h>

static int clip(int s)
{
	return s > 32767 ? 32767 : s < -32768 ? -32768 : s;
}

/* libmad fixed point to 16 bits, rounded and clipped */
static int scale(mad_fixed_t f)
{
	f += 1L << (MAD_F_FRACBITS - 16);
	return clip(f >> (MAD_F_FRACBITS + 1 - 16));
}

/* Decodes the whole MP3 (an ID3v2 tag at the start skipped) to mono PCM; stereo is averaged. 0 on success. */
static int decode(const char *mp3Path, const char *pcmPath)
{
	FILE *in = fopen(mp3Path, "rb"), *out;
	unsigned char *buf, *data, pcm[1152 * 2];
	long len;
	struct mad_stream stream;
	struct mad_frame frame;
	struct mad_synth synth;
	int i, ch;

	if (in == NULL)
		return -1;
	fseek(in, 0, SEEK_END);
	len = ftell(in);
	rewind(in);
	buf = calloc(len + MAD_BUFFER_GUARD, 1);
	if (buf == NULL || fread(buf, 1, len, in) != (size_t) len) {
		free(buf);
		fclose(in);
		return -1;
	}
	fclose(in);
	out = fopen(pcmPath, "wb");
	if (out == NULL) {
		free(buf);
		return -1;
	}
	data = buf;
	if (len > 10 && memcmp(buf, "ID3", 3) == 0)
		data += 10 + ((buf[6] & 0x7f) << 21 | (buf[7] & 0x7f) << 14 | (buf[8] & 0x7f) << 7 | (buf[9] & 0x7f));
	if (data > buf + len)
		data = buf + len;
	mad_stream_init(&stream);
	mad_frame_init(&frame);
	mad_synth_init(&synth);
	mad_stream_buffer(&stream, data, buf + len + MAD_BUFFER_GUARD - data);
	for (;;) {
		if (mad_frame_decode(&frame, &stream) != 0) {
			if (MAD_RECOVERABLE(stream.error))
				continue;
			break;
		}
		mad_synth_frame(&synth, &frame);
		for (i = 0; i < synth.pcm.length; i++) {
			mad_fixed_t f = 0;
			for (ch = 0; ch < synth.pcm.channels; ch++)
				f += synth.pcm.samples[ch][i] / synth.pcm.channels;
			int s = scale(f);
			pcm[2 * i] = s & 0xff;
			pcm[2 * i + 1] = (s >> 8) & 0xff;
		}
		fwrite(pcm, 2, synth.pcm.length, out);
	}
	mad_synth_finish(&synth);
	mad_frame_finish(&frame);
	mad_stream_finish(&stream);
	free(buf);
	return fclose(out) == 0 ? 0 : -1;
}

/* Sum of the two PCM files, clipped; as long as the longer, the shorter padded with silence. 0 on success. */
static int mix(const char *path1, const char *path2, const char *destPath)
{
	FILE *a = fopen(path1, "rb"), *b = fopen(path2, "rb"), *out = fopen(destPath, "wb");
	unsigned char ba[8192], bb[8192], bo[8192];
	size_t na, nb, n, i;
	int r = -1;

	if (a != NULL && b != NULL && out != NULL) {
		do {
			na = fread(ba, 1, sizeof ba, a);
			nb = fread(bb, 1, sizeof bb, b);
			n = (na > nb ? na : nb) & ~(size_t) 1;
			memset(ba + na, 0, sizeof ba - na);
			memset(bb + nb, 0, sizeof bb - nb);
			for (i = 0; i < n; i += 2) {
				int s = clip((short) (ba[i] | ba[i + 1] << 8) + (short) (bb[i] | bb[i + 1] << 8));
				bo[i] = s & 0xff;
				bo[i + 1] = (s >> 8) & 0xff;
			}
			fwrite(bo, 1, n, out);
		} while (n > 0);
		r = 0;
	}
	if (a != NULL)
		fclose(a);
	if (b != NULL)
		fclose(b);
	if (out != NULL && fclose(out) != 0)
		r = -1;
	return r;
}

/* Encodes the PCM file to MP3 (44.1 kHz mono CBR 128 kbps, frames only). 0 on success. */
static int encode(const char *pcmPath, const char *mp3Path)
{
	FILE *in = fopen(pcmPath, "rb"), *out = fopen(mp3Path, "wb");
	unsigned char raw[4096 * 2], mp3[4096 * 5 / 4 + 7200];
	short pcm[4096];
	size_t n, i;
	int r = -1, m;
	lame_global_flags *gf = lame_init();

	if (in != NULL && out != NULL && gf != NULL) {
		lame_set_in_samplerate(gf, 44100);
		lame_set_out_samplerate(gf, 44100);
		lame_set_num_channels(gf, 1);
		lame_set_mode(gf, MONO);
		lame_set_VBR(gf, vbr_off);
		lame_set_brate(gf, 128);
		lame_set_bWriteVbrTag(gf, 0);
		lame_set_write_id3tag_automatic(gf, 0);
		if (lame_init_params(gf) == 0) {
			do {
				n = fread(raw, 2, 4096, in);
				for (i = 0; i < n; i++)
					pcm[i] = (short) (raw[2 * i] | raw[2 * i + 1] << 8);
				m = n > 0 ? lame_encode_buffer(gf, pcm, NULL, n, mp3, sizeof mp3)
						: lame_encode_flush(gf, mp3, sizeof mp3);
				if (m > 0)
					fwrite(mp3, 1, m, out);
			} while (n > 0 && m >= 0);
			r = m >= 0 ? 0 : m;
		}
	}
	if (gf != NULL)
		lame_close(gf);
	if (in != NULL)
		fclose(in);
	if (out != NULL && fclose(out) != 0)
		r = -1;
	return r;
}

JNIEXPORT jint JNICALL Java_com_brasalia_qupingfang_audio_AudioMp3AndMp3Mix_decodeMp3ToPCM2(JNIEnv *env, jclass cls,
		jstring mp3Path, jstring pcmPath)
{
	const char *mp3 = (*env)->GetStringUTFChars(env, mp3Path, NULL);
	const char *pcm = (*env)->GetStringUTFChars(env, pcmPath, NULL);
	int r = decode(mp3, pcm);
	(*env)->ReleaseStringUTFChars(env, mp3Path, mp3);
	(*env)->ReleaseStringUTFChars(env, pcmPath, pcm);
	return r;
}

static jint mixJava(JNIEnv *env, jstring pcmPath1, jstring pcmPath2, jstring destPcmPath)
{
	const char *p1 = (*env)->GetStringUTFChars(env, pcmPath1, NULL);
	const char *p2 = (*env)->GetStringUTFChars(env, pcmPath2, NULL);
	const char *dest = (*env)->GetStringUTFChars(env, destPcmPath, NULL);
	int r = mix(p1, p2, dest);
	(*env)->ReleaseStringUTFChars(env, pcmPath1, p1);
	(*env)->ReleaseStringUTFChars(env, pcmPath2, p2);
	(*env)->ReleaseStringUTFChars(env, destPcmPath, dest);
	return r;
}

JNIEXPORT jint JNICALL Java_com_brasalia_qupingfang_audio_AudioMp3AndMp3Mix_mix2PCMToPCM2(JNIEnv *env, jclass cls,
		jstring pcmPath1, jstring pcmPath2, jstring destPcmPath)
{
	return mixJava(env, pcmPath1, pcmPath2, destPcmPath);
}

JNIEXPORT jint JNICALL Java_com_brasalia_qupingfang_audio_AudioEncodeAndDeCode_mix2PCMToPCM2(JNIEnv *env, jclass cls,
		jstring pcmPath1, jstring pcmPath2, jstring destPcmPath)
{
	return mixJava(env, pcmPath1, pcmPath2, destPcmPath);
}

/* The third argument is the caller's AudioTrack buffer size, not a rate: unused. */
JNIEXPORT jint JNICALL Java_com_brasalia_qupingfang_audio_AudioEncodeAndDeCode_convert(JNIEnv *env, jclass cls,
		jstring wavPath, jstring mp3Path, jint inSamplerate)
{
	const char *pcm = (*env)->GetStringUTFChars(env, wavPath, NULL);
	const char *mp3 = (*env)->GetStringUTFChars(env, mp3Path, NULL);
	int r = encode(pcm, mp3);
	(*env)->ReleaseStringUTFChars(env, wavPath, pcm);
	(*env)->ReleaseStringUTFChars(env, mp3Path, mp3);
	return r;
}
