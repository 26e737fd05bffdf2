/*
 * Adds an MP3 file as an extra track to an MP4 movie read with mp4parser and writes the result to
 * a third path, all on a new background thread. The constructor only stores the three paths;
 * MixDealVideo starts the work and returns at once with no callback, so callers cannot tell from
 * here when the output file is complete.
 */
package com.brasalia.qupingfang.audio;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MixVideoAndMusic {
	private String Videomp4;
	private String MusicMP3;
	private String ResourceMp4;

	public MixVideoAndMusic(String Videomp4, String MusicMP3, String ResourceMp4) {
		this.Videomp4 = Videomp4;
		this.MusicMP3 = MusicMP3;
		this.ResourceMp4 = ResourceMp4;
	}

	public void MixDealVideo() {
		new Thread() {
			@Override
			public void run() {
				try {
					Movie video = MovieCreator.build(Videomp4);
					MP3TrackImpl MP3Track = new MP3TrackImpl(
							new FileDataSourceImpl(MusicMP3));
					video.addTrack(MP3Track);
					Container out = new DefaultMp4Builder().build(video);
					FileOutputStream fos = new FileOutputStream(new File(
							ResourceMp4));
					// The finally block closes the stream even when writing the container throws;
					// that exception still reaches the outer catch.
					try {
						out.writeContainer(fos.getChannel());
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
