/*
 * Stand-in for the native echo canceller of the voice library, which no registry serves and which
 * would outgrow its callers: it cancels nothing, and every outgoing frame passes through as
 * processed.
 */
package mobi.normerio.lib.audio;

public final class EchoCancel {
    private boolean open;

    public void open(int deviceProfile, int tail, int mode) {
        open = true;
    }

    public void close() {
        open = false;
    }

    public void setSpeakerMode(boolean speaker) {
    }

    /**
     * Copies the recorded frame to the output: 1 when processed, -1 when the canceller is closed.
     */
    public int echoCancelOutgoingAudio(short[] recorded, short[] output, short delay, int flags) {
        if (!open) {
            return -1;
        }
        System.arraycopy(recorded, 0, output, 0, Math.min(recorded.length, output.length));
        return 1;
    }

    public void setIncomingAudio(short[] played) {
    }
}
