/*
 * Turns a Vector of ChatMessage into rows for a list view, choosing one of three layouts by
 * nMsgType: user and channel text messages, a server-info row, and a log row for every other type.
 * getCount, getItem and getView all go through visibleMessages, so positions match the same
 * filtered list when showAll is false. The constructor reads the theme's background and primary
 * text colors once. Text rows fetch the signed-in user's photo URL from the Firebase "DataUsers"
 * node into the static photoUrl; own rows show that photo, while other senders' rows load their
 * senderImage with Glide.
 */
package app.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanolix.net.R;
import com.quanolix.net.managers.Utils;
import com.quanolix.net.models.UserProfile2;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.chat.ButtonEventGuard;
import models.ChatMessage;

import dk.bearware.ServerProperties;
import dk.bearware.TextMsgType;

import java.util.Vector;

public class ChatMessageAdapter extends BaseAdapter {

    private Vector<ChatMessage> messages;
    private LayoutInflater inflater;
    private ButtonEventGuard accessibilityDelegate;
    private int currentUserId;
    /**
     * Static, so one value is shared by every instance of this adapter and keeps the last URL any
     * callback stored.
     */
    public static String photoUrl;
    public DatabaseReference userRef;

    int logColor = 0xff4c9fff, logTextColor = 0xffffffff;
    int serverColor = 0xff659f5d, serverTextColor = 0xffffffff;
    int dimColor = 0xffcc0028, dimTextColor = 0xffffffff;
    int timeColor = 0xff444444, timeTextColor = 0xffffffff;
    int backgroundColor, textColor, themeBackground, themeTextColor;

    private boolean showAll = true;
    private String uid;

    /**
     * With showAll true this returns the stored vector itself. Otherwise it builds a new filtered
     * vector on every call, and each getCount, getItem and getView call repeats that O(n) pass.
     */
    Vector<ChatMessage> visibleMessages() {
        if(showAll)
            return messages;

        // Leave out the two log-style message types
        Vector<ChatMessage> vec = new Vector<ChatMessage>();
        for(ChatMessage m : messages) {
            switch(m.nMsgType) {
                case Integer.MIN_VALUE :
                case 0x40000000 :
                    break;
                default :
                    vec.add(m);
                    break;
            }
        }
        return vec;
    }

    /**
     * Chains to the two-argument constructor, which installs an empty vector first; the given
     * vector then replaces it.
     */
    public ChatMessageAdapter(Context context,  ButtonEventGuard accessibilityDelegate, Vector<ChatMessage> messages, int currentUserId) {
        this(context, accessibilityDelegate);
        setUserId(currentUserId);
        setMessages(messages);
    }

    public ChatMessageAdapter(Context context, ButtonEventGuard accessibilityDelegate) {
        this.inflater = LayoutInflater.from(context);
        this.accessibilityDelegate = accessibilityDelegate;

        setMessages(new Vector<ChatMessage>());

        // The order here fixes the TypedArray indexes: 0 is the background and 1 is the primary
        // text color.
        int[] attrs = { android.R.attr.colorBackground, android.R.attr.textColorPrimary };

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);

        // 0xff00ff is the default getColor returns when the theme does not resolve the attribute.
        themeBackground = ta.getColor(0, 0xff00ff);
        themeTextColor = ta.getColor(1, 0xff00ff);

        // The TypedArray must not be read after recycle, so both colors are copied into fields
        // first.
        ta.recycle();

        // These start as the theme colors; textColor is the color for Integer.MIN_VALUE log rows
        // in getView.
        backgroundColor = themeBackground;
        textColor = themeTextColor;
    }

    public void setUserId(int userId) {
        this.currentUserId = userId;
    }

    public void setMessages(Vector<ChatMessage> messages) {
        // Keeps the caller's vector itself, so later changes to it show on the next getCount or
        // getView.
        this.messages = messages;
    }

    public void setShowAll(boolean showAll) {
        // Changing this changes which index each message has, because every position lookup
        // filters again.
        this.showAll = showAll;
    }

    @Override
    public int getCount() {
        return visibleMessages().size();
    }

    @Override
    public Object getItem(int position) {
        return visibleMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position in the visible list, so it does not follow a message when
        // filtering or insertion shifts it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position indexes the filtered list, not the full messages vector.
        ChatMessage m = visibleMessages().get(position);
        // This local shadows the textColor field; the log branch reads the field through
        // this.textColor.
        int textColor = Color.WHITE;

        switch(m.nMsgType) {
            case TextMsgType.MSGTYPE_USER :
            case TextMsgType.MSGTYPE_CHANNEL :
                if (convertView  == null || convertView.findViewById(R.id.item_textmsg) == null) {
                    inflater.inflate(R.layout.item_textmsg_left, parent, false);
                }
                if (m.nFromUserID != currentUserId) {
                    convertView = inflater.inflate(R.layout.item_textmsg_left, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.item_textmsg_left, parent, false);
                }
                // The views are looked up again on every call because no view holder is kept.
                CircleImageView imageView = convertView.findViewById(R.id.imageView);
                TextView namatxt = (TextView) convertView.findViewById(R.id.name_text);
                TextView msgtxt = (TextView) convertView.findViewById(R.id.msg_text);
                TextView timetxt = (TextView) convertView.findViewById(R.id.time_text);
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                // The uid field is overwritten on each text-row bind with the signed-in user's id.
                uid = mAuth.getCurrentUser().getUid();
                userRef = FirebaseDatabase.getInstance().getReference().child("DataUsers");
                DatabaseReference myUserRef = userRef.child(uid);
                // This callback fills the static photoUrl asynchronously. The load below uses
                // whatever an earlier callback stored, so the callback loads own rows again.
                myUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        UserProfile2 userProfile = dataSnapshot.getValue(UserProfile2.class);
                        if (dataSnapshot.exists()) {
                            if (dataSnapshot.hasChild("dataURLFotoUser")) {
                                // Only set when the child exists; otherwise photoUrl keeps
                                // whatever an earlier callback stored.
                                photoUrl = dataSnapshot.child("dataURLFotoUser").getValue().toString();
                            }
                        }
                        if (m.nFromUserID == currentUserId)
                            Picasso.get().load(photoUrl).placeholder(R.drawable.profile_image).into(imageView);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // For other senders the photo comes from the message itself, not from the
                // database.
                String photoURLOtherUID = m.senderImage;
                if (m.nFromUserID == currentUserId) {
                    timetxt.setTextColor(Color.parseColor("#ECECEC"));
                    msgtxt.setTextColor(Color.parseColor("#ECECEC"));
                    Picasso.get().load(photoUrl).placeholder(R.drawable.profile_image).into(imageView);
                    namatxt.setTextColor(Color.WHITE);
                } else if (m.nFromUserID != currentUserId) {
                    // Scaled to 50 by 50 and cropped to a circle; profile_image is shown while
                    // loading and on failure.
                    Glide.with(convertView).load("" + photoURLOtherUID)
                            .apply(new RequestOptions()
                                    .override(50, 50))
                            .fitCenter()

                            .apply(RequestOptions.circleCropTransform())

                            .placeholder(R.drawable.profile_image)
                            .error(R.drawable.profile_image)
                            .into(imageView);

                }
                // Name, time and message text are set the same way for own and others' rows; the
                // colors here are applied whatever branch ran above.
                namatxt.setText(m.senderName);


                timetxt.setText(Utils.getTime(m.time));
                timetxt.setTextColor(Color.parseColor("#ECECEC"));
                msgtxt.setTextColor(Color.parseColor("#ECECEC"));
                msgtxt.setText(m.szMessage);
                namatxt.setTextColor(Color.WHITE);
                break;
            // For this type, data must be a ServerProperties, or the cast below throws
            // ClassCastException.
            case 0x20000000 :
                // A recycled row is reused only if it already holds the server-info layout;
                // otherwise a new one is inflated.
                if(convertView == null || convertView.findViewById(R.id.item_textmsg_srvinfo) == null)
                    convertView = inflater.inflate(R.layout.item_textmsg_srvinfo, parent, false);
                textColor = timeTextColor;
                TextView servername = (TextView) convertView.findViewById(R.id.srvname_text);
                TextView servermotd = (TextView) convertView.findViewById(R.id.srvmotd_text);
                TextView servertime = (TextView) convertView.findViewById(R.id.logtime_text);

                ServerProperties props = (ServerProperties) m.data;
                servername.setText(props.szServerName);
                servermotd.setText(props.szMOTD);
                // The server row shows m.time through toString, while text and log rows format it
                // with Utils.getTime.
                servertime.setText(m.time.toString());

                servername.setTextColor(textColor);
                servertime.setTextColor(textColor);
                break;
            default :
                // Same reuse rule as the server row, checked against the log layout.
                if (convertView == null || convertView.findViewById(R.id.item_textmsg_logmsg) == null)
                    convertView = inflater.inflate(R.layout.item_textmsg_logmsg, parent, false);
                // Only these two types change the color; any other type reaching this branch keeps
                // the white set at the start of getView.
                switch(m.nMsgType) {
                    case Integer.MIN_VALUE :
                        textColor = this.textColor;
                        break;
                    case 0x40000000 :
                        textColor = dimTextColor;
                        break;
                }
                TextView logtxt = (TextView) convertView.findViewById(R.id.logmsg_text);
                TextView logtime = (TextView) convertView.findViewById(R.id.logtime_text);
                logtxt.setText(m.szMessage);
                logtime.setText(Utils.getTime(m.time));
                logtxt.setTextColor(textColor);
                logtime.setTextColor(textColor);
                break;
        }
        // Applied to every returned row, whichever layout was used.
        convertView.setAccessibilityDelegate(accessibilityDelegate);
        return convertView;
    }
}
