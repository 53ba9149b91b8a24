package mobi.normerio.lib.audio;

import java.io.InputStream;

/**
 * Supplies fixed-size frames from a stream read fully into memory at construction, wrapping to the
 * start when the data runs out.
 */
public final class FrameSource {
  private int readOffset = 0;
  private byte[] sourceData;
  /**
   * Every call returns this same array, so a caller that keeps a frame must copy it before the
   * next call.
   */
  private byte[] frameBuffer = new byte[38]; // frame size

  public FrameSource() {
    // load the whole stream into memory
    try {
      InputStream is = AudioVolumeManager.getInstance().openStream();
      // Sizes the buffer from available() and issues a single read.
      sourceData = new byte[is.available()];
      is.read(sourceData);
      is.close();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public byte[] nextFrame() {
    // loop from beginning if no whole frame is left
    if(readOffset + 38 > sourceData.length) {
      readOffset = 0;
    }
    System.arraycopy(sourceData,readOffset,frameBuffer,0,38);
    readOffset += 38;
    return frameBuffer;
  }

}
