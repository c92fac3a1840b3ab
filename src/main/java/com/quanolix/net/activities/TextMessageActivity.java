/*
 * Shows a one-to-one chat with the user whose id comes in the "userid" intent extra, and sends
 * messages to that user through the TeamTalk client held by NMService. onStart binds the service.
 * onServiceConnected then loads the partner's User, fills the header through bindViews, attaches a
 * MessageAdapter to the service's message list for that id, wires the send button and registers
 * for events. Outgoing text is stored and sent as the recipient id, a colon and a Utils.encrypt
 * body, and is appended to that same service list; incoming messages only trigger a redraw. onStop
 * unregisters and unbinds, so the next onStart binds again.
 */
package com.quanolix.net.activities;

import connection.ServiceConnectionListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.quanolix.net.R;
import com.quanolix.net.fcm.NMService;
import com.quanolix.net.fcm.NMServiceConnection;
import com.quanolix.net.managers.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import dk.bearware.BannedUser;
import dk.bearware.Channel;
import dk.bearware.ClientErrorMsg;
import dk.bearware.RemoteFile;
import dk.bearware.ServerProperties;
import dk.bearware.TeamTalkBase;
import dk.bearware.TextMessage;
import dk.bearware.TextMsgType;
import dk.bearware.User;
import dk.bearware.UserAccount;

import app.adapter.MessageAdapter;
import app.chat.ButtonEventGuard;
import models.ChatMessage;

import java.util.Vector;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import events.TeamTalkListener;

public class TextMessageActivity extends AppCompatActivity implements
		TeamTalkListener, ServiceConnectionListener {

	MessageAdapter adapter;
	/**
	 * Static, so one value is shared by every instance of this class and is visible from outside
	 * it; each onServiceConnected overwrites it with the service's client.
	 */
	public static TeamTalkBase teamTalk;
	ButtonEventGuard chatHelper;
	NMService service;
	String nickname;
	/**
	 * Filled in place by teamTalk.getUser in onServiceConnected; bindViews reads its nickname and
	 * status message from here.
	 */
	User user = new User();
	TextView statusView;
	TextView usernameView;
	CircleImageView avatarView;
	NMServiceConnection connection;
	ImageButton backButton;

	/**
	 * Builds a user-type ChatMessage from this client to toUserID on channel 0 and sends it. On
	 * success it appends the message to the service's list for toUserID and clears the box; on
	 * failure it shows a toast.
	 */
	private void sendTextMessage(EditText editMessage, TeamTalkBase ttclient, final int toUserID, View v) {
		String strMessageText = editMessage.getText().toString();
		if (strMessageText.isEmpty()) {
			return;
		}
		// myself is null when the service map has no entry for our own id, and then the sender
		// name below becomes an empty string instead of the nickname.
		final User myself = service.getUsers().get(ttclient.getMyUserId());
		final String from_display_name = Utils.getNickname(getBaseContext(), myself);
		final ChatMessage msg = new ChatMessage(myself == null ? "" : from_display_name);
		msg.nMsgType = TextMsgType.MSGTYPE_USER;
		msg.nChannelID = 0;
		msg.nFromUserID = ttclient.getMyUserId();
		// For toUserID 7 the stored text is "7:" followed by whatever Utils.encrypt returns for
		// the id, the fixed marker and the typed text. The same encoded string is what goes into
		// the local list.
		msg.nToUserID = toUserID;

		// recipient id prefix, followed by the encoded body
		msg.szMessage = toUserID + ":" + Utils.encrypt(toUserID + "Obrolan#" + strMessageText);
		// send text message
		if (ttclient.sendTextMessage(msg) > 0) {
			// Reached only when sendTextMessage returned a positive value; the sent message is added to
			// the service's list for the recipient so it appears in the conversation.
			Vector<ChatMessage> usrMsgs = service.getUserTextMessages(toUserID);
			usrMsgs.add(msg);
			// The box is cleared only on success, so after a failed send the typed text stays in
			// the box.
			editMessage.setText("");
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(TextMessageActivity.this,
					R.string.err_send_text_message, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Splits szStatusMsg on '|'. Field 0 becomes the status line, field 2 picks the avatar loader,
	 * and field 3 is the image source unless it equals "default". For "Away|a|short|pic" the
	 * status reads "Away", and tkn "short" has 5 characters, so Picasso puts the bundled
	 * profile_image into the avatar. With "default" in field 3 the avatar keeps its layout image.
	 */
	private void bindViews() {
		statusView = findViewById(R.id.txtStatus);
		usernameView = findViewById(R.id.txtUsername);
		avatarView = findViewById(R.id.imageView);
		usernameView.setText(user.szNickname);
		nickname = user.szNickname;

		String japritarAndTingkat = user.szStatusMsg;
		String[] statusFields = japritarAndTingkat.split("\\|");
		if (TextUtils.isEmpty(statusFields[0])) {
			statusView.setText("");
		}else  {
			statusView.setText(statusFields[0]);
		}

		// A status with fewer than four fields makes the index reads throw. The catch below only
		// logs, so the name and status text set above stay and the avatar is left untouched.
		try {
			if (!statusFields[3].equals("default")){
				String imageUrl = statusFields[3];
				String tkn = statusFields[2];
				if (tkn.length() > 10) { //aktif kan menggunkan glide instead of picasso
					RequestOptions requestOptions = new RequestOptions();
					// Glide loads imageUrl with automatic disk caching and shows profile_image
					// while the load runs.
					Glide.with(getBaseContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.profile_image).into(avatarView);
				}else {
					Picasso.get().load(R.drawable.profile_image).fit().placeholder(R.drawable.profile_image).into(avatarView);
				}
			}
		}catch (Exception exception){
			try {
				Log.e("VoiceChatApp", "XPath failed: " + exception);
			}catch (Exception ex){
				Log.e("VoiceChatApp", "XPath failed: " + ex);
			}
		}
	}
	@Override
	public void onTextMessage(TextMessage msg) {
		// The partner id is read from the intent extras on every call instead of being kept in a
		// field.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		int userid = extras.getInt("userid");
		// Only a user-type message from this conversation's partner causes a redraw, and only once
		// onServiceConnected has built the adapter. The method adds nothing to the list itself.
		if((adapter != null) && 
			(msg.nFromUserID == userid) && 
			(msg.nMsgType == TextMsgType.MSGTYPE_USER)) {

			// The guard is told to suppress events before the redraw, and its reset is requested
			// only after notifyDataSetChanged returns.
			chatHelper.suppressEvents();
			adapter.notifyDataSetChanged();
			chatHelper.resetSuppressionAsync();
		}

	}

	@Override
	public void onChannelUpdate(Channel channel) {
	}

	@Override
	public void onChannelCreated(Channel channel) {
	}

	@Override
	public void onChannelRemoved(Channel channel) {
	}

	@Override
	public void onUserLoggedIn(User user) {
	}

	@Override
	public void onUserLoggedOut(User user) {
	}

	@Override
	public void onUserAccountNew(UserAccount useraccount) {
	}

	@Override
	public void onUserAccount(int nCmdId, UserAccount useraccount) {
	}

	@Override
	public void onUserUpdate(User user) {
		// An update for any user, not just the partner, recomputes the title.
		updateTitle();
	}

	/**
	 * The title is the title_activity_text_message string, then " - ", then the partner's nickname
	 * from Utils.getNickname. If the service has no entry for the id, the title stays as it was.
	 * It reads the service field, so it cannot run before onServiceConnected has stored it.
	 */
	void updateTitle() {
		String title = getResources().getString(R.string.title_activity_text_message);
	
		int userid = getIntent().getExtras().getInt("userid");
		User user = service.getUsers().get(userid);
		if(user != null) {
			setTitle(title + " - " + Utils.getNickname(getBaseContext(), user));
		}
	}
	
    @Override
    public void onFileAdded(RemoteFile file) {
    }

    @Override
    public void onFileRemoved(RemoteFile file) {
    }
	
	/**
	 * finish() does not stop this method, so after a failed lookup the rest of it still runs: the
	 * adapter, send button and listener are still set up for this userid.
	 */
	@Override
	public void onServiceConnected(NMService service) {
	
		// Stored first, because updateTitle and sendTextMessage both read this field later.
		this.service = service;

		teamTalk = service.getTeamTalk();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		int userid = extras.getInt("userid");

		// bindViews reads the user field, so it runs only when teamTalk.getUser returns true.
		if (!teamTalk.getUser(userid, user)) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			bindViews();
		}
		
		// This is the same client as teamTalk above, fetched again. The send lambda captures this
		// local together with userid.
		TeamTalkBase ttclient = service.getTeamTalk();
		// The adapter is built over the service's message list for userid, the list that
		// sendTextMessage appends to. It also gets our own id and chatHelper, which onCreate
		// created.
		adapter = new MessageAdapter(getBaseContext(), chatHelper, service.getUserTextMessages(userid), ttclient.getMyUserId());

		ListView lstview = findViewById(R.id.user_im_listview);

		// Always-scroll mode, so the list jumps to the newest row on every data change.
		lstview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		lstview.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		final ImageButton btnSend = findViewById(R.id.user_im_sendbtn);
		final EditText editMessage = findViewById(R.id.user_im_edittext);
		btnSend.setOnClickListener(v -> {
			sendTextMessage(editMessage, ttclient, userid, v);
		});

		// Registered after the adapter exists, so onTextMessage finds it set. onStop undoes this
		// through onServiceDisconnected.
		service.registerListener(this);

		updateTitle();
	}
	@Override
	public void onServiceDisconnected(NMService service) {

		// onStop also calls this directly with the stored service. It only removes the listener;
		// the unbinding is done by onStop.
		service.unregisterListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_message);
		backButton = findViewById(R.id.btnback_message);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Created here, before the service can connect, because onServiceConnected passes it to
		// the adapter.
		chatHelper = new ButtonEventGuard(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.text_message, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        
        
        // The connection object is created once and then reused across stop and start cycles.
        if(connection == null)
            connection = new NMServiceConnection(this);
        
        // Binds only when not already bound. A false return from bindService is only logged.
        if(!connection.isBound()) {
            Intent serviceIntent = new Intent(getApplicationContext(), NMService.class);
            if(!bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE))
                Log.e("bearware", "Failed to bind to TeamTalk service");
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // The listener is removed while the service reference is still held. Then the binding is
        // dropped and the flag is cleared, so the next onStart binds again.
        if(connection.isBound()) {
            onServiceDisconnected(this.service);
            unbindService(connection);
            connection.setBound(false);
        }
    }
    
    
	@Override
	public void onConnectionLost() {
	}

	@Override
	public void onConnectionSuccess() {
	}

	@Override
	public void onChannelUserJoin(int channelID, User user) {
	}

	@Override
	public void onServerUpdate(ServerProperties serverProperties) {
	}

	@Override
	public void onCommandResult(int cmdID) {
	}

	@Override
	public void onError(int cmdID, ClientErrorMsg clientErrorMsg) {
	}

	@Override
	public void onUserKicked(User user) {
	}

	@Override
	public void onUserMuted(User user) {
	}

	@Override
	public void onUserBanned(BannedUser bannedUser) {
	}

	@Override
	public void onUserStateChange(int userid, boolean talking) {}
}
