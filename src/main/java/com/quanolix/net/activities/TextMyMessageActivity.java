/*
 * Shows a one-to-one chat with the user whose id comes in the "userid" intent extra, and sends
 * that user plain text through the TeamTalk client held by NMService. onStart binds the service.
 * onServiceConnected then loads the partner's User, fills the header, attaches a
 * ChatMessageAdapter to the service's message list for that id, wires the send button and
 * registers for events. Sent messages are appended to that same list; incoming ones only redraw
 * it. onStop unregisters and unbinds, so a later onStart binds again.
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

import app.adapter.ChatMessageAdapter;
import app.chat.ButtonEventGuard;
import models.ChatMessage;

import java.util.Vector;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import events.TeamTalkListener;

public class TextMyMessageActivity extends AppCompatActivity implements
		TeamTalkListener, ServiceConnectionListener {

	ChatMessageAdapter adapter;
	/**
	 * Static, so every instance shares one value; each onServiceConnected replaces it.
	 */
	public static TeamTalkBase teamTalk;
	ButtonEventGuard chatHelper;
	NMService service;
	String nickname;
	/**
	 * Filled by teamTalk.getUser in onServiceConnected and read by bindViews.
	 */
	User user = new User();
	TextView statusView;
	TextView usernameView;
	CircleImageView avatarView;
	NMServiceConnection connection;
	ImageButton backButton;

	/**
	 * Sends a user-type ChatMessage on channel 0 to toUserID. Only a positive return from
	 * sendTextMessage appends the message to the service's list and clears the input; otherwise a
	 * toast shows and the text stays in the box.
	 */
	private void sendTextMessage(EditText editMessage, TeamTalkBase ttclient, final int toUserID, View v) {
		String strMessageText = editMessage.getText().toString();
		if (strMessageText.isEmpty()) {
			return;
		}
		// If the service map lacks our own id, myself is null and the sender name is an empty
		// string.
		final User myself = service.getUsers().get(ttclient.getMyUserId());
		final String from_display_name = Utils.getNickname(getBaseContext(), myself);
		final ChatMessage msg = new ChatMessage(myself == null ? "" : from_display_name);
		msg.nMsgType = TextMsgType.MSGTYPE_USER;
		msg.nChannelID = 0;
		msg.nFromUserID = ttclient.getMyUserId();
		msg.nToUserID = toUserID;
		// The body is the typed text exactly as entered, with no prefix or encoding.
		msg.szMessage = strMessageText;

		// send text message
		if (ttclient.sendTextMessage(msg) > 0) {
			// This is the list the adapter was built on in onServiceConnected, so the redraw below
			// shows the new row.
			Vector<ChatMessage> usrMsgs = service.getUserTextMessages(toUserID);
			usrMsgs.add(msg);
			editMessage.setText("");
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(TextMyMessageActivity.this,
					R.string.err_send_text_message, Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Fills the header from the user field. The nickname goes to the name view, and szStatusMsg is
	 * split on '|'. Field 0 is the status text, field 3 is the image source unless it is
	 * "default", and field 2 chooses the loader. For "Busy|x|0123456789ab|pic", tkn has 12
	 * characters, so Glide loads "pic" into the avatar.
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

		// A status with fewer than four fields throws on the index reads. The catch only logs, and
		// the name and status already set remain.
		try {
			if (!statusFields[3].equals("default")){
				String imageUrl = statusFields[3];
				String tkn = statusFields[2];
				if (tkn.length() > 10) { //aktif kan menggunkan glide instead of picasso
					RequestOptions requestOptions = new RequestOptions();
					Glide.with(getBaseContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.profile_image).into(avatarView);
				}else {
					// With a short field 2, Picasso loads the bundled profile_image and never uses
					// imageUrl.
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
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The partner id is taken from the intent on every call.
		int userid = extras.getInt("userid");
		// A redraw happens only for a user-type message from the partner, and only after the
		// adapter exists; nothing is added to the list here.
		if((adapter != null) &&
				(msg.nFromUserID == userid) &&
				(msg.nMsgType == TextMsgType.MSGTYPE_USER)) {

			// Events are suppressed on the guard before the redraw, and the reset is requested
			// after it.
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
		// Any user's update, not only the partner's, rebuilds the title.
		updateTitle();
	}

	/**
	 * Sets the title to the base string, " - " and the partner's nickname; it leaves the title
	 * alone when the service has no such user. It needs the service field, so it only works after
	 * onServiceConnected.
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

	@Override
	public void onServiceConnected(NMService service) {

		// Stored before anything else, because updateTitle and sendTextMessage read it.
		this.service = service;

		teamTalk = service.getTeamTalk();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		int userid = extras.getInt("userid");

		// bindViews depends on the user field, so it runs only when teamTalk.getUser returns true.
		if (!teamTalk.getUser(userid, user)) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			bindViews();
		}

		TeamTalkBase ttclient = service.getTeamTalk();
		// The adapter is built from the service's list for userid, chatHelper from onCreate, and
		// our own user id.
		adapter = new ChatMessageAdapter(getBaseContext(), chatHelper, service.getUserTextMessages(userid), ttclient.getMyUserId());

		ListView lstview = findViewById(R.id.user_im_listview);

		// Always-scroll mode: each data change scrolls to the newest row.
		lstview.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		lstview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		final ImageButton btnSend = findViewById(R.id.user_im_sendbtn);
		final EditText editMessage = findViewById(R.id.user_im_edittext);
		// The listener captures userid and ttclient from this connection.
		btnSend.setOnClickListener(v -> {
			sendTextMessage(editMessage, ttclient, userid, v);
		});

		// Registered once the adapter is built; onStop removes it through onServiceDisconnected.
		service.registerListener(this);

		updateTitle();
	}
	@Override
	public void onServiceDisconnected(NMService service) {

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

		// Must exist before the service connects, since the adapter receives it.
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


		// Created lazily once and kept for later starts.
		if(connection == null)
			connection = new NMServiceConnection(this);

		if(!connection.isBound()) {
			Intent serviceIntent = new Intent(getApplicationContext(), NMService.class);
			if(!bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE))
				Log.e("bearware", "Failed to bind to TeamTalk service");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The listener is removed first, then the service is unbound and the flag reset so onStart
		// binds again.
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
