// Stand-in for TeamTalk 5's dk.bearware.Channel: a channel on the voice server (see TeamTalkServer).
package dk.bearware;

public class Channel {
    public int nChannelID;
    public int nParentID;
    public String szName = "";
    public String szTopic = "";
    public String szPassword = "";
    public String szOpPassword = "";
    public int nMaxUsers;
    public long nDiskQuota;
    public int uChannelType;
    public AudioCodec audiocodec = new AudioCodec();

    public Channel() {
    }

    // defaultAudioCodec gives the channel an Opus codec; this stand-in has no audio configuration,
    // so defaultAudioCfg changes nothing.
    public Channel(boolean defaultAudioCodec, boolean defaultAudioCfg) {
        if (defaultAudioCodec) {
            audiocodec.nCodec = Codec.OPUS_CODEC;
            audiocodec.nSampleRate = 48000;
            audiocodec.nChannels = 1;
            audiocodec.nBitRate = 32000;
            audiocodec.nTxIntervalMSec = 40;
        }
    }
}
