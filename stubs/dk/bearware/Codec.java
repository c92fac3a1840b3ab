// Stand-in for TeamTalk 5's dk.bearware.Codec: the codec kinds of AudioCodec.nCodec.
package dk.bearware;

public interface Codec {
    int NO_CODEC = 0;
    int SPEEX_CODEC = 1;
    int SPEEX_VBR_CODEC = 2;
    int OPUS_CODEC = 3;
}
