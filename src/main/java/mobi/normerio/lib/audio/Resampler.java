/*
 * Doubles the rate of a block of 16-bit samples by linear interpolation, then writes 320 results
 * as byte pairs; write runs resample first.
 */
package mobi.normerio.lib.audio;

import java.io.BufferedOutputStream;
import java.io.IOException;

public final class Resampler {
	private byte[] pcmBuffer = new byte[2];
	private short [] outputSamples = new short[320];

	public void write(short[] input,BufferedOutputStream os) throws IOException {
	  resample(input);
		int v;
		for(int i =0;i<320;i++) {
		  v = outputSamples[i];
		  // Low byte first, so samples go out little-endian.
		  pcmBuffer[0] = (byte) v;
		  pcmBuffer[1] = (byte) (v >> 8);
		  os.write(pcmBuffer);
		}
	}

	// resample 8khz to 16khz
	private void resample(short[] samples) {
		 float ratio;
		 // For 160 inputs p is 320 and ratio 2, so output 5 averages inputs 2 and 3.
		 int p =Math.round(samples.length / 8000.0F * 16000.0F);
		 ratio =p/(float)samples.length;
		 float iFloat,di;
		 short[] x = this.outputSamples;

		 for (int i = 0; i < p; i++) {
		      iFloat = (i / ratio);
		      int k0 = (int) (iFloat);
		      int k1 = 1 + k0;
		      // Clamping keeps the last output inside the input.
		      if(k1>=samples.length) { k1 = samples.length -1;}
		      di =  iFloat - k0;
		      double v = samples[k0] + (samples[k1] - samples[k0]) * di;
		      x[i] = (short)v;
		 }
	}
}
