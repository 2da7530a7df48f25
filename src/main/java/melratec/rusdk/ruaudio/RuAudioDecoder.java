/*
 * Decodes a compressed audio clip held in memory into 16-bit PCM blocks using MediaExtractor and
 * MediaCodec. The class is its own MediaDataSource, so the extractor reads straight from the byte
 * array through getSize and readAt. The constructor picks the first audio track and starts a
 * decoder for it. readShortData then feeds samples in and pulls decoded blocks out until one is
 * ready, and destroy releases both objects, after which no more data is returned. Channel count
 * and sample rate come from the chosen track's format.
 */
package melratec.rusdk.ruaudio;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaDataSource;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class RuAudioDecoder extends MediaDataSource
{
	private static final String TAG = "RuAudioDecoder";
	private MediaExtractor m_extractor = new MediaExtractor();
	private MediaCodec m_decoder;
	/**
	 * Set once the end-of-stream marker has been queued. No more input is fed after that.
	 */
	private boolean m_bInputEOF;		
	private MediaFormat m_inputFormat;	
	private MediaCodec.BufferInfo	m_info = new MediaCodec.BufferInfo();
	/**
	 * The caller's array. readAt copies from it and never writes to it.
	 */
	private byte []			m_inputAudioBuffer;
	
    /**
     * Wait time for the dequeue calls, in microseconds, so each pass of the loop barely blocks.
     */
    private int k_TIME_OUT = 1;
    
    public RuAudioDecoder(byte [] inputAudio,Context context)
    {
    	try
    	{
    		m_inputAudioBuffer = inputAudio;
	    	// Must come before getTrackCount, because the extractor discovers the tracks by
	    	// reading through this object.
	    	m_extractor.setDataSource(this);
	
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
	        // With no audio track, m_decoder stays null and readShortData returns null at once.
	        // Any exception in the constructor is only logged.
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
	                ByteBuffer inputBuffer = m_decoder.getInputBuffer(inputBufIndex);
	                int sampleSize = m_extractor.readSampleData(inputBuffer, 0);
	                // A negative size means the extractor has no samples left, so an empty buffer
	                // carrying the end-of-stream flag is queued instead.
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
	            ByteBuffer outBuffer = m_decoder.getOutputBuffer(outputBufIndex);
	            if(m_info.size > 0)
	            {
	            	// Output is read as 16-bit little-endian PCM at two bytes per sample. A
	            	// 4096-byte block gives 2048 shorts, interleaved across channels.
	            	newBuf = new short[m_info.size/2];
	            	ShortBuffer shortBuffer = outBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
	            	shortBuffer.get(newBuf);
	            }
	            m_decoder.releaseOutputBuffer(outputBufIndex, false);
	            // At end of stream the decoder is torn down right after its last block is
	            // released. That block is still returned, and the next call sees a null decoder
	            // and returns null.
	            if((m_info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            	{
	            	destroy();
            	}
	            
	            // An empty output buffer returns nothing, and the loop keeps pumping.
	            if(newBuf != null)
	            {
	            	return newBuf;
	            }
	        } 
    	}
    }
    
    public void destroy()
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
	}
    
    public int getNumChannels()
    {
    	return m_inputFormat == null ? 0 : m_inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }
    
    public int getSampleRate()
    {
    	return m_inputFormat == null ? 0 : m_inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }
    
    @Override
	public synchronized void close() 
    {
    }

	@Override
	public synchronized long getSize() 
	{
		// The whole clip is the data source, so its size is the array length.
		return m_inputAudioBuffer.length;
	}

	@Override
	public synchronized int readAt(long position, byte[] buffer, int offset, int size) 
	{
		long length = m_inputAudioBuffer.length;
		if (position >= length) 
		{
			return -1; // -1 indicates EOF
		}
		// Clamps a read that runs past the end. With a 1000-byte clip, position 900 and size 200,
		// size becomes 100.
		if (position + size > length) 
		{
			size -= (position + size) - length;
		}
		
		System.arraycopy(m_inputAudioBuffer, (int) position, buffer, offset, size);
        return size;
	}
}
