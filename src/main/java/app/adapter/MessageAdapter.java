/*
 * Builds rows for an Android list widget from a vector of ChatMessage entries, choosing a layout
 * and colors by message type. getCount, getItem and getView all index through getVisibleMessages,
 * so a position means the same entry only while the vector is unchanged between those calls.
 * Server-info rows show ServerProperties fields, and log rows show plain text colored by type.
 * User and channel rows appear only when the text starts with a "<userId>:" prefix; the part after
 * that colon is then decrypted and shown if it carries the recipient's "Obrolan#" marker.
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
import com.facebook.FacebookSdk;
import com.quanolix.net.R;
import com.quanolix.net.activities.MainActivity;
import com.quanolix.net.managers.Utils;

import app.chat.ButtonEventGuard;
import models.ChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import dk.bearware.ServerProperties;
import dk.bearware.TextMsgType;

import java.util.Vector;

public class MessageAdapter extends BaseAdapter {

    // when false, log messages are left out of the list
    private boolean showLogs = true;

    /**
     * Runs the theme-reading constructor first, then sets the local user id and the backing vector
     * that the filters compare against.
     */
    public MessageAdapter(Context context, ButtonEventGuard accessibilityDelegate,
                          Vector<ChatMessage> msgs, int myuserid) {
        this(context, accessibilityDelegate);
        setMyUserId(myuserid);
        setMessages(msgs);
    }
    /**
     * True when the text begins with the local id and a colon. For myUserId 7, "7:abc" matches but
     * "70:abc" does not, because the colon must follow the digits directly.
     */
    private boolean isAddressedToMe(ChatMessage msg) {
        return msg.szMessage.startsWith(myUserId + ":");
    }
    private boolean isAddressedTo(ChatMessage msg, int userId) {
        return msg.szMessage.startsWith(userId + ":");
    }
    /**
     * With showLogs true, this returns the backing vector itself. Otherwise it builds a new
     * filtered vector on every call, so getCount, getItem and getView each do a full pass.
     */
    Vector<ChatMessage> getVisibleMessages() {
        if(showLogs) {
            return messages;
        }
        Vector<ChatMessage> filtered = new Vector<ChatMessage>();
        for(ChatMessage msg : messages) {
            // Only the two log type values are dropped; server info, user, channel and any other
            // types are kept.
            switch(msg.nMsgType) {
                // log messages
                case Integer.MIN_VALUE:
                case 0x40000000:
                    break;

                default:
                    filtered.add(msg);
            }
        }
        return filtered;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Position indexes the visible list, so with logs hidden, position 0 is the first non-log
        // entry.
        ChatMessage chatMsg = getVisibleMessages().get(position);
        switch (chatMsg.nMsgType) {

            // server info
            case 0x20000000:
                // A recycled view is reused only if it holds this layout's marker id; otherwise
                // the row is inflated again, so row layouts are never mixed.
                if (convertView == null ||
                        convertView.findViewById(R.id.item_textmsg_srvinfo) == null)
                    view = inflater.inflate(R.layout.item_textmsg_srvinfo, parent, false);

                int txtcolor = serverInfoColor;
                TextView srvname = view.findViewById(R.id.srvname_text);
                TextView srvmotd = view.findViewById(R.id.srvmotd_text);
                TextView timeinfo = view.findViewById(R.id.logtime_text);

                // Assumes the data of a server-info entry is a ServerProperties; any other object
                // here throws ClassCastException.
                ServerProperties srvprop = (ServerProperties)chatMsg.data;
                srvname.setText(srvprop.szServerName);
                srvmotd.setText(srvprop.szMOTD);
                timeinfo.setText(chatMsg.time.toString());
                srvname.setTextColor(txtcolor);
                timeinfo.setTextColor(txtcolor);
                break;

            // log messages and any other type
            case Integer.MIN_VALUE:
            case 0x40000000:
            default:

                if (convertView == null ||
                        convertView.findViewById(R.id.item_textmsg_logmsg) == null)
                    view = inflater.inflate(R.layout.item_textmsg_logmsg, parent, false);

                // The Integer.MIN_VALUE type takes the theme's primary text color, 0x40000000
                // takes logTextColor, and any unknown type is drawn in white.
                int color;
                switch(chatMsg.nMsgType) {
                    case Integer.MIN_VALUE: color = this.textColor;    break;
                    case 0x40000000:        color = this.logTextColor; break;
                    default:                color = Color.WHITE;
                }

                TextView logmsg = view.findViewById(R.id.logmsg_text);
                TextView logtime = view.findViewById(R.id.logtime_text);

                logmsg.setText(chatMsg.szMessage);
                logtime.setText(Utils.getTime(chatMsg.time));
                logmsg.setTextColor(color);
                logtime.setTextColor(color);

                break;

            // user and channel messages
            case TextMsgType.MSGTYPE_USER:
            case TextMsgType.MSGTYPE_CHANNEL:

                if (convertView == null ||
                        convertView.findViewById(R.id.item_textmsg) == null) {
                    view = inflater.inflate(R.layout.item_textmsg_left, parent, false);
                }
                // Both branches inflate a new left-side row whatever view was recycled. Incoming
                // messages are kept only when addressed to the local id, and outgoing ones only
                // when prefixed with their own recipient id.
                if (chatMsg.nFromUserID != myUserId) {
                    view = inflater.inflate(R.layout.item_textmsg_left, parent, false);
                    if (!isAddressedToMe(chatMsg)) {
                        // Hidden rows return at once, so they skip the text, image and
                        // accessibility setup below.
                        view.setVisibility(View.GONE);
                        return view;
                    }
                    else {
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    view = inflater.inflate(R.layout.item_textmsg_left, parent, false);
                    if (!isAddressedTo(chatMsg, chatMsg.nToUserID)) {
                        view.setVisibility(View.GONE);
                        return view;
                    }
                    else {
                        view.setVisibility(View.VISIBLE);
                    }
                }
                CircleImageView fotoProfil = view.findViewById(R.id.imageView);
                TextView name = view.findViewById(R.id.name_text);
                TextView msg = view.findViewById(R.id.msg_text);
                TextView waktu = view.findViewById(R.id.time_text);
                String userImage = chatMsg.senderImage;
                if (chatMsg.nFromUserID == myUserId) {
                    // This color is replaced by the later setTextColor call at 207, so #ECECEC is
                    // the one shown.
                    waktu.setTextColor(Color.parseColor("#212121"));
                    if (chatMsg.szMessage.startsWith(chatMsg.nToUserID + ":")) {
                        // split with limit -1 keeps empty pieces, and index 1 is the text between
                        // the first and second colon. For "5:xyz:q", the input is "xyz". If the
                        // decrypted text lacks the "<toId>Obrolan#" prefix, msg keeps the layout's
                        // default text.
                        String decryptedMessage = Utils.decrypt(chatMsg.szMessage.split(":", -1)[1]);
                        if(decryptedMessage.startsWith(chatMsg.nToUserID + "Obrolan#")){
                            // Splitting at the first '#' only keeps later '#' characters. For
                            // example, "5Obrolan#hi #2" shows "hi #2".
                            msg.setText(decryptedMessage.split("#", 2)[1]);
                        }
                    }
                    name.setText(chatMsg.senderName);
                    waktu.setText(Utils.getTime(chatMsg.time));
                    waktu.setTextColor(Color.parseColor("#ECECEC"));
                    name.setTextColor(Color.WHITE);
                    // The local user's picture comes from a static field on MainActivity and loads
                    // through the SDK's application context rather than this view.
                    Glide.with(FacebookSdk.getApplicationContext()).load(MainActivity.myProfileImage).into(fotoProfil);
                } else {
                    if (chatMsg.szMessage.startsWith(myUserId + ":")) {
                        String decryptedMessage = Utils.decrypt(chatMsg.szMessage.split(":", -1)[1]);
                        // Name, time and picture are set only when decryption yields the local
                        // user's marker, so other incoming rows show only the layout defaults.
                        if(decryptedMessage.startsWith(myUserId + "Obrolan#")){
                            msg.setText(decryptedMessage.split("#", 2)[1]);
                            waktu.setTextColor(Color.parseColor("#212121"));
                            name.setText(chatMsg.senderName);
                            waktu.setText(Utils.getTime(chatMsg.time));
                            waktu.setTextColor(Color.parseColor("#ECECEC"));
                            name.setTextColor(Color.WHITE);
                            // A null senderImage becomes the string "null" through the
                            // concatenation, and the placeholder and error drawables cover loads
                            // that fail.
                            Glide.with(view)
                                    .load("" + userImage)
                                    .apply(new RequestOptions().override(50, 50))
                                    .fitCenter()
                                    .apply(RequestOptions.circleCropTransform())
                                    .placeholder(R.drawable.profile_image)
                                    .error(R.drawable.profile_image)
                                    .into(fotoProfil);

                        }
                    }
                }
                break;
        }
        // Reached by every row type except user or channel rows hidden above.
        view.setAccessibilityDelegate(accessibilityDelegate);
        return view;
    }
    private LayoutInflater inflater;
    private Vector<ChatMessage> messages;

    int defaultBackgroundColor, defaultTextColor;
    int backgroundColor, textColor;
    private int myUserId;


    private ButtonEventGuard accessibilityDelegate;

    public MessageAdapter(Context context, ButtonEventGuard accessibilityDelegate) {
        inflater = LayoutInflater.from(context);
        this.accessibilityDelegate = accessibilityDelegate;
        setMessages(new Vector<ChatMessage>());

        // The index of each attribute in this array is the index read back below: 0 for the
        // background and 1 for the primary text.
        int[] attrs = { android.R.attr.colorBackground, android.R.attr.textColorPrimary };
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs);
        // If the theme lacks an attribute, 0xFF00FF is used; it has no alpha byte, so it is a
        // fully transparent color.
        defaultBackgroundColor = a.getColor(0, 0xFF00FF);
        defaultTextColor = a.getColor(1, 0xFF00FF);
        // Releases the TypedArray after both colors are read, as the framework requires.
        a.recycle();

        backgroundColor = defaultBackgroundColor;
        textColor = defaultTextColor;
    }

    public void setMyUserId(int userid) {
        myUserId = userid;
    }

    /**
     * Stores the given vector itself, so later changes the caller makes to it show up on the next
     * getCount or getView.
     */
    public void setMessages(Vector<ChatMessage> msgs) {
        messages = msgs;
    }

    @Override
    public int getCount() {
        return getVisibleMessages().size();
    }

    @Override
    public Object getItem(int position) {
        return getVisibleMessages().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal visible positions, so they shift whenever entries are added, removed or
        // filtered.
        return position;
    }

    /**
     * Fixed ARGB colors. getView reads logTextColor for 0x40000000 log rows and serverInfoColor
     * for server-info rows.
     */
    int colorBlue = 0xFF4C9FFF, textColorWhite = 0xFFFFFFFF;
    int colorGrey = 0xFF659F5D, textColorWhiteAlt = 0xFFFFFFFF;
    int colorLightGrey = 0xFFCD0028, logTextColor = 0xFFFFFFFF;
    int colorDarkGrey = 0xFF444444, serverInfoColor = 0xFFFFFFFF;
}
