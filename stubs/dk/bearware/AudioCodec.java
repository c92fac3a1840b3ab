// Stand-in for TeamTalk 5's dk.bearware.AudioCodec: the codec a channel's voice is sent with.
package dk.bearware;

public class AudioCodec {
    public int nCodec = Codec.NO_CODEC;
    public int nSampleRate;
    public int nChannels;
    public int nBitRate;
    public int nTxIntervalMSec;
}
