/*
 * Fills five spinners (codec type, sample rate, channels, bit rate and transmit interval) from
 * LabelValueAdapters of fixed label/value pairs, and preselects each one from the incoming
 * AudioCodec. On Save, each spinner's selected value is written back into that same codec object,
 * which is then set on the channel and returned. Leaving without Save returns no data, so the
 * caller keeps what it had. The adapters must be filled before setSpinner runs, because the
 * preselection index is looked up in them.
 */
package com.quanolix.net.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.quanolix.net.R;
import com.quanolix.net.managers.Utils;

import app.adapter.LabelValueAdapter;
import dk.bearware.AudioCodec;
import dk.bearware.Channel;
import dk.bearware.Codec;

/**
 * Picks the audio codec of a channel. Started by ChannelPropActivity with the channel and its codec
 * as Gson extras; Save returns RESULT_OK with both, the channel's audiocodec set to the picked codec.
 */
public class AudioCodecActivity extends AppCompatActivity {
    /**
     * Read from the starting intent; the caller only sees changes made here through the result
     * intent.
     */
    Channel channel;
    AudioCodec codec;
    Spinner codecSpin, sampleRateSpin, channelsSpin, bitRateSpin, txIntervalSpin;
    LabelValueAdapter codecAdapter, sampleRateAdapter, channelsAdapter, bitRateAdapter, txIntervalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_codec);

        channel = Utils.getChannelExtra(getIntent());
        codec = Utils.getAudioCodecExtra(getIntent());

        codecSpin = findViewById(R.id.audcodec_codec_spin);
        sampleRateSpin = findViewById(R.id.audcodec_samplerate_spin);
        channelsSpin = findViewById(R.id.audcodec_channels_spin);
        bitRateSpin = findViewById(R.id.audcodec_bitrate_spin);
        txIntervalSpin = findViewById(R.id.audcodec_txinterval_spin);

        codecAdapter = newAdapter();
        // Rows are added in this order, so a codec value not among these four opens on "Tanpa
        // codec".
        codecAdapter.add("Tanpa codec", Codec.NO_CODEC);
        codecAdapter.add("Speex", Codec.SPEEX_CODEC);
        codecAdapter.add("Speex VBR", Codec.SPEEX_VBR_CODEC);
        codecAdapter.add("Opus", Codec.OPUS_CODEC);

        sampleRateAdapter = newAdapter();
        // A sample rate outside these four makes setSpinner open on the first row, 8000 Hz.
        for (int rate : new int[]{8000, 16000, 32000, 48000})
            sampleRateAdapter.add(rate + " Hz", rate);

        channelsAdapter = newAdapter();
        channelsAdapter.add("Mono", 1);
        channelsAdapter.add("Stereo", 2);

        bitRateAdapter = newAdapter();
        for (int rate : new int[]{16000, 32000, 64000, 128000})
            bitRateAdapter.add(rate / 1000 + " kbps", rate);

        txIntervalAdapter = newAdapter();
        for (int msec : new int[]{20, 40, 60, 80, 100})
            txIntervalAdapter.add(msec + " ms", msec);

        setSpinner(codecSpin, codecAdapter, codec.nCodec);
        setSpinner(sampleRateSpin, sampleRateAdapter, codec.nSampleRate);
        setSpinner(channelsSpin, channelsAdapter, codec.nChannels);
        setSpinner(bitRateSpin, bitRateAdapter, codec.nBitRate);
        setSpinner(txIntervalSpin, txIntervalAdapter, codec.nTxIntervalMSec);

        findViewById(R.id.audcodec_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field reads the value of its spinner's selected row and passes the codec's
                // current value as the fallback argument to valueAt.
                codec.nCodec = codecAdapter.valueAt(codecSpin.getSelectedItemPosition(), codec.nCodec);
                codec.nSampleRate = sampleRateAdapter.valueAt(sampleRateSpin.getSelectedItemPosition(), codec.nSampleRate);
                codec.nChannels = channelsAdapter.valueAt(channelsSpin.getSelectedItemPosition(), codec.nChannels);
                codec.nBitRate = bitRateAdapter.valueAt(bitRateSpin.getSelectedItemPosition(), codec.nBitRate);
                codec.nTxIntervalMSec = txIntervalAdapter.valueAt(txIntervalSpin.getSelectedItemPosition(), codec.nTxIntervalMSec);
                // The codec is set on the channel and also returned separately, so the caller can
                // read it either way.
                channel.audiocodec = codec;

                Intent result = Utils.putAudioCodecExtra(new Intent(), codec);
                result = Utils.putChannelExtra(result, channel);
                // RESULT_OK is only ever set here, so a result of OK always means the user saved.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    LabelValueAdapter newAdapter() {
        return new LabelValueAdapter(this, android.R.layout.simple_spinner_item, android.R.id.text1);
    }

    // Selects the row holding value, or the first row when the value is not listed.
    void setSpinner(Spinner spinner, LabelValueAdapter adapter, int value) {
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.indexOfValue(value, 0));
    }
}
