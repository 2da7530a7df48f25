/*
 * Decodes an in-memory compressed audio clip into 16-bit PCM blocks by first writing the bytes to
 * a private file and pointing MediaExtractor at that file's descriptor. The constructor writes the
 * file, selects the first audio track and starts a MediaCodec decoder. readShortData pumps input
 * and output until a block is ready. destroy releases the codec and extractor and deletes the
 * file. At API level 20 and below, codec buffers are fetched through the older buffer arrays.
 */
package melratec.rusdk.ruaudio;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class RuAudioDecoderOldSDK 
{
	private static final String TAG = "RuAudioDecoder";
	/**
	 * Shared by all instances. Each decoder takes the next number, so concurrent decoders write to
	 * different files.
	 */
	private static int k_FILE_ID = 0;
	private static final Object k_FILE_LOCK = new Object();

	private MediaExtractor m_extractor = new MediaExtractor();
	private MediaCodec m_decoder;
	private boolean m_bInputEOF;		
	private MediaFormat m_inputFormat;	
	private MediaCodec.BufferInfo	m_info = new MediaCodec.BufferInfo();
	private Context 		m_context;
	private String 			m_filename = "";
	
    private int k_TIME_OUT = 1;

	/**
	 * True below API level 24 (Android N).
	 */
	public static boolean GetUseOldDecoder()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}
	
    /**
     * True up to API level 20, where MediaCodec lacks the per-index getInputBuffer and
     * getOutputBuffer methods and the buffer arrays must be used instead.
     */
    public static boolean UseLegacyMode() { return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH; }     
    
    public RuAudioDecoderOldSDK(byte [] inputAudio,Context context)
    {	
    	try
    	{
    		m_context = context;    		
    		// The lock makes reading and incrementing the counter a single step. The first decoder
    		// gets decodefile_0.mp3 and the next gets decodefile_1.mp3, so two threads never share
    		// a name.
    		synchronized (k_FILE_LOCK)
			{
		    	m_filename = "decodefile_"+k_FILE_ID+".mp3";
		    	k_FILE_ID++;
			}
    		
    		// the data is written to a private file so the extractor can read it from a file descriptor
    		FileOutputStream os = m_context.openFileOutput(m_filename,Context.MODE_PRIVATE);
    		os.write(inputAudio);
    		os.close();
    		    		
    		// The extractor reads from a file descriptor, so the file is reopened for reading only
    		// after it has been fully written and closed.
    		FileInputStream is = m_context.openFileInput(m_filename);
	    	m_extractor.setDataSource(is.getFD());
	
	        int numTracks = m_extractor.getTrackCount();
	        for (int i = 0; i < numTracks; ++i) 
	        {
	            MediaFormat format = m_extractor.getTrackFormat(i);   
	            String mime = format.getString(MediaFormat.KEY_MIME);
	            if (mime.startsWith("audio/")) 
	            {
	                // process our audio here
	                m_extractor.selectTrack(i);
	                m_decoder = MediaCodec.createDecoderByType(mime);
	                m_decoder.configure(format, null, null, 0  /* Decoder */);
	                m_inputFormat = format;
	                break;
	            }
	        }
	        // Without an audio track, m_decoder stays null and readShortData returns null right
	        // away. Exceptions in the constructor are only logged.
	        if (m_decoder != null) 
	        {
	            m_decoder.start();
	            m_bInputEOF = false;
	        }
    	}catch(Exception e){ DebugOutput("RuAudioDecoder failed: " + e.toString()); }
    }
    
    private void DebugOutput(String Message) 
    { 
    	Log.i(TAG, Message);
    }
    
    // keeps pumping the decoder until a block of samples is ready or the decoder is gone
    private short[] readShortData()
    {
    	while(true)
    	{    	
	    	if(m_decoder == null)
	    	{
	    		return null;
	    	}
	    	
	        if (!m_bInputEOF) 
	        {
	            int inputBufIndex = m_decoder.dequeueInputBuffer(k_TIME_OUT);
	            if (inputBufIndex >= 0) 
	            {
	            	ByteBuffer inputBuffer;
	            	if(UseLegacyMode())
	            	{
	                    inputBuffer = m_decoder.getInputBuffers()[inputBufIndex];
	            	}
	            	else
	            	{
	                    inputBuffer = m_decoder.getInputBuffer(inputBufIndex);
	            	}          
	            	
	                int sampleSize = m_extractor.readSampleData(inputBuffer, 0);
	                // A negative sample size means the extractor is drained. An empty
	                // end-of-stream buffer is queued, and input stops.
	                if (sampleSize < 0) 
	                {
	                    m_decoder.queueInputBuffer(inputBufIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
	                    m_bInputEOF = true;
	                } 
	                else 
	                {
	                    m_decoder.queueInputBuffer(inputBufIndex, 0, sampleSize, m_extractor.getSampleTime(), 0);
	                    m_extractor.advance();
	                }                
	            }
	        }
	        m_info.set(0, 0, 0, 0);
	        int outputBufIndex = m_decoder.dequeueOutputBuffer(m_info, k_TIME_OUT);
	        if (outputBufIndex >= 0) 
	        {    
	        	short [] newBuf = null;
	            ByteBuffer outBuffer;
	            if(UseLegacyMode())
	            {
		            outBuffer = m_decoder.getOutputBuffers()[outputBufIndex];
	            }
	            else
	            {
		            outBuffer = m_decoder.getOutputBuffer(outputBufIndex);
	            }
	            if(m_info.size > 0)
	            {
	            	// 16-bit little-endian PCM at two bytes per sample, so an 8192-byte block
	            	// yields 4096 shorts.
	            	newBuf = new short[m_info.size/2];
	            	ShortBuffer shortBuffer = outBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
	            	shortBuffer.get(newBuf);
	            }
	            m_decoder.releaseOutputBuffer(outputBufIndex, false);
	            // The last block is still returned after destroy. The next call finds the decoder
	            // null and returns null.
	            if((m_info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            	{
	            	destroy();
            	}
	            
	            if(newBuf != null)
	            {
	            	return newBuf;
	            }
	        } 
    	}
    }
    
    public void destroy()
	{
    	// A failure in stop or release is logged rather than thrown, but it skips the deleteFile
    	// call below.
    	try
    	{
	    	if (m_decoder != null) 
	        {
	            m_decoder.stop();
	            m_decoder.release();
	            m_decoder = null;
	        }
	    	if (m_extractor != null) 
	        {
	    		m_extractor.release();
	    		m_extractor = null;
	        }
	    	// The decode file is deleted only here, so it stays on disk until end of stream is
	    	// reached or destroy is called.
	    	m_context.deleteFile(m_filename);
    	}
    	catch(Exception e){ DebugOutput("RuAudioDecoder failed: " + e.toString()); }
	}
    
    public int getNumChannels()
    {
    	return m_inputFormat == null ? 0 : m_inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }
    
    public int getSampleRate()
    {
    	return m_inputFormat == null ? 0 : m_inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }
}
