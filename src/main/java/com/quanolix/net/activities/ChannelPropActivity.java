/*
 * Edits the properties of an existing channel, or fills in a new one, and sends the result to the
 * server through the TeamTalk client held by the bound NMService. onStart binds to the service.
 * onServiceConnected then picks the channel, fills the form through syncForm(false) and wires the
 * audio codec button. The update menu item copies the form back with syncForm(true) and issues
 * doUpdateChannel or doMakeChannel, keeping the command id in pendingCmdId for onCmdError. The
 * channel topic holds four '#'-separated parts (name, topic, level, logo) that syncForm reads
 * through Utils and rebuilds. The last level index picked in the dialog is kept in
 * SharedPreferences.
 */
package com.quanolix.net.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quanolix.net.R;
import com.quanolix.net.fcm.NMService;
import com.quanolix.net.fcm.NMServiceConnection;
import com.quanolix.net.managers.Utils;

import com.bumptech.glide.request.transition.Transition;
import connection.ServiceConnectionListener;
import dk.bearware.BannedUser;
import dk.bearware.Channel;
import dk.bearware.ChannelType;
import dk.bearware.ClientErrorMsg;
import dk.bearware.RemoteFile;
import dk.bearware.ServerProperties;
import dk.bearware.TeamTalkBase;
import dk.bearware.TextMessage;
import dk.bearware.User;
import dk.bearware.UserAccount;
import events.ClientEventListener;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.target.CustomTarget;

public class ChannelPropActivity extends AppCompatActivity implements ServiceConnectionListener, ClientEventListener {
    /**
     * Set in onServiceConnected and null until the binding completes; the menu handler and the
     * codec button read teamTalk and service through it.
     */
    NMService service;
    NMServiceConnection serviceConnector;
    /**
     * The channel being edited. It is chosen only while still null in onServiceConnected, is
     * replaced by the copy returned from the codec screen, and is written by syncForm(true) before
     * each command.
     */
    Channel channel;
    TeamTalkBase teamTalk;
    /**
     * Id returned by the last doUpdateChannel or doMakeChannel. The update branch treats a
     * negative value, and the create branch any value not above zero, as a failed send. onCmdError
     * compares against it and resets it to 0.
     */
    int pendingCmdId = 0;
    /**
     * Stays null until OK is pressed in the level dialog and is not restored from
     * SharedPreferences, so every new instance of the screen starts with it null.
     */
    String selectedLevelName; // Menyimpan nama level yang dipilih

    // Metode untuk mendapatkan level yang disimpan dari SharedPreferences
    private int getSavedLevel() {
        // Index into the dialog's levels array: 0 to 9 stand for "Level 1" to "Level 10" and 10
        // for the empty entry. It is 0 when nothing was saved yet.
        SharedPreferences preferences = getSharedPreferences("LevelPrefs", MODE_PRIVATE);
        return preferences.getInt("selectedLevel", 0); // Level default adalah 0
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the form stays empty until onServiceConnected has a channel
        // to show.
        setContentView(R.layout.activity_channel_prop);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.channel_prop, menu);

        //when creating new channel is it possible to use updateBtn for creating
        Bundle extras = getIntent().getExtras();
        // A "channelid" of 0, which getInt also returns when the key is absent, marks a new
        // channel. The update item is relabelled as create, and onOptionsItemSelected then sends
        // doMakeChannel for it.
        int chanid = extras.getInt("channelid");
        if(chanid == 0) {
            menu.findItem(R.id.action_updatechannel).setTitle(getResources().getString(R.string.action_createchannel));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id) {
            case R.id.action_updatechannel :
                try {
                    // On unparsable numbers the toast shows and break skips sending. Name, topic
                    // and passwords were already copied onto channel before the parse failed, so
                    // they stay changed.
                    syncForm(true);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Maksimal pengguna dan kuota disk harus berupa angka", Toast.LENGTH_LONG).show();
                    break;
                }
                // A positive id updates that channel on the server. Any other id creates a new
                // channel under channel.nParentID.
                if(channel.nChannelID > 0) {
                    // Only a failed send is handled here. Success arrives later through
                    // onCmdSuccess, which closes the activity.
                    if((pendingCmdId = teamTalk.doUpdateChannel(channel)) <0) {
                        Toast.makeText(this, getResources().getString(R.string.text_con_cmderr), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    syncForm(true);
                    if((pendingCmdId = teamTalk.doMakeChannel(channel))>0) {
                        // The channel is handed to the service only when a positive command id
                        // came back.
                        service.setCreatedChannel(channel);
                    }
                    else
                        Toast.makeText(this, getResources().getString(R.string.text_con_cmderr), Toast.LENGTH_LONG).show();

                }
                break;
            case android.R.id.home :
                // Home/up leaves without sending anything and reports RESULT_CANCELED to the
                // caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default :
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onServiceConnected(NMService service) {
        this.service = service;
        this.teamTalk = service.getTeamTalk();
        // Registration routes command results to onCmdSuccess and onCmdError. onStop undoes it
        // through onServiceDisconnected.
        service.registerListener(this);

        // Only the first connection picks the channel, so an edited or codec-returned channel
        // survives a rebind after onStop and onStart.
        if(channel == null) {
            int chanid = getIntent().getExtras().getInt("channelid");
            int parentid = getIntent().getExtras().getInt("parentid");
            // Existing channel: looked up by id in the service's channel map. New channel: built
            // under parentid, with nMaxUsers taken from the server's limit when the server
            // properties can be read.
            if(chanid > 0) {
                channel = service.getChannels().get(chanid);
            }
            else if(parentid > 0) {
                channel = new Channel(true, true);
                channel.nParentID = parentid;
                ServerProperties srvprop = new ServerProperties();
                if (service.getTeamTalk().getServerProperties(srvprop))
                    channel.nMaxUsers = srvprop.nMaxUsers;
            }
        }

        // Must run after channel is set, because syncForm reads channel directly in both
        // directions.
        syncForm(false);

        // Before launching, the form is copied into channel so the codec screen receives the
        // current edits along with the codec. A parse failure aborts the launch with the same
        // toast as the update item.
        View.OnClickListener audioCodecListener = v -> {
            switch (v.getId()) {
                case R.id.setup_audcodec_btn:
                    Intent audcodec_dlg = new Intent(ChannelPropActivity.this, AudioCodecActivity.class);
                    audcodec_dlg = Utils.putAudioCodecExtra(audcodec_dlg, channel.audiocodec);
                    try {
                        syncForm(true);
                    } catch (NumberFormatException e) {
                        Toast.makeText(ChannelPropActivity.this, "Maksimal pengguna dan kuota disk harus berupa angka", Toast.LENGTH_LONG).show();
                        break;
                    }
                    audcodec_dlg = Utils.putChannelExtra(audcodec_dlg, channel);
                    // The reply comes back through onActivityResult, which does not check request
                    // code 1.
                    startActivityForResult(audcodec_dlg, 1);
                    break;
            }
        };
        findViewById(R.id.setup_audcodec_btn).setOnClickListener(audioCodecListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(resultCode == RESULT_OK) {
            // Any RESULT_OK result replaces channel with the copy sent back, sets its codec from
            // the separate codec extra and refills the form. Other results leave both untouched.
            channel = Utils.getChannelExtra(intent);
            channel.audiocodec = Utils.getAudioCodecExtra(intent);
            syncForm(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The connector is created once and reused, and isBound prevents a second bind when
        // onStart runs again. A failed bind is only logged, so the form stays empty.
        if(serviceConnector == null)
            serviceConnector = new NMServiceConnection(this);
        if( !serviceConnector.isBound() ) {
            if( !bindService(new Intent(getApplicationContext(), NMService.class), serviceConnector, Context.BIND_AUTO_CREATE)) {
                Log.e("bearware", "Failed to bind to TeamTalk service");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregisters the listener before unbinding, so command results after stop are not
        // delivered here. The bound flag is cleared by hand so the next onStart binds again.
        if(serviceConnector.isBound()) {
            onServiceDisconnected(service);
            unbindService(serviceConnector);
            serviceConnector.setBound(false);
        }
    }

    /**
     * true copies the form into channel; false copies channel into the form. Both directions first
     * rewire the level button and redraw the level badge and the logo from the channel's current
     * topic, so these show the topic as it was before this call's copy.
     */
    void syncForm(boolean to_channel) {
        final EditText channo = (EditText) findViewById(R.id.channomor);
        final EditText channame = (EditText) findViewById(R.id.channame);
        final EditText chantopic = (EditText) findViewById(R.id.chantopic);
        final EditText chanpasswd = (EditText) findViewById(R.id.chanpasswd);
        final EditText chanoppasswd = (EditText) findViewById(R.id.chanoppasswd);
        final EditText chanmaxusers = (EditText) findViewById(R.id.chanmaxusers);
        final EditText chandiskquota = (EditText) findViewById(R.id.chandiskquota);
        final EditText editbgchannel = (EditText) findViewById(R.id.editbgchannel);
        final EditText editlogo = (EditText) findViewById(R.id.editlogo);
        final CheckBox chan_permanent = (CheckBox) findViewById(R.id.chan_permanent);
        final CheckBox chan_nointerrupt = (CheckBox) findViewById(R.id.chan_nointerrupt);
        final CheckBox chan_classroom = (CheckBox) findViewById(R.id.chan_classroom);
        final CheckBox chan_oprecvonly = (CheckBox) findViewById(R.id.chan_oprecvonly);
        final CheckBox chan_novoiceact = (CheckBox)findViewById(R.id.chan_novoiceact);
        final CheckBox chan_noaudiorecord = (CheckBox) findViewById(R.id.chan_noaudiorecord);
        final ImageView imglevelchannel = (ImageView) findViewById(R.id.imglevelchannel);
        Button btnSetLevel = findViewById(R.id.setlvlchannel);

        // The level part of the current topic. It is reused unchanged when an existing channel is
        // saved without a new pick.
        String level = Utils.getTopicPart2(getBaseContext(),channel);

        // Menetapkan OnClickListener pada btnSetLevel
        btnSetLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Eleven entries: indexes 0 to 9 are the ten levels and index 10 is the empty
                // entry, which writes no level. The dialog opens checked on the saved index.
                final String[] levels = {"Level 1", "Level 2", "Level 3", "Level 4", "Level 5","Level 6", "Level 7", "Level 8", "Level 9", "Level 10",""};
                // A one-element array so the inner listeners can change the value, since a
                // captured local must be effectively final.
                final int[] selectedLevel = {getSavedLevel()}; // Menginisialisasi dengan level yang disimpan

                AlertDialog.Builder builder = new AlertDialog.Builder(ChannelPropActivity.this);
                builder.setTitle("Pilih Level");
                builder.setSingleChoiceItems(levels, selectedLevel[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedLevel[0] = which; // Update selectedLevel saat pengguna memilih
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK sets selectedLevelName for the next syncForm(true) and saves the
                        // index for later dialogs and new channels. Cancel changes neither. The
                        // badge keeps showing the topic's level until the topic itself changes.
                        selectedLevelName = levels[selectedLevel[0]]; // Ambil nama level yang dipilih dari array
                        Toast.makeText(ChannelPropActivity.this, "Level terpilih: " + selectedLevelName, Toast.LENGTH_SHORT).show();
                        saveLevel(selectedLevel[0]); // Simpan level yang dipilih
                    }
                });
                builder.setNegativeButton("Batal", null);
                builder.show();
            }
        });




        // An empty level hides the badge. Text outside "Level 1" to "Level 10" leaves it visible
        // with whatever background it already had.
        if (level.isEmpty()) {
            imglevelchannel.setVisibility(View.GONE);
        } else {
            imglevelchannel.setVisibility(View.VISIBLE);
            if (level.equals("Level 1")) {
                imglevelchannel.setBackgroundResource(R.drawable.level_1);
            }
            else if (level.equals("Level 2")){
                imglevelchannel.setBackgroundResource(R.drawable.level_2);
            }
            else if (level.equals("Level 3")){
                imglevelchannel.setBackgroundResource(R.drawable.level_3);
            }
            else if (level.equals("Level 4")){
                imglevelchannel.setBackgroundResource(R.drawable.level_4);
            }
            else if (level.equals("Level 5")){
                imglevelchannel.setBackgroundResource(R.drawable.level_5);
            }
            else if (level.equals("Level 6")){
                imglevelchannel.setBackgroundResource(R.drawable.level_6);
            }
            else if (level.equals("Level 7")){
                imglevelchannel.setBackgroundResource(R.drawable.level_7);
            }
            else if (level.equals("Level 8")){
                imglevelchannel.setBackgroundResource(R.drawable.level_8);
            }
            else if (level.equals("Level 9")){
                imglevelchannel.setBackgroundResource(R.drawable.level_9);
            }
            else if (level.equals("Level 10")){
                imglevelchannel.setBackgroundResource(R.drawable.level_10);
            }
        }

        final ImageView logochannel = (ImageView) findViewById(R.id.logochannel);
        try {
            // The fourth topic part is the logo URL. Glide loads it asynchronously and sets it as
            // the view's background when ready. An exception while starting the load is swallowed
            // and leaves the logo as it was.
            String logoUrl = Utils.getTopicPart3(getBaseContext(),channel);
            Glide.with(this.getBaseContext()).asDrawable().load(logoUrl).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    logochannel.setBackground(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {}
            });

        } catch(Exception e){
            // do nothing
        }

        if(to_channel) {
            channel.szName = channo.getText().toString();
            // Topic layout is name#topic#level#logo. With no level picked an existing channel
            // keeps its own level; a new one with name "Lobby", topic "Hi" and saved index 0
            // gets "Lobby#Hi#Level 1#" followed by the logo text (saved index 10, the empty
            // entry, gives no level).
            channel.szTopic = channame.getText().toString() + "#" + chantopic.getText().toString() + "#" + ((selectedLevelName == null) ? (channel.nChannelID > 0 ? level : getSavedLevel() < 10 ? "Level " + (getSavedLevel() + 1) : "") : selectedLevelName) + "#" + editlogo.getText().toString();
            channel.szPassword = chanpasswd.getText().toString();
            channel.szOpPassword = chanoppasswd.getText().toString();
            // Both fields must hold whole numbers; parseInt and parseLong throw
            // NumberFormatException on empty or non-numeric text, which the callers catch.
            channel.nMaxUsers = Integer.parseInt(chanmaxusers.getText().toString());
            channel.nDiskQuota = Long.parseLong(chandiskquota.getText().toString());
            // The form shows the quota in units of 1024 of nDiskQuota: typing 5 stores 5120, and
            // the read path divides 5120 back to 5.
            channel.nDiskQuota *= 1024;

            // Each checkbox sets or clears only its own bit, so other bits in uChannelType are
            // kept. Unchecking permanent on a permanent plus classroom channel leaves classroom
            // set.
            if(chan_permanent.isChecked())
                channel.uChannelType |= ChannelType.CHANNEL_PERMANENT;
            else
                channel.uChannelType &= ~ChannelType.CHANNEL_PERMANENT;

            if(chan_nointerrupt.isChecked())
                channel.uChannelType |= ChannelType.CHANNEL_SOLO_TRANSMIT;
            else
                channel.uChannelType &= ~ChannelType.CHANNEL_SOLO_TRANSMIT;

            if(chan_classroom.isChecked())
                channel.uChannelType |= ChannelType.CHANNEL_CLASSROOM;
            else
                channel.uChannelType &= ~ChannelType.CHANNEL_CLASSROOM;

            if(chan_oprecvonly.isChecked())
                channel.uChannelType |= ChannelType.CHANNEL_OPERATOR_RECVONLY;
            else
                channel.uChannelType &= ~ChannelType.CHANNEL_OPERATOR_RECVONLY;

            if(chan_novoiceact.isChecked())
                channel.uChannelType |= ChannelType.CHANNEL_NO_VOICEACTIVATION;
            else
                channel.uChannelType &= ~ChannelType.CHANNEL_NO_VOICEACTIVATION;

            if(chan_noaudiorecord.isChecked())
                channel.uChannelType |= ChannelType.CHANNEL_NO_RECORDING;
            else
                channel.uChannelType &= ~ChannelType.CHANNEL_NO_RECORDING;

        }
        else {
            // Topic parts 0, 1 and 3 fill channame, chantopic and editlogo, while szName goes into
            // channo. Part 2, the level, appears only as the badge.
            String chantext = Utils.getTopicPart1(getBaseContext(),channel);
            String channameText = Utils.getTopicPart0(getBaseContext(),channel);
            String chanlogo = Utils.getTopicPart3(getBaseContext(),channel);
            // channo can take focus only when nParentID is above 0.
            channo.setFocusable(channel.nParentID>0);
            channo.setText(channel.szName);
            channame.setText(channameText);
            chantopic.setText(chantext);
            editlogo.setText(chanlogo);
            chanpasswd.setText(channel.szPassword);
            chanoppasswd.setText(channel.szOpPassword);
            chanmaxusers.setText(Integer.toString(channel.nMaxUsers));
            // Integer division drops the remainder: a quota of 1500 shows as 1, and saving the
            // form unchanged stores 1024.
            chandiskquota.setText(Long.toString(channel.nDiskQuota/1024));
            chan_permanent.setChecked((channel.uChannelType & ChannelType.CHANNEL_PERMANENT) != 0);
            chan_nointerrupt.setChecked((channel.uChannelType & ChannelType.CHANNEL_SOLO_TRANSMIT) != 0);
            chan_classroom.setChecked((channel.uChannelType & ChannelType.CHANNEL_CLASSROOM) != 0);
            chan_oprecvonly.setChecked((channel.uChannelType & ChannelType.CHANNEL_OPERATOR_RECVONLY) != 0);
            chan_novoiceact.setChecked((channel.uChannelType & ChannelType.CHANNEL_NO_VOICEACTIVATION) != 0);
            chan_noaudiorecord.setChecked((channel.uChannelType & ChannelType.CHANNEL_NO_RECORDING) != 0);

        }
    }

    @Override
    public void onServiceDisconnected(NMService service) {
        // Only unregisters the listener; onStop releases the binding itself.
        service.unregisterListener(this);
    }

    @Override
    public void onCmdSuccess(int cmdId) {
        // Closes with RESULT_OK on any successful command, without comparing cmdId to
        // pendingCmdId.
        setResult(RESULT_OK);
        ChannelPropActivity.this.finish();
    }

    @Override
    public void onCmdError(final int cmdId, final ClientErrorMsg errmsg) {
        // Forgets the command only when its id matches the pending one and shows the server's
        // error; the form stays open.
        if(pendingCmdId == cmdId) {
            pendingCmdId = 0;
            Utils.showClientError(this, errmsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    private void saveLevel(int level) {
        // Uses the same preferences file and key that getSavedLevel reads. apply() updates the
        // in-memory value at once and writes to disk in the background.
        SharedPreferences preferences = getSharedPreferences("LevelPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selectedLevel", level);
        editor.apply();
    }


    // Events this activity does not handle
    @Override
    public void onCmdUserJoinedChannel(User user) {}
    @Override
    public void onCmdUserLeftChannel(User user) {}
    @Override
    public void onCmdFileNew(RemoteFile remoteFile) {}
    @Override
    public void onCmdServerUpdate(ServerProperties serverProperties) {}
    @Override
    public void onCmdMyselfLoggedIn(int cmdId, UserAccount userAccount) {}
    @Override
    public void onCmdUserAccount(UserAccount userAccount) {}
    @Override
    public void onCmdChannelNew(Channel channel) {}
    @Override
    public void onCmdChannelUpdate(Channel channel) {}
    @Override
    public void onCmdMyselfKickedFromChannel(int chanid, User user) {}
    @Override
    public void onCmdUserUpdate(User user) {}
    @Override
    public void onCmdUserLoggedOut(User user) {}
    @Override
    public void onCmdUserLoggedIn(User user) {}
    @Override
    public void onConnectionLost() {}
    @Override
    public void onCmdUserTextMessage(TextMessage textmessage) {}
    @Override
    public void onCmdMyselfLoggedOut() {}
    @Override
    public void onCmdProcessing(int objid, boolean complete) {}
    @Override
    public void onCmdChannelRemove(Channel channel) {}
    @Override
    public void onCmdBannedUser(BannedUser banneduser) {}
    @Override
    public void onCmdFileRemove(RemoteFile remotefile) {}
}
