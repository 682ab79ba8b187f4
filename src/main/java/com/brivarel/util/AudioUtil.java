/*
 * Records microphone audio into AMR files, plays them back and reads or writes their bytes, all in
 * one directory below the program root. startRecord launches a recorder thread that writes an AMR
 * header and then encoded frames until stopRecord clears the shared volatile isRunning flag, so
 * only one recording runs at a time. playAudio acts as a toggle on a single MediaPlayer.
 * getAudioContent and the two saveAudioContent overloads move whole files in and out by name.
 */
package com.brivarel.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.bambuser.broadcaster.AmrEncoder;
import com.brivarel.platform.Settings;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioUtil {
	private static final int SampleRateInHz = 8000;
	private static final String Tag = "AudioUtil";
	private static AudioUtil mInstance;
	/**
	 * Standard AMR file magic, written once at the start of every recording so that players
	 * recognize the frames that follow.
	 */
	private static final byte[] AMR_HEAD = new byte[] { '#', '!', 'A', 'M', 'R', '\n' };
	
	private static String FileDIr = Settings.getProgramRootDir() + "amrs/";
	private AudioRecord mAudioRecord;
	private AmrEncoder mAmrEncoder;
	/**
	 * Written by the caller thread in startRecord and stopRecord and read in the recorder's loop;
	 * volatile makes the loop see the change.
	 */
	private volatile boolean isRunning = false;
	private MediaPlayer mMediaPlayer;
	
	private AudioUtil(){
	}
	
	public static AudioUtil getInstance() {
		if(mInstance == null) {
			mInstance = new AudioUtil();
		}
		return mInstance;
	}
	
	public String startRecord() {
		String fileName = null;
		// While a recording is in progress, a second call returns null instead of a file name.
		if(isRunning) {
			return fileName;
		}
		fileName = System.currentTimeMillis()+".amr";
		isRunning = true;
		AudioRecorder mAudioRecorder = new AudioRecorder();
		mAudioRecorder.setFileName(fileName);
		mAudioRecorder.start();
		return fileName;
	}
	
	public void stopRecord() {
		isRunning = false;
	}
	
	public void playAudio(String fileName) {
		if(fileName == null) return;
		if(mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}else {
			if(mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				return;
			}else {
				mMediaPlayer.release();
				mMediaPlayer = null;
				mMediaPlayer = new MediaPlayer();
			}
		}
		FileInputStream fis = null;
		try {
			Object f = File.openFile(FileDIr + fileName);
			// A missing file returns early; the finally block still runs with fis null.
			if(!File.isExisted(f)) return;
			fis = (FileInputStream)File.openInputStream(f);
			mMediaPlayer.setDataSource(fis.getFD());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				// 关闭流
				if(fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	private class AudioRecorder extends Thread{
		private String mFileName;
		public void setFileName(String fileName) {
			mFileName = fileName;
		}
		@Override
		public void run() {
			mAmrEncoder = new AmrEncoder();
			
			int minBufferSize = AudioRecord.getMinBufferSize(SampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if(L.DEBUG) {
				L.d(Tag, "MinBufferSize - " + minBufferSize);
			}
			// Forces the internal buffer to at least 2560 bytes, which is 1280 samples or 160 ms
			// at 8000 Hz 16-bit mono.
			minBufferSize = Math.max(2560, minBufferSize);
			AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SampleRateInHz, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
			mAudioRecord = audioRecord;
			byte[] readBuffer = new byte[2560];
			byte[] writeBuffer = new byte[1280];
			int readLength = 0;
			int encodeLength = 0;
			
			Object file = File.openFile(FileDIr + mFileName);
			// If the file cannot be opened, the name already returned by startRecord never gets a
			// file, and the flag is cleared so recording can start again.
			if(file == null) {
				audioRecord.release();
				isRunning = false;
				return;
			}
			OutputStream out = File.openOutputStream(file);
			File.writeFile(out, AMR_HEAD);
			
			try {
				audioRecord.startRecording();
				// record until stopRecord() clears the flag
				while(isRunning) {
					// 320 bytes are 160 16-bit samples, 20 ms of audio at 8000 Hz, which is the
					// span of one AMR frame.
					readLength = audioRecord.read(readBuffer, 0, 320);
					// A negative count is an AudioRecord error code; it is skipped and the loop
					// keeps polling while isRunning holds.
					if(readLength < 0) continue;
					encodeLength = mAmrEncoder.encode(readBuffer, 0, readLength, writeBuffer, 0);
					if(L.DEBUG) {
						L.d(Tag, "readLength: " + readLength + "; encodeLength: " + encodeLength);
					}
					File.writeFile(out, writeBuffer, 0, encodeLength);
				}
				audioRecord.stop();
			} catch (Exception e) {
				// Clearing the flag on failure lets a later startRecord begin a new recording.
				isRunning = false;
				e.printStackTrace();
			}finally {
				audioRecord.release();
				try {
					if(out != null)
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Reads the whole named file from the audio directory; any exception leaves the result null.
	 */
	public byte[] getAudioContent(String fileName) {
		byte[] ret = null;
		InputStream in = null;
		try {
			Object file = File.openFile(FileDIr + fileName);
			in = File.openInputStream(file);
			ret = File.readFile(in);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				// 关闭流
				if(in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}
	
	public String saveAudioContent(InputStream is) {
		// The timestamp name is returned even when the file cannot be opened or the write fails,
		// so callers can get a name with no file behind it.
		String ret = System.currentTimeMillis()+".amr";
		Object file = File.openFile(FileDIr + ret);
		if(file != null) {
			byte[] buffer = File.readFile(is);
			OutputStream file_out = null;
			try {
				file_out = File.openOutputStream(file);
				File.writeFile(file_out, buffer);
			} catch (Exception e) {
			}finally {
				try {
					// 关闭流
					if(file_out != null) {
						file_out.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}

	public String saveAudioContent(String audioContent) {
		String ret = System.currentTimeMillis()+".amr";
		Object file = File.openFile(FileDIr + ret);
		if(file != null) {
			OutputStream file_out = null;
			try {
				file_out = File.openOutputStream(file);
				// String.getBytes uses the platform default charset to turn the content into
				// bytes.
				File.writeFile(file_out, audioContent.getBytes());
			} catch (Exception e) {
			}finally {
				try {
					// 关闭流
					if(file_out != null) {
						file_out.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}
}
